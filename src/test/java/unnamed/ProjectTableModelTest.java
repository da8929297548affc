/*
 * Builds a ProjectTable under a new application context and adds three datasets of one group to
 * its row model. It checks which datasets become rows, what their cells hold, how the tick column
 * writes back and how a row is removed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ProjectTableModelTest
{
	@Test
	void showsTheSharedDatasetsOfAnOpenGroupWithTheirStateAndTicks()
	{
		Dataset group = new Dataset("group", null, null);
		Dataset shared = new Dataset("shared", group, null);
		shared.setId(7);
		shared.setModelInfo(new ModelInfo());
		shared.setModifiedDate(new Date(2_000_000L));
		Dataset unshared = new Dataset("unshared", group, null);
		Dataset locked = new Dataset("locked", group, null);
		locked.setLocked(true);

		// The context is set before the table is built.
		Application.setContext(new Context(null, null));
		ProjectTable table = new ProjectTable(null);
		table.build();
		ProjectTableModel model = table.getRowModel();
		model.addItem(shared);
		model.addItem(unshared);
		model.addItem(locked);

		// Three datasets were added but only two rows exist: the locked dataset is left out, so
		// row 1 is the unshared one.
		assertEquals(2, model.getRowCount());
		assertEquals(7L, model.getValueAt(0, ProjectColumn.idColumn.getIndex()));
		assertEquals(true, model.getValueAt(0, ProjectColumn.partageColumn.getIndex()));
		// without a share date there is no state to show
		assertNull(model.getValueAt(0, ProjectColumn.etatColumn.getIndex()));
		assertEquals("group", model.getValueAt(0, ProjectColumn.nameGroupColumn.getIndex()));
		// a dataset that was never shared shows nothing
		assertNull(model.getValueAt(1, ProjectColumn.idColumn.getIndex()));

		assertTrue(model.isCellEditable(0, ProjectColumn.selectedColumn.getIndex()));
		// Writing TRUE to the tick column of row 1 marks that row selected in the table's own
		// model.
		model.setValueAt(Boolean.TRUE, 1, ProjectColumn.selectedColumn.getIndex());
		assertTrue(table.getRowModel().getRow(1).isSelected());
		assertEquals(unshared, table.getDataset(1));
		assertTrue(model.removeItem(shared));
		assertEquals(1, model.getRowCount());
	}
}
