package unnamed;

import java.util.ArrayList;

// an option of a group: a named choice that lists the sequences it applies to
public class Option {

	private final String name;
	private boolean enabled = true;
	private final ArrayList<Object> entries = new ArrayList<>();

	public Option(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// the sequences the option applies to
	public ArrayList<Object> getEntries() {
		return entries;
	}

	@Override
	public String toString() {
		return name;
	}
}
