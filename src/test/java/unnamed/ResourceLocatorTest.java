/*
 * Checks that ResourceLocator finds class path resources under its static base path. Before each
 * test a small text file is written beside this test's compiled class, and it is removed
 * afterwards. The base path is saved first and restored afterwards, so the other tests see it
 * unchanged. Each lookup is compared with the file's own URL by path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceLocatorTest {

	/**
	 * The base path is static state, so the value in force before the test is kept here to be put
	 * back.
	 */
	private String savedBase;

	private Path resource;

	// a resource made here, in the class path folder of this test (package unnamed)
	@BeforeEach
	void makeResource() throws Exception {
		savedBase = ResourceLocator.getBasePath();
		// This is the folder holding the test's class file, so a file written there has the
		// resource name /unnamed/ResourceLocatorTest-data.txt.
		Path folder = Paths.get(ResourceLocatorTest.class.getResource("ResourceLocatorTest.class").toURI()).getParent();
		resource = Files.writeString(folder.resolve("ResourceLocatorTest-data.txt"), "x");
	}

	@AfterEach
	void restore() throws Exception {
		ResourceLocator.setBasePath(savedBase);
		Files.deleteIfExists(resource);
	}

	@Test
	void findsAResourceOnTheClassPathUnderTheBasePath() throws Exception {
		ResourceLocator.setBasePath("/unnamed/");
		URL expected = resource.toUri().toURL();

		// With the base path /unnamed/, three routes reach the same file: a bare name, a prefix
		// plus a rest, and a relative Path.
		assertEquals(expected.getPath(), ResourceLocator.findPrefixedResource("ResourceLocatorTest-data.txt").getPath());
		assertEquals(expected.getPath(), ResourceLocator.resolveUrl("ResourceLocatorTest-", "data.txt").getPath());
		assertEquals(expected.getPath(), ResourceLocator.pathToUrl(Paths.get("ResourceLocatorTest-data.txt")).getPath());
		// a full name: its leading '/' is dropped before the class loader looks
		assertNotNull(ResourceLocator.findResource("/unnamed/ResourceLocatorTest-data.txt"));
	}

	@Test
	void aMissingResourceGivesNull() {
		ResourceLocator.setBasePath("/unnamed/");
		// A name that is not found gives null, and so does a null name, instead of throwing.
		assertNull(ResourceLocator.findPrefixedResource("no-such-resource.txt"));
		assertNull(ResourceLocator.findPrefixedResource(null));
		assertNull(ResourceLocator.findResource(null));
	}
}
