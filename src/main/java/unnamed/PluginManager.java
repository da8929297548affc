/*
 * Finds plugin jars in directories, loads each through its own URLClassLoader, instantiates its
 * declared class and registers it by name in a map, then calls init on it with the host and this
 * manager. The constructor scans the given directories first. It then registers the watch
 * directories with one WatchService and hands processEvents to Scheduler, which loads created
 * files and reports modified ones. Library and resource files are copied into a shared plugin
 * directory. Menu entries are gathered from every registered plugin through collect.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginManager {
	/**
	 * Built in the static initializer with a null host and no directories, so it starts with no
	 * plugins and no watch keys.
	 */
	public static PluginManager instance;
	/**
	 * Passed to every plugin's init during registration; it is null for the static instance and
	 * for main.
	 */
	private DialogRegistry host;
	/**
	 * Keyed by Plugin.getName(); registerPlugin uses put, so a second plugin with the same name
	 * replaces the first entry.
	 */
	private final Map<String, Plugin> plugins;
	/**
	 * Holds only keys whose directory registered successfully; processEvents polls each of them.
	 */
	private final WatchKey[] watchKeys;
	/**
	 * Filled once in the static block; every log message, file suffix and fixed path in this class
	 * is read from a fixed index here.
	 */
	private static final String[] strings;

	static {
		// Each decoded segment goes into the next free slot, so at most 57 segments fit.
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 37;
		int pos = -1;
		int key = 114;
		boolean lastBlock = false;
		// Segments are length-prefixed: after a segment is read, the char at the new pos gives the
		// next segment's length, and the following pos++ skips that char. The first length is
		// fixed at 37.
		while (dataLength > 0) {
			pos++;
			String segment = data.substring(pos, pos + segmentLength);
			decoded[count++] = decode(segment, key);
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// The second block ends the loop, because lastBlock is already true when its data runs
			// out.
			if (lastBlock) {
				break;
			}
			// second block of encoded strings
			data = "";
			dataLength = data.length();
			segmentLength = 42;
			pos = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;
		// Placed after strings is assigned, because the constructor and the methods it calls read
		// the table.
		instance = new PluginManager(null, new File[0], new File[0]);
	}

	/**
	 * Decodes one segment of the string table.
	 */
	private static String decode(String segment, int key) {
		// Expects a non-empty segment, because the do-while touches chars[0] before it tests the
		// length. Each char is XORed with key ^ mask, where mask cycles by index over seven
		// values; for example, index 8 uses case 1.
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// intern makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * FilenameUtils.getExtension gives the text after the last dot, without the dot. Outside debug
	 * mode only strings[4] matches; in debug mode strings[3] or strings[1] match.
	 */
	private FilenameFilter getFileFilter() {
		return !Config.DebugMode.isEnabled() ? (
				(dir, name) -> strings[4].equals(FilenameUtils.getExtension(name)))
				: (
						(dir, name) -> {
							if( strings[3].equals(FilenameUtils.getExtension(name))) {
								return true;
							} else if (strings[1].equals(FilenameUtils.getExtension(name))) {
								return true;
							}
							return false;
						});
	}

	/**
	 * Throws on use, so instances come only from the public constructor or create.
	 */
	private PluginManager() {
		throw new IllegalAccessError(strings[53]);
	}

	public PluginManager(final DialogRegistry host, final File[] directories, File[] watchDirs) {
		plugins = new HashMap<>();
		this.host = host;
		for (File dir : directories) {
			Log.log.debug(strings[39] + dir);
			scan(dir);
		}
		// Slots stay null until register succeeds for that directory.
		WatchKey[] keys = new WatchKey[watchDirs.length];
		try {
			if(watchDirs.length>0) {
				// One WatchService is shared by all watched directories.
				WatchService watcher = FileSystems.getDefault().newWatchService();

				for(int i=0;i<watchDirs.length;i++) {
					File dir = watchDirs[i];
					Log.log.debug(strings[2] + dir);
					scan(dir);
					keys[i] = dir.toPath().register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
					Scheduler.schedule(this::processEvents, 500L);
				}
			}
		} catch(NoSuchFileException e) {
			Log.log.warn(strings[52]);
			keys = Arrays.stream(keys).filter(Objects::nonNull).toArray(WatchKey[]::new);
		} catch (Exception e) {
			Log.log.error(Log.stackTrace(e));
			keys = new WatchKey[0];
		}
		watchKeys = keys;
		if (NativeSupport.isNative()) {
			String[] conf_entries = new String[0];
			for(String s : conf_entries) {
				// Each entry is split by strings[8] into a plugin name, a class name and an
				// optional third part holding libraries. An entry with fewer than two parts throws
				// ArrayIndexOutOfBoundsException.
				String[] split = s.split(strings[8]);
				String plugin_name = split[0];
				String plugin_class = split[1];

				Path plugin_path = Paths.get(strings[13] + plugin_name);
				String plugin_libs = null;
				if(split.length==3)
					plugin_libs = split[2];
				loadFromPath(plugin_path, plugin_class, plugin_libs);
			}
		}
	}

	/**
	 * Drains the pending events of each key and resolves each event's file name against its
	 * watched directory. Created files go through the full loadPlugin path. Modified files are
	 * loaded again only to read their name, which onPluginEvent receives as null when loading
	 * fails.
	 */
	private void processEvents() {
		if(watchKeys==null) return;
		for(WatchKey key : watchKeys) {
			for (WatchEvent event : key.pollEvents()) {
				Path path = ((Path) key.watchable()).resolve((Path) event.context());
				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					loadPlugin(path.toAbsolutePath().toFile());
				}

				if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
					onPluginEvent(loadPluginName(path.toAbsolutePath().toFile()));
				}
			}
		}
	}

	/**
	 * Returns true at once if the name is registered. Otherwise it loads the resolved class
	 * through this class's loader, instantiates it and registers it. The plugin stays registered
	 * under its own name even when a name mismatch or an inactive plugin returns false. Each
	 * failure is logged at debug level and yields false.
	 */
	public boolean hasPlugin(String pluginName) {
		if(isRegistered(pluginName)) {
			return true;
		} else {
			final ClassLoader classLoader = this.getClass().getClassLoader();
			try {
				Class<?> clazz = classLoader.loadClass(ClassNames.resolve(pluginName));
				if (clazz != null) {
					Plugin p = instantiatePlugin(clazz, classLoader);
					if (!pluginName.equals(registerPlugin(p, classLoader))) {
						return false;
					}
					if (p.isActive()) {
						return true;
					} else return false;
				}
			} catch (ClassNotFoundException e) {
				Log.log.debug(strings[10] + pluginName);
			} catch (InstantiationException e) {
				Log.log.debug(strings[47] + pluginName);
			} catch (IllegalAccessException e) {
				Log.log.debug(strings[21] + pluginName);
			} catch (SecurityException e) {
				Log.log.debug(strings[24] + pluginName);
			} catch (IllegalArgumentException | InvocationTargetException e) {
				Log.log.debug(strings[42] + pluginName);
			}

		}
		return false;
	}

	/**
	 * The class name comes from the manifest attribute strings[41], and a missing attribute
	 * returns null without logging. A jar without a manifest makes getManifest return null, and
	 * the resulting exception is caught by the last catch. The plugin is instantiated but not
	 * registered. The JarFile closes on exit, while the new loader stays open.
	 */
	private Plugin loadJar(final File path) {
		try (final JarFile file = new JarFile(path)) {
			String name = file.getManifest().getMainAttributes().getValue(strings[41]);
			if(name!=null) {
				final URL[] urls = { new URL(strings[44] + path.getAbsolutePath() + strings[50]) };
				final URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
				if (!Objects.isNull(name)) {
					Class<?> clazz = loader.loadClass(ClassNames.resolve(name));
					Log.log.debug(strings[18] + describeClass(clazz));
					return instantiatePlugin(clazz, loader);
				}
				Log.log.error(String.format(strings[6]));
			} else {
				return null;
			}
		} catch(ClassNotFoundException e) {
			Log.log.error(String.format(strings[12]));
		} catch(IOException e) {
			Log.log.error(String.format((strings[0])));
		} catch(InstantiationException e) {
			Log.log.error(String.format(strings[30]));
			Log.log.error(Log.stackTrace(e));
		} catch(IllegalAccessException e) {
			Log.log.error(String.format(strings[38]));
			Log.log.error(Log.stackTrace(e));
		} catch(Exception e) {
			Log.log.error(String.format(strings[22]));
			Log.log.error(Log.stackTrace(e));
		}
		// Reached after any caught exception has been logged.
		Log.log.error(String.format(strings[51]));
		return null;
	}

	/**
	 * The classpath is plugin_path resolved with strings[49], plus the URLs collectLibraryUrls
	 * returns for each library part. The plugin is registered with its new loader. Every failure
	 * prints a stack trace and returns null.
	 */
	private Plugin loadFromPath(Path plugin_path, String plugin_class, final String plugin_libs) {
		URL[] urls;
		List<URL> urls_temp = new ArrayList<>();

		try {
			urls_temp.add(plugin_path.resolve(strings[49]).toUri().toURL() );

			if(plugin_libs!=null) {

				for (String s : plugin_libs.split("")) {
					urls_temp.addAll(collectLibraryUrls(plugin_path.resolve(s).toFile(),
							plugin_path.resolve(strings[56]).toFile()));
				}
			}
			urls = new URL[urls_temp.size()];
			for(int i=0; i<urls_temp.size();i++) urls[i] = urls_temp.get(i);
			final URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
			Class<?> clazz = loader.loadClass(ClassNames.resolve(plugin_class));
			Plugin plugin = instantiatePlugin(clazz, loader);
			registerPlugin(plugin, loader);
			return plugin;
		} catch(MalformedURLException e) {
			e.printStackTrace(System.err);
		} catch(ClassNotFoundException e) {
			e.printStackTrace(System.err);
		} catch(InstantiationException e) {
			e.printStackTrace(System.err);
		} catch(IllegalAccessException e) {
			e.printStackTrace(System.err);
		} catch(IOException e) {
			e.printStackTrace(System.err);
		} catch(SecurityException e) {
			e.printStackTrace(System.err);
		} catch(IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		return null;
	}

	/**
	 * Returns an empty list unless dir is a directory. Files in dir ending with strings[43] are
	 * copied into getPluginDir, which is created if missing. The returned URLs point at the files
	 * in dir ending with strings[35], not at copies.
	 */
	public Collection<? extends URL> collectLibraryUrls(final File dir, File output_dir_end) throws IOException {
		List<URL> retval = new ArrayList<>();
		if(dir.isDirectory()) {
			File plugin_dir = dir;
			String[] dependencies = dir.list((parent, fileName) -> fileName.toLowerCase().endsWith(strings[43]));
			Path plugin_name = getPluginDir();
			if (!plugin_name.toFile().exists()) plugin_name.toFile().mkdirs();
			Path path_dir = plugin_dir.toPath();
			output_dir_end.toPath();
			for (String s : dependencies) {
				File input = path_dir.resolve(s).toFile();
				File output_app = plugin_name.resolve(s).toFile();
				// Existing targets are never overwritten, so a changed library with the same file
				// name keeps the older copy.
				if (!output_app.exists()) FileUtils.copyFile(input, output_app);
			}
			String[] end_dependencies = dir.list((parent, fileName) -> fileName.toLowerCase().endsWith(strings[35]));

			for(String s : end_dependencies) {
				retval.add(path_dir.resolve(s).toUri().toURL());


			}
		}
		return retval;
	}

	private Plugin instantiatePlugin(final Class<?> c, final ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
		Plugin result = null;
		ClassLoader origCl = Thread.currentThread().getContextClassLoader();
		// the diagnostics below use different messages after a failed and after a completed instantiation
		boolean completed = false;
		try {
			if(NativeSupport.isNative() && c.isAnnotationPresent(ExtraLibs.class)) {
				File output_dir_end = getPluginDir().toFile();
				for (String s : c.getAnnotation(ExtraLibs.class).libraries()) {
					File dir = Paths.get(strings[23] + s).toFile();
					try {
						collectLibraryUrls(dir, output_dir_end);
					} catch (IOException ioe) {
						Log.log.debug(String.format(strings[19], dir, output_dir_end));
					}
				}
			}
			// Only logs; instantiation is still attempted, and a non-Plugin object then yields
			// null.
			if(!Plugin.class.isAssignableFrom(c)) {
				Log.log.error(String.format(strings[33], describeClass(c)));
			}
			Thread.currentThread().setContextClassLoader(loader);
			Object o = c.newInstance();
			if (o instanceof Plugin) {
				result = (Plugin) o;
			} else {
				Log.log.warn(String.format(strings[9], describeClass(c)));
			}
			// Set only when newInstance returned without throwing.
			completed = true;
		} finally {
			Thread.currentThread().setContextClassLoader(origCl);
			// A null result comes from a thrown exception or a non-Plugin object. In that case the
			// declared methods, the interfaces and the superclass chain up to and including Object
			// are dumped to the debug log.
			if(result==null) {
				Log.log.debug(strings[completed ? 54 : 37]);
				Class<?> cls = c;
				for(Method m : cls.getDeclaredMethods()) {
					Log.log.debug(strings[completed ? 45 : 28] + describeMethod(m));
				}
				Log.log.debug(strings[completed ? 15 : 48]);
				for(Class<?> interf : cls.getInterfaces()) {
					Log.log.debug(strings[45] + describeClass(interf));
				}

				while (cls != null && !cls.equals(Object.class)) {
					cls = cls.getSuperclass();
					Log.log.debug(strings[completed ? 40 : 27] + describeClass(cls));
				}
			} else {
				Log.log.debug(strings[completed ? 55 : 26]);			}
		}

		return result;
	}

	private static String describeMethod(Method m) {
		// The pattern strings[11] receives the generic signature as argument 0.
		return MessageFormat.format(strings[11],m.toGenericString());

	}

	private static String describeClass(Class<?> interf) {
		// Pattern arguments: 0 is the simple name, 1 the canonical name and 2 the Class itself.
		return MessageFormat.format(strings[25],interf.getSimpleName(), interf.getCanonicalName(), interf);

	}

	/**
	 * Each call opens the jar again, with a new loader and a new instance, only to read the name;
	 * nothing is registered.
	 */
	private String loadPluginName(File path) {
		Plugin plugin = loadJar(path);
		if(plugin!=null) return plugin.getName();
		return null;
	}

	/**
	 * In native mode the directory is the fixed path strings[36]; otherwise it is strings[29]
	 * under the application's data directory.
	 */
	private Path getPluginDir() {
		if(NativeSupport.isNative()) {
			return new File(strings[36]).toPath();
		} else {
			return Paths.get(AppInfo.getInstance().getDataDir()).resolve(strings[29]);
		}
	}

	/**
	 * Receives the name of a modified plugin from processEvents, or null when that jar could not
	 * be loaded.
	 */
	public void onPluginEvent(String pluginName) {

	}

	/**
	 * A null plugin returns null and nothing is registered. Otherwise the plugin is put in the map
	 * before setClassLoader and init run, and the name it reports is returned.
	 */
	private String registerPlugin(final Plugin plugin, final ClassLoader loader) {
		if (plugin == null) return null;
		plugins.put(plugin.getName(), plugin);
		plugin.setClassLoader(loader);
		plugin.init(host, this);
		Log.log.debug(strings[17] + plugin.getClass().getSimpleName());
		return plugin.getName();
	}

	/**
	 * Returns null when the jar fails to load, the plugin is invalid or resource extraction fails.
	 * An already registered name is returned as is, and the new instance is discarded. Otherwise
	 * the plugin is registered with the loader that defined its class.
	 */
	public String loadPlugin(final File path) {
		Log.log.debug(strings[14] + path);
		Plugin plugin = loadJar(path);
		if (!isValid(plugin)) {
			Log.log.error(String.format(strings[31], path.toString()));
			return null;
		}
		if (isRegistered(plugin.getName())) {
			Log.log.error(String.format(strings[5], plugin.getName()));
			return plugin.getName();
		}
		if(!extractResources(path)) {
			Log.log.error(String.format(strings[34], plugin.getName()));
			return null;
		}
		return registerPlugin(plugin, plugin.getClass().getClassLoader());
	}

	private boolean isRegistered(String pluginName) {
		// getOrDefault with a null default behaves like get, so only a non-null mapping counts.
		return Objects.nonNull(plugins.getOrDefault(pluginName, null));
	}

	/**
	 * Entries ending with strings[20] are copied flat into the plugin directory, because getName
	 * drops their folders. Two entries with the same base name therefore leave only the first
	 * copy. A failed entry copy is logged and skipped, so false means only that the jar itself
	 * could not be read. mkdir creates only the last path level.
	 */
	private boolean extractResources(File path) {
		try {
			try (JarFile file = new JarFile(path)) {
				Enumeration<JarEntry> enumEntries = file.entries();
				Path dir = getPluginDir();
				File dirFile = dir.toFile();
				if (!dirFile.exists()) {
					dirFile.mkdir();
				}
				while (enumEntries.hasMoreElements()) {
					JarEntry entry = enumEntries.nextElement();
					String jarName = entry.getName();
					if (jarName.endsWith(strings[20])) {
						File file2 = dir.resolve(FilenameUtils.getName(jarName)).toFile();
						if(!file2.exists()) {
							try {
								try (InputStream in = file.getInputStream(entry)) {
									file2.createNewFile();
									OutputStream out = new BufferedOutputStream(new FileOutputStream(file2), 4096);
									IOUtils.copy(in, out);
									out.close();
								}
							} catch (Exception e) {
								Log.log.debug(Log.stackTrace(e));
							}
						}
					}
				}
				// Prints strings[16] followed by the system property named strings[46] to standard
				// output.
				System.out.println(strings[16] + System.getProperty(strings[46]));
			}
			return true;
		} catch(IOException e) {
			Log.log.debug(Log.stackTrace(e));
			return false;
		}
	}

	private boolean isValid(final Plugin plugin) {
		// Invalid means either a null plugin or one whose own isValid returns false.
		if (plugin == null)
			return false;
		if (!plugin.isValid())
			return false;
		return true;
	}

	/**
	 * Loads the given file as a plugin, or every matching file if it is a directory.
	 */

	public void scan(final File dir) {
		// A missing path is ignored. A plain file is loaded without the extension filter. A
		// directory is not searched recursively, so only its direct children that pass the filter
		// are loaded.
		if (!dir.exists()) {
			return;
		}
		if (dir.isDirectory()) {
			for (final File f : dir.listFiles(getFileFilter())) {
				loadPlugin(f);
			}
		} else {
			loadPlugin(dir);
		}
	}
	/**
	 * No directories are given, so nothing is scanned or watched.
	 */
	static PluginManager create(DialogRegistry dr) {
		return new PluginManager(dr, new File[0], new File[0]);
	}
	public static void main(String[] args) {
		System.out.println(strings[7]);
		PluginManager pluginManager = create(null);
		// Loads the single fixed path strings[32] with a null host.
		pluginManager.loadPlugin(new File(strings[32]));
	}

	public List<MenuEntry> collect(Object body) {
		List<MenuEntry> results = new ArrayList<>();
		collectInto(body, results);
		return results;
	}

	public void collectInto(Object body, List<MenuEntry> results) {
		// Each plugin appends to the shared list; the order follows HashMap iteration, which is
		// unspecified.
		for(Map.Entry<String, Plugin> e : plugins.entrySet()) {
			e.getValue().collect(body, results);
		}
	}

	public void loadDirectory(String urlpath) throws IOException {
		// Only the copying side effect of collectLibraryUrls matters here; the returned URLs are
		// discarded.
		collectLibraryUrls(new File(urlpath), new File(""));
	}
}
