package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportOptionsTest {

	@TempDir
	Path dir;

	// a file imported as the import dialog and its worker run it: the item looked at (process), against the scope
	// ImportDialog2.startImport takes (the attachment of the model's whole tree), then imported (importFile)
	private static ExportOptions importFile(Context model, Path file) {
		// Each import gets a new AppContext of its own.
		ExportOptions item = new ExportOptions(new AppContext(), file.toFile());
		// The scope is set before process, as startImport sets it before the worker runs.
		item.setAttachment(model.getItems().getAll().getAttachment());
		// process runs first, then importFile, in the order the dialog's worker uses.
		item.process();
		item.importFile();
		return item;
	}

	// the model's datasets carry their attachment: an RVM model and a project XML go into the model's top dataset
	@Test
	void importedDatasetsGoIntoTheScopeOfTheModel() throws Exception {
		Context model = new Context(Map.of(), null);
		Dataset top = model.getItems().getAll();
		importFile(model, TreeMergerTest.plant(dir));
		// The RVM plant adds exactly one child under the model's top dataset.
		assertEquals(1, top.getChildren().size());
		// A project XML imports with no error into the same scope.
		assertEquals(0, importFile(model, Files.writeString(dir.resolve("site.xml"), "<project/>")).getErrorCount());
	}

	// a file that cannot be imported is one error, whether its format is unknown or its content unreadable
	@Test
	void aFailedImportCountsOneError() throws Exception {
		Context model = new Context(Map.of(), null);
		// An unknown extension and an unreadable RVM count the same: exactly one error each.
		assertEquals(1, importFile(model, Files.writeString(dir.resolve("notes.txt"), "x")).getErrorCount());
		assertEquals(1, importFile(model, Files.writeString(dir.resolve("broken.rvm"), "x")).getErrorCount());
	}
}
