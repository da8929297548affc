package app.resource;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import resource.Listener;
import resource.ResourceKey;
import unnamed.Log;

/**
 * One load of a resource: the content is read when it is asked for, and handed to the listener, which may turn it down.
 */
public class ResourceRequest {

	private final ResourceKey key;

	/**
	 * Listener.defaults is used until withListener replaces it; withListener returns this, so
	 * calls can be chained.
	 */
	private Listener<? super BufferedImage> listener = Listener.defaults();

	ResourceRequest(ResourceKey key) {
		this.key = key;
	}

	public ResourceRequest withListener(Listener<? super BufferedImage> listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Reads the resource as an image.
	 *
	 * @return the image, or null if the listener turned it down
	 * @throws IOException if there is no such resource or it is not an image
	 */
	public Image toImage() throws IOException {
		URL url = key.toUrl();
		// FileNotFoundException is an IOException, so callers that catch IOException also catch a
		// missing key.
		if (url == null) {
			throw new FileNotFoundException("no resource " + key);
		}
		BufferedImage image = ImageIO.read(url);
		// ImageIO.read returns null when no registered reader knows the format.
		if (image == null) {
			throw new IOException("not an image: " + url);
		}
		// The listener gets the image wrapped with the default filter, but the caller gets the
		// bare image, or null if the listener refused it.
		return listener.acceptUpdate(ImageBuffer.of(image, Filter.DEFAULT)) ? image : null;
	}

	/**
	 * Reads the resource as an image.
	 *
	 * @return the image, or null if it can't be read (the reason is logged) or the listener turned it down
	 */
	public BufferedImage toBufferedImage() {
		try {
			// The cast holds because toImage only returns the BufferedImage from ImageIO.read, or
			// null.
			return (BufferedImage) toImage();
		} catch (IOException e) {
			// Only the message is logged, without a stack trace.
			Log.log.error(e.getMessage());
			return null;
		}
	}
}
