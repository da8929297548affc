package unnamed;

// the ways the camera of a 3D view moves: across and up the view, or forward and back along where it looks
public enum MoveDirection {
	MOVE_RIGHT(1, 0, 0),
	MOVE_LEFT(-1, 0, 0),
	MOVE_UP(0, 1, 0),
	MOVE_DOWN(0, -1, 0),
	MOVE_FORWARD(0, 0, 1),
	MOVE_BACKWARD(0, 0, -1);

	// the step of a move, in parts of the camera's distance to its target
	public static final double STEP = 0.1;

	private final int right;
	private final int up;
	private final int forward;

	MoveDirection(int right, int up, int forward) {
		this.right = right;
		this.up = up;
		this.forward = forward;
	}

	// moves the camera of the device one step this way
	public void apply(AudioDevice device) {
		device.move(right * STEP, up * STEP, forward * STEP);
	}
}
