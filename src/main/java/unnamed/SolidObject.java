package unnamed;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Point2;
import geometry.Vector3;

// a solid item placed by a transform in its context, sized by one length; the subclasses give its shape
public abstract class SolidObject extends Attribute {

	// the size of the solid in its own coordinates (for a sphere its radius)
	protected float size;
	// whether a size was given
	protected boolean sized;
	// the box of the solid in its own and in its context's coordinates
	protected BoundingBox localBounds = new BoundingBox();
	/**
	 * localBounds placed by transform, in the context's coordinates; recomputed only by
	 * updateBounds().
	 */
	protected BoundingBox worldBounds = new BoundingBox();
	// the radius of a sphere around the solid, for quick tests
	protected float boundingRadius;

	// the placement of the solid in its context
	protected Category transform = new Category();

	protected SolidObject() {
	}

	protected SolidObject(DialogRegistry registry, Context context) {
		super(registry, context);
	}

	public boolean isSolid() {
		return false;
	}

	// the number of placing steps done with the pointer
	public int getStepCount() {
		return 0;
	}

	public boolean hasValidSize() {
		// sized alone is not enough: a size of 0 or below still counts as invalid.
		return sized && size > 0;
	}

	// the placement of the solid in its context
	public Category getTransform() {
		// A copy, so changing the result does not move the solid.
		return new Category(transform);
	}

	public void setTransform(Category transform) {
		// A copy is kept; null gives a new default Category. The bounds keep their old value until
		// updateBounds() runs.
		this.transform = transform == null ? new Category() : new Category(transform);
	}

	public Category getInverseTransform() {
		// The copy is inverted, so the stored transform stays as it is.
		Category inverse = new Category(transform);
		inverse.invert();
		return inverse;
	}

	// the placement from the position: the rotation kept, the translation to the centre
	public Category computeTransform() {
		// Here it is just a copy of the current placement.
		Category c = new Category(transform);
		return c;
	}

	@Override
	public Category getDisplayTransform() {
		Category c = super.getDisplayTransform();
		c.mul(transform);
		return c;
	}

	// the centre in the context's coordinates
	public CustomScale getCenter() {
		Vector3f t = new Vector3f();
		// The centre is the translation part of the placement.
		transform.get(t);
		return new CustomScale(t);
	}

	// the centre in world coordinates
	public ClipRegion getWorldCenter() {
		return Artifact.toWorld(getCenter(), getContext());
	}

	public void setPosition(ClipRegion position) {
		// Coordinates are narrowed to float. No change event is fired here; setCenter with a
		// context fires one.
		transform.setTranslation(new Vector3f((float) position.x, (float) position.y, (float) position.z));
		updateBounds();
	}

	public void setCoordinates(float x, float y, float z) {
		setPosition(new ClipRegion(x, y, z));
	}

	public void setCenter(Tuple3f centre) {
		setPosition(new ClipRegion(centre));
	}

	// the centre given in the coordinates of a context (null: world coordinates)
	public void setCenter(ClipRegion centre, Context context, boolean allowUndo) {
		// Read before moving so that listeners get the old centre.
		CustomScale old = getCenter();
		setPosition(App.toContext(centre, context, getContext()));
		firePropertyChange(ShapeProperty.POSITION, old, true, allowUndo, allowUndo);
	}

	// the anchor has moved from where it was: the listeners are told the old place
	public void moveAnchor(Anchor anchor, CustomScale previous) {
		notifyPropertyChanged(ShapeProperty.POSITION, previous);
	}

	// the scale of the context's coordinates to the world
	public float getScaleFactor() {
		Context c = getContext();
		// Without a context or a matrix, the own units are the world's.
		if (c == null || !c.hasMatrix()) {
			return 1.0f;
		}
		return (float) c.getMatrix(false).getScale();
	}

	// the size as a radius: in the solid's own coordinates (norm) or in the world
	public float getRadius(boolean norm) {
		// For example, size 2 with scale factor 1.5 gives a world radius of 3.
		return norm ? size : size * getScaleFactor();
	}

	public float getScale() {
		return size;
	}

	public void setSize(double size, boolean allowUndo) {
		// The old size goes into the change event. sized is set even for 0 or negative sizes,
		// which hasValidSize() still rejects.
		float old = this.size;
		this.size = (float) size;
		this.sized = true;
		updateBounds();
		firePropertyChange(ShapeProperty.RADIUS, old, true, allowUndo, allowUndo);
	}

	// a new size (the same as setSize)
	public void resize(double size, boolean allowUndo) {
		setSize(size, allowUndo);
	}

	public void updateBounds() {
		localBounds = new BoundingBox();
		// A cube of half-side size around the own origin: size 2 spans -2 to 2 on each axis.
		localBounds.include(-size, -size, -size);
		localBounds.include(size, size, size);
		worldBounds = localBounds.transformed(transform);
		// The half-diagonal of that cube in world units: size 1 at scale 2 gives 2·√3 ≈ 3.46.
		boundingRadius = getScaleFactor() * size * (float) Math.sqrt(3.0);
		invalidate();
	}

	// the surface area in the world (in the solid's own units when norm)
	public float getArea(boolean norm) {
		Mesh mesh = buildMesh();
		if (mesh == null) {
			return 0.0f;
		}
		float area = (float) mesh.area();
		if (!norm) {
			float s = getScaleFactor();
			// Area grows with the square of the scale: at scale 2 the area is four times larger.
			area *= s * s;
		}
		return area;
	}

	public double getVolume() {
		Mesh mesh = buildMesh();
		// In mesh units, with no scale factor applied.
		return mesh == null ? 0.0 : mesh.volume();
	}

	// reads the shape from an option text; false when an option is not known
	@Deprecated
	public boolean applySpec(String spec) {
		// Only null or empty text counts as understood; any option is reported as unknown.
		return spec == null || spec.isEmpty();
	}

	// whether the point (in the context's coordinates) lies inside
	public abstract boolean containsPoint(double x, double y, double z);

	// the distance of the point to the surface (negative inside)
	public abstract double distanceToPoint(double x, double y, double z);

	public double surfaceDistance(ClipRegion p) {
		return distanceToPoint(p.x, p.y, p.z);
	}

	// the first place a world ray meets the solid, or null
	public abstract Hit hitTest(ClipRegion start, Vector3 direction);

	public boolean intersectsBox(BoundingBox box) {
		// A null box never intersects. Uses the bounds from the last updateBounds().
		return box != null && worldBounds.intersects(box);
	}

	public int getHandleCount() {
		return 0;
	}

	// the handle at a screen point, or -1
	public int pickHandle(int screenX, int screenY, Constraint v, ClipRegion mousePosition, double threshold) {
		return -1;
	}

	public CustomScale getHandlePosition(int handle, boolean relative) {
		return null;
	}

	// the surface as triangles in the context's coordinates
	public abstract Mesh buildMesh();

	public Mesh buildMesh(boolean real, boolean flip, double tolerance, int precision, double height, boolean addPlane,
			boolean addPlate) {
		return buildMesh();
	}

	public boolean isClosed() {
		return false;
	}

	public boolean isPrintable() {
		return false;
	}

	public boolean isExtrudable() {
		return false;
	}

	public boolean isClippable() {
		return true;
	}

	public boolean isInvalid(AppSession session, Constraint v) {
		return !hasValidSize();
	}

	// the Java3D scene part of the solid, or null when it has none of its own
	public BranchGroup buildBranchGroup(Constraint v) {
		return null;
	}

	// draws the handles and labels over the view
	public void paintOverlay(Constraint v, Graphics2D g) {
		paintLabels(v, g);
	}

	@Override
	public void paintBounds(Constraint v, Graphics2D g) {
		if (!worldBounds.isValid()) {
			return;
		}
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		worldBounds.getBounds(min, max);
		Context c = getContext();
		double[][] corners = new double[8][];
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks x, bit 1 y and bit 2 z: i = 5 (101) is max x, min y, max z.
			corners[i] = new double[] { (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z };
		}
		for (int i = 0; i < 8; i++) {
			for (int bit = 1; bit < 8; bit <<= 1) {
				// Only bits clear in i give a new corner, so each of the 12 edges is drawn once,
				// from the lower corner.
				int j = i | bit;
				if (j != i) {
					// The corners are in the context's coordinates and are turned into world
					// points for drawing.
					drawLine(v, g, Artifact.toWorld(new ClipRegion(corners[i][0], corners[i][1], corners[i][2]), c),
							Artifact.toWorld(new ClipRegion(corners[j][0], corners[j][1], corners[j][2]), c));
				}
			}
		}
	}

	@Override
	public void paintLabels(Constraint v, Graphics2D g) {
		Point2 p = v.toScreen(getWorldCenter());
		g.drawString(getName(), (int) p.x, (int) p.y);
	}

	// pointer steps while placing or editing; each returns whether it did something
	public void onPointerPressed(AppSession m, Constraint v, ClipRegion position, Vector3 start, ImageReader2 img, boolean hit) {
	}

	public void onVertexClick(AppSession m, Constraint v, ClipRegion position, int hit, ImageReader2 img, boolean hitEach) {
	}

	public boolean onAction(String instr, AppSession m, Constraint v, PickEvent e, int screenX, int screenY,
			ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
		return false;
	}

	public boolean onPlace(AppSession m, Constraint v, PickEvent e, int screenX, int screenY, ClipRegion mousePosition,
			boolean nearest, ImageReader2 img) {
		return false;
	}

	public boolean onRemoveLast(AppSession m, Constraint v, PickEvent e, int screenX, int screenY,
			ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
		return false;
	}

	public boolean onInsertPoint(AppSession m, Constraint v, PickEvent e, int screenX, int screenY,
			ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
		return false;
	}

	/**
	 * Fits the model of the solid to the data around it.
	 *
	 * @return the fit, or null when the solid has no model
	 */
	public FitScore buildShellSolid(List<Obstacle> data, List<BuildRequest> ignore, boolean keyhole, int timeout,
			Map<Target, Target> processed, int gate) {
		return null;
	}

	// whether the solid rebuilds itself after each change (a tool that changes it in steps turns it off)
	private boolean autoUpdate = true;

	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate, boolean allowUndo) {
		this.autoUpdate = autoUpdate;
	}

	// the colour and style the solid is drawn with
	public void setAppearance(java.awt.Color color, Object style) {
		setColor(color);
		setStyle(style, null, getFillColor(), getLineColor(), getLineWidth(), false);
	}

	/**
	 * The solid a sphere sweeps when it turns round a line: a torus whose tube is the sphere and whose axis is the
	 * line (in the sphere's context).
	 *
	 * @return the solid, or null when the line is not given
	 */
	public static SolidObject create(Sphere sphere, LineInput line) {
		// Null when the sphere or the line is missing, or the line is not complete.
		if (sphere == null || line == null || !line.isComplete()) {
			return null;
		}
		Context context = sphere.getContext();
		// The first point of the line and its direction are brought into the sphere's context.
		ClipRegion a = App.toContext(new ClipRegion(line.getPoints().get(0)), line.getContext(), context);
		Vector3 axis = App.convertVector(line.getDirection(), line.getContext(), context);
		// A zero-length direction gives no axis.
		if (axis == null || axis.length() == 0) {
			return null;
		}
		axis.normalize();
		CustomScale c = sphere.getCenter();
		// The centre projected on the axis. For example, a at the origin, axis (0,0,1) and centre
		// (3,0,4) give along 4, foot (0,0,4) and major radius 3.
		double along = (c.x - a.x) * axis.x + (c.y - a.y) * axis.y + (c.z - a.z) * axis.z;
		ClipRegion foot = new ClipRegion(a.x + along * axis.x, a.y + along * axis.y, a.z + along * axis.z);
		Torus torus = new Torus(null, context);
		// Set on the fields, so no change event is fired for the tube radius.
		torus.size = sphere.getRadius(true);
		torus.sized = true;
		// 0 when the centre lies on the axis.
		torus.setMajorRadius((float) foot.distance(new ClipRegion(c)));
		torus.place(foot, axis);
		torus.setName(sphere.getName(), false);
		return torus;
	}
}
