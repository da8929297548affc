package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

// a 4x4 transform in single precision (placement of an object in its context)
public class Category extends Matrix4f {

	private static final long serialVersionUID = 1L;

	// the identity
	public Category() {
		setIdentity();
	}

	public Category(Matrix4f m) {
		super(m);
	}

	public Category(Matrix4d m) {
		super(m);
	}

	// a point brought through the transform (forward: from the object into its context, else back)
	public ClipRegion applyToPoint(org.jogamp.vecmath.Tuple3f point, boolean forward) {
		// The transform is done on a double copy, so this matrix is left unchanged and the inverse
		// is computed in double precision.
		Matrix4d m = new Matrix4d(this);
		if (!forward) {
			// Inverting a singular matrix, such as one with a scale of 0, throws vecmath's
			// SingularMatrixException.
			m.invert();
		}
		ClipRegion p = new ClipRegion(point);
		m.transform(p);
		return p;
	}

	// a direction brought through the transform: turned and scaled, not moved
	public Vector3 applyToVector(org.jogamp.vecmath.Tuple3f direction, boolean forward) {
		Matrix4d m = new Matrix4d(this);
		if (!forward) {
			m.invert();
		}
		Vector3 v = new Vector3(direction);
		// Transforming a vector leaves out the translation: (1,0,0) under a move by (5,0,0) stays
		// (1,0,0).
		m.transform(v);
		return v;
	}
}
