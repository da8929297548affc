package unnamed;

// gives the item selected now, or null
public interface SelectionSource {

	Attribute getSelection();
}
