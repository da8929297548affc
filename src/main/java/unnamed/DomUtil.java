package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// reads values from XML elements: the text of a named child element
public final class DomUtil {

	private DomUtil() {
	}

	// the text of the first child element with the name, or null when there is none
	public static String getString(Element element, String name) {
		NodeList children = element.getChildNodes();
		// Only direct children are searched, not deeper descendants; the first match wins.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element e && e.getTagName().equals(name)) {
				// The text of nested elements is included, untrimmed.
				return e.getTextContent();
			}
		}
		return null;
	}

	// the number in the named child element, or the fallback when there is none or it is no number
	public static double getDouble(Element element, String name, double fallback) {
		String text = getString(element, name);
		if (text == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// the whole number in the named child element, or 0 when there is none or it is no number
	public static int getInt(Element element, String name) {
		String text = getString(element, name);
		if (text == null) {
			// A missing element and a stored 0 both give 0.
			return 0;
		}
		try {
			// Integer.parseInt rejects surrounding whitespace, so " 42\n" gives 42 only because of
			// the trim.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// the nodes of the list, in order
	public static java.util.List<Node> toList(NodeList nodes) {
		// A copy: a live NodeList follows later DOM changes, this list does not.
		java.util.List<Node> list = new java.util.ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		return list;
	}

	// a new element with the name and the text, added as the parent's last child
	public static Element appendChild(Element parent, String name, String text) {
		// The parent has to belong to a document, which creates the child.
		Element child = parent.getOwnerDocument().createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	// the value of the element's attribute, or null when it has none
	public static String getAttribute(Element element, String name) {
		// DOM getAttribute gives "" for a missing attribute, so the hasAttribute check tells
		// absent from empty.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
