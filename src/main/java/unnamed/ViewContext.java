package unnamed;

// the view a point cloud is updated for: its canvas
public class ViewContext {

	/**
	 * Set once when the context is made; the context never changes its canvas.
	 */
	private final ViewCanvas canvas;

	public ViewContext(ViewCanvas canvas) {
		this.canvas = canvas;
	}

	public ViewCanvas getCanvas() {
		return canvas;
	}
}
