package app.resource;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import resource.ResourceKey;
import unnamed.ImageWriter;

/**
 * Loads resources named by a key; see {@link Context#loader}.
 */
public class ResourceLoader {

	/** starts loading the resource of a key; the request says how to take the content */
	public ResourceRequest load(ResourceKey key) {
		return new ResourceRequest(key);
	}

	/**
	 * Loads a text resource of a source: inline text is held, a location is read through its backend.
	 */
	public Resource load(Source source) {
		// The context is initialized on every load, before Context.get hands it to the new
		// resource.
		Context.initialize();
		return Resource.create(source, Context.get());
	}

	/**
	 * Loads an image file.
	 *
	 * @return the image with the default filter, or null if the file can't be read as an image (logged)
	 */
	public ImageBuffer load(Path file) {
		BufferedImage image = ImageWriter.read(file.toFile());
		// The image is wrapped as read; a null from ImageWriter.read is passed to ImageBuffer.of
		// unchanged.
		return ImageBuffer.of(image, Filter.DEFAULT);
	}
}
