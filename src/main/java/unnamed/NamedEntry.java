package unnamed;

// a named line of a popup, with the value it stands for and whether it is checked
public class NamedEntry {

	private final String name;
	private final Object value;
	private boolean checked;

	public NamedEntry(String name, Object value, boolean checked) {
		this.name = name;
		this.value = value;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return name;
	}
}
