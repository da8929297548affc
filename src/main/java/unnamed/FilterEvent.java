package unnamed;

// a change of a filter bar: its properties hold the rules (a RuleGroup, none when the filter is empty or cleared)
public class FilterEvent {

	private final PropertyMap properties;

	public FilterEvent(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	// the rules the event carries, or null
	public RuleGroup getRules() {
		if (properties == null) {
			return null;
		}
		// The first RuleGroup value in the order keys() gives is returned; any others are ignored.
		for (Object key : properties.keys()) {
			if (properties.get(key) instanceof RuleGroup group) {
				return group;
			}
		}
		return null;
	}
}
