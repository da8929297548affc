package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

// a right-handed frame in model space: an origin and a rotation whose third column is the frame's axis
public class CameraFrame {

	private final Point3d origin = new Point3d();
	private final Matrix3d rotation = new Matrix3d();
	private boolean modified;

	public CameraFrame() {
		rotation.setIdentity();
	}

	public void setOrigin(Tuple3d origin) {
		this.origin.set(origin);
		modified = true;
	}

	public Point3d getOrigin() {
		return new Point3d(origin);
	}

	// the rotation; notify tells the frame is changed by it
	public void setRotation(Matrix3d rotation, boolean notify) {
		this.rotation.set(rotation);
		modified |= notify;
	}

	public Matrix3d getRotation() {
		return new Matrix3d(rotation);
	}

	// turns the frame so that its axis (z) runs along the direction; x and y are chosen square to it
	public void setAxis(Vector3 axis, boolean notify) {
		Vector3d z = new Vector3d(axis);
		z.normalize();
		Vector3d helper = Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		Vector3d x = new Vector3d();
		x.cross(helper, z);
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		rotation.setColumn(0, x);
		rotation.setColumn(1, y);
		rotation.setColumn(2, z);
		modified |= notify;
	}

	public Vector3d getAxis(int column) {
		Vector3d v = new Vector3d();
		rotation.getColumn(column, v);
		return v;
	}

	public boolean isModified() {
		return modified;
	}
}
