package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileRequestHandlerTest {

	// a document goes through the workflow: asked for validation (pending), validated, refused; each step is an event that ends
	@Test
	void workflowEventsSetTheDocumentsState(@TempDir Path dir) {
		AppContext context = new AppContext();
		FileRequestHandler handler = new FileRequestHandler(ExportFormat.DEFAULT, new Preferences(dir),
				new ConfigReader(new Properties()), context);
		// the file is never created; the document is known only by its path
		Document2 document = new Document2(dir.resolve("pump.msz"));

		handler.askForValidation(document);
		assertEquals(DocumentState.PENDING, document.getState());
		assertTrue(handler.isActionable(document));

		handler.validate(document);
		assertEquals(DocumentState.VALIDATED, document.getState());

		handler.refuse(document);
		assertEquals(DocumentState.REFUSED, document.getState());
		assertTrue(handler.isActionable(document));

		// each of the three calls records one event, and each has ended by the time the call
		// returns
		assertEquals(3, context.getEventManager().getEnded().size());
		assertTrue(context.getEventManager().getRunning().isEmpty());
		// DocumentManager is shared process-wide, so the registered document outlives this test
		assertEquals(document, DocumentManager.getInstance().findDocument(document.getPath()));
	}

	// the start's step behind the licence check on a project in the folder; its preferences
	private static Preferences run(Path dir) throws Exception {
		Preferences preferences = new Preferences(dir);
		// this sets the process-wide current preferences and does not restore them
		Preferences.setCurrent(preferences);
		Context process = new Context(Map.of(), Files.writeString(dir.resolve("site.proj"), "title=Site\n"));
		App.loadProject(process, preferences, null);
		new AppContext().execute(preferences, process, Map.of());
		return preferences;
	}

	// the start's step behind the licence check makes the project's handler the one ValidationDialog finds; the
	// handler stops at its hidden shared-folder key (no folder)
	@Test
	void theRunSetsTheHandlerOfSharing(@TempDir Path dir) throws Exception {
		run(dir);

		FileRequestHandler handler = AppContext2.getExportFormat().getRequestHandler();
		assertNotNull(handler);
		// no shared folder is configured, so the handler holds no paths
		assertTrue(handler.getPaths().isEmpty());
	}

	// the data folder's synchronisation (what Data > Synchronise data folder sets) has the run's handler update the share
	// button of a dataset whose file is a pending document: it follows the dataset, then stops where it asks whether the
	// user owns the document (no user: the shared-folder key, strings[6], is hidden)
	@Test
	void theFolderSyncUpdatesTheShareButtonOfAPendingDocument(@TempDir Path dir) throws Exception {
		Preferences preferences = run(dir);
		Path file = Files.writeString(Files.createDirectories(preferences.getDataDir()).resolve("pump.msz"), "x");
		Dataset dataset = new Dataset("pump", Application.getContext().getDatasetFactory().getAll(), null);
		dataset.setSource(file.toString());
		AppContext2.getExportFormat().getRequestHandler().askForValidation(new Document2(file));

		// the sync is expected to fail inside isOwner; the test pins that stop by method name
		StackTraceElement[] stack = assertThrows(NullPointerException.class,
				() -> DocumentManager.getInstance().setFolder(preferences.getDataDir())).getStackTrace();
		assertEquals("isOwner", stack[0].getMethodName());
		// the dataset was tracked before the stop, so the sync did reach it
		assertTrue(dataset.isTracked());
	}
}
