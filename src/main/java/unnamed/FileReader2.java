package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads and writes the parts of a scan container file: its header and its XML content.
 */
public final class FileReader2 {

	private FileReader2() {
	}

	public static FileHeader readHeader(File file) throws FileNotFoundException, IOException {
		// Checked first, so a short file fails with this message and not with an EOFException from
		// readFully.
		if (file.length() < FileHeader.SIZE) {
			throw new IOException("Not a scan container file (too short): " + file);
		}
		byte[] bytes = readBytes(file, 0, FileHeader.SIZE);
		return FileHeader.read(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
	}

	/** writes the header at the start of the file */
	public static void writeHeader(File file, FileHeader header) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(FileHeader.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.write(buf);
		// Mode "rw" creates a missing file and overwrites only the first SIZE bytes; the rest of
		// the file stays as it is.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(0);
			raf.write(buf.array());
		}
	}

	/** the XML content's bytes */
	public static byte[] readXml(File file, FileHeader header) throws IOException {
		// The content must end within the file: prefix 48 with length 100 needs a file of at least
		// 148 bytes.
		if (header.prefix + header.contentLength > file.length()) {
			throw new IOException("Scan container content lies past the end of the file: " + file);
		}
		return readBytes(file, header.prefix, (int) header.contentLength);
	}

	/** the XML content as a stream */
	public static InputStream openContent(File file, FileHeader header) throws IOException {
		return new ByteArrayInputStream(readXml(file, header));
	}

	/** the XML document in the bytes, or null when they hold none */
	public static Document parseXml(byte[] bytes) {
		return parse(new ByteArrayInputStream(bytes));
	}

	/** the XML document read from the stream (which is closed), or null when it holds none */
	public static Document parse(InputStream in) {
		// The stream is closed here in every case, also when parsing fails.
		try (InputStream stream = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references stay unexpanded and any DOCTYPE makes the parse fail, so a
			// document that declares one yields null.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(stream);
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			Log.log.error("Cannot read the scan container's content: " + ex.getMessage());
			Log.log.debug(Log.stackTrace(ex));
			return null;
		}
	}

	/** length bytes of the file from offset */
	static byte[] readBytes(File file, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(offset);
			// readFully throws EOFException when the file ends before length bytes.
			raf.readFully(bytes);
		}
		return bytes;
	}
}
