package unnamed;

/**
 * Hands out the values of one column of a data section, for filling samples and rows.
 */
public class Filter {

	private final SampleSeries column;
	private final Channel channel;

	public Filter(SampleSeries column, Channel channel) {
		this.column = column;
		this.channel = channel;
	}

	/** whether the column's values can be read */
	public boolean isValid() {
		return channel != null;
	}

	/** the name of the column read */
	public String getType() {
		return column == null ? null : column.nodeName;
	}

	/** the next value, or null when there is none left */
	public Number getValue() {
		// Null both for an unreadable column and after the last value; callers can't tell the two
		// apart.
		return channel != null && channel.hasNext() ? channel.next() : null;
	}

	/** reads up to count values into dest from offset on; returns the offset after the last value read */
	public int read(Number[] dest, int offset, int count) {
		// Without a channel nothing is read and the offset comes back unchanged.
		return channel == null ? offset : channel.read(dest, offset, count);
	}
}
