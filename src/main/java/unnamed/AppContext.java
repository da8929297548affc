package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The context of a run with windows: it asks for the project when the command line names none, holds
 * the open document and runs the program behind the licence check.
 */
public class AppContext extends AppContext2
{
	/**
	 * The most recently constructed context; null until one is made, and each new context replaces
	 * the previous one.
	 */
	private static AppContext current;

	private Document document;
	private JFrame frame;
	private LicenceManager.Handle handle;

	public AppContext()
	{
		current = this;
	}

	// the context of this run
	public static AppContext get()
	{
		return current;
	}

	public Path getDataPath()
	{
		return Preferences.getCurrent().getDataDir();
	}

	public Path getConfigPath()
	{
		return Preferences.getCurrent().getWorkDir();
	}

	public Document getDocument()
	{
		return document;
	}

	public void setDocument(Document document)
	{
		this.document = document;
	}

	@Override
	public JFrame getFrame()
	{
		return frame;
	}

	// the main window: it becomes the context's view
	public void setFrame(JFrame frame)
	{
		this.frame = frame;
		// A null frame clears the view, but setView never moves the lifecycle back, so the state
		// stays as it was.
		setView(frame == null ? null : () -> frame);
	}

	// the project file the command line names: the value of an argument that is an existing file
	protected Path projectOf(Map<String, String> arguments, Preferences preferences)
	{
		// The first value that names an existing regular file wins, in the map's iteration order;
		// null and empty values are skipped.
		for (String value : arguments.values())
		{
			if (value != null && !value.isEmpty() && Files.isRegularFile(Paths.get(value)))
			{
				// Made absolute against the working directory at this call.
				return Paths.get(value).toAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Builds the process context; when the command line names no project, the user chooses one, and
	 * null is returned when the user cancels.
	 */
	@Override
	public Context showContext(Map<String, String> arguments, Preferences preferences, ProjectSession catalog)
	{
		Path project = projectOf(arguments, preferences);
		if (project == null)
		{
			JFileChooser chooser = new JFileChooser(preferences.getInputDir());
			if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
			{
				return null;
			}
			File file = chooser.getSelectedFile();
			// Remembers the chosen file's folder so the next chooser opens there.
			preferences.setInputDir(file.getParent());
			project = file.toPath();
		}
		return new Context(arguments, project);
	}

	/**
	 * Runs the program behind the licence check on the loaded project: its document's dataset takes the new
	 * items (the tools' results), the project's validation workflow becomes the handler of the way models are
	 * shared, the process context becomes the application's, and the main window opens (MainWindow2.launch, on
	 * the event thread). The run fails when the main window cannot open.
	 */
	@Override
	public ExitCode execute(Preferences preferences, Context process, Map<String, String> arguments)
	{
		WorkspaceFile project = Preferences.getProject();
		if (project != null)
		{
			document = Document.of(project);
			AppSession.setCurrentDataset(document.getDefaultDataset());
			getExportFormat().setRequestHandler(new FileRequestHandler(getExportFormat(), preferences, project.getConfigReader(), this));
		}
		Application.setContext(process);
		// the plugin manager of the run loads the plugins of the plugin folder and watches the watch folder
		PluginManager.instance = new PluginManager(this, new File[] { preferences.getPluginDir().toFile() },
			new File[] { preferences.getPluginWatchDir().toFile() });
		try
		{
			// Blocks until launch returns on the event thread; anything launch throws arrives as
			// InvocationTargetException with the real exception as its cause.
			SwingUtilities.invokeAndWait(() -> MainWindow2.launch(this));
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Log.log.error("the main window cannot open: " + Log.stackTrace(e.getCause()));
			return ExitCode.FAILED;
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so callers up the stack still see the interruption.
			Thread.currentThread().interrupt();
			return ExitCode.FAILED;
		}
		// If several displayable main frames exist, the last one found becomes the frame.
		for (java.awt.Frame f : java.awt.Frame.getFrames())
		{
			if (f instanceof ContentPane main && main.isDisplayable())
			{
				setFrame(main);
			}
		}
		// RUNNING is set only after the window opened; both failure paths return before this and
		// leave the state unchanged.
		setLifecycle(LifecycleState.RUNNING);
		return ExitCode.SUCCESS;
	}

	/**
	 * The handle later starts forward their command line to: it brings the main window to the front.
	 */
	public synchronized LicenceManager.Handle getHandle()
	{
		if (handle == null)
		{
			// Built once, under the lock, so every call returns the same handle.
			handle = arguments ->
			{
				Log.log.info("forwarded start: " + arguments);
				JFrame window = getFrame();
				if (window == null)
				{
					// No main window yet, for example when a start is forwarded before execute has
					// set the frame.
					return false;
				}
				// The window is raised later on the event thread, so true is returned before it is
				// shown.
				SwingUtilities.invokeLater(() ->
				{
					window.setVisible(true);
					window.toFront();
				});
				return true;
			};
		}
		return handle;
	}
}
