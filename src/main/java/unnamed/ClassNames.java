package unnamed;

// turns a plugin's name into its class name: a name without a package is a class of the program's package
public final class ClassNames {

	private ClassNames() {
	}

	public static String resolve(String name) {
		String n = name.trim();
		if (n.endsWith(".class")) {
			n = n.substring(0, n.length() - ".class".length());
		}
		// Slashes become dots, so a/b/C.class resolves to a.b.C.
		n = n.replace('/', '.');
		// Only a name with no dot left gets the package prefixed.
		return n.indexOf('.') < 0 ? ClassNames.class.getPackageName() + "." + n : n;
	}
}
