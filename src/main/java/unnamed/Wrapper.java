package unnamed;

// the value of a tree node that shows an entry: the entry and the text it shows as
public class Wrapper {

	private final Object entry;

	public Wrapper(Object entry) {
		this.entry = entry;
	}

	public Object getEntry() {
		return entry;
	}

	@Override
	public String toString() {
		// String.valueOf shows a null entry as "null" instead of throwing.
		return String.valueOf(entry);
	}
}
