package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectLauncherTest
{
	/**
	 * The start as the README runs it, in its own JVM since it ends the process: main prints its start lines
	 * (where the program runs from), then stops at the arguments line, whose delimiter is a hidden string,
	 * and BaseLauncher ends the run FAILED.
	 */
	@Test
	void startPrintsItsLinesAndEndsWithAnExitStatus(@TempDir Path work) throws Exception
	{
		// The child uses the running JVM's java and class path, so it sees the same classes as the
		// test.
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		Path out = work.resolve("out.txt");
		// user.home is set to the temporary folder, so whatever the child puts under the home
		// folder stays there.
		Process process = new ProcessBuilder(java, "-Duser.home=" + work, "-cp", System.getProperty("java.class.path"),
			ProjectLauncher.class.getName())
			.redirectErrorStream(true)
			.redirectOutput(out.toFile())
			.start();
		// waitFor returns false after 120 seconds instead of hanging the build.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		// The exit status is the ordinal of ExitCode.FAILED.
		assertEquals(ExitCode.FAILED.ordinal(), process.exitValue());
		String output = Files.readString(out);
		// This is the location ProjectLauncher was loaded from, which the start lines print.
		String classes = ProjectLauncher.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		assertTrue(output.contains(classes), output);
		assertTrue(output.contains("ProjectLauncher.run"), output);
	}

	// the README's other mains: -Dexec.mainClass names the program exec:java starts (TextDisplayDialog's empty main
	// ends at once with status 0, where the default ProjectLauncher would end FAILED)
	@Test
	void execMainClassStartsTheNamedMain(@TempDir Path work) throws Exception
	{
		Path out = work.resolve("mvn.txt");
		// This needs mvn on the path and runs in basedir, falling back to the current folder when
		// the property is unset.
		Process process = new ProcessBuilder("mvn", "-q", "-B", "exec:java", "-Dexec.mainClass=unnamed.TextDisplayDialog")
			.directory(Path.of(System.getProperty("basedir", ".")).toFile())
			.redirectErrorStream(true)
			.redirectOutput(out.toFile())
			.start();
		assertTrue(process.waitFor(300, TimeUnit.SECONDS));
		// The Maven output becomes the failure message.
		assertEquals(0, process.exitValue(), Files.readString(out));
	}
}
