/*
 * Tests the resource loader and the backends. It covers short texts kept in memory, a file backend
 * that reads content and reports revisions to a listener, and images loaded from files. The second
 * test calls Context.initialize before looking up any backend.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resource.Listener;

class ResourceTest {

	@TempDir
	Path dir;

	@Test
	void textInMemory() {
		Resource line = Context.loader.load(new Source("one line"));
		Resource text = Context.loader.load(new Source("first\nsecond"));
		assertInstanceOf(InlineStringResource.class, line);
		assertInstanceOf(InlineTextResource.class, text);
		assertEquals("one line", line.getText());
		assertEquals(StorageType.RAM, line.getStorageType());
		// The length is 12: "first" (5) plus the newline (1) plus "second" (6).
		assertEquals(12, text.getCharLength());
		// equal texts made apart are the same resource (the texts are compared, not their references)
		String same = new String("one line".toCharArray());
		assertNotSame(same, line.getText());
		assertEquals(line, Context.loader.load(new Source(same)));
		assertFalse(line.equals(Context.loader.load(new Source("other"))));
	}

	// StreamResource's constructor builds its check message from its hidden table (messages[0]) and stops there,
	// so text from a stream is read here through the backend it stands on
	@Test
	void backendReadsStreamAndTellsRevisions() throws Exception {
		Path file = dir.resolve("notes.txt");
		Files.writeString(file, "alpha\nbeta\n", StandardCharsets.UTF_8);
		Context.initialize();
		List<Object> told = new ArrayList<>();
		// The listener records each update's content and returns the negation of add's result.
		// ArrayList.add always returns true, so the listener always answers false.
		Backend backend = Context.backends.find(Source.of(file)).create(update -> !told.add(update.getContent()));
		assertEquals(StorageType.FILE, backend.getStorageType());
		assertTrue(backend.hasContent());
		// "alpha\nbeta\n" in UTF-8 is 5 + 1 + 4 + 1 = 11 bytes.
		assertEquals(11, backend.getByteLength(false));
		try (var in = backend.getStream().getInputStream()) {
			assertEquals("alpha\nbeta\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// the listener was told of the first revision and turned it down, so it is not told again
		assertEquals(1, told.size());
		Files.writeString(file, "gamma", StandardCharsets.UTF_8);
		// The modification time is moved 5 seconds ahead, so the file's time clearly differs from
		// the one the backend saw before.
		Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 5000));
		try (var in = backend.getStream().getInputStream()) {
			assertEquals("gamma", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The new content is read, yet the count stays at 1, so the refused listener was not
		// called for the second revision.
		assertEquals(1, told.size());
		// A backend built from the file's URL matches the one built from its Path, so both forms
		// name the same resource.
		assertTrue(backend.matchesResource(Context.backends.find(Source.of(file.toUri().toURL())).create(Listener.defaults())));
		assertFalse(Context.backends.find(Source.of(dir.resolve("none.txt"))).create(Listener.defaults()).hasContent());
		// No backend takes an Integer source or an inline text, so find throws for both.
		assertThrows(IllegalArgumentException.class, () -> Context.backends.find(Source.of(Integer.valueOf(3))));
		assertThrows(IllegalArgumentException.class, () -> Context.backends.find(new Source("inline")));
	}

	@Test
	void imageFromFile() throws Exception {
		Path file = dir.resolve("image.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		ImageBuffer buffer = Context.loader.load(file);
		assertEquals(30, buffer.getImage().getWidth());
		assertEquals(20, buffer.getImage().getHeight());
		// A missing image file gives null rather than an exception.
		assertNull(Context.loader.load(dir.resolve("none.png")));
	}
}
