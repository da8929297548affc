/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a placement: a 3x3 rotation/scale and a translation (the identity when made empty)
public class ModelData_Transformation {

	// row by row: r00 r01 r02 tx, r10 r11 r12 ty, r20 r21 r22 tz
	private final double[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0 };

	public ModelData_Transformation() {
	}

	// a translation
	public ModelData_Transformation(double tx, double ty, double tz) {
		m[3] = tx;
		m[7] = ty;
		m[11] = tz;
	}

	// the 12 values row by row
	public ModelData_Transformation(double[] values) {
		System.arraycopy(values, 0, m, 0, 12);
	}

	public double Value(int row, int column) {
		return m[row * 4 + column];
	}

	// this placement followed by other's inside it: this * other
	public ModelData_Transformation Multiplied(ModelData_Transformation other) {
		double[] r = new double[12];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				double v = 0;
				for (int k = 0; k < 3; k++) {
					v += m[i * 4 + k] * other.m[k * 4 + j];
				}
				if (j == 3) {
					v += m[i * 4 + 3];
				}
				r[i * 4 + j] = v;
			}
		}
		return new ModelData_Transformation(r);
	}

	// the point placed by this transformation
	public ModelData_Point Transformed(ModelData_Point p) {
		double x = p.X();
		double y = p.Y();
		double z = p.Z();
		return new ModelData_Point(m[0] * x + m[1] * y + m[2] * z + m[3], m[4] * x + m[5] * y + m[6] * z + m[7],
				m[8] * x + m[9] * y + m[10] * z + m[11]);
	}
}
