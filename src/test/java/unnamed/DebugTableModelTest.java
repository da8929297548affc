/*
 * Runs DebugTableModel through a JTable to check its row count, its Boolean last column and which
 * cells can be edited.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class DebugTableModelTest
{
	@Test
	void editsTheLastColumnsThroughATableAndKeepsTheNamesReadOnly()
	{
		DebugTableModel model = new DebugTableModel(new DebugTableConfig(false));
		JTable table = new JTable(model);
		assertEquals(5, table.getRowCount());
		assertEquals(Boolean.class, model.getColumnClass(4));
		assertFalse(table.isCellEditable(0, 1));
		assertTrue(table.isCellEditable(0, 3));
		// The table passes the edit to its model, so the value written through the table at row 2,
		// column 3 reads back from the model.
		table.setValueAt(Integer.valueOf(42), 2, 3);
		assertEquals(42, model.getValueAt(2, 3));
	}
}
