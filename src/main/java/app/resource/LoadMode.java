package app.resource;

/**
 * When a cached image is read.
 */
public enum LoadMode {
	/** read when the cache is made */
	PRELOAD,
	/** read when the image is first asked for */
	ON_DEMAND
}
