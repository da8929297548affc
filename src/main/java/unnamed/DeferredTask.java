package unnamed;

// brings a model viewer up to date once it is shown: its overlay and camera
public class DeferredTask implements Runnable {

	private final ModelViewer viewer;

	public DeferredTask(ModelViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		// All of the update is left to the viewer.
		viewer.refreshView();
	}
}
