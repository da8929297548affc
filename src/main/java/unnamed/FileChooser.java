package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;

// the program's file chooser: it opens in the folder last chosen in, and remembers the folder of each file chosen
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all choosers. It is volatile so that a folder recorded on one thread is seen on
	 * another.
	 */
	private static volatile File lastDirectory;

	// opens in the folder last recorded (the user's default folder before any)
	public FileChooser() {
		// Null until a choice is recorded, which makes JFileChooser open in the user's default
		// folder.
		this(lastDirectory);
	}

	// opens in the given folder
	public FileChooser(File directory) {
		super(directory);
	}

	// shows the chooser; an approved choice becomes the folder the next chooser opens in
	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
		// showOpenDialog and showSaveDialog both go through showDialog, so both record the folder.
		int result = super.showDialog(parent, approveButtonText);
		if (result == APPROVE_OPTION) {
			record(getSelectedFile());
		}
		return result;
	}

	// records the folder of the given file (or the folder itself) as the one to open next
	public static void record(File file) {
		if (file == null) {
			return;
		}
		// A file about to be saved doesn't exist yet and is not a folder, so its parent is used.
		// The name is made absolute first so that the parent isn't null.
		lastDirectory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
	}

	public static File getLastDirectory() {
		return lastDirectory;
	}

	// lets the user choose a folder, starting in the given one; null when the user cancels
	public static java.nio.file.Path choose(String title, java.nio.file.Path directory, Component parent) {
		FileChooser chooser = new FileChooser(directory == null ? null : directory.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		// An approved folder is recorded as well, through showDialog.
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().toPath();
	}
}
