package unnamed;

// a reference from a node of a tree to another node, by the other's name
public interface Link {

	String getName();

	// the lines that tell about the node linked to: its name
	default java.util.List<String> getInfoTexts() {
		// A new list on every call, so a caller may add its own lines.
		java.util.List<String> lines = new java.util.ArrayList<>();
		lines.add(getName());
		return lines;
	}
}
