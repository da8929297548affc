package unnamed;

import java.util.ArrayList;
import java.util.List;

// the application: the model open in it, the selection and the units it shows
public class Application {

	private static final Application instance = new Application();

	private Artifact current;
	private final AppSelection selection = new AppSelection();
	// the process context of the run
	private static volatile Context context;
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
		selection.setItems(item == null ? List.of() : List.of(item));
	}

	// the selection: the selected items, and the table the user selects them in
	public static AppSelection getSelection() {
		return instance.selection;
	}

	// the process context of the run (set when the program runs behind the licence check), or null
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context process) {
		context = process;
	}

	// the unit lengths are shown in
	public LengthUnit getUnits() {
		return units;
	}

	public void setUnits(LengthUnit units) {
		this.units = units;
	}

	// the progress shown while the user waits for a step
	private final ModalProgress progress = new ModalProgress();

	public ModalProgress getProgress() {
		return progress;
	}
}
