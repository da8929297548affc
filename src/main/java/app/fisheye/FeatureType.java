package app.fisheye;

/**
 * The kind of image features matched between views.
 */
public enum FeatureType {
	/** SIFT: float descriptors, matched by L2 distance */
	SIFT,
	/** ORB: binary descriptors, matched by Hamming distance */
	ORB
}
