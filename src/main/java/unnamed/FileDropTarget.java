/*
 * Registers itself on the component as a copy-only drop target and hands each dropped file list to
 * the receiver as an array. Drags and drops that carry no file list are rejected. A failed
 * transfer is logged and reported to the drag source as incomplete.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;

/**
 * Lets files be dropped on a component: the dropped files go to the given receiver.
 */
public class FileDropTarget extends DropTargetAdapter
{
	private final Consumer<File[]> receiver;

	public FileDropTarget(JComponent component, Consumer<File[]> receiver)
	{
		this.receiver = receiver;
		// The DropTarget attaches itself to the component, so the new instance needs no field.
		new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void dragEnter(DropTargetDragEvent event)
	{
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			event.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent event)
	{
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			event.rejectDrop();
			return;
		}
		// The drop must be accepted before its transfer data is read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try
		{
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Each list element is cast to File, keeping the list's order.
			receiver.accept(files.stream().map(File.class::cast).toArray(File[]::new));
			event.dropComplete(true);
		}
		catch (UnsupportedFlavorException | IOException e)
		{
			Log.log.warn("files not dropped: " + e.getMessage());
			// Reports the failure so the drag source does not treat the copy as done.
			event.dropComplete(false);
		}
	}
}
