package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

// a file chooser for images that opens in the folder of the file or folder given (the user's folder for none)
public class ImageFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public ImageFileChooser(File start) {
		// A file opens in its parent folder; null makes JFileChooser use the user's default
		// folder.
		super(start == null ? null : start.isDirectory() ? start : start.getParentFile());
		// A file, not a folder, is also preselected.
		if (start != null && start.isFile()) {
			setSelectedFile(start);
		}
	}
}
