package unnamed;

// a message about a job
public class JobEvent {

	/**
	 * Any object, possibly null; listeners decide which types they handle.
	 */
	private final Object content;

	public JobEvent(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}
}
