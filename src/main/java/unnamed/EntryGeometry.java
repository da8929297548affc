package unnamed;

// the shape an entry covers: its kind and its area
public class EntryGeometry {

	/**
	 * Both fields are fixed at construction.
	 */
	private final String typeName;
	private final double area;

	public EntryGeometry(String typeName, double area) {
		this.typeName = typeName;
		this.area = area;
	}

	public String getTypeName() {
		return typeName;
	}

	public double getArea() {
		return area;
	}
}
