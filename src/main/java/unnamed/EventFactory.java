/*
 * Wraps the Event2 constructor; the notice made is not posted.
 */
package unnamed;

// makes notices
public final class EventFactory {

	private EventFactory() {
	}

	public static Event2 create(String kind, String title, float progress) {
		return new Event2(kind, title, progress);
	}
}
