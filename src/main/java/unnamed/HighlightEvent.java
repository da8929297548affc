package unnamed;

// tells that the detection of an object's features changed state
public class HighlightEvent {

	private final ModelObject item;
	private final DetectionState state;

	/**
	 * Holds the object and its new state as given; neither is checked.
	 */
	public HighlightEvent(ModelObject item, DetectionState state) {
		this.item = item;
		this.state = state;
	}

	public ModelObject getItem() {
		return item;
	}

	public DetectionState getState() {
		return state;
	}
}
