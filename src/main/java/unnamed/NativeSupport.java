package unnamed;

// tells whether the program runs as a native image build instead of on a JVM
public final class NativeSupport {

	private NativeSupport() {
	}

	// GraalVM sets this property in native images
	public static boolean isNative() {
		return System.getProperty("org.graalvm.nativeimage.imagecode") != null;
	}

	// whether file dialogs can be shown: there is a display
	public static boolean isSupported() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}
}
