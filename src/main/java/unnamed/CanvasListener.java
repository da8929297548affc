package unnamed;

// hands the program's view events to a model viewer
public class CanvasListener implements ViewEventListener {

	private final ModelViewer viewer;

	public CanvasListener(ModelViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleEvent(ViewEvent event) {
		// Every event is passed on unfiltered, on the caller's thread.
		viewer.handleEvent(event);
	}
}
