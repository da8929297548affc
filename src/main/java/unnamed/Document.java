package unnamed;

import java.nio.file.Path;

/**
 * The document open in the application: a name inside a folder.
 */
public class Document
{
	private final Path folder;
	private final String name;

	public Document(Path folder, String name)
	{
		this.folder = folder;
		this.name = name;
	}

	// the document of a workspace file: its folder and its base name
	public static Document of(WorkspaceFile file)
	{
		// The path is made absolute first, so a bare file name such as "plan" still gets its
		// working folder as parent instead of null.
		return new Document(file.getPath().toAbsolutePath().getParent(), file.getBaseName());
	}

	public Path getFolder()
	{
		return folder;
	}

	public String getName()
	{
		return name;
	}

	// the dataset new items go into, and the drawing style of the document
	private Dataset defaultDataset;
	private PropertyMap style;

	// the dataset new items go into (made on first use)
	public Dataset getDefaultDataset()
	{
		if (defaultDataset == null)
		{
			// The dataset takes the document's name, which may be "" for the main view's document.
			defaultDataset = new Dataset(name, null, Application.current());
		}
		return defaultDataset;
	}

	// the drawing style of the document; made when there is none and create is set
	public PropertyMap getStyle(boolean create)
	{
		// With create false this may return null.
		if (style == null && create)
		{
			style = new PropertyMap();
		}
		return style;
	}

	// the settings of the document (the views keep theirs here), made on first use
	private PropertyMap properties;

	public PropertyMap getProperties()
	{
		if (properties == null)
		{
			properties = new PropertyMap();
		}
		return properties;
	}

	// the camera frame the main view looks with
	private final CameraFrame camera = new CameraFrame();

	public CameraFrame getCamera()
	{
		return camera;
	}

	/**
	 * Makes the transform of a step in the context: a move by value along the axis, or a turn by value (radians) round
	 * the axis through the context's pivot, as the context's mode says.
	 */
	public void transform(Application app, geometry.Vector3 axis, double value, TransformContext context)
	{
		org.jogamp.vecmath.Vector3d a = new org.jogamp.vecmath.Vector3d(axis);
		// A zero axis sets no transform, and the context keeps the one it had.
		if (a.lengthSquared() == 0)
		{
			return;
		}
		a.normalize();
		geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		if (context.getMode() == TransformMode.ROTATE)
		{
			// With no origin in the context, a new ClipRegion is the pivot.
			geometry.ClipRegion p = context.origin != null ? context.origin : new geometry.ClipRegion();
			geometry.Matrix4 turn = new geometry.Matrix4();
			turn.setIdentity();
			turn.setRotation(new org.jogamp.vecmath.AxisAngle4d(a, value));
			geometry.Matrix4 to = new geometry.Matrix4();
			to.setIdentity();
			to.setTranslation(new org.jogamp.vecmath.Vector3d(p));
			geometry.Matrix4 back = new geometry.Matrix4();
			back.setIdentity();
			back.setTranslation(new org.jogamp.vecmath.Vector3d(-p.x, -p.y, -p.z));
			// m = to · turn · back, so a point is moved by minus the pivot, turned, then moved
			// back. With pivot (1,0,0) and a 90° turn round z, (2,0,0) goes to (1,1,0).
			m.mul(to, turn);
			// Multiplying on the right makes back apply first. Swapping the order would turn about
			// the origin instead.
			m.mul(back);
		}
		else
		{
			// The move is the unit axis times value. Axis (0,0,2) with value 3 moves by (0,0,3).
			a.scale(value);
			m.setTranslation(a);
		}
		context.setTransform(m);
	}

	// the pointer actions recorded on the objects (the object, the action, the view, the drag's start and end)
	private static final java.util.List<Object[]> recorded = new java.util.concurrent.CopyOnWriteArrayList<>();

	// records a pointer action done on an object in a view, from the start of the drag to its end
	public static void record(Object item, String action, Constraint view, int startX, int startY, int x, int y)
	{
		recorded.add(new Object[] { item, action, view, startX, startY, x, y });
	}

	// the actions recorded so far
	public static java.util.List<Object[]> getRecorded()
	{
		// This is a read-only view of the list, not a copy, so later records show in it.
		return java.util.Collections.unmodifiableList(recorded);
	}
}
