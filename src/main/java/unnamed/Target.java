package unnamed;

// a hold on a data source taken while its points are collected
public class Target {

	private final Obstacle source;
	private boolean released;

	public Target(Obstacle source) {
		this.source = source;
	}

	public Obstacle getSource() {
		return source;
	}

	// gives the hold back (once)
	public void release() {
		// The flag makes any later call do nothing, so the source's hold is given back at most
		// once.
		if (!released) {
			released = true;
			// DEFAULT has no source, so releasing it only sets the flag, and it stays set for
			// every user.
			if (source != null) {
				source.releaseHold();
			}
		}
	}

	public boolean isReleased() {
		return released;
	}

	// the target of points taken for no source
	public static final Target DEFAULT = new Target(null);
}
