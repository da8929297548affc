package unnamed;

// a node of the script of a dataset (its actions)
public interface Node {
}
