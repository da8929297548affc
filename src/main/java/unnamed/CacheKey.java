package unnamed;

// the images kept in an image source's cache set, each in its own file
public enum CacheKey {
	// what a view shows when nothing else is chosen: the main image
	DEFAULT,
	// the image at full size
	IMAGE,
	// the image at the size it is shown
	MAIN,
	THUMBNAIL,
	TILE,
	// the panorama's colours
	FIELD,
	// the panorama's distances (see app.resource.ImageBuffer.findHits)
	FIELD_MAP;

	// the name of the cache file
	public String fileName() {
		// Locale.ROOT keeps the file name the same under any default locale, e.g. FIELD_MAP gives
		// "field_map.png".
		return name().toLowerCase(java.util.Locale.ROOT) + ".png";
	}

	// whether this is the full size image that a view shows instead of the image at its size
	public boolean isToggled() {
		return this == IMAGE;
	}

	// the image a view switches to: the full size one for the image at the size shown, and back
	public CacheKey toggled() {
		switch (this) {
		case DEFAULT:
		case MAIN:
			return IMAGE;
		case IMAGE:
			// Toggling goes MAIN to IMAGE to DEFAULT, so two toggles from MAIN end on DEFAULT, not
			// on MAIN.
			return DEFAULT;
		default:
			// THUMBNAIL, TILE, FIELD and FIELD_MAP have no full size counterpart and toggle to
			// themselves.
			return this;
		}
	}

	// the panorama's distances are shown in grey, the other images in colour
	public Colour getColour() {
		return this == FIELD_MAP ? Colour.GREY : Colour.COLOR;
	}

	// the same image in the other colour mode: the panorama's colours and distances; null for the images that have one
	public CacheKey withColourToggled() {
		switch (this) {
		case FIELD:
			return FIELD_MAP;
		case FIELD_MAP:
			return FIELD;
		default:
			return null;
		}
	}
}
