package unnamed;

import geometry.ClipRegion;
import geometry.Matrix4;

// a step transform being made: its mode, the document, the pivot (origin) and the object's matrix, and the result
public class TransformContext {

	public ClipRegion origin;
	private TransformMode mode = TransformMode.DEFAULT;
	private Document document;
	private Matrix4 matrix;
	private Matrix4 transform;

	public static TransformContext create() {
		return new TransformContext();
	}

	public void init(TransformMode mode, Document document, ClipRegion pivot, Matrix4 matrix) {
		this.mode = mode;
		this.document = document;
		this.origin = pivot;
		this.matrix = matrix;
		this.transform = null;
	}

	public TransformMode getMode() {
		return mode;
	}

	public Document getDocument() {
		return document;
	}

	public Matrix4 getMatrix() {
		return matrix;
	}

	// the transform of the step (null until made)
	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	// the transform being made in the program (one at a time)
	private static final TransformContext CURRENT = new TransformContext();

	public static TransformContext current() {
		return CURRENT;
	}

	// ends the transform: no mode, no pivot, no result
	public void reset() {
		init(TransformMode.DEFAULT, null, null, null);
	}

	// the state of the item taken when the edit began
	private EditContext editContext;

	// begins an edit of an item: the mode, the document, the item's state taken now, and the item's context
	public void configure(TransformMode mode, Document document, EditContext state, Context context) {
		init(mode, document, null, context == null || !context.hasMatrix() ? null : new Matrix4(context.getMatrix(false)));
		this.editContext = state;
	}

	// the state of the item taken when the edit began (null: no edit)
	public EditContext editContext() {
		return editContext;
	}
}
