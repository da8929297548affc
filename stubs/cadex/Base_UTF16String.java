/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a text of the SDK
public class Base_UTF16String {

	private final String value;

	public Base_UTF16String(String value) {
		this.value = value == null ? "" : value;
	}

	public Base_UTF16String(Base_UTF16String other) {
		this(other == null ? "" : other.value);
	}

	public boolean IsEmpty() {
		return value.isEmpty();
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Base_UTF16String s && s.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
