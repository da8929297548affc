package resource;

import java.net.URL;
import java.nio.file.Path;

import unnamed.ResourceLocator;

/**
 * Where a resource is looked up.
 */
public enum ResourceScope {

	/** packaged with the program: on the class path, under the resource base path */
	APP_PACKAGE;

	/**
	 * Finds the resource of a path in this scope.
	 *
	 * @return its URL, or null if there is none
	 */
	public URL resolve(Path path) {
		// There is only one scope, so the path alone decides the URL.
		return ResourceLocator.pathToUrl(path);
	}
}
