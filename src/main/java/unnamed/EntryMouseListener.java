package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// the clicks on a sequence editor's entry table: the entry of the row clicked goes into the editor's entry panel
public class EntryMouseListener extends MouseAdapter {

	private final SequenceEditorPanel editor;

	public EntryMouseListener(SequenceEditorPanel editor) {
		this.editor = editor;
	}

	// the rows are the sequence's entries, then the entries added in the editor
	@Override
	public void mouseClicked(MouseEvent e) {
		int row = editor.table.rowAtPoint(e.getPoint());
		// -1 when the click falls below the last row.
		if (row < 0) {
			return;
		}
		// To a model index, so sorting or filtering cannot pick the wrong entry.
		row = editor.table.convertRowIndexToModel(row);
		int saved = editor.sequence.getEntries().size();
		// Rows past the saved entries index pendingEntries from 0.
		editor.entryPanel.setEntry(row < saved ? (Entry) editor.sequence.getEntries().get(row)
				: editor.pendingEntries.get(row - saved));
	}
}
