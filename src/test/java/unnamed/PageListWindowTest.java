package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageListWindowTest
{
	/**
	 * The folder import of the main window's tool bar, as MainWindow2.processDirectory runs it behind the
	 * licence check: the context built as ProjectLauncher builds it, execute (whose main window stops at its
	 * hidden icon folder), then the import engine with the progress, then the pages window it opens.
	 */
	@Test
	void importedFolderIsListedByTypeInThePagesWindow(@TempDir Path work) throws Exception
	{
		// A project file with just a title line is enough to open the context.
		Path project = Files.writeString(work.resolve("site.proj"), "title=Site\n");
		Path folder = Files.createDirectory(work.resolve("survey"));
		// Scans 1, 2 and 4 leave a gap at 3, there is one document and one model, and the dot file
		// must not be listed.
		for (String name : new String[] { "scan_1.png", "scan_2.png", "scan_4.png", "plan.pdf", "model.obj", ".hidden.png" })
		{
			Files.writeString(folder.resolve(name), "x");
		}
		AppContext host = new AppContext();
		host.prepare();
		Map<String, String> arguments = new HashMap<>(Map.of("project", project.toString()));
		Context process = host.showContext(arguments, Preferences.getCurrent(), new ProjectSession("id", "user"));
		host.execute(Preferences.getCurrent(), process, arguments);

		Context context = Application.getContext();
		// Cache and history are cleared so that the final history check sees only this import.
		context.clearCache();
		context.clearHistory();
		ElementType type = ElementType.TagElements;
		Attachment target = context.getDatasetFactory()
			.create(type.getTypeName(), type.getTypeId(), 0L, Defaults.buildFlags(type)).build();
		ActionController controller = new ActionController(host, context);
		List<Float> progress = new ArrayList<>();
		// Each progress fraction the import reports is collected in order.
		assertTrue(controller.importFile(folder.toFile(), target, false, progress::add));
		// There are six reports, and the last is exactly 1.
		assertEquals(1f, progress.get(progress.size() - 1));
		assertEquals(6, progress.size());
		assertNotNull(controller.getTree());

		// A one-element array lets the lambda hand back the window built on the event thread.
		PageListWindow[] window = new PageListWindow[1];
		SwingUtilities.invokeAndWait(() ->
		{
			window[0] = new PageListWindow(null, controller);
			window[0].show();
		});
		Map<PageType, String> groups = new HashMap<>();
		collect(window[0].get().getContentPane(), groups);
		SwingUtilities.invokeAndWait(() -> window[0].get().dispose());

		// One prefix groups its pages, with runs of numbers joined: 1, 2 and 4 become "1-2, 4".
		// The dot file is not counted.
		assertEquals(Map.of(PageType.IMAGE, "3 pages; scan_: 1-2, 4", PageType.DOCUMENT, "1 page; plan: 1",
			PageType.MODEL, "1 page; model: 1"), groups);
		// The import records the folder's absolute path in the context history.
		assertTrue(context.getHistory().contains(folder.toAbsolutePath().toString()));
	}

	/**
	 * Walks the component tree depth first without going inside a PageGroupPanel. A later group of
	 * the same type replaces an earlier one in the map.
	 */
	private static void collect(Container parent, Map<PageType, String> groups)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof PageGroupPanel group)
			{
				groups.put(group.getType(), group.getContent());
			}
			else if (c instanceof Container child)
			{
				collect(child, groups);
			}
		}
	}

	// a folder that cannot be read is not imported: the tree stays empty, so the pages button stays off
	@Test
	void aMissingFolderIsNotImported(@TempDir Path work)
	{
		Context context = new Context(Map.of(), null);
		ActionController controller = new ActionController(null, context);
		File missing = work.resolve("gone").toFile();
		// A folder that does not exist makes importFile return false.
		assertTrue(!controller.importFile(missing, null, false, p -> { }));
		assertEquals(null, controller.getTree());
	}
}
