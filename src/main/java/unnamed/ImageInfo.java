package unnamed;

// an image a feature is measured on: its file, its width on the object (metres) and the frame it was taken from
public class ImageInfo {

	public String path;
	/**
	 * Width in metres on the object, not pixels.
	 */
	public double width;
	public CameraFrame frame;

	public ImageInfo(String path, double width, CameraFrame frame) {
		this.path = path;
		this.width = width;
		this.frame = frame;
	}
}
