/*
 * Exercises SceneLoader's number helpers and the way DerivedSeries unpacks fixed-width values that
 * run across two byte buffers. It also covers the FileReader2 and BackupStream round trip, which
 * replaces a container's XML content while its data block stays. The private pack helper writes
 * the test values lowest bit first, and DerivedSeries must read them back in the same order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the container's helpers, its bit unpacking and its content rewrite (SceneLoader.open stops at its hidden file
// suffix, strings[6], so a whole file is not read here)
class SceneLoaderTest {

	@Test
	void formatsFixedPlaces() {
		// The value is rounded to the places asked for, and trailing zeros are kept, as in 12.50.
		assertEquals("-3.142", SceneLoader.formatFixed(-3.14159, 3));
		assertEquals("1.00001", SceneLoader.formatFixed(1.00001, 5));
		assertEquals("12.50", SceneLoader.formatFixed(12.5, 2));
		// The range -2048 to 2047 spans 4096 values, and 2^12 = 4096.
		assertEquals(12, SceneLoader.floorLog2(-2048, 2047));
		// A string that is not a number gives 0.0 instead of throwing.
		assertEquals(0.0f, SceneLoader.parseFloatOrWarn("x", "f", false));
		assertEquals(-7, SceneLoader.parseIntOrWarn("-7", "f", false));
	}

	// 12-bit values packed in bytes go on from one packet into the next
	@Test
	void unpacksValuesAcrossPackets() {
		long[] values = { 1, 4095, 2048, 7, 300 };
		byte[] all = pack(values, 12); // 60 bits in 8 bytes
		ByteBuffer first = ByteBuffer.wrap(all, 0, 4).slice();
		ByteBuffer second = ByteBuffer.wrap(all, 4, 4).slice();
		// The first series is given a count of 8*4/12 = 2 whole values from the 32 bits of its
		// buffer, so 8 bits of the third value are left over.
		DerivedSeries a = new DerivedSeries(12, () -> first.get() & 0xFF, 8 * 4 / 12, 8, null, 0.0, 1.0);
		// The second series is handed the first, so the values run on across the packets. Its
		// count adds the first series' precision to its own 32 bits before dividing by 12. That
		// count must come to 3 for all five values to be read.
		DerivedSeries b = new DerivedSeries(12, () -> second.get() & 0xFF, (8 * 4 + a.precision) / 12, 8, a, 0.0, 1.0);
		List<Number> read = new ArrayList<>();
		while (a.hasNext()) {
			read.add(a.next());
		}
		while (b.hasNext()) {
			read.add(b.next());
		}
		assertArrayEquals(values, read.stream().mapToLong(Number::longValue).toArray());
		ByteBuffer one = ByteBuffer.wrap(pack(new long[] { 10 }, 12));
		// The raw value 10 with 0.5 and 0.25 reads as 0.5 + 10 * 0.25 = 3.0.
		DerivedSeries scaled = new DerivedSeries(12, () -> one.get() & 0xFF, 1, 8, null, 0.5, 0.25);
		assertEquals(3.0, scaled.next().doubleValue(), 1e-12);
	}

	// the camera writer's way of rewriting a container: the data stays, the content is replaced, the header follows
	@Test
	void rewritesContentAndHeader(@TempDir Path dir) throws Exception {
		File file = dir.resolve("scan.bin").toFile();
		byte[] data = { 9, 8, 7, 6 };
		byte[] xml = "<scan><a/></scan>".getBytes(StandardCharsets.UTF_8);
		FileHeader header = new FileHeader();
		// The data block follows the fixed-size header and the XML follows the data, so prefix is
		// the offset where the content starts.
		header.prefix = FileHeader.SIZE + data.length;
		header.contentLength = xml.length;
		header.fileLength = header.prefix + xml.length;
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Room for the header is reserved first, and writeHeader fills it once the lengths are
			// known.
			raf.setLength(FileHeader.SIZE);
			raf.seek(FileHeader.SIZE);
			raf.write(data);
			raf.write(xml);
		}
		FileReader2.writeHeader(file, header);

		FileHeader read = FileReader2.readHeader(file);
		assertEquals("scan", FileReader2.parseXml(FileReader2.readXml(file, read)).getDocumentElement().getTagName());
		byte[] newXml = "<scan><camera/></scan>".getBytes(StandardCharsets.UTF_8);
		// The stream is opened at the content offset, so the data block before it is left as it
		// was.
		try (BackupStream out = new BackupStream(file, read.prefix, read.flags)) {
			out.write(newXml);
		}
		read.contentLength = newXml.length;
		// The length is taken from the file after the write, because the new content is longer
		// than the old.
		read.fileLength = file.length();
		FileReader2.writeHeader(file, read);

		FileHeader again = FileReader2.readHeader(file);
		assertArrayEquals(newXml, FileReader2.readXml(file, again));
		assertArrayEquals(data, FileReader2.readBytes(file, FileHeader.SIZE, data.length));
		// No backup file is left beside the container once the stream has closed.
		assertFalse(Files.exists(dir.resolve("scan.bin.bak")));
	}

	/**
	 * For each set bit of each value, lowest first, the helper sets the next output bit, counting
	 * from bit 0 of byte 0. The byte count rounds up: 5 values of 12 bits make 60 bits, and (60 +
	 * 7) / 8 = 8 bytes.
	 */
	private static byte[] pack(long[] values, int bits) {
		byte[] out = new byte[(values.length * bits + 7) / 8];
		int pos = 0;
		for (long v : values) {
			for (int i = 0; i < bits; i++, pos++) {
				if ((v >> i & 1) != 0) {
					out[pos / 8] |= (byte) (1 << (pos % 8));
				}
			}
		}
		return out;
	}
}
