package unnamed;

import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

// version and build date of the running program, and the platform it runs on
public final class BuildInfo {

	// manifest attributes and properties keys that carry the build details
	public static final String BUILD_DATE_ATTRIBUTE = "Build-Date";
	public static final String VERSION_KEY = "version";
	public static final String BUILD_DATE_KEY = "build.date";

	/**
	 * This is the Implementation-Version of the jar manifest, or null when the package carries
	 * none, as when run from loose classes.
	 */
	private static String version = BuildInfo.class.getPackage() == null ? null
			: BuildInfo.class.getPackage().getImplementationVersion();
	private static String buildDate;
	private static Properties menu = new Properties();
	private static Properties menuMessages = new Properties();

	private BuildInfo() {
	}

	// takes the build details from the properties files of a native build
	public static synchronized void load(Properties menuMessageProperties, Properties menuProperties,
			Properties buildInfoProperties) {
		// The properties objects are replaced, not merged.
		menuMessages = menuMessageProperties;
		menu = menuProperties;
		// Keys absent from the file keep the values already held.
		version = buildInfoProperties.getProperty(VERSION_KEY, version);
		buildDate = buildInfoProperties.getProperty(BUILD_DATE_KEY, buildDate);
	}

	// takes the build details from the program's jar manifest
	public static synchronized void load(Manifest manifest) {
		if (manifest == null) {
			return;
		}
		Attributes attributes = manifest.getMainAttributes();
		String value = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		// Absent attributes keep earlier values, so of two loads the later wins only for what it
		// carries.
		if (value != null) {
			version = value;
		}
		value = attributes.getValue(BUILD_DATE_ATTRIBUTE);
		if (value != null) {
			buildDate = value;
		}
	}

	/**
	 * The accessors take the same lock as the loads, so each read sees a value set by a finished
	 * load.
	 */
	public static synchronized String getVersion() {
		return version;
	}

	public static synchronized String getBuildDate() {
		return buildDate;
	}

	public static synchronized Properties getMenu() {
		return menu;
	}

	public static synchronized Properties getMenuMessages() {
		return menuMessages;
	}

	/**
	 * This reads system properties only, so it takes no lock.
	 */
	public static String getOsName() {
		return System.getProperty("os.name");
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}
}
