/*
 * Builds a project with one section holding one measurement, opens the object list window for that
 * section, and reads the row back through the first table's model.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ObjectListFrameTest {

	// the list shows each sample of the section: number, position, heading in degrees, type and comment
	@Test
	void listsTheSamplesOfASectionWithTheirHeadingInDegrees() throws Exception {
		Project2 project = new Project2("samples");
		Section section = new Section(project, 1, "north");
		// The heading goes in as PI/2 and is expected back as 90.0 in column 4.
		section.addSample(new Measurement(4, section, 1f, 2f, 3f, (float) (Math.PI / 2), "scan", 1500, "gate"));
		// The frame is built, read and disposed inside invokeAndWait, so all Swing work runs on
		// the event thread and finishes before the test returns.
		SwingUtilities.invokeAndWait(() -> {
			ObjectListFrame frame = new ObjectListFrame(project, section);
			JTable table = SceneEditFrameTest.find(frame.getContentPane(), JTable.class).get(0);
			assertEquals(1, table.getRowCount());
			assertEquals(4, table.getModel().getValueAt(0, 0));
			assertEquals(2.0, (Double) table.getModel().getValueAt(0, 2), 1e-6);
			assertEquals(90.0, (Double) table.getModel().getValueAt(0, 4), 1e-4);
			assertEquals("scan", table.getModel().getValueAt(0, 5));
			assertEquals("gate", table.getModel().getValueAt(0, 7));
			frame.dispose();
		});
	}
}
