package unnamed;

import java.net.URI;

// the settings of the program's server connection: the address of its licence server (the stored preference
// "server"; none when it is not set)
public class ConnectionSettings {

	public static final String KEY_SERVER = "server";

	private final Preferences preferences;

	public ConnectionSettings(Preferences preferences) {
		this.preferences = preferences;
	}

	public BrowserLinks getServer() {
		String stored = preferences == null ? null : preferences.getStored(KEY_SERVER);
		// with no stored server the address is the empty URI; a stored text that is no valid URI
		// makes URI.create throw IllegalArgumentException
		return new BrowserLinks(URI.create(stored == null ? "" : stored));
	}
}
