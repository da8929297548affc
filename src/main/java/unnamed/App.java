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

	// the display settings (colours, ...)
	public PropertyMap getSettings()
	{
		return settings;
	}
}
