/*
 * Drives SceneEditFrame on the Swing thread through its text fields and buttons, found by walking
 * the content pane. The tests therefore rest on the frame's component order: field 0 holds the
 * section name, field 1 the time and field 2 the comment, while button 2 adds a measurement and
 * button 3 saves. The first test checks that measurements are stored relative to the one before
 * and saved as a named section. The second checks that a time that is not a number throws and adds
 * no sample.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geometry.Category;

class SceneEditFrameTest {

	/**
	 * Searches the component tree depth first in child order, so indexes into the result follow
	 * the frame's order. Combo boxes are not entered, so their inner parts are not counted among
	 * the window's own fields and buttons.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			// the arrows of combo boxes and scroll bars are not the window's buttons
			if (type.isInstance(c) && !(c instanceof javax.swing.plaf.basic.BasicArrowButton)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container k && !(c instanceof JComboBox)) {
				found.addAll(find(k, type));
			}
		}
		return found;
	}

	/**
	 * Places one crane item by the translation entries of the matrix: m03, m13 and m23 give x, y
	 * and z.
	 */
	private static Project2 projectWithItemAt(double x, double y, double z) {
		Project2 project = new Project2("scene");
		Category placement = new Category();
		placement.m03 = (float) x;
		placement.m13 = (float) y;
		placement.m23 = (float) z;
		project.getItems().add(new SceneItem("crane", 1.0, placement));
		return project;
	}

	// each measurement is the item's position relative to the one before; Save puts the new section into the project
	@Test
	void recordsMeasurementsRelativeToThePreviousOneAndSavesTheSection() throws Exception {
		Project2 project = projectWithItemAt(1, 2, 3);
		// The frame is built and clicked on the event thread, and invokeAndWait returns only after
		// that, so the asserts after it see the saved section.
		SwingUtilities.invokeAndWait(() -> {
			SceneEditFrame frame = new SceneEditFrame(project, null);
			List<JButton> buttons = find(frame.getContentPane(), JButton.class);
			List<JTextField> fields = find(frame.getContentPane(), JTextField.class);
			JButton add = buttons.get(2);
			fields.get(1).setText("2");
			fields.get(2).setText("first");
			add.doClick();
			fields.get(1).setText("3");
			fields.get(2).setText("second");
			add.doClick();
			// Two clicks give two rows in the frame's first table.
			assertEquals(2, find(frame.getContentPane(), JTable.class).get(0).getRowCount());
			fields.get(0).setText("walk");
			buttons.get(3).doClick();
			frame.dispose();
		});
		assertEquals(1, project.getSections().size());
		Section section = project.getSections().get(0);
		assertEquals("walk", section.getName());
		List<Measurement> samples = section.getSamples();
		assertEquals(2, samples.size());
		// The item stays at (1, 2, 3) for both clicks. The first sample holds that position, and
		// the second, taken relative to the first, has x 0.
		assertEquals(1f, samples.get(0).getPosition().x);
		assertEquals(3f, samples.get(0).getPosition().z);
		assertEquals(0f, samples.get(1).getPosition().x);
		assertEquals("second", samples.get(1).getComment());
		// The time typed into field 1 for the second click, 3, becomes that sample's duration.
		assertEquals(3L, samples.get(1).getDuration());
	}

	// a time that is not a number adds no measurement
	@Test
	void refusesATimeThatIsNotANumber() throws Exception {
		Project2 project = projectWithItemAt(0, 0, 0);
		SwingUtilities.invokeAndWait(() -> {
			SceneEditFrame frame = new SceneEditFrame(project, null);
			List<JTextField> fields = find(frame.getContentPane(), JTextField.class);
			fields.get(1).setText("soon");
			// Parsing "soon" throws NumberFormatException out of the click, and the frame's layer
			// keeps no sample.
			assertThrows(NumberFormatException.class, () -> find(frame.getContentPane(), JButton.class).get(2).doClick());
			assertEquals(0, frame.layer.getSamples().size());
			frame.dispose();
		});
	}
}
