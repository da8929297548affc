package unnamed;

// what the database work needs from the running environment: the embedded database's driver
public final class Environment {

	public static final String DRIVER = "org.h2.Driver";

	private Environment() {
	}

	// whether the driver is there; its lack is logged
	public static boolean check() {
		try {
			// Loading the class is only a test that the driver is present. The class is not
			// otherwise used here.
			Class.forName(DRIVER);
			return true;
		} catch (ClassNotFoundException e) {
			Log.log.error(DRIVER + ": " + e.getMessage());
			return false;
		}
	}
}
