package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

// times of the running program
public final class TimeUtil {

	private TimeUtil() {
	}

	// when the program (the JVM) started, in ms since 1970
	public static long startTime() {
		return ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	// the time now, in ms since 1970
	public static long endTime() {
		return System.currentTimeMillis();
	}

	public static String format(long millis) {
		// A new formatter on each call, as SimpleDateFormat is not thread-safe; it uses the
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
