package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

// the observers of each settings key
public class ObserverHub {

	private final Map<SettingsKey, List<Observer>> observers = new HashMap<>();

	public synchronized void add(SettingsKey key, Observer obs) {
		List<Observer> list = observers.computeIfAbsent(key, k -> new ArrayList<>());
		if (!list.contains(obs)) {
			list.add(obs);
		}
	}

	public synchronized void remove(SettingsKey key, Observer obs) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(obs);
		}
	}

	// hands the new value of the key to each of its observers
	public void notify(SettingsKey key, Object args) {
		List<Observer> list;
		synchronized (this) {
			list = new ArrayList<>(observers.getOrDefault(key, List.of()));
		}
		for (Observer obs : list) {
			obs.update(null, args);
		}
	}
}
