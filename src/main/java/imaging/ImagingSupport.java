package imaging;

/**
 * The imaging subsystem's switch: the start turns it off when the command line asks for it.
 */
public final class ImagingSupport
{
	private static final ImagingSupport instance = new ImagingSupport();

	/**
	 * This is volatile so that a disable from the starting thread is seen by other threads; the
	 * subsystem starts enabled.
	 */
	private volatile boolean enabled = true;

	private ImagingSupport()
	{
	}

	public static ImagingSupport getInstance()
	{
		return instance;
	}

	public void disable()
	{
		enabled = false;
	}

	public void enable()
	{
		enabled = true;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
