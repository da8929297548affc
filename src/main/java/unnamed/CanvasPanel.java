package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The panel that holds a 3D view's canvas: it sets how the pointer works the camera, and may show the navigator (the
 * view's control groups) and the axes (a small cross of the world axes in a corner).
 */
public class CanvasPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ViewCanvas canvas;
	/**
	 * The navigator and the axes both start visible.
	 */
	private boolean navigatorVisible = true;
	private boolean axesVisible = true;

	public CanvasPanel(ViewCanvas canvas) {
		super(new BorderLayout());
		this.canvas = canvas;
		add(canvas, BorderLayout.CENTER);
	}

	public ViewCanvas getCanvas() {
		return canvas;
	}

	public void setInteractionMode(InteractionMode mode) {
		canvas.setInteractionMode(mode);
	}

	public InteractionMode getInteractionMode() {
		return canvas.getInteractionMode();
	}

	public boolean isNavigatorVisible() {
		return navigatorVisible;
	}

	// shows or hides the control groups docked on the view
	public void setNavigatorVisible(boolean visible) {
		navigatorVisible = visible;
		// Only the controls present now change; controls added later keep their own visibility.
		for (gui.ControlGroup g : canvas.getControls()) {
			g.setVisible(visible);
		}
	}

	public boolean isAxesVisible() {
		return axesVisible;
	}

	public void setAxesVisible(boolean visible) {
		axesVisible = visible;
		repaint();
	}

	// the camera goes back to where it started
	public void reset() {
		canvas.resetCamera();
	}

	@Override
	protected void paintChildren(Graphics g) {
		// The children are painted first, so the cross lies on top of the canvas.
		super.paintChildren(g);
		if (axesVisible) {
			// The cross sits 20 px from the left and bottom edges: red 15 px to the right for x,
			// green 15 px up for y.
			int x = 20;
			int y = getHeight() - 20;
			g.setColor(Color.RED);
			g.drawLine(x, y, x + 15, y);
			g.setColor(Color.GREEN);
			g.drawLine(x, y, x, y - 15);
		}
	}
}
