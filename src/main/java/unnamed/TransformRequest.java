package unnamed;

// a move of the points of an object asked for by a handle: what it moves (its values) and the pointer event
public class TransformRequest extends PropertyMap<Object, Object> {

	private final Object source;
	private final PickEvent event;

	public TransformRequest(Object source, PickEvent event) {
		this.source = source;
		this.event = event;
	}

	public Object getSource() {
		return source;
	}

	public PickEvent getEvent() {
		return event;
	}
}
