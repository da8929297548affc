package app.resource;

/**
 * Where the content of a resource is kept.
 */
public enum StorageType {
	/** in memory, given with the resource */
	RAM,
	/** in a file */
	FILE,
	/** behind a URL (a packaged resource or a remote one) */
	URL
}
