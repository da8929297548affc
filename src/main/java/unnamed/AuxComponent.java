package unnamed;

import java.util.ArrayList;
import java.util.List;

// a message sink: takes messages of a category, keeps them and writes them to the program's log
public class AuxComponent {

	public static final int INFO = 0;
	public static final int WARNING = 1;

	private final List<String> messages = new ArrayList<>();

	public void report(int category, String text) {
		synchronized (messages) {
			messages.add(text);
		}
		if (category == WARNING) {
			Log.log.warn(text);
		} else {
			Log.log.info(text);
		}
	}

	// the messages taken so far, oldest first
	public List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}
}
