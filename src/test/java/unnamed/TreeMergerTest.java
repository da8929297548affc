/*
 * Tests TreeMerger on a small RVM file that the nested Rvm builder writes into a temporary folder.
 * process turns the file's groups into datasets below a given dataset. createResult runs the merge
 * job and keeps its tree and file. mergeNode copies flags from a backup tree onto the nodes with
 * the same names. plant writes the file, and options wraps it with the dataset the import goes
 * below.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeMergerTest {

	// an RVM file: each chunk its four letters as words, the next chunk's offset, one more word, then its data
	private static final class Rvm {
		/**
		 * Holds every chunk written so far, so its size is the offset where the next chunk starts.
		 */
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Rvm chunk(String id, byte[] data) {
			// The 24 header bytes are four ints for the id's four characters, one int for the next
			// chunk's offset and one for the extra word; ByteBuffer writes them big-endian by
			// default.
			ByteBuffer b = ByteBuffer.allocate(24 + data.length);
			for (char c : id.toCharArray()) {
				b.putInt(c);
			}
			// The next offset is where this chunk ends. For example, HEAD with 4 data bytes
			// written at offset 0 gives 28, which is where MODL begins.
			b.putInt(out.size() + 24 + data.length).putInt(1).put(data);
			out.writeBytes(b.array());
			return this;
		}

		Rvm group(String name, int material) {
			byte[] text = name.getBytes(StandardCharsets.UTF_8);
			// Reserves at least one zero byte after the name. "SITE" has 4 bytes, so it takes 2
			// words (8 bytes, the last four zero); "PIPE-1" has 6 bytes and also takes 2 words.
			int words = text.length / 4 + 1;
			ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 * words + 12 + 4);
			// Arrays.copyOf pads the name with zeros up to the whole words counted above.
			b.putInt(2).putInt(words).put(Arrays.copyOf(text, 4 * words)).putFloat(0).putFloat(0).putFloat(0).putInt(material);
			return chunk("CNTB", b.array());
		}

		Rvm end() {
			return chunk("CNTE", new byte[4]);
		}
	}

	static Path plant(Path dir) throws Exception {
		Rvm rvm = new Rvm().chunk("HEAD", new byte[4]).chunk("MODL", new byte[4]);
		// The call order sets the nesting, since each end closes the latest open group. PIPE-1
		// (holding the PRIM) and PIPE-2 both sit inside SITE, and the last end closes SITE.
		rvm.group("SITE", 1).group("PIPE-1", 2).chunk("PRIM", new byte[8]).end().group("PIPE-2", 3).end().end();
		rvm.chunk("END:", new byte[4]);
		Path file = dir.resolve("plant.rvm");
		Files.write(file, rvm.out.toByteArray());
		return file;
	}

	private static ExportOptions options(Path file, Dataset top) {
		ExportOptions options = new ExportOptions(new AppContext(), file.toFile());
		options.setAttachment(new Attachment(null, null, top));
		return options;
	}

	// an RVM model imported as the import worker does: one dataset per group, below the part's dataset
	@Test
	void processLoadsTheGroupsOfTheModelAsDatasets(@TempDir Path dir) throws Exception {
		Dataset top = new Dataset("model", null, null);

		Dataset dataset = TreeMerger.process(options(plant(dir), top));

		assertNotNull(dataset);
		assertSame(top, dataset.getParent());
		List<String> paths = new ArrayList<>();
		// The expected list puts the file's own dataset first, then the groups in the order they
		// appear in the file.
		dataset.visitDatasets(d -> paths.add(d.getLocation().relativeTo(top.getLocation())));
		assertEquals(List.of("plant", "plant/SITE", "plant/SITE/PIPE-1", "plant/SITE/PIPE-2"), paths);
		assertEquals(FormatType.RVM.name(), dataset.getModelInfo().format);
	}

	// the merged tree is taken once the merge job has ended, not before
	@Test
	void createResultKeepsTheTreeTheMergeJobMade(@TempDir Path dir) throws Exception {
		TreeMerger merger = new TreeMerger(options(plant(dir), new Dataset("model", null, null)));

		assertNotNull(merger.createResult());

		assertTrue(merger.isFinished());
		assertNotNull(merger.getResultRoot());
		assertEquals("SITE", merger.getResultRoot().getChild(0).getName());
		assertEquals(dir.resolve("plant.rvm").toFile(), merger.getResultFile());
	}

	// a backup that cannot be read leaves the options on the model and the merge job still runs
	@Test
	void createResultRunsTheMergeWhenTheBackupHasNoTree(@TempDir Path dir) throws Exception {
		ExportOptions options = options(plant(dir), new Dataset("model", null, null));
		// An empty file with the backup's extension next to the model: the backup exists but
		// yields no tree.
		Files.createFile(dir.resolve("plant" + ReportWriter.sectionNamerAd.getExtension()));
		TreeMerger merger = new TreeMerger(options);

		assertNotNull(merger.createResult());

		// The options still name the RVM file after the merge job has run.
		assertEquals(dir.resolve("plant.rvm").toFile(), options.getFile());
		assertTrue(merger.isFinished());
	}

	private static Session node(String name, int flags, Session... children) {
		Session s = new Session();
		s.setName(name);
		s.setFlags(new Session.Flags(flags));
		for (Session c : children) {
			s.addChild(c);
		}
		return s;
	}

	// the flags of the backup's nodes go to the model's nodes of the same names, all the way down
	@Test
	void mergeNodeTakesTheFlagsOfTheNodesOfTheSameName(@TempDir Path dir) throws Exception {
		TreeMerger merger = new TreeMerger(options(plant(dir), new Dataset("model", null, null)));
		Session model = node("SITE", 1, node("PIPE-1", 2), node("PIPE-2", 3));
		// The backup lists its children in reverse order, so the flags must be matched by name,
		// not by position.
		Session backup = node("SITE", 10, node("PIPE-2", 30), node("PIPE-1", 20));

		assertTrue(merger.mergeNode(model, backup));

		assertEquals(10, model.getFlags().getBits());
		assertEquals(20, model.getChild(0).getFlags().getBits());
		assertEquals(30, model.getChild(1).getFlags().getBits());
		// Roots with different names are not merged, and mergeNode reports this by returning
		// false.
		assertFalse(merger.mergeNode(node("A", 1), node("B", 2)));
	}
}
