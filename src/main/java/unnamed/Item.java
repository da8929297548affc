package unnamed;

// an item of the model tree: a layer, a set of pages, a menu provider of items
public interface Item {
}
