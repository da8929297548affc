package unnamed;

import java.util.ArrayList;
import java.util.List;

// the application: the model open in it, the selection and the units it shows
public class Application {

	/**
	 * One application per program, made with the class; the static accessors all reach this
	 * instance.
	 */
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
		// A null item clears the selection; otherwise the selection holds just this item.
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

	// the world point shown as the origin of display coordinates
	private geometry.ClipRegion origin = new geometry.ClipRegion();

	public static geometry.ClipRegion getOrigin() {
		// A new point goes out and a new one is stored on set, so the stored origin is never
		// shared with callers.
		return new geometry.ClipRegion(instance.origin);
	}

	public static void setOrigin(geometry.ClipRegion origin) {
		instance.origin = new geometry.ClipRegion(origin);
	}

	// the workspace (project) open in the application, or null
	public WorkspaceFile getWorkspace() {
		return Preferences.getProject();
	}

	// the options lengths are shown with, and the profiles of import options the user made
	private Options2 options = new Options2(null, null, ProfileType.BUILT_IN, null, LengthUnit.METRE);
	/**
	 * Copy-on-write, so the profiles can be listed while others are added, without locking.
	 */
	private final java.util.List<Profile> profiles = new java.util.concurrent.CopyOnWriteArrayList<>();

	public Options2 getOptions() {
		return options;
	}

	public void setOptions(Options2 options) {
		this.options = options;
	}

	public void addProfile(Profile profile) {
		profiles.add(profile);
	}

	// the profiles: the user's own only when user is set
	public static Profile[] getProfiles(boolean user) {
		return instance.profiles.stream()
				.filter(p -> !user || !(p instanceof Options2 o) || o.getType() == ProfileType.USER_DEFINED)
				.toArray(Profile[]::new);
	}

	// the settings of the application: its profiles
	public static Application getSettings() {
		return instance;
	}

	// the profile chosen when none is given: the first one, or null
	public Profile getDefaultProfile() {
		// The list keeps the order profiles were added in, so the first one added is the default.
		return profiles.isEmpty() ? null : profiles.get(0);
	}

	// the application's manager (the user's session)
	public static AppManager getManager() {
		return AppManager.getInstance();
	}

	// the run-time context of the application
	private static final JavaContext javaContext = new JavaContext();

	public static JavaContext getJavaContext() {
		return javaContext;
	}

	// ---- the step transforms of the selected items (the transform panel)

	// the items selected that may be changed
	private java.util.List<Attribute> editableSelection() {
		java.util.List<Attribute> items = new java.util.ArrayList<>();
		for (Object o : selection.getItems()) {
			// Items that are not Attributes are left out, and a ModelObject is left out only when
			// it is not editable.
			if (o instanceof Attribute a && !(a instanceof ModelObject m && !m.isEditable())) {
				items.add(a);
			}
		}
		return items;
	}

	// the name of what is transformed: the model open (its name), or ""
	public String getName() {
		Artifact model = current();
		return model == null ? "" : model.getName();
	}

	// whether the selection may be transformed so (there is one, and it may be changed)
	public boolean canTransform(TransformMode mode, Object options) {
		// DEFAULT stands for no transform, so it is never allowed.
		return mode != TransformMode.DEFAULT && !editableSelection().isEmpty();
	}

	// the point a transform of the selection turns round: the origin given, else the centre of the selection
	public geometry.ClipRegion getPivot(TransformMode mode, geometry.ClipRegion origin) {
		if (origin != null) {
			return new geometry.ClipRegion(origin);
		}
		BoundingBox box = new BoundingBox();
		for (Attribute a : editableSelection()) {
			box.include(a.getBounds());
		}
		// When no item gives valid bounds, the pivot falls back to a default ClipRegion.
		return box.isValid() ? box.getCenter() : new geometry.ClipRegion();
	}

	// the placement of the model open (the identity without one)
	public geometry.Matrix4 getMatrix() {
		Artifact model = current();
		// getMatrix may give null even when hasMatrix is set; in either case the identity stands
		// in.
		geometry.Matrix4 m = model != null && model.hasMatrix() ? model.getMatrix(false) : null;
		if (m == null) {
			m = new geometry.Matrix4();
			m.setIdentity();
		}
		return m;
	}

	// moves the selected items by the transform (round the origin it was made for)
	public void applyTransform(geometry.Matrix4 transform, geometry.ClipRegion origin) {
		if (transform == null) {
			return;
		}
		// Every editable item takes the same matrix; items that cannot be changed are passed over.
		for (Attribute a : editableSelection()) {
			a.transform(transform);
		}
	}

	// the transformed items are marked changed and the views draw anew
	public void commit() {
		// The editable selection is worked out again here, so the selection should be the one
		// applyTransform saw.
		for (Attribute a : editableSelection()) {
			a.setModified(true);
		}
		ViewSettings.refresh();
	}

	// the size of the markers drawn at the selected handles (pixels)
	private float markerSize = 10.0f;

	public float getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(float size) {
		markerSize = size;
	}

	// the views draw again
	public static void update() {
		ViewSettings.refresh();
	}
}
