package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The rows of a record that cannot be read: none.
 */
public class EmptyIterator implements Iterator<Row> {

	final Record record;

	public EmptyIterator(Record record) {
		this.record = record;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public Row next() {
		// Iterator requires this when there is no next element.
		throw new NoSuchElementException();
	}
}
