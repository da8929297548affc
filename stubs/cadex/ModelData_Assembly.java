/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

// an assembly: the instances it is made of
public class ModelData_Assembly extends ModelData_SceneGraphElement {

	private final List<ModelData_Instance> instances = new ArrayList<>();

	public ModelData_Assembly(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 1;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public ModelData_Instance AddInstance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation,
			Base_UTF16String name) {
		ModelData_Instance instance = new ModelData_Instance(reference, transformation, name);
		instances.add(instance);
		return instance;
	}

	public void AddInstance(ModelData_Instance instance) {
		instances.add(instance);
	}

	public int NumberOfInstances() {
		return instances.size();
	}

	@Override
	public void Accept(ModelData_Model.ElementVisitor visitor) {
		if (visitor.VisitEnter(this)) {
			for (ModelData_Instance instance : instances) {
				instance.Accept(visitor);
			}
		}
		visitor.VisitLeave(this);
	}
}
