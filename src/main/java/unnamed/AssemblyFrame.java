package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;

// an assembly being walked by the scene exporter, with the name it is shown under
public class AssemblyFrame {

	public final ModelData_Assembly assembly;
	public final Base_UTF16String displayName;

	public AssemblyFrame(ModelData_Assembly assembly) {
		this.assembly = assembly;
		this.displayName = new Base_UTF16String(assembly.Name());
	}

	// whether the frame is the one of the assembly
	public boolean matches(ModelData_Assembly other) {
		return assembly == other;
	}

	@Override
	public String toString() {
		return assembly.Name().toString();
	}
}
