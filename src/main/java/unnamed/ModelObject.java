package unnamed;

/**
 * A measured feature of the model (a circle, a face region): an item with a value store, an alias chosen from the
 * alias names, a lock, permissions and flags that an editor confirms.
 */
public abstract class ModelObject extends Attribute {

	// the aliases an object may be given (null: none)
	public static String[] aliasNames;

	// the permissions: bit 1 view, bit 2 change
	public static final byte VIEW = 1;
	public static final byte CHANGE = 2;

	private final ValueStore valueStore = new ValueStore();
	private String alias;
	private boolean locked;
	private byte permissions = VIEW | CHANGE;
	private byte flags;
	private boolean group;
	// the options an editor has set on the object, per editor model
	private final java.util.Map<Object, PropertyMap> editorProperties = new java.util.WeakHashMap<>();

	protected ModelObject() {
	}

	protected ModelObject(DialogRegistry registry, Context context) {
		super(registry, context);
	}

	@Override
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public ValueStore getValueStore() {
		return valueStore;
	}

	// the name shown: the alias when it has one, else its name
	public String getDisplayName() {
		return alias != null && !alias.isEmpty() ? alias : getName();
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		setModified(true);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked, boolean allowUndo) {
		this.locked = locked;
	}

	// whether the object may be edited: it is not locked and may be changed
	public boolean isEditable() {
		return !locked && hasPermission(CHANGE);
	}

	// makes the object the one the editors work on: the application's selection
	public void edit() {
		Application.getSelection().setItems(java.util.List.of(this));
	}

	public boolean hasPermission(byte permission) {
		return (permissions & permission) == permission;
	}

	public void setPermissions(byte permissions) {
		this.permissions = permissions;
	}

	// whether a flag is set (flag 2: the object waits to be confirmed)
	public boolean isFlagged(byte flag) {
		return (flags & flag) == flag;
	}

	public void setFlagged(byte flag, boolean on) {
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	// whether the object groups others
	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	// the options an editor model has set on the object, or null
	public PropertyMap getProperties(Object editorModel) {
		return editorProperties.get(editorModel);
	}

	public void setProperties(Object editorModel, PropertyMap properties) {
		editorProperties.put(editorModel, properties);
	}

	// the value at the address as text, the options (a format) applied when given
	public Object formatProperty(String address, String... options) {
		Object value = valueStore.getValue(address);
		if (value == null) {
			return "";
		}
		if (options != null && options.length > 0 && options[0] != null && !options[0].isEmpty()) {
			return String.format(options[0], value);
		}
		return value.toString();
	}

	// the title shown for the object: its display name
	public String getTitle() {
		return getDisplayName();
	}

	// the subtype of the object's kind (null: none)
	private String subtype;

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	// the type of the object: its type name
	public String getType() {
		return getTypeName();
	}

	// the code the object is known by in reports: its display name
	public String getCode() {
		return getDisplayName();
	}

	// the way the object faces (its front), of length 1
	private geometry.Vector3 direction = new geometry.Vector3(0, -1, 0);

	public geometry.Vector3 getDirection() {
		return new geometry.Vector3(direction);
	}

	public void setDirection(geometry.Vector3 direction) {
		this.direction = new geometry.Vector3(direction);
		this.direction.normalize();
	}

	// the value stored at an address as text ("" when there is none)
	public String getValueText(String address) {
		return String.valueOf(formatProperty(address));
	}

	/**
	 * The result of the check stored at an address: 1 passed, 0 failed, -1 not checked. A check's result is a
	 * Boolean stored at the address.
	 */
	public int getResultState(String address) {
		Object v = getValueStore().getValue(address);
		if (v instanceof Boolean b) {
			return b ? 1 : 0;
		}
		return -1;
	}

	// the unit suffix of a value of the object: its primary unit
	public String getSuffix(String resource) {
		return ViewSettings.formatPrimaryUnit(getPrimaryUnit());
	}

	// the units of the object's values: lengths in the application's unit, angles in degrees, the base in metres
	public String getPrimaryUnit() {
		LengthUnit unit = Application.getInstance().getUnits();
		return unit == null ? LengthUnit.METRE.name() : unit.name();
	}

	public String getSecondaryUnit() {
		return AngleUnit.DEGREE.name();
	}

	public String getBaseUnit() {
		return LengthUnit.METRE.name();
	}

	// whether the object is confirmed (checked) on a side of the view; confirming it ends its waiting
	private boolean confirmed;

	public boolean isChecked(int side) {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
		if (confirmed) {
			setFlagged((byte) 2, false);
		}
		setModified(true);
	}

	// the state of the detection of the object's features: 1 going on, 0 done, -1 not started
	private int progressState = -1;

	public int getProgressState() {
		return progressState;
	}

	public void setProgressState(int state) {
		progressState = state;
	}

	// the state of the object's flag: 1 a warning, 0 an error, -1 none
	private int flagState = -1;

	public int getFlagState() {
		return flagState;
	}

	public void setFlagState(int state) {
		flagState = state;
	}

	// whether the object is shown on a side of the view: 1 shown, 0 hidden
	public int getVisibilityState(int side) {
		return isVisible() ? 1 : 0;
	}

	// whether the object (or the property of the key) is locked: 1 locked, 0 not
	public int getLockState(String key) {
		return isLocked() ? 1 : 0;
	}

	// a group object may be expanded to show the objects it groups
	private boolean expanded;

	public boolean isExpandable() {
		return isGroup() && !expanded;
	}

	public void expand() {
		expanded = true;
		setModified(true);
	}

	public boolean isExpanded() {
		return expanded;
	}

	// a group object may be opened (expanded)
	public boolean isOpenable() {
		return isGroup();
	}

	// the viewer's tools are shown for an object that may be edited
	public boolean isToolsVisible() {
		return isEditable();
	}

	// the shape a highlighter outlines: the object itself
	public Attribute getShape() {
		return this;
	}
}
