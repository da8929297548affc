package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// the labels an editor shows for items, by item name
public class LabelModel {

	/**
	 * Linked map: getNames gives names in first-insertion order, and setting a label again keeps
	 * its place.
	 */
	private final Map<String, String> labels = new LinkedHashMap<>();

	public void clear() {
		labels.clear();
	}

	public void setLabel(String name, String label) {
		labels.put(name, label);
	}

	public String getLabel(String name) {
		return labels.get(name);
	}

	public String[] getNames() {
		return labels.keySet().toArray(new String[0]);
	}
}
