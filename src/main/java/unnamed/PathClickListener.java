package unnamed;

import java.awt.Desktop;
import java.nio.file.Path;

// a click on the project path opens the project's folder
class PathClickListener extends BrowseClickListener {

	private final Path path;

	PathClickListener(ProjectInfoDialog dialog, Path path) {
		super(dialog);
		this.path = path;
	}

	@Override
	protected void browse(Desktop desktop) throws Exception {
		java.io.File file = path.toFile();
		// A path that is not an existing folder opens the folder above it; the absolute form gives
		// a bare file name a parent, e.g. "proj.xml" opens the working folder.
		desktop.open(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile());
	}
}
