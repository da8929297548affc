/*
 * A double-precision 4x4 matrix built from a single- or double-precision one, with a text table
 * that all callers share.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

// a 4x4 matrix
public class Matrix4 extends Matrix4d {

	private static final long serialVersionUID = 1L;

	// a shared scratch table of texts
	private static String[] entries;

	public Matrix4() {
	}

	public Matrix4(Matrix4f m) {
		super(m);
	}

	public Matrix4(Matrix4d m) {
		super(m);
	}

	public static String[] getEntries() {
		return entries;
	}

	/**
	 * Keeps the caller's array itself, so later changes to it show through getEntries; the table
	 * stays null until set.
	 */
	public static void setEntries(String[] e) {
		entries = e;
	}
}
