package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

// the groups of file formats a dialog offers: none, or the group of the import formats
public enum Mode {
	NONE,
	GROUP;

	/**
	 * The file chooser filters of the group: one for all its formats first (when all is set or the group
	 * has several), then one per format. withNone adds a filter of every file.
	 */
	public List<FileChooser.ExtensionFilter> getFilters(boolean all, boolean withNone) {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		// NONE gives an empty list, without even the every-file filter.
		if (this == NONE) {
			return filters;
		}
		List<String> patterns = new ArrayList<>();
		for (FormatType type : FormatType.values()) {
			patterns.add("*." + type.getExtension());
		}
		// The first filter's description is its patterns joined by ", ".
		filters.add(new FileChooser.ExtensionFilter(String.join(", ", patterns), patterns));
		for (FormatType type : FormatType.values()) {
			// One filter per format, described by the enum constant's name.
			filters.add(new FileChooser.ExtensionFilter(type.name(), "*." + type.getExtension()));
		}
		if (withNone) {
			filters.add(new FileChooser.ExtensionFilter("*", "*.*"));
		}
		return filters;
	}

	// what the group makes of the file: its format, or null when the group does not read it
	public FlagProcessor inspect(FileSource source) {
		// NONE or a null source gives null without asking the source.
		return this == NONE || source == null ? null : source.getFormat();
	}
}
