package app.resource;

/**
 * The program's access to its resources.
 */
public final class Context {

	/** loads resources named by a key */
	public static final ResourceLoader loader = new ResourceLoader();

	/** the kinds of backend that read resources from where they lie; {@link #initialize()} registers the defaults */
	public static final Backends backends = new Backends();

	private static final Context instance = new Context();

	private Context() {
	}

	/** readies resource loading: registers the file and URL backends (once) */
	public static void initialize() {
		// Calling this again registers nothing new: registerDefaults returns as soon as any kind
		// is registered.
		backends.registerDefaults();
	}

	/** the context resources are made in */
	public static Context get() {
		return instance;
	}
}
