package unnamed;

import java.util.ArrayList;

// a group of the timeline: a sequence shown as a header row over a row per entry, and the options offered for it
public class Group2 implements TooltipSource {

	private final EntryRegistry registry;
	private boolean enabled = true;
	private boolean expanded = true;
	private final ArrayList<Option> options = new ArrayList<>();
	private final ArrayList<EntryRecord> lines = new ArrayList<>();

	public Group2(EntryRegistry registry) {
		this.registry = registry;
		// Fills the rows at once, so a new group shows its entries before anyone calls refresh.
		refresh();
	}

	public EntryRegistry getRegistry() {
		return registry;
	}

	public String getName() {
		return registry.getName();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public ArrayList<Option> getOptions() {
		return options;
	}

	// the rows: the sequence's entries
	public ArrayList<EntryRecord> getChildren() {
		return lines;
	}

	// takes the sequence's entries again
	public void refresh() {
		// Clearing first means entries the registry no longer holds drop out and none appear
		// twice.
		lines.clear();
		lines.addAll(registry.getEntries());
	}

	@Override
	public String describe() {
		// For example "Walls (3)" for a group named Walls with three rows; the count is as of the
		// last refresh.
		return getName() + " (" + lines.size() + ")";
	}

	@Override
	public String toString() {
		return getName();
	}
}
