package unnamed;

// what a timeline view has selected and what lies under the pointer
public interface SelectionModel {

	// forgets what lay under the pointer (not the current selection)
	void reset();
}
