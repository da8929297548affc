/*
 * Loads a scene file and streams its samples. open checks the path, builds a loader, reads the
 * binary header and then the embedded XML, which fills the volume record, the bounding transform,
 * the named sprite series and the image entries. readSamples, forEachSample and forEachBlock then
 * read rows from the same file through RowScanner using the header's layout, so the header must be
 * loaded before any of them runs. A static string table supplies log texts, tag names, file
 * suffixes and format patterns across the class. main uses all of this to time sampling and to
 * export text and images.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SceneLoader {

	static int bufferSize = 1000;
	
	public static boolean verbose = false;
	/**
	 * Fixed little-endian byte order kept as a class constant; nothing in this class reads it.
	 */
	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	/**
	 * Taken from the string table, so it depends on the static initializer having run, which Java
	 * guarantees before any instance exists.
	 */
	public String label = strings[68];
	File file = null;
	FileHeader header;

	/**
	 * Adds up the timeStamp of every loaded series. It returns -1 rather than 0 when no series was
	 * loaded, so callers can tell "nothing loaded" from an empty total.
	 */
	public long getTotalSize() {
		if (series != null && series.size() > 0) {
			long size = 0;
			for (SpriteAnimation s : series.values()) {
				size += s.timeStamp;
			}
			return size;
		}
		return -1;
	}

	/**
	 * Returns 0 when parsing fails, which looks the same as a parsed "0". The warning is a table
	 * prefix plus the bad text, and the prefix also names the file when a non-empty file name is
	 * given.
	 */
	public static float parseFloatOrWarn(String str, String file, boolean warn) {
		try {
			return Float.parseFloat(str);
		}
		catch (NumberFormatException ex) {
			if (warn) {
				String str0 = "";
				if (str != null) {
					StringBuilder sb = new StringBuilder(strings[8]);
					sb.append(str);
					sb.append("");
					str0 = sb.toString();
				}
				if (file == null || file.equals("")) {
					Log.log.warn((new StringBuilder(strings[66]).append(str0)).toString());
				}
				else {
					Log.log.warn((new StringBuilder(strings[38]).append(file)).append(str0).toString());
				}
			}
		}
		return 0;
	}
	
	public static double parseDoubleOrWarn(String str, String file, boolean warn) {
		try {
			return Double.parseDouble(str);
		}
		catch (NumberFormatException ex) {
			if (warn) {
				String str0 = "";
				if (str != null) {
					StringBuilder sb = new StringBuilder(strings[49]);
					sb.append(str);
					sb.append("");
					str0 = sb.toString();
				}
				if (file == null || file.equals("")) {
					Log.log.warn((new StringBuilder(strings[21]).append(str0)).toString());
				}
				else {
					Log.log.warn((new StringBuilder(strings[23]).append(file)).append(str0).toString());
				}
			}
		}
		return 0;
	}
	
	/**
	 * Works like parseFloatOrWarn but with its own prefixes. Integer.parseInt reports a null input
	 * as NumberFormatException, so a null here also ends in the catch and returns 0.
	 */
	public static int parseIntOrWarn(String str, String file, boolean warn) {
		try {
			return Integer.parseInt(str);
		}
		catch (NumberFormatException ex) {
			if (warn) {
				String str0 = "";
				if (str != null) {
					StringBuilder sb = new StringBuilder(strings[8]);
					sb.append(str);
					sb.append("");
					str0 = sb.toString();
				}
				if (file == null || file.equals("")) {
					Log.log.warn((new StringBuilder(strings[43]).append(str0)).toString());
				}
				else {
					Log.log.warn((new StringBuilder(strings[16]).append(file)).append(str0).toString());
				}
			}
		}
		return 0;
	}
	
	public static long parseLongOrWarn(String str, String file, boolean warn) {
		try {
			return Long.parseLong(str);
		}
		catch (NumberFormatException ex) {
			if (warn) {
				String str0 = "";
				if (str != null) {
					StringBuilder sb = new StringBuilder(strings[8]);
					sb.append(str);
					sb.append("");
					str0 = sb.toString();
				}
				if (file == null || file.equals("")) {
					Log.log.warn((new StringBuilder(strings[10]).append(str0)).toString());
				}
				else {
					Log.log.warn((new StringBuilder(strings[26]).append(file)).append(str0).toString());
				}
			}
		}
		return 0;
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Volume records keyed by name. loadXml stores at most one entry, under a fixed key from the
	 * string table.
	 */
	private Map<String, Record> volumes = new TreeMap<>();
	/**
	 * A TreeMap, so getSeriesCollection iterates in key order rather than document order.
	 * firstSeries keeps the one that came first in the document.
	 */
	private Map<String, SpriteAnimation> series = new TreeMap<>();
	private SpriteAnimation firstSeries;
	private List<ImageEntry> images;
	private BoundingBox transform;

	private static String key;
	private static final String[] strings;

	// Decodes the string table.
	static {
		// The table has 71 slots, and strings[70] is the highest index used in this class.
		String[] decoded = new String[71];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setKey("");
		int chunkLength = 18;
		int index = -1;
		int mask = 17;
		boolean lastBlock = false;
		// Each pass takes chunkLength characters after the current index and XORs each one with
		// mask ^ salt, where salt cycles through seven constants by position mod 7. The result is
		// interned into the next slot. The character right after a chunk gives the next chunk's
		// length.
		while (packedLength > 0) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
				case 0:
					salt = 69;
					break;
				case 1:
					salt = 1;
					break;
				case 2:
					salt = 25;
					break;
				case 3:
					salt = 50;
					break;
				case 4:
					salt = 88;
					break;
				case 5:
					salt = 127;
					break;
				default:
					salt = 96;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// When the first packed text is used up, the loop restarts once on a second block with
			// its own starting length and mask. lastBlock makes the end of that second block break
			// the loop.
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 22;
			index = -1;
			mask = 32;
			lastBlock = true;
		}
		strings = decoded;
	}

	public Collection<SpriteAnimation> getSeriesCollection() {
		return series.values();
	}

	/**
	 * An unknown name falls back to the first series read from the XML, which is null if none was
	 * read.
	 */
	public SpriteAnimation getSeries(String name) {
		if (series.containsKey(name)) {
			return series.get(name);
		}
		return firstSeries;
	}
	
	/**
	 * Private, so instances only come from open, which also runs readHeader and loadXml in the
	 * required order.
	 */
	private SceneLoader (File file) {
		this.setFile(file);
	}

	/**
	 * Sets the low `bit` bits. For example, bit 3 gives 0b111 = 7, and bit 0 gives 0.
	 */
	private static long bitMask(int bit) {
		long mask = 0;
		for (int i = 0; i < bit; i++) {
			mask = mask | (1 << i);
		}
		return mask;
	}
	
	private void readHeader() throws FileNotFoundException, IOException {
		header = FileReader2.readHeader(getFile());
	}

	/**
	 * Needs header to be set already, because FileReader2.readXml takes it to find the XML bytes.
	 * Fills volumes, transform, series, firstSeries and images, and returns the XML text.
	 */
	private String loadXml(boolean save) throws FileNotFoundException, IOException {
		byte[] bytes = FileReader2.readXml(getFile(), header);
		// When save is set, a text copy is written beside the source file, named after its base
		// name plus a suffix from the table. Failures here are only logged at debug level, so
		// loading goes on.
		if (save) {
			String str = new String(bytes);
			String name = FilenameUtils.getBaseName(file.getName());
			String filename = name + strings[67];
			File f = file.toPath().getParent().resolve(filename).toFile();
			try {
				if (!f.exists()) {
					f.createNewFile();
				}

			}
			catch (IOException ex) {
				Log.log.debug(Log.stackTrace(ex));
			}
			try (PrintWriter out = new PrintWriter(f)) {
				out.println(str);
			}
			catch (FileNotFoundException ex) {
				Log.log.debug(Log.stackTrace(ex));
			}
		}
		Document doc = FileReader2.parseXml(bytes);
		// A parse that yields no document stops loading here, leaving series and images empty.
		if (doc == null) {
			return null;
		}
		doc.getDocumentElement().normalize();
		Element docEl = doc.getDocumentElement();

		Node node;
		NodeList nodes;
		Element dataEl = (Element) docEl.getElementsByTagName(strings[59]).item(0);
		try {
			Element volumesEl = (Element) dataEl.getElementsByTagName(strings[45]).item(0);
			if (volumesEl != null) {
				Element el0 = (Element) volumesEl.getElementsByTagName(strings[40]).item(0);
				Element el = (Element) el0.getElementsByTagName(strings[28]).item(0);
				Record v = new Record(this, el);
				volumes.put(strings[62], v);
			}
			
			Element transformEl = (Element) dataEl.getElementsByTagName(strings[53]).item(0);
			if (transformEl != null) {
				// The transform is built only when its element exists. Otherwise the field stays
				// null and getTransform returns an empty box.
				transform = new BoundingBox();
				double rx = 0, ry = 0, rz = 0, sx = 0, sy = 0, sz = 0;
				nodes = transformEl.getChildNodes();
				for (int i =0; i < nodes.getLength(); i++) {
					node = nodes.item(i);
					if (node instanceof Element) {
						SampleSeries t = new SampleSeries((Element) node);
						String nodeName = node.getNodeName();
						if (nodeName.equals(strings[1])) {
							rx = t.getValue().doubleValue();
						}
						else if (nodeName.equals(strings[54])) {
							ry = t.getValue().doubleValue();
						}
						else if (nodeName.equals(strings[35])) {
							rz = t.getValue().doubleValue();
						}
						else if (nodeName.equals(strings[56])) {
							sx = t.getValue().doubleValue();
						}
						else if (nodeName.equals(strings[13])) {
							sy = t.getValue().doubleValue();
						}
						else if (nodeName.equals(strings[44])) {
							sz = t.getValue().doubleValue();
						}
					}
				}
				// Two points are added to the box: the first three named child values and the
				// second three. Any name that is not found stays 0, so the origin can end up
				// inside the box.
				transform.include(rx, ry, rz);
				transform.include(sx, sy, sz);
			}

			nodes = dataEl.getElementsByTagName(strings[19]);
			for (int i =0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node instanceof Element) {
					Element seriesEl = (Element) node;
					String tag = "";
					NodeList children = seriesEl.getElementsByTagName(strings[39]);
					if (children != null && children.getLength() > 0) {
						tag = children.item(0).getTextContent();
						while (tag.startsWith("")) {
							tag = tag.substring(1);
						}
						while (tag.length() < 3) {
							tag = "" + tag;
						}
					}
					String name = FilenameUtils.getBaseName(file.getName());
					children = seriesEl.getElementsByTagName(strings[47]);
					if (children != null && children.getLength() > 0) {
						name = children.item(0).getTextContent();
						// Names are made unique only when the document has more than one series
						// element; a single series keeps its name as read.
						if (nodes.getLength() > 1) {
							if (verbose && !tag.equals("")) {
								name += ("" + tag);
							}
							// make the name unique among the series already read
							int m = 0;
							// For example, if "walk" is already taken, the candidates go "walk" +
							// separator + "1", then "2", and so on, until one is free. This keeps
							// a later series from overwriting an earlier one in the map.
							String name1 = name;
							while (series.containsKey(name1)) {
								m++;
								name1 = name + strings[65] + m;
							}
							name = name1;
						}
					}

					// A series element without this child is skipped entirely, so the series map
					// can hold fewer entries than there are series elements.
					children = seriesEl.getElementsByTagName(strings[11]);
					if (children != null && children.getLength() > 0) {
						SpriteAnimation t = new SpriteAnimation(this, (Element) children.item(0), seriesEl, name, tag);
						series.put(name, t);
						// Only the first series actually stored becomes the default, and later
						// ones never replace it.
						if (firstSeries == null) {
							firstSeries = t;
						}
					}
				}
			}
		}
		catch (IOException ex) {
			Log.log.debug(Log.stackTrace(ex));
		}

		// Image entries are read even if the block above caught an IOException, because that catch
		// only covers the data section.
		Element imagesEl = (Element) docEl.getElementsByTagName(strings[5]).item(0);
		if (imagesEl != null) {
			NodeList imageEls = imagesEl.getElementsByTagName(strings[32]);
			Log.log.info((new StringBuilder(strings[0]).append(imageEls.getLength())).toString());
			images = new ArrayList<>(imageEls.getLength());
			for (int i = 0; i < imageEls.getLength(); i++) {
				node = imageEls.item(i);
				ImageEntry entry = new ImageEntry(this, node);
				images.add(entry);
			}
		}
		return new String(bytes);
	}

	/**
	 * A negative count, or one above v.timeStamp, is clamped to v.timeStamp. For example, -1 with
	 * timeStamp 200 reads 200 samples. Unlike forEachSample, it does not check hasNext.
	 */
	public Sample[] readSamples(Record v, int numSamples) throws IOException {
		if (numSamples < 0 || numSamples > v.timeStamp) {
			numSamples = (int) v.timeStamp;
		}
		Sample[] samples = new Sample[numSamples];
		RowScanner scanner = new RowScanner(this.getFile(), v, this.header.layout);
		for (int i = 0; i < numSamples; i++) {
			samples[i] = scanner.next();
		}
		return samples;
	}

	/**
	 * Hands samples one at a time to the consumer and stops early if the scanner runs out. The
	 * return value is the scanner's own count of samples read, which can be lower than requested.
	 */
	public long forEachSample(Record v, Consumer<Sample> consumer, long numSamples) throws IOException, Exception {
		if (numSamples < 0 || numSamples > v.timeStamp) {
			numSamples = (int) v.timeStamp;
		}
		RowScanner scanner = new RowScanner(this.getFile(), v, this.header.layout);
		for (int i = 0; i < numSamples && scanner.hasNext(); i++) {
			consumer.accept(scanner.next());
		}
		return scanner.samplesRead;
	}

	/**
	 * Reads in blocks of at most size rows. With 2500 samples and size 1000 it reads 1000, then
	 * 1000, then min(1000, 500) = 500, after which the remaining count is -500 and the loop ends.
	 */
	public long forEachBlock(Record v, Consumer<Row> consumer, int size, long numSamples) throws IOException, Exception {
		if (numSamples < 0 || numSamples > v.timeStamp) {
			numSamples = (int) v.timeStamp;
		}
		RowScanner scanner = new RowScanner(this.getFile(), v, this.header.layout);
		Row row;
		// A do-while, so at least one read and one consumer call happen, even when the requested
		// count is 0.
		do {
			row = scanner.read((int) Math.min(size, numSamples));
			consumer.accept(row);
			numSamples -= size;
		}
		while (numSamples > 0 && scanner.hasNext());
		return scanner.samplesRead;
	}

	/**
	 * Writes the series grid size, offset and transform rows, each formatted with a pattern from
	 * the string table. The same matrix rows are written twice, with two different patterns.
	 */
	private void writeSeriesInfo(PrintWriter writer, SpriteAnimation series) {
		writer.println(String.format(strings[33], series.getColumns()).replace("", ""));
		writer.println(String.format(strings[42], series.getRows()).replace("", ""));
		writer.println(String.format(strings[4], series.offset.x, series.offset.y, series.offset.z).replace("", ""));
		writer.println(String.format(strings[17], series.transform.m00, series.transform.m01, series.transform.m02).replace("", ""));
		writer.println(String.format(strings[17], series.transform.m10, series.transform.m11, series.transform.m12).replace("", ""));
		writer.println(String.format(strings[17], series.transform.m20, series.transform.m21, series.transform.m22).replace("", ""));
		writer.println(String.format(strings[55], series.transform.m00, series.transform.m01, series.transform.m02).replace("", ""));
		writer.println(String.format(strings[64], series.transform.m10, series.transform.m11, series.transform.m12).replace("", ""));
		writer.println(String.format(strings[64], series.transform.m20, series.transform.m21, series.transform.m22).replace("", ""));
		writer.println(String.format(strings[18], series.offset.x, series.offset.y, series.offset.z).replace("", ""));	
	}

	public static SceneLoader open(Path path, boolean save) {
			return open(path.toFile(), save);
	}

	/**
	 * Throws IllegalArgumentException for a null file, a missing file, or a path whose lower-cased
	 * text lacks the expected suffix. An IOException during loading is logged, and the method
	 * returns null instead of throwing.
	 */
	public static SceneLoader open(File file, boolean save) {
		if (file == null) {
			throw new IllegalArgumentException(strings[30]);
		}
		
		if (!file.exists()) {
			throw new IllegalArgumentException(strings[14]);
		}

		if (!file.toString().toLowerCase().endsWith(strings[6])) {
			throw new IllegalArgumentException(strings[36]);
		}

		Log.log.info((new StringBuilder(strings[57])).append(file.getAbsolutePath()).toString());
		try {
			SceneLoader loader = new SceneLoader(file);
			// The header must be read before loadXml, because loadXml passes it to FileReader2.
			loader.readHeader();
			loader.loadXml(save);
			return loader;
		}
		catch (IOException ex) {
			Log.log.error(strings[24]);
			Log.log.error(Log.stackTrace(ex));
			return null;
		}
	}

	/**
	 * A fixed-path driver. It prints 50 samples, times sample and block iteration, then exports
	 * either series data or the embedded images.
	 */
	public static void main(String[] args) {
		Path path = Paths.get(strings[27]);
		SceneLoader loader = SceneLoader.open(path, true);
		try {
			System.out.println(strings[41]);
			Sample[] samples = loader.readSamples(loader.getDefaultSeries(), 50);
			for (Sample sample : samples) {
				System.out.println(sample);
			}
		}
		catch (IOException ex) {
			Log.log.error(strings[69]);
			Log.log.error(Log.stackTrace(ex));
			exitWithMessage(strings[2]);
		}
		catch (NullPointerException ex) {
			System.out.println(strings[3]);
		}
		try {
			long t0 = 0;
			int repeat = 10;
			int test = 125376;
			long[] times = new long[repeat];
			AtomicLong count = new AtomicLong();
			SpriteAnimation track = loader.getDefaultSeries();
			if (track.hasName(strings[50])) {
				// Both consumers count rows whose named value is exactly 0. The shared AtomicLong
				// is read and reset with getAndSet(0) after each timing run, so each printed count
				// belongs to one method and block size.
				Consumer<Sample> cs = (Sample t) -> {
					if (t.getValue(strings[25]).doubleValue() == 0) {
						count.incrementAndGet();
					}
				};
				Consumer<Row> cb = (Row t) -> {
					for (int i = 0; i < t.length; i++) {
						if (t.getValue(i, strings[25]).doubleValue() == 0) {
							count.incrementAndGet();
						}
					}
				};
				// Each of the 10 repeats reads the same 125376 samples, and times[i] holds
				// milliseconds. The block runs below reuse the array with block sizes 10, 100 and
				// 1000.
				for (int i = 0; i < times.length; i++) {
					t0 = System.currentTimeMillis();
					loader.forEachSample(track, cs, test);
					times[i] = System.currentTimeMillis() - t0;
				}
				printStats(strings[9], repeat, test, times);
				System.out.println(strings[46] + count.getAndSet(0));
				for (int i = 0; i < times.length; i++) {
					t0 = System.currentTimeMillis();
					loader.forEachBlock(track, cb, 10, test);
					times[i] = System.currentTimeMillis() - t0;
				}
				printStats(strings[31], repeat, test, times);
				System.out.println(strings[34] + count.getAndSet(0));
				for (int i = 0; i < times.length; i++) {
					t0 = System.currentTimeMillis();
					loader.forEachBlock(track, cb, 100, test);
					times[i] = System.currentTimeMillis() - t0;
				}
				printStats(strings[61], repeat, test, times);
				System.out.println(strings[34] + count.getAndSet(0));
				for (int i = 0; i < times.length; i++) {
					t0 = System.currentTimeMillis();
					loader.forEachBlock(track, cb, 1000, test);
					times[i] = System.currentTimeMillis() - t0;
				}
				printStats(strings[15], repeat, test, times);
				System.out.println(strings[34] + count.getAndSet(0));
				t0 = System.currentTimeMillis();
			}
			Path outDir = Paths.get(strings[22]);
			SpriteAnimation output = loader.getDefaultSeries();
			if (output.hasCells()) {
				long processed = 0;
				String name = FilenameUtils.getBaseName(path.toString());
				String filename = name + strings[52];
				File file = outDir.resolve(filename).toFile();
				try (PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file),1024*1024*4));) {
					int w = output.getColumns();
					int h = output.getRows();
					// Row index of the bottom line. Used as h0 - y so that y = 0 lands in the
					// image's bottom row.
					int h0 = output.getRows() - 1;
					BufferedImage cells = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage frames = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
					int blockSize = 1000;
					String sep = " ";
					// For each row, writes one space-separated text line: three frame values and
					// the x padding with 5 decimals, then three integers. It also colours one
					// pixel in each image at (frameRate value, flipped frameCount value).
					Consumer<Row> c8 = (Row t) -> {
						StringBuilder sb = new StringBuilder(50);
						for (int i = 0; i < t.length; i++) {
							sb.setLength(0);
							appendFixed(t.getValue(i, track.frameIndexA).doubleValue(), 5, sb);
							sb.append(sep);
							appendFixed(t.getValue(i, track.frameIndexB).doubleValue(), 5, sb);
							sb.append(sep);
							appendFixed(t.getValue(i, track.frameIndexC).doubleValue(), 5, sb);
							sb.append(sep);
							double offset = t.getValue(i, track.paddingX).doubleValue();
							appendFixed(offset, 5, sb);
							sb.append(sep);
							int pad_y = t.getValue(i, track.paddingY).intValue();
							sb.append("" + pad_y);
							sb.append(sep);
							int spc_x = t.getValue(i, track.spacingX).intValue();
							sb.append("" + spc_x);
							sb.append(sep);
							int spc_y = t.getValue(i, track.spacingY).intValue();
							sb.append("" + spc_y);
							sb.append(sep);
							int y = t.getValue(i, track.frameCount).intValue();
							int x = t.getValue(i, track.frameRate).intValue();
							// Only the low byte of each value is kept. For example, pad_y 300
							// becomes 44 in the red channel, with spc_x in green and spc_y in
							// blue.
							frames.setRGB(x, h0 - y, 0xFF000000 | ((pad_y & 0xFF) << 16) | ((spc_x & 0xFF) << 8) | ((spc_y & 0xFF) << 0));
							// Grey level from the offset. For example, 0.5 gives (int) 127.5 =
							// 127, so the pixel is 0xFF7F7F7F. Values above 1 wrap, because only
							// the low byte survives.
							int color = (((int) (offset * 255)) & 0xff);
							cells.setRGB(x, h0 - y, 0xFF000000 | (color << 16) | (color << 8) | (color << 0));
							out.println(sb.toString());
						}
					};
					// The header block goes into the text file before any rows, so the per-row
					// lines follow it.
					loader.writeSeriesInfo(out, output);
					processed = loader.forEachBlock(track, c8, blockSize, -1);
					ImageWriter.write(cells, file.toPath().getParent().resolve(name + strings[29]).toFile(), ImageFormat.PNG);
					ImageWriter.write(frames, file.toPath().getParent().resolve(name + strings[58]).toFile(), ImageFormat.PNG);
				}
				printStats(strings[63], 1, processed, new long[]{System.currentTimeMillis() - t0});
			}
			else {
				// Images are written next to the input file. Each target is normalized and
				// compared with the input's folder, so an entry name that resolves outside that
				// folder is skipped.
				Path parent = path.getParent();
				Path base = parent.toAbsolutePath().normalize();
				for (ImageEntry entry : loader.images) {
					Path target = parent.resolve((new StringBuilder(String.valueOf(entry.name))).append(entry.format.extension()).toString());
					if (!target.toAbsolutePath().normalize().startsWith(base)) {
						Log.log.warn("Skipping image entry outside the output folder: " + entry.name);
						continue;
					}
					File file = target.toFile();
					t0 = System.currentTimeMillis();
					BufferedImage image = entry.createImage();
					long dt = System.currentTimeMillis() - t0;
					ImageWriter.write(image, file, entry.format);
					System.out.format(strings[70], image.getWidth(), image.getHeight(), dt);
					System.out.println();
				}
			}
		}
		catch (Exception ex) {
			Log.log.error(strings[51]);
			Log.log.error(Log.stackTrace(ex));
			exitWithMessage(strings[37]);
		}
	}

	public SpriteAnimation getDefaultSeries() {
		return firstSeries;
	}

	/**
	 * Prints totals and rates from millisecond timings. For example, test 125376, repeat 10 and a
	 * 2000 ms total give 1253760 samples, 2.0 s, about 1595.2 ns per sample and 626880 samples per
	 * second.
	 */
	private static void printStats(String label, int repeat, long test, long[] times) {
		System.out.format(strings[12], label, test * repeat, test, repeat);
		long total = Arrays.stream(times).sum();
		System.out.format(strings[48], total / 1000.0);
		double average = Arrays.stream(times).average().getAsDouble();
		System.out.format(strings[20], average / 1000.0);
		System.out.format(strings[7], total * 1000000d / (test * repeat));
		System.out.format(strings[60], (long) (int) (test * repeat / (total / 1000.0)));
	}
	
	/**
	 * Prints the message and waits for one byte on standard input before exiting with status 1, so
	 * the text stays visible in a console window.
	 */
	private static void exitWithMessage(String msg) {
		System.out.println(msg);
		try {
			System.in.read();
		}
		catch (IOException ex) {
			Log.log.debug(Log.stackTrace(ex));
		}
		System.exit(1);
	}

	/**
	 * Normalizes first, so the result is a pure rotation whatever the input length. The
	 * expressions are the standard quaternion rotation matrix, with x in the scalar role and y, z,
	 * w as the vector part.
	 */
	static geometry.Matrix2 quaternionToMatrix(float x, float y, float z, float w) {
		geometry.Matrix2 mat = new geometry.Matrix2();
		geometry.Quaternion q = new geometry.Quaternion(x, y, z, w);
		q.normalize();
		x = q.x;
		y = q.y;
		z = q.z;
		w = q.w;
		mat.m00 = x * x + y * y - z * z - w * w;
		mat.m01 = 2 * y * z - 2 * x * w;
		mat.m02 = 2 * x * z + 2 * y * w;
		mat.m10 = 2 * x * w + 2 * y * z;
		mat.m11 = x * x - y * y + z * z - w * w;
		mat.m12 = 2 * z * w - 2 * x * y;
		mat.m20 = 2 * y * w - 2 * x * z;
		mat.m21 = 2 * x * y + 2 * z * w;
		mat.m22 = x * x - y * y - z * z + w * w;
		return mat;
	}

	private static final int[] powersOfTen = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };

	/**
	 * Returns the same text appendFixed would produce. The builder starts with capacity 21.
	 */
	public static String formatFixed(double val, int places) {
		StringBuilder sb = new StringBuilder(21);
		appendFixed(val, places, sb);
		return sb.toString();
	}

	/**
	 * Rounds half up on the absolute value, then writes the integer part, a point and the fraction
	 * padded with zeros. For example, -3.14159 with 2 places gives lval 314, so "-3.14". places
	 * must be 0 to 9 to index powersOfTen.
	 */
	public static void appendFixed(double val, int places, StringBuilder sb) {
		if (val < 0.0) {
			sb.append('-');
			val = -val;
		}
		int exp = powersOfTen[places];
		long lval = (long) (val * exp + 0.5);
		sb.append(lval / exp).append('.');
		long fval = lval % exp;
		// pad the fraction with leading zeros
		for (int p = places - 1; p > 0 && fval < powersOfTen[p]; p--) {
			sb.append('0');
		}
		sb.append(fval);
	}

	// Returns the bit length of (last - first).
	static int floorLog2(long first, long last) {
		// Each step halves the window it tests. For 5 (binary 101), the mask 0xC matches, so value
		// becomes 1 and log2 is 2; the 0x2 test fails and the 0x1 test adds 1, giving 3. A
		// difference of 0 gives 0.
		long value = last - first;
		int log2 = 0;
		if ((value & 0xFFFFFFFF00000000L) != 0) {
			value >>= 32;
			log2 += 32;
		}
		if ((value & 0x00000000FFFF0000L) != 0) {
			value >>= 16;
			log2 += 16;
		}
		if ((value & 0x000000000000FF00L) != 0) {
			value >>= 8;
			log2 += 8;
		}
		if ((value & 0x00000000000000F0L) != 0) {
			value >>= 4;
			log2 += 4;
		}
		if ((value & 0x000000000000000CL) != 0) {
			value >>= 2;
			log2 += 2;
		}
		if ((value & 0X0000000000000002L) != 0) {
			value >>= 1;
			log2 += 1;
		}
		if ((value & 0X0000000000000001L) != 0) {
			log2 += 1;
		}
		return log2;
	}

	/**
	 * Never returns null. When the XML had no transform, a new empty box is returned on each call.
	 */
	public BoundingBox getTransform() {
		if (transform != null) {
			return transform;
		}
		return new BoundingBox();
	}

	/**
	 * Stores a single key shared by all loaders. The static initializer calls it while building
	 * the string table.
	 */
	public static void setKey(String key) {
		SceneLoader.key = key;
	}

	public static String getKey() {
		return key;
	}
}
