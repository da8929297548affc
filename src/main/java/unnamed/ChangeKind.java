package unnamed;

// how a dataset stands against its stored copy; a table shows it as an icon with a tooltip
public enum ChangeKind {
	UNDEFINED,
	NEW,
	OUTDATED,
	DELETED,
	UP_TO_DATE;

	// the place of the kind in count arrays
	public int getIndex() {
		// The ordinal, so reordering the constants shifts every count array that uses it.
		return ordinal();
	}

	// the tooltip: the translation of the kind's name
	public String getTooltip() {
		return Translator.translate(name());
	}

	// the icon of the kind: an image named after it, among the program's resources
	public String getImagePath() {
		// Lower-cased in the default locale, unlike CacheKey, e.g. UP_TO_DATE gives
		// "up_to_date.png".
		return name().toLowerCase() + ".png";
	}
}
