package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The binary header at the start of a scan container file. The file holds the header, then the packed data
 * sections of its records and images, then the XML content that describes them (from {@code prefix}, for
 * {@code contentLength} bytes). All numbers are little-endian.
 */
public class FileHeader {

	/** size of the header in bytes */
	public static final int SIZE = 48;

	/** the first bytes of every container file */
	static final byte[] SIGNATURE = "SCNCONT1".getBytes(StandardCharsets.US_ASCII);

	/** data sections hold one packet: each column's bytes in one piece */
	public static final int COLUMNS = 0;
	/** data sections hold a run of packets; a bit-packed column goes on from one packet into the next */
	public static final int PACKETS = 1;

	/** flag: keep the file as it was (name + ".bak") when its content is rewritten */
	public static final int KEEP_BACKUP = 1;

	public int version = 1;
	public int flags;
	/** how the data sections are laid out: COLUMNS or PACKETS */
	public int layout = COLUMNS;
	/** length of the whole file */
	public long fileLength;
	/** offset of the XML content: everything before it is kept when the content is rewritten */
	public long prefix;
	/** length of the XML content */
	public long contentLength;

	static FileHeader read(ByteBuffer buf) throws IOException {
		// The caller sets the byte order; the fields come out right only on a little-endian
		// buffer.
		byte[] signature = new byte[SIGNATURE.length];
		buf.get(signature);
		if (!Arrays.equals(signature, SIGNATURE)) {
			throw new IOException("Not a scan container file (bad signature)");
		}
		FileHeader header = new FileHeader();
		// Field order is the layout on disk: 8 signature bytes, four ints (version, flags, layout,
		// reserved) and three longs, 8 + 16 + 24 = 48 = SIZE. Read and write must change together.
		header.version = buf.getInt();
		header.flags = buf.getInt();
		header.layout = buf.getInt();
		buf.getInt(); // reserved
		header.fileLength = buf.getLong();
		header.prefix = buf.getLong();
		header.contentLength = buf.getLong();
		// The content can't start inside the header; its end against the file length is checked by
		// FileReader2.readXml, not here.
		if (header.prefix < SIZE || header.contentLength < 0) {
			throw new IOException("Bad scan container header: content at " + header.prefix + ", length " + header.contentLength);
		}
		return header;
	}

	void write(ByteBuffer buf) {
		buf.put(SIGNATURE);
		buf.putInt(version);
		buf.putInt(flags);
		buf.putInt(layout);
		// The reserved int is always written as 0 and skipped on read.
		buf.putInt(0);
		buf.putLong(fileLength);
		buf.putLong(prefix);
		buf.putLong(contentLength);
	}
}
