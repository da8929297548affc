package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Imports the files of the import dialog in the background, one after the other: the status line names
 * the file, the bar shows how many are done. When all are done the dialog is told (its progress window
 * closes).
 */
public class ImportWorker extends Task {

	private final Runnable onDone;
	private final ImportDialog2 dialog;
	private final CancelToken progressBar;
	private final JLabel statusLabel;
	private final List<ExportOptions> validItems = new ArrayList<>();

	public ImportWorker(Runnable onDone, ImportDialog2 dialog, CancelToken progressBar, JLabel statusLabel) {
		this.onDone = onDone;
		this.dialog = dialog;
		this.progressBar = progressBar;
		this.statusLabel = statusLabel;
	}

	// the items to import (filled before the worker runs)
	public List<ExportOptions> getValidItems() {
		return validItems;
	}

	@Override
	protected Object doInBackground() {
		int done = 0;
		int total = validItems.size();
		for (ExportOptions item : validItems) {
			// cancelling is checked only between files; the file being imported finishes
			if (isCancelled()) {
				break;
			}
			String name = item.getFile().getName();
			// the label is changed on the event thread; the name is copied into a local for the
			// lambda
			javax.swing.SwingUtilities.invokeLater(() -> {
				if (statusLabel != null) {
					statusLabel.setText(name);
				}
			});
			Dataset dataset = item.importFile();
			// each file's dataset is kept under the file and handed to the dialog when all are
			// done
			getProperties().put(item.getFile(), dataset);
			done++;
			// integer percent, e.g. 1 of 3 done gives 33
			setProgress(total == 0 ? 100 : done * 100 / total);
			// the bar gets the exact share, e.g. 1 of 3 gives 33.33
			float share = total == 0 ? 1.0F : (float) done / total;
			javax.swing.SwingUtilities.invokeLater(() -> {
				if (progressBar != null) {
					progressBar.setProgress(share * 100.0F);
				}
			});
		}
		return done;
	}

	@Override
	protected void done() {
		if (dialog != null) {
			dialog.onError(getProperties());
		}
		if (onDone != null) {
			onDone.run();
		}
	}
}
