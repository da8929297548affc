package resource;

import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Names a resource: a path within a scope.
 */
public final class ResourceKey {

	private final ResourceScope scope;

	private final Path path;

	private ResourceKey(ResourceScope scope, Path path) {
		// Both scope and path are required: null throws NullPointerException here.
		this.scope = Objects.requireNonNull(scope);
		this.path = Objects.requireNonNull(path);
	}

	public static ResourceKey create(ResourceScope scope, Path path) {
		return new ResourceKey(scope, path);
	}

	/** the URL of the resource, or null if the scope has none for the path */
	public URL toUrl() {
		// The URL is resolved on every call and not kept.
		return scope.resolve(path);
	}

	@Override
	public String toString() {
		return scope + ":" + path;
	}
}
