package unnamed;

// the step of a transform panel changed
public class StepEventSource extends java.util.EventObject {

	private static final long serialVersionUID = 1L;

	public StepEventSource(TransformPanel source) {
		super(source);
	}

	public TransformPanel getPanel() {
		// The constructor takes only a TransformPanel, so the source always casts back.
		return (TransformPanel) getSource();
	}
}
