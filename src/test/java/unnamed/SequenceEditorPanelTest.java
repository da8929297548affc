package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;

class SequenceEditorPanelTest {

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// a sequence at the origin, added to the project
	private static EntryRegistry sequence(Project2 project) {
		Matrix4 t = new Matrix4();
		t.setIdentity();
		EntryRegistry r = new EntryRegistry(project, "1", "first", 0L, t);
		project.addSequence(r);
		return r;
	}

	// the editor the schedule window's tree action opens on the sequence
	private static SequenceEditorPanel openEditor(MainWindow window, EntryRegistry r) {
		// If several editors are open, the last one found wins; the result is null when none is
		// open.
		NodeActions.openSequenceEditor(window, r);
		SequenceEditorPanel editor = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof SequenceEditorPanel s) {
				editor = s;
			}
		}
		return editor;
	}

	// in the editor on the sequence the user clicks the first entry's row, picks the item for the item it poses and
	// the one it is linked to, and presses OK, which puts them into the entry, then stops at the hidden sequence type
	// (SequenceEditorPanel:262); the user then closes the editor
	static void pickItemsOfTheFirstEntry(MainWindow window, EntryRegistry r, Item2 item) {
		SequenceEditorPanel editor = openEditor(window, r);
		// The click lands one pixel inside the first row's first cell. dispatchEvent delivers it
		// at once on this thread.
		Rectangle row = editor.table.getCellRect(0, 0, true);
		editor.table.dispatchEvent(new MouseEvent(editor.table, MouseEvent.MOUSE_CLICKED, 0L, 0, row.x + 1, row.y + 1, 1, false));
		// Every combo box gets the same item, so it is both the posed and the linked item.
		for (JComboBox<?> box : SceneEditFrameTest.find(editor.entryPanel, JComboBox.class)) {
			box.setSelectedItem(item);
		}
		// OK puts the items into the entry before it throws.
		assertThrows(NullPointerException.class, editor.okButton::doClick);
		// The throw leaves the editor open, so it is closed here.
		editor.dispose();
	}

	// a new sequence is numbered after the project's sequences
	@Test
	void numbersANewSequenceAfterTheOnesThere() throws Exception {
		Project2 project = new Project2("p");
		sequence(project);
		SwingUtilities.invokeAndWait(() -> {
			SequenceEditorPanel editor = new SequenceEditorPanel("new", new MainWindow(project), null);
			// Sequence "1" exists already, so the new one is numbered "2".
			assertEquals("2", editor.sequence.getId());
		});
	}

	// the editor opened on a sequence from the tree lists its entries; the add button adds a numbered entry row
	@Test
	void listsTheEntriesOfASequenceAndAddsNewOnes() throws Exception {
		Project2 project = new Project2("p");
		EntryRegistry r = sequence(project);
		Entry e = new Entry(r, project);
		e.setId("1");
		e.setName("walls");
		r.getEntries().add(e);
		SwingUtilities.invokeAndWait(() -> {
			SequenceEditorPanel editor = openEditor(new MainWindow(project), r);
			assertSame(r, editor.sequence);
			assertEquals(1, editor.tableModel.getRowCount());
			// Column 0 holds the entry's number and column 1 its name.
			assertEquals("walls", editor.tableModel.getValueAt(0, 1));
			List<JButton> buttons = SceneEditFrameTest.find(editor.getContentPane(), JButton.class);
			// Button 0 is the add button.
			buttons.get(0).doClick();
			assertEquals(2, editor.tableModel.getRowCount());
			// The new row is numbered after entry 1.
			assertEquals("2", editor.tableModel.getValueAt(1, 0));
		});
	}

	// the editor shows its position form: the X/Y/Z fields and the two type buttons
	@Test
	void showsThePositionForm() throws Exception {
		Project2 project = new Project2("p");
		EntryRegistry r = sequence(project);
		SwingUtilities.invokeAndWait(() -> {
			List<FormPanel> forms = SceneEditFrameTest.find(openEditor(new MainWindow(project), r).getContentPane(), FormPanel.class);
			// There is one form, with three fields for X, Y and Z and two type buttons.
			assertEquals(1, forms.size());
			assertEquals(3, SceneEditFrameTest.find(forms.get(0), JTextField.class).size());
			assertEquals(2, SceneEditFrameTest.find(forms.get(0), JRadioButton.class).size());
		});
	}
}
