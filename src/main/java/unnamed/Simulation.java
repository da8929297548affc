package unnamed;

// the physics simulation of the views: touch and debug dot sizes (metres) and whether collisions are detected
public final class Simulation {

	public static final float DEFAULT_TOUCH_SIZE = 0.3f;
	public static final float DEFAULT_DOT_SIZE = 0.03f;

	/**
	 * The one shared instance; the constructor is private.
	 */
	private static final Simulation instance = new Simulation();

	private float touchSize = DEFAULT_TOUCH_SIZE;
	private float dotSize = DEFAULT_DOT_SIZE;
	private boolean collisionEnabled;

	private Simulation() {
	}

	public static Simulation getInstance() {
		return instance;
	}

	public synchronized float getTouchSize() {
		return touchSize;
	}

	public synchronized float getDotSize() {
		return dotSize;
	}

	public synchronized boolean isCollisionEnabled() {
		return collisionEnabled;
	}

	// sets the touch size; notify tells the views to draw it
	public void setSize(float touch, boolean notify) {
		setSize(null, touch, notify);
	}

	// sets the debug dot size and the touch size, each unless null; notify tells the views to draw them
	public void setSize(Float dot, Float touch, boolean notify) {
		// The fields change under the lock, but the views are told after it is released, so update
		// runs without holding it.
		synchronized (this) {
			// A null argument keeps that size as it was.
			if (dot != null) {
				dotSize = dot;
			}
			if (touch != null) {
				touchSize = touch;
			}
		}
		if (notify) {
			changed();
		}
	}

	// detection of collisions on or off
	public void setCollisionEnabled(boolean enabled) {
		synchronized (this) {
			collisionEnabled = enabled;
		}
		// A collision change always notifies, unlike setSize.
		changed();
	}

	// back to the default sizes, without collision detection
	public void reset() {
		synchronized (this) {
			touchSize = DEFAULT_TOUCH_SIZE;
			dotSize = DEFAULT_DOT_SIZE;
			collisionEnabled = false;
		}
		changed();
	}

	private void changed() {
		DialogRegistry registry = DialogRegistry.getInstance();
		// Without a registry the change is kept, but no view is told.
		if (registry != null) {
			registry.update(this);
		}
	}
}
