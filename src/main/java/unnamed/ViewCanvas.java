package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GraphicsConfigTemplate3D;
import org.jogamp.java3d.J3DGraphics2D;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.PhysicalBody;
import org.jogamp.java3d.PhysicalEnvironment;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.java3d.VirtualUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.Matrix3;
import geometry.Point32;
import geometry.Vector3;
import gui.ControlGroup;

/**
 * The drawing surface of a 3D view and its camera. The camera looks from its eye at its target with an up direction;
 * the scene (the world group and the draw layers) is put on show the first time the canvas is shown, so that callers
 * may build it until then. The pointer turns the camera round its target (left button), moves it (right button) and
 * zooms (wheel) while the interaction mode is ESON. The control groups docked on the view are drawn over the scene.
 */
public class ViewCanvas extends Canvas3D {

	private static final long serialVersionUID = 1L;

	private final VirtualUniverse universe = new VirtualUniverse();
	private final Locale locale = new Locale(universe);
	private final View view = new View();
	private final TransformGroup viewTransform = new TransformGroup();
	private final BranchGroup sceneRoot = new BranchGroup();
	private final TransformGroup rootGroup = new TransformGroup();
	private final TransformGroup modelGroup = new TransformGroup();
	private final BranchGroup layerRoot = new BranchGroup();
	private final Background background = new Background();
	private final LayerSet layers;
	private final SceneManager sceneManager;
	private final List<ControlGroup> controls = new CopyOnWriteArrayList<>();
	private final List<Runnable> whenReady = new ArrayList<>();
	private boolean live;
	private boolean rendered;
	private boolean redrawPending;
	// the view the canvas draws for: the items draw their shapes in it
	private final Constraint owner;

	// the camera
	private final Point3d eye = new Point3d(0, -10, 0);
	private final Point3d target = new Point3d();
	private final Vector3d up = new Vector3d(0, 0, 1);
	// where reset puts the camera
	private Point3d homeEye = new Point3d(eye);
	private Point3d homeTarget = new Point3d(target);
	private Vector3d homeUp = new Vector3d(up);
	private ProjectionType projection = ProjectionType.PERSPECTIVE;
	private InteractionMode interactionMode = InteractionMode.NONE;
	private boolean selectionEnabled = true;

	public ViewCanvas(Constraint owner) {
		super(preferredConfiguration());
		this.owner = owner;
		BranchGroup viewBranch = new BranchGroup();
		viewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		viewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		ViewPlatform platform = new ViewPlatform();
		viewTransform.addChild(platform);
		viewBranch.addChild(viewTransform);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.attachViewPlatform(platform);
		view.addCanvas3D(this);
		// The screen scale set by setScale and zoom is used only under the explicit scale policy.
		view.setScreenScalePolicy(View.SCALE_EXPLICIT);
		// Clip distances are measured from the eye in scene units, so setNearClip and setFarClip
		// take scene distances.
		view.setFrontClipPolicy(View.VIRTUAL_EYE);
		view.setBackClipPolicy(View.VIRTUAL_EYE);
		locale.addBranchGraph(viewBranch);

		// Infinite bounds keep the background in force wherever the camera goes.
		BoundingSphere everywhere = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setCapability(Background.ALLOW_COLOR_READ);
		background.setApplicationBounds(everywhere);
		sceneRoot.addChild(background);
		// The children of these groups may be read, replaced and added to after the scene has gone
		// live.
		for (TransformGroup g : new TransformGroup[] { rootGroup, modelGroup }) {
			g.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			g.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			g.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
			g.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
			g.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		}
		layerRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		layerRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		layerRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		sceneRoot.addChild(rootGroup);
		rootGroup.addChild(modelGroup);
		rootGroup.addChild(layerRoot);
		layers = new LayerSet(layerRoot);
		sceneManager = new SceneManager(modelGroup);
		// Places the view transform from the default eye before anything is drawn.
		applyCamera();

		Interaction interaction = new Interaction();
		addMouseListener(interaction);
		addMouseMotionListener(interaction);
		addMouseWheelListener(interaction);
	}

	private static GraphicsConfiguration preferredConfiguration() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getBestConfiguration(new GraphicsConfigTemplate3D());
	}

	// puts the scene on show; from now on only branch groups may be added to it
	@Override
	public void addNotify() {
		// The scene goes live before the canvas gets its native peer and starts to draw.
		attachScene();
		super.addNotify();
	}

	/**
	 * The flag makes later calls do nothing, so the scene graph is added to the locale only once.
	 */
	public synchronized void attachScene() {
		if (!live) {
			live = true;
			locale.addBranchGraph(sceneRoot);
		}
	}

	public boolean isLive() {
		return live;
	}

	// the group the model's scene is built under
	public TransformGroup getRootGroup() {
		return rootGroup;
	}

	public LayerSet getLayers() {
		return layers;
	}

	public SceneManager getSceneManager() {
		return sceneManager;
	}

	// draws the items in the context's layer: the outline of each, and the shapes each item adds for the view
	public void drawDefault(Set<Attribute> items, Context context, boolean redraw) {
		if (items == null) {
			return;
		}
		DrawLayer layer = layers.getLayer(context);
		for (Attribute item : items) {
			layer.addItem(item);
			// When an item is both a SolidObject and a ModelObject, the ModelObject's shapes
			// replace the ones just built.
			BranchGroup shapes = item instanceof SolidObject solid ? solid.buildBranchGroup(owner) : null;
			if (item instanceof ModelObject object) {
				shapes = new BranchGroup();
				object.addToScene(shapes, owner, new RenderOptions());
			}
			if (shapes != null) {
				// Without this capability the shapes could not be taken out of the live layer
				// later.
				shapes.setCapability(BranchGroup.ALLOW_DETACH);
				layer.addChild(shapes);
			}
		}
		// The flag is overwritten, not combined, so a call with redraw false clears an earlier
		// request.
		redrawPending = redraw;
	}

	public boolean isRedrawPending() {
		return redrawPending;
	}

	public void setRedrawPending(boolean pending) {
		redrawPending = pending;
	}

	public void setNearClip(double distance) {
		view.setFrontClipDistance(distance);
	}

	public void setFarClip(double distance) {
		view.setBackClipDistance(distance);
	}

	public void setSceneBackground(Color color) {
		background.setColor(new Color3f(color.getRGBColorComponents(null)));
	}

	public Color getSceneBackground() {
		Color3f c = new Color3f();
		background.getColor(c);
		return new Color(c.x, c.y, c.z);
	}

	public ProjectionType getProjection() {
		return projection;
	}

	public void setProjection(ProjectionType projection) {
		this.projection = projection;
		// Any projection other than PERSPECTIVE gives a parallel projection.
		view.setProjectionPolicy(projection == ProjectionType.PERSPECTIVE ? View.PERSPECTIVE_PROJECTION : View.PARALLEL_PROJECTION);
	}

	public InteractionMode getInteractionMode() {
		return interactionMode;
	}

	public void setInteractionMode(InteractionMode mode) {
		interactionMode = mode;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}

	// ---- camera

	// the camera's eye, the way it looks (target minus eye) and its up direction, in the coordinates of a context (null: the world)
	public void getCameraVectors(Vector3 direction, Point32 eyePoint, Vector3 upVector, Artifact context) {
		ClipRegion eyeInContext = toContext(eye, context);
		if (eyePoint != null) {
			eyePoint.set(eyeInContext);
		}
		if (direction != null) {
			// The direction is not normalised; its length is the distance from the eye to the
			// target.
			direction.sub(toContext(target, context), eyeInContext);
		}
		if (upVector != null) {
			// Up is carried into the context as the tip eye+up minus the eye, so the context's
			// translation drops out.
			Point3d tip = new Point3d(eye);
			tip.add(up);
			upVector.sub(toContext(tip, context), eyeInContext);
		}
	}

	/**
	 * Puts the camera at an eye point looking at a target with an up direction; each is given in the coordinates of
	 * its context (null: the world). home: the camera goes back here on reset.
	 */
	public void lookAt(Point32 eyePoint, Artifact eyeContext, Point32 targetPoint, Artifact targetContext, Vector3 upVector,
			Artifact upContext, boolean home, boolean redraw) {
		eye.set(toWorld(eyePoint, eyeContext));
		target.set(toWorld(targetPoint, targetContext));
		Vector3d u = new Vector3d(upVector);
		// The up vector is transformed only when its context has a matrix; otherwise it is taken
		// as given in the world.
		if (upContext != null && upContext.hasMatrix()) {
			upContext.getMatrix(false).transform(u);
		}
		// Comes after eye and target are set, because setUp checks up against the new way of
		// looking.
		setUp(u);
		if (home) {
			setHome();
		}
		applyCamera();
		redrawPending = redraw;
	}

	private void setUp(Vector3d u) {
		Vector3d d = new Vector3d();
		d.sub(target, eye);
		// A zero up, or an eye on its target, leaves up as it was.
		if (u.lengthSquared() == 0 || d.lengthSquared() == 0) {
			return;
		}
		Vector3d c = new Vector3d();
		c.cross(d, u);
		// An up along the way of looking cannot fix a roll. z is taken unless the camera looks
		// nearly along z (|d.z| at least 0.9 |d|), then y.
		if (c.lengthSquared() < 1e-12) {
			// up along the way the camera looks: take another up
			u = Math.abs(d.z) < 0.9 * d.length() ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
		}
		up.set(u);
		up.normalize();
	}

	// remembers where the camera is now as the place reset takes it back to
	public void setHome() {
		// These are copies, so later camera moves leave home unchanged.
		homeEye = new Point3d(eye);
		homeTarget = new Point3d(target);
		homeUp = new Vector3d(up);
	}

	public void resetCamera() {
		eye.set(homeEye);
		target.set(homeTarget);
		up.set(homeUp);
		// A reset leaves the projection and the screen scale as they are.
		applyCamera();
	}

	/**
	 * The camera placement (camera to world) that looks from eye at target with the up direction, all three given in
	 * the coordinates that the model matrix places in the world (null: the world). Null when eye and target meet.
	 */
	public Matrix3 computeLookAt(Point32 eyePoint, Artifact eyeContext, Point32 targetPoint, Artifact targetContext,
			Vector3 upVector, org.jogamp.vecmath.Matrix4f model) {
		Point3d e = toWorld(eyePoint, eyeContext);
		Point3d t = toWorld(targetPoint, targetContext);
		Vector3d u = new Vector3d(upVector);
		if (model != null) {
			Matrix4d m = new Matrix4d(model);
			m.transform(e);
			m.transform(t);
			m.transform(u);
		}
		if (e.distance(t) < 1e-12 || u.lengthSquared() == 0) {
			return null;
		}
		Transform3D look = new Transform3D();
		look.lookAt(e, t, u);
		// lookAt gives world to camera; the inverse is camera to world, as in applyCamera.
		look.invert();
		Matrix3 m = new Matrix3();
		look.get(m);
		return m;
	}

	/**
	 * Places the camera by a camera-to-world matrix given in the coordinates of a context (null: the world); the
	 * target stays at the same distance in front of the camera.
	 */
	public void setViewTransform(Matrix4d transform, Artifact context, boolean home) {
		Matrix4d m = new Matrix4d(transform);
		if (context != null && context.hasMatrix()) {
			Matrix4d c = new Matrix4d(context.getMatrix(false));
			// This is context times transform: the matrix first places the camera in the context,
			// then the context in the world.
			c.mul(m);
			m = c;
		}
		// Keeps the current eye-target distance. The floor stops the target from landing on the
		// eye, which would make applyCamera do nothing.
		double distance = Math.max(eye.distance(target), 1e-6);
		Point3d e = new Point3d();
		// The camera sits at its own origin and looks along -z with y up, the Java 3D view
		// convention.
		m.transform(e);
		Vector3d forward = new Vector3d(0, 0, -1);
		m.transform(forward);
		forward.normalize();
		Vector3d u = new Vector3d(0, 1, 0);
		m.transform(u);
		eye.set(e);
		// The target is placed at eye + distance * forward.
		target.scaleAdd(distance, forward, e);
		setUp(u);
		if (home) {
			setHome();
		}
		applyCamera();
	}

	// the camera placement: camera to world
	public Transform3D getTransform() {
		Transform3D t = new Transform3D();
		viewTransform.getTransform(t);
		return t;
	}

	public void setTransform(Matrix4d transform, Artifact context, boolean home) {
		setViewTransform(transform, context, home);
	}

	// the point the camera looks at, in the coordinates of a context (null: the world)
	public ClipRegion getClipRegion(Artifact context) {
		return toContext(target, context);
	}

	// the camera looks at a point (given in the coordinates of a context) from where it is
	public void setClipRegion(ClipRegion point, Artifact context) {
		Vector3d offset = new Vector3d();
		// The eye keeps its offset from the target, so only the target point moves and the way of
		// looking and the distance stay.
		offset.sub(eye, target);
		target.set(toWorld(point, context));
		eye.add(target, offset);
		applyCamera();
	}

	// the screen scale (the zoom of a parallel projection)
	public double getScale() {
		return view.getScreenScale();
	}

	public void setScale(float scale) {
		view.setScreenScale(scale);
	}

	public Point3d getEye() {
		return new Point3d(eye);
	}

	public Point3d getTarget() {
		return new Point3d(target);
	}

	public Vector3d getUp() {
		return new Vector3d(up);
	}

	// puts the camera at its distance from the target on the side given (way from target to camera)
	public void lookFrom(Vector3d direction) {
		double distance = eye.distance(target);
		Vector3d d = new Vector3d(direction);
		d.normalize();
		eye.scaleAdd(distance, d, target);
		// Up is set afresh here, so any earlier roll of the camera is lost.
		Vector3d u = Math.abs(d.z) > 0.99 ? new Vector3d(0, 1, 0) : new Vector3d(0, 0, 1);
		up.set(u);
		applyCamera();
	}

	// turns the camera round its target: by yaw round the up direction, by pitch round the camera's right axis
	public void orbit(double yaw, double pitch) {
		Vector3d offset = new Vector3d();
		offset.sub(eye, target);
		Transform3D r = new Transform3D();
		// Yaw turns the eye about the up direction through the target.
		r.setRotation(new org.jogamp.vecmath.AxisAngle4d(up, yaw));
		r.transform(offset);
		Vector3d right = new Vector3d();
		right.cross(offset, up);
		// When the eye lies along up from the target, right is zero and the pitch is skipped.
		if (right.lengthSquared() > 0) {
			right.normalize();
			Transform3D p = new Transform3D();
			p.setRotation(new org.jogamp.vecmath.AxisAngle4d(right, pitch));
			Vector3d turned = new Vector3d(offset);
			p.transform(turned);
			Vector3d c = new Vector3d();
			c.cross(turned, up);
			// A pitch that would bring the eye onto the up line is refused, which keeps lookAt
			// well defined. The yaw still applies.
			if (c.lengthSquared() > 1e-12) {
				offset = turned;
			}
		}
		eye.add(target, offset);
		applyCamera();
	}

	/**
	 * Moves the camera and its target across (right), up and forward, each in parts of the distance between them;
	 * forward moves bring the camera nearer its target and never past it.
	 */
	public void move(double right, double upward, double forward) {
		double distance = eye.distance(target);
		Vector3d f = new Vector3d();
		f.sub(target, eye);
		f.normalize();
		Vector3d r = new Vector3d();
		// r and u are the screen's right and up, both square to the way of looking.
		r.cross(f, up);
		r.normalize();
		Vector3d u = new Vector3d();
		u.cross(r, f);
		Vector3d shift = new Vector3d();
		// Shifts are fractions of the distance: right 0.1 at distance 20 moves the eye and the
		// target by 2.
		shift.scaleAdd(right * distance, r, shift);
		shift.scaleAdd(upward * distance, u, shift);
		eye.add(shift);
		target.add(shift);
		if (forward != 0) {
			// The step is capped at 0.9 of the distance: forward 2 at distance 10 moves 9 and
			// leaves 1. A negative forward backs off with no limit.
			double step = Math.min(forward * distance, 0.9 * distance);
			eye.scaleAdd(step, f, eye);
		}
		applyCamera();
	}

	// brings the camera nearer its target (factor below 1) or further; a parallel projection is scaled alike
	public void zoom(double factor) {
		Vector3d offset = new Vector3d();
		offset.sub(eye, target);
		// A factor of 0.8 at distance 10 leaves the eye 8 from the target.
		offset.scale(factor);
		eye.add(target, offset);
		if (projection == ProjectionType.ORTHOGRAPHIC) {
			// The scale is divided by the factor, so 0.8 makes a parallel view 1.25 times larger.
			view.setScreenScale(view.getScreenScale() / factor);
		}
		applyCamera();
	}

	/**
	 * Frames a box: the camera looks at its centre from where it looks now (the box placed by the transform, null:
	 * none), far enough to see all of it.
	 */
	public void zoomTo(BoundingBox box, Matrix4d transform, boolean home) {
		if (!BoundingBox.isValid(box)) {
			return;
		}
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		box.getBounds(min, max);
		if (transform != null) {
			transform.transform(min);
			transform.transform(max);
		}
		Point3d centre = new Point3d();
		centre.interpolate(min, max, 0.5);
		// The radius is half the box's diagonal. The floor keeps a point-like box from putting the
		// eye on the target.
		double radius = Math.max(min.distance(max) / 2, 1e-3);
		Vector3d d = new Vector3d();
		d.sub(eye, target);
		// The current way of looking is kept; an eye on its target falls back to looking along +y.
		if (d.lengthSquared() == 0) {
			d.set(0, -1, 0);
		}
		d.normalize();
		// With a field of view of π/4 and radius 1, the eye sits about 2.41 from the centre.
		double distance = radius / Math.tan(view.getFieldOfView() / 2);
		target.set(centre);
		eye.scaleAdd(distance, d, centre);
		if (projection == ProjectionType.ORTHOGRAPHIC) {
			// the box fills the physical screen's width
			view.setScreenScale(getPhysicalWidth() / (2 * radius) > 0 ? getPhysicalWidth() / (2 * radius) : 1);
		}
		if (home) {
			setHome();
		}
		applyCamera();
	}

	private void applyCamera() {
		Transform3D look = new Transform3D();
		// An eye on its target would give a degenerate lookAt, so the view transform stays as it
		// was.
		if (eye.distance(target) < 1e-12) {
			return;
		}
		look.lookAt(eye, target, up);
		look.invert();
		viewTransform.setTransform(look);
	}

	private static Point3d toWorld(org.jogamp.vecmath.Tuple3d p, Artifact context) {
		return context == null ? new Point3d(p) : Artifact.toWorld(p, context);
	}

	private static ClipRegion toContext(Point3d p, Artifact context) {
		return context == null ? new ClipRegion(p) : Artifact.toLocal(p, context);
	}

	// ---- life

	// the canvas draws for its view
	public void attach() {
		// Keeps the canvas from being added to its view twice.
		if (view.indexOfCanvas3D(this) < 0) {
			view.addCanvas3D(this);
		}
	}

	// the canvas no longer draws (the view is put away)
	public void detach() {
		view.removeCanvas3D(this);
	}

	/**
	 * Runs a task once the canvas has drawn its first frame (now when it has); onEventThread: on the Swing thread.
	 */
	public void runWhenReady(boolean onEventThread, Runnable task) {
		// With onEventThread the task is posted to the Swing thread, even when the canvas has
		// already drawn.
		Runnable r = onEventThread ? () -> SwingUtilities.invokeLater(task) : task;
		synchronized (whenReady) {
			// rendered is checked and the task queued under the same lock postSwap takes, so no
			// task is lost. A task runs either from the queue or straight away.
			if (!rendered) {
				whenReady.add(r);
				return;
			}
		}
		r.run();
	}

	public boolean isRendered() {
		return rendered;
	}

	public void addControls(ControlGroup group) {
		// The list is copy-on-write, so postRender can walk it on the render thread while groups
		// are added or removed.
		if (!controls.contains(group)) {
			controls.add(group);
		}
	}

	public void removeControls(ControlGroup group) {
		controls.remove(group);
	}

	public List<ControlGroup> getControls() {
		return new ArrayList<>(controls);
	}

	// the control groups are drawn over the scene
	@Override
	public void postRender() {
		if (controls.isEmpty()) {
			return;
		}
		J3DGraphics2D g = getGraphics2D();
		java.awt.Dimension size = getSize();
		for (ControlGroup group : controls) {
			group.paint(g, size);
		}
		// Draws the 2D overlay without waiting for it to finish.
		g.flush(false);
	}

	@Override
	public void postSwap() {
		List<Runnable> tasks;
		// rendered is set once here and never cleared. Tasks are taken out under the lock and run
		// outside it, so a task may call runWhenReady again.
		synchronized (whenReady) {
			rendered = true;
			tasks = new ArrayList<>(whenReady);
			whenReady.clear();
		}
		for (Runnable r : tasks) {
			r.run();
		}
	}

	// a press on a docked control runs it; true when one took it
	boolean pressControl(int x, int y, boolean pressed) {
		for (ControlGroup group : controls) {
			if (group.handlePress(x, y, pressed)) {
				return true;
			}
		}
		return false;
	}

	// the pointer works the camera
	private class Interaction extends MouseAdapter {

		private int lastX;
		private int lastY;
		private boolean onControl;

		@Override
		public void mousePressed(MouseEvent e) {
			lastX = e.getX();
			lastY = e.getY();
			// A press that lands on a control keeps later drags away from the camera until
			// release.
			onControl = pressControl(e.getX(), e.getY(), true);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (onControl) {
				pressControl(e.getX(), e.getY(), false);
				onControl = false;
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (interactionMode != InteractionMode.ESON || onControl) {
				return;
			}
			int dx = e.getX() - lastX;
			int dy = e.getY() - lastY;
			lastX = e.getX();
			lastY = e.getY();
			if (SwingUtilities.isLeftMouseButton(e)) {
				// 0.01 radian per pixel, so a 100-pixel drag turns the camera about 1 radian.
				orbit(-dx * 0.01, -dy * 0.01);
			} else {
				// The width floor avoids a division by zero. A drag across the full width moves
				// the camera by the eye-target distance. The signs make the scene follow the
				// pointer.
				double w = Math.max(getWidth(), 1);
				move(-dx / w, dy / w, 0);
			}
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (interactionMode == InteractionMode.ESON) {
				// 0.8 * 1.25 = 1, so one notch in and one notch out cancel.
				zoom(e.getWheelRotation() > 0 ? 1.25 : 0.8);
			}
		}
	}
}
