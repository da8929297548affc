package unnamed;

import java.util.List;

/**
 * A plugin: a class with a no-argument constructor, loaded by the plugin manager (from its jar with a
 * class loader of its own). After it is registered it is initialised with the context and the manager;
 * then it is active and contributes items for the bodies of data it is asked about.
 */
public abstract class Plugin {

	/**
	 * Null until setClassLoader is called.
	 */
	private ClassLoader classLoader;
	private DialogRegistry host;
	private PluginManager manager;
	private boolean active;

	protected Plugin() {
	}

	// the name the plugin is registered under and asked for: its class's name, without the package for a
	// class of the program's package (the name ClassNames.resolve turns back into the class)
	public String getName() {
		Class<?> c = getClass();
		return c.getPackageName().equals(ClassNames.class.getPackageName()) ? c.getSimpleName() : c.getName();
	}

	// whether the plugin can be registered
	public boolean isValid() {
		// An anonymous class in the program's package has an empty simple name, so it is not
		// valid.
		return getName() != null && !getName().isEmpty();
	}

	// whether the plugin has been initialised and works
	public boolean isActive() {
		return active;
	}

	public void setClassLoader(ClassLoader loader) {
		this.classLoader = loader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * A second call replaces host and manager; nothing here sets active back to false.
	 */
	public void init(DialogRegistry host, PluginManager manager) {
		this.host = host;
		this.manager = manager;
		this.active = true;
	}

	public DialogRegistry getHost() {
		return host;
	}

	public PluginManager getManager() {
		return manager;
	}

	// adds the plugin's menu entries for the body to the results
	public abstract void collect(Object body, List<MenuEntry> results);
}
