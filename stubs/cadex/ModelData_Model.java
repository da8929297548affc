/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

// a CAD model: its root elements
public class ModelData_Model {

	// a walk over the graph: parts are applied, assemblies and instances are entered and left
	public abstract static class ElementVisitor {

		public abstract void Apply(ModelData_Part part);

		public abstract boolean VisitEnter(ModelData_Assembly assembly);

		public abstract void VisitLeave(ModelData_Assembly assembly);

		public abstract boolean VisitEnter(ModelData_Instance instance);

		public abstract void VisitLeave(ModelData_Instance instance);
	}

	// a walk that by default enters everything and does nothing
	public abstract static class VoidElementVisitor extends ElementVisitor {

		@Override
		public void Apply(ModelData_Part part) {
		}

		@Override
		public boolean VisitEnter(ModelData_Assembly assembly) {
			return true;
		}

		@Override
		public void VisitLeave(ModelData_Assembly assembly) {
		}

		@Override
		public boolean VisitEnter(ModelData_Instance instance) {
			return true;
		}

		@Override
		public void VisitLeave(ModelData_Instance instance) {
		}
	}

	private final List<ModelData_SceneGraphElement> roots = new ArrayList<>();
	private Base_UTF16String name = new Base_UTF16String("");

	public void AddRoot(ModelData_SceneGraphElement element) {
		roots.add(element);
	}

	public List<ModelData_SceneGraphElement> Roots() {
		return new ArrayList<>(roots);
	}

	public int NumberOfRoots() {
		return roots.size();
	}

	public boolean IsEmpty() {
		return roots.isEmpty();
	}

	public void Clear() {
		roots.clear();
	}

	public Base_UTF16String Name() {
		return name;
	}

	public void SetName(Base_UTF16String name) {
		this.name = name;
	}

	// walks every root with the visitor
	public void Accept(ElementVisitor visitor) {
		for (ModelData_SceneGraphElement root : roots) {
			root.Accept(visitor);
		}
	}
}
