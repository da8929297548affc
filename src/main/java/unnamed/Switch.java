package unnamed;

// an on/off property of an entry (the first one tells whether the entry follows its parent's moves)
public class Switch {

	private final String name;
	private boolean enabled;

	public Switch(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// A plain flag; setting it tells no one.
		this.enabled = enabled;
	}
}
