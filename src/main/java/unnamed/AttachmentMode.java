package unnamed;

// which areas a site's display shows besides its own: none (DEFAULT), other sites' areas, uploaded geometry,
// the local areas of the attached sites or of the nearest sites
public enum AttachmentMode {
	DEFAULT,
	DISPLAY_OTHER_SITE_AREAS,
	DISPLAY_UPLOADED_GEOMETRY,
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS,
	DISPLAY_NEAREST_SITE_LOCAL_AREAS;

	// the index of the mode's button (0 for DEFAULT, which has none)
	public int getIndex() {
		return ordinal();
	}
}
