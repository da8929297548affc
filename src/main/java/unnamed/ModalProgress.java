package unnamed;

// the progress of a long step that the user waits for: its message, whether its amount is known, and whether the user
// cancelled it; the static helpers take a null progress (none shown)
public class ModalProgress
{
	private String message;
	private boolean indeterminate;
	private boolean cancelled;
	private boolean open;

	public static void setMessage(ModalProgress progress, String message)
	{
		if (progress != null)
		{
			progress.message = message;
			// Setting a message also marks the progress open.
			progress.open = true;
		}
	}

	public static boolean isCancelled(ModalProgress progress)
	{
		// A null progress is never cancelled, so steps run without one can't be stopped this way.
		return progress != null && progress.cancelled;
	}

	public static void close(ModalProgress progress)
	{
		if (progress != null)
		{
			// Closing keeps the message and the cancelled state. Nothing here resets cancelled.
			progress.open = false;
		}
	}

	public String getMessage()
	{
		return message;
	}

	public void setIndeterminate(boolean indeterminate)
	{
		this.indeterminate = indeterminate;
	}

	public boolean isIndeterminate()
	{
		return indeterminate;
	}

	// the user asks to stop the step
	public void cancel()
	{
		cancelled = true;
	}

	public boolean isOpen()
	{
		return open;
	}
}
