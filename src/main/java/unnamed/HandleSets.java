package unnamed;

// the handles a model object offers in a view
public final class HandleSets {

	// move and turn
	public static final TransformMode[] DEFAULT = { TransformMode.TRANSLATE, TransformMode.ROTATE };

	/**
	 * A holder of constants only, so it cannot be created.
	 */
	private HandleSets() {
	}
}
