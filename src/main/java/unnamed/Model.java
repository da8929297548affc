package unnamed;

// a model open in the main window: the area of it that is shown
public class Model {

	private Area area;

	public Model(Area area) {
		// The area may be replaced later through setArea, and null is stored as given.
		this.area = area;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
