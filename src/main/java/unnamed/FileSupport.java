package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// writes values into XML documents and reads numbers from texts
public final class FileSupport {

	private FileSupport() {
	}

	// adds a child element with the name to the parent, holding the value as text (no text for null)
	public static Element appendElement(Document doc, Element parent, String name, Object value) {
		Element child = doc.createElement(name);
		// A null value still adds the element, with no text.
		if (value != null) {
			child.setTextContent(value.toString());
		}
		parent.appendChild(child);
		return child;
	}

	// the number in the text; throws NumberFormatException when it holds none
	public static Number parseNumber(String text) {
		// Always a Double; "1e3" and "NaN" are accepted, and null text throws
		// NullPointerException.
		return Double.valueOf(text.trim());
	}

	// the number in the text, or the fallback when it holds none
	public static Double parseDouble(String text, Double fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Reads a properties file (key=value lines) into the map; a later file overrides the keys it holds.
	 *
	 * @return the text read
	 * @throws java.io.UncheckedIOException when the file cannot be read
	 */
	public static String readProperties(java.io.File file, PropertyMap<Object, Object> map) {
		try {
			// readString decodes UTF-8 and throws on malformed bytes; Properties then handles
			// escapes and continued lines.
			String text = java.nio.file.Files.readString(file.toPath());
			java.util.Properties properties = new java.util.Properties();
			properties.load(new java.io.StringReader(text));
			for (String key : properties.stringPropertyNames()) {
				// Keys are only added or replaced; map keys the file lacks stay.
				map.put(key, properties.getProperty(key));
			}
			return text;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	// the number in the text; throws NumberFormatException when it holds none or it lies outside min..max
	public static Double parseInRange(String text, double min, double max) {
		double value = parseNumber(text).doubleValue();
		// Both bounds are inclusive: parseInRange("5", 0, 5) gives 5.0.
		if (value < min || value > max) {
			throw new NumberFormatException(value + " is not within " + min + " and " + max);
		}
		return value;
	}
}
