package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

// facts about the running program: chosen language and look and feel, the host it runs on
public class AppInfo {

	/**
	 * One instance is made with the class; language, look and feel and button size are static, so
	 * every caller shares the same values.
	 */
	private static final AppInfo instance = new AppInfo();

	/**
	 * Volatile, so a value set on one thread, such as at start-up, is seen by the event thread
	 * without locking.
	 */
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
			// The local lookup fails when the machine's own name does not resolve. The environment
			// then stands in: HOSTNAME first, then COMPUTERNAME; null when neither is set.
			String name = System.getenv("HOSTNAME");
			return name != null ? name : System.getenv("COMPUTERNAME");
		}
	}

	// the program's name: the title its build gives, else the name of its main package
	public static String getName() {
		Package p = AppInfo.class.getPackage();
		// getPackage can give null, and the title is null when the manifest names none, as when
		// running from class folders.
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
		// The cast holds only while Log4j core is the logging implementation in use.
		org.apache.logging.log4j.core.LoggerContext context =
				(org.apache.logging.log4j.core.LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		// Only the root logger's appenders are searched, in the map's order; the first
		// FileAppender wins.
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

	// the folder files of a profile are saved in by default: the folder the program works in
	public java.nio.file.Path getDirectory(Profile profile) {
		return Files2.generatorPath;
	}

	// ---- the user and the folders of the run

	// the id of the user running the program (the system's user name)
	public String getUserId() {
		return System.getProperty("user.name");
	}

	// the user's home folder
	public java.nio.file.Path getHomeFolder() {
		return java.nio.file.Paths.get(System.getProperty("user.home"));
	}

	// the folder models are saved to by default: the user's home folder
	public java.nio.file.Path getDefaultPath() {
		return getHomeFolder();
	}

	// the name of the file models are saved from, or null when there is none
	public String getFileName() {
		return null;
	}

	/**
	 * The absolute form of a path as the settings give it: a leading ~ stands for the home folder. With
	 * create set, the folder is made when missing.
	 */
	public String resolvePath(String path, boolean create) {
		// Only a leading ~ is replaced, by plain string joining: "~/data" becomes the home folder
		// followed by "/data". The path must not be null.
		String p = path.startsWith("~") ? getHomeFolder() + path.substring(1) : path;
		java.nio.file.Path resolved = java.nio.file.Paths.get(p).toAbsolutePath().normalize();
		if (create) {
			Files2.prepare(resolved, true);
		}
		return resolved.toString();
	}

	// the program's data folder
	public java.nio.file.Path getDataDirectory() {
		return Preferences.getCurrent().getDataDir();
	}

	// the folder the user's settings files are written to: the work folder
	public java.nio.file.Path getSettingsDirectory() {
		return Preferences.getCurrent().getWorkDir();
	}

	// the path made absolute and normal, with its links resolved when it exists
	public static java.nio.file.Path canonicalize(java.nio.file.Path path) {
		java.nio.file.Path p = path.toAbsolutePath().normalize();
		try {
			// toRealPath needs the file to exist, so a missing path keeps its normalized form. An
			// I/O failure falls back to the same form.
			return java.nio.file.Files.exists(p) ? p.toRealPath() : p;
		} catch (java.io.IOException e) {
			Log.log.debug(Log.stackTrace(e));
			return p;
		}
	}

	// the patch settings last used in the mode, made from the mode's defaults on first use
	private final java.util.Map<PatchMode, PatchSettings> patchSettings = new java.util.EnumMap<>(PatchMode.class);

	public synchronized PatchSettings getPatchSettings(PatchMode mode) {
		// Synchronized, so two threads asking at once cannot build two settings for one mode.
		return patchSettings.computeIfAbsent(mode, PatchSettings::new);
	}

	public synchronized void setPatchSettings(PatchMode mode, PatchSettings settings) {
		// The map stores a new PatchSettings built from the given one, not the caller's object.
		patchSettings.put(mode, new PatchSettings(settings));
	}

	// the program's defaults of the settings window's view settings
	public static double getDefaultFactor() {
		return 1.0;
	}

	public static double getDefaultScale() {
		return 1.0;
	}

	public static int getDefaultDelay() {
		return 5;
	}

	public static int getDefaultInterval() {
		return 5;
	}

	public static int getDefaultRate() {
		return 5;
	}

	public static int getDefaultThreshold() {
		return 5;
	}
}
