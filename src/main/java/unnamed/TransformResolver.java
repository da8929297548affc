package unnamed;

import java.nio.file.Path;

import geometry.Matrix4;

/**
 * The placement of an imported file: a uniform scale by the unit's factor, after the transform of the
 * profile chosen (when it has one).
 */
public final class TransformResolver {

	private TransformResolver() {
	}

	public static Matrix4 resolve(ImportResult result, Path file, Profile profile, double scale, Artifact context) {
		Matrix4 m = MatrixFactory.create();
		m.setScale(scale);
		if (profile instanceof Options2 options && options.getTransform() != null) {
			Matrix4 t = new Matrix4(options.getTransform());
			t.mul(m);
			m = t;
		}
		return m;
	}
}
