/*
 * Represents one recorded entry read from an XML element: the constructor reads two long
 * attributes, then turns each element child of the first matching data element into a SampleSeries
 * column, keeping the column names in the same order. Column position is the shared index used
 * everywhere else: the filter arrays passed to fillValues and fillEntry must line up one-to-one
 * with columns, and slot i of a Sample or Row belongs to column i. Iteration hands off to a
 * RowScanner over the loader's file and header layout.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Record implements Iterable<Row> {
	final SampleSeries[] columns;
	protected final List<String> names;
	final SceneLoader loader;
	public final Sample values;
	int encodedLength;
	long timeStamp;
	long lastStamp;

	/**
	 * Seven-entry table cycled by character position inside each segment and combined by XOR with
	 * the per-call key in unpack.
	 */
	private static final int[] MASK = { 80, 83, 20, 104, 126, 40, 15 };
	private static final String[] STRINGS = new String[11];

	static {
		int next = unpack("", 10, 81, STRINGS, 0);
		unpack("", 50, 82, STRINGS, next);
	}

	/**
	 * Splits a blob of length-prefixed segments (the first length is given) and
	 * unmasks each segment into {@code out}, starting at {@code next}.
	 */
	private static int unpack(String blob, int firstLength, int key, String[] out, int next) {
		// The first segment's length is passed in, and each later segment is preceded by one char
		// holding its length. The mask position k restarts at 0 for every segment. The return
		// value is the next free slot, so the static block can chain two calls into one array.
		int pos = 0;
		int length = firstLength;
		while (true) { if (blob.length() <= 0) return next;
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] ^= key ^ MASK[k % 7];
			out[next++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length())
				return next;
			length = blob.charAt(pos);
			pos++;
		}
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public Record(SceneLoader loader, Element e) throws IOException {
		this.loader = loader;
		// Long.parseLong throws NumberFormatException if either attribute is missing or not
		// numeric.
		this.lastStamp = Long.parseLong(e.getAttribute(STRINGS[0]));
		this.timeStamp = Long.parseLong(e.getAttribute(STRINGS[6]));
		// Only the first matching element is used, and any further ones are ignored.
		Element data = (Element) e.getElementsByTagName(STRINGS[4]).item(0);
		NodeList list = data.getChildNodes();
		if (list == null)
			throw new IOException(STRINGS[10]);
		List<Node> nodes = new ArrayList<>(list.getLength());
		// Only element nodes are kept, so whitespace text or comments between children never
		// become columns.
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
				nodes.add(n);
		}
		int size = nodes.size();
		names = new ArrayList<>(size);
		columns = new SampleSeries[size];
		for (int i = 0; i < size; i++) {
			Node n = nodes.get(i);
			columns[i] = new SampleSeries((Element) n);
			String name = columns[i].nodeName;
			names.add(name);
		}
		values = new Sample(this);
		// The fixed part is 2 plus 7 per column; for example, 3 columns give 2 + 21 = 23, plus the
		// joined length of the names.
		encodedLength = 2 + String.join(STRINGS[3], names).length()
				+ getEntryCount() * 7;
	}

	public Sample createValues(final Filter[] filters) throws IOException {
		return fillValues(new Sample(this), filters);
	}

	/**
	 * Writes filter i's value into slot i of the given Sample and returns that same Sample; the
	 * length check runs only with assertions enabled.
	 */
	public Sample fillValues(final Sample s, final Filter[] filters) throws IOException {
		assert (filters.length == columns.length) : STRINGS[9];
		for (int i = 0; i < filters.length; i++) {
			final Filter f = filters[i];
			assert (f.isValid()) : STRINGS[8] + names.get(i) + STRINGS[1] + f.getType()
					+ STRINGS[7];
			Number value = f.getValue();
			s.values[i] = value;
		}
		return s;
	}

	public Row getEntry(int index, Filter[] exportFilters) throws IOException {
		Row entry = new Row(this, index);
		fillEntry(entry, exportFilters);
		return entry;
	}

	private int fillEntry(Row row, Filter[] filters) throws IOException {
		assert (filters.length == columns.length) : STRINGS[5];
		// Column 0 may return fewer items than the row's capacity, and that count then becomes the
		// limit for every later column. For example, with capacity 100 and column 0 reading 40,
		// all other columns must read 40, and row.length becomes 40.
		int lastAvailable = row.capacity;
		for (int i = 0; i < columns.length; i++) {
			Filter f = filters[i];
			int offset = f.read(row.data[i], 0, lastAvailable);
			if (offset < lastAvailable) {
				if (i != 0)
					throw new IOException(STRINGS[2]);
				lastAvailable = offset;
			}
		}
		row.length = lastAvailable;
		return lastAvailable;
	}

	public int getEntryCount() {
		return columns.length;
	}

	public boolean hasName(String nodeName) {
		return names.indexOf(nodeName) != -1;
	}

	public Iterator<Row> iteratorFrom(int index) {
		try {
			// An IOException is logged and turned into an empty iterator rather than propagating
			// to the caller.
			return new RowScanner(loader.getFile(), this, loader.header.layout).scanFrom(index);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
		return new EmptyIterator(this);
	}

	@Override
	public Iterator<Row> iterator() {
		return iteratorFrom(0);
	}

}
