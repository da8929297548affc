package unnamed;

// a reference from a node of a tree to another node, by the other's name
public interface Link {

	String getName();
}
