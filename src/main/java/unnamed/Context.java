package unnamed;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The process context of a run: the parsed command line and the project file it works on.
 */
public class Context
{
	private final Map<String, String> arguments;
	private final Path projectPath;

	public Context(Map<String, String> arguments, Path projectPath)
	{
		this.arguments = arguments == null ? new HashMap<>() : new HashMap<>(arguments);
		this.projectPath = projectPath;
	}

	public Map<String, String> getArguments()
	{
		return Collections.unmodifiableMap(arguments);
	}

	// the project file of the run, or null when none was given
	public Path getProjectPath()
	{
		return projectPath;
	}
}
