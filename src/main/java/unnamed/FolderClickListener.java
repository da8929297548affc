package unnamed;

import java.awt.Desktop;
import java.nio.file.Path;

// a click on a folder's label opens the folder
class FolderClickListener extends BrowseClickListener {

	private final Path folder;

	FolderClickListener(ProjectInfoDialog dialog, Path folder) {
		super(dialog);
		this.folder = folder;
	}

	@Override
	protected void browse(Desktop desktop) throws Exception {
		// Desktop.open throws when the folder is missing or has no handler. The exception goes to
		// the caller.
		desktop.open(folder.toFile());
	}
}
