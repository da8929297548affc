package app.resource;

/**
 * Content that was loaded or changed, as listeners are told of it: the resource, backend, cache or image buffer
 * that holds it.
 *
 * @param <T> the type of content
 */
public interface Event2<T> {

	/** the content as it is now */
	T getContent();
}
