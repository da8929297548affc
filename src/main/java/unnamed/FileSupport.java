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
		if (value != null) {
			child.setTextContent(value.toString());
		}
		parent.appendChild(child);
		return child;
	}

	// the number in the text; throws NumberFormatException when it holds none
	public static Number parseNumber(String text) {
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
}
