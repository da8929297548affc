package unnamed;

import java.io.IOException;
import java.nio.file.Path;

import geometry.ClipRegion;

/**
 * The running application: loads the project of a run and gives access to its window.
 */
public final class App
{
	private App()
	{
	}

	/**
	 * Loads the project file of the process context and makes it the project of the run; the catalogue
	 * gets an item for it.
	 *
	 * @return the project, or null when none was given or it can't be read
	 */
	public static Artifact loadProject(Context process, Preferences preferences, ProjectSession catalog)
	{
		Path file = process == null ? null : process.getProjectPath();
		if (file == null)
		{
			return null;
		}
		WorkspaceFile project;
		try
		{
			// An unreadable file is logged and gives null, leaving the preferences as they were.
			project = WorkspaceFile.load(file);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return null;
		}
		// toAbsolutePath first, so a bare file name still has a parent folder.
		preferences.setInputDir(file.toAbsolutePath().getParent().toString());
		preferences.setArtifact(project);
		Application.setCurrent(project);
		if (catalog != null)
		{
			catalog.findOrCreateItem(preferences, project);
		}
		return project;
	}

	// the window of the run: the current dialog registry, or null before there is one
	public static DialogRegistry getWindow()
	{
		return DialogRegistry.getInstance();
	}

	// the model a part belongs to, or null without a part
	public static Artifact artifactOf(Attachment part)
	{
		return part == null ? null : part.getModel();
	}

	// a point of the context from brought into the context to (null contexts are world coordinates)
	public static ClipRegion toContext(ClipRegion point, Context from, Context to)
	{
		if (point == null)
		{
			return null;
		}
		// From's coordinates to world, then world to to's.
		return Artifact.toLocal(Artifact.toWorld(point, from), to);
	}

	// the application's display state
	private static final App instance = new App();
	private boolean wireframe;
	private final PropertyMap settings = new PropertyMap();

	public static App getInstance()
	{
		return instance;
	}

	// whether the views draw edges only
	public boolean isWireframe()
	{
		return wireframe;
	}

	public void setWireframe(boolean wireframe)
	{
		this.wireframe = wireframe;
	}

	// brings the views of every context up to date after a change they show (the licence in use)
	public void update()
	{
		AppContext2.forEachInstance(context ->
		{
			AppContext2.View view = context.getView();
			// Views without a component are skipped; revalidate comes before repaint so the layout
			// is redone first.
			if (view != null && view.getComponent() != null)
			{
				view.getComponent().revalidate();
				view.getComponent().repaint();
			}
		});
	}

	// the project of the run (the one the preferences hold), or null before one is loaded
	public Artifact getCurrentProject()
	{
		return Preferences.getProject();
	}

	// the services of the run by their type; the loaded project is the WorkspaceFile service
	private final java.util.Map<Class<?>, Object> services = new java.util.concurrent.ConcurrentHashMap<>();

	public <T> void putService(Class<T> type, T service)
	{
		// ConcurrentHashMap takes no null: a null service throws NullPointerException.
		services.put(type, service);
	}

	// the service of a type, or null when the run has none
	public <T> T getService(Class<T> type)
	{
		Object service = services.get(type);
		if (service == null && type == WorkspaceFile.class)
		{
			// Without one put, the loaded project serves as the WorkspaceFile service.
			service = Preferences.getProject();
		}
		// type.cast passes null through, so a missing service gives null.
		return type.cast(service);
	}

	// the display settings (colours, ...)
	public PropertyMap getSettings()
	{
		return settings;
	}

	// the scans loaded in the run, that tools take their points from
	private static final java.util.List<Obstacle> tracks = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static java.util.List<Obstacle> getTracks()
	{
		// A copy-on-write list: a loop sees the scans as they were when it began.
		return tracks;
	}

	// a direction of the context from brought into the context to (null contexts are world coordinates)
	public static geometry.Vector3 convertVector(geometry.Vector3 vector, Context from, Context to)
	{
		if (vector == null)
		{
			return null;
		}
		// Both ends are moved, so a translation between contexts cancels out; e.g. with from's
		// frame shifted by (5,0,0), the origin goes to (5,0,0) and the tip (1,0,0) to (6,0,0),
		// giving (1,0,0).
		ClipRegion origin = toContext(new ClipRegion(0, 0, 0), from, to);
		ClipRegion tip = toContext(new ClipRegion(vector), from, to);
		return new geometry.Vector3(tip.x - origin.x, tip.y - origin.y, tip.z - origin.z);
	}

	// the measuring profile in use, or null without one
	private Profile profile;

	public Profile getProfile()
	{
		return profile;
	}

	public void setProfile(Profile profile)
	{
		this.profile = profile;
	}

	// the context of the part when it is of the type asked for, else null
	public static <T> T getContext(Attachment part, Class<T> type)
	{
		Context context = part == null ? null : part.getContext();
		// isInstance is false for null, so a part without a context gives null.
		return type.isInstance(context) ? type.cast(context) : null;
	}

	// whether items read for the part can be used with the context: the part has none or the same one
	public static boolean isCompatible(Attachment part, Context context)
	{
		// Contexts are compared by identity; a null context on either side matches too.
		return part != null && (part.getContext() == null || context == null || part.getContext() == context);
	}

	// the session of the run
	public static AppSession getSession()
	{
		return AppSession.current();
	}

	// the preferences of the run, where its configuration files are looked up
	public Preferences getConfiguration()
	{
		return Preferences.getCurrent();
	}

	// the application the run hosts: its model, selection and process context
	public static Application getHost()
	{
		return Application.getInstance();
	}

	// the view of the current context (its main window), or null without one
	public AppContext2.View getView()
	{
		AppContext2 context = AppContext2.getInstance();
		return context == null ? null : context.getView();
	}

	// the images of the open scenes
	private static final ImageList imageList = new ImageList();

	public static ImageList getImageList() {
		return imageList;
	}

	// the scene an image (an ImageReader2) comes from, or null
	public static Scene2 getSourceFor(Object image) {
		return image instanceof ImageReader2 r ? r.getScene() : null;
	}

	// whether the images come from more than one scene
	public static boolean isMultiSource() {
		// A set counts each scene once; images without a scene don't count.
		java.util.Set<Scene2> scenes = new java.util.HashSet<>();
		for (ImageReader2 r : imageList.getImages()) {
			if (r.getScene() != null) {
				scenes.add(r.getScene());
			}
		}
		return scenes.size() > 1;
	}

	// the projects open: the current one, if any
	public java.util.List<Artifact> getArtifacts() {
		java.util.List<Artifact> list = new java.util.ArrayList<>();
		if (getCurrentProject() != null) {
			list.add(getCurrentProject());
		}
		return list;
	}

	// the state of the application that is kept between runs: its settings
	public PropertyMap getState() {
		return getSettings();
	}

	// the artifact (the context) an item belongs to (null: none)
	public static Artifact lookup(Attribute item)
	{
		return item == null ? null : item.getContext();
	}

	// a new list for the points a mesh export gathers
	public static java.util.List<Object> pool() {
		// A new list on every call.
		return new java.util.ArrayList<>();
	}
}
