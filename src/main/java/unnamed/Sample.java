package unnamed;

/**
 * One record of a data section: a value for each of its columns.
 */
public class Sample {

	final Record record;
	public final Number[] values;

	public Sample(Record record) {
		this.record = record;
		this.values = new Number[record.getEntryCount()];
	}

	/** the value of the named column, or null when the record has no such column */
	public Number getValue(String name) {
		// With duplicate names, the first matching column is used.
		int column = record.names.indexOf(name);
		return column < 0 ? null : values[column];
	}

	public Number getValue(int column) {
		return values[column];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// The output is "name=value" pairs separated by spaces; a missing value prints as
			// null.
			sb.append(record.names.get(i)).append('=').append(values[i]);
		}
		return sb.toString();
	}
}
