package unnamed;

import java.io.IOException;
import java.nio.file.Path;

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
}
