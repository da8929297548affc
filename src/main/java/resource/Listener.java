package resource;

/**
 * Told about the content of a resource as it is loaded; it accepts the update or turns it down.
 *
 * @param <T> the type of content
 */
public interface Listener<T> {

	/**
	 * @param update the loaded content
	 * @return true to accept it, false to turn it down
	 */
	boolean acceptUpdate(T update);

	/** a listener that accepts every update */
	static <T> Listener<T> defaults() {
		return update -> true;
	}
}
