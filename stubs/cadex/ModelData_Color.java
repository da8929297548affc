/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a colour, its parts from 0 to 1
public class ModelData_Color {

	private float r;
	private float g;
	private float b;

	public ModelData_Color() {
	}

	public ModelData_Color(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public float R() {
		return r;
	}

	public float G() {
		return g;
	}

	public float B() {
		return b;
	}

	void set(ModelData_Color other) {
		r = other.r;
		g = other.g;
		b = other.b;
	}
}
