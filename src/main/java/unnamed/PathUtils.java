package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;

// the paths the validation workflow works with
public final class PathUtils {

	private PathUtils() {
	}

	// the path of a source (a path text, a file or a path), or null for none
	public static String getPath(Object source) {
		// The path as the File holds it, which may be relative.
		if (source instanceof File f) {
			return f.getPath();
		}
		if (source instanceof Path p) {
			return p.toString();
		}
		// Any other object gives its toString; null stays null.
		return source == null ? null : source.toString();
	}

	// the document of the workflow saved at the path, or null
	public static Document2 findDocument(Path path) {
		return DocumentManager.getInstance().findDocument(path);
	}

	// the action of a refused document: the folder holding its file is shown
	public static ActionListener createActionListener(Document2 document, AppContext2 context) {
		// The path is read when the action fires, not when the listener is made; the folder opened
		// is the parent of its absolute form.
		return e -> BrowserLinks.open(document.getPath().toAbsolutePath().getParent().toFile());
	}
}
