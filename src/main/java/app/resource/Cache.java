package app.resource;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import resource.Listener;
import unnamed.ImageWriter;

/**
 * One image of a source kept in a cache file, held in memory once loaded. Listeners are told when it is loaded;
 * if one turns the load down, the image is not kept.
 */
public class Cache implements Event2<BufferedImage> {

	private final Path file;
	private final List<Listener<? super BufferedImage>> listeners = new CopyOnWriteArrayList<>();
	/**
	 * volatile, so every thread sees the latest image or null.
	 */
	private volatile BufferedImage image;

	public Cache(Path file) {
		this.file = file;
	}

	public Path getFile() {
		return file;
	}

	/** a cache can be loaded when its file is there */
	public boolean isEnabled() {
		return Files.isRegularFile(file);
	}

	public void addListener(Listener<? super BufferedImage> listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener<? super BufferedImage> listener) {
		listeners.remove(listener);
	}

	/**
	 * The image: read from the file when it is not held yet.
	 *
	 * @return the image, or null if it can't be read or a listener turned the load down
	 */
	public BufferedImage load() {
		// Read once into a local, so the check and the return see the same value.
		BufferedImage held = image;
		if (held != null) {
			return held;
		}
		BufferedImage read = ImageWriter.read(file.toFile());
		if (read == null) {
			return null;
		}
		// Set before the listeners, so getContent in acceptUpdate gives the new image. It is
		// dropped again if one listener turns the load down, and the later listeners are then not
		// told.
		image = read;
		for (Listener<? super BufferedImage> listener : listeners) {
			if (!listener.acceptUpdate(this)) {
				image = null;
				return null;
			}
		}
		return read;
	}

	@Override
	public BufferedImage getContent() {
		return image;
	}

	/** the bytes the held image takes in memory (0 when none is held) */
	public long getSize() {
		BufferedImage held = image;
		// Counts four bytes a pixel whatever the image type. Example: 2048 x 1024 is 8,388,608
		// bytes.
		return held == null ? 0 : (long) held.getWidth() * held.getHeight() * 4;
	}

	/** lets the held image go */
	public void flush() {
		image = null;
	}

	@Override
	public String toString() {
		return file.toString();
	}
}
