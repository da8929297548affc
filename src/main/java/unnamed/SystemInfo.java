package unnamed;

/**
 * The system the program runs on, as a report describes it.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    // name, version and architecture of the operating system
    public static String getOsInfo() {
        // A missing property appears as the text "null".
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch");
    }

    // version and vendor of the Java runtime
    public static String getJavaInfo() {
        return System.getProperty("java.version") + " " + System.getProperty("java.vendor");
    }
}
