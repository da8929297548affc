package unnamed;

// the kinds of image an image session makes
public enum ImageType {
	// made from the scene itself, without a source image
	VIRTUAL,
	// a point of interest: an image placed at a point
	POI,
	// a panorama from a source image
	PANO,
	// a panorama from a source image wider than the formats (ultra high definition)
	UHD
}
