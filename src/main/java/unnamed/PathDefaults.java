package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

// the path of a chooser that has none
public final class PathDefaults {

	/**
	 * One shared instance for "no path"; compare against it rather than building another.
	 */
	public static final Path NONE = Paths.get("");

	private PathDefaults() {
	}
}
