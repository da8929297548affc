package unnamed;

import java.util.ArrayList;
import java.util.List;

// the application: the model open in it, the selection and the units it shows
public class Application {

	private static final Application instance = new Application();

	private Artifact current;
	private final List<Object> selection = new ArrayList<>();
	private LengthUnit units = LengthUnit.METRE;

	public static Application getInstance() {
		return instance;
	}

	// the model open in the application, or null
	public static Artifact current() {
		return instance.current;
	}

	public static void setCurrent(Artifact model) {
		instance.current = model;
	}

	// makes the item the selection
	public void select(Object item) {
		selection.clear();
		if (item != null) {
			selection.add(item);
		}
	}

	public List<Object> getSelection() {
		return new ArrayList<>(selection);
	}

	// the unit lengths are shown in
	public LengthUnit getUnits() {
		return units;
	}

	public void setUnits(LengthUnit units) {
		this.units = units;
	}
}
