package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

// facts about the running program: chosen language and look and feel, the host it runs on
public class AppInfo {

	private static final AppInfo instance = new AppInfo();

	private static volatile String language;
	private static volatile String lookAndFeelName;

	public static AppInfo getInstance() {
		return instance;
	}

	// the language chosen for this run (ISO code), or null before one is chosen
	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String value) {
		language = value;
	}

	public static String getLookAndFeelName() {
		return lookAndFeelName;
	}

	public static void setLookAndFeelName(String value) {
		lookAndFeelName = value;
	}

	// the name of this computer, or null when it cannot be found
	public String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			Log.log.debug(Log.stackTrace(e));
			String name = System.getenv("HOSTNAME");
			return name != null ? name : System.getenv("COMPUTERNAME");
		}
	}

	// the program's name: the title its build gives, else the name of its main package
	public static String getName() {
		Package p = AppInfo.class.getPackage();
		String title = p == null ? null : p.getImplementationTitle();
		return title != null ? title : AppInfo.class.getPackageName();
	}

	// the version of the build (null when unknown)
	public String getVersion() {
		return BuildInfo.getVersion();
	}

	// the build stamp: its date (null when unknown)
	public String getBuild() {
		return BuildInfo.getBuildDate();
	}
}
