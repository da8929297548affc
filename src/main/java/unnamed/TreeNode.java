package unnamed;

import java.awt.Color;

// a node of the tree an export writes: its document
public class TreeNode {

	private final Document3 document;

	public TreeNode(Document3 document) {
		this.document = document;
	}

	public Object getKey() {
		return document;
	}

	public Document3 getDocument() {
		return document;
	}

	// the colour of the node's document, or null
	public Color getColor() {
		return document == null ? null : document.getColor();
	}
}
