/*
 * Checks ExtensionFileFilter, a file chooser filter built either from ExtensionFilter types or
 * from a FilterGroup: it passes folders and any file whose extension is one of its types, in any
 * letter case.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {

	// a chooser filter over file types: folders and files of the types pass, in any case
	@Test
	void acceptsFoldersAndItsTypes(@TempDir Path dir) throws Exception {
		ExtensionFileFilter filter = new ExtensionFileFilter(null, new ExtensionFilter("msz"), new ExtensionFilter("vsz"));
		// With a null description, the description reads msz, the first type given.
		assertEquals("msz", filter.getDescription());
		// A folder passes whatever its name.
		assertTrue(filter.accept(Files.createDirectory(dir.resolve("sub")).toFile()));
		assertTrue(filter.accept(new File(dir.toFile(), "a.MSZ")));
		assertTrue(filter.accept(new File(dir.toFile(), "b.vsz")));
		assertFalse(filter.accept(new File(dir.toFile(), "c.txt")));
		// A file named just msz, with no extension, fails.
		assertFalse(filter.accept(new File(dir.toFile(), "msz")));
	}

	@Test
	void takesTheTypesOfAGroup(@TempDir Path dir) {
		// The filter takes its group's types: the vsz group passes x.vsz and refuses x.msz.
		ExtensionFileFilter filter = new ExtensionFileFilter(FilterGroup.VSZ, "Views");
		assertEquals(FilterGroup.VSZ, filter.getFilterGroup());
		assertTrue(filter.accept(new File(dir.toFile(), "x.vsz")));
		assertFalse(filter.accept(new File(dir.toFile(), "x.msz")));
	}
}
