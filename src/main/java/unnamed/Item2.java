package unnamed;

import org.jogamp.vecmath.Matrix4d;

import geometry.Category;
import geometry.Point32;

// an item of the scene that entries pose and move: its placement, its saved states and its properties
public interface Item2 extends NamedItem {

	/**
	 * The name the item is listed under.
	 */
	String getName();

	// the state the item was created in (a state as getState gives it)
	Object getKey();

	// the item's present state, to be given back to applyTransform
	Object getState();

	/**
	 * Places the item at the given state (a state, a matrix, or properties holding one; its present placement
	 * when null) moved by the matrix.
	 *
	 * @param translate take the matrix's translation
	 * @param rotate take the matrix's rotation
	 * @param animate show the move at once
	 * @param notify tell the item's listeners
	 */
	void applyTransform(Matrix4d m, Object state, boolean translate, boolean rotate, boolean animate, boolean notify);

	// the placement in the world
	Category getTransform();

	// the placement relative to the item's parent
	Category getLocalTransform();

	// puts the item's position into p
	void locate(Point32 p);

	// sets the point of the item that its placement refers to
	void setOffset(Point32 offset);

	/**
	 * The item's properties; applyTransform also accepts such a map holding a state.
	 */
	PropertyMap getProperties();

	// the box the item takes up in the world
	BoundingBox getGeometry();
}
