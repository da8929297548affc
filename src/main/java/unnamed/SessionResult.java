package unnamed;

import app.resource.ImageBuffer;
import geometry.Matrix4;

// what an image session made: whether it is complete, where the image is placed, and a preview of it
public class SessionResult {

	// the format the session's images are written in
	public static final ImageFormat fileType = ImageFormat.PNG;

	private final boolean complete;
	private final Matrix4 matrix;
	private final ImageBuffer preview;

	/**
	 * Stores the three values as given, without checks; all fields are final, so a result never
	 * changes after it is made.
	 */
	public SessionResult(boolean complete, Matrix4 matrix, ImageBuffer preview) {
		this.complete = complete;
		this.matrix = matrix;
		this.preview = preview;
	}

	public boolean isComplete() {
		return complete;
	}

	// the image's placement in the world
	public Matrix4 getMatrix() {
		return new Matrix4(matrix);
	}

	// a small copy of the image, or null
	public ImageBuffer getPreview() {
		return preview;
	}
}
