package unnamed;

// an option of the results window's measurement panel (a named value) that an item of the tree takes: an item with
// named properties (a layer: setProperty(String, Object)) keeps it among them
public class MeasurementOption {

	private final String key;
	private final Object value;

	public MeasurementOption(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void applyTo(Item item) {
		try {
			// getMethod finds only public methods, inherited ones too, taking exactly (String,
			// Object); any other setProperty counts as none.
			item.getClass().getMethod("setProperty", String.class, Object.class).invoke(item, key, value);
		} catch (NoSuchMethodException e) {
			// the item keeps no named properties
		} catch (ReflectiveOperationException e) {
			// An exception thrown by setProperty arrives here wrapped, and is logged, not passed
			// on.
			Log.log.warn("can't set " + key + " on " + item + ": " + e);
		}
	}
}
