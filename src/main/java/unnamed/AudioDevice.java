package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.PickRay;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.Point2;
import geometry.Vector3;

/**
 * A 3D view: a view panel ({@link Map2}) whose canvas ({@link ViewCanvas}) draws the model with Java 3D. It has a
 * camera that the navigation controls turn, move and zoom, a projection, the options and overlays its owner sets, and
 * picks points in the scene. The model viewer and the highlighters build on it. It is the view items are drawn in and
 * picked from: the pointer places and drags the item selected in the application through it.
 */
public class AudioDevice extends Map2 implements MouseListener, MouseMotionListener, MouseWheelListener, Constraint {

	private static final long serialVersionUID = 1L;

	// the 3D views made, in the order they were made
	private static final List<AudioDevice> devices = new CopyOnWriteArrayList<>();

	protected final ViewCanvas canvas;
	protected ViewMode viewMode = ViewMode.AUTOMATIC;
	// the view selects the items relevant to what is picked by itself
	protected boolean autoSelectRelevant = true;
	// the menu the view shows on a right click (null: none)
	protected JPopupMenu contextMenu;

	private final DialogRegistry dialogs;
	private final ViewType viewType;
	private final CanvasPanel canvasPanel;
	private final JLabel legendPanel = new JLabel();
	private final Set<ViewOption> options = EnumSet.noneOf(ViewOption.class);
	private Document document;
	private String dialogName;
	private String dialogSuffix;
	private boolean showSimulationOverlay;
	private boolean showReadOnlyOverlay;
	private boolean surfaceRestriction;
	private boolean showHoverSelection;
	private boolean showHoverSurface;
	private boolean selectionEnabled = true;
	private boolean measureEnabled;
	private boolean scaleEnabled;
	private boolean editEnabled;
	private boolean terrainShown;
	private boolean viewing3D;
	private boolean active = true;
	private boolean valid = true;
	private boolean initialized;
	private NodeRef lastPick;
	// where the left button was pressed and is still held (null: not held)
	private PickEvent press;

	/**
	 * A 3D view for the registry's dialogs.
	 *
	 * @param legendVisible whether the view's legend shows
	 * @param interactive   whether the pointer works the camera
	 * @param viewType      what the view shows
	 */
	public AudioDevice(DialogRegistry dialogs, boolean legendVisible, boolean interactive, ViewType viewType) {
		this.dialogs = dialogs;
		this.viewType = viewType;
		this.viewing3D = viewType == ViewType.VIEW3D;
		this.canvas = new ViewCanvas(this);
		this.canvasPanel = new CanvasPanel(canvas);
		canvas.setInteractionMode(interactive ? InteractionMode.ESON : InteractionMode.NONE);
		legendPanel.setVisible(legendVisible);
		setLayout(new BorderLayout());
		add(canvasPanel, BorderLayout.CENTER);
		add(legendPanel, BorderLayout.SOUTH);
		canvas.runWhenReady(true, this::initialize);
		devices.add(this);
		DialogRegistry.addViewSwitch(viewType, this::setViewing3D);
	}

	// the menu shown on a right click is the view's pop-up menu
	@Override
	public JPopupMenu getComponentPopupMenu() {
		return contextMenu;
	}

	public static List<AudioDevice> getDevices() {
		return new java.util.ArrayList<>(devices);
	}

	private void initialize() {
		if (!initialized) {
			initialized = true;
			onInitialized();
		}
	}

	// the canvas has drawn its first frame
	protected void onInitialized() {
	}

	public boolean isInitialized() {
		return initialized;
	}

	public DialogRegistry getDialogs() {
		return dialogs;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public ViewCanvas getCanvas() {
		return canvas;
	}

	public CanvasPanel getCanvasPanel() {
		return canvasPanel;
	}

	public Component getLegendPanel() {
		return legendPanel;
	}

	public ViewCanvas getCamera() {
		return canvas;
	}

	// the document the view shows: the open document of its dialogs (the run's open model), else one made for the view
	public Document getDocument() {
		if (document == null) {
			document = dialogs.getDocument();
		}
		if (document == null) {
			document = new Document(null, getViewName());
		}
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String getDialogName() {
		return dialogName;
	}

	// the name of the view's dialogs (their titles are built from it and the suffix)
	public void setDialogName(String name) {
		dialogName = name;
	}

	public String getDialogSuffix() {
		return dialogSuffix;
	}

	public void setDialogSuffix(String suffix) {
		dialogSuffix = suffix;
	}

	public void setShowSimulationOverlay(boolean show) {
		showSimulationOverlay = show;
	}

	public boolean isShowSimulationOverlay() {
		return showSimulationOverlay;
	}

	public void setShowReadOnlyOverlay(boolean show) {
		showReadOnlyOverlay = show;
	}

	public boolean isShowReadOnlyOverlay() {
		return showReadOnlyOverlay;
	}

	// picks only on surfaces
	public void setSurfaceRestriction(boolean restrict) {
		surfaceRestriction = restrict;
	}

	public boolean isSurfaceRestriction() {
		return surfaceRestriction;
	}

	public void setShowHoverSelection(boolean show) {
		showHoverSelection = show;
	}

	public void setShowHoverSurface(boolean show) {
		showHoverSurface = show;
	}

	public boolean isShowHoverSelection() {
		return showHoverSelection;
	}

	public boolean isShowHoverSurface() {
		return showHoverSurface;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		canvas.setSelectionEnabled(enabled);
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setMeasureEnabled(boolean enabled) {
		measureEnabled = enabled;
	}

	public boolean isMeasureEnabled() {
		return measureEnabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public void setEditEnabled(boolean enabled) {
		editEnabled = enabled;
	}

	public boolean isEditEnabled() {
		return editEnabled;
	}

	public void enableOption(ViewOption option) {
		options.add(option);
	}

	public boolean isOptionEnabled(ViewOption option) {
		return options.contains(option);
	}

	// puts the camera at a preset place round what it looks at; reset comes back here
	public void applyPreset(ViewPreset preset) {
		canvas.lookFrom(preset.getDirection());
		canvas.setHome();
	}

	// ---- navigation

	// the camera looks at its target from a side
	public void rotate(ViewDirection direction) {
		canvas.lookFrom(direction.getDirection());
		repaint();
	}

	// moves the camera across, up and forward, in parts of its distance to its target
	public void move(double right, double up, double forward) {
		canvas.move(right, up, forward);
		repaint();
	}

	public void zoomIn() {
		canvas.zoom(0.8);
		repaint();
	}

	public void zoomOut() {
		canvas.zoom(1.25);
		repaint();
	}

	public void resetCamera() {
		canvas.resetCamera();
		repaint();
	}

	public ProjectionType getProjection() {
		return canvas.getProjection();
	}

	public void setProjection(ProjectionType projection) {
		canvas.setProjection(projection);
		repaint();
	}

	public boolean isTerrainShown() {
		return terrainShown;
	}

	// shows or hides the terrain; notify: the host is told
	public void setTerrainShown(boolean shown, boolean notify) {
		terrainShown = shown;
		if (notify) {
			viewChanged(null);
		}
		repaint();
	}

	// whether the view shows the model in 3D now (else its plan)
	public boolean isViewing3D() {
		return viewing3D;
	}

	public void setViewing3D(boolean viewing3D) {
		this.viewing3D = viewing3D;
		canvasPanel.setVisible(viewing3D);
		revalidate();
	}

	public boolean isActive() {
		return active;
	}

	// an inactive view does not draw
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			canvas.startRenderer();
		} else {
			canvas.stopRenderer();
		}
	}

	public boolean isValid3D() {
		return valid;
	}

	// the view's content is out of date (it is built anew when next shown)
	public void setValid(boolean valid) {
		this.valid = valid;
		if (!valid) {
			repaint();
		}
	}

	/**
	 * Opens a dataset in the view with the settings it is shown with: hidden or not, the factor of its units to
	 * metres, its resolution, and whether it is available and editable. Returns the dataset now shown (null: none).
	 */
	public Dataset open(Dataset dataset, boolean hidden, double unitFactor, long resolution, boolean available,
			boolean editable) {
		if (dataset == null) {
			return null;
		}
		dataset.setDrawFlag(DrawFlag.DRAWN_IN_3D, !hidden, false);
		dataset.setLocked(!editable);
		PropertyMap props = getProperties();
		props.put(dataset, new Object[] { unitFactor, resolution, available });
		zoomToFit(dataset);
		return dataset;
	}

	// the camera frames a dataset
	public void zoomToFit(Dataset dataset) {
		BoundingBox box = dataset.getBounds();
		if (BoundingBox.isValid(box)) {
			canvas.zoomTo(box, null, true);
		}
	}

	// ---- picking and events

	/**
	 * The point of the scene under a place of the view, or null where nothing is.
	 */
	public NodeRef pick(int x, int y, PickType pickType, boolean exact, boolean wholeObject, int level, boolean extended) {
		Vector3d direction = new Vector3d();
		Point3d eye = rayAt(x, y, direction);
		if (!canvas.isLive()) {
			return null;
		}
		PickInfo info = canvas.getRootGroup().getLocale() == null ? null
				: canvas.getRootGroup().getLocale().pickClosest(PickInfo.PICK_GEOMETRY, PickInfo.CLOSEST_INTERSECTION_POINT,
						new PickRay(eye, direction));
		if (info == null || info.getClosestIntersectionPoint() == null) {
			return null;
		}
		return new NodeRef(new ItemFactory(info.getClosestIntersectionPoint()));
	}

	// the ray under a place of the view in the world: its start is returned, its direction set
	private Point3d rayAt(int x, int y, Vector3d direction) {
		Point3d eye = new Point3d();
		Point3d pixel = new Point3d();
		canvas.getCenterEyeInImagePlate(eye);
		canvas.getPixelLocationInImagePlate(x, y, pixel);
		Transform3D toWorld = new Transform3D();
		canvas.getImagePlateToVworld(toWorld);
		toWorld.transform(eye);
		toWorld.transform(pixel);
		if (canvas.getProjection() == ProjectionType.ORTHOGRAPHIC) {
			direction.set(canvas.getTarget());
			direction.sub(canvas.getEye());
			eye.set(pixel);
		} else {
			direction.sub(pixel, eye);
		}
		direction.normalize();
		return eye;
	}

	// ---- the view items are drawn in and picked from (Constraint)

	// the place of the view that shows a world point
	@Override
	public Point2 toScreen(ClipRegion world) {
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		Point3d p = new Point3d(world);
		toPlate.transform(p);
		if (canvas.getProjection() != ProjectionType.ORTHOGRAPHIC) {
			Point3d eye = new Point3d();
			canvas.getCenterEyeInImagePlate(eye);
			double t = eye.z / (eye.z - p.z);
			p.x = eye.x + t * (p.x - eye.x);
			p.y = eye.y + t * (p.y - eye.y);
		}
		Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(p, pixel);
		return new Point2(pixel.x, pixel.y);
	}

	@Override
	public Vector3 getPickRay(int x, int y, Artifact artifact) {
		Vector3d direction = new Vector3d();
		Point3d start = rayAt(x, y, direction);
		return toContext(start, direction, artifact);
	}

	// a direction from a world point, in the coordinates of a context (null: the world)
	private static Vector3 toContext(Point3d start, Vector3d direction, Artifact context) {
		Point3d end = new Point3d(start);
		end.add(direction);
		Vector3 d = new Vector3(Artifact.toLocal(end, context));
		d.sub(Artifact.toLocal(start, context));
		return d;
	}

	// the rays under places of the view in a context: from the eye, met by the near and the far clip planes
	@Override
	public Projector getProjector(Context context) {
		return (x, y, dx, dy, c, near, far, direction, origin) -> {
			Vector3d d = new Vector3d();
			Point3d start = rayAt(x + dx, y + dy, d);
			Point3d p = new Point3d();
			p.scaleAdd(canvas.getView().getFrontClipDistance(), d, start);
			near.set(Artifact.toLocal(p, c));
			p.scaleAdd(canvas.getView().getBackClipDistance(), d, start);
			far.set(Artifact.toLocal(p, c));
			direction.set(toContext(start, d, c));
			direction.normalize();
			origin.set(Artifact.toLocal(start, c));
		};
	}

	@Override
	public void getViewRay(Vector3 direction, ClipRegion eye, Vector3 up, Context context) {
		Point3d from = canvas.getEye();
		Vector3d d = new Vector3d();
		d.sub(canvas.getTarget(), from);
		direction.set(toContext(from, d, context));
		direction.normalize();
		eye.set(Artifact.toLocal(from, context));
		up.set(toContext(from, canvas.getUp(), context));
	}

	@Override
	public View getView() {
		return canvas.getView();
	}

	// the item the pointer works on: the first item selected in the application (null: none)
	protected Attribute getPointerItem() {
		for (Object o : Application.getSelection().getItems()) {
			if (o instanceof Attribute a) {
				return a;
			}
		}
		return null;
	}

	public NodeRef getLastPick() {
		return lastPick;
	}

	public ManipulatorMode getDefaultManipulatorMode() {
		return ManipulatorMode.NONE;
	}

	// what a drag that started with a pick does
	protected ManipulatorMode getManipulatorMode(PickEvent event) {
		return getDefaultManipulatorMode();
	}

	// the view's content changed (info: what changed, or null)
	public void viewChanged(ViewChangeInfo info) {
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (selectionEnabled && e.getButton() == MouseEvent.BUTTON1) {
			lastPick = pick(e.getX(), e.getY(), PickType.PICK, false, false, 0, false);
		}
	}

	// a press of the left button starts the pointer's action on the selected item: a solid is placed at the point hit, a
	// model object (a circle) has its click
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger() && contextMenu != null) {
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		} else if (e.getButton() == MouseEvent.BUTTON1) {
			press = new PickEvent(e.getX(), e.getY());
			AppSession.current().startAction();
			Attribute item = getPointerItem();
			NodeRef hit = item == null ? null : pick(e.getX(), e.getY(), PickType.PICK, false, false, 0, false);
			if (item instanceof SolidObject solid && hit != null) {
				solid.onPlace(AppSession.current(), this, press, e.getX(), e.getY(), hit.getPoint(), false, null);
			} else if (item instanceof ModelObject object) {
				object.handleClick(AppSession.current(), this, press, e.getX(), e.getY(), hit == null ? null : hit.getPoint(),
						true, null);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			press = null;
		}
		if (e.isPopupTrigger() && contextMenu != null) {
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	// a drag from the press drags the selected model object (a face region) with the pointer (forced: not only asked
	// whether it can be dragged)
	@Override
	public void mouseDragged(MouseEvent e) {
		if (press != null && getPointerItem() instanceof ModelObject object) {
			NodeRef hit = pick(e.getX(), e.getY(), PickType.PICK, false, false, 0, false);
			object.applyDrag(false, this, press, e.getX(), e.getY(), hit == null ? null : hit.getPoint(), true, false);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	// takes the view out of the program's list of views and stops its drawing
	public void dispose() {
		devices.remove(this);
		canvas.stopRenderer();
	}

	// the attachment mode a view's properties name, DEFAULT when they name none
	public static AttachmentMode parseAttachmentMode(String name) {
		return Lists.parseEnum(AttachmentMode.class, name, AttachmentMode.DEFAULT);
	}

	// the control panel of the view, or null while it has none
	private ViewControlPanel viewControl;

	public ViewControlPanel getViewControl() {
		return viewControl;
	}

	public void setViewControl(ViewControlPanel viewControl) {
		this.viewControl = viewControl;
	}
}
