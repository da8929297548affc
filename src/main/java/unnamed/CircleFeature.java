/*
 * Models a circular figure whose boundary is the circle through the first three of its points,
 * built on ModelObject state such as points, cameraFrame, width, depth and shapeDefined. setup
 * builds a yellow open cylinder and a base circle from the nominal frame alone. rebuildGeometry
 * derives center, radius, a plane frame and a sampled outline from the points, and most drawing,
 * picking, distance and reporting methods read those derived fields. Edits to points therefore go
 * through handleClick, applyTransform, initializeVertices or fitFromImage, each followed by
 * rebuildGeometry. Many queries also pair this figure with a parent found through
 * ViewSettings.findParent and swap the two roles when isReversed is true.
 */
package unnamed;

import geometry.CustomScale;
import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2;
import geometry.ClipRegion;
import geometry.Vector3;

import annotations.KeyAnnotation;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A circular feature defined by center, radius, and normal direction.
 */
public class CircleFeature extends ModelObject {

	/**
	 * Type identifier returned by getTypeId, which toRecord writes into the record.
	 */
	public static final int TYPE_ID = 3504;

	/** Ratio of the marker size to the radius. */
	private static final float RADIUS_RATIO = 0.15f;

	/** Number of segments to use for circle boundary. */
	public static final int SEGMENTS = 32;

	/**
	 * Sampled points of the fitted circle, SEGMENTS of them, built by rebuildGeometry from plane
	 * and radius. It is reset to null at the start of every rebuild, so readers must allow for
	 * null, as addGeometry, getBounds and findSnap do.
	 */
	private List<CustomScale> outline = new ArrayList<>();

	/**
	 * Circle of diameter width sampled in cameraFrame by setup. It does not depend on the points,
	 * and findSnap falls back to it when outline is null.
	 */
	private List<CustomScale> baseCircle = new ArrayList<>();

	/** Polyline representation of boundary. */
	private Region2 polyline;

	/** Base line for drawing the circle. */
	private Region2 baseLine;

	/** Center point. */
	private CustomScale center = null;

	/** Radius. */
	private double radius = 0;

	/** Plane of the circle. */
	private CameraFrame plane = null;

	/** Surface. */
	private Cylinder surface = null;

	/** Default label of the figure. */
	private String label = null;

	/**
	 * Default constructor.
	 */
	public CircleFeature() {
	}

	/**
	 * Constructor.
	 */
	public CircleFeature(DialogRegistry aux, Context cx) {
		super(aux, cx);
	}

	@Override
	public void restore(DialogRegistry aux, Context cx) {
		super.restore(aux, cx);
	}

	/**
	 * Returns the live list, not a copy. It is null after a rebuild with fewer than three points
	 * or an undefined shape, and after a successful rebuild it is a fixed-size Arrays.asList view.
	 */
	public List<CustomScale> getOutline() {
		return outline;
	}

	/**
	 * Returns the live list: an empty ArrayList before setup, then a fixed-size Arrays.asList
	 * view.
	 */
	public List<CustomScale> getBaseCircle() {
		return baseCircle;
	}

	/**
	 * Every index yields the fitted plane, so callers asking for frame 1, such as buildReport and
	 * getDimensionValues, get null until three points define the shape.
	 */
	@Override
	public CameraFrame getFrame(int index) {
		return plane;
	}

	/**
	 * Builds the display surface and base circle from the nominal frame, width and depth. The
	 * cylinder has radius width/2 and runs from local z = -depth up to z = 0, and the base circle
	 * has the same radius in the z = 0 plane. When there are no properties it stops after the
	 * super call and leaves surface and baseCircle as they were; otherwise it also records the
	 * default label from properties.
	 */
	@Override
	public void setup(AuxComponent aux) {
		super.setup(aux);

		// The check comes after super.setup, so the base setup runs even for a figure without
		// properties.
		if (properties == null)
			return;

		double d = ViewSettings.defaultDiameter;
		double h = ViewSettings.defaultDepth;
		// The cylinder radius is half the nominal width: width 0.04 gives 0.02.
		double h1 = width * 0.5;

		surface = new Cylinder(null, getContext());
		surface.setStyle(strings[128], false);
		// Axis endpoints: cent lies depth below the frame origin along local z, and cent2 is the
		// origin itself. For depth 0.01 the tube spans local z from -0.01 to 0.
		ClipRegion cent = cameraFrame.transform(0, 0, -depth);
		ClipRegion cent2 = cameraFrame.transform(0, 0, 0);
		surface.setColor(Color.YELLOW, false, false);
		surface.setMaterial(strings[162]);
		surface.setAxis(cent, cent2, h1);
		// Both caps are off, so the surface is an open tube. The geometry is rebuilt only after
		// axis and caps are set, so it reflects them.
		surface.setCaps(new boolean[] { false, false });
		surface.rebuildGeometry();
		surface.setActive(true);

		// Uses cameraFrame rather than plane, so the base circle stays on the nominal frame even
		// after the fitted circle moves.
		baseCircle = Arrays.asList(CirclePoints.generate(cameraFrame, width * 0.5, SEGMENTS));

		baseLine = new RegionView(baseCircle, false);

		String defName = (String) properties.get(strings[160]);

		if (getLabel() == null || getLabel() == "")
			setLabel(defName, false);

		// The default name is kept in label even when a label already exists; getLabel falls back
		// to it only when the labels list is empty.
		label = defName;

	}

	/**
	 * Starts from the common report and, when both this plane and the parent's frame 1 exist, adds
	 * the in-plane offset between the two centers. The origin difference is expressed in the local
	 * axes of this figure's frame when reversed, or of the parent's frame otherwise. Its absolute
	 * x and y components go under two keys; the z component is left to computeClearance.
	 */
	@Override
	public PropertyMap buildReport() {
		PropertyMap c = new PropertyMap();

		fillReport(c, -1, getFigureType(), cameraFrame, width, height, plane, getContext());

		ModelObject parent = ViewSettings.findParent(this);
		CameraFrame parentF = parent != null ? parent.getFrame(1) : null;

		if (parentF != null && plane != null) {
			// Reversal flips the order of subtraction, which only changes signs that Math.abs
			// removes. What matters is which frame, pf, the vector is projected into.
			ClipRegion p1 = isReversed() ? plane.getOrigin() : parentF.getOrigin();
			ClipRegion p2 = isReversed() ? parentF.getOrigin() : plane.getOrigin();
			CameraFrame pf = isReversed() ? cameraFrame : parent.cameraFrame;
			Vector3 v = Geometry2.difference(p1, p2);
			Vector3 vv = pf.toLocalVector(v.x, v.y, v.z);
			double x = Math.abs(vv.x);
			double y = Math.abs(vv.y);

			c.put(NameParser.buildKey(strings[60], -1, -1, false, false, false, false, false),
					x);
			c.put(NameParser.buildKey(strings[43], -1, -1, false, false, false, false, false),
					y);
		}

		return c;
	}

	/**
	 * Returns 0 whenever the plane, the frame, the parent or the parent's frame 1 is missing.
	 * Otherwise it projects the center-to-center vector into the same frame as buildReport and
	 * scales the absolute local z offset by ViewSettings.clearanceFactor, capped at
	 * ViewSettings.maxClearance. A z offset of 0.01 with factor 2 gives 0.02, unless the cap is
	 * lower.
	 */
	@Override
	public double computeClearance() {
		if (plane == null || cameraFrame == null)
			return 0;

		ModelObject parent = ViewSettings.findParent(this);
		if (parent == null)
			return 0;

		CameraFrame parentF = parent != null ? parent.getFrame(1) : null;
		if (parentF == null)
			return 0;

		ClipRegion p1 = isReversed() ? plane.getOrigin() : parentF.getOrigin();
		ClipRegion p2 = isReversed() ? parentF.getOrigin() : plane.getOrigin();
		CameraFrame pf = isReversed() ? cameraFrame : parent.cameraFrame;
		Vector3 v = Geometry2.difference(p1, p2);
		Vector3 vv = pf.toLocalVector(v.x, v.y, v.z);
		double d = ViewSettings.clearanceFactor * Math.abs(vv.z);

		return Math.min(d, ViewSettings.maxClearance);
	}

	/**
	 * Only the lock state decides; caller and constraint are not consulted.
	 */
	@Override
	public boolean canSelect(AppSession caller, Constraint cst) {
		if (isLocked())
			return false;
		else
			return true;
	}

	@Override
	public TransformMode[] getHandles(Constraint cst) {
		return HandleSets.DEFAULT;
	}

	/**
	 * Drags the current vertex by the mouse motion. The session's action state holds a working
	 * copy of the points and the index of the vertex being dragged, and the first event of a drag
	 * creates both. The motion between the start and current projected points is taken into the
	 * chosen frame, its local z is dropped, and it is mapped back to world, so points move only
	 * within that frame's x-y plane. Without action state, or in view mode 2, nothing changes and
	 * false is returned.
	 */
	@Override
	public boolean handleClick(AppSession caller, Constraint cst, PickEvent event, int target,
			int sub, ClipRegion pos3d, boolean startPick, ImageReader2 imReader) {
		boolean processed = false;

		ViewCalculator calc = new ViewCalculator(cst);
		int vt = calc.mode;
		// Custom views use the view's own frame for this figure; other views use the fitted plane,
		// which stays null until three points define the shape.
		CameraFrame mat = calc.isCustomView() ? calc.frameFor(this) : plane;

		ScreenProjection projection = new ScreenProjection(cst, new Point2(target, sub),
				new Point2(event.startX, event.startY), getContext());
		ClipRegion lp1 = projection.getStart();
		ClipRegion lp2 = projection.getEnd();

		PropertyMap att = caller != null ? caller.getActionState() : null;
		// Without action state there is nowhere to keep the working copy, so no edit is made.
		if (att == null)
			return processed;

		// view type 2 leaves the vertices unchanged
		if (vt != 2) {
			List<CustomScale> pts = (ArrayList<CustomScale>) att.get(strings[183]);

			int currentVertex = -1;
			currentVertex = att.getInt(strings[20], -1);

			// First event of a drag: each point is copied into a new CustomScale so that edits do
			// not touch the figure's own list, and the selected vertex index is stored beside the
			// copy.
			if (pts == null) {
				Log.log.debug(strings[66]);

				pts = new ArrayList<>();

				att.put(strings[54], pts);

				for (CustomScale p : points) {
					pts.add(new CustomScale(p));
				}

				currentVertex = vertexIndex(getSelectedVertex());
				att.put(strings[172], currentVertex);
			}

			ClipRegion r1 = mat.toLocal(lp1);
			ClipRegion r2 = mat.toLocal(lp2);
			// A zero local z keeps the motion in the plane: local r1 = (1,2,5) and r2 = (3,2,7)
			// give a local delta of (2,0,0).
			Vector3 delta = mat.toWorldVector(r2.x - r1.x, r2.y - r1.y, 0);

			// move the current point along delta
			if (currentVertex != -1) {
				CustomScale point = pts.get(currentVertex);
				ClipRegion newPos = Geometry2.translate(point.x, point.y, point.z,
						delta.x, delta.y, delta.z);

				// In constrained mode only the dragged vertex moves, through moveVertex. Otherwise
				// points is replaced by the result of Seeds.translate applied to the working copy
				// and delta.
				if (caller.options != null && caller.options.constrained) {
					moveVertex(newPos, currentVertex, imReader, false, false);
				} else {

					points = Seeds.translate(pts, new Normal3(
							delta));
				}

				processed = true;
			}

		}

		// After an edit the figure is marked modified and listeners are notified, and the derived
		// geometry is rebuilt so that outline and plane match the new points.
		if (processed) {

			markModified();
			notifyChanged();
			rebuildGeometry();
		}

		return processed;
	}

	/**
	 * Clears the derived fields first, so a figure with fewer than three points or an undefined
	 * shape ends with center, plane, outline and polyline all null; radius and markerSize keep
	 * their previous values in that case. Otherwise the circle passes through points 0, 1 and 2,
	 * so any further points do not shape it. For (1,0,0), (0,1,0) and (-1,0,0) the circumcenter is
	 * the origin and the radius is 1.
	 */
	@Override
	public void rebuildGeometry() {
		super.rebuildGeometry();

		center = null;
		plane = null;
		outline = null;
		polyline = null;

		if (points == null || points.size() < 3 || !shapeDefined)
			return;

		polyline = new RegionView(points, false);
		center = new CustomScale(Intersections.circumcenter(points.get(0),
				points.get(1), points.get(2)));
		radius = Geometry2.distance(center, points.get(0));

		plane = new CameraFrame();
		plane.setOrigin((Tuple3f) center);
		// The plane's in-plane axes come from crossing the nominal frame's x and y axes with the
		// normal of the points. Each is normalized before orient.
		Vector3 n = Seeds.normalOf(points);
		Vector3 u = Geometry2.cross(cameraFrame.xAxis(), n, false);
		u.normalize();
		Vector3 v = Geometry2.cross(cameraFrame.yAxis(), n, false);
		v.normalize();

		plane.orient(u, v, false, false);

		outline = Arrays.asList(CirclePoints.generate(plane,
				radius, SEGMENTS));

		// The marker size follows the fitted radius: radius 0.02 gives 0.15 × 0.02 = 0.003.
		markerSize = RADIUS_RATIO * (float) radius;

		// Bounds are updated last, after every derived field is in place.
		updateBounds();

	}

	@Override
	public float getMarkerSize() {
		return markerSize;
	}

	/**
	 * Adds the full geometry, with surfaces shown per ViewSettings.showSurfaces, and then the
	 * decorations.
	 */
	@Override
	public void addToScene(BranchGroup group, Constraint cst, RenderOptions st) {

		addGeometry(group, cst, ViewSettings.showSurfaces, true, true, true, false, false,
				true);

		addDecorations(group, cst);
	}

	/**
	 * Adds scene nodes for this figure to group and returns true when any node was added. A null
	 * constraint returns false at once. Custom views delegate to addFigureGeometry with the
	 * outline and the base circle. Other views add the cylinder, the base circle and the frame
	 * axes when surfaces are shown and a surface exists, and then the fitted outline when it has
	 * at least three points.
	 */
	private boolean addGeometry(BranchGroup group, Constraint cst,
			boolean showSurfaces, boolean showBase, boolean showNormal,
			boolean showOutline, boolean simpleColor,
			boolean suppressName, boolean excludeSelected) {

		if (cst == null)
			return false;

		boolean retValue = false;

		// simpleColor suppresses vertex markers and labels; otherwise they follow the selection
		// and label visibility.
		boolean showVertices = simpleColor ? false : isSelected();
		boolean showLabels = simpleColor ? false : isLabelVisible();
		String sfname = suppressName ? "" : getDisplayName(cst.getViewName());

		ViewCalculator calc = new ViewCalculator(cst);
		if (calc.isCustomView()) {
			retValue = addFigureGeometry(group, outline, baseCircle, cameraFrame, cst,
					showSurfaces, showBase, false, showOutline, getEdgeStyle(),
					getDisplayName(cst.getViewName()), excludeSelected, showVertices,
					showLabels, getSelectionState(true), getColor(), -1);
		} else {
			Color edColor;

			int scID = getSelectionState(true);
			// Selection state 1, state 0 and any other value each pick a different color name,
			// which is then resolved through the constraint's settings for unselected figures.
			String colorName = scID == 1 ? strings[134]
					: (scID == 0 ? strings[45]
							: strings[97]);
			edColor = Appearances
					.vectorToColor(Constraint.colorVector(SettingsKey.UNSELECTED, colorName, null,
							cst));

			if (showSurfaces && surface != null) {
				SceneNode node = surface.buildNode(cst, this).node;
				if (node != null)
					group.addChild(node);

				ConfigParser.addPolyline(group, baseCircle, edColor, strings[17], true, false,
						0, false, cst, showVertices, showLabels, sfname);

				retValue = true;

				// Axis arrows are 30 percent of the smaller nominal dimension: width 0.04 and
				// height 0.1 give 0.012.
				double arrowLength = 0.3 * Math.min(getNominalWidth(), getNominalHeight());

				addAxes(
						group, cst,
						cameraFrame,
						arrowLength, 1,
						strings[139],
						getColor(),
						showVertices, showLabels, getDisplayName(cst.getViewName()));

				retValue = true;
			}
			// Three points are needed because rebuildGeometry fills the outline only from at least
			// three points.
			if (shapeDefined && outline != null && outline.size() >= 3 && showOutline) {
				ConfigParser.addPolyline(group, outline, edColor, colorName, true, false,
						0, false, cst, showVertices, showLabels, sfname);

				retValue = true;
			}

		}

		return retValue;
	}

	/**
	 * Draws 2D markers for the points and then the base drawing. With no points, no frame or at
	 * most one vertex, only the base is painted. Markers appear only in custom views or while the
	 * figure is selected: the selected vertex gets size 12 with the faint composite, and the
	 * others get size 6 with half alpha.
	 */
	@Override
	public void paintSelection(Constraint cst, Graphics2D gr) {
		Application.update();

		Color seed = Constraint.resolveColor(SettingsKey.SELECTED_VERTEX, "", getColor(), null,
				cst);

		AppSession.refresh();

		List<ClipRegion> seedsToDraw = toPoints(points);

		if (Lists.isEmpty((Collection<?>) seedsToDraw) || cameraFrame == null
				|| getVertexCount() <= 1) {
			paintBase(cst, gr);
			return;
		}

		if (new ViewCalculator(cst).isCustomView() || isSelected()) {
			for (int s = 0; s < seedsToDraw.size(); s++) {

				int radius = s != getSelectedIndex() ? 6 : 12;
				Composite comp = s != getSelectedIndex() ? Appearances.halfAlphaComposite
						: Appearances.faintComposite;
				Drawing.drawVertex(seedsToDraw.get(s),
						radius, cst, gr, getColor(), seed, true, true, comp, false);

			}
		}

		paintBase(cst, gr);
	}

	@Override
	public List<String> getInfoLines() {
		List<String> lines = super.getInfoLines();
		return lines;
	}

	/**
	 * Runs the same sequence as read after the base parse: setup with no component, then the
	 * derived circle, then refresh.
	 */
	@Override
	public void parseLines(List<String> lines, ArtifactUtils parser) {
		super.parseLines(lines, parser);

		setup(null);

		rebuildGeometry();

		refresh();
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * Measures against the circle in the x-y plane of the fitted plane, or of the nominal frame
	 * with radius width/2 when the shape is undefined. Only the point's local x and y are passed,
	 * with the circle centered at the local origin. The surface distance replaces the result when
	 * it is smaller in magnitude.
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		/*
		 * distance to the geometry of this figure
		 */
		CameraFrame m = shapeDefined ? plane : cameraFrame;
		// The fallback radius matches the base circle built in setup.
		double r = shapeDefined ? radius : width * 0.5;

		double d = Intersections.distanceToCircle(
				m.localX(x, y, z),
				m.localY(x, y, z),
				0, 0, r);

		if (surface != null) {
			double dSurface = surface.distanceTo(x, y, z);
			if (Math.abs(dSurface) < Math.abs(d))
				d = dSurface;
		}

		return d;
	}

	/**
	 * Union of the surface bounds and the outline bounds; with neither present, the box stays as
	 * constructed.
	 */
	@Override
	public BoundingBox getBounds() {
		BoundingBox bbox = new BoundingBox();

		if (surface != null)
			bbox.include(surface.getBounds());

		if (!Lists.isEmpty((Collection<?>) outline))
			bbox.include(BoundsHelper.of(outline));

		return bbox;
	}

	@Override
	public List<ClipRegion> getInfluencePoints(ClipRegion point) {
		return null;
	}

	/**
	 * Snap data uses the nominal frame's position and z axis, not the fitted center. When a text
	 * label is stored, it is passed as the only label.
	 */
	@Override
	public ArrayList<String> getSnapPoints(int selectionIndex, AuxComponent aux) {
		ArtifactUtils units = getArtifactUtils();

		ArrayList<String> labels = null;

		String textLabel = (String) getValue(strings[142]);
		if (textLabel != null) {
			labels = new ArrayList<>();
			labels.add(textLabel);
		}

		CustomScale center = cameraFrame.getPosition();

		return ViewSettings
				.snapPoints(getName(), center, cameraFrame.zAxis(),
						labels, selectionIndex, units, aux);
	}

	/**
	 * Compares the labels list in atts with the current labels. A size difference, or any new
	 * label missing from the current list, counts as a change, so [a, b] against [b, a] is
	 * unchanged. A null atts or a missing list reports no change.
	 */
	@Override
	public boolean hasChanged(PropertyMap atts) {
		if (atts == null)
			return false;

		boolean changed = false;

		ArrayList<String> newLabels = (ArrayList<String>) atts.get(strings[108]);

		if (newLabels == null)
			return changed;

		if (labels == null || labels.size() != newLabels.size())
			changed = true;

		else
			for (String lbl : newLabels) {
				if (!labels.contains(lbl)) {
					changed = true;
					break;
				}

			}

		return changed;
	}

	@Override
	public String getDefaultLabel(String aux) {

		return getLabel();
	}

	/**
	 * The first entry of labels wins. With no labels the default label captured in setup is used,
	 * and an empty string when that is null too.
	 */
	@Override
	public String getLabel() {
		return Lists.isEmpty((Collection<?>) labels) ? label != null ? label : "" : labels.get(0);
	}

	/**
	 * Stores the full snap list under one key and, when the list is non-empty, its first entry
	 * under another as the default.
	 */
	@Override
	public PropertyMap createSnapInfo(int selectedNode, String target, AuxComponent aux) {
		PropertyMap newInfo = new PropertyMap();

		ArrayList<String> almap = getSnapPoints(
				selectedNode, aux);

		newInfo.put(strings[126], almap);

		if (almap != null && almap.size() > 0)
			newInfo.put(strings[129], almap.get(0));

		return newInfo;
	}

	/**
	 * The argument is ignored. Geometry counts as missing until both the nominal frame and the
	 * fitted plane exist, and the plane needs a rebuild with three points.
	 */
	@Override
	public boolean hasNoGeometry(String msr) {
		return plane == null || cameraFrame == null;
	}

	/**
	 * Unmeasured figures give -1. When the kind has a list of required keys, any key ranked 0
	 * returns 0 at once, and a rank of -1 lowers the result to -1 only when the parent is
	 * inverted; otherwise the result is 1. Without such a list, a fixed sequence of keys is ranked
	 * and the first rank other than 1 is returned.
	 */
	@Override
	public int getFitStatus() {

		if (!isMeasured())
			return -1;

		ModelObject parent = ViewSettings.findParent(this);
		boolean parentReversed = parent != null ? parent.isInverted() : false;

		List<String> requiredKeys = ViewSettings.requiredKeys(getKind());
		if (requiredKeys != null) {

			int status = 1;
			for (String key : requiredKeys) {
				NameParser np = new NameParser(key);
				int s = rankOf(np);
				if (s == 0)
					return s;

				if (s == -1 && parentReversed)
					status = -1;

			}

			return status;
		}

		int s;

		s = rankOf(new NameParser(strings[7]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[75]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[151]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[62]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[104]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[22]));
		if (s != 1)
			return s;

		s = rankOf(new NameParser(strings[181]));
		if (s != 1)
			return s;

		return 1;

	}

	@Override
	public String getDescription() {
		return super.getDescription();
	}

	/**
	 * The figure type is the kind unless the formatted override label matches a specific value,
	 * ignoring case; then a fixed alternative kind is returned.
	 */
	@Override
	@Deprecated
	public String getKind() {

		String result = getFigureType();

		String kindOverride = formatLabel(strings[136]);
		if (kindOverride != null && strings[179].equalsIgnoreCase(kindOverride))
			result = strings[35];

		return result;
	}

	/**
	 * Measured reversed figures get the current time as start date; every other figure gets null.
	 * Each call creates a new Date.
	 */
	@Override
	public Date getStartDate() {
		return ((isMeasured() && isReversed()) ? new Date() : null);
	}

	/**
	 * Mirror of getStartDate: measured figures that are not reversed get the current time as end
	 * date.
	 */
	@Override
	public Date getEndDate() {
		return ((isMeasured() && !isReversed()) ? new Date() : null);
	}

	/**
	 * Reversal depends only on the suffix of the figure's code. It decides which role this figure
	 * plays against its parent in reports, notes, names and alias resolution.
	 */
	public boolean isReversed() {
		return getCode().endsWith(strings[44]);
	}

	/**
	 *
	 * @param property name of the property being searched
	 * @return the index of the figure or subfigure as first child
	 */
	@Override
	public int resolveIndex(String property) {
		NameParser np = new NameParser(property);

		ViewSettings.findParent(this);

		// Secondary names map straight to the selection state and skip alias resolution.
		if (np.hasSecondary)
			return getSelectionState(false);

		if (!np.hasPrimary)
			return -1;

		// resolve the alias to the correct figure index
		NameParser resNp = this.resolveAlias(np);
		if (resNp == null)
			return -1;

		// The figure index is looked up from the possibly rewritten source string, so an alias
		// resolves to its mapped name's index.
		int resIter = figureIndex(resNp.source);

		return resIter;
	}

	/**
	 * Resolves a name parser whose base name may be an alias. If the name is
	 * found in the alias map, the source is rewritten with the mapped name; if
	 * it is found in the flag map, it is only kept for reversed figures.
	 *
	 * @param np the original name parser object containing the base to resolve
	 * @return the resolved name parser, or null
	 */
	private NameParser resolveAlias(NameParser np) {
		if (np == null)
			return null;

		boolean shouldFlipNp = isReversed();
		NameParser ret = null;

		String alias = aliasMap.get(np.name);

		if (alias != null) {
			// The alias replaces every occurrence of the base name in the source string. Aliases
			// are dropped for reversed figures, while flagged names are kept only for them, so
			// each direction accepts only one of the two name sets.
			ret = shouldFlipNp ? null : new NameParser(np.source.replace(np.name, alias));
		} else if (flagMap.containsKey(np.name)) {
			ret = shouldFlipNp ? np : null;
		} else {
			// Names in neither map pass through unchanged in both directions.
			ret = np;
		}

		if (ret == null)
			return null;

		return ret;
	}

	/**
	 * Resolves the value of a property, using the selection state for
	 * secondary names and the alias resolution otherwise.
	 *
	 * @param property property being searched
	 * @return the value, or null
	 */
	@Override
	public Object resolveValue(String property) {
		NameParser np = new NameParser(property);

		if (np.hasSecondary) {
			int direction = getSelectionState(false);

			// State 0 gives one of two values depending on whether the name has a partner. State
			// -1 gives an empty string either way. Any other state gives an empty string for
			// partnered names and a fixed value otherwise.
			if (direction == 0)
				return (np.hasPartner) ? strings[167] : strings[25];
			else if (direction == -1)
				return (np.hasPartner) ? "" : "";
			else
				return (np.hasPartner) ? "" : strings[107];

		}

		NameParser resNp = this.resolveAlias(np);

		// A name rejected by resolveAlias yields null without reading any stored value.
		Object retV = (resNp != null) ? getValue(resNp.source) : null;

		return retV;

	}

	/**
	 * Joins this figure's start info with the parent's through joinText, which puts this figure
	 * first only when reversed.
	 */
	@Override
	public String getFirstInfo() {

		ModelObject parent = ViewSettings.findParent(this);

		String firstStart = getStartInfo();
		String firstEnd = parent != null ? parent.getStartInfo() : null;

		String firstInfo = joinText(firstStart, firstEnd, isReversed(), strings[145]);

		return firstInfo;

	}

	/**
	 * Reversed figures put their own notes first; otherwise the parent's notes come first. The
	 * result is null only when both are null and empty when both are exactly empty. Blank notes
	 * are skipped, and two non-blank notes are joined by a newline: own "a", parent "b", not
	 * reversed, gives "b\na".
	 */
	@Override
	public String getCombinedNotes() {
		boolean isReversed = isReversed();
		String n1, n2;

		ModelObject parent = ViewSettings.findParent(this);

		if (isReversed) {
			n1 = getNotes();
			n2 = parent != null ? parent.getNotes() : null;
		} else {
			n2 = getNotes();
			n1 = parent != null ? parent.getNotes() : null;
		}

		if (n1 == null && n2 == null)
			return null;

		if ("".equals(n1) && "".equals(n2))
			return "";

		String s1 = Lists.isBlank(n1) ? "" : n1;
		String s2 = Lists.isBlank(n2) ? "" : n2;

		String ret = s1;
		if (Lists.isBlank(ret))
			ret = s2;
		else if (!Lists.isBlank(s2))
			ret += "\n" + s2;

		return ret;

	}

	/**
	 * Concatenates the two short names with no separator, ordered as in joinText.
	 */
	@Override
	public String getNameLabel() {
		boolean isReversed = isReversed();
		String n1, n2;

		ModelObject parent = ViewSettings.findParent(this);
		n1 = getShortName();
		n2 = parent != null ? parent.getShortName() : null;

		return joinText(n1, n2, isReversed, "");

	}

	/**
	 * Callers pass this figure's text as firstEnd and the parent's as secondEnd. Reversed keeps
	 * that order, and otherwise they swap. Returns null only if both are null, and empty if both
	 * are exactly empty. Otherwise blank texts become empty and the separator is always placed
	 * between them, so "x" and null with "-" when reversed give "x-".
	 */
	private static String joinText(String firstEnd, String secondEnd, boolean isReversed, String separator) {
		String firstStart = null;
		String secondStart = null;

		String c1;
		String c2;

		if (isReversed) {
			firstStart = firstEnd;
			secondStart = secondEnd;
		} else {
			firstStart = secondEnd;
			secondStart = firstEnd;
		}

		if (firstStart == null && secondStart == null)
			return null;

		if ("".equals(firstStart) && "".equals(secondStart))
			return "";

		c1 = Lists.isBlank(firstStart) ? "" : firstStart;
		c2 = Lists.isBlank(secondStart) ? "" : secondStart;

		String first = c1 + separator;

		String finalRet = first + c2;

		return finalRet;
	}

	/**
	 * Exports the geometry of this figure.
	 *
	 * @param format the exporter
	 * @param shape not used
	 */
	@Override
	public void exportTo(Exporter format, Matrix4 shape) {
		// create a scene container for this object
		BranchGroup group = new BranchGroup();
		boolean ok = addGeometry(group, null, false, false, false, false,
				true, true, false);

		if (!ok)
			return;

		// The exporter receives the context transform. I/O failures, interruptions included, are
		// only logged at debug level, so the caller gets no signal.
		Matrix4 t = Artifact.transformOf(getContext(), true);

		try {
			format.write(group, t);
		} catch (InterruptedIOException e) {
			Log.log.debug(Log.stackTrace(e));
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
		}
	}

	@Override
	public Object evaluate(String expression) {
		return PropertyResolver.resolve(expression, this);
	}

	/**
	 * A null value maps to an empty string rather than the text "null".
	 */
	@Override
	public String evaluateAsString(String expression) {
		Object value = evaluate(expression);
		if (value == null)
			return "";
		return value.toString();
	}

	/**
	 * The type is a stored value cast to String, so it is null when nothing is stored.
	 */
	@Override
	public String getFigureType() {
		return (String) getValue(strings[81]);
	}

	@Override
	@KeyAnnotation
	public String getTypeKey() {
		return strings[147];
	}

	@Override
	@KeyAnnotation
	public String getLocalizedTypeName() {
		return Messages.get(strings[164], new Object[0]);
	}

	@Override
	@KeyAnnotation
	public String getIconKey() {
		if (this.info != null) {
			if (info.containsKey(strings[133]) && this.info.get(strings[33]).equals(""))
				return strings[53];
		}
		// A defined shape gets its own icon key; any other figure falls through to a default key.
		if (shapeDefined)
			return strings[175];
		return strings[19];
	}

	@Override
	@KeyAnnotation
	public String getCategoryKey() {
		return super.getCategoryKey();
	}

	/**
	 * Returns null without a nominal frame. Otherwise it fills the ScanSetup from the base result.
	 * Input and output share one temp folder named by the figure id. The scan frame is a copy of
	 * cameraFrame moved half the depth along negative local z, the midpoint of the cylinder from
	 * setup: depth 0.01 puts it 0.005 below the origin. Limits and filters come from ViewSettings,
	 * and smoothing applies only to automatic figures.
	 */
	@Override
	public PropertyMap prepareScan(String name, PropertyMap input) {
		if (cameraFrame == null)
			return null;

		PropertyMap result = super.prepareScan(name, input);

		ScanSetup scan = (ScanSetup) result.get(strings[122]);
		scan.enabled = true;
		scan.preview = false;
		Path path = Paths.get(Workspace.getInstance().getTempDirectory(), Long.toString(getId()));
		scan.inputDirectory = path;
		scan.name = getName();
		scan.inputPattern = strings[58];
		scan.outputPattern = strings[52];
		scan.outputDirectory = path;

		CameraFrame scanFrame = new CameraFrame(cameraFrame);
		scanFrame.setOrigin((Tuple3d) cameraFrame.transform(0.0, 0.0, -0.5 * depth));
		scan.frame = scanFrame;
		scan.origin = new ClipRegion(scanFrame.getPosition());
		scan.axis = new Vector3(scanFrame.zAxis());
		scan.minDepth = ViewSettings.scanMinDepth;
		scan.maxDepth = ViewSettings.scanMaxDepth;
		scan.minRadius = ViewSettings.scanMinRadius;
		scan.maxRadius = ViewSettings.scanMaxRadius;
		scan.useFrame = true;
		scan.smooth = isAutomatic() ? ViewSettings.scanSmooth : false;
		scan.filter = ViewSettings.scanFilter;
		scan.fillHoles = ViewSettings.scanFillHoles;
		scan.clip = ViewSettings.scanClip;
		scan.mode = 2;

		return result;
	}

	/**
	 * Flattens a figure into a record of column-style keys: ids, flags as 0 or 1, and dates both
	 * as java.sql.Date and as Timestamp. It logs and returns null when no artifact is registered
	 * for the figure. A never-modified figure stores its creation time under a separate key
	 * instead of the modified key, so only one key of each date pair is present.
	 */
	public static PropertyMap toRecord(Attribute figure) {
		PropertyMap record = new PropertyMap();

		record.put(strings[168], Integer.valueOf(figure.getId()));
		record.put((Object) strings[88], (Object) figure.getClass().getName());

		Artifact artifact = App.lookup(figure);
		if (artifact == null) {
			Log.log.error(strings[2] + figure.getName() + strings[87]);
			return null;
		}

		record.put(strings[102], Integer.valueOf(artifact.getProject().getId()));
		record.put(strings[100], Integer.valueOf(-1));
		// The group id is narrowed to int.
		record.put(strings[105], Integer.valueOf((int) figure.getGroupId()));
		record.put(strings[42], Integer.valueOf(0));
		record.put((Object) strings[8], (Object) figure.getLabel());
		record.put(strings[93], Integer.valueOf(figure.getLevel()));
		record.put((Object) strings[29], (Object) figure.getOwner());
		record.put(strings[79], new java.sql.Date(figure.getCreated().getTime()));

		if (figure.getModified() == null)
			record.put(strings[37], new java.sql.Date(figure.getCreated().getTime()));
		else
			record.put(strings[3], new java.sql.Date(figure.getModified().getTime()));

		record.put((Object) strings[111], (Object) figure.getName());
		record.put(strings[109], Integer.valueOf(figure.isArchived() ? 1 : 0));
		record.put(strings[55], Integer.valueOf(figure.isValidated() ? 1 : 0));
		record.put(strings[18], Integer.valueOf(figure.isExported() ? 1 : 0));
		record.put(strings[101], Integer.valueOf(figure.isImported() ? 1 : 0));
		record.put(strings[140], Integer.valueOf(figure.isShared() ? 1 : 0));
		record.put((Object) strings[15], (Object) figure.getNotes());
		record.put((Object) strings[96], (Object) figure.getComment());
		record.put(strings[99], Integer.valueOf(figure.isDeleted() ? 1 : 0));
		record.put((Object) strings[131], (Object) figure.getSource());
		record.put((Object) strings[152], (Object) figure.getReference());
		record.put((Object) strings[106], (Object) figure.getCategory());
		record.put(strings[69], new Timestamp(figure.getCreated().getTime()));

		if (figure.getModified() == null)
			record.put(strings[63], new Timestamp(figure.getCreated().getTime()));
		else
			record.put(strings[82], new Timestamp(figure.getModified().getTime()));

		String title = figure.getProject().getTitle();
		if (title == null)
			title = "";

		record.put((Object) strings[0], (Object) title);
		record.put(strings[132], Integer.valueOf(figure.getTypeId()));

		return record;
	}

	/**
	 * Seeds three points on a circle of radius width/2 in the fit frame, 120 degrees apart. It
	 * then marks the shape defined, rebuilds, tries an image fit and rebuilds again. It returns
	 * false without change when either frame is missing, and true whether or not the image fit
	 * succeeds.
	 */
	@Override
	public boolean initializeVertices() {
		if (cameraFrame == null)
			return false;

		CameraFrame fitFrame = getFitFrame();
		if (fitFrame == null)
			return false;

		double figureWidth = getNominalWidth();
		getDepth();
		double r = 0.5 * figureWidth;

		points = new ArrayList<>();

		// three points 120 degrees apart
		double angle = 0.0;
		// Angle 0 gives local (r, 0, 0); r = 0.02 gives (0.02, 0, 0).
		points.add(new CustomScale(fitFrame.transform(r * Math.cos(angle), r * Math.sin(angle), 0.0)));
		// 2π/3 radians, giving local (-r/2, r·√3/2, 0).
		double angle2 = 2.0943951023931953;
		points.add(new CustomScale(fitFrame.transform(r * Math.cos(angle2), r * Math.sin(angle2), 0.0)));
		// 4π/3 radians, giving local (-r/2, -r·√3/2, 0).
		double angle3 = 4.1887902047863905;
		points.add(new CustomScale(fitFrame.transform(r * Math.cos(angle3), r * Math.sin(angle3), 0.0)));

		// shapeDefined must be set before rebuildGeometry, which otherwise clears the derived
		// fields and stops.
		shapeDefined = true;
		rebuildGeometry();
		// fitFromImage needs the plane created by the preceding rebuild.
		fitFromImage();
		rebuildGeometry();
		// Recording the revision marks the current state as the fitted one.
		fittedRevision = revision;
		shapeDefined = true;
		setActive(true);

		return true;
	}

	/**
	 * Loads image 1 of the figure from disk and extracts data in its image frame, passing 2.5 and
	 * 1.5 times half the width as limits. It then fits a circle and projects each current point
	 * onto the fitted plane about the fitted center. Points stay unchanged and false is returned
	 * when the figure is unmeasured or has no plane, the image cannot be loaded, the fit error
	 * exceeds 1e-5 or has no center, or any projection fails.
	 */
	@Override
	public boolean fitFromImage() {
		if (!isMeasured())
			return false;

		if (plane == null)
			return false;

		int index = 1;
		ImageInfo info = getImageInfo(index);
		if (info == null)
			return false;

		CameraFrame imageFrame = getImageFrame(index);

		BufferedImage image = null;
		String path = info.path;
		if (path != null) {
			try {
				image = ImageIO.read(new File(path));
			} catch (IOException e) {
				// A read failure is logged and then handled like a missing image.
				Log.log.error(strings[110] + path);
			}
		}

		if (image == null)
			return false;

		int imageWidth = image.getWidth();
		double scale = info.width / imageWidth;
		double r = 0.5 * width;

		FitResult fit = FitResult.fit(
				ScanSetup.extract(image, scale, imageFrame, ViewSettings.imageScale, null, 2.5 * r, 1.5 * r),
				FitMode.CIRCLE, true);

		if (fit.error > 1e-05 || fit.center == null)
			return false;

		// Projections collect into a new list, so a failure midway leaves points untouched.
		List<CustomScale> fitted = new ArrayList<>();
		for (CustomScale p : points) {
			ClipRegion projected = Geometry2.project(fit.plane, fit.center, p, fit.center);
			if (projected == null)
				return false;

			fitted.add(new CustomScale(projected));
		}

		points = fitted;
		rebuildGeometry();
		fittedRevision = revision;
		shapeDefined = true;
		setActive(true);
		notifyChanged();

		return true;
	}

	/**
	 * With no points the result is -1; otherwise it is the nearest vertex in screen space within
	 * tolerance.
	 */
	@Override
	public int pickVertex(int x, int y, Constraint cst, ClipRegion pos3d, double tolerance) {
		if (Lists.isEmpty((Collection<?>) points))
			return -1;

		return Picking.nearestVertex(x, y, toPoints(points), null, cst, tolerance);
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	/**
	 * Clears the application-wide selection before base disposal, so every selected item is
	 * deselected, not only this figure.
	 */
	@Override
	public void dispose() {
		Application.getSelection().setItems(List.of());
		super.dispose();
	}

	/**
	 * Stores copies of the points, so later edits do not alter the map. The attribute set is saved
	 * by its index.
	 */
	@Override
	public PropertyMap toMap() {
		PropertyMap c = super.toMap();

		List<CustomScale> pts = new ArrayList<>(points.size());
		for (CustomScale p : points) {
			pts.add(new CustomScale(p));
		}

		c.put(strings[115], pts);

		AttributeSet at = getAttributeSet();
		if (at != null) {
			c.put(strings[31], indexOfAttributeSet(at.getName()));
		}

		return c;
	}

	@Override
	public boolean supportsHandle(TransformMode mode, int index) {
		return true;
	}

	@Override
	public CustomScale[] getEdgePoints(int index, boolean closed) {
		return null;
	}

	@Override
	public ArrayList<CustomScale> getEdgePointList(int index, boolean closed) {
		return null;
	}

	/**
	 * Applies the transform to the vertex list from the request at the requested index, passing
	 * the inverse of the event's constrained flag. Listeners are notified and the geometry rebuilt
	 * only when VertexTransforms reports a change. A missing transform, request, list or source
	 * ends without change.
	 */
	@Override
	public void applyTransform(TransformRequest request, Matrix4 transform) {
		if (transform != null && request != null) {
			ArrayList<?> list = (ArrayList<?>) request.get(strings[113]);
			if (list == null)
				return;

			int index = request.getInt(strings[61], -1);
			PickEvent event = request.getEvent();
			if (request.getSource() == null)
				return;

			if (VertexTransforms.apply(list, transform, index, -1, !event.constrained, null, points)) {
				notifyChanged();
				rebuildGeometry();
				markModified();
			}
			return;
		}
	}

	@Override
	public boolean hasFrame() {
		if (cameraFrame != null)
			return true;
		return false;
	}

	@Override
	public CameraFrame getReferenceFrame() {
		return cameraFrame;
	}

	/**
	 * After the base read, it runs setup, rebuildGeometry and refresh in the same order as
	 * parseLines. An exception there is logged and reported as false; the base read's own result
	 * is not used.
	 */
	@Override
	public boolean read(DataInputStream stream, String version, String path) {
		super.read(stream, version, path);

		String normalizedVersion = version != null ? version : strings[86];
		normalizedVersion.trim().toLowerCase();

		try {
			setup(null);
			rebuildGeometry();
			refresh();
			return true;
		} catch (Exception e) {
			Log.log.debug(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Signed distance along the fitted plane's normal, that is, the point's local z. With no plane
	 * the result is positive infinity. The index is ignored.
	 */
	@Override
	public double distanceFrom(ClipRegion point, int index) {
		if (plane == null)
			return Double.POSITIVE_INFINITY;

		return plane.localZ(point.x, point.y, point.z);
	}

	/**
	 * The fitted radius once the shape is defined, otherwise half the nominal width, the same
	 * choice distanceTo makes.
	 */
	public double getRadiusValue() {
		return shapeDefined ? radius : (0.5 * width);
	}

	/**
	 * Builds an ordered list of display properties: identifier, two formatted labels, combined
	 * notes, a size code and a conditional label. Language-specific entries follow, chosen by the
	 * hash of lang and confirmed by equals. The size code joins depth and width in thousandths,
	 * truncated, with no separator: depth 0.5 and width 0.25 give "500250".
	 */
	@Override
	public List<Pair<String, String>> getProperties(String lang) {

		ModelObject parent = ViewSettings.findParent(this);
		String kEtype = getKind();

		List<Pair<String, String>> props = new ArrayList<>();

		props.add(new Pair<>(strings[91], getIdentifier()));
		props.add(new Pair<>(strings[26],
				formatLabel(strings[26])));
		props.add(new Pair<>(strings[117],
				formatLabel(strings[117])));

		props.add(new Pair<>(strings[158], getCombinedNotes()));
		props.add(new Pair<>(strings[84], (int) (depth * 1000)
				+ "" + (int) (width * 1000)));

		String t = formatLabel(strings[6]);
		// && binds tighter than ||. The label is blanked when the shape is undefined and lang is
		// empty, or when a parent exists, is unmeasured and lang matches a specific value.
		if (!shapeDefined && lang.equals("")
				|| parent != null && !parent.isMeasured() && lang.equals(strings[176]))
			t = "";

		props.add(new Pair<>(strings[118], t));

		switch (lang.hashCode()) {
		case 80:
			if (lang.equals("")) {
				props.add(new Pair<>(strings[57], getStartInfo()));
				props.add(new Pair<>(strings[127], formatLabel(strings[174])));
				props.add(new Pair<>(strings[153], formatLabel(strings[83])));
				props.add(new Pair<>(strings[119], formatLabel(strings[146])));
				props.add(new Pair<>(strings[166], formatLabel(strings[171])));
				props.add(new Pair<>(strings[77], formatLabel(strings[70])));
				props.add(new Pair<>(strings[138], formatLabel(strings[23])));
			}
			break;
		// Parent-side entries fall back to empty strings when there is no parent.
		case 2622:
			if (lang.equals(strings[156])) {
				props.add(new Pair<>(strings[159],
						(parent != null) ? parent.getStartInfo() : ""));

				props.add(new Pair<>(strings[49],
						(parent != null) ? parent.formatLabel(strings[184]) : ""));

				props.add(new Pair<>(strings[30],
						(parent != null) ? parent.formatLabel(strings[130]) : ""));

				props.add(new Pair<>(strings[178],
						(parent != null) ? parent.formatLabel(strings[24]) : ""));

				props.add(new Pair<>(strings[116],
						(parent != null) ? parent.formatLabel(strings[157]) : ""));

				props.add(new Pair<>(strings[28],
						(parent != null) ? parent.formatLabel(strings[46]) : ""));

				props.add(new Pair<>(strings[123],
						(parent != null) ? parent.formatLabel(strings[95]) : ""));
			}
			break;
		case 2044322:
			// These entries also require the kind to match a specific value.
			if (lang.equals(strings[165]) && strings[135].equals(kEtype)) {
				props.add(new Pair<>(strings[159], getFirstInfo()));

				props.add(new Pair<>(strings[137],
						formatLabel(strings[103])));

				props.add(new Pair<>(strings[92],
						formatLabel(strings[150])));
			}
			break;
		default:
			break;
		}

		return props;

	}

	/**
	 * Only the cylinder surface answers ray picks; without a surface, or when the figure is not
	 * pickable, the result is null.
	 */
	@Override
	public PickResult pickAt(ClipRegion rayOrigin, Vector3 rayDirection) {
		if (!isPickable())
			return null;

		PickResult result = null;

		if (surface != null)
			result = surface.pickAt(rayOrigin, rayDirection);

		return result;
	}

	private static final String[] strings;
	private static final String typeKey;
	private static final String labelKey;
	private static final Map<String, String> flagMap;
	private static final Map<String, String> aliasMap;

	static {
		String[] decoded = new String[185];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 8;
		int key = 103;
		int pos = -1;
		while (blobLength > 0) {
			pos++;
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 3;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += segmentLength;
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
			} else if (key == 103) {
				// the second block is decoded with another key
				blob = "";
				blobLength = blob.length();
				segmentLength = 25;
				key = 28;
				pos = -1;
			} else {
				break;
			}
		}

		strings = decoded;
		labelKey = CircleFeature.strings[47];
		typeKey = CircleFeature.strings[1];
		// Only resolveAlias reads these maps. For flagMap only the keys matter, while aliasMap
		// values replace their keys inside the property source.
		flagMap = new HashMap<>();
		flagMap.put(CircleFeature.strings[144], CircleFeature.strings[65]);
		flagMap.put(CircleFeature.strings[4], CircleFeature.strings[182]);
		flagMap.put(CircleFeature.strings[74], CircleFeature.strings[78]);
		flagMap.put(CircleFeature.strings[5], CircleFeature.strings[148]);
		flagMap.put(CircleFeature.strings[173], CircleFeature.strings[16]);
		flagMap.put(CircleFeature.strings[67], CircleFeature.strings[155]);
		flagMap.put(CircleFeature.strings[51], CircleFeature.strings[12]);
		flagMap.put(CircleFeature.strings[149], CircleFeature.strings[143]);
		flagMap.put(CircleFeature.strings[32], CircleFeature.strings[72]);
		flagMap.put(CircleFeature.strings[80], CircleFeature.strings[39]);
		aliasMap = new HashMap<>();
		aliasMap.put(CircleFeature.strings[177], CircleFeature.strings[11]);
		aliasMap.put(CircleFeature.strings[48], CircleFeature.strings[34]);
		aliasMap.put(CircleFeature.strings[125], CircleFeature.strings[161]);
		aliasMap.put(CircleFeature.strings[89], CircleFeature.strings[94]);
		aliasMap.put(CircleFeature.strings[9], CircleFeature.strings[76]);
		aliasMap.put(CircleFeature.strings[98], CircleFeature.strings[112]);
		aliasMap.put(CircleFeature.strings[13], CircleFeature.strings[41]);
		aliasMap.put(CircleFeature.strings[73], CircleFeature.strings[56]);
		aliasMap.put(CircleFeature.strings[38], CircleFeature.strings[90]);
		aliasMap.put(CircleFeature.strings[64], CircleFeature.strings[169]);
	}

	/**
	 * Extends the base labels with entries for the center, the diameter and the nine components of
	 * the plane's three axes.
	 */
	@Override
	public Map<SettingsKey, String> getDimensionLabels() {
		Map<SettingsKey, String> labels = super.getDimensionLabels();
		labels.put(CenterHandle.CENTER_X, strings[50]);
		labels.put(CenterHandle.CENTER_Y, strings[68]);
		labels.put(CenterHandle.CENTER_Z, strings[10]);
		labels.put(CircleProperty.DIAMETER, strings[180]);
		labels.put(CircleProperty.DIR_X_X, strings[163]);
		labels.put(CircleProperty.DIR_X_Y, strings[170]);
		labels.put(CircleProperty.DIR_X_Z, strings[121]);
		labels.put(CircleProperty.DIR_Y_X, strings[14]);
		labels.put(CircleProperty.DIR_Y_Y, strings[40]);
		labels.put(CircleProperty.DIR_Y_Z, strings[71]);
		labels.put(CircleProperty.DIR_Z_X, strings[114]);
		labels.put(CircleProperty.DIR_Z_Y, strings[154]);
		labels.put(CircleProperty.DIR_Z_Z, strings[36]);
		return labels;
	}

	/**
	 * Fills values only when the fitted plane exists. The center and each axis direction are
	 * converted to units component by component, and the diameter is twice the radius, so radius
	 * 0.02 gives 0.04.
	 */
	@Override
	public Map<SettingsKey, String> getDimensionValues() {
		Map<SettingsKey, String> values = super.getDimensionValues();

		Artifact context = getContext();
		// This local shadows the field but refers to the same object, since getFrame returns the
		// field for any index.
		CameraFrame plane = getFrame(1);

		if (plane != null) {
			ClipRegion unitCenter = context.toUnits(plane.getPosition(), true);
			Normal3 unit_x = plane.xAxis();
			Normal3 unit_y = plane.yAxis();
			Normal3 unit_z = plane.zAxis();

			Vector3 unit_x_u = context.directionToUnits(unit_x, true);
			Vector3 unit_y_u = context.directionToUnits(unit_y, true);
			Vector3 unit_z_u = context.directionToUnits(unit_z, true);

			ReportWriter.formatInto(CenterHandle.CENTER_X, unitCenter.x, values);
			ReportWriter.formatInto(CenterHandle.CENTER_Y, unitCenter.y, values);
			ReportWriter.formatInto(CenterHandle.CENTER_Z, unitCenter.z, values);

			ReportWriter.formatInto(CircleProperty.DIAMETER, 2 * radius, values);

			ReportWriter.formatInto(CircleProperty.DIR_X_X, unit_x_u.x, values);
			ReportWriter.formatInto(CircleProperty.DIR_X_Y, unit_x_u.y, values);
			ReportWriter.formatInto(CircleProperty.DIR_X_Z, unit_x_u.z, values);

			ReportWriter.formatInto(CircleProperty.DIR_Y_X, unit_y_u.x, values);
			ReportWriter.formatInto(CircleProperty.DIR_Y_Y, unit_y_u.y, values);
			ReportWriter.formatInto(CircleProperty.DIR_Y_Z, unit_y_u.z, values);

			ReportWriter.formatInto(CircleProperty.DIR_Z_X, unit_z_u.x, values);
			ReportWriter.formatInto(CircleProperty.DIR_Z_Y, unit_z_u.y, values);
			ReportWriter.formatInto(CircleProperty.DIR_Z_Z, unit_z_u.z, values);

		}

		return values;
	}

	@Override
	public String getSecondaryUnit() {
		return "";
	}

	/**
	 * Classifies the normal by its y component: above 0.9999 gives one label, below -0.9999
	 * another, and anything between a third. For a unit normal that band is within about 0.8
	 * degrees of ±y. A null normal gives an empty string.
	 */
	@Override
	public String getOrientationLabel() {
		Vector3 n = getNormal();
		if (n == null)
			return "";
		String label = n.y > 0.9999 ? strings[59]
				: (n.y < -0.9999 ? strings[85] : strings[124]);
		return label;
	}

	/**
	 * Appends every CircleProperty key to the base key stream.
	 */
	@Override
	public Stream<SettingsKey> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(CircleProperty.values()));
	}

	@Override
	public Object getAttribute(SettingsKey skey) {
		CircleProperty key = skey.as(CircleProperty.class);

		if (key == null)
			return super.getAttribute(skey);

		switch (key) {

		}

		Log.log.error(strings[141] + getClass().getSimpleName() + strings[27] + skey + "");

		return null;
	}

	@Override
	public boolean setAttribute(SettingsKey skey, Object value, boolean apply) {

		CircleProperty key = skey.as(CircleProperty.class);

		if (key == null)
			return super.setAttribute(skey, value, apply);

		switch (key) {

		}

		Log.log.error(strings[120] + getClass().getSimpleName() + strings[21] + skey + "");

		return false;
	}

	/**
	 * Every parameter is ignored. The mesh comes from the fitted outline, or from the base circle
	 * when no outline exists.
	 */
	@Override
	public Mesh findSnap(boolean preserveVertices, boolean preserveSides, double pos, int selectedVertex, double vertexDistance, boolean preserveLength,
			boolean keepLinear) {

		List<CustomScale> nodes = outline != null ? outline : baseCircle;
		Mesh resg = Meshes.fromOutline(nodes, null);

		return resg;
	}

	/**
	 * Lofts between this circle and its parent when the parent is also a CircleFeature, and
	 * returns null otherwise. Each side uses its fitted plane when present, else its nominal
	 * frame, and a copy of the parent's frame is inverted. Heights are the fitted radius for
	 * measured figures and half the width otherwise: a measured radius of 0.02 against an
	 * unmeasured parent of width 0.05 gives 0.02 and 0.025.
	 */
	public Mesh buildLoft() {
		ModelObject parent = ViewSettings.findParent(this);
		if (!(parent instanceof CircleFeature))
			return null;
		CircleFeature parentC = (CircleFeature) parent;
		CameraFrame ownPlane = plane != null ? plane : cameraFrame;
		CameraFrame parentplane = parentC.plane != null ? parentC.plane : parentC.cameraFrame;
		CameraFrame inverseParentP = new CameraFrame(parentplane);
		inverseParentP.invert();
		List<CameraFrame> tfs = new ArrayList<>();
		tfs.add(new CameraFrame(ownPlane)); tfs.add(inverseParentP);
		double height = this.isMeasured() ? radius : this.width * 0.5;
		double parentH = parentC.isMeasured() ? parentC.radius : parentC.width * 0.5;
		List<Double> heights = new ArrayList<>();
		heights.add(height);
		heights.add(parentH);

		return Meshes.loft(tfs, heights, SEGMENTS, false);
	}
}
