package unnamed;

// a node of a scene holder that visitors go through: it is visited, and told when the visit ends; a leaf is told so
public interface Node2 {

	void visit(Visitor visitor);

	void visitEnd(Visitor visitor);

	void visitLeaf(Visitor visitor);

	// takes a visitor: a visit, then its end
	default void accept(Visitor visitor) {
		visit(visitor);
		visitEnd(visitor);
	}
}
