package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * The state of an indexing run into an index of type T: its config, the bounds of its root cube, its times, and what
 * its data file holds. The data file (written by {@link #write}) has a head ("IDXDATA1", mode, entry count, data
 * length), the entry table (per entry: node id, offset in the data, length) and the data, which the data writer
 * writes.
 */
public class IndexContext<T> {

	public static final int DATA_MODE = 1;
	/**
	 * 8 ASCII bytes at the start of every data file
	 */
	private static final byte[] MAGIC = "IDXDATA1".getBytes(StandardCharsets.US_ASCII);

	final Class<T> type;
	public IndexConfig config;
	public BoundingBox bounds;
	public int mode;
	public int entryCount;
	public ByteArrayOutputStream entryTable;
	public long dataLength;
	public LongSupplier dataWriter;
	private long startTime;
	private long beginTime;
	private long endTime;
	private byte[] head;

	public IndexContext(Class<T> type, IndexConfig config) {
		this.type = type;
		this.config = config;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** notes the time and makes the output folder */
	public void begin() {
		beginTime = System.currentTimeMillis();
		try {
			// a failure is only logged; writes into the folder fail later
			Files.createDirectories(config.outputDirectory);
		} catch (IOException e) {
			Log.log.error("Cannot make the output folder " + config.outputDirectory + ": " + e.getMessage());
		}
	}

	public void end() {
		endTime = System.currentTimeMillis();
	}

	/** the index file: the head, then the node list */
	public File getOutputFile() {
		// a null or empty name gives index.octree
		String base = config.name == null || config.name.isEmpty() ? "index" : config.name;
		return config.outputDirectory.resolve(base + ".octree").toFile();
	}

	/** makes the data file's head from the mode, entries and data length */
	public void prepare() throws IOException {
		// 24 bytes, big-endian: 8 magic, 4 mode, 4 entry count, 8 data length
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.write(MAGIC);
			out.writeInt(mode);
			out.writeInt(entryCount);
			out.writeLong(dataLength);
		}
		// the head is made once; set mode, entryCount and dataLength before this, or call it again
		// after changing them
		head = bytes.toByteArray();
	}

	/** writes the head, the entry table and the data; returns the bytes written */
	public long write(OutputStream out, LongConsumer progress) throws IOException {
		if (head == null) {
			// made only when prepare was not called, so an earlier head is kept even if the fields
			// changed since
			prepare();
		}
		out.write(head);
		long written = head.length;
		progress.accept(written);
		if (entryTable != null) {
			// writeTo leaves the table in place, so a second write repeats it
			entryTable.writeTo(out);
			written += entryTable.size();
			progress.accept(written);
		}
		if (dataWriter != null) {
			// the data writer must write to the same stream and return how many bytes it wrote, or
			// the count is wrong
			written += dataWriter.getAsLong();
			progress.accept(written);
		}
		// flushed, not closed: the caller owns the stream
		out.flush();
		return written;
	}

	/** writes the run's summary (name "index.properties" in the output folder) */
	public void save() {
		Properties p = new Properties();
		p.setProperty("type", type.getSimpleName());
		p.setProperty("start", String.valueOf(startTime));
		p.setProperty("begin", String.valueOf(beginTime));
		p.setProperty("end", String.valueOf(endTime));
		p.setProperty("entries", String.valueOf(entryCount));
		p.setProperty("dataLength", String.valueOf(dataLength));
		// centre and size are written only for valid bounds
		if (bounds != null && bounds.isValid()) {
			p.setProperty("center", bounds.getCenter().toString());
			p.setProperty("size", String.valueOf(bounds.getWidth()));
		}
		// times are milliseconds since the epoch; start is whatever setStartTime was given, 0 if
		// never called
		try (var out = Files.newBufferedWriter(config.outputDirectory.resolve("index.properties"), StandardCharsets.UTF_8)) {
			p.store(out, null);
		} catch (IOException e) {
			Log.log.error("Cannot write the index summary: " + e.getMessage());
		}
	}
}
