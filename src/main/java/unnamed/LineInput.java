package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Vector3;

/**
 * A line drawn through points in its context: a segment, a polyline or the outline of a shape. A tool takes it as
 * an input (an axis, a bounded segment).
 */
public class LineInput extends SolidObject
{
	/**
	 * Returned by getTypeId and turned into the key name by getKeyName.
	 */
	public static final int TYPE_ID = 3401;

	// the points, in the context's coordinates
	protected List<CustomScale> points = new ArrayList<>();
	// an unbounded line runs on past its end points
	protected boolean unbounded;

	public LineInput()
	{
	}

	public LineInput(DialogRegistry registry, Context context)
	{
		super(registry, context);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public String getTypeName()
	{
		return "Line";
	}

	// the points, in the context's coordinates
	public List<CustomScale> getPoints()
	{
		// The list is new, but it holds the same point objects, so changing a returned point
		// changes the line.
		return new ArrayList<>(points);
	}

	public void setPoints(List<? extends Tuple3d> points)
	{
		this.points = new ArrayList<>();
		for (Tuple3d p : points)
		{
			this.points.add(new CustomScale(p));
		}
		// points and the editor must hold the same outline, because some methods read one and some
		// the other (getLength reads points, writeTo reads the editor). setPoints, addPoint and
		// setPolygon update both.
		editor.setPoints(this.points);
		updateBounds();
	}

	public void addPoint(Tuple3f p)
	{
		// Adds the point even when the line is frozen.
		points.add(new CustomScale(p));
		editor.setPoints(points);
		updateBounds();
	}

	public int getPointCount()
	{
		return points.size();
	}

	// whether the line is given: it has two points at least
	public boolean isComplete()
	{
		return points.size() >= 2;
	}

	// whether the line ends at its end points (a segment), so that it has a length and a centre
	public boolean isBounded()
	{
		return isComplete() && !unbounded;
	}

	public void setUnbounded(boolean unbounded)
	{
		this.unbounded = unbounded;
	}

	// the middle between the end points (in the context's coordinates)
	@Override
	public CustomScale getCenter()
	{
		if (points.isEmpty())
		{
			return super.getCenter();
		}
		// Only the end points count, not the points between them. Example: (0,0,0) and (2,4,0)
		// give (1,2,0); a single point is its own centre.
		CustomScale a = points.get(0);
		CustomScale b = points.get(points.size() - 1);
		return new CustomScale((a.x + b.x) / 2f, (a.y + b.y) / 2f, (a.z + b.z) / 2f);
	}

	// the unit direction from the first point to the last, or null for less than two points
	public Vector3 getDirection()
	{
		if (points.size() < 2)
		{
			return null;
		}
		CustomScale a = points.get(0);
		CustomScale b = points.get(points.size() - 1);
		Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		// First and last points on each other give a zero vector, not null.
		if (d.length() > 0)
		{
			d.normalize();
		}
		return d;
	}

	// the length along the points
	public double getLength()
	{
		double length = 0;
		// Adds up the segments between consecutive points; the closing segment of a closed line is
		// left out. Example: (0,0,0), (3,4,0), (3,4,2) give 5 + 2 = 7.
		for (int i = 1; i < points.size(); i++)
		{
			length += points.get(i - 1).distance(points.get(i));
		}
		return length;
	}

	@Override
	public void updateBounds()
	{
		localBounds = new BoundingBox();
		for (CustomScale p : points)
		{
			localBounds.include(p.x, p.y, p.z);
		}
		// The world box is the same object as the local box; no placement is applied here.
		worldBounds = localBounds;
		invalidate();
	}

	// a line has no inside
	@Override
	public boolean containsPoint(double x, double y, double z)
	{
		return false;
	}

	// the distance of the point to the nearest segment
	@Override
	public double distanceToPoint(double x, double y, double z)
	{
		double best = Double.POSITIVE_INFINITY;
		// No points give an infinite distance; the closing segment is not measured.
		for (int i = 1; i < points.size(); i++)
		{
			best = Math.min(best, segmentDistance(points.get(i - 1), points.get(i), x, y, z));
		}
		if (points.size() == 1)
		{
			CustomScale p = points.get(0);
			best = Geometry2.distance(p.x, p.y, p.z, x, y, z);
		}
		return best;
	}

	private static double segmentDistance(CustomScale a, CustomScale b, double x, double y, double z)
	{
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double dz = b.z - a.z;
		double len2 = dx * dx + dy * dy + dz * dz;
		// t is where the point projects onto the segment, with 0 at a and 1 at b. Example:
		// a=(0,0,0), b=(10,0,0) and point (4,3,0) give t=0.4, nearest point (4,0,0) and distance
		// 3. A point before a gives t below 0, held at 0, so the distance to a. A zero-length
		// segment gives t=0.
		double t = len2 == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / len2;
		t = Math.max(0, Math.min(1, t));
		return Geometry2.distance(a.x + t * dx, a.y + t * dy, a.z + t * dz, x, y, z);
	}

	// a ray does not meet a line of no thickness
	@Override
	public Hit hitTest(ClipRegion start, Vector3 direction)
	{
		return null;
	}

	// a line has no surface
	@Override
	public Mesh buildMesh()
	{
		return null;
	}

	// ---- the line as the outline of a shape (a polygon in its plane): its points held by an editor ----

	// the line joins its last point to its first
	protected boolean closed;
	// the outline has a plane and a surface inside it
	protected boolean valid;
	// the item is shown in the model tree
	protected boolean visibleInTree = true;
	// the shape is to be made again from its points before it is next drawn
	protected boolean pendingRebuild;
	// the outline comes back to its start (its last point on its first)
	protected boolean outlineClosed;
	// the points may not be moved or taken out
	protected boolean frozen;
	// the plane of the outline and the surface inside it (null while the outline has none)
	protected Plane basePlane;
	protected PolygonRegion region;
	// the points of the outline, in the shape's own coordinates
	protected PointEditor editor = new PointEditor();
	// the boxes of the shape in its own coordinates and as placed
	protected BoundingBox sourceBounds = new BoundingBox();
	protected BoundingBox pickBounds = new BoundingBox();
	// where the shape's coordinates are placed in its context, and the inverse of its last move (transform)
	protected Category baseTransform = new Category();
	protected Category inverseTransform = new Category();
	// the holes of the outline (null: none)
	protected List<Shape2> holes;
	// the values properties had before the change going on
	private final Map<SettingsKey, Object> previousValues = new HashMap<>();

	// what may be edited: the points, not the edges, faces, vertices or normals
	public boolean canEditPoints() {
		return true;
	}

	public boolean canEditEdges() {
		return false;
	}

	public boolean canEditFaces() {
		return false;
	}

	public boolean canEditVertices() {
		return false;
	}

	public boolean canEditNormals() {
		return false;
	}

	// the scale of the line's coordinates to the world
	@Override
	public float getScale() {
		return getScaleFactor();
	}

	// the outline and its holes (in the shape's own coordinates); its plane and surface are made from it
	public void setPolygon(List<CustomScale> outline, List<Shape2> holes) {
		// The editor must get the outline before invalidate reads the plane from it. points gets
		// new objects for each point.
		editor.setPoints(outline);
		this.points = new ArrayList<>();
		for (CustomScale p : outline) {
			this.points.add(new CustomScale(p));
		}
		this.holes = holes == null ? null : new ArrayList<>(holes);
		invalidate(false);
		clearCaches();
	}

	// the outline made a rectangle of the width (along x) and depth (along z), round the origin, facing up (y)
	public void setWidthHeight(double width, double depth) {
		// Example: width 4 and depth 2 give corners at x = ±2 and z = ±1, all at y = 0. The
		// current holes are kept.
		float x = (float) (width / 2.0);
		float z = (float) (depth / 2.0);
		List<CustomScale> rectangle = new ArrayList<>();
		rectangle.add(new CustomScale(-x, 0f, -z));
		rectangle.add(new CustomScale(-x, 0f, z));
		rectangle.add(new CustomScale(x, 0f, z));
		rectangle.add(new CustomScale(x, 0f, -z));
		setPolygon(rectangle, holes);
	}

	// the number of points of the outline
	public int getVertexCount() {
		return editor.size();
	}

	public boolean hasPoints() {
		return editor.size() > 0;
	}

	// the holes of the outline (null: none); local: in the shape's own coordinates (they are kept so)
	public List<Shape2> getFrame(boolean local) {
		// The holes are kept in the shape's own coordinates, so local doesn't change the result.
		return holes == null ? null : new ArrayList<>(holes);
	}

	/**
	 * The shape's made parts are out of date: its boxes are emptied and, unless the plane is kept, the plane and the
	 * surface are made again from the points.
	 */
	protected void invalidate(boolean keepPlane) {
		sourceBounds = new BoundingBox();
		pickBounds = new BoundingBox();
		if (!keepPlane) {
			// A null transform reads the points in the shape's own coordinates.
			List<CustomScale> outline = editor.readPoints("plane", null);
			basePlane = Plane.of(outline);
			region = basePlane == null ? null : new PolygonRegion(outline, basePlane);
			// valid follows whether a surface could be made from the points.
			valid = region != null;
		}
		invalidate();
	}

	// what was made from the points is dropped; the shape is made again before it is next drawn
	public void clearCaches() {
		pendingRebuild = true;
	}

	// makes the shape again from its points
	public void rebuild() {
		// invalidate empties both boxes first, so points from before don't stay in them.
		invalidate(false);
		for (CustomScale p : editor.readPoints("bounds", null)) {
			sourceBounds.include(p);
			CustomScale placed = new CustomScale(p);
			// The placed box is built from a placed copy; the editor's points stay in the shape's
			// own coordinates.
			baseTransform.transform(placed);
			pickBounds.include(placed);
		}
		refreshState();
	}

	// the shape is made again and marked changed
	public void updateGeometry() {
		clearCaches();
		rebuild();
		setModified(true);
	}

	// takes up what rebuilding made: the boxes of the shape
	protected void refreshState() {
		// An empty box (no points) leaves the old bounds in place; the rebuild is still marked
		// done.
		if (sourceBounds.isValid()) {
			localBounds = BoundingBox.of(sourceBounds);
		}
		if (pickBounds.isValid()) {
			worldBounds = BoundingBox.of(pickBounds);
		}
		pendingRebuild = false;
		invalidate();
	}

	// makes the shape again before it is drawn when it is out of date (or always when forced)
	protected void refreshScene(boolean force) {
		if (force || pendingRebuild) {
			rebuild();
		}
	}

	// ---- placement ----

	// where the shape's coordinates are placed in its context
	public Category getPose() {
		return new Category(baseTransform);
	}

	public Category getBaseTransform() {
		return new Category(baseTransform);
	}

	public void setBaseTransform(Category transform) {
		// Null means a new default Category. The kept transform is built from the given one, and
		// the shape is made again before it is next drawn.
		baseTransform = transform == null ? new Category() : new Category(transform);
		clearCaches();
	}

	// from the shape's coordinates to its context
	public Category getLocalTransform() {
		return getPose();
	}

	// from the context back to the shape's coordinates
	public Category getCurrentTransform() {
		// Inverts a new Category made from the pose, so baseTransform stays as it is.
		Category inverse = getPose();
		inverse.invert();
		return inverse;
	}

	// the placement as a matrix of doubles (a new one)
	public Matrix4 matrixCopy() {
		return new Matrix4(baseTransform);
	}

	/**
	 * The transforms of the shape made again from its pose: the placement (the pose), the last move and the move's
	 * inverse.
	 */
	protected Category[] buildTransforms(Category pose, BoundingBox bounds) {
		if (pose == null) {
			return null;
		}
		// The move comes from the inherited transform, not from the pose. The array holds the
		// pose, the move and its inverse, in that order.
		Category move = new Category(transform);
		Category back = new Category(transform);
		back.invert();
		return new Category[] { new Category(pose), move, back };
	}

	// the points brought through the matrix (new points; the matrix null: taken as they are)
	public List<ClipRegion> transformAll(List<CustomScale> points, Matrix4 matrix) {
		if (points == null) {
			return null;
		}
		List<ClipRegion> result = new ArrayList<>();
		for (CustomScale p : points) {
			ClipRegion c = new ClipRegion(p);
			if (matrix != null) {
				matrix.transform(c);
			}
			result.add(c);
		}
		return result;
	}

	// ---- what is drawn and picked ----

	// the part under the pointer: the handle (vertex) picked in the scene, or null
	public PickInfo currentPick() {
		int handle = getSelectedHandle();
		// -1 stands for no picked handle.
		return handle == -1 ? null : new PickInfo(PickTarget.VERTEX, PickSource.SCENE, handle);
	}

	// the pointer is on the item: a handle of it is picked
	public boolean isHovered() {
		return getSelectedHandle() != -1;
	}

	public boolean isSelected() {
		return isSelected(null, true, true);
	}

	public boolean isSelectedState() {
		return isSelected();
	}

	// whether the item is the active one in the view (the view, direct and inherited selections are not told apart)
	public boolean isActive(String viewName, boolean direct, boolean inherited) {
		return isSelected(null, direct, inherited);
	}

	// the label of the item in the view: its name
	public String getLabel(String viewName) {
		return getName();
	}

	// how opaque the faces are drawn: the alpha of the fill colour (1 without one)
	public float getOpacity() {
		Color fill = getFillColor();
		// The alpha of 0 to 255 becomes 0 to 1; for example, 128 gives about 0.50.
		return fill == null ? 1.0f : fill.getAlpha() / 255.0f;
	}

	// the context the item is drawn and picked in
	public Context getRenderContext() {
		return getContext();
	}

	// the colour of a role for the item (its own colour when not selected)
	public Color colorFor(SettingsKey role) {
		return Constraint.resolveColor(role, getTypeName(), getColor(), null, null);
	}

	// the placed point of the handle, or null
	public ClipRegion pointAt(int handle) {
		CustomScale p = getHandlePosition(handle, false);
		return p == null ? null : new ClipRegion(p);
	}

	// the Java3D geometry of the faces (a line has none)
	public Object getGeometry() {
		return null;
	}

	// the numbers of lines and triangles drawn, and of those picked
	public int getLineCount() {
		int n = points.size();
		// An open line of n points has n - 1 segments; a closed one has n, its last joining back
		// to its first. Example: 4 points closed give 4. Fewer than two points give 0.
		return n < 2 ? 0 : (closed ? n : n - 1);
	}

	public int getTriangleCount() {
		return 0;
	}

	public int getPickLineCount() {
		return getLineCount();
	}

	public int getPickTriangleCount() {
		return 0;
	}

	// the index of the point under the screen point, or -1
	public int getPickedVertexIndex(int screenX, int screenY, Constraint view, ClipRegion source, double tolerance) {
		return Picking.nearestVertex(screenX, screenY, transformAll(points, matrixCopy()), null, view, tolerance);
	}

	// the index of the face under the screen point (a line has none: -1)
	public int getPickedFaceIndex(int screenX, int screenY, Constraint view, ClipRegion eye, double threshold) {
		return -1;
	}

	// drags of a vertex, an edge or a face of the item; each returns whether it changed the item (a line: none)
	public boolean pickVertex(AppSession session, Constraint view, PickEvent e, int screenX, int screenY,
			ClipRegion source, boolean auto, ImageReader2 image) {
		return false;
	}

	public boolean pickEdge(AppSession session, Constraint view, PickEvent e, int screenX, int screenY,
			ClipRegion source, boolean auto, ImageReader2 image) {
		return false;
	}

	public boolean pickFace(AppSession session, Constraint view, PickEvent e, int screenX, int screenY,
			ClipRegion source, boolean auto, ImageReader2 image) {
		return false;
	}

	// whether the selection's box meets the line
	public boolean intersects(MetaData box) {
		List<ClipRegion> placed = transformAll(points, matrixCopy());
		return box.intersectsPolyline(placed, closed);
	}

	// the two points of the segment at the index (placed unless local), or null
	public CustomScale[] getEdgeVertices(int edgeIndex, boolean local) {
		int n = points.size();
		// Indexes run below getLineCount, so the closing segment counts only when the line is
		// closed.
		if (edgeIndex < 0 || n < 2 || edgeIndex >= getLineCount()) {
			return null;
		}
		// The modulo joins the closing segment back to the first point. Example: 4 points, edge 3
		// runs from point 3 to point 0.
		CustomScale[] ends = { new CustomScale(points.get(edgeIndex)), new CustomScale(points.get((edgeIndex + 1) % n)) };
		if (!local) {
			Category pose = getPose();
			pose.transform(ends[0]);
			pose.transform(ends[1]);
		}
		return ends;
	}

	// the points of the face at the index (placed unless local); a line's one face (0) is its points
	public List<CustomScale> getVerticesAt(int index, boolean local) {
		if (index != 0) {
			return null;
		}
		return editor.readPoints("face", local ? null : getPose());
	}

	// the points' places on the ground (x and z, placed): the outline round them
	public List<Point2> getFootprintPoints() {
		List<Point2> footprint = new ArrayList<>();
		for (CustomScale p : editor.readPoints("footprint", getPose())) {
			// Only x and z are kept; the height y is dropped.
			footprint.add(new Point2(p.x, p.z));
		}
		return Footprints.compute(footprint);
	}

	// how the item is edited: by its points (11), or not at all (-1)
	public int getEditMode() {
		return isComplete() ? 11 : -1;
	}

	// the frame the item is moved in when selected: its placement
	public Category getSelectionFrame() {
		return getPose();
	}

	// the session whose transform gadget is shown
	protected AppSession gadget() {
		return AppSession.current();
	}

	// the frame of the outline's plane: on the plane, its axis the plane's normal (null without a plane)
	public CameraFrame frame() {
		if (basePlane == null) {
			return null;
		}
		CameraFrame frame = new CameraFrame();
		frame.setOrigin(basePlane.origin());
		frame.setPlane(basePlane);
		return frame;
	}

	// the box of the outline across (x) and deep (z): in the shape's own coordinates when local, else in the world
	public double getWidth(boolean local) {
		BoundingBox box = new BoundingBox();
		box.include(editor.readPoints("width", null));
		// An empty outline gives 0. Example: a box 2 wide at scale 0.5 gives 1.0 in the world.
		return box.isValid() ? box.getWidth() * (local ? 1.0f : getScale()) : 0.0;
	}

	public double getDepth(boolean local) {
		BoundingBox box = new BoundingBox();
		box.include(editor.readPoints("depth", null));
		return box.isValid() ? box.getDepth() * (local ? 1.0f : getScale()) : 0.0;
	}

	// the entry the item is linked to: its parent item (null: none)
	public Link linkedEntry() {
		Attribute parent = getParentItem();
		return parent == null ? null : parent::getName;
	}

	// the lines shown about the item: its name
	public List<String> getInfoTexts() {
		List<String> lines = new ArrayList<>();
		lines.add(getName());
		return lines;
	}

	public boolean isVisibleInTree() {
		return visibleInTree;
	}

	public boolean isVisibleInTreeChecked() {
		return visibleInTree && isVisible();
	}

	// ---- area and volume ----

	// the area inside the outline (in the world)
	public double getArea() {
		return computeArea();
	}

	public double computeArea() {
		if (region == null) {
			return 0.0;
		}
		double s = getScale();
		// Area grows with the square of the scale. Example: a region of 6 at scale 2 gives 24.
		return region.area() * s * s;
	}

	// an outline has no volume
	public double computeVolume() {
		return 0.0;
	}

	// ---- properties and keys ----

	// the key the item's type is known by
	@annotations.KeyAnnotation
	public String getKeyName() {
		return wrapName(getTypeId());
	}

	// the key of a type id: its type name
	protected static String wrapName(int typeId) {
		return typeName(typeId);
	}

	// the property values as texts: the name
	public Map<SettingsKey, String> getPropertyValues() {
		Map<SettingsKey, String> values = new LinkedHashMap<>();
		values.put(ShapeProperty.NAME, getName());
		return values;
	}

	// the named values of the item handed to an edit (the base item has none)
	public PropertyMap getProperties() {
		return new PropertyMap();
	}

	/**
	 * The value a property had before the change going on (null: none any more); a value is told to the listeners as
	 * the property's old value.
	 */
	public void setPreviousValue(SettingsKey key, Object value) {
		// A null value only forgets the old value, and no listener is told.
		if (value == null) {
			previousValues.remove(key);
			return;
		}
		previousValues.put(key, value);
		notifyPropertyChanged(key, value);
	}

	// ---- edits and undo ----

	// the outline's state now, to go back to (with the placement: its transforms too)
	public UndoState captureState(boolean withPlacement) {
		// Without placement the transforms are null, so restoreState leaves the current placement
		// as it is.
		return new UndoState(editor.readPoints("undo", null), holes, withPlacement ? baseTransform : null,
				withPlacement ? transform : null);
	}

	// an edit from the state is done: it is told to the listeners as a change of the points (to be undone)
	protected void clearCachedValues(UndoState fromState) {
		firePropertyChange(CountKey.VERTEX_TABLE, fromState, true, true, true);
	}

	// goes back to a state taken before an edit
	@Override
	public void restoreState(Object state, ArtifactUtils utils) {
		if (!(state instanceof UndoState undo)) {
			return;
		}
		// A base transform shows that the state was taken with its placement. The inverse is
		// worked out again from the restored move.
		if (undo.getBaseTransform() != null) {
			baseTransform = undo.getBaseTransform();
			transform = undo.getTransform();
			inverseTransform = new Category(transform);
			inverseTransform.invert();
		}
		// The placement is restored first, so the rebuild below places the box with it.
		setPolygon(undo.getPoints(), undo.getHoles());
		rebuild();
		setModified(true);
	}

	// the state of the item taken for an edit in the view: its properties
	protected EditContext captureRegion(TransformMode mode, Constraint view) {
		EditContext state = new EditContext();
		PropertyMap properties = getProperties();
		for (Object key : properties.keys()) {
			// Every property key is taken as a String; a key of another type throws a
			// ClassCastException.
			state.put((String) key, properties.get(key));
		}
		return state;
	}

	// takes a point out of the line (not below two points, not when frozen)
	public void removeVertex(AppSession session, int index, boolean auto) {
		// At least two points always remain. Example: a line of 3 points can lose one; a line of 2
		// cannot.
		if (frozen || index < 0 || index >= points.size() || points.size() <= 2) {
			return;
		}
		// The state is taken before the change, so listeners get the outline as it was.
		UndoState before = captureState(false);
		List<CustomScale> rest = getPoints();
		rest.remove(index);
		setPolygon(rest, holes);
		// setPolygon only marks the shape for a rebuild; the boxes are brought up to date here.
		updateBounds();
		firePropertyChange(CountKey.VERTEX_TABLE, before, true, false, false);
	}

	public void removeVertexIfAllowed(AppSession session, int index, boolean merge) {
		if (!frozen) {
			// The merge flag is passed on as the auto flag.
			removeVertex(session, index, merge);
		}
	}

	// ---- saving ----

	// writes the points (their number, then x, y and z of each) and whether the line runs on past its ends
	public void writeTo(WriteOptions options) {
		try {
			DataOutputStream out = options.getOutput();
			List<CustomScale> outline = editor.readPoints("save", null);
			// Layout: the number of points, then x, y and z as floats for each, then the unbounded
			// flag. Example: 3 points take 4 + 36 + 1 = 41 bytes. load must read them back in this
			// order. Holes and placement are not written.
			out.writeInt(outline.size());
			for (CustomScale p : outline) {
				out.writeFloat(p.x);
				out.writeFloat(p.y);
				out.writeFloat(p.z);
			}
			out.writeBoolean(unbounded);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	// reads what writeTo wrote (the definitions and table files are not needed)
	public boolean load(DataInputStream in, String definitionsFile, String tableFile) {
		try {
			int count = in.readInt();
			List<CustomScale> outline = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				// Java evaluates arguments from left to right, so the floats are read as x, y, z.
				outline.add(new CustomScale(in.readFloat(), in.readFloat(), in.readFloat()));
			}
			// Set only after all points were read, so a stream that ends early gives false and
			// leaves the line as it was. The current holes are kept.
			unbounded = in.readBoolean();
			setPolygon(outline, holes);
			return true;
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
			return false;
		}
	}

	// the mesh of the item for export (a line has none)
	public MeshData castDetailed(boolean collectTriangles, boolean collectFlatFaces, double edgeTolerance,
			int pickFlags, double maxPickDistance, boolean canSelect, boolean interpolate) {
		return null;
	}

	// the bytes writeBinary writes
	public int getDataSize() {
		// 4 bytes for the count and 12 per point (three 4-byte floats). Example: 5 points give 64
		// bytes.
		return 4 + 12 * points.size();
	}

	// writes the points into the buffer; false when they can't be written
	public boolean writeBinary(ByteBuffer out) {
		// Checked first, so nothing goes into the buffer when the points are refused.
		if (!new PointListEncoder(points, false).isValid()) {
			return false;
		}
		PointListEncoder.write(out, points);
		return true;
	}
}
