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
		return name().toLowerCase(java.util.Locale.ROOT) + ".png";
	}
}
