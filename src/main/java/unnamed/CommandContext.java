package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.Map;

import javax.swing.Icon;

/**
 * The context of a run without a screen: messages go to the log and the error stream, questions are
 * answered no, and the project must be named on the command line.
 */
public class CommandContext extends AppContext
{
	// a run without a screen has no windows
	public static boolean isRequested(String[] args)
	{
		// The arguments are not read; only a headless environment selects this context.
		return GraphicsEnvironment.isHeadless();
	}

	@Override
	public void showMessage(Localizer message, Localizer title, MessageType type, Icon icon)
	{
		// Title and message share one line, so each makes a single log entry and a single error
		// line.
		String text = textOf(title) + ": " + textOf(message);
		Log.log.warn(text);
		System.err.println(text);
	}

	@Override
	public boolean confirm(Localizer message, Localizer title, MessageType type)
	{
		showMessage(message, title, type, null);
		// The question is printed before it is declined, so the output records what was refused.
		return false;
	}

	@Override
	public Context showContext(Map<String, String> arguments, Preferences preferences, ProjectSession catalog)
	{
		return new Context(arguments, projectOf(arguments, preferences));
	}
}
