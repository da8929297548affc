package unnamed;

import java.util.ArrayList;
import java.util.List;

// the images of the open scenes, in order, and the one shown now
public class ImageList {

	private final List<ImageReader2> images = new ArrayList<>();
	private int current = -1;

	public synchronized void add(ImageReader2 image) {
		images.add(image);
		// The first image added becomes the current one.
		if (current < 0) {
			current = 0;
		}
	}

	public synchronized List<ImageReader2> getImages() {
		// A copy, so callers can walk it while others add or clear.
		return new ArrayList<>(images);
	}

	public synchronized void setCurrent(ImageReader2 image) {
		// An image not in the list gives -1, which means none is chosen.
		current = images.indexOf(image);
	}

	/**
	 * The image shown now (null: none); orFirst: the first image when none is chosen.
	 */
	public synchronized ImageReader2 getCurrent(boolean orFirst) {
		if (current >= 0 && current < images.size()) {
			return images.get(current);
		}
		return orFirst && !images.isEmpty() ? images.get(0) : null;
	}

	public synchronized void clear() {
		images.clear();
		current = -1;
	}
}
