package unnamed;

/**
 * A block of records of a data section, column by column: {@code data[column][i]} for the first {@code length} of
 * {@code capacity} records.
 */
public class Row {

	final Record record;
	public final Number[][] data;
	public final int capacity;
	public int length;

	public Row(Record record, int capacity) {
		this.record = record;
		this.capacity = capacity;
		// The data is column-major: one array of capacity slots per column. Slots past length stay
		// null until filled.
		this.data = new Number[record.getEntryCount()][capacity];
	}

	public Number getValue(int i, int column) {
		return data[column][i];
	}

	/** the value of the named column in record i, or null when there is no such column */
	public Number getValue(int i, String name) {
		// With duplicate names, the first matching column is used.
		int column = record.names.indexOf(name);
		return column < 0 ? null : data[column][i];
	}
}
