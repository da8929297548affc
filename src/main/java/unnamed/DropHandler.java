/*
 * Accepts a drop as a copy, reads it as a list of files and hands the first file's path to the
 * image dialog. The drop is reported complete only when the dialog says it loaded that file.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

// takes an image file dropped on the image dialog's source field and loads it
public class DropHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	private final transient ImageDialog dialog;

	public DropHandler(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty list gives false without calling the dialog, and any files after the first
			// are ignored.
			boolean loaded = !files.isEmpty() && dialog.loadImageFile(files.get(0).toPath());
			event.dropComplete(loaded);
		} catch (Exception e) {
			// Any exception, such as data that is not a file list, is logged and the drop reported
			// as failed.
			Log.log.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
