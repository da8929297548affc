package unnamed;

/**
 * The start of a program: a subclass makes the context for the command line, runs in it and deals
 * with the result.
 */
public abstract class BaseLauncher
{
	protected abstract AppContext createController(String[] args);

	protected abstract ExitCode run(DialogRegistry context, String[] args);

	// acts on the result of the run, for example ends the process with its code
	protected abstract void handleResult(ExitCode exitCode);

	/**
	 * Runs the launcher on the command line; a run that fails with an exception ends FAILED.
	 */
	public static void launch(BaseLauncher launcher, String[] args)
	{
		// A null array becomes an empty one, so subclasses never get null.
		String[] arguments = args == null ? new String[0] : args;
		ExitCode result;
		try
		{
			AppContext context = launcher.createController(arguments);
			result = launcher.run(context, arguments);
		}
		catch (RuntimeException | Error e)
		{
			// The trace goes to both the log and standard error.
			Log.log.error(Log.stackTrace(e));
			System.err.println(Log.stackTrace(e));
			result = ExitCode.FAILED;
		}
		// A null result also counts as FAILED, and handleResult is always called.
		launcher.handleResult(result == null ? ExitCode.FAILED : result);
	}
}
