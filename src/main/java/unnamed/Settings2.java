package unnamed;

// modes of the licence checks and a use counter of the password dialog
public final class Settings2 {

	// 1: a licence close to expiry is accepted after the warning
	private static final int CHECK_MODE = 1;

	// 0: the volume serial's length is checked before it is padded
	private static final int SERIAL_MODE = 0;

	/**
	 * Guarded by the class lock through the synchronized getter and setter.
	 */
	private static int count;

	// 0: the licence mode dialog counts its uses
	private static final int STATUS = 0;

	private Settings2() {
	}

	public static int getCheckMode() {
		return CHECK_MODE;
	}

	public static int getSerialMode() {
		return SERIAL_MODE;
	}

	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void setCount(int value) {
		count = value;
	}

	public static int status() {
		return STATUS;
	}

	// whether the licence mode dialog counts its uses
	public static boolean statusFlag() {
		// Always true while STATUS stays 0.
		return STATUS == 0;
	}

	// true when the environment that the licence is checked in is known
	public static boolean checkEnvironment(Object environment) {
		// Only null counts as unknown.
		return environment != null;
	}
}
