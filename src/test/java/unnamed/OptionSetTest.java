package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;

// the export type of a type the program does not support: its export tells the component so and fails
class OptionSetTest {

	@Test
	void exportIsRefused() {
		AuxComponent component = new AuxComponent();
		// Export returns false with nulls for the other arguments and leaves exactly one message
		// on the component.
		assertFalse(new OptionSet().export(new File("out.step"), null, component, null));
		assertEquals(1, component.getMessages().size());
	}
}
