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
			project = WorkspaceFile.load(file);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return null;
		}
		preferences.setInputDir(file.toAbsolutePath().getParent().toString());
		preferences.setArtifact(project);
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
		services.put(type, service);
	}

	// the service of a type, or null when the run has none
	public <T> T getService(Class<T> type)
	{
		Object service = services.get(type);
		if (service == null && type == WorkspaceFile.class)
		{
			service = Preferences.getProject();
		}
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
		return tracks;
	}

	// a direction of the context from brought into the context to (null contexts are world coordinates)
	public static geometry.Vector3 convertVector(geometry.Vector3 vector, Context from, Context to)
	{
		if (vector == null)
		{
			return null;
		}
		ClipRegion origin = toContext(new ClipRegion(0, 0, 0), from, to);
		ClipRegion tip = toContext(new ClipRegion(vector), from, to);
		return new geometry.Vector3(tip.x - origin.x, tip.y - origin.y, tip.z - origin.z);
	}
}
