package unnamed;

import geometry.ClipRegion;
import geometry.Matrix4;
import geometry.Normal3;

/**
 * A measured feature of the model (a circle, a face region): an item with a value store, an alias chosen from the
 * alias names, a lock, permissions and flags that an editor confirms.
 */
public abstract class ModelObject extends Attribute {

	// the aliases an object may be given (null: none)
	public static String[] aliasNames;

	// the permissions: bit 1 view, bit 2 change
	public static final byte VIEW = 1;
	/**
	 * hasPermission needs every bit of its argument: VIEW | CHANGE is true only when both are
	 * granted.
	 */
	public static final byte CHANGE = 2;

	private final ValueStore valueStore = new ValueStore();
	private String alias;
	private boolean locked;
	/**
	 * A new object may be both viewed and changed.
	 */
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
		// An empty alias counts as none.
		return alias != null && !alias.isEmpty() ? alias : getName();
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		// The object is marked modified even when the alias is unchanged.
		setModified(true);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked, boolean allowUndo) {
		// Locking does not mark the object modified, unlike setAlias or setLabel.
		this.locked = locked;
	}

	// whether the object may be edited: it is not locked and may be changed
	public boolean isEditable() {
		return !locked && hasPermission(CHANGE);
	}

	// makes the object the one the editors work on: the application's selection
	public void edit() {
		// Replaces the whole selection with this object alone. List.of gives an unmodifiable list.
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
		// A flag of several bits needs all of them set. A flag of 0 is always true.
		return (flags & flag) == flag;
	}

	public void setFlagged(byte flag, boolean on) {
		// Flags 0b011 with flag 2 cleared give 0b001. The result is cast back to byte since | and
		// & work on ints.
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
		// Null when that editor model never set options or has been collected.
		return editorProperties.get(editorModel);
	}

	public void setProperties(Object editorModel, PropertyMap properties) {
		editorProperties.put(editorModel, properties);
	}

	// the value at the address as text, the options (a format) applied when given
	public Object formatProperty(String address, String... options) {
		Object value = valueStore.getValue(address);
		if (value == null) {
			// A missing value gives "", not "null".
			return "";
		}
		if (options != null && options.length > 0 && options[0] != null && !options[0].isEmpty()) {
			// options[0] is a String.format pattern with the value as its only argument: "%.2f"
			// with 1.234 gives "1.23". A pattern that doesn't fit the value's type throws
			// IllegalFormatException. Further options are ignored.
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
		// Returned and stored as copies, so callers never share the object's vector.
		return new geometry.Vector3(direction);
	}

	public void setDirection(geometry.Vector3 direction) {
		this.direction = new geometry.Vector3(direction);
		// The stored direction is scaled to length 1 whatever length is given.
		this.direction.normalize();
	}

	// the value stored at an address as text ("" when there is none)
	public String getValueText(String address) {
		// String.valueOf of a non-null result, so this never returns null.
		return String.valueOf(formatProperty(address));
	}

	/**
	 * The result of the check stored at an address: 1 passed, 0 failed, -1 not checked. A check's result is a
	 * Boolean stored at the address.
	 */
	public int getResultState(String address) {
		Object v = getValueStore().getValue(address);
		// Only a Boolean counts. Any other value, even the text "true", gives −1.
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
		// With no application unit set, lengths fall back to metres.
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
			// Confirming clears flag 2. Unconfirming leaves the flags as they are.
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
		// Expandable once. No method here sets expanded back to false.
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

	// ---- the measured shape: points picked on a frame, its nominal sizes, labels and the info it came with ----

	// the frame the object is placed in: x and y across it, z its normal (null until placed)
	protected CameraFrame cameraFrame;
	// the points picked for the object, in the coordinates of its context
	protected java.util.List<geometry.CustomScale> points = new java.util.ArrayList<>();
	// whether the measured shape is given by the points (else the nominal shape stands)
	protected boolean shapeDefined;
	// the nominal sizes, in metres
	protected double width;
	protected double height;
	protected double depth;
	// the labels of the object; the first one is its label
	protected java.util.List<String> labels;
	// the info the object was imported with (null: none)
	protected PropertyMap info;
	// the defaults of the object's kind it is set up from (null: none)
	protected PropertyMap properties;
	// the revision of the points (each change adds one) and the revision they were fitted at
	protected int revision;
	protected int fittedRevision = -1;
	// the size of the handle markers
	protected float markerSize = 0.1f;
	// the images the object is measured on, by index, and the pointer snaps to the points
	private final java.util.Map<Integer, ImageInfo> images = new java.util.HashMap<>();
	private boolean snapping;
	private boolean active;

	// the parts of the object the pointer has selected: a vertex, an edge, a face (-1: none)
	public record SelectedParts(int selectedVertex, int selectedEdge, int selectedFace) {
	}

	// sets the object up again in a registry and a context (after it was read)
	public void restore(DialogRegistry registry, Context context) {
		// The context is set before the cache is cleared, so anything worked out again uses the
		// new context.
		setContext(context);
		clearCache();
	}

	// the frame of the object (the index of the frame asked for is the same for all)
	public CameraFrame getFrame(int index) {
		return cameraFrame;
	}

	public void setFrame(CameraFrame frame) {
		cameraFrame = frame;
	}

	// sets the object up from the defaults of its kind; the messages of the setup go to the component
	public void setup(AuxComponent component) {
		// info is used as the defaults only when there are none. The same map is shared, not
		// copied.
		if (properties == null && info != null) {
			properties = info;
		}
	}

	// the measurements of the object (its kind adds its own)
	public PropertyMap buildReport() {
		PropertyMap report = new PropertyMap();
		fillReport(report, -1, getKind(), cameraFrame, width, height, getReferenceFrame(), getContext());
		return report;
	}

	/**
	 * Puts the nominal sizes of a shape into a report and, when the measured frame is there, how far the measured frame
	 * lies from the nominal one along its normal.
	 */
	protected static void fillReport(PropertyMap report, int index, String kind, CameraFrame nominal, double width,
			double height, CameraFrame measured, Artifact context) {
		// WIDTH and HEIGHT are always put. DEPTH is put only when both frames are known.
		report.put(HandleKind.WIDTH, Double.valueOf(width));
		report.put(HandleKind.HEIGHT, Double.valueOf(height));
		if (nominal != null && measured != null) {
			ClipRegion origin = measured.getOrigin();
			// The measured origin's z in the nominal frame, which is its signed distance along the
			// nominal normal. An origin 2 mm above the nominal plane gives 0.002.
			report.put(HandleKind.DEPTH, Double.valueOf(nominal.localZ(origin.x, origin.y, origin.z)));
		}
	}

	protected static void appendGeometryInfo(PropertyMap report, int index, String kind, CameraFrame nominal,
			double width, double height, CameraFrame measured, geometry.Category transform) {
		// No context is passed on. The transform is not applied here.
		fillReport(report, index, kind, nominal, width, height, measured, null);
	}

	// the clearance the object keeps to its partner (none)
	public double computeClearance() {
		return 0;
	}

	// 1 the measured shape fits its nominal size, 0 it does not, -1 it can't be told
	public int validityCode() {
		// Never 0 here. Only a kind can report that a shape does not fit.
		return shapeDefined ? 1 : -1;
	}

	// places the points on the target frame at the offsets (the base class has no shape to place)
	public void fitPlane(CameraFrame target, double offsetX, double offsetY, ImageReader2 reader) {
	}

	// whether the pointer may work on the object in the view
	public boolean canSelect(AppSession session, Constraint view) {
		// Only the lock is checked. Permissions and the view are not.
		return !isLocked();
	}

	public TransformMode[] getHandles(Constraint view) {
		return HandleSets.DEFAULT;
	}

	// a click or a drag of the pointer in a view (nothing to do for the base class)
	public boolean handleClick(AppSession session, Constraint view, PickEvent event, int x, int y, ClipRegion point,
			boolean startPick, ImageReader2 reader) {
		return false;
	}

	public boolean applyDrag(boolean increment, Constraint view, PickEvent event, int x, int y, ClipRegion point,
			boolean force, boolean snap) {
		return false;
	}

	// builds the shape again from the points: the base class forgets the bounds it had
	public void rebuildGeometry() {
		clearCache();
	}

	public float getMarkerSize() {
		return markerSize;
	}

	// adds the object's shapes to a scene (the base class has none)
	public void addToScene(org.jogamp.java3d.BranchGroup group, Constraint view, RenderOptions options) {
	}

	public void renderScene(org.jogamp.java3d.BranchGroup group, Constraint view, int width, int height) {
	}

	// adds what is drawn beside the shape: its label at the first point
	protected void addDecorations(org.jogamp.java3d.BranchGroup group, Constraint view) {
	}

	// adds the frame's axes, of the length, to the scene (the base class draws them in its selection)
	protected void addAxes(org.jogamp.java3d.BranchGroup group, Constraint view, CameraFrame frame, double length,
			int mode, String style, java.awt.Color color, boolean showVertices, boolean showLabels, String name) {
	}

	// draws the selected object over the view: its points
	public void paintSelection(Constraint view, java.awt.Graphics2D g) {
		paintBase(view, g);
	}

	@Deprecated
	public void paintOverlay(Constraint view, java.awt.Graphics2D g, int width, int height) {
	}

	// draws what every object shows: its box (when boxes are shown) and its labels
	protected void paintBase(Constraint view, java.awt.Graphics2D g) {
		if (showBounds) {
			paintBounds(view, g);
		}
		paintLabels(view, g);
	}

	// a line from a to b (points of the object), drawn over the view
	protected void drawGuide(geometry.CustomScale a, geometry.CustomScale b, CameraFrame frame, Constraint view,
			java.awt.Graphics2D g, java.awt.Color color) {
		if (a == null || b == null || view == null) {
			return;
		}
		// The points are copied into ClipRegions at a line width of 1.0. Null points or a null
		// view draw nothing.
		Drawing.drawLine(new ClipRegion(a), new ClipRegion(b), 1.0, color, view, g);
	}

	// the distance of a point to the object: to the outline of its points
	public double distanceTo(double x, double y, double z) {
		return boundaryDistance(x, y, z);
	}

	public double measureDistance(double x, double y, double z) {
		return boundaryDistance(x, y, z);
	}

	// the distance of a point to the closed outline of the points (infinite without two points)
	protected double boundaryDistance(double x, double y, double z) {
		// With fewer than two points the distance is infinite, so such an object is never the
		// nearest.
		if (points == null || points.size() < 2) {
			return Double.POSITIVE_INFINITY;
		}
		double best = Double.POSITIVE_INFINITY;
		int n = points.size();
		for (int i = 0; i < n; i++) {
			geometry.CustomScale a = points.get(i);
			// The modulo closes the outline from the last point back to the first. With two
			// points, the same segment is measured twice.
			geometry.CustomScale b = points.get((i + 1) % n);
			best = Math.min(best, Geometry2.distanceToSegment(x, y, z, a.x, a.y, a.z, b.x, b.y, b.z));
		}
		return best;
	}

	// whether the object's box meets the box
	public boolean intersects(BoundingBox box) {
		BoundingBox own = getBounds();
		// False when the object has no usable box yet, or when the box given is null.
		return BoundingBox.isUsable(own) && box != null && own.intersects(box);
	}

	// the points that a point of the object moves with: all its points
	public java.util.List<ClipRegion> getInfluencePoints(ClipRegion point) {
		java.util.List<ClipRegion> list = new java.util.ArrayList<>();
		for (geometry.CustomScale p : points) {
			// Copies, so moving the returned points leaves the object's points in place.
			list.add(new ClipRegion(p));
		}
		return list;
	}

	// the labels of the snap points of a selection (none)
	public java.util.ArrayList<String> getSnapPoints(int selectionIndex, AuxComponent component) {
		// Null, not an empty list.
		return null;
	}

	// whether the options given change the object
	public boolean hasChanged(PropertyMap options) {
		return false;
	}

	public String getDefaultLabel(String resource) {
		return getLabel();
	}

	public String getLabel() {
		// Without labels, the name stands in.
		return labels == null || labels.isEmpty() ? getName() : labels.get(0);
	}

	public void setLabel(String label, boolean allowUndo) {
		if (labels == null) {
			// The list is made on first use. Only the first label is ever replaced or added here.
			labels = new java.util.ArrayList<>();
		}
		if (labels.isEmpty()) {
			labels.add(label);
		} else {
			labels.set(0, label);
		}
		setModified(true);
	}

	public PropertyMap createSnapInfo(int selectedNode, String target, AuxComponent component) {
		return new PropertyMap();
	}

	// whether the object has no geometry to measure (the measure asked for is the same for all)
	public boolean hasNoGeometry(String measure) {
		// The measure asked for is ignored. Having no frame is what counts as no geometry.
		return cameraFrame == null;
	}

	// 1 the measurements pass, 0 one fails, -1 not measured
	public int getFitStatus() {
		// Never 0 here. Only measured or not measured can be told.
		return isMeasured() ? 1 : -1;
	}

	// the object's description: its note
	public String getDescription() {
		return getNote();
	}

	public java.util.Date getStartDate() {
		return null;
	}

	public java.util.Date getEndDate() {
		return null;
	}

	public int resolveIndex(String property) {
		return -1;
	}

	public Object resolveValue(String property) {
		return getValue(property);
	}

	public String getFirstInfo() {
		return getStartInfo();
	}

	public String getCombinedNotes() {
		return getNotes();
	}

	public String getNameLabel() {
		return getShortName();
	}

	// the info the measuring began with: the note
	public String getStartInfo() {
		return getNote();
	}

	public String getNotes() {
		return getNote();
	}

	// the short name: the name up to its first blank
	public String getShortName() {
		String name = getName();
		if (name == null) {
			return null;
		}
		int blank = name.indexOf(' ');
		// "Wall A" gives "Wall". A name starting with a blank gives "".
		return blank < 0 ? name : name.substring(0, blank);
	}

	// exports the object's shapes (the base class has none)
	public void exportTo(Exporter exporter, Matrix4 matrix) {
	}

	// the value of an expression over the object: the value stored under it
	public Object evaluate(String expression) {
		return getValue(expression);
	}

	public String evaluateAsString(String expression) {
		Object value = evaluate(expression);
		return value == null ? "" : value.toString();
	}

	public String getFigureType() {
		return getKind();
	}

	public String getTypeKey() {
		return getTypeName();
	}

	public String getLocalizedTypeName() {
		return getTypeName();
	}

	public String getIconKey() {
		return getTypeName();
	}

	public String getCategoryKey() {
		return getGroupKey();
	}

	// the setup of a scan of the object: the input given (the kind adds its own)
	public PropertyMap prepareScan(String name, PropertyMap input) {
		PropertyMap result = new PropertyMap();
		if (input != null) {
			// A copy, so changes to the result leave the input map alone.
			result.putAll(input);
		}
		return result;
	}

	// places the points at the nominal shape (the base class has none)
	public boolean initializeVertices() {
		return false;
	}

	public boolean fitFromImage() {
		return false;
	}

	// the index of the point nearest the screen point within the tolerance (pixels), -1 when none
	public int pickVertex(int x, int y, Constraint view, ClipRegion point, double tolerance) {
		if (points == null || view == null) {
			return -1;
		}
		int best = -1;
		// The tolerance is in pixels. Only points within it can win, and a negative tolerance
		// always gives −1.
		double bestDistance = tolerance;
		// The points are turned to world coordinates first, since the view projects world points.
		java.util.List<ClipRegion> list = toPoints(points);
		for (int i = 0; i < list.size(); i++) {
			geometry.Point2 p = view.toScreen(list.get(i));
			double d = Math.hypot(p.x - x, p.y - y);
			// <= lets a later point at the same distance win a tie.
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	public int pickEdge(int x, int y, Constraint view, ClipRegion point, double tolerance) {
		return -1;
	}

	public boolean allowsResize() {
		return true;
	}

	// lets the object go: it forgets its points and its frame
	public void dispose() {
		// The list is replaced, not cleared, so lists handed out earlier keep their contents.
		points = new java.util.ArrayList<>();
		cameraFrame = null;
		clearCache();
	}

	// the object's state as a map: the info it came with
	public PropertyMap toMap() {
		PropertyMap map = new PropertyMap();
		if (info != null) {
			map.putAll(info);
		}
		return map;
	}

	public boolean supportsHandle(TransformMode mode, int index) {
		return true;
	}

	public geometry.CustomScale[] getEdgePoints(int index, boolean closed) {
		// A new array, but holding the object's own point instances, so changing one changes the
		// object. getEdgePointList is the same.
		return points.toArray(new geometry.CustomScale[0]);
	}

	public java.util.ArrayList<geometry.CustomScale> getEdgePointList(int index, boolean closed) {
		return new java.util.ArrayList<>(points);
	}

	// moves the points by the transform of the request
	public void applyTransform(TransformRequest request, Matrix4 transform) {
		if (request == null || transform == null) {
			return;
		}
		for (geometry.CustomScale p : points) {
			// Each point is moved in place, then the cached bounds are dropped.
			transform.transform(p);
		}
		rebuildGeometry();
	}

	public boolean hasFrame() {
		return cameraFrame != null;
	}

	public CameraFrame getReferenceFrame() {
		return cameraFrame;
	}

	/**
	 * Writes the object to the output of the options: its sizes, whether its shape is measured, its frame (origin and
	 * axes) and its points.
	 */
	public void writeState(WriteOptions options) {
		try {
			// Layout: width, height and depth as doubles, the shape flag, a frame-present flag,
			// then the frame's doubles, the point count as an int, and three floats per point.
			// read takes exactly 12 frame doubles, so toArray has to give 12 or everything after
			// it is misread.
			java.io.DataOutputStream out = options.getOutput();
			out.writeDouble(width);
			out.writeDouble(height);
			out.writeDouble(depth);
			out.writeBoolean(shapeDefined);
			out.writeBoolean(cameraFrame != null);
			if (cameraFrame != null) {
				double[] values = cameraFrame.toArray();
				for (double v : values) {
					out.writeDouble(v);
				}
			}
			out.writeInt(points.size());
			for (geometry.CustomScale p : points) {
				out.writeFloat(p.x);
				out.writeFloat(p.y);
				out.writeFloat(p.z);
			}
		} catch (java.io.IOException e) {
			// Write errors are logged, not thrown, so the caller can't tell a write failed.
			Log.log.error(Log.stackTrace(e));
		}
	}

	// reads what writeState wrote (the version and the path of the file are the same for all)
	public boolean read(java.io.DataInputStream in, String version, String path) {
		try {
			width = in.readDouble();
			height = in.readDouble();
			depth = in.readDouble();
			shapeDefined = in.readBoolean();
			// Reset first, so an object read without a frame does not keep its previous one.
			cameraFrame = null;
			if (in.readBoolean()) {
				double[] values = new double[12];
				for (int i = 0; i < values.length; i++) {
					values[i] = in.readDouble();
				}
				cameraFrame = CameraFrame.fromArray(values);
			}
			int count = in.readInt();
			points = new java.util.ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				// Java evaluates arguments left to right, so x, y and z are read in the order they
				// were written.
				points.add(new geometry.CustomScale(in.readFloat(), in.readFloat(), in.readFloat()));
			}
			return true;
		} catch (java.io.IOException e) {
			// On a read error, the fields read so far keep their new values and false is returned.
			Log.log.debug(Log.stackTrace(e));
			return false;
		}
	}

	// the signed distance of a point from the object's plane
	public double distanceFrom(ClipRegion point, int index) {
		if (cameraFrame == null) {
			// Without a frame the distance is infinite.
			return Double.POSITIVE_INFINITY;
		}
		return cameraFrame.localZ(point.x, point.y, point.z);
	}

	// the properties shown for the object in a language: its name and its kind
	public java.util.List<javafx.util.Pair<String, String>> getProperties(String language) {
		java.util.List<javafx.util.Pair<String, String>> list = new java.util.ArrayList<>();
		// The pair holds the type name as its label and the name as its value. The language is not
		// used.
		list.add(new javafx.util.Pair<>(getTypeName(), getName()));
		return list;
	}

	// the object hit by a ray (the base class has no surface)
	public PickResult pickAt(ClipRegion origin, geometry.Vector3 direction) {
		return null;
	}

	// the labels and values of the dimensions of the object (its kind adds its own)
	public java.util.Map<SettingsKey, String> getDimensionLabels() {
		return new java.util.LinkedHashMap<>();
	}

	public java.util.Map<SettingsKey, String> getDimensionValues() {
		return new java.util.LinkedHashMap<>();
	}

	public String getOrientationLabel() {
		return "";
	}

	// a mesh snapped to the object (none)
	public Mesh findSnap(boolean preserveVertices, boolean preserveSides, double position, int selectedVertex,
			double vertexDistance, boolean preserveLength, boolean keepLinear) {
		return null;
	}

	// reads the points waiting in the info the object came with (the base class has none)
	public void loadPendingPoints() {
	}

	public boolean hasPendingData() {
		return info != null && info.size() > 0;
	}

	@Deprecated
	public String getBaseKind() {
		return getKind();
	}

	public String getSizeLabel() {
		return "";
	}

	// ---- helpers of the kinds ----

	// 1 the object lies flat (its normal up or down), 0 it stands
	public int getOrientation() {
		geometry.Vector3 normal = getNormal();
		// Flat when the normal is within about 0.8° of the y axis, since acos(0.9999) ≈ 0.81°. The
		// sign does not matter.
		return normal != null && Math.abs(normal.y) > 0.9999 ? 1 : 0;
	}

	// the normal of the plane of the first three points, else the frame's normal; null without either
	public geometry.Vector3 getNormal() {
		if (points != null && points.size() >= 3) {
			// (p1 − p0) × (p2 − p1), so the sign follows the winding. (0,0,0), (1,0,0), (1,1,0)
			// give (0,0,1).
			geometry.Vector3 a = new geometry.Vector3(points.get(1).x - points.get(0).x,
					points.get(1).y - points.get(0).y, points.get(1).z - points.get(0).z);
			geometry.Vector3 b = new geometry.Vector3(points.get(2).x - points.get(1).x,
					points.get(2).y - points.get(1).y, points.get(2).z - points.get(1).z);
			geometry.Vector3 n = new geometry.Vector3();
			n.cross(a, b);
			// Collinear or repeated first points give a zero vector, which can't be normalised, so
			// the frame's normal is used instead.
			if (n.lengthSquared() > 0) {
				n.normalize();
				return n;
			}
		}
		return cameraFrame == null ? null : new geometry.Vector3(cameraFrame.zAxis());
	}

	// whether the outline of the points is closed: it has three points at least
	public boolean isClosed() {
		// Only the count is checked. The points' positions play no part.
		return points != null && points.size() >= 3;
	}

	// whether the view of the object is closed to editing: the object is locked
	public boolean isClosedView() {
		return isLocked();
	}

	// the parts the pointer has selected
	public SelectedParts getThresholds() {
		return new SelectedParts(getSelectedHandle(), -1, -1);
	}

	public boolean isSnapping() {
		return snapping;
	}

	public void applySnapping(boolean snapping) {
		this.snapping = snapping;
	}

	// tells that the object has changed; record: the change is marked on the object
	public void notifyChange(Change change, boolean record) {
		if (record) {
			setModified(true);
		}
		refresh();
	}

	public void notifyChanged() {
		notifyChange(Change.ITEM_CHANGED, true);
	}

	public void markDirty(boolean dirty) {
		setModified(dirty);
	}

	public void markModified() {
		setModified(true);
	}

	// the index of the point the outline starts at (-1 without points)
	public int getStartIndex() {
		return points == null || points.isEmpty() ? -1 : 0;
	}

	// forgets what was worked out from the points
	public void clearCache() {
		setBounds(null);
	}

	// ends the pointer's work on the object: no handle is selected
	public void reset() {
		setSelectedHandle(-1);
	}

	// how far below the points the base of the shape lies per step: its depth
	public double getBaseScale() {
		return depth;
	}

	public ClipRegion getPoint(int index) {
		return new ClipRegion(points.get(index));
	}

	public ClipRegion getHandlePoint(int index) {
		// Out of range gives null, where getPoint would throw.
		return index >= 0 && index < points.size() ? getPoint(index) : null;
	}

	// works out the box of the points
	public void updateBounds() {
		if (points == null || points.isEmpty()) {
			// No points means no box, not an empty one.
			setBounds(null);
			return;
		}
		BoundingBox box = new BoundingBox();
		for (geometry.CustomScale p : points) {
			box.include(p.x, p.y, p.z);
		}
		setBounds(box);
	}

	// whether the points run against the frame's normal
	public boolean isInverted() {
		if (cameraFrame == null || points == null || points.size() < 3) {
			return false;
		}
		// When the first three points are collinear, getNormal returns the frame's normal itself,
		// so the object never counts as inverted.
		geometry.Vector3 n = getNormal();
		Normal3 z = cameraFrame.zAxis();
		// A negative dot product means the normals are more than 90° apart.
		return n != null && n.x * z.x + n.y * z.y + n.z * z.z < 0;
	}

	public boolean isLabelVisible() {
		return labels != null && !labels.isEmpty();
	}

	public String getFontName() {
		return java.awt.Font.DIALOG;
	}

	// 1 selected, 0 confirmed, -1 neither (direct: only the object's own selection counts)
	public int getSelectionState(boolean direct) {
		// Selected wins over confirmed. direct is not used in this test.
		return isSelected() ? 1 : (isChecked(0) ? 0 : -1);
	}

	public boolean isSelected() {
		return isSelected(null, true, false);
	}

	// the points in the world
	public java.util.List<ClipRegion> toPoints(java.util.List<geometry.CustomScale> list) {
		java.util.List<ClipRegion> result = new java.util.ArrayList<>();
		if (list != null) {
			for (geometry.CustomScale p : list) {
				// Without a context, the points are taken as they are.
				result.add(getContext() != null ? Artifact.toWorld(p, getContext()) : new ClipRegion(p));
			}
		}
		return result;
	}

	public int getSelectedIndex() {
		return getSelectedHandle();
	}

	// the colour of a role for the object
	public java.awt.Color colorFor(SettingsKey role) {
		return Constraint.resolveColor(role, getTypeName(), getColor(), null, null);
	}

	public int getVertexCount() {
		return points == null ? 0 : points.size();
	}

	// turns values of the object's context into text and back
	public ArtifactUtils getArtifactUtils() {
		return new ArtifactUtils();
	}

	public double getNominalWidth() {
		return width;
	}

	public double getNominalHeight() {
		return height;
	}

	public double getDepth() {
		return depth;
	}

	// whether the centre of the points lies on the frame's origin (within a millimetre across the frame)
	public boolean isCentered() {
		if (cameraFrame == null || points == null || points.isEmpty()) {
			return false;
		}
		double x = 0, y = 0, z = 0;
		for (geometry.CustomScale p : points) {
			x += p.x;
			y += p.y;
			z += p.z;
		}
		int n = points.size();
		// Only the local x and y are tested. A centre off the plane along the normal still counts
		// as centred.
		return Math.abs(cameraFrame.localX(x / n, y / n, z / n)) < 1e-3
				&& Math.abs(cameraFrame.localY(x / n, y / n, z / n)) < 1e-3;
	}

	/**
	 * The frame the nominal shape is fitted on: the object's frame moved to the centre of the points (the object's frame
	 * without points).
	 */
	public CameraFrame getFitFrame() {
		if (cameraFrame == null) {
			return null;
		}
		// A copy, so moving its origin leaves the object's frame alone. The axes stay as they
		// were.
		CameraFrame frame = new CameraFrame(cameraFrame);
		if (points != null && !points.isEmpty()) {
			double x = 0, y = 0, z = 0;
			for (geometry.CustomScale p : points) {
				x += p.x;
				y += p.y;
				z += p.z;
			}
			int n = points.size();
			frame.setOrigin(new ClipRegion(x / n, y / n, z / n));
		}
		return frame;
	}

	// the state of the measurement named: 1 passed, 0 failed, -1 not checked
	protected int rankOf(NameParser name) {
		// The name's key is looked up as a result address.
		return name == null ? -1 : getResultState(name.key);
	}

	// the count of the points, the selected point and the selected edge, as text
	public String getSampleCountLabel() {
		return String.valueOf(getVertexCount());
	}

	public String getSampleVertexLabel() {
		return String.valueOf(getThresholds().selectedVertex());
	}

	public String getSampleEdgeLabel() {
		return String.valueOf(getThresholds().selectedEdge());
	}

	// the value stored under a key, as text ("" without one)
	public String formatLabel(String key) {
		return getValueText(key);
	}

	public Object getValue(String key) {
		return getValueStore().getValue(key);
	}

	// the image the object is measured on (null without one) and the frame it was taken from
	public ImageInfo getImageInfo(int index) {
		return images.get(index);
	}

	public void setImageInfo(int index, ImageInfo image) {
		images.put(index, image);
	}

	public CameraFrame getImageFrame(int index) {
		ImageInfo image = images.get(index);
		return image == null ? null : image.frame;
	}

	// whether the points make the shape: four of them
	public boolean isValidShape() {
		// Exactly four points, no more and no fewer.
		return points != null && points.size() == 4;
	}

	// whether the object is measured: its shape is given by the points
	public boolean isMeasured() {
		return shapeDefined;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// the name the object is shown under in a view (the view's name is the same for all)
	public String getDisplayName(String viewName) {
		return getDisplayName();
	}

	/**
	 * Adds a rectangle's shapes to a scene group: the measured rectangle (width by height on the measured frame) and,
	 * with the guides, the nominal one (on the nominal frame). The faces, handles, text, labels and styles are for the
	 * views that show them.
	 *
	 * @return whether a shape was added
	 */
	protected static boolean buildShape(org.jogamp.java3d.BranchGroup group, CameraFrame nominal, CameraFrame measured,
			double width, double height, double depth, double nominalWidth, double nominalHeight, double nominalDepth,
			Constraint view, boolean showGuides, boolean showEdges, boolean showFaces, boolean showHandles, String font,
			String name, boolean showText, boolean selected, boolean inverted, int selectionState, java.awt.Color color,
			int startIndex, String kind, int mode) {
		boolean added = false;
		if (measured != null) {
			// The measured rectangle is drawn from the frame's origin, width by height. The depth
			// values are not used here.
			ConfigParser.addPolyline(group, measured.cornerPoints(0, 0, 0, width, height), color, kind, true, false, 0f,
					selected, view, showHandles, showText, name);
			added = true;
		}
		if (showGuides && nominal != null) {
			ConfigParser.addPolyline(group, nominal.cornerPoints(0, 0, 0, nominalWidth, nominalHeight), color, kind, true,
					true, 0f, false, view, false, false, name);
			added = true;
		}
		return added;
	}

	// ---- helpers of the circle features ----

	// the vertex the pointer has selected (-1: none) and its index among the points
	public int getSelectedVertex() {
		return getThresholds().selectedVertex();
	}

	protected int vertexIndex(int vertex) {
		// Out of range gives −1.
		return vertex >= 0 && vertex < getVertexCount() ? vertex : -1;
	}

	/**
	 * Moves a point to a position. reader: the image the point may snap to (null: none); snap: it snaps to the image;
	 * keep: the other points keep their distance to it (they move along).
	 */
	protected void moveVertex(ClipRegion position, int index, ImageReader2 reader, boolean snap, boolean keep) {
		if (index < 0 || index >= getVertexCount()) {
			return;
		}
		geometry.CustomScale p = points.get(index);
		if (keep) {
			// With keep, every point, the chosen one included, shifts by the same delta, so the
			// shape moves without changing.
			float dx = (float) (position.x - p.x);
			float dy = (float) (position.y - p.y);
			float dz = (float) (position.z - p.z);
			for (geometry.CustomScale q : points) {
				q.set(q.x + dx, q.y + dy, q.z + dz);
			}
		} else {
			p.set(position);
		}
		// Any move bumps the revision, so isAutomatic turns false until the points are fitted
		// again.
		revision++;
	}

	// the style the edges are drawn with: the item's style when it is a name
	public String getEdgeStyle() {
		// A style that is not a String gives null.
		return getStyle() instanceof String s ? s : null;
	}

	// the object's identifier: its key
	public String getIdentifier() {
		return getKey();
	}

	// whether the object is measured automatically (its points are fitted, not picked)
	public boolean isAutomatic() {
		// fittedRevision −1 means the points were never fitted.
		return fittedRevision >= 0 && fittedRevision == revision;
	}

	// the index of the figure a source name names among the labels (-1: none)
	protected int figureIndex(String source) {
		return labels == null ? -1 : labels.indexOf(source);
	}

	// the set of attributes the object is measured with (null: none) and the sets there are
	private AttributeSet attributeSet;
	/**
	 * A CopyOnWriteArrayList, so iterating is unaffected by another thread adding sets. Each add
	 * copies the array.
	 */
	public static final java.util.List<AttributeSet> attributeSets = new java.util.concurrent.CopyOnWriteArrayList<>();

	public AttributeSet getAttributeSet() {
		return attributeSet;
	}

	public void setAttributeSet(AttributeSet set) {
		attributeSet = set;
	}

	// the index of the set of the name among the sets (-1: none)
	public static int indexOfAttributeSet(String name) {
		for (int i = 0; i < attributeSets.size(); i++) {
			// Objects.equals lets a null name match a set with a null name. The first match wins.
			if (java.util.Objects.equals(attributeSets.get(i).getName(), name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a figure's shapes to a scene group for an object's own view: its outline (when shown) and its base line (when
	 * shown), in the colour. The other options are for the views that show them.
	 *
	 * @return whether a shape was added
	 */
	protected boolean addFigureGeometry(org.jogamp.java3d.BranchGroup group, java.util.List<geometry.CustomScale> outline,
			java.util.List<geometry.CustomScale> base, CameraFrame frame, Constraint view, boolean showSurfaces,
			boolean showBase, boolean showNormal, boolean showOutline, String edgeStyle, String name,
			boolean excludeSelected, boolean showVertices, boolean showLabels, int selectionState, java.awt.Color color,
			int index) {
		boolean added = false;
		// An outline needs at least two points to be drawn. So does the base line below.
		if (showOutline && outline != null && outline.size() >= 2) {
			ConfigParser.addPolyline(group, outline, color, edgeStyle, true, false, 0f, selectionState == 1, view,
					showVertices, showLabels, name);
			added = true;
		}
		if (showBase && base != null && base.size() >= 2) {
			ConfigParser.addPolyline(group, base, color, edgeStyle, true, true, 0f, false, view, false, false, name);
			added = true;
		}
		return added;
	}
}
