package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// what an import tells about the model it made: its name and the messages it gave, by category
public class ImportMeta extends AuxComponent {

	private String name;
	private final Map<Integer, List<String>> components = new HashMap<>();

	public ImportMeta(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void report(int category, String text) {
		// reads and writes both lock the map, so reports from one thread and reads from another
		// don't clash
		synchronized (components) {
			components.computeIfAbsent(category, c -> new ArrayList<>()).add(text);
		}
		// the message is recorded here before the base class handles it
		super.report(category, text);
	}

	// the messages of a category (e.g. the items renamed), oldest first
	public Collection<String> getComponents(int category) {
		synchronized (components) {
			// a copy, so later reports don't change what the caller holds; a category with no
			// messages gives an empty list
			return new ArrayList<>(components.getOrDefault(category, new ArrayList<>()));
		}
	}
}
