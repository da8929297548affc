package app.resource;

/**
 * The program's access to its resources.
 */
public final class Context {

	/** loads resources named by a key */
	public static final ResourceLoader loader = new ResourceLoader();

	private Context() {
	}
}
