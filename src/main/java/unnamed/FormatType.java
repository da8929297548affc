package unnamed;

import java.io.File;
import java.util.Locale;

// the formats of the files the program imports, each known by its file extension
public enum FormatType implements ImportResult, FlagProcessor, MessageState {
	ATT("att"),
	CSV("csv"),
	DATAL("datal"),
	EDF_DIPDE("edf"),
	MSZ("msz"),
	OBJ("obj"),
	PDMSRF("rf"),
	RVM("rvm"),
	VSZ("vsz"),
	XML("xml");

	private final String extension;

	FormatType(String extension) {
		this.extension = extension;
	}

	// the extension, without its dot
	public String getExtension() {
		return extension;
	}

	// whether the file is of this format: its name ends with the extension (any case)
	public boolean matches(File file) {
		// Locale.ROOT keeps case folding the same under any default locale. The dot is required,
		// so "mycsv" does not match.
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
	}

	// the format of the file, or null when it is none of them
	public static FormatType of(File file) {
		// Declaration order. No extension here, with its dot, ends another one, so at most one
		// matches. A null file gives null.
		for (FormatType type : values()) {
			if (type.matches(file)) {
				return type;
			}
		}
		return null;
	}
}
