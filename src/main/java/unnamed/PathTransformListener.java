package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

// changes the path a path chooser was given (a listener may add a folder, an extension ...)
public interface PathTransformListener extends EventListener {

	/**
	 * The returned path is used in place of the one given.
	 */
	Path transform(Path path);
}
