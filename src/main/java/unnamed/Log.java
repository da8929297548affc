package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

// the program's log: one log4j logger shared by all classes
public final class Log {

	public static final Logger log = LogManager.getLogger(Log.class);

	// level of the detail lines that are written only when debugging
	public static final Level LEVEL = Level.DEBUG;

	/**
	 * Set when the class loads; init sets it again.
	 */
	public static long startTime = now();

	private Log() {
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	// logs how long a step took since start
	public static void timing(String step, long start) {
		// start comes from now(), in milliseconds.
		log.info("{} {} ms", step, now() - start);
	}

	// milliseconds as seconds
	public static double toSeconds(long millis) {
		return millis / 1000.0;
	}

	public static String stackTrace(Throwable t) {
		StringWriter text = new StringWriter();
		t.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	// starts the log of a tool run by its own main: the detail lines are written too, and the tool's name is logged
	public static void init(String name) {
		// The root level decides what every logger writes, so DEBUG lines appear from here on.
		Configurator.setRootLevel(LEVEL);
		startTime = now();
		log.info("{}", name);
	}

	// adds a file appender for the given file to the root logger at the given level and returns the file
	public static Path attach(Path file, Level level) {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		FileAppender appender = FileAppender.newBuilder()
				.setName(file.toString())
				.withFileName(file.toString())
				.setLayout(PatternLayout.newBuilder().withPattern("%d %-5p %m%n").withConfiguration(config).build())
				.setConfiguration(config)
				.build();
		appender.start();
		logLocation = file.toAbsolutePath().getParent();
		config.getRootLogger().addAppender(appender, level, null);
		// The root level becomes this level, which also changes what the other appenders receive.
		Configurator.setRootLevel(level);
		// Existing loggers pick up the changed configuration only after this.
		context.updateLoggers();
		return file;
	}

	// the folder the log files are written to (the temporary folder until a log file is attached)
	public static volatile Path logLocation = java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"));

	// the newest log files (*.log) of the folder, newest first, at most count of them
	public static java.io.File[] listLogFiles(Path folder, int count) {
		// The name match ignores case; listFiles gives null for a missing folder or a read error.
		java.io.File[] files = folder == null ? null
				: folder.toFile().listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".log"));
		if (files == null) {
			return new java.io.File[0];
		}
		java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified).reversed());
		// count must not be negative; a count above the number of files gives them all.
		return java.util.Arrays.copyOf(files, Math.min(count, files.length));
	}
}
