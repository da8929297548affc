package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

// the tools of a context's user interface over its window
public class AppUi {

	// a file chooser to show: its mode (JFileChooser's file selection mode) and where it opens
	public static final class Chooser {

		private final Component parent;
		/**
		 * Files only, unless withMode sets another JFileChooser mode.
		 */
		private int mode = JFileChooser.FILES_ONLY;
		private File folder;

		Chooser(Component parent) {
			this.parent = parent;
		}

		public Chooser withMode(int mode) {
			this.mode = mode;
			return this;
		}

		public Chooser inFolder(File folder) {
			this.folder = folder;
			return this;
		}

		// shows the chooser; the file or folder chosen, or null when the user cancels
		public File open() {
			// Without a folder of its own, the chooser opens where the last choice was made.
			FileChooser chooser = new FileChooser(folder != null ? folder : FileChooser.getLastDirectory());
			chooser.setFileSelectionMode(mode);
			if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			File chosen = chooser.getSelectedFile();
			// Only an approved choice is recorded, so cancelling leaves the remembered folder as
			// it was.
			FileChooser.record(chosen);
			return chosen;
		}
	}

	private final Component parent;

	public AppUi(Component parent) {
		this.parent = parent;
	}

	public Chooser getFileChooser() {
		// A new chooser on each call, so mode and folder never carry over between choosers.
		return new Chooser(parent);
	}
}
