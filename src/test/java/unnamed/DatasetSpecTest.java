/*
 * Checks when a DatasetSpec counts as valid against its definition's path list and count, and how
 * many messages it logs to the project.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatasetSpecTest {

	@Test
	void checksPathsAgainstTheCount() {
		Project project = new Project();
		// Two paths with a count of 2 pass: the first path becomes the primary one and one message
		// is logged.
		DatasetSpec spec = new DatasetSpec(project, new Definition("set.xml", List.of("a.dat", "b.dat"), 2));
		assertTrue(spec.valid);
		assertEquals("a.dat", spec.getPrimaryPath());
		assertEquals(1, project.log.getMessages().size());

		Project other = new Project();
		// A count of 3 against two paths fails and logs two messages.
		assertFalse(new DatasetSpec(other, new Definition("set.xml", List.of("a.dat", "b.dat"), 3)).valid);
		assertEquals(2, other.log.getMessages().size());
		// One path with count 1, and no paths with count 0, fail as well, so equal numbers alone
		// do not make a spec valid.
		assertFalse(new DatasetSpec(new Project(), new Definition("set.xml", List.of("a.dat"), 1)).valid);
		assertFalse(new DatasetSpec(new Project(), new Definition("set.xml", List.of(), 0)).valid);
	}
}
