package app.resource;

/**
 * The sizes images are made in: the width of the image (a panorama is half as high).
 */
public enum Format {
	_1K(1024),
	_2K(2048),
	_4K(4096),
	_8K(8192);

	private final int width;

	Format(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	/** the name shown: the width in thousands ("2K") */
	public String getLabel() {
		// Drops the underscore the constant names need, since a name can't start with a digit: _8K
		// gives "8K".
		return name().substring(1);
	}

	/** the labels of all formats, in their order */
	public static String[] labels() {
		Format[] all = values();
		String[] labels = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			labels[i] = all[i].getLabel();
		}
		return labels;
	}
}
