package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// a source of measured points (a loaded scan) in the coordinates of its context
public class Obstacle {

	private final List<? extends PointSample> samples;
	private final Context context;
	private int holders;

	public Obstacle(List<? extends PointSample> samples, Context context) {
		this.samples = samples == null ? new ArrayList<PointSample>() : samples;
		this.context = context;
	}

	public List<? extends PointSample> getSamples() {
		return Collections.unmodifiableList(samples);
	}

	public Context getContext() {
		return context;
	}

	// a hold on the points while they are read; the holder releases it
	public Target acquire() {
		holders++;
		return new Target(this);
	}

	void releaseHold() {
		if (holders > 0) {
			holders--;
		}
	}

	// the tree item the points belong to (null when none is set)
	private Item item;

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	// whether someone still reads the points
	public boolean isHeld() {
		return holders > 0;
	}
}
