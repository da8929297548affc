package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindow2Test
{
	/**
	 * The list import of the main window's tool bar, as MainWindow2.importFromFile runs it (its file
	 * chooser's filter has hidden extensions, so the engine is driven as it calls it): the entries of the
	 * list are queued by kind, imported kind by kind into one view, and the entries that fail are named.
	 */
	@Test
	void listEntriesAreImportedByKindAndFailuresNamed(@TempDir Path work) throws Exception
	{
		Path project = Files.writeString(work.resolve("site.proj"), "title=Site\n");
		Path folder = Files.createDirectory(work.resolve("photos"));
		Files.writeString(folder.resolve("img_7.jpg"), "x");
		Files.writeString(folder.resolve("img_8.jpg"), "x");
		Files.writeString(work.resolve("points.e57"), "x");
		Path list = Files.writeString(work.resolve("import.txt"),
			"# survey\nphotos\n\npoints.e57\nmissing.pdf\n" + project + "\n");

		Context context = new Context(Map.of(), project);
		ActionController controller = new ActionController(null, context);
		ElementType type = ElementType.TagElements;
		Attachment target = context.getDatasetFactory()
			.create(type.getTypeName(), type.getTypeId(), 0L, Defaults.buildFlags(type)).build();
		List<String> changes = new ArrayList<>();
		target.getDispatcher().addListener((change, source, undoable, item) -> changes.add(change.name()));

		List<FileEntry> entries = FileEntry.readEntries(list);
		Map<SortOrder, List<String>> queues = new HashMap<>();
		List<String> failed = new ArrayList<>();
		for (FileEntry entry : entries)
		{
			// Failed entries are named in list order.
			if (!controller.importEntry(entry, context, queues))
			{
				failed.add(entry.getName());
			}
		}
		int imported = 0;
		for (SortOrder kind : SortOrder.values())
		{
			// A kind with nothing queued hands null to importKind.
			imported += controller.importKind(kind, target, queues.get(kind));
		}
		// The caller fires the one structure change after all kinds are imported; the listener
		// must see only this one, so importKind fires no change on the target.
		target.getDispatcher().fire(Change.STRUCTURE_MODIFIED, target, false, null);

		assertEquals(4, entries.size());
		assertEquals(List.of("missing.pdf", project.toString()), failed);
		assertEquals(2, imported);
		// The folder's two images give two image pages, though the count of imported items is 2.
		assertEquals(2, controller.getSections().getPages(PageType.IMAGE).size());
		assertEquals(1, controller.getSections().getPages(PageType.POINT_CLOUD).size());
		Bundle root = controller.getTree().getRootBundle();
		assertEquals(2, root.getChildCount());
		assertEquals(List.of("STRUCTURE_MODIFIED"), changes);
	}

	// a list that cannot be read gives no entries, which importFromFile logs and leaves
	@Test
	void unreadableListGivesNoEntries(@TempDir Path work)
	{
		// A missing list gives an empty list rather than an exception.
		assertTrue(FileEntry.readEntries(work.resolve("none.txt")).isEmpty());
	}
}
