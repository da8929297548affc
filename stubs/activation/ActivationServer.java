/*
 * Stand-in for the online licence servers: the License4J activation server
 * (online activation and deactivation of licences) and floating licence
 * servers. The program has no account with them and makes no network call:
 * every activation and deactivation is refused and no floating licence lease
 * is ever held.
 */
package activation;

import com.license4j.ActivationStatus;
import com.license4j.License;

public final class ActivationServer {

	private ActivationServer() {
	}

	// online activation of a licence: always refused, as if the server could not be reached
	public static ActivationStatus activate(License license) {
		return ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR;
	}

	// automatic online activation of a licence: refused, so the licence comes back as it was sent
	public static License autoActivate(License license) {
		return license;
	}

	// online deactivation of a licence: always refused
	public static ActivationStatus deactivate(License license) {
		return ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR;
	}

	// gives a floating licence lease back to its server; no lease is held, so nothing is released
	public static boolean release(License license) {
		return false;
	}
}
