package unnamed;

import java.util.ArrayList;
import java.util.List;

// a message sink: takes messages of a category, keeps them and writes them to the program's log
public class AuxComponent {

	public static final int INFO = 0;
	public static final int WARNING = 1;

	private final List<String> messages = new ArrayList<>();

	public void report(int category, String text) {
		// The list is locked only around the add, so messages from several threads are all kept
		// while the log call runs outside the lock.
		synchronized (messages) {
			messages.add(text);
		}
		// Every category but WARNING, STATUS, RENAMED and ERROR included, goes to the info log.
		if (category == WARNING) {
			Log.log.warn(text);
		} else {
			Log.log.info(text);
		}
	}

	// the messages taken so far, oldest first
	public List<String> getMessages() {
		synchronized (messages) {
			// A copy is returned, so callers can go through it while reports keep arriving.
			return new ArrayList<>(messages);
		}
	}

	// the categories of the loaders' and mergers' messages: status lines, items renamed, information, errors
	public static final int STATUS = 2;
	public static final int RENAMED = 3;
	public static final int ERROR = 4;
	/**
	 * These are the same values as INFO and ERROR.
	 */
	public static final int infoCategory = INFO;
	public static final int errorCategory = ERROR;

	// a message under a named topic (information)
	public void report(String topic, String text) {
		report(INFO, topic == null ? text : topic + ": " + text);
	}

	// a message under a title, shown as a warning
	public void showMessage(String title, String text) {
		report(WARNING, title == null ? text : title + ": " + text);
	}
}
