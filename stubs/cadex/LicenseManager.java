/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// the SDK's licence check
public final class LicenseManager {

	private LicenseManager() {
	}

	// activates the SDK with a licence key: the stand-in has no licence, so every key is refused
	public static boolean Activate(String key) {
		return false;
	}
}
