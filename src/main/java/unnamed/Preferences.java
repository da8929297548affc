package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The user's preferences: the work folder of the program and the settings stored in it
 * (preferences.properties), plus the values of the current run (licence, catalogue, project).
 */
public class Preferences
{
	public static final String FILE_NAME = "preferences.properties";

	// keys of the stored settings
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_USER = "user";
	public static final String KEY_PROJECT = "project";
	public static final String KEY_IDENTIFIER = "identifier";
	public static final String KEY_THEME = "theme";
	public static final String KEY_DEBUG = "debug";
	public static final String KEY_SAVE = "save";
	public static final String KEY_REQUIRED_PATH = "required.path";
	public static final String KEY_ERROR_TITLE = "required.title";
	public static final String KEY_ERROR_MESSAGE = "required.message";
	public static final String KEY_ENVIRONMENT = "environment";
	public static final String KEY_LICENCE_USER = "licence.user";
	public static final String KEY_LICENCE_EMAIL = "licence.email";
	public static final String KEY_LICENCE_ACCEPTED = "licence.accepted";
	public static final String KEY_KEY_FILE = "licence.keyfile";

	/**
	 * Made on first use; getCurrent and setCurrent are synchronized, so threads share one
	 * instance.
	 */
	private static Preferences current;

	private final Path workDir;
	private final Properties stored = new Properties();
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, Path> files = new HashMap<>();
	private final List<WorkspaceFile> artifacts = new ArrayList<>();
	private Licence licence;
	private Class<?> sourceClass;
	private String inputDir;
	private ProjectSession session;
	private WorkspaceFile artifact;
	private Path outputPath;

	public Preferences(Path workDir)
	{
		this.workDir = workDir;
	}

	/**
	 * The preferences of this run, in the work folder under the user's home, made on first use.
	 */
	public static synchronized Preferences getCurrent()
	{
		if (current == null)
		{
			// The default work folder is ".mysurvey" under the user's home.
			current = new Preferences(Paths.get(System.getProperty("user.home"), ".mysurvey"));
		}
		return current;
	}

	// makes the given preferences the current ones (an embedding program or a test chooses its work folder)
	public static synchronized void setCurrent(Preferences preferences)
	{
		current = preferences;
	}

	public Path getWorkDir()
	{
		return workDir;
	}

	// the folder for the program's data: marker files, catalogue pages, exports
	public Path getDataDir()
	{
		return workDir.resolve("data");
	}

	// the folder of the project catalogue
	public Path getDirectory()
	{
		return workDir.resolve("catalogue");
	}

	public Path getLicenseDirectory()
	{
		return workDir.resolve("licence");
	}

	// the folder the plugin jars are loaded from at start
	public Path getPluginDir()
	{
		return workDir.resolve("plugins");
	}

	// the folder watched for plugin jars put into it while the program runs
	public Path getPluginWatchDir()
	{
		return workDir.resolve("dropins");
	}

	// the folder the configuration files are looked up in
	public Path getConfigFile()
	{
		return workDir;
	}

	public String getBasePath()
	{
		// The trailing separator lets a file name be appended directly, as in "/home/u/.mysurvey/"
		// + "x".
		return workDir.toString() + File.separator;
	}

	/**
	 * Makes the folder and records the file of the given name in it; without a name only the folder is made.
	 *
	 * @return the file, or the folder when no name is given
	 */
	public Path putFile(Path dir, String name)
	{
		try
		{
			Files.createDirectories(dir);
		}
		catch (IOException e)
		{
			// A failure to make the folder is only logged; the path is still recorded and
			// returned.
			Log.log.error(Log.stackTrace(e));
		}
		if (name == null)
		{
			return dir;
		}
		Path file = dir.resolve(name);
		// Keyed by name alone: the same name in another folder replaces the earlier entry.
		files.put(name, file);
		return file;
	}

	public Path getFile(String name)
	{
		return files.get(name);
	}

	/**
	 * Loads the stored settings from the work folder and gives the installation its identifier on the first run.
	 */
	public void initialise()
	{
		load();
		// The identifier is made only when none is stored, and written at once so it survives
		// later runs.
		if (getIdentifier().isEmpty())
		{
			stored.setProperty(KEY_IDENTIFIER, UUID.randomUUID().toString());
			commit();
		}
	}

	private void load()
	{
		// Cleared first, so settings taken out of the file do not outlive a reload; without the
		// file, the settings stay empty.
		stored.clear();
		Path file = workDir.resolve(FILE_NAME);
		if (!Files.isRegularFile(file))
		{
			return;
		}
		try (Reader in = Files.newBufferedReader(file))
		{
			stored.load(in);
		}
		catch (IOException | IllegalArgumentException e)
		{
			Log.log.error(file + ": " + e.getMessage());
		}
	}

	// drops the settings changed since the last commit
	public void reset()
	{
		// Reloads from the file, so settings not yet committed are lost.
		load();
	}

	// makes the folders the settings and the data go to
	public void prepare()
	{
		putFile(workDir, null);
		putFile(getDataDir(), null);
	}

	// writes the stored settings to the work folder
	public boolean commit()
	{
		try
		{
			// The folder may not exist yet on a first run.
			Files.createDirectories(workDir);
			try (Writer out = Files.newBufferedWriter(workDir.resolve(FILE_NAME)))
			{
				// Properties.store also writes a date line; a null comment adds nothing more.
				stored.store(out, null);
			}
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			// A failed write is logged and reported as false.
			return false;
		}
	}

	public String getStored(String key)
	{
		return stored.getProperty(key);
	}

	// the display the program shows on
	public DisplayConfig getDisplayConfig()
	{
		return new DisplayConfig();
	}

	// the e-mail address of the licence's user (null when not set)
	public String getEmail()
	{
		return getStored(KEY_LICENCE_EMAIL);
	}

	// the path of the project's file, absolute or as the project holds it
	public Path getProjectPath(Artifact artifact, boolean absolute)
	{
		// Anything but a WorkspaceFile, null included, gets the work folder.
		if (!(artifact instanceof WorkspaceFile))
		{
			return workDir;
		}
		Path path = ((WorkspaceFile) artifact).getPath();
		return absolute ? path.toAbsolutePath() : path;
	}

	// a stored setting as an entry: its key and its value (null when not set)
	public java.util.Map.Entry<String, String> getEntry(String key)
	{
		return new java.util.AbstractMap.SimpleImmutableEntry<>(key, getStored(key));
	}

	public void setStored(String key, String value)
	{
		// A null value removes the key, because Properties refuses null values.
		if (value == null)
		{
			stored.remove(key);
		}
		else
		{
			stored.setProperty(key, value);
		}
	}

	// a value of this run
	public void put(String key, Object value)
	{
		values.put(key, value);
	}

	public Object get(String key)
	{
		return values.get(key);
	}

	public boolean isLanguageUnset()
	{
		return Converters.isEmpty(stored.getProperty(KEY_LANGUAGE));
	}

	/**
	 * The language of this run: the one chosen at start, else the stored one, else the system's.
	 */
	public static String getLanguage()
	{
		// The choice made at start wins over the stored one, which wins over the system's.
		String language = AppInfo.getLanguage();
		if (Converters.isEmpty(language))
		{
			language = getCurrent().stored.getProperty(KEY_LANGUAGE);
		}
		if (Converters.isEmpty(language))
		{
			language = Locale.getDefault().getLanguage();
		}
		return language;
	}

	// the run's preferences in one line, for reports
	public String describe()
	{
		return "user " + getUserName() + ", platform " + getPlatform() + ", project " + getProjectName()
			+ ", language " + getLanguage() + ", work folder " + getWorkDir();
	}

	public String getUserName()
	{
		// The system's user name applies when none is stored.
		return stored.getProperty(KEY_USER, System.getProperty("user.name"));
	}

	public String getPlatform()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.arch");
	}

	// the project's name: the stored one, else that of the folder the project was given from
	public String getProjectName()
	{
		String name = stored.getProperty(KEY_PROJECT);
		if (Converters.isEmpty(name) && inputDir != null)
		{
			Path dir = Paths.get(inputDir).getFileName();
			// "/data/site1" gives "site1"; a path with no name part, such as a root, is used
			// whole.
			name = dir == null ? inputDir : dir.toString();
		}
		// The name is never null.
		return name == null ? "" : name;
	}

	// the catalogue item name of this run
	public String getName()
	{
		return getProjectName();
	}

	// the name of the root item the diagnostics describe
	public String getRoot()
	{
		return getProjectName();
	}

	// the identifier of this installation
	public String getIdentifier()
	{
		return stored.getProperty(KEY_IDENTIFIER, "");
	}

	public boolean isDebug()
	{
		// Debug is on when either the static flag or the stored setting is on; a missing setting
		// reads as false.
		return DialogRegistry.debugMode || Boolean.parseBoolean(stored.getProperty(KEY_DEBUG));
	}

	public LookAndFeelType getThemeSetting()
	{
		LookAndFeelType type = LookAndFeelType.fromName(stored.getProperty(KEY_THEME, ""));
		// A missing or unknown theme falls back to ALUMINIUM.
		return type != null ? type : LookAndFeelType.ALUMINIUM;
	}

	public void setLicence(Licence licence)
	{
		this.licence = licence;
	}

	public Licence getLicence()
	{
		return licence;
	}

	public void setSourceClass(Class<?> sourceClass)
	{
		this.sourceClass = sourceClass;
	}

	public void setInputDir(String inputDir)
	{
		this.inputDir = inputDir;
	}

	public String getInputDir()
	{
		return inputDir;
	}

	/**
	 * The folder the program runs from: that of the jar or class folder of the source class, else the
	 * current folder.
	 */
	public String getInstallDir()
	{
		if (sourceClass != null)
		{
			try
			{
				CodeSource source = sourceClass.getProtectionDomain().getCodeSource();
				if (source != null)
				{
					Path location = Paths.get(source.getLocation().toURI());
					// A jar's location is the file itself, so its folder is taken; a class folder
					// is used as it is.
					return (Files.isDirectory(location) ? location : location.getParent()).toString();
				}
			}
			catch (URISyntaxException | SecurityException e)
			{
				// A failure here is only logged, and the current folder is used instead.
				Log.log.debug(Log.stackTrace(e));
			}
		}
		return System.getProperty("user.dir");
	}

	public void setSession(ProjectSession session)
	{
		this.session = session;
	}

	public ProjectSession getSession()
	{
		return session;
	}

	public boolean isArtifactSet()
	{
		return artifact != null;
	}

	public void setArtifact(WorkspaceFile artifact)
	{
		this.artifact = artifact;
	}

	// the catalogue status of a project, kept in the stored settings; with store it is written back
	public String resolveStatus(WorkspaceFile project, boolean store)
	{
		// The key is per project: "status.site1" for a project named site1.
		String key = "status." + project.getBaseName();
		String status = stored.getProperty(key, "");
		if (store)
		{
			// With store, a missing status is written back as "", so the key exists from then on;
			// it reaches the file only on commit.
			stored.setProperty(key, status);
		}
		return status;
	}

	// the catalogue priority of a project, kept in the stored settings (0 when none)
	public int getSetting(WorkspaceFile project)
	{
		String value = stored.getProperty("priority." + project.getBaseName(), "").trim();
		// Blank or spaces give 0; any other value must be a whole number.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	// the catalogue category of a project, kept in the stored settings
	public String resolveCategory(WorkspaceFile project)
	{
		return stored.getProperty("category." + project.getBaseName(), "");
	}

	// the project of this run
	public static WorkspaceFile getProject()
	{
		return getCurrent().artifact;
	}

	public void addArtifact(WorkspaceFile artifact)
	{
		// No duplicates, by equals; the order of first addition is kept.
		if (!artifacts.contains(artifact))
		{
			artifacts.add(artifact);
		}
	}

	public List<WorkspaceFile> getArtifacts()
	{
		// The list itself is returned, so the caller's changes change it.
		return artifacts;
	}

	public void setOutputPath(Path outputPath)
	{
		this.outputPath = outputPath;
	}

	public Path getOutputPath()
	{
		return outputPath;
	}

	// the folder a project's output goes to
	public String getOutputFolder(WorkspaceFile project)
	{
		return getDataDir().resolve(project.getBaseName()).toString();
	}

	// the output file of a project; with create its folder is made
	public Path resolveOutput(WorkspaceFile project, boolean create)
	{
		Path folder = Paths.get(getOutputFolder(project));
		if (create)
		{
			putFile(folder, null);
		}
		return folder.resolve(project.getName(false));
	}

	/**
	 * The marker of the open project in the data folder; with create it is written, holding this process's id.
	 */
	public Path locatePath(boolean create)
	{
		// The marker is named after the open file's base name, else the project name:
		// "site1.open".
		String name = artifact != null ? artifact.getBaseName() : getProjectName();
		Path marker = getDataDir().resolve(name + ".open");
		if (create)
		{
			try
			{
				Files.createDirectories(marker.getParent());
				// Writing replaces whatever an earlier run left in the marker.
				Files.writeString(marker, Long.toString(ProcessUtils.getProcessId()));
			}
			catch (IOException e)
			{
				Log.log.error(Log.stackTrace(e));
			}
		}
		return marker;
	}

	// true when the project's marker is there: another run has the project open
	public static boolean isDuplicate(Path marker)
	{
		// A null marker counts as not open elsewhere.
		return marker != null && Files.exists(marker);
	}

	// the name of the project file, which the snapshot is taken of
	public String getFileName()
	{
		return artifact != null ? artifact.getName(false) : FILE_NAME;
	}

	public boolean isSaveEnabled()
	{
		// Saving is on by default; any stored value other than "true", in any case, turns it off.
		return Boolean.parseBoolean(stored.getProperty(KEY_SAVE, "true"));
	}

	// the path an administrator requires to exist before the program runs, or null
	public Path getRequiredPath()
	{
		String path = stored.getProperty(KEY_REQUIRED_PATH);
		// A missing or empty path means no path is required.
		return Converters.isEmpty(path) ? null : Paths.get(path);
	}

	public String getErrorTitle()
	{
		return stored.getProperty(KEY_ERROR_TITLE, "");
	}

	public String getErrorMessage()
	{
		return stored.getProperty(KEY_ERROR_MESSAGE, "");
	}

	public String getEnvironment()
	{
		return stored.getProperty(KEY_ENVIRONMENT, "");
	}

	// true while the user details the licence needs are not all given
	public boolean hasMissingFields()
	{
		// Both the user and the e-mail must be given.
		return Converters.isEmpty(stored.getProperty(KEY_LICENCE_USER))
			|| Converters.isEmpty(stored.getProperty(KEY_LICENCE_EMAIL));
	}

	public String getKeyFileName()
	{
		return stored.getProperty(KEY_KEY_FILE, "licence");
	}

	public LicenseSettings getLicenseSettings()
	{
		return new LicenseSettings();
	}

	/**
	 * Turns a name into one that can be used as a file name.
	 */
	public static String normalize(String name)
	{
		if (name == null)
		{
			return null;
		}
		// After trimming, each run of \ / : * ? " < > | or whitespace becomes one underscore: " my
		// file:v2 " gives "my_file_v2".
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
	}

	/**
	 * The licence settings the user gave.
	 */
	public class LicenseSettings
	{
		public boolean isLicenseAccepted()
		{
			return Boolean.parseBoolean(stored.getProperty(KEY_LICENCE_ACCEPTED));
		}

		public void setLicenseAccepted(boolean accepted)
		{
			stored.setProperty(KEY_LICENCE_ACCEPTED, Boolean.toString(accepted));
		}
	}

	// ---- sharing and import

	// the preferences as the facts a share needs: the output folder and the name of the model's file
	public AppInfo getAppInfo()
	{
		return new AppInfo()
		{
			@Override
			public Path getDefaultPath()
			{
				// The run's output folder wins; without one, AppInfo's default applies.
				return getOutputPath() != null ? getOutputPath() : super.getDefaultPath();
			}

			@Override
			public String getFileName()
			{
				return Preferences.this.getFileName();
			}
		};
	}

	// the values stored under the key, separated by commas (none for a key without values)
	public java.util.List<String> getList(String key)
	{
		String value = key == null ? null : getStored(key);
		java.util.List<String> values = new java.util.ArrayList<>();
		if (value != null)
		{
			// Blank pieces are skipped and the others trimmed: "a, ,b," gives a and b.
			for (String v : value.split(","))
			{
				if (!v.isBlank())
				{
					values.add(v.trim());
				}
			}
		}
		return values;
	}

	// the label of the environment the program runs in
	public String getActiveLabel()
	{
		return getEnvironment();
	}

	// the label of the environment models are based on: the one stored, else the active one
	public String getBaseLabel()
	{
		// Kept under "environment.base".
		String base = getStored(KEY_ENVIRONMENT + ".base");
		return base != null ? base : getActiveLabel();
	}

	// the prefix of the names imported from the data folder: the folder's name
	public String getPrefix()
	{
		Path name = getDataDir().getFileName();
		return name == null ? "" : name.toString();
	}

	// ---- the settings window's folders, names and locks

	public static final String KEY_BASE_PATH = "path.base";
	public static final String KEY_USE_SYSTEM = "path.system";
	public static final String KEY_OUTPUT_PATH = "path.output";
	public static final String KEY_LOCATION_PATH = "path.location";
	public static final String KEY_MIRROR_PATH = "path.mirror";
	public static final String KEY_CUSTOM_NAME = "name.custom";
	public static final String KEY_CUSTOM_NAME_ENABLED = "name.enabled";
	public static final String KEY_MODE = "view.mode";

	// whether an administrator locked the setting (the key followed by ".locked" is true)
	private boolean isLocked(String key)
	{
		// For example, "path.output.locked=true" locks the output folder.
		return Boolean.parseBoolean(stored.getProperty(key + ".locked", "false"));
	}

	public boolean isFileLocked()
	{
		return isLocked(KEY_OUTPUT_PATH);
	}

	public boolean isLocationLocked()
	{
		return isLocked(KEY_LOCATION_PATH);
	}

	public boolean isMirrorLocked()
	{
		return isLocked(KEY_MIRROR_PATH);
	}

	public boolean isNameLocked()
	{
		return isLocked(KEY_CUSTOM_NAME);
	}

	// the base folder of a project's files: the stored one, else the work folder
	public String getPathFor(Artifact artifact)
	{
		return stored.getProperty(KEY_BASE_PATH, getBasePath());
	}

	// the base folder of a project's files as a path (see getPathFor)
	public Path resolvePath(Artifact artifact)
	{
		return Paths.get(getPathFor(artifact));
	}

	public static final String KEY_ROW_MODE = "table.rows";

	// the row-height mode of the path window's table, "" when none is stored
	public String getMode()
	{
		return stored.getProperty(KEY_ROW_MODE, "");
	}

	public void setMode(String mode)
	{
		setStored(KEY_ROW_MODE, mode);
	}

	public void setBasePath(String path)
	{
		setStored(KEY_BASE_PATH, path);
	}

	// whether the system's default folders are used
	public boolean isUseSystemDefault()
	{
		return Boolean.parseBoolean(stored.getProperty(KEY_USE_SYSTEM, "false"));
	}

	public void setUseSystemFlag(String flag)
	{
		setStored(KEY_USE_SYSTEM, flag);
	}

	// the folder a project's output goes to: the stored one, else the one of this run, else the data folder
	public Path getOutputPath(Artifact artifact)
	{
		String path = stored.getProperty(KEY_OUTPUT_PATH);
		if (!Converters.isEmpty(path))
		{
			return Paths.get(path);
		}
		// The stored folder wins over this run's, which wins over the data folder.
		return outputPath != null ? outputPath : getDataDir();
	}

	public void setOutputPath(String path)
	{
		setStored(KEY_OUTPUT_PATH, path);
	}

	// the folder the shared files go to: the stored one, else "shared" in the work folder
	public Path getLocationPath()
	{
		String path = stored.getProperty(KEY_LOCATION_PATH);
		return Converters.isEmpty(path) ? workDir.resolve("shared") : Paths.get(path);
	}

	public void setLocationPath(String path)
	{
		setStored(KEY_LOCATION_PATH, path);
	}

	// the folder the exports are mirrored to: the stored one, else "mirror" in the work folder
	public Path getMirrorPath()
	{
		String path = stored.getProperty(KEY_MIRROR_PATH);
		return Converters.isEmpty(path) ? workDir.resolve("mirror") : Paths.get(path);
	}

	public void setMirrorPath(String path)
	{
		setStored(KEY_MIRROR_PATH, path);
	}

	// the name the shared files carry; "" when none was given
	public String getCustomName()
	{
		return stored.getProperty(KEY_CUSTOM_NAME, "");
	}

	public void setCustomName(String name)
	{
		setStored(KEY_CUSTOM_NAME, name);
	}

	public boolean isNameEnabled()
	{
		return Boolean.parseBoolean(stored.getProperty(KEY_CUSTOM_NAME_ENABLED, "false"));
	}

	public void setCustomNameFlag(String flag)
	{
		setStored(KEY_CUSTOM_NAME_ENABLED, flag);
	}

	// the name used when no custom name is given: the user's
	public String getDefaultName()
	{
		return getUserName();
	}

	// the look chosen in the settings window: the theme's name (the window hands its theme here)
	public void setLanguage(String theme)
	{
		setStored(KEY_THEME, theme);
	}

	// the language code chosen in the settings window (stored as the language), "" when none is stored
	public static String getSavedLanguage()
	{
		return getCurrent().stored.getProperty(KEY_LANGUAGE, "");
	}

	public static void saveLanguage(String language)
	{
		getCurrent().setStored(KEY_LANGUAGE, language);
	}

	// the view mode of the main window, stored; the given default when none is
	public static void saveMode(int mode)
	{
		getCurrent().setStored(KEY_MODE, Integer.toString(mode));
	}

	public static int loadMode(int defaultMode)
	{
		try
		{
			// A stored value that is not a number falls back to the default.
			return Integer.parseInt(getCurrent().stored.getProperty(KEY_MODE, Integer.toString(defaultMode)));
		}
		catch (NumberFormatException e)
		{
			return defaultMode;
		}
	}

	// the two limits the options file keeps (the second when second is set); 0 when not stored
	public static int getValue(boolean second)
	{
		try
		{
			// The key is "limit.true" or "limit.false", from the flag's text.
			return Integer.parseInt(getCurrent().stored.getProperty("limit." + second, "0"));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static void setValue(boolean second, int value)
	{
		getCurrent().setStored("limit." + second, Integer.toString(value));
	}

	// writes the settings (the settings window's Save)
	public boolean save()
	{
		return commit();
	}

	// makes the run use the saved settings: the project's output folder and the language
	public void apply(Artifact artifact)
	{
		// When no folder is stored, the run's own output folder is kept unchanged.
		outputPath = getOutputPath(artifact);
		String language = stored.getProperty(KEY_LANGUAGE);
		if (!Converters.isEmpty(language))
		{
			// Only a non-empty stored language changes the run's language.
			AppInfo.setLanguage(language);
		}
	}

	// the context the side panels format values in: the language's locale and the application's length unit
	public static Context2 getContext()
	{
		return new Context2(Translator.getLocale(), Application.getInstance().getUnits());
	}

	// the folder of the project open in the application
	public Path getProjectPath()
	{
		return getProjectPath(Application.current(), true);
	}

	// keeps a state of the application (its named values) in the stored preferences and writes them
	public boolean saveState(PropertyMap state)
	{
		if (state != null)
		{
			for (java.util.Map.Entry<String, Object> e : state.entrySet())
			{
				// Null values remove their keys; other values are stored as text. The settings are
				// written even when there is no state.
				setStored(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
			}
		}
		return commit();
	}
}
