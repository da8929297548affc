/*
 * Drives ProjectSession through catalogue pages written to a temporary folder. loadFile or
 * loadFileAs reads the entries, and findItem looks one up by name and an optional project.
 * findOrCreateItem makes an entry from the preferences' input folder, and sortedItems and pageName
 * report on the result. Each test builds its own session, so no entries carry over.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the project catalogue as ProjectLauncher joins it: new ProjectSession(identifier, user), loaded, then findItem
class ProjectSessionTest {

	/**
	 * JUnit gives each test a new empty folder, so pages with the same file name in different
	 * tests don't clash.
	 */
	@TempDir
	Path dir;

	// a catalogue page: one element per entry, id and name attributes, then file name, author, status, priority,
	// category, note and user
	private File page(String name, String entryName, int priority) throws Exception {
		String id = "0f8fad5b-d9cb-469f-a165-70867728950e";
		Path file = dir.resolve(name);
		Files.writeString(file, "<catalogue><item id=\"" + id + "\" name=\"" + entryName + "\">"
				+ "<f>site.cfg</f><a>Ann</a><s>open</s><p>" + priority + "</p><c>survey</c><n>first</n><u>ann</u>"
				+ "</item></catalogue>");
		return file.toFile();
	}

	private WorkspaceFile project(String fileName) {
		return new WorkspaceFile(dir.resolve(fileName), new Properties(), Instant.now());
	}

	@Test
	void loadsAPageAndFindsItsItemByName() throws Exception {
		ProjectSession catalog = new ProjectSession("id-1", "ann");
		catalog.loadFile(page("a.xml", "Bridge North", 3));

		// Asked in lower case with no project, the lookup still finds the entry whose name has
		// capitals.
		ProjectEntry entry = catalog.findItem("bridge north", null);
		assertNotNull(entry);
		assertEquals("Bridge North", entry.getName());
		assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", entry.getId());
		assertEquals("Ann", entry.getAuthor());
		assertEquals(3, entry.getPriority());
		// The entry's tag is the absolute folder the page was read from, not the page file itself.
		assertEquals(dir.toAbsolutePath(), entry.getXmlTag());
		assertEquals("site.cfg", catalog.getFileName());
		assertNull(catalog.findItem("other", null));
	}

	@Test
	void findsAnItemOfAProjectWhateverTheCase() throws Exception {
		ProjectSession catalog = new ProjectSession("id-1", "ann");
		WorkspaceFile project = project("Dam.proj");
		catalog.loadFileAs(page("a.xml", "Bridge North", 1), project);

		ProjectEntry entry = catalog.findItem("Bridge North", project);
		assertNotNull(entry);
		assertSame(project, entry.getProject());
	}

	@Test
	void findsAnItemStoredWithoutProjectWhenAskedWithOne() throws Exception {
		ProjectSession catalog = new ProjectSession("id-1", "ann");
		catalog.loadFile(page("a.xml", "Bridge North", 1));

		// The entry was loaded with no project, and a lookup that names a project still finds it.
		ProjectEntry entry = catalog.findItem("Bridge North", project("Dam.proj"));
		assertNotNull(entry);
		assertEquals("Bridge North", entry.getName());
	}

	@Test
	void findOrCreateKeepsTheItemItMade() {
		Preferences prefs = new Preferences(dir);
		// The new entry takes its name from the last part of this folder path, here Harbour.
		prefs.setInputDir(dir.resolve("Harbour").toString());
		WorkspaceFile project = project("Dam.proj");
		ProjectSession catalog = new ProjectSession("id-1", "ann");

		ProjectEntry made = catalog.findOrCreateItem(prefs, project);
		assertEquals("Harbour", made.getName());
		// A second call finds the entry the first call made rather than adding another, so one
		// item is left.
		assertSame(made, catalog.findOrCreateItem(prefs, project));
		assertEquals(1, catalog.sortedItems().size());
	}

	@Test
	void aPageThatIsNoXmlAddsNothing() throws Exception {
		Path file = dir.resolve("broken.xml");
		Files.writeString(file, "not a page");
		ProjectSession catalog = new ProjectSession("id-1", "ann");
		// A file that isn't XML is read without an exception reaching the test, and it adds no
		// entries.
		catalog.loadFile(file.toFile());
		assertTrue(catalog.sortedItems().isEmpty());
	}

	@Test
	void sortsItemsByPriorityHighestFirst() throws Exception {
		ProjectSession catalog = new ProjectSession("id-1", "ann");
		catalog.loadFile(page("a.xml", "Low", 1));
		// The high-priority page is loaded second, so its coming first shows sorting by priority,
		// not by load order.
		catalog.loadFile(page("b.xml", "High", 9));
		assertEquals("High", catalog.sortedItems().get(0).getName());
	}

	@Test
	void givesEachArtifactItsOwnPage() {
		ProjectSession catalog = new ProjectSession("My Catalogue", "ann");
		// The space in the session's name becomes an underscore, and the project's file name
		// without .proj follows it, so two projects give two different pages.
		String first = catalog.pageName(project("Dam.proj"));
		String second = catalog.pageName(project("Weir.proj"));
		assertNotEquals(first, second);
		assertTrue(first.startsWith("My_CatalogueDam"));
		assertTrue(second.startsWith("My_CatalogueWeir"));
	}
}
