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

	// the file the log is written to: the first file appender of the root logger, else a file named after the
	// program in the log folder
	public java.nio.file.Path getLogPath() {
		org.apache.logging.log4j.core.LoggerContext context =
				(org.apache.logging.log4j.core.LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		for (org.apache.logging.log4j.core.Appender appender : context.getConfiguration().getRootLogger().getAppenders().values()) {
			if (appender instanceof org.apache.logging.log4j.core.appender.FileAppender) {
				return java.nio.file.Paths.get(((org.apache.logging.log4j.core.appender.FileAppender) appender).getFileName());
			}
		}
		return Files2.logDir.resolve(getName() + ".log");
	}

	// the build stamp: its date (null when unknown)
	public String getBuild() {
		return BuildInfo.getBuildDate();
	}

	// the size of the tool bar buttons the user chose; 0 when none was chosen
	private static volatile int buttonSize;

	public static int getButtonSize() {
		return buttonSize;
	}

	public static void setButtonSize(int size) {
		buttonSize = size;
	}

	// the program's data folder
	public String getDataDir() {
		return Preferences.getCurrent().getDataDir().toString();
	}
}
