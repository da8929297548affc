package unnamed;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import geometry.Matrix4;

/**
 * The process context of a run: the parsed command line and the project file it works on.
 */
public class Context implements Artifact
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

	// the placement of the context's coordinates in the world, and the profile its items are measured with
	private Matrix4 matrix;
	private Profile profile;

	// the name: the project file's name (its whole path when full), "" without one
	@Override
	public String getName(boolean full)
	{
		if (projectPath == null)
		{
			return "";
		}
		return full ? projectPath.toString() : String.valueOf(projectPath.getFileName());
	}

	@Override
	public boolean hasMatrix()
	{
		return matrix != null;
	}

	@Override
	public Matrix4 getMatrix(boolean inverse)
	{
		if (matrix == null)
		{
			return null;
		}
		Matrix4 m = new Matrix4(matrix);
		if (inverse)
		{
			m.invert();
		}
		return m;
	}

	// places the context's coordinates in the world (null: they are world coordinates)
	public void setMatrix(Matrix4 matrix)
	{
		this.matrix = matrix == null ? null : new Matrix4(matrix);
	}

	public Profile getProfile()
	{
		return profile;
	}

	public void setProfile(Profile profile)
	{
		this.profile = profile;
	}
}
