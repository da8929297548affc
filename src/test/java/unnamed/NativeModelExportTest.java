package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NativeModelExportTest {

	// the CAD SDK has no licence here: the conversion ends at its licence check, with no dataset
	@Test
	void exportModelStopsAtTheSdkLicenceCheck(@TempDir Path dir) throws Exception {
		Path cad = dir.resolve("pump.cad");
		Files.writeString(cad, "assembly Pump\n instance Body\n  part Body\n   point 0 0 0\n  end\n end\nend\n");
		AppContext context = new AppContext();

		Dataset result = NativeModelExport.exportModel(cad.toFile(), "MSZ", new ExportOptions(context, cad.toFile()));

		assertNull(result);
		assertFalse(NativeModelExport.checkLicense());
	}
}
