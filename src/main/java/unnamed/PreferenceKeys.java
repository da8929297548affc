package unnamed;

// the keys of the properties a dataset keeps about its sharing and its source
public enum PreferenceKeys {
	// when it was shared: a formatted date, or milliseconds since 1970
	SHARE_DATE,
	// the file it was read from
	SOURCE_FILE,
	// who made the original
	ORIGIN_USER
}
