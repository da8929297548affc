package unnamed;

import java.util.ArrayList;
import java.util.List;

// a dataset definition: where it comes from, the files it names and how many files it should have
public class Definition {

	private final Object source;
	private final List<String> paths;
	/**
	 * Can differ from the number of paths given.
	 */
	private final int count;

	public Definition(Object source, List<String> paths, int count) {
		this.source = source;
		// Copied, so later changes to the caller's list do not reach here; a null list throws.
		this.paths = new ArrayList<>(paths);
		this.count = count;
	}

	public Object getSource() {
		return source;
	}

	public List<String> getPaths() {
		// The list held here itself, so callers can change it.
		return paths;
	}

	public int getCount() {
		return count;
	}
}
