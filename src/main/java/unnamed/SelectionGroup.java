package unnamed;

// an element of a model that groups others for selection
public interface SelectionGroup {
}
