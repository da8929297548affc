package unnamed;

// the editing state of the running session: the state of the pointer action going on and the display flags
public class AppSession {

	/**
	 * One session for the whole program, made with the class.
	 */
	private static final AppSession current = new AppSession();

	// handles are not drawn
	public boolean hideHandles;

	/**
	 * Replaced rather than cleared at each new action, so a map handed out earlier keeps the old
	 * action's values.
	 */
	private PropertyMap actionState = new PropertyMap();

	public static AppSession current() {
		return current;
	}

	// the values kept during a pointer action; a new action starts with an empty one
	public PropertyMap getActionState() {
		return actionState;
	}

	public void startAction() {
		actionState = new PropertyMap();
	}

	// the dataset new items go to, or null
	private static Dataset currentDataset;

	public static Dataset currentDataset() {
		return currentDataset;
	}

	public static void setCurrentDataset(Dataset dataset) {
		currentDataset = dataset;
	}

	// the user of the session: the preferences of the run
	public Preferences getUser() {
		return Preferences.getCurrent();
	}

	// the model the session works on
	public Artifact getArtifact() {
		return Application.current();
	}

	// how the active object is being transformed now, and the animation going on (DEFAULT: none)
	public TransformMode transformMode = TransformMode.DEFAULT;
	public TransformMode mode = TransformMode.DEFAULT;
	// the point transforms turn round (null: the object's own origin)
	public geometry.ClipRegion transformOrigin;

	// the colour channels chosen in the channel panel, and whether the choice is locked
	private boolean redSelected;
	private boolean greenSelected;
	private boolean blueSelected;
	private boolean locked;

	public boolean isRedSelected() {
		return redSelected;
	}

	public void setRedSelected(boolean selected) {
		redSelected = selected;
	}

	public boolean isGreenSelected() {
		return greenSelected;
	}

	public void setGreenSelected(boolean selected) {
		greenSelected = selected;
	}

	public boolean isBlueSelected() {
		return blueSelected;
	}

	public void setBlueSelected(boolean selected) {
		blueSelected = selected;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	// whether the run has a licence in force: the licence check decides, and without a licence there is none
	public boolean isLicensed() {
		AppContext2 context = AppContext2.getInstance();
		// Any missing step counts as unlicensed: no context, or no licence manager.
		return context != null && context.getLicenseManager() != null && context.getLicenseManager().isLicensed();
	}

	// the changes made in the session are kept: the preferences are written
	public boolean applyChanges() {
		Preferences prefs = Preferences.getCurrent();
		// False when there are no preferences or when commit reports failure.
		return prefs != null && prefs.commit();
	}

	// the options of the drag going on (Shift held: constrained)
	public DragOptions options = new DragOptions();
	// the views draw quickly (no guides) while the pointer drags
	public boolean quickPaint;
	// a passive session only looks: the pointer edits nothing
	private boolean passive;

	public boolean isPassive() {
		return passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	// the views of the session draw again
	public static void refresh() {
		ViewSettings.refresh();
	}

	// the view the pointer action goes on in (null: none)
	public Constraint viewport;
	// a pointer action is going on: it has kept values
	public boolean isBusy() {
		// Busy while the action state holds any value; startAction swaps in an empty map and so
		// ends it.
		return actionState.size() > 0;
	}

	// the point the transform gadget stands at: the point transforms turn round (null: none)
	public geometry.ClipRegion cursorPoint() {
		// A new point is returned, so moving it never moves the stored origin.
		return transformOrigin == null ? null : new geometry.ClipRegion(transformOrigin);
	}

	/**
	 * Readies an item's scene group for the session's views: the group can be taken out of its scene again, and it
	 * carries the transform back from the item's placement to its own coordinates.
	 */
	public static void addGroup(org.jogamp.java3d.BranchGroup group, Constraint view, boolean highlighted, boolean locked,
			String idTag, java.awt.Color color, geometry.Category inverse, Context context) {
		if (group == null) {
			return;
		}
		// Java3D refuses capability changes on a live or compiled group, so this must run before
		// the group is attached.
		group.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
		// A new Category built from the inverse is stored rather than the caller's object; a null
		// inverse leaves no user data.
		group.setUserData(inverse == null ? null : new geometry.Category(inverse));
	}
}
