package unnamed;

// a named set of attributes an object is measured with
public class AttributeSet {

	private final String name;

	public AttributeSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
