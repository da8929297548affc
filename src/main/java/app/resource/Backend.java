package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import resource.Listener;

/**
 * Reads the content of a resource from where it lies: a file or a URL. Its listeners are told when the content
 * is read in a new revision; one that turns the update down is no longer told.
 */
public class Backend implements Event2<ContentStream> {

	/** makes the backend of a source, with its first listener */
	public interface Factory {
		Backend create(Listener<? super ContentStream> listener);
	}

	private final URL url;
	private final StorageType storageType;
	private final Object location;
	/**
	 * Copy-on-write, so listeners can be removed while they are being told, as getStream does.
	 */
	private final List<Listener<? super ContentStream>> listeners = new CopyOnWriteArrayList<>();
	private long byteLength = -1;
	/**
	 * MIN_VALUE, so the first getStream tells the listeners.
	 */
	private long seenRevision = Long.MIN_VALUE;

	Backend(Object location, URL url, StorageType storageType) {
		this.location = location;
		this.url = url;
		this.storageType = storageType;
	}

	public StorageType getStorageType() {
		return storageType;
	}

	public void addListener(Listener<? super ContentStream> listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener<? super ContentStream> listener) {
		listeners.remove(listener);
	}

	/** the content; listeners are told when it is in a revision not read before */
	public ContentStream getStream() {
		long revision = getRevision();
		// A URL with no last-modified time gives 0 every time, so its listeners are told only
		// once.
		if (revision != seenRevision) {
			seenRevision = revision;
			// A cached length belongs to the old revision.
			byteLength = -1;
			for (Listener<? super ContentStream> listener : listeners) {
				// The loop runs over a snapshot, so removing a listener here skips no other.
				if (!listener.acceptUpdate(this)) {
					listeners.remove(listener);
				}
			}
		}
		return new ContentStream(url);
	}

	@Override
	public ContentStream getContent() {
		return getStream();
	}

	/** true if both read the same place */
	public boolean matchesResource(Backend other) {
		// Comparing the string forms avoids URL.equals, which may look up host names.
		return other != null && url.toExternalForm().equals(other.url.toExternalForm());
	}

	/**
	 * The length of the content in bytes, or -1 if it can't be told.
	 *
	 * @param cache take the length found before, if there is one
	 */
	public long getByteLength(boolean cache) {
		// A length of -1 is stored but never served from the cache, so a failed lookup is tried
		// again.
		if (cache && byteLength >= 0) {
			return byteLength;
		}
		long length;
		if (storageType == StorageType.FILE) {
			try {
				length = Files.size(path());
			} catch (IOException e) {
				length = -1;
			}
		} else {
			try {
				// getContentLengthLong gives -1 when the length is unknown.
				length = url.openConnection().getContentLengthLong();
			} catch (IOException e) {
				length = -1;
			}
		}
		byteLength = length;
		return length;
	}

	/** the revision of the content: when it was last changed (0 if that can't be told) */
	public long getRevision() {
		if (storageType == StorageType.FILE) {
			try {
				return Files.getLastModifiedTime(path()).toMillis();
			} catch (IOException e) {
				return 0;
			}
		}
		try {
			URLConnection connection = url.openConnection();
			return connection.getLastModified();
		} catch (IOException e) {
			return 0;
		}
	}

	/** true if there is content to read */
	public boolean hasContent() {
		if (storageType == StorageType.FILE) {
			return Files.isRegularFile(path());
		}
		// Opens the stream only to see that it can be opened, then closes it.
		try (InputStream in = url.openStream()) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** the location the content is read from */
	public Object asSource() {
		return location;
	}

	private Path path() {
		// Only for FILE storage; a URL that is not a file URI ends in an IllegalStateException.
		try {
			return Paths.get(url.toURI());
		} catch (Exception e) {
			throw new IllegalStateException("not a file: " + url, e);
		}
	}

	@Override
	public String toString() {
		return storageType + " " + url;
	}
}
