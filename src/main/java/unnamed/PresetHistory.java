package unnamed;

import java.util.ArrayList;
import java.util.List;

// the presets chosen on the 3D tab, the latest last (the last ten)
public class PresetHistory {

	private static final int SIZE = 10;

	private final List<Preset> presets = new ArrayList<>();

	public void add(Preset preset) {
		presets.add(preset);
		// The eleventh preset pushes out the oldest, at index 0, so at most ten remain.
		if (presets.size() > SIZE) {
			presets.remove(0);
		}
	}

	public Preset getLast() {
		return presets.isEmpty() ? null : presets.get(presets.size() - 1);
	}

	public List<Preset> getPresets() {
		// A copy, so callers cannot change the history.
		return new ArrayList<>(presets);
	}
}
