package unnamed;

// loads the data of a model: what it has loaded (a barrier the views draw) and how far it has come
public class ModelLoader
{
	private Barrier barrier;
	private float progress;

	public ModelLoader(Barrier barrier)
	{
		this.barrier = barrier;
	}

	// what has been loaded, or null
	public Barrier getBarrier()
	{
		return barrier;
	}

	public void setBarrier(Barrier barrier)
	{
		this.barrier = barrier;
	}

	// how far the loading has come, from 0 to 1
	public float getProgress()
	{
		return progress;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	// whether the loading is done
	public boolean isLoaded()
	{
		// A new loader starts at 0 and is not loaded. Any progress of 1 or more counts as done.
		return getProgress() >= 1.0f;
	}
}
