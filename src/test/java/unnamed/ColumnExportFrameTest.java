package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnExportFrameTest {

	// the licence columns main passes (upper-cased) must all be licence labels: an unknown one is refused,
	// naming it, before any row of the matrix is written
	@Test
	void refusesAnUnknownLicenceColumn(@TempDir Path dir) throws Exception {
		Path csv = dir.resolve("matrix.csv");
		// One known label and one unknown, so the refusal can only come from the second.
		ArrayList<String> columns = new ArrayList<>(List.of(LicenseStatus.EXPERT.getLabel(), "NOSUCH"));

		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> ColumnExportFrame.exportColumns(csv.toString(), columns));

		assertTrue(refused.getMessage().startsWith("NOSUCH"), refused.getMessage());
		// Files.size would throw on a missing file, so the export creates the file and writes
		// nothing to it before refusing.
		assertEquals(0, Files.size(csv));
	}
}
