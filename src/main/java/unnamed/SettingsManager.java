package unnamed;

// settings of the sphere detection that FeatureFlags does not hold (the others are read from FeatureFlags)
public final class SettingsManager {

	// how many samples make the neighbourhood of a surface point
	public static int neighbourhoodSize = 20;
	// the spacing of the samples on a scanned surface
	public static double sampleSpacing = 0.005;
	// how far a sample may lie from a fitted surface and still count as on it
	public static double surfaceTolerance = 0.005;
	// how the path search walks: 0 along the surface
	public static int pathSearchMode = 0;
	// whether the path search keeps the paths that leave the span
	public static boolean pathSearchOption = false;

	private SettingsManager() {
	}

	// how templates and other images of the model are rendered (key "color": the colour of the points)
	public static PropertyMap renderSettings = new PropertyMap();

	// the context whose objects the settings are for (the object construction panel edits them)
	private AppContext2 context;

	/**
	 * An instance only carries the context; every other setting here is static and shared by all
	 * instances.
	 */
	public SettingsManager(AppContext2 context) {
		this.context = context;
	}

	public AppContext2 getContext() {
		return context;
	}

	// the option store keeps its per-run counter quiet (true) and reads no overriding settings (false)
	public static boolean isSuppressed() {
		// Both answers are fixed: isSuppressed always gives true and isActive always gives false.
		return true;
	}

	public static boolean isActive() {
		return false;
	}
}
