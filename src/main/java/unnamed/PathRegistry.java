package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// the data files of a loaded model, with the profile the model is measured against and the points read from them
public class PathRegistry implements Barrier
{
	private final List<Path> paths = new ArrayList<>();
	private final List<PointSample> samples = new ArrayList<>();
	private final Profile profile;
	private final Context context;

	public PathRegistry(Profile profile, Context context)
	{
		this.profile = profile;
		this.context = context;
	}

	public Profile getProfile()
	{
		return profile;
	}

	public void addPath(Path path)
	{
		// Appended in order; a path added twice is listed twice.
		paths.add(path);
	}

	public List<Path> getPaths()
	{
		// A copy: changing it does not change the registry.
		return new ArrayList<>(paths);
	}

	public void addSamples(List<? extends PointSample> points)
	{
		// Appended after the samples already held, with no check for repeats.
		samples.addAll(points);
	}

	@Override
	public List<? extends PointSample> getSamples()
	{
		// Unlike getPaths, the registry's own list, so a caller sees samples added later.
		return samples;
	}

	@Override
	public Context getContext()
	{
		return context;
	}
}
