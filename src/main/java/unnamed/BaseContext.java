package unnamed;

// makes the datasets that imports fill
public final class BaseContext {

	/**
	 * Instances are never made; only the static factory is used.
	 */
	private BaseContext() {
	}

	// a new empty dataset of the name, in no model
	public static Dataset create(String name) {
		return new Dataset(name, null, null);
	}
}
