package app.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.Log;

/**
 * A text resource: its text is given inline or read from a backend. A resource whose text is read holds it, and
 * reads it again when its revision changed. Two resources are equal when they match (see
 * {@link #matchesResource(Event2)}).
 */
public abstract class Resource implements Event2<String> {

	/**
	 * The context is final: a resource keeps the context it was made in for its whole life.
	 */
	private final Context context;
	private String text;
	private long textRevision;
	private boolean deprecated;

	protected Resource(Context context) {
		this.context = context;
	}

	/**
	 * The resource of a source: inline text is held in memory (a text of several lines as a text resource, a single
	 * line as a string resource); a location is read through its backend.
	 */
	public static Resource create(Source source, Context context) {
		// Only a Source made from text counts as inline; a String passed to Source.of is a
		// location and goes to StreamResource.
		if (source.isInline()) {
			String value = String.valueOf(source.value);
			// One line break anywhere makes a text resource: "a\nb" is a text resource, "ab" a
			// string resource.
			return value.contains("\n") ? new InlineTextResource(source, context) : new InlineStringResource(source, context);
		}
		return new StreamResource(source, context);
	}

	/** the context the resource was made in */
	public Context getContext() {
		return context;
	}

	public abstract StorageType getStorageType();

	/** true if the other is the same resource */
	protected abstract <R> boolean matchesResource(Event2<R> resource);

	/** reads the text from where it lies */
	protected abstract String readContent() throws IOException;

	/**
	 * @param cache take a length found before, if there is one
	 */
	public abstract long getByteLength(boolean cache);

	public abstract int getCharLength();

	public abstract boolean hasContent();

	/** the source the resource can be made again from */
	public abstract Source asSource();

	/** forgets the text read, so that it is read again */
	synchronized void reset() {
		text = null;
	}

	/**
	 * The text: read when first asked for and again when its revision changed, while the resource is active.
	 *
	 * @return the text, or null if there is none or it can't be read (the reason is logged)
	 */
	public synchronized String getText() {
		// A deprecated resource is never read again and keeps returning whatever text it last
		// held.
		if (isActive() && (text == null || textRevision != getRevision())) {
			// The revision is taken before the read, so a change during the read leaves
			// textRevision behind and the next call reads again.
			long revision = getRevision();
			// Once text is held, a new revision only causes a read when hasContent is true;
			// otherwise the old text stays.
			if (text == null || hasContent()) {
				try {
					String read = readContent();
					// A failed read keeps the previous text and revision, so a resource that has
					// been read once keeps its last good text.
					if (read != null) {
						text = read;
						textRevision = revision;
					}
				} catch (IOException e) {
					Log.log.error(Log.stackTrace(e));
				}
			}
		}
		return text;
	}

	protected synchronized void setText(String text) {
		this.text = text;
		// Text set here counts as current for this revision, so getText keeps it until the
		// revision changes.
		this.textRevision = getRevision();
	}

	@Override
	public String getContent() {
		return getText();
	}

	/** the revision of the content (0 for content that does not change) */
	public long getRevision() {
		return 0;
	}

	/** an active resource takes updates of its content; a deprecated one is no longer active */
	public synchronized boolean isActive() {
		return !deprecated;
	}

	public synchronized void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	/** the text of the stream, its lines joined by line breaks; null if it can't be read (logged) */
	String readLines(ContentStream source) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream(), StandardCharsets.UTF_8))) {
			// Line endings become "\n" and a final line break is dropped: "a\r\nb\n" gives "a\nb".
			return in.lines().collect(Collectors.joining("\n"));
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		// Whether resources are equal is decided by the subclass's matchesResource, not by the
		// text.
		return o instanceof Event2<?> other && matchesResource(other);
	}

	@Override
	public int hashCode() {
		// Only the storage type is hashed, so resources that match must report the same storage
		// type.
		return Objects.hashCode(getStorageType());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + getStorageType() + ")";
	}
}
