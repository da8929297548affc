package resource;

import app.resource.Event2;

/**
 * Told about content as it is loaded or changed; it accepts the update or turns it down.
 *
 * @param <T> the type of content
 */
public interface Listener<T> {

	/**
	 * @param update what holds the loaded or changed content
	 * @return true to accept it, false to turn it down
	 */
	boolean acceptUpdate(Event2<? extends T> update);

	/** a listener that accepts every update */
	static <T> Listener<T> defaults() {
		// This accepts every update, so nothing is ever turned down.
		return update -> true;
	}

	/**
	 * A listener that accepts every update and stands for its owner (it names the owner); used while the one
	 * that will listen is not ready yet.
	 */
	static <T> Listener<T> create(Object owner) {
		// An anonymous class rather than a lambda, because a lambda cannot override toString; the
		// owner is held only for the name.
		return new Listener<T>() {
			@Override
			public boolean acceptUpdate(Event2<? extends T> update) {
				return true;
			}

			@Override
			public String toString() {
				return "listener of " + owner;
			}
		};
	}
}
