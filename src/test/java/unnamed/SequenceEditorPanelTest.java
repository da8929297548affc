package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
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

	// a new sequence is numbered after the project's sequences
	@Test
	void numbersANewSequenceAfterTheOnesThere() throws Exception {
		Project2 project = new Project2("p");
		Matrix4 t = new Matrix4();
		t.setIdentity();
		project.addSequence(new EntryRegistry(project, "1", "first", 0L, t));
		SwingUtilities.invokeAndWait(() -> {
			SequenceEditorPanel editor = new SequenceEditorPanel("new", new MainWindow(project), null);
			assertEquals("2", editor.sequence.getId());
		});
	}

	// the editor opened on a sequence from the tree lists its entries; the add button adds a numbered entry row
	@Test
	void listsTheEntriesOfASequenceAndAddsNewOnes() throws Exception {
		Project2 project = new Project2("p");
		Matrix4 t = new Matrix4();
		t.setIdentity();
		EntryRegistry r = new EntryRegistry(project, "1", "first", 0L, t);
		Entry e = new Entry(r, project);
		e.setId("1");
		e.setName("walls");
		r.getEntries().add(e);
		project.addSequence(r);
		SwingUtilities.invokeAndWait(() -> {
			MainWindow window = new MainWindow(project);
			NodeActions.openSequenceEditor(window, r);
			SequenceEditorPanel editor = null;
			for (Window w : Window.getWindows()) {
				if (w instanceof SequenceEditorPanel s) {
					editor = s;
				}
			}
			assertSame(r, editor.sequence);
			assertEquals(1, editor.tableModel.getRowCount());
			assertEquals("walls", editor.tableModel.getValueAt(0, 1));
			List<JButton> buttons = SceneEditFrameTest.find(editor.getContentPane(), JButton.class);
			buttons.get(0).doClick();
			assertEquals(2, editor.tableModel.getRowCount());
			assertEquals("2", editor.tableModel.getValueAt(1, 0));
		});
	}
}
