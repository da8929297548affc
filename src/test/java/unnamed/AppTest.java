package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppTest {

	// the project the start loads (behind the licence check) is the application's current model
	@Test
	void loadedProjectIsTheCurrentModel(@TempDir Path work) throws Exception {
		Path file = Files.writeString(work.resolve("site.proj"), "title=Site\n");
		// Clears the current model first, so the assertion can pass only if loading the project
		// itself makes it current.
		Application.setCurrent(null);
		Artifact project = App.loadProject(new Context(null, file), new Preferences(work), null);
		assertSame(project, Application.current());
	}
}
