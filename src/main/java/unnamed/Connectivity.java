package unnamed;

// the licence type that the connections of the program go by
public final class Connectivity {

	/**
	 * volatile so a type set on one thread is seen by readers on others; UNDEFINED until the first
	 * update
	 */
	private static volatile LicenseStatus licenseType = LicenseStatus.UNDEFINED;

	private Connectivity() {
	}

	public static void updateLicenseType(LicenseStatus type) {
		licenseType = type;
		Log.log.debug("licence type {}", type);
	}

	public static LicenseStatus getType() {
		return licenseType;
	}

	// whether the program is connected to its licence server; the program makes no such connection here
	private static volatile boolean connected;

	public static boolean isConnected() {
		return connected;
	}
}
