/*
 * Checks that BoolGrid writes its set cells as space-separated indices, parses them back, and ORs
 * another grid into itself.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BoolGridTest {

	// written indices read back, a single one too, and merged
	@Test
	void parsesWritesAndMerges() {
		BoolGrid grid = new BoolGrid(4);
		grid.setCell(1, 0, true);
		// Indices run row by row, y*width+x: with width 4, (1,0) is 1 and (3,1) is 1*4+3 = 7.
		grid.setCell(3, 1, true);
		assertEquals("1 7", grid.getSetIndices());
		BoolGrid back = BoolGrid.parse(grid.getSetIndices(), 4);
		assertEquals("1 7", back.getSetIndices());

		BoolGrid single = BoolGrid.parse("6", 4);
		assertTrue(single.getCell(2, 1));
		assertEquals("'6'", single.describe());
		assertEquals("", BoolGrid.parse("", 4).getSetIndices());

		// The OR changes only the receiver: single gains 1 and 7, while grid keeps cell (2,1),
		// index 6, clear.
		single.orWith(grid);
		assertEquals("1 6 7", single.getSetIndices());
		assertFalse(grid.getCell(2, 1));
	}
}
