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
}
