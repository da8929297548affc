package unnamed;

/**
 * The licence edition (status) a licence grants. UNDEFINED means no licence.
 */
public enum LicenseStatus {
	UNDEFINED,
	EDFSTANDARD,
	EDFAVANCEE,
	DISCOVERPLUS,
	STANDARD,
	EXPERT,
	// a licence of a distributor (resold to its customers)
	DISTRIB;

	// the text that stands for the status in the licence status file
	public String getLabel() {
		// The labels are the constant names, so renaming a constant changes the text read from and
		// written to the status file.
		return name();
	}

	public static boolean isKnown(LicenseStatus status) {
		return status != null && status != UNDEFINED;
	}

	// the editions with the advanced features: the advanced EDF mode and EXPERT
	public static boolean isAdvanced(LicenseStatus status) {
		// Null, like any other status, gives false.
		return status == EDFAVANCEE || status == EXPERT;
	}

	/**
	 * Returns the status whose label opens the given content (its first line), or
	 * UNDEFINED if none does.
	 */
	public static LicenseStatus fromContent(String content) {
		LicenseStatus result = UNDEFINED;
		if (content == null) {
			return result;
		}
		// Only the first line counts. A "\r\n" line end leaves a '\r' in it, which contains() does
		// not mind.
		int end = content.indexOf('\n');
		String firstLine = end < 0 ? content : content.substring(0, end);
		// the longest label wins, as STANDARD is part of EDFSTANDARD
		int longest = 0;
		for (LicenseStatus status : values()) {
			if (isKnown(status) && firstLine.contains(status.getLabel())
					&& status.getLabel().length() > longest) {
				result = status;
				longest = status.getLabel().length();
			}
		}
		return result;
	}

	/** Returns the status with the given label, or UNDEFINED. */
	public static LicenseStatus fromLabel(String label) {
		for (LicenseStatus status : values()) {
			// Case and surrounding spaces are ignored; null is compared as an empty text, which no
			// label is, so null gives UNDEFINED.
			if (status.getLabel().equalsIgnoreCase(label == null ? "" : label.trim())) {
				return status;
			}
		}
		return UNDEFINED;
	}
}
