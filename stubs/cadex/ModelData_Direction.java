/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a direction: a vector of length 1 (a zero vector stays zero)
public class ModelData_Direction {

	private final double x;
	private final double y;
	private final double z;

	public ModelData_Direction(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		double f = length == 0 ? 0 : 1 / length;
		this.x = x * f;
		this.y = y * f;
		this.z = z * f;
	}

	public double X() {
		return x;
	}

	public double Y() {
		return y;
	}

	public double Z() {
		return z;
	}
}
