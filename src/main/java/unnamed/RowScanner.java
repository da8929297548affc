/*
 * Hands out the records of one data section in order, one at a time or in blocks, by decoding each
 * column's packed values through a queue of channels per column. When a column runs dry, a whole
 * further packet is read, which queues a channel for every column at once. The file is reopened
 * for each packet, and the read resumes at the saved position.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Reads the records of a data section. The section starts at the record's offset with a packet: for each column, a
 * 4-byte length and that many bytes of packed values. With {@link FileHeader#PACKETS} more packets follow until all
 * records are read; a column whose values run out takes the next packet.
 */
public class RowScanner {

	private final File file;
	private final Record record;
	private final int layout;
	/**
	 * For each column, its channels in packet order; values are drawn from the head of the queue.
	 */
	private final Deque<Channel>[] channels;
	/**
	 * Each column's newest channel, handed to createChannel along with the column's next packet.
	 */
	private final Channel[] last;
	/**
	 * Set when a column's packet gave no channel; from then on that column yields null for every
	 * record.
	 */
	private final boolean[] undecodable;
	/**
	 * File offset of the next packet; it starts at the record's lastStamp and moves past each
	 * packet that is read.
	 */
	private long position;
	private int packetsRead;
	/**
	 * Records handed out so far; hasNext stops once this reaches the record's timeStamp count.
	 */
	long samplesRead;

	@SuppressWarnings("unchecked")
	public RowScanner(File file, Record record, int layout) throws IOException {
		this.file = file;
		this.record = record;
		this.layout = layout;
		int n = record.getEntryCount();
		this.channels = new Deque[n];
		for (int i = 0; i < n; i++) {
			channels[i] = new ArrayDeque<>();
		}
		this.last = new Channel[n];
		this.undecodable = new boolean[n];
		this.position = record.lastStamp;
		if (position < FileHeader.SIZE || position >= file.length()) {
			throw new IOException("Data section outside the file: offset " + position);
		}
	}

	public boolean hasNext() {
		return samplesRead < record.timeStamp;
	}

	public Sample next() throws IOException {
		Sample sample = new Sample(record);
		fill(sample.values);
		return sample;
	}

	/** reads up to size records */
	public Row read(int size) throws IOException {
		Row row = new Row(record, size);
		// One scratch array is reused for every record, and its values are copied into the
		// column-major block.
		Number[] values = new Number[record.getEntryCount()];
		int k = 0;
		while (k < size && hasNext()) {
			fill(values);
			for (int i = 0; i < values.length; i++) {
				row.data[i][k] = values[i];
			}
			k++;
		}
		// Fewer than size records are left at the end of the section, so length may be below
		// capacity.
		row.length = k;
		return row;
	}

	/** the blocks of records (SceneLoader.bufferSize at a time) from the record index on */
	public Iterator<Row> scanFrom(int index) throws IOException {
		// Skipped records are still decoded, because values can only be reached in order through
		// the channels.
		while (samplesRead < index && hasNext()) {
			fill(new Number[record.getEntryCount()]);
		}
		return new Iterator<Row>() {
			@Override
			public boolean hasNext() {
				return RowScanner.this.hasNext();
			}

			@Override
			public Row next() {
				try {
					return read(SceneLoader.bufferSize);
				} catch (IOException e) {
					// Iterator.next cannot throw a checked exception, so read failures surface
					// unchecked.
					throw new UncheckedIOException(e);
				}
			}
		};
	}

	private void fill(Number[] values) throws IOException {
		if (!hasNext()) {
			throw new EOFException("All " + record.timeStamp + " records have been read");
		}
		for (int i = 0; i < values.length; i++) {
			values[i] = nextValue(i);
		}
		samplesRead++;
	}

	private Number nextValue(int column) throws IOException {
		while (true) {
			if (undecodable[column]) {
				return null;
			}
			Deque<Channel> queue = channels[column];
			// Drops the exhausted channels; other columns may still hold unread channels queued by
			// the same packet.
			while (!queue.isEmpty() && !queue.peekFirst().hasNext()) {
				queue.removeFirst();
			}
			if (!queue.isEmpty()) {
				return queue.peekFirst().next();
			}
			// A new packet feeds every column, then the loop tries again.
			if (!readPacket()) {
				throw new EOFException("The data section ends after " + samplesRead + " of " + record.timeStamp + " records");
			}
		}
	}

	private boolean readPacket() throws IOException {
		// Without the PACKETS layout the section holds just the first packet.
		if (packetsRead > 0 && layout != FileHeader.PACKETS) {
			return false;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// All length headers must fit; with 3 columns, at least 12 bytes must remain after
			// position.
			if (position + 4L * channels.length > raf.length()) {
				return false;
			}
			raf.seek(position);
			for (int i = 0; i < channels.length; i++) {
				byte[] lengthBytes = new byte[4];
				raf.readFully(lengthBytes);
				int length = ByteBuffer.wrap(lengthBytes).order(SceneLoader.byteOrder).getInt();
				if (length < 0 || raf.getFilePointer() + length > raf.length()) {
					throw new IOException("Bad packet length " + length + " at " + (raf.getFilePointer() - 4));
				}
				byte[] bytes = new byte[length];
				raf.readFully(bytes);
				ByteBuffer buf = ByteBuffer.wrap(bytes).order(SceneLoader.byteOrder);
				Channel channel = record.columns[i].createChannel(buf, last[i]);
				// A null channel makes only this column undecodable; the other columns go on
				// reading.
				if (channel == null) {
					undecodable[i] = true;
				} else {
					channels[i].addLast(channel);
					last[i] = channel;
				}
			}
			position = raf.getFilePointer();
		}
		packetsRead++;
		return true;
	}
}
