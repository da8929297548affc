package unnamed;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

/**
 * The values of one column in one data packet, read one after another.
 */
public class Channel {

	private final Supplier<Number> source;
	/** how many values the channel holds */
	protected int length;
	private int position;

	public Channel(Supplier<Number> source, int length) {
		this.source = source;
		this.length = length;
	}

	public boolean hasNext() {
		// length is protected and read on each call, so a subclass changing it moves the end.
		return position < length;
	}

	public Number next() {
		if (!hasNext()) {
			// Reading past the end throws rather than returning null.
			throw new NoSuchElementException();
		}
		// The base get ignores the index and draws the next supplier value, so values must be
		// taken in order.
		Number value = get(position);
		position++;
		return value;
	}

	/** reads up to count values into dest from offset on; returns the offset after the last value read */
	public int read(Number[] dest, int offset, int count) {
		int end = offset;
		// Stops at count values or at the end; offset 2, count 5, with 3 values left, returns 5.
		// dest must have room.
		while (end < offset + count && hasNext()) {
			dest[end++] = next();
		}
		return end;
	}

	public int getLength() {
		return length;
	}

	/** the value at the index (values are asked for in order) */
	protected Number get(int index) {
		return source.get();
	}
}
