/*
 * Places a cube of the given edge size by a matrix that applyTransform rewrites, and keeps a key
 * that is fixed at construction and also put under TRANSFORM in the properties. Its getters return
 * new Category objects built from the placement, while locate and getGeometry read the current
 * placement.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;

import geometry.Category;
import geometry.Point32;

// an item of the scene: a named box of a given size placed by a matrix; a dataset of the model open, so that it can be
// attached to the selection
public class SceneItem extends Dataset implements Item2 {

	// the property holding the placement
	public static final String TRANSFORM = "transform";

	private final double size;
	private final Category key;
	private final Category transform;
	private Point32 offset = new Point32();
	private final PropertyMap<String, Object> properties = new PropertyMap<>();

	public SceneItem(String name, double size, Category placement) {
		super(name, null, Application.current());
		this.size = size;
		this.transform = placement == null ? new Category() : new Category(placement);
		// Built from the starting placement and never written again, so the key still shows where
		// the item began after applyTransform changes transform.
		this.key = new Category(this.transform);
		properties.put(TRANSFORM, new Category(this.key));
	}

	@Override
	public Object getKey() {
		return new Category(key);
	}

	@Override
	public Object getState() {
		return new Category(transform);
	}

	@Override
	public void applyTransform(Matrix4d m, Object state, boolean translate, boolean rotate, boolean animate,
			boolean notify) {
		Matrix4d base;
		// The base comes from the state when it is a float or double matrix, or a property map
		// holding a Matrix4f under TRANSFORM; anything else falls back to the current placement.
		if (state instanceof Matrix4f f) {
			base = new Matrix4d(f);
		} else if (state instanceof Matrix4d d) {
			base = new Matrix4d(d);
		} else if (state instanceof PropertyMap<?, ?> p && p.getProperty(TRANSFORM) instanceof Matrix4f f) {
			base = new Matrix4d(f);
		} else {
			base = new Matrix4d(transform);
		}
		Matrix4d move = new Matrix4d(m);
		// Translation is cleared before the rotate check, so with translate and rotate both false
		// the move becomes the identity and the placement is set to the base.
		if (!translate) {
			move.m03 = 0;
			move.m13 = 0;
			move.m23 = 0;
		}
		if (!rotate) {
			double x = move.m03, y = move.m13, z = move.m23;
			move.setIdentity();
			move.m03 = x;
			move.m13 = y;
			move.m23 = z;
		}
		// The move is multiplied on the right, so it acts in the base's own frame; for example, a
		// shift of (1,0,0) goes along the base's x axis.
		base.mul(move);
		transform.set(base);
	}

	@Override
	public Category getTransform() {
		return new Category(transform);
	}

	@Override
	public Category getLocalTransform() {
		return new Category(transform);
	}

	@Override
	public void locate(Point32 p) {
		// The offset is a point in the item's frame, and mapping it through the placement gives
		// its position in the world.
		Point3d o = new Point3d(offset);
		new Matrix4d(transform).transform(o);
		p.set(o);
	}

	@Override
	public void setOffset(Point32 offset) {
		this.offset = new Point32(offset);
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public BoundingBox getGeometry() {
		BoundingBox box = new BoundingBox();
		// The cube is centred on the origin before it is placed: a size of 2 spans -1 to 1 on each
		// axis.
		double h = size / 2;
		box.include(-h, -h, -h);
		box.include(h, h, h);
		return box.transformed(transform);
	}

	@Override
	public String toString() {
		return getName();
	}
}
