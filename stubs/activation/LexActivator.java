/*
 * Stand-in for Cryptlex LexActivator (com.cryptlex.lexactivator), the offline activation of the Cryptlex licence
 * engine. The real one needs its native library and a Cryptlex account, which the program does not have: every
 * request is refused with LA_FAIL, and no request file is written or read.
 */
package activation;

public final class LexActivator {

	public static final int LA_OK = 0;
	public static final int LA_FAIL = 1;

	private LexActivator() {
	}

	// writes the offline activation request to the file: refused
	public static int generateOfflineActivationRequest(String filePath) {
		return LA_FAIL;
	}

	// activates the licence from the vendor's offline answer in the file: refused
	public static int activateLicenseOffline(String filePath) {
		return LA_FAIL;
	}

	// writes the offline deactivation request to the file: refused
	public static int generateOfflineDeactivationRequest(String filePath) {
		return LA_FAIL;
	}
}
