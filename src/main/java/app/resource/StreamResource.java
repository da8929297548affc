/*
 * A resource whose content comes from a backend found for a non-inline source, with storage type,
 * byte length, revision, content presence and matching all forwarded to that backend. The
 * constructor rejects inline sources, has the backend created, and then swaps a temporary listener
 * for this object, so the backend's updates reach this resource. Content is read by taking the
 * backend's stream and joining its lines.
 */
package app.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NotNull;
import resource.Listener;
import unnamed.Log;

public class StreamResource extends Resource implements Listener<ContentStream> {
	@NotNull
	private final Backend delegate;

	protected StreamResource(Source value, Context context) {
		super(context);
		if (value.isInline()) throw new IllegalArgumentException(messages[3]);

		// The temporary listener is handed to create and removed only after this object is
		// registered, so the backend is never without a listener during the swap.
		Listener myListener = Listener.create(new Integer(1));
		delegate = Context.backends.find(value).create(myListener);
		// Construction fails here, with a message that includes the source, when no backend was
		// created.
		Objects.requireNonNull(delegate, new StringBuilder(messages[0]).append(value.toString()).toString());
		delegate.addListener((Listener) this);
		delegate.removeListener(myListener);
	}

	@Override
	public StorageType getStorageType() {
		return delegate.getStorageType();
	}

	@Override
	protected String readContent() throws IOException {
		// A new stream is requested from the backend on every read.
		ContentStream source = delegate.getStream();
		return readLines(source);
	}
	
	@Override
	String readLines(ContentStream source) {
		try (final var in = new BufferedReader(new InputStreamReader(source.getInputStream()))) {
			// Lines are rejoined with the platform separator, so "a\r\nb\n" becomes "a",
			// separator, "b", and a trailing line break is dropped.
			return in.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
		} catch (IOException e) {
			// A read failure is logged and then null is returned rather than thrown.
			Log.log.error(Log.stackTrace(e));
		}
		return null;
	}

	@Override
	protected <R> boolean matchesResource(Event2<R> object) {
		if (object instanceof StreamResource) {
			// Two stream resources match when their backends match, and any other kind of resource
			// never matches.
			return delegate.matchesResource(((StreamResource) object).delegate);
		} else {
			return false;
		}
	}


	@Override
	public long getByteLength(boolean cache) {
		return delegate.getByteLength(cache);
	}

	@Override
	public long getRevision() {
		return delegate.getRevision();
	}

	@Override
	public String toString() {
		return new StringBuilder(messages[1]).append(super.toString()).append(messages[2]).append(delegate == null? messages[4]: delegate.toString()).toString();
	}

	@Override
	public boolean hasContent() {
		return delegate.hasContent();
	}

	@Override
	public boolean acceptUpdate(Event2<? extends ContentStream> update) {
		// Updates are accepted only while this resource is active.
		return isActive();
	}

	@Override
	public int getCharLength() {
		// Works from the text held by the resource and reports 0 when none is set.
		return getText() == null? 0: getText().length();
	}

	@Override
	public Source asSource() {
		return Source.of(delegate.asSource());
	}
	
	private static final String[] messages;
	
	static {
		// decodes the message table from its two encoded parts
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '%';
		int pos = -1;
		int key = 66;
		boolean lastPart = false;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: {
					mask = 61;
					break;
				}
				case 1: {
					mask = 83;
					break;
				}
				case 2: {
					mask = 71;
					break;
				}
				case 3: {
					mask = 121;
					break;
				}
				case 4: {
					mask = 87;
					break;
				}
				case 5: {
					mask = 125;
					break;
				}
				default: {
					mask = 102;
					break;
				}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = ';';
			pos = -1;
			key = 121;
			lastPart = true;
		}
		messages = decoded;
	}
}
