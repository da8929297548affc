package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointCloudIndexerTest {

	// as the indexer's main does it: a list of two PTS files, indexed asynchronously into an empty folder. The run
	// stops at hidden format strings (createIndexDB STRINGS[35], runIndexing STRINGS[2]) after the octree head and
	// the source list are written
	@Test
	void indexesAListOfPointFiles(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.pts"), "3\n0 0 0 100 255 0 0\n4 2 1 -2048 0 255 0\n2 4 2 2047 0 0 255\n");
		Files.writeString(dir.resolve("b.pts"), "1\n1 1 1\n");
		Files.writeString(dir.resolve("cloud.txt"), "a.pts\nb.pts\n");
		IndexConfig config = new IndexConfig();
		config.inputPath = dir.resolve("cloud.txt");
		config.outputDirectory = dir.resolve("out");
		config.indexType = IndexType.LOCATORS;
		config.kernelRadius = 0.01f;
		config.samplesPerCube = 10;
		config.maxThreads = 64; // fewer than the spare processors stops at the hidden warning format STRINGS[4]
		config.startDate = new Date();
		List<String> log = new ArrayList<>();
		ProgressCallback progress = new ProgressCallback();

		new PointCloudIndexer(config).indexAsync(progress, line -> {
			synchronized (log) {
				log.add(line);
			}
		}).handle((e, t) -> null).get(60, TimeUnit.SECONDS);

		List<String> head = Files.readAllLines(dir.resolve("out/index.octree"));
		assertEquals("center 2.0 2.0 1.0", head.get(0));
		// the root cube: samples * radius * 2^levels around the centre, levels = ceil(log2(4 / 10 / 0.01)) = 6
		assertEquals(10 * 0.01f * 64 / 2, Double.parseDouble(head.get(1).split(" ")[1]), 1e-6);
		assertEquals(List.of(dir.resolve("a.pts").toString(), dir.resolve("b.pts").toString()),
				Files.readAllLines(dir.resolve("out/sources.txt")));
		assertEquals(List.of("a.pts", "b.pts"), progress.getFinished().stream().sorted().toList());
	}

	// the indexer's own main, given a point list and a new folder: the run fails at a hidden format string, and main
	// goes on past its wait for the run all the same (it then stops at its hidden closing prompt, STRINGS[37])
	@Test
	void mainGoesOnWhenTheRunFails(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.pts"), "1\n1 1 1\n");
		Files.writeString(dir.resolve("cloud.txt"), "a.pts\n");
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream((dir.resolve("cloud.txt") + "\n" + dir.resolve("out") + "\n").getBytes()));
		Thread main = new Thread(() -> PointCloudIndexer.main(new String[0]));
		try {
			main.start();
			main.join(30000);
		} finally {
			System.setIn(in);
		}
		assertTrue(!main.isAlive());
	}

	@Test
	void placesPointsInTheOctree(@TempDir Path dir) {
		IndexConfig config = new IndexConfig();
		config.outputDirectory = dir;
		config.maxDepth = 2;
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(8, 8, 8);
		Octree tree = new Octree(box, config);
		IndexNode leaf = tree.getRoot().locate(7, 1, 7, tree.getMaxDepth());
		assertEquals("r55", leaf.getKey());
		assertNull(tree.getRoot().locate(9, 1, 1, 2));
		assertTrue(((SourceFile) leaf).getSrcFile().toPath().startsWith(dir));
	}

	// a PTS file's lines; one intensity below 0 scales every intensity of the file from -2048..2047 to 0..255
	@Test
	void readsPtsLines(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("p.pts"), "2\n1 2 3 -2048\n4 5 6 10 1 2 3\n");
		IndexConfig config = new IndexConfig();
		config.flipY = true;
		List<IndexedPoint> points = new ArrayList<>();
		assertEquals(2, new PtsReader().read(dir.resolve("p.pts").toFile(), config, points::add));
		assertEquals(-2.0, points.get(0).y);
		assertEquals(0, points.get(0).intensity);
		assertEquals((10 + 2048) / 16, points.get(1).intensity);
		assertEquals(3, points.get(1).blue);
	}
}
