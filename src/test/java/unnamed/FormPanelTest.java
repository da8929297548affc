/*
 * Builds a FormPanel over a two-field FormModel, then types into its text fields to check that
 * validity, completeness, the model's values and the change callback all follow the typed text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import form.FormField;
import form.FormModel;

class FormPanelTest {

	// the form is valid while each field holds a value it takes, and complete once the required ones are filled
	@Test
	void tellsWhetherItsFieldsAreValidAndComplete() {
		FormModel model = new FormModel("distance", "how far");
		model.add(new FormField("name", "", true, null));
		// The validator takes only digits and dots: "12.5" passes, "far" does not.
		model.add(new FormField("metres", "", false, text -> text.matches("[0-9.]+")));
		AtomicInteger changes = new AtomicInteger();
		FormPanel panel = new FormPanel(model, changes::incrementAndGet);
		assertEquals(2, panel.getItems().size());
		assertTrue(panel.checkAllValid());
		// Empty text passes both checks, yet the form is not complete until the fields are filled.
		assertFalse(panel.checkAllComplete());

		panel.getItems().get(1).getTextField().setText("far");
		assertFalse(panel.checkAllValid());
		panel.getItems().get(1).getTextField().setText("12.5");
		panel.getItems().get(0).getTextField().setText("gate");
		assertTrue(panel.checkAllValid());
		assertTrue(panel.checkAllComplete());
		// Text typed in the panel is written back into the model's field.
		assertEquals("12.5", ((FormField) model.getItems().get(1)).getValue());
		assertTrue(changes.get() > 0);
	}
}
