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
		// a copy, so later changes to the caller's map do not reach the context; null gives no
		// arguments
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
		// a path without a file name (a root) gives "null"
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
		// a copy, so inverting it or changing it leaves the stored placement as it is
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
		// stores a copy for the same reason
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
		// made absolute so that a bare file name like "a.prj" gives the working folder rather than
		// no parent
		Path parent = projectPath == null ? null : projectPath.toAbsolutePath().getParent();
		return parent != null ? parent.toString() : System.getProperty("user.dir");
	}

	// what the run has loaded, by its path, and the paths imported in their order
	private final Map<String, Object> cache = new java.util.concurrent.ConcurrentHashMap<>();
	/**
	 * concurrent collections, so loaders on other threads may add while others read; iterating the
	 * history sees a snapshot
	 */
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

	// the handler that takes the items loaders read while the model is being built (null: they go into their datasets)
	private Handler handler;

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	// a point of the context in world coordinates, given in the unit of the options
	public geometry.ClipRegion toGlobal(double x, double y, double z, Options2 options)
	{
		geometry.ClipRegion p = Artifact.toWorld(new geometry.ClipRegion(x, y, z), this);
		double f = options != null && options.getUnit() != null ? options.getUnit().getFactor() : 1.0;
		p.scale(1.0 / f);
		return p;
	}

	// the folder of the project file, or null
	@Override
	public java.io.File getRepository()
	{
		// unlike getProjectFolder, no fallback to the working folder: null without a project file
		return projectPath == null ? null : projectPath.toAbsolutePath().getParent().toFile();
	}

	// the folder of the project file, as a path
	public Path getProjectDir()
	{
		// the working folder when there is no project file
		return java.nio.file.Paths.get(getProjectFolder());
	}

	// the folder the run's output goes to by default: the preferences' output folder
	public Path getDefaultDir()
	{
		return Preferences.getCurrent().getOutputPath(this);
	}

	// the scene the context's items lie in: the dataset at the root of them (null: none)
	private Dataset scene;

	public Dataset getScene()
	{
		return scene;
	}

	public void setScene(Dataset scene)
	{
		this.scene = scene;
	}
}
