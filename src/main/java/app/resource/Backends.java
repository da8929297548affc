package app.resource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The kinds of backend, by the type of location they read: see {@link Context#backends}.
 */
public class Backends {

	/**
	 * Kept in insertion order: find takes the first registered type the location is an instance
	 * of, so narrower types must be registered first. Registering a type again keeps its place.
	 */
	private final Map<Class<?>, Function<Object, Backend.Factory>> kinds = new LinkedHashMap<>();

	Backends() {
	}

	/** makes locations of the type (and its subtypes) read by the backends the function gives */
	public synchronized void register(Class<?> locationType, Function<Object, Backend.Factory> kind) {
		kinds.put(locationType, kind);
	}

	/** the file and URL backends */
	synchronized void registerDefaults() {
		// If any kind was registered before this, the defaults are left out entirely.
		if (!kinds.isEmpty()) {
			return;
		}
		register(Path.class, location -> backend(location, url(((Path) location).toUri().toString()), StorageType.FILE));
		register(File.class, location -> backend(location, url(((File) location).toURI().toString()), StorageType.FILE));
		register(URL.class, location -> {
			URL url = (URL) location;
			// A file: URL is read as FILE, so its size and revision come from the file system.
			return backend(location, url, "file".equals(url.getProtocol()) ? StorageType.FILE : StorageType.URL);
		});
	}

	/**
	 * The backend kind that reads the source.
	 *
	 * @throws IllegalArgumentException for an inline source, or a location no backend reads
	 */
	public synchronized Backend.Factory find(Source source) {
		if (source.isInline()) {
			throw new IllegalArgumentException("inline content has no backend");
		}
		for (Map.Entry<Class<?>, Function<Object, Backend.Factory>> kind : kinds.entrySet()) {
			if (kind.getKey().isInstance(source.value)) {
				return kind.getValue().apply(source.value);
			}
		}
		throw new IllegalArgumentException("no backend reads " + source.value.getClass().getName());
	}

	/**
	 * Each create call makes a new Backend with the listener already added.
	 */
	private static Backend.Factory backend(Object location, URL url, StorageType type) {
		return listener -> {
			Backend backend = new Backend(location, url, type);
			backend.addListener(listener);
			return backend;
		};
	}

	private static URL url(String uri) {
		try {
			// A malformed URI comes as an IllegalArgumentException from URI.create.
			return java.net.URI.create(uri).toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
