package unnamed;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A dialog that starts with the choice of its files: it shows a file chooser with its filters and mode,
 * keeps the files chosen and the filter used, and tells whether the choice can be worked on.
 */
public abstract class DialogBase extends JDialog {

	private static final long serialVersionUID = 1L;

	private final AppContext2 context;
	private final List<File> files = new ArrayList<>();

	protected DialogBase(Window owner, AppContext2 context) {
		// Blocks input to all of the application's windows while shown.
		super(owner, ModalityType.APPLICATION_MODAL);
		this.context = context;
	}

	public AppContext2 getContext() {
		return context;
	}

	// the filters the chooser offers
	public abstract List<FileChooser.ExtensionFilter> getExtensionFilters();

	// what the chooser asks for
	public abstract DialogMode2 getMode();

	public abstract File getSelectedFile();

	public abstract boolean setSelectedFile(File file);

	public abstract FileChooser.ExtensionFilter getSelectedFilter();

	protected abstract boolean setSelectedFilter(FileChooser.ExtensionFilter filter);

	// what the chooser tells the user to do
	protected abstract Localizer getPromptLabel();

	// the files chosen, in order
	public List<File> getFiles() {
		return new ArrayList<>(files);
	}

	// takes files as the choice (as the chooser does)
	public void setFiles(List<File> chosen) {
		files.clear();
		files.addAll(chosen);
		// Selects the first file; an empty list selects null.
		setSelectedFile(files.isEmpty() ? null : files.get(0));
	}

	// whether files were chosen and all of them are there
	public boolean hasValidSelection() {
		if (files.isEmpty()) {
			return false;
		}
		for (File f : files) {
			// isFile is false both for folders and for paths that do not exist.
			if (!f.isFile()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lets the user choose the files: the chooser opens in the folder of the file chosen last (else the
	 * input folder of the preferences) with the dialog's filters, the one used last selected. Gives the
	 * first file chosen, or the former one when the user cancels (then nothing is chosen).
	 */
	protected File resolveSelectedFile(File current, Preferences preferences, Artifact surface) {
		File folder = current != null ? current.getParentFile()
				: preferences != null && preferences.getInputDir() != null ? new File(preferences.getInputDir()) : null;
		unnamed.FileChooser chooser = new unnamed.FileChooser(folder);
		// Only OPEN_MULTIPLE allows several files.
		chooser.setMultiSelectionEnabled(getMode() == DialogMode2.OPEN_MULTIPLE);
		chooser.setDialogTitle(getPromptLabel() == null ? null : getPromptLabel().getText());
		// Accept-all stays off unless some filter has only wildcard patterns.
		chooser.setAcceptAllFileFilterUsed(false);
		List<FileChooser.ExtensionFilter> filters = getExtensionFilters();
		List<FileNameExtensionFilter> swingFilters = new ArrayList<>();
		for (FileChooser.ExtensionFilter f : filters) {
			List<String> extensions = new ArrayList<>();
			for (String pattern : f.getExtensions()) {
				// For example, "*.png" gives "png", and "*.*" gives "*", which is dropped.
				int dot = pattern.lastIndexOf('.');
				String ext = dot >= 0 ? pattern.substring(dot + 1) : pattern;
				if (!ext.equals("*")) {
					extensions.add(ext);
				}
			}
			// A wildcard-only filter gets no Swing filter, but its null is still kept so that
			// indexes match the filters list.
			FileNameExtensionFilter sf = extensions.isEmpty() ? null
					: new FileNameExtensionFilter(f.getDescription(), extensions.toArray(new String[0]));
			swingFilters.add(sf);
			if (sf != null) {
				chooser.addChoosableFileFilter(sf);
			} else {
				chooser.setAcceptAllFileFilterUsed(true);
			}
			// Matched by identity with the filter selected before.
			if (f == getSelectedFilter() && sf != null) {
				chooser.setFileFilter(sf);
			}
		}
		// Cleared before the chooser shows, so cancelling leaves nothing chosen.
		files.clear();
		int answer = getMode() == DialogMode2.SAVE ? chooser.showSaveDialog(getOwner())
				: chooser.showOpenDialog(getOwner());
		if (answer != JFileChooser.APPROVE_OPTION) {
			return current;
		}
		File[] chosen = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
				: new File[] { chooser.getSelectedFile() };
		for (File f : chosen) {
			files.add(f);
		}
		// The Swing filter is mapped back by position; accept-all is not in the list (index −1),
		// so the selected filter then stays.
		int index = swingFilters.indexOf(chooser.getFileFilter());
		if (index >= 0) {
			setSelectedFilter(filters.get(index));
		}
		// Records the first file, or null when none was chosen.
		unnamed.FileChooser.record(files.isEmpty() ? null : files.get(0));
		return files.isEmpty() ? current : files.get(0);
	}
}
