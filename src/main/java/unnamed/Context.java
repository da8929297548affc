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

	// the loader of the model's data, set when a model is loaded
	private ModelLoader modelLoader;

	// the items of the context's model
	public DatasetFactory getDatasetFactory()
	{
		return DatasetFactory.of(this);
	}

	public ModelLoader getModelLoader()
	{
		return modelLoader;
	}

	public void setModelLoader(ModelLoader modelLoader)
	{
		this.modelLoader = modelLoader;
	}

	// the folder of the project file (its files are written there), or the working folder without one
	public String getProjectFolder()
	{
		Path parent = projectPath == null ? null : projectPath.toAbsolutePath().getParent();
		return parent != null ? parent.toString() : System.getProperty("user.dir");
	}

	// what the run has loaded, by its path, and the paths imported in their order
	private final Map<String, Object> cache = new java.util.concurrent.ConcurrentHashMap<>();
	private final java.util.List<String> history = new java.util.concurrent.CopyOnWriteArrayList<>();

	public Map<String, Object> getCache()
	{
		return cache;
	}

	public void clearCache()
	{
		cache.clear();
	}

	public java.util.List<String> getHistory()
	{
		return history;
	}

	public void clearHistory()
	{
		history.clear();
	}
}
