package unnamed;

// what is selected in a view: the image the view shows (null: none)
public class Selection2 {

	private final ImageReader2 imageReader;

	/**
	 * The image reader is fixed; showing another image takes a new selection.
	 */
	public Selection2(ImageReader2 imageReader) {
		this.imageReader = imageReader;
	}

	public ImageReader2 getImageReader() {
		return imageReader;
	}
}
