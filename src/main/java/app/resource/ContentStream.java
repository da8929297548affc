package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The content of a backend as a stream of bytes, opened when it is read.
 */
public class ContentStream {

	private final URL url;

	ContentStream(URL url) {
		this.url = url;
	}

	/** opens the content; the caller closes the stream */
	public InputStream getInputStream() throws IOException {
		// Every call opens a new stream from the URL, so each read starts at the first byte.
		return url.openStream();
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
