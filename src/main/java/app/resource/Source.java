package app.resource;

import java.util.Objects;

/**
 * Says where a resource's content is: given inline (the text itself), or a location (a Path, File or URL) that a
 * backend reads it from.
 */
public class Source {

	/** the inline content, or the location */
	public final Object value;

	private final boolean inline;

	/** a source that holds the text itself */
	public Source(String text) {
		this(text, true);
	}

	private Source(Object value, boolean inline) {
		// A null value is refused here, so equals, hashCode and toString can call value directly.
		this.value = Objects.requireNonNull(value);
		this.inline = inline;
	}

	/** the source of a location (a copy, for a source) */
	public static Source of(Object location) {
		if (location instanceof Source source) {
			// A copied Source keeps its inline flag, so one Source is never wrapped in another.
			return new Source(source.value, source.inline);
		}
		// Any other object, a String included, becomes a location.
		return new Source(location, false);
	}

	public boolean isInline() {
		return inline;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Source s && inline == s.inline && value.equals(s.value);
	}

	@Override
	public int hashCode() {
		// Only the value is hashed: inline text "x" and a location "x" hash alike but are not
		// equal.
		return value.hashCode();
	}

	@Override
	public String toString() {
		return inline ? "inline" : value.toString();
	}
}
