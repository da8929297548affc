package unnamed;

// the file formats images are saved in
public enum ImageFormat {
	PNG("png", ".png"),
	JPG("jpg", ".jpg");

	private final String formatName;
	private final String extension;

	ImageFormat(String formatName, String extension) {
		this.formatName = formatName;
		this.extension = extension;
	}

	// the format's name as javax.imageio knows it
	public String getFormatName() {
		return formatName;
	}

	// the file name ending, with its dot
	public String extension() {
		return extension;
	}

	// the format whose name (as toString gives it, which is how buttons name it) is the command; null for none
	public static ImageFormat fromCommand(String command) {
		for (ImageFormat format : values()) {
			// Matches the constant names PNG and JPG, not formatName, ignoring case; "jpg" gives
			// JPG.
			if (format.toString().equalsIgnoreCase(command)) {
				return format;
			}
		}
		// An unknown command or null gives null.
		return null;
	}
}
