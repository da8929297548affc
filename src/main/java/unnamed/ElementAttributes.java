package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// the attributes of an XML element, by name
public class ElementAttributes extends PropertyMap<String, Object> {

	// takes every attribute of the element
	public void read(Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			// Values are strings; names are the qualified names as written.
			put(a.getNodeName(), a.getNodeValue());
		}
	}
}
