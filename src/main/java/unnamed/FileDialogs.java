package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

// file dialogs shown with Swing, taking filters as JavaFX file chooser filters ("*.txt" patterns)
public final class FileDialogs {

	private FileDialogs() {
	}

	/**
	 * Shows a file dialog.
	 *
	 * @return what the user chose (nothing chosen when cancelled)
	 */
	public static FileSelection show(DialogMode2 mode, Component parent, List<FileChooser.ExtensionFilter> filters) {
		JFileChooser chooser = new JFileChooser();
		// Only OPEN_MULTIPLE allows several files to be chosen.
		chooser.setMultiSelectionEnabled(mode == DialogMode2.OPEN_MULTIPLE);
		for (FileChooser.ExtensionFilter filter : filters) {
			// These are added next to the accept-all filter that JFileChooser offers by default.
			chooser.addChoosableFileFilter(toSwing(filter));
		}
		// Both open modes show an open dialog. Every other mode shows a save dialog.
		int option = mode == DialogMode2.OPEN || mode == DialogMode2.OPEN_MULTIPLE ? chooser.showOpenDialog(parent)
				: chooser.showSaveDialog(parent);
		if (option != JFileChooser.APPROVE_OPTION) {
			// Cancelling or an error gives an empty selection, never null.
			return new FileSelection(List.of());
		}
		File[] chosen = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
		return new FileSelection(Arrays.asList(chosen));
	}

	// a Swing filter that takes the files whose names fit one of the patterns
	static FileFilter toSwing(FileChooser.ExtensionFilter filter) {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Folders always pass, so the user can browse into them.
				if (f.isDirectory()) {
					return true;
				}
				String name = f.getName().toLowerCase(java.util.Locale.ROOT);
				for (String pattern : filter.getExtensions()) {
					String p = pattern == null ? "" : pattern.toLowerCase(java.util.Locale.ROOT);
					// Patterns are matched without case and only when they start with a star:
					// "*.TXT" takes "notes.txt". A pattern without a leading star matches nothing.
					if (p.equals("*") || p.equals("*.*") || (p.startsWith("*") && name.endsWith(p.substring(1)))) {
						return true;
					}
				}
				return false;
			}

			@Override
			public String getDescription() {
				return filter.getDescription();
			}
		};
	}
}
