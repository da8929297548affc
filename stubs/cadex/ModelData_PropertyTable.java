/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.LinkedHashMap;
import java.util.Map;

// the named values (whole numbers, numbers, texts) of an element, in the order they were added
public class ModelData_PropertyTable {

	// what a visitor does with each kind of value
	public abstract static class VoidVisitor {

		public void Apply(Base_UTF16String name, int value) {
		}

		public void Apply(Base_UTF16String name, double value) {
		}

		public void Apply(Base_UTF16String name, Base_UTF16String value) {
		}
	}

	private final Map<Base_UTF16String, Object> values = new LinkedHashMap<>();

	public void Add(Base_UTF16String name, int value) {
		values.put(name, value);
	}

	public void Add(Base_UTF16String name, double value) {
		values.put(name, value);
	}

	public void Add(Base_UTF16String name, Base_UTF16String value) {
		values.put(name, value);
	}

	public boolean IsEmpty() {
		return values.isEmpty();
	}

	// hands each value to the visitor
	public void Accept(VoidVisitor visitor) {
		for (Map.Entry<Base_UTF16String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer i) {
				visitor.Apply(e.getKey(), i.intValue());
			} else if (v instanceof Double d) {
				visitor.Apply(e.getKey(), d.doubleValue());
			} else {
				visitor.Apply(e.getKey(), (Base_UTF16String) v);
			}
		}
	}
}
