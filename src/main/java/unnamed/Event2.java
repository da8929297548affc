package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A notice of the program: a kind, a title, a message and how far the work it tells of has come. A
 * posted notice goes to every listener.
 */
public class Event2 {

	/**
	 * Copy-on-write, so a listener may add or remove listeners while a notice is being posted. The
	 * list is shared by every notice.
	 */
	private static final List<Consumer<Event2>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	private final String kind;
	private final String title;
	private float progress;
	private String message;
	private Object subject;
	private final List<String> log = new ArrayList<>();

	public Event2(String kind, String title, float progress) {
		this.kind = kind;
		this.title = title;
		this.progress = progress;
	}

	public static void addListener(Consumer<Event2> listener) {
		listeners.add(listener);
	}

	public static void removeListener(Consumer<Event2> listener) {
		listeners.remove(listener);
	}

	public String getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// what the notice is about (a document of the workflow), or null
	public Object getSubject() {
		return subject;
	}

	public void setSubject(Object subject) {
		this.subject = subject;
	}

	// hands the notice to the listeners and logs it
	public void post() {
		Log.log.info(title + ": " + message);
		// Listeners run on the posting thread, in the order they were added. One that throws stops
		// the rest.
		for (Consumer<Event2> l : listeners) {
			l.accept(this);
		}
	}
}
