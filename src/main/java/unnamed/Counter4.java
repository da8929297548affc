package unnamed;

import java.util.function.IntConsumer;

// counts the parts an export has reached and tells a listener
public class Counter4 {

	private int count;
	private final IntConsumer listener;

	public Counter4() {
		this(null);
	}

	public Counter4(IntConsumer listener) {
		this.listener = listener;
	}

	// the number of parts reached so far
	public void report(int count) {
		// The count is stored before the listener runs, so a listener that calls getCount sees the
		// new value.
		this.count = count;
		if (listener != null) {
			listener.accept(count);
		}
	}

	public int getCount() {
		return count;
	}
}
