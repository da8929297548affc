/*
 * Models a four-cornered planar region that is placed against a reference camera frame and edited
 * in 2D and 3D views. setup derives reference corners and fallback plane shapes from the inherited
 * cameraFrame. rebuildGeometry turns the edited points into a local frame, offset and base vertex
 * lists and a marker size, and most drawing, picking and reporting reads that derived state.
 * fitPlane, initializeVertices and fitFromImage replace or adjust the points and then rebuild, and
 * drags go through applyDrag and processAction. After parseLines or read, the code runs setup,
 * then rebuildGeometry, then loadPendingPoints, so corners and frame exist before the pending
 * measurement data is parsed.
 */
package unnamed;

import geometry.ClipRegion;
import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2;
import geometry.CustomScale;
import geometry.Vector3;

import annotations.KeyAnnotation;
import annotations.NotNull;

import app.resource.PlacementMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Many fields used here (points, cameraFrame, width, height, depth, revision, fittedRevision,
 * shapeDefined, properties, info, labels, markerSize) are not declared in this class, so they come
 * from the ModelObject hierarchy and are shared with its methods.
 */
public class FaceRegion extends ModelObject
{
    /**
     * Fraction of the largest local extent of the points that rebuildGeometry stores as
     * markerSize; extents of 2.0, 1.0 and 0.0 give 0.15 × 2.0 = 0.3.
     */
    private static final float SIZE_RATIO = 0.15f;
    /**
     * Same number that getTypeId returns as a literal, so the two must be changed together.
     */
    public static final int TYPE_ID = 3501;
    /**
     * Reset to true at the start of parseLines and cleared there only by a non-blank value;
     * writeState writes it after mode and read restores it in the same order.
     */
    private boolean autoOrient = true;
    /**
     * Multiplies the base scale to give how far rebuildGeometry offsets the points along the
     * normal; both fitting paths reset it to 1, and it is also passed to scene building and axis
     * drawing.
     */
    private int mode = 1;
    /**
     * Rebuilt on every rebuildGeometry call: one copy of each of the first four points, shifted
     * against the oriented normal.
     */
    private List<CustomScale> offsetPoints = new ArrayList<>();
    /**
     * Unshifted copies of the first four points, refilled alongside offsetPoints.
     */
    private List<CustomScale> baseVertices = new ArrayList<>();
    /**
     * Reference rectangle corners from cameraFrame, set only in setup when a cameraFrame exists;
     * until then it is null, and fitPlane, initializeVertices, getInfluencePoints and the guide
     * drawing index into it.
     */
    private List<CustomScale> corners = null;
    /**
     * Plane through the first three reference corners, used for distance and intersection tests
     * while shapeDefined is false.
     */
    private RegionView planeShape;
    /**
     * Polygon of the reference corners with y set to 0, a footprint of the region on the
     * horizontal plane.
     */
    private RegionView planeLimits;
    /**
     * Label read from properties in setup; getLabel falls back to it when the labels list is
     * empty.
     */
    private String cachedLabel = null;
    /**
     * Local frame built by rebuildGeometry from the first edges of the points; null when there are
     * fewer than four points or the normal cannot be found.
     */
    private CameraFrame frame = null;
    /**
     * Distance between pending points 0 and 1, compared against width in validityCode and passed
     * to point alignment in fitFromImage.
     */
    private double lengthA = 0.0;
    /**
     * Distance between pending points 1 and 2, compared against height the same way.
     */
    private double lengthB = 0.0;
    /**
     * Four points parsed from the info map by loadPendingPoints, or null when there is no pending
     * data.
     */
    private List<ClipRegion> pendingPoints = null;
    /**
     * Frame built from the pending points in loadPendingPoints, with its origin at the middle of
     * the 0–2 diagonal.
     */
    private CameraFrame pendingFrame = null;
    /**
     * Lookup table of every text key, label and message this class uses, filled once by the static
     * block.
     */
    private static final String[] strings;

    static {
        // Both blocks write into this one array; the second call starts at the count returned by
        // the first, so its strings follow directly after.
        String[] decoded = new String[172];
        int count = decodeBlock("", (char) 5, 35, decoded, 0);
        decodeBlock("", (char) 4, 107, decoded, count);
        strings = decoded;
    }

    // Splits a block into length-prefixed chunks and decodes each chunk into the string table.
    private static int decodeBlock(String block, char firstLength, int key, String[] target, int count)
    {
        // Block layout: a run of chunkLength characters, then one character whose code is the next
        // run's length, repeated to the end of the block.
        int length = block.length();
        char chunkLength = firstLength;
        // Starts at -1 because the loop increments first; on later passes the same increment steps
        // over the length character.
        int position = -1;
        // An empty block adds nothing and hands back the incoming count, so the caller's next
        // offset is unchanged.
        if (length == 0) return count; while (true) {
            position++;
            // With firstLength 5 the first chunk is characters 0 to 4; position then becomes 5,
            // the length character sits at 5, and the next chunk starts at 6.
            target[count++] = decodeChunk(block.substring(position, position + chunkLength), key);
            position += chunkLength;
            // Once position reaches the end there is no further length character, so the count of
            // filled slots is returned.
            if (position >= length) {
                return count;
            }
            chunkLength = block.charAt(position);
        }
    }

    /**
     * Each character is XORed with key ^ mask[index % 7], so the mask repeats every seven
     * characters; XOR undoes itself, so applying the same key twice gives back the input, and
     * intern makes equal results share one instance.
     */
    private static String decodeChunk(String chunk, int key)
    {
        int[] mask = {15, 46, 8, 10, 58, 48, 33};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // At index 8 the mask entry used is mask[1], because 8 % 7 = 1.
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


    /**
     * Hands out the field itself, so callers such as prepareScan see and share the live list,
     * which is null before setup has seen a cameraFrame.
     */
    public List<CustomScale> getCorners()
    {
        return corners;
    }

    /**
     * The index is ignored; every caller gets the local frame from rebuildGeometry, which may be
     * null.
     */
    @Override public CameraFrame getFrame(int index)
    {
        return frame;
    }

    /**
     * Leaves corners, frame and the plane shapes unset until setup or a later rebuild fills them.
     */
    public FaceRegion() {
    }


    public FaceRegion(DialogRegistry registry, Context context) {
        super(registry, context);
    }

    @Override public void restore(DialogRegistry registry, Context context) {
        super.restore(registry, context);
    }

    /**
     * Runs after the superclass setup; without properties it returns before touching labels,
     * corners or plane shapes, so earlier values stay as they were.
     */
    @Override public void setup(AuxComponent component) {
        super.setup(component);
        if (this.properties == null) {
            return;
        }
        final String label = (String)this.properties.get(FaceRegion.strings[59]);
        // The label from properties only becomes the visible label when none is set yet, but it is
        // always kept in cachedLabel as a fallback.
        if (this.getLabel() == null || "".equals(this.getLabel())) {
            this.setLabel(label, false);
        }
        this.cachedLabel = label;
        if (this.cameraFrame != null) {
            // Corners are the width × height rectangle of cameraFrame at its origin; the next
            // lines index up to 2, so this list needs at least three entries.
            this.corners = this.cameraFrame.cornerPoints(0.0, 0.0, 0.0, this.width, this.height);
            final CustomScale electricFieldVector = this.corners.get(0);
            final CustomScale vectorVelocity = this.corners.get(1);
            final CustomScale expectedVelocity = this.corners.get(2);
            // Three corners are enough to fix a plane, so the fourth is not passed here.
            this.planeShape = new PlaneView(electricFieldVector.x, electricFieldVector.y, electricFieldVector.z, vectorVelocity.x, vectorVelocity.y, vectorVelocity.z, expectedVelocity.x, expectedVelocity.y, expectedVelocity.z);
            final List<CustomScale> otherArray = new ArrayList<>();
            for (final CustomScale h : this.corners) {
                // y is replaced by 0 while x and z are kept, flattening each corner onto the
                // horizontal plane.
                final CustomScale e = new CustomScale(h.x, 0.0F, h.z);
                otherArray.add(e);
            }
            this.planeLimits = new PolygonView(otherArray, false);
        }
    }

    /**
     * Lengths and pending fields are cleared before the data check, so stale values never outlive
     * data that has disappeared from the info map.
     */
    @Override public void loadPendingPoints() {
        super.loadPendingPoints();
        this.lengthA = 0.0;
        this.lengthB = 0.0;
        this.pendingPoints = null;
        this.pendingFrame = null;
        if (!this.hasPendingData()) {
            return;
        }
        // The value is a space-separated list of at least twelve numbers read as four triples; a
        // missing number throws an index error and a bad one a NumberFormatException.
        final String m = (String)this.info.get(FaceRegion.strings[42]);
        this.pendingPoints = new ArrayList<>();
        final String[] components = m.trim().split(" ");
        int n = 0;
        // Each triple (a, b, c) becomes the point (-a, c, b): x is negated and y and z swap, so "1
        // 2 3" gives (-1, 3, 2); fitFromImage writes the inverse mapping.
        this.pendingPoints.add(new ClipRegion(-Double.parseDouble(components[n].trim()), Double.parseDouble(components[n + 2].trim()), Double.parseDouble(components[n + 1].trim())));
        n += 3;
        this.pendingPoints.add(new ClipRegion(-Double.parseDouble(components[n].trim()), Double.parseDouble(components[n + 2].trim()), Double.parseDouble(components[n + 1].trim())));
        n += 3;
        this.pendingPoints.add(new ClipRegion(-Double.parseDouble(components[n].trim()), Double.parseDouble(components[n + 2].trim()), Double.parseDouble(components[n + 1].trim())));
        n += 3;
        this.pendingPoints.add(new ClipRegion(-Double.parseDouble(components[n].trim()), Double.parseDouble(components[n + 2].trim()), Double.parseDouble(components[n + 1].trim())));
        n += 3;
        // lengthA runs along edge 0→1 and lengthB along edge 1→2, matching width and height in
        // validityCode.
        this.lengthA = Geometry2.distance(this.pendingPoints.get(0), this.pendingPoints.get(1));
        this.lengthB = Geometry2.distance(this.pendingPoints.get(1), this.pendingPoints.get(2));
        this.pendingFrame = new CameraFrame();
        // e is the unit direction of edge 0→1 and f the unit direction of edge 1→2.
        final Vector3 e = new Vector3(this.pendingPoints.get(1).x - this.pendingPoints.get(0).x, this.pendingPoints.get(1).y - this.pendingPoints.get(0).y, this.pendingPoints.get(1).z - this.pendingPoints.get(0).z);
        e.normalize();
        final Vector3 f = new Vector3(this.pendingPoints.get(2).x - this.pendingPoints.get(1).x, this.pendingPoints.get(2).y - this.pendingPoints.get(1).y, this.pendingPoints.get(2).z - this.pendingPoints.get(1).z);
        f.normalize();
        // e2 = e × f is the plane normal and e3 = e2 × e lies in the plane at right angles to e,
        // so the frame gets orthogonal axes even when the two edges are not exactly perpendicular.
        final Vector3 e2 = Geometry2.cross(e, f);
        final Vector3 e3 = Geometry2.cross(e2, e);
        this.pendingFrame.orient(e, e3, false, false);
        // The origin is the midpoint of the 0–2 diagonal, the rectangle centre when the points
        // form a parallelogram.
        this.pendingFrame.setOrigin((Tuple3d) Geometry2.midpoint(new ClipRegion(this.pendingPoints.get(0)), new ClipRegion(this.pendingPoints.get(2))));
    }

    /**
     * Starts from the common geometry entries, then adds frame-based sizes and, for one kind, a
     * comparison against a parent region.
     */
    @Override public PropertyMap buildReport() {
        final PropertyMap result = new PropertyMap();
        appendGeometryInfo(result, -1, this.getKind(), this.cameraFrame, this.width, this.height, this.frame, this.getTransform());
        if (this.frame != null) {
            this.frame.xAxis();
            this.frame.yAxis();
            // The frame's in-plane width and height vectors are measured by cameraFrame and stored
            // as two numeric entries.
            final Vector3 e = this.frame.toWorldVector(this.width, 0.0, 0.0);
            final Vector3 f = this.frame.toWorldVector(0.0, this.height, 0.0);
            final double g = this.cameraFrame.measure(e.x, e.y, e.z);
            final double g2 = this.cameraFrame.measure(f.x, f.y, f.z);
            result.put(NameParser.buildKey(FaceRegion.strings[15], -1, -1, false, false, false, false, false), Double.valueOf(g));
            result.put(NameParser.buildKey(FaceRegion.strings[147], -1, -1, false, false, false, false, false), Double.valueOf(g2));
        }
        // Only regions of one kind whose parent found by ViewSettings is a FaceRegion of another
        // given kind get the comparison entries merged in.
        if (FaceRegion.strings[136].equals(this.getKind())) {
            final ModelObject m = ViewSettings.findParent(this);
            if (m != null && m instanceof FaceRegion && FaceRegion.strings[142].equals(m.getKind())) {
                final FaceRegion faceRegion = (FaceRegion)m;
                final PropertyMap comparison = ViewComparer.compare(this.cameraFrame, faceRegion.getReferenceFrame(), this.frame, faceRegion.getFrame(1), this.width, this.height, faceRegion.getNominalWidth(), faceRegion.getNominalHeight(), this.getTransform());
                if (comparison != null) {
                    result.putAll(comparison);
                }
            }
        }
        return result;
    }

    /**
     * Open shapes give 1 when getOrientation() is 0 and -1 otherwise; closed shapes give 1 when
     * width and height match lengthA and lengthB within ViewSettings.sizeTolerance, and 0 when
     * they do not.
     */
    @Override public int validityCode() {
        if (!this.isClosed()) {
            if (this.getOrientation() == 0) {
                return 1;
            }
            return -1;
        }
        else {
            if (!Tolerances.matches(this.width, this.height, this.lengthA, this.lengthB, ViewSettings.sizeTolerance, null)) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Replaces the points with the nominal rectangle in targetFrame, choosing the corner order
     * that lies closest to the reference corners; it does nothing unless corners holds exactly
     * four points.
     */
    @Override public void fitPlane(final CameraFrame targetFrame, final double offsetX, final double offsetY, final ImageReader2 reader) {
        if (this.corners.size() != 4) {
            return;
        }
        final double nominalWidth = this.getNominalWidth();
        final double nominalHeight = this.getNominalHeight();
        final List<CustomScale> candidates = targetFrame.cornerPoints(0.0, 0.0, 0.0, nominalWidth, nominalHeight);
        int n;
        // A square rectangle can be matched to the corners at any of four cyclic shifts, because
        // turning it by 90° gives the same shape.
        if (nominalWidth == nominalHeight) {
            final double[] errors = new double[4];
            for (int i = 0; i < 4; ++i) {
                errors[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    // Error for shift i is the mean squared distance between candidate (j + i) % 4
                    // and corner j over all four corners.
                    final double distance = Geometry2.distance(candidates.get((j + i) % 4), this.corners.get(j));
                    errors[i] += distance * distance;
                }
                errors[i] /= 4.0;
            }
            double best = errors[0];
            n = 0;
            for (int i = 1; i < 4; ++i) {
                // Strict less-than keeps the lower shift on ties; errors {0.5, 0.1, 0.3, 0.1}
                // select shift 1.
                if (errors[i] < best) {
                    n = i;
                    best = errors[i];
                }
            }
        }
        else {
            // A non-square rectangle only tries shifts 0 and 2, because a 90° shift would swap
            // width and height; shift 2 is a half turn.
            final double[] errors = new double[2];
            for (int i = 0; i < 2; ++i) {
                errors[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    final double distance = Geometry2.distance(candidates.get((j + 2 * i) % 4), this.corners.get(j));
                    errors[i] += distance * distance;
                }
                errors[i] /= 4.0;
            }
            n = 0;
            if (errors[1] < errors[0]) {
                n = 2;
            }
        }
        this.points = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            // With shift n = 1 the new points are candidates 1, 2, 3 and 0.
            this.points.add(candidates.get((i + n) % 4));
        }
        this.mode = 1;
        this.rebuildGeometry();
        // Matching revision to fittedRevision tells applyDrag that the fitted shape has not been
        // edited since, which lets it rebuild geometry after a whole-shape drag.
        this.revision = this.fittedRevision;
        this.shapeDefined = true;
        this.markDirty(true);
    }

    /**
     * Selection is refused for closed views; applyDrag uses the result both as its return value
     * and to decide whether an unforced drag changes anything.
     */
    @Override public boolean canSelect(final AppSession session, final Constraint constraint) {
        return !this.isClosedView();
    }

    @Override public boolean applyDrag(final boolean increment, final Constraint constraint, final PickEvent event, final int x, final int y, final ClipRegion point, final boolean force, final boolean snap) {
        // Moving revision forward separates it from fittedRevision, so the later rebuild in the
        // whole-shape branch no longer runs.
        if (increment) {
            ++this.revision;
        }
        Selection2 selection = null;
        if (constraint != null) {
            selection = constraint.getSelection();
        }
        ImageReader2 reader = null;
        if (selection != null) {
            reader = selection.getImageReader();
        }
        final AppSession session = AppSession.current();
        final boolean editable = this.canSelect(session, constraint);
        final TransformMode transformMode = (session != null) ? session.transformMode : TransformMode.DEFAULT;
        // No session, a passive session or the default transform mode all take the element-based
        // path; translate and rotate are handled by the switch below.
        if (session == null || session.isPassive() || transformMode == TransformMode.DEFAULT) {
            // An unforced drag on an editable region returns here without changing anything.
            if (!force && editable) {
                return editable;
            }
            this.setModificationDate(new Date());
            // Selected vertex wins over selected edge, which wins over selected face; with none
            // selected the whole shape is moved.
            if (this.getThresholds().selectedVertex() != -1) {
                this.processAction(FaceRegion.strings[91], session, constraint, event, x, y, point, reader);
            }
            else if (this.getThresholds().selectedEdge() != -1) {
                this.processAction(FaceRegion.strings[144], session, constraint, event, x, y, point, reader);
            }
            else if (this.getThresholds().selectedFace() != -1) {
                this.processAction(FaceRegion.strings[57], session, constraint, event, x, y, point, reader);
            }
            else {
                // The snapping state is read before applySnapping(snap) changes it, so the action
                // chosen follows the previous snapping state.
                final boolean snapping = this.isSnapping();
                this.applySnapping(snap);
                if (snapping) {
                    this.processAction(FaceRegion.strings[21], session, constraint, event, x, y, point, reader);
                }
                else {
                    this.processAction(FaceRegion.strings[9], session, constraint, event, x, y, point, reader);
                }
                if (this.revision == this.fittedRevision) {
                    this.rebuildGeometry();
                    this.markDirty(true);
                }
            }
            this.notifyChange(Change.STRUCTURE_MODIFIED, true);
            return editable;
        }
        // Transform modes other than translate and rotate return without acting or sending a
        // change notice.
        switch (transformMode) {
            case TRANSLATE: {
                this.processAction(FaceRegion.strings[164], session, constraint, event, x, y, point, reader);
                this.notifyChange(Change.STRUCTURE_MODIFIED, true);
                return editable;
            }
            case ROTATE: {
                this.processAction(FaceRegion.strings[53], session, constraint, event, x, y, point, reader);
                this.notifyChange(Change.STRUCTURE_MODIFIED, true);
                return editable;
            }
            default: {
                return editable;
            }
        }
    }

    /**
     * Matches s against the few actions with a body here (hash first, then equals to rule out
     * collisions); all other actions do nothing but are still recorded at the end.
     */
    protected void processAction(final String s, final AppSession session, final Constraint constraint, final PickEvent event, final int x, final int y, final ClipRegion point, final ImageReader2 reader) {
        if (constraint == null) {
            return;
        }
        final ViewCalculator calculator = new ViewCalculator(constraint);
        final int viewMode = calculator.mode;
        // Custom views take their frame from the calculator, otherwise the region's own local
        // frame supplies the drag plane.
        final CameraFrame activeFrame = calculator.isCustomView() ? calculator.frameFor(this) : this.frame;
        final ScreenProjection snapper = new ScreenProjection(constraint, new Point2(x, y), new Point2(event.startX, event.startY), this.getTransform());
        final ClipRegion start = snapper.getStart();
        final ClipRegion end = snapper.getEnd();
        final List<CustomScale> previousPoints = this.points;
        switch (s.hashCode()) {
            case -1093694296: {
                if (!s.equals(FaceRegion.strings[30])) {
                    break;
                }
                boolean changed = false;
                final PropertyMap dragState = (session != null) ? session.getActionState() : null;
                // Drag state lives in the session; without it the action ends early and is not
                // recorded.
                if (dragState == null) {
                    return;
                }
                // Start and end are taken into activeFrame's local coordinates and the z
                // difference is dropped, so the offset always lies in that frame's plane.
                final ClipRegion localStart = activeFrame.toLocal(start);
                final ClipRegion localEnd = activeFrame.toLocal(end);
                final Vector3 offset = activeFrame.toWorldVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
                ArrayList<CustomScale> original = (ArrayList<CustomScale>)dragState.get(FaceRegion.strings[54]);
                // The first step of a drag copies the points one by one, so each later step
                // applies the total offset to this snapshot rather than adding up small moves.
                if (original == null) {
                    original = new ArrayList<CustomScale>();
                    dragState.put(FaceRegion.strings[48], original);
                    for (final CustomScale h2 : this.points) {
                        original.add(new CustomScale(h2));
                    }
                }
                List<CustomScale> list = null;
                // View mode 2 always translates; a constrained session stretches the shape,
                // keeping the start corner and moving the opposite one, (startIndex + 2) % 4, so
                // start 3 moves corner 1.
                if (viewMode == 2) {
                    list = Seeds.translate(original, offset);
                }
                else if (session.options != null && session.options.constrained) {
                    final int startIndex = this.getStartIndex();
                    // With no start corner (-1) no list is made and the points stay as they were.
                    if (startIndex != -1) {
                        list = Seeds.stretch(original, startIndex, (startIndex + 2) % 4, offset);
                    }
                }
                else {
                    list = Seeds.translate(original, offset);
                }
                if (list != null) {
                    this.points = list;
                    changed = true;
                }
                if (changed) {
                    // The cache is cleared and the object reset before rebuilding, so the derived
                    // state is computed from the new points.
                    this.clearCache();
                    this.reset();
                    this.rebuildGeometry();
                }
                break;
            }
        }
        // Reached after every action that did not return early, recording the action name,
        // constraint and the start and end screen positions.
        Document.record(this, s, constraint, event.startX, event.startY, x, y);
    }

    @Override public void rebuildGeometry() {
        // The derived lists and frame are cleared first, so an early return leaves them empty and
        // frame null.
        super.rebuildGeometry();
        this.offsetPoints.clear();
        this.baseVertices.clear();
        this.frame = null;
        final double baseScale = this.getBaseScale();
        // Four points are needed, because the loops below read indices 0 to 3; extra points only
        // add to the bounding extent further down.
        if (this.points == null || this.points.size() <= 3) {
            return;
        }
        final List<ClipRegion> list = new ArrayList<ClipRegion>();
        list.add(this.getPoint(0));
        list.add(this.getPoint(1));
        list.add(this.getPoint(2));
        // The normal comes from the first three points; collinear points give none, and the method
        // stops with frame still null.
        final Vector3 a = Seeds.normalOf(list);
        Normal3 normal = null;
        if (a != null) {
            normal = new Normal3(a);
        }
        if (normal == null) {
            return;
        }
        // The normal is flipped to point along cameraFrame's z axis, so offsets always go the same
        // way relative to the camera.
        if (Geometry2.dot(normal, this.cameraFrame.zAxis()) < 0.0f) {
            normal.negate();
        }
        final Normal3 edgeX = Geometry2.getDirection(this.getPoint(0), this.getPoint(1));
        final Normal3 edgeY = Geometry2.getDirection(this.getPoint(1), this.getPoint(2));
        final double n = baseScale * this.mode;
        for (int i = 0; i < 4; ++i) {
            // Each point is shifted by baseScale × mode against the normal; base scale 0.01, mode
            // 1, normal (0,0,1) and point (1,2,3) give (1, 2, 2.99).
            this.offsetPoints.add(new CustomScale((float)(this.getPoint(i).x - n * normal.x), (float)(this.getPoint(i).y - n * normal.y), (float)(this.getPoint(i).z - n * normal.z)));
        }
        for (int j = 0; j < 4; ++j) {
            this.baseVertices.add(new CustomScale(this.getPoint(j).x, this.getPoint(j).y, this.getPoint(j).z));
        }
        this.frame = null;
        if (edgeX != null && edgeY != null) {
            final Normal3 axisX = this.cameraFrame.xAxis();
            final Normal3 axisY = this.cameraFrame.yAxis();
            // If either edge direction opposes the matching camera axis, both are negated;
            // flipping both keeps their cross product, so the frame's z axis does not change.
            if (Geometry2.dot(edgeX, axisX) < 0.0f || Geometry2.dot(edgeY, axisY) < 0.0f) {
                edgeX.negate();
                edgeY.negate();
            }
            this.frame = new CameraFrame();
            this.frame.orient(edgeX, edgeY, false, false);
            // The origin is the centre of the 0–2 diagonal, the same choice as the pending frame.
            this.frame.setOrigin((Tuple3f) Geometry2.center(this.getPoint(0), this.getPoint(2)));
        }
        // Running minima start at +infinity and maxima at -infinity, so the first point sets all
        // six values.
        double n2 = Double.POSITIVE_INFINITY;
        double n3 = Double.POSITIVE_INFINITY;
        double n4 = Double.POSITIVE_INFINITY;
        double n5 = Double.NEGATIVE_INFINITY;
        double n6 = Double.NEGATIVE_INFINITY;
        double n7 = Double.NEGATIVE_INFINITY;
        for (final CustomScale sample2 : this.points) {
            // Bounds are taken in frame-local coordinates, so the extents follow the region's own
            // axes rather than world axes.
            final CustomScale b = this.frame.toLocal(sample2);
            if (b.x < n2) {
                n2 = b.x;
            }
            if (b.y < n3) {
                n3 = b.y;
            }
            if (b.z < n4) {
                n4 = b.z;
            }
            if (b.x > n5) {
                n5 = b.x;
            }
            if (b.y > n6) {
                n6 = b.y;
            }
            if (b.z > n7) {
                n7 = b.z;
            }
        }
        // A local box of 0.4 × 0.3 × 0 gives markerSize 0.15 × 0.4 = 0.06.
        this.markerSize = SIZE_RATIO * (float)Math.max(n5 - n2, Math.max(n6 - n3, n7 - n4));
        this.updateBounds();
    }

    /**
     * Builds the full decorated shape (guides from settings, edges, faces, handles, label and
     * text) and then adds the decorations.
     */
    @Override public void addToScene(final BranchGroup group, final Constraint constraint, final RenderOptions drawContext) {
        this.buildGroup(group, constraint, ViewSettings.showGuides, true, true, true, false, false, true);
        this.addDecorations(group, constraint);
    }

    /**
     * Returns false without building when there is no constraint; plain clears the selected and
     * inverted highlights and unlabeled leaves the display name empty.
     */
    private boolean buildGroup(final BranchGroup group, final Constraint constraint, final boolean showGuides, final boolean showEdges, final boolean showFaces, final boolean showHandles, final boolean plain, final boolean unlabeled, final boolean showText) {
        if (constraint == null) {
            return false;
        }
        final boolean mirrored = plain ? false : this.isSelected();
        final boolean inverted = plain ? false : this.isInverted();
        final String s = unlabeled ? "" : this.getDisplayName(constraint.getViewName());
        // Width, height and depth are passed twice, once for each size argument of buildShape,
        // together with start index, kind and mode for the handles and offset.
        return buildShape(group, this.cameraFrame, this.frame, this.width, this.height, this.depth, this.width, this.height, this.depth, constraint, showGuides, showEdges, showFaces, showHandles, this.getFontName(), s, showText, mirrored, inverted, this.getSelectionState(true), this.getColor(), this.getStartIndex(), this.getKind(), this.mode);
    }

    @Override public void renderScene(final BranchGroup group, final Constraint constraint, final int n, final int n2) {
        // After the superclass rendering, this adds the point outline and, when guides are on, the
        // reference corners and axes.
        super.renderScene(group, constraint, n, n2);
        if (constraint == null) {
            return;
        }
        String s = FaceRegion.strings[72];
        // Selection state 1 switches the outline to a second style key.
        if (this.getSelectionState(true) == 1) {
            s = FaceRegion.strings[99];
        }
        final boolean mirrored = this.isSelected();
        final boolean inverted = this.isInverted();
        final String describeConstraint = this.getDisplayName(constraint.getViewName());
        ConfigParser.addPolyline(group, this.points, this.getColor(), s, true, false, 0.0f, false, constraint, mirrored, inverted, describeConstraint);
        // Guides need the reference corners; selected or inverted regions draw them in the
        // highlighted style.
        if (this.corners != null && ViewSettings.showGuides) {
            String s2 = FaceRegion.strings[135];
            boolean highlighted = false;
            if (mirrored || inverted) {
                s2 = FaceRegion.strings[17];
                highlighted = true;
            }
            ConfigParser.addPolyline(group, this.corners, this.getColor(), s2, true, false, 0.0f, highlighted, constraint, mirrored, inverted, describeConstraint);
            // Axis length is 0.3 × the smaller nominal dimension, so a 2 × 1 rectangle gets axes
            // of length 0.3.
            final double min = 0.3 * Math.min(this.getNominalWidth(), this.getNominalHeight());
            this.addAxes(group, constraint, this.cameraFrame, min, this.mode, FaceRegion.strings[162], this.getColor(), mirrored, inverted, this.getDisplayName(constraint.getViewName()));
        }
        this.addDecorations(group, constraint);
    }

    /**
     * Gives corner n of a width × height rectangle centred on the frame origin, in the order
     * (-,-), (+,-), (+,+), (-,+); width 2 and height 1 make corner 2 the local point (1, 0.5, 0).
     * A missing frame or an n outside 0–3 gives null.
     */
    private ClipRegion frameCorner(final int n) {
        if (this.frame == null) {
            return null;
        }
        if (n == 0) {
            return this.frame.transform(-0.5 * this.width, -0.5 * this.height, 0.0);
        }
        if (n == 1) {
            return this.frame.transform(0.5 * this.width, -0.5 * this.height, 0.0);
        }
        if (n == 2) {
            return this.frame.transform(0.5 * this.width, 0.5 * this.height, 0.0);
        }
        if (n == 3) {
            return this.frame.transform(-0.5 * this.width, 0.5 * this.height, 0.0);
        }
        return null;
    }

    @Override public void paintSelection(final Constraint constraint, final Graphics2D graphics) {
        final Application application = Application.getInstance();
        // The vertex colour is resolved from settings with the region colour as fallback.
        final Color vertexColor = Constraint.resolveColor(SettingsKey.SELECTED_VERTEX, "", this.getColor(), null, constraint);
        final AppSession session = AppSession.current();
        final List<ClipRegion> pointsFor = this.toPoints(this.points);
        // Without points or a reference frame only the base is painted.
        if (!CollectionUtil.isEmpty(pointsFor) && this.cameraFrame != null) {
            final ViewCalculator calculator = new ViewCalculator(constraint);
            final int viewMode = calculator.mode;
            final int subMode = calculator.subMode;
            final int flags = calculator.flags;
            if (calculator.isCustomView()) {
                for (int i = 0; i < pointsFor.size(); ++i) {
                    // The start corner gets a 12-pixel handle with the faint composite; every
                    // other vertex gets 6 pixels at half alpha.
                    final int size = (i == this.getStartIndex()) ? 12 : 6;
                    final Composite composite = (i != this.getStartIndex()) ? Appearances.halfAlphaComposite : Appearances.faintComposite;
                    Drawing.drawHandle(pointsFor.get(i), size, constraint, graphics, this.getColor(), vertexColor, true, true, composite);
                }
                switch (viewMode) {
                    case 1: {
                        if (!session.quickPaint) {
                            // The paired kind outlines only its first edge; other kinds outline
                            // the point polygon.
                            if (FaceRegion.strings[142].equals(this.getKind())) {
                                Drawing.drawLine(pointsFor.get(0), pointsFor.get(1), 0.01, Color.white, constraint, graphics);
                            }
                            else {
                                for (int j = 0; j < pointsFor.size(); ++j) {
                                    // The closing edge to point 0 is drawn only when there are
                                    // exactly four points; with three points only 0–1 and 1–2 are
                                    // drawn.
                                    if (j < pointsFor.size() - 1 || pointsFor.size() == 4) {
                                        Drawing.drawLine(pointsFor.get(j), pointsFor.get((j + 1) % this.points.size()), 0.01, Color.white, constraint, graphics);
                                    }
                                }
                            }
                            if (this.getSelectedIndex() != -1) {
                                Drawing.drawMarker(this.getHandlePoint(this.getSelectedIndex()), null, application.getMarkerSize(), this.colorFor(SettingsKey.SELECTED), constraint, graphics);
                            }
                            if (this.cameraFrame != null && ViewSettings.showGuides) {
                                for (int k = 0; k < this.points.size(); ++k) {
                                    // For the paired kind only corners 0 and 1 get a guide line;
                                    // every other kind gets one per point.
                                    if (!FaceRegion.strings[142].equals(this.getKind()) || k == 0 || k == 1) {
                                        final ClipRegion corner = this.frameCorner(k);
                                        final CustomScale target = this.corners.get(k);
                                        // The frame corner goes into cameraFrame local space, its
                                        // z is dropped and it is mapped back, which projects it
                                        // onto the camera plane before the guide to the reference
                                        // corner is drawn.
                                        final ClipRegion local = this.cameraFrame.toLocal(corner);
                                        final ClipRegion projected = this.cameraFrame.transform(local.x, local.y, 0.0);
                                        this.drawGuide(new CustomScale(projected), target, this.cameraFrame, constraint, graphics, Color.cyan);
                                    }
                                }
                                // A further guide links the centre of the points' 0–2 diagonal,
                                // projected the same way, to the centre of the reference corners'
                                // diagonal.
                                if (this.corners != null && this.shapeDefined && this.points.size() > 2 && !FaceRegion.strings[142].equals(this.getKind())) {
                                    final CustomScale e2 = Geometry2.center(this.points.get(0), this.points.get(2));
                                    final CustomScale e3 = Geometry2.center(this.corners.get(0), this.corners.get(2));
                                    final ClipRegion local = this.cameraFrame.toLocal(new ClipRegion(e2));
                                    final ClipRegion projected = this.cameraFrame.transform(local.x, local.y, 0.0);
                                    this.drawGuide(new CustomScale(projected), e3, this.cameraFrame, constraint, graphics, Color.cyan);
                                }
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (!session.quickPaint && this.cameraFrame != null && ViewSettings.showGuides) {
                            // Mode 2 draws vertical guides from the bottom to the top of the frame
                            // rectangle's box as seen in cameraFrame; an unusable box draws none.
                            final BoundingBox box = BoundingBox.projected(this.frame, this.cameraFrame, this.width, this.height);
                            if (BoundingBox.isUsable(box)) {
                                final double x = box.getMin().x;
                                final double y = box.getMin().y;
                                final double z = box.getMin().z;
                                final double x2 = box.getMax().x;
                                final double y2 = box.getMax().y;
                                final double z2 = box.getMax().z;
                                // Other kinds draw guides at all four box corners; the paired kind
                                // only at the two diagonal corners (min,min) and (max,max).
                                if (!FaceRegion.strings[142].equals(this.getKind())) {
                                    ClipRegion bottom = this.cameraFrame.transform(x, y, z);
                                    ClipRegion top = this.cameraFrame.transform(x, y, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                    bottom = this.cameraFrame.transform(x, y2, z);
                                    top = this.cameraFrame.transform(x, y2, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                    bottom = this.cameraFrame.transform(x2, y2, z);
                                    top = this.cameraFrame.transform(x2, y2, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                    bottom = this.cameraFrame.transform(x2, y, z);
                                    top = this.cameraFrame.transform(x2, y, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                }
                                else {
                                    ClipRegion bottom = this.cameraFrame.transform(x, y, z);
                                    ClipRegion top = this.cameraFrame.transform(x, y, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                    bottom = this.cameraFrame.transform(x2, y2, z);
                                    top = this.cameraFrame.transform(x2, y2, z2);
                                    this.drawGuide(new CustomScale(bottom), new CustomScale(top), this.cameraFrame, constraint, graphics, Color.cyan);
                                }
                            }
                        }
                        break;
                    }
                }
                // Custom views finish here, so the plain selection branch below never also runs
                // for them.
                this.paintBase(constraint, graphics);
                return;
            }
            // Outside custom views handles and edges appear only for selected regions with more
            // than one vertex.
            if (this.isSelected() && this.getVertexCount() > 1) {
                for (int i = 0; i < pointsFor.size(); ++i) {
                    final int size = (i == this.getStartIndex()) ? 12 : 6;
                    final Composite composite2 = (i != this.getStartIndex()) ? Appearances.halfAlphaComposite : Appearances.faintComposite;
                    Drawing.drawHandle(pointsFor.get(i), size, constraint, graphics, this.getColor(), vertexColor, true, true, composite2);
                    if (!session.quickPaint && (i < pointsFor.size() - 1 || pointsFor.size() == 4)) {
                        Drawing.drawLine(pointsFor.get(i), pointsFor.get((i + 1) % this.points.size()), 0.01, Color.white, constraint, graphics);
                    }
                }
                if (!session.quickPaint && this.getSelectedIndex() != -1) {
                    Drawing.drawMarker(this.getHandlePoint(this.getSelectedIndex()), null, application.getMarkerSize(), this.colorFor(SettingsKey.SELECTED), constraint, graphics);
                }
            }
        }
        this.paintBase(constraint, graphics);
    }

    /**
     * Left empty, so nothing is drawn as an overlay.
     */
    @Override @Deprecated public void paintOverlay(final Constraint constraint, final Graphics2D graphics, final int n, final int n2) {
    }

    @Override public List<String> getInfoLines() {
        // Adds mode and the orientation flag to the superclass lines, in a key-and-value form that
        // parseLines reads back.
        final List<String> extraInfo = super.getInfoLines();
        extraInfo.add(new StringBuilder(FaceRegion.strings[157]).append(this.mode).toString());
        extraInfo.add(new StringBuilder(FaceRegion.strings[118]).append(this.autoOrient ? "" : "").toString());
        return extraInfo;
    }

    /**
     * Lines are split on a separator; a line that does not split into exactly two parts gets an
     * empty value, and a mode value that is not an integer throws.
     */
    @Override public void parseLines(final List<String> list, final ArtifactUtils formatter) {
        super.parseLines(list, formatter);
        this.autoOrient = true;
        for (final String s : list) {
            final String[] components = s.split(FaceRegion.strings[11]);
            final String key = components[0];
            String value = "";
            if (components.length == 2) {
                value = components[1];
            }
            switch (key.hashCode()) {
                case -1852620283: {
                    if (key.equals(FaceRegion.strings[138])) {
                        this.mode = Integer.parseInt(value.trim());
                    }
                    break;
                }
                case 520412328: {
                    if (key.equals(FaceRegion.strings[55])) {
                        // A blank or missing value turns autoOrient on; any other text turns it
                        // off.
                        if (value.trim().equals("")) {
                            this.autoOrient = true;
                        }
                        else {
                            this.autoOrient = false;
                        }
                    }
                    break;
                }
            }
        }
        // The rebuild order matters: setup makes corners and plane shapes, rebuildGeometry makes
        // the frame, and only then are the pending points reparsed.
        this.setup(null);
        this.rebuildGeometry();
        this.loadPendingPoints();
    }

    @Override public int getTypeId() {
        return 3501;
    }

    /**
     * Fitted shapes use the inherited boundary distance; unfitted ones use the plane through the
     * reference corners, and with no usable plane the infinite distance keeps the region from
     * being the nearest.
     */
    @Override public double distanceTo(final double x, final double y, final double z) {
        if (this.shapeDefined) {
            return super.boundaryDistance(x, y, z);
        }
        if (this.planeShape != null && this.planeShape.isValid()) {
            return this.planeShape.distance(x, y, z);
        }
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Same fallback chain as distanceTo, but starting from the inherited measure rather than the
     * boundary distance.
     */
    @Override public double measureDistance(final double x, final double y, final double z) {
        if (this.shapeDefined) {
            return super.measureDistance(x, y, z);
        }
        if (this.planeShape != null && this.planeShape.isValid()) {
            return this.planeShape.distance(x, y, z);
        }
        return Double.POSITIVE_INFINITY;
    }

    @Override public BoundingBox getBounds() {
        // Fitted shapes with points bound their points; otherwise the reference corners set the
        // bounds.
        if (this.shapeDefined && !CollectionUtil.isEmpty(this.points)) {
            return BoundsHelper.of(this.points);
        }
        return BoundsHelper.of(this.corners);
    }

    @Override public List<ClipRegion> getInfluencePoints(final ClipRegion point) {
        if (this.shapeDefined) {
            return super.getInfluencePoints(point);
        }
        // Before fitting, the influence points are fresh copies of the reference corners.
        final List<ClipRegion> list = new ArrayList<ClipRegion>();
        for (final CustomScale sample : this.corners) {
            list.add(new ClipRegion(sample));
        }
        return list;
    }

    @Override public boolean intersects(final BoundingBox box) {
        if (this.shapeDefined) {
            return super.intersects(box);
        }
        // Unfitted regions intersect only when the corner plane exists, is valid and meets the
        // box.
        return this.planeShape != null && this.planeShape.isValid() && this.planeShape.intersects(box);
    }

    @Override public ArrayList<String> getSnapPoints(final int n, final AuxComponent component) {
        final ArtifactUtils formatter = this.getArtifactUtils();
        ArrayList<String> list = null;
        // An optional attribute becomes a one-element list of extra names, otherwise null is
        // passed on; the snap points use cameraFrame's position and z axis, so a reference frame
        // is needed.
        final String s = (String)this.getAttribute(FaceRegion.strings[0]);
        if (s != null) {
            list = new ArrayList<String>();
            list.add(s);
        }
        return ViewSettings.snapPoints(this.getName(), this.cameraFrame.getPosition(), this.cameraFrame.zAxis(), list, n, formatter, component);
    }

    /**
     * Reports a change when the stored labels are missing, the sizes differ, or an incoming label
     * is absent; duplicates count toward size only, so labels [a, b] against [a, a] report no
     * change.
     */
    @Override public boolean hasChanged(final PropertyMap properties) {
        if (properties == null) {
            return false;
        }
        final ArrayList<String> list = (ArrayList<String>)properties.get(FaceRegion.strings[155]);
        if (list == null) {
            return false;
        }
        boolean b = false;
        if (this.labels == null || this.labels.size() != list.size()) {
            b = true;
        }
        else {
            for (final String anObject : list) {
                if (!this.labels.contains(anObject)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    @Override public String getDefaultLabel(final String s) {
        return this.getLabel();
    }

    /**
     * First label wins; with no labels the cached label from setup is used, and with neither the
     * result is empty.
     */
    @Override public String getLabel() {
        if (CollectionUtil.isEmpty(this.labels)) {
            if (this.cachedLabel != null) {
                return this.cachedLabel;
            }
            return "";
        }
        else {
            return this.labels.get(0);
        }
    }

    @Override public PropertyMap createSnapInfo(final int n, final String s, final AuxComponent component) {
        final PropertyMap result = new PropertyMap();
        // The full snap list goes under one key and, when non-empty, its first entry under
        // another.
        final ArrayList<String> collectLines = this.getSnapPoints(n, component);
        result.put(FaceRegion.strings[85], collectLines);
        if (collectLines != null && collectLines.size() > 0) {
            result.put(FaceRegion.strings[168], collectLines.get(0));
        }
        return result;
    }

    /**
     * The argument is ignored; geometry counts as missing when either the local frame or the
     * reference frame is absent.
     */
    @Override public boolean hasNoGeometry(final String s) {
        return this.frame == null || this.cameraFrame == null;
    }

    @Override public int getFitStatus() {
        // When settings supply required keys for the base kind they alone are checked; each key is
        // ranked and the first rank other than 1 is returned.
        final List<String> keys = ViewSettings.requiredKeys(this.getBaseKind());
        if (keys != null) {
            for (final String s : keys) {
                final int rank = this.rankOf(new NameParser(s));
                if (rank != 1) {
                    return rank;
                }
            }
            return 1;
        }
        // Without configured keys a fixed sequence of ten keys is ranked in order, with the same
        // first-non-1 rule.
        int rank = this.rankOf(new NameParser(FaceRegion.strings[64]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[81]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[165]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[13]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[96]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[158]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[44]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[133]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[66]));
        if (rank != 1) {
            return rank;
        }
        rank = this.rankOf(new NameParser(FaceRegion.strings[122]));
        if (rank != 1) {
            return rank;
        }
        return 1;
    }

    @Override public String getDescription() {
        return super.getDescription();
    }

    @Override public void exportTo(final Exporter writer, final Matrix4 matrix) {
        final BranchGroup group = new BranchGroup();
        // The group is built plain and unlabeled, with no constraint, guides or text.
        final boolean built = this.buildGroup(group, null, false, false, false, false, true, true, false);
        if (!built) {
            return;
        }
        final Matrix4 transform = Artifact.exportTransform(this.getTransform(), true);
        // Write failures are logged at debug level and not passed on; the interrupted case is
        // caught first because it is a subclass of IOException.
        try {
            writer.write(group, transform);
        }
        catch (InterruptedIOException ex) {
            Log.log.debug(Log.stackTrace(ex));
        }
        catch (IOException ex2) {
            Log.log.debug(Log.stackTrace(ex2));
        }
    }

    @Override public Object evaluate(final String s) {
        return PropertyResolver.resolve(s, this);
    }

    @Override public String evaluateAsString(final String s) {
        // A null result becomes an empty string rather than "null".
        final Object value = this.evaluate(s);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    @Override public String getKind() {
        // The kind is a string attribute; the type key, names, labels and layout all branch on it.
        return (String)this.getAttribute(FaceRegion.strings[141]);
    }

    @KeyAnnotation @Override public String getTypeKey() {
        final String kind = this.getKind();
        // Hash codes pick a case and equals confirms it, so a collision falls through to the
        // superclass key.
        switch (kind.hashCode()) {
            case 2507666: {
                if (!kind.equals(FaceRegion.strings[142])) {
                    break;
                }
                return FaceRegion.strings[170];
            }
            case 93087508: {
                if (!kind.equals(FaceRegion.strings[120])) {
                    break;
                }
                return FaceRegion.strings[74];
            }
        }
        return super.getTypeKey();
    }

    @KeyAnnotation @Override public String getLocalizedTypeName() {
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case 2507666: {
                if (!kind.equals(FaceRegion.strings[142])) {
                    break;
                }
                return Messages.get(FaceRegion.strings[90], new Object[0]);
            }
            case 93087508: {
                if (!kind.equals(FaceRegion.strings[120])) {
                    break;
                }
                return Messages.get(FaceRegion.strings[73], new Object[0]);
            }
        }
        // Kinds without a case of their own get a shared message key.
        return Messages.get(FaceRegion.strings[68], new Object[0]);
    }

    @KeyAnnotation @Override public String getIconKey() {
        // The pending-data condition takes priority over the fitted state, and unfitted regions
        // get a third icon.
        if (this.info != null && this.info.containsKey(FaceRegion.strings[19]) && this.info.get(FaceRegion.strings[77]).equals("")) {
            return FaceRegion.strings[47];
        }
        if (this.shapeDefined) {
            return FaceRegion.strings[43];
        }
        return FaceRegion.strings[111];
    }

    @KeyAnnotation @Override public String getCategoryKey() {
        return super.getCategoryKey();
    }

    @Override public PropertyMap prepareScan(final String s, final PropertyMap source) {
        final PropertyMap layout = super.prepareScan(s, source);
        final ViewConfig viewConfig = (ViewConfig)layout.get(FaceRegion.strings[56]);
        // The paired kind gets a fixed two-column layout from the paired settings and returns at
        // once.
        if (this.getKind().equals(FaceRegion.strings[142])) {
            viewConfig.scaleX = ViewSettings.pairedScaleX;
            viewConfig.scaleY = ViewSettings.pairedScaleY;
            viewConfig.marginX = ViewSettings.pairedMarginX;
            viewConfig.marginY = ViewSettings.pairedMarginY;
            viewConfig.fixedScale = true;
            viewConfig.fitContent = false;
            viewConfig.columns = 2;
            viewConfig.placement = PlacementMode.STANDARD;
            viewConfig.showFrame = true;
            viewConfig.showGrid = (this.isCentered() ? ViewSettings.pairedGrid : false);
            viewConfig.primaryStyle = ViewSettings.pairedPrimaryStyle;
            viewConfig.secondaryStyle = ViewSettings.pairedSecondaryStyle;
            viewConfig.accentStyle = ViewSettings.pairedAccentStyle;
            viewConfig.preview = false;
            return layout;
        }
        viewConfig.marginX = ViewSettings.defaultMarginX;
        viewConfig.marginY = ViewSettings.defaultMarginY;
        viewConfig.scaleX = ViewSettings.defaultScaleX;
        viewConfig.scaleY = ViewSettings.defaultScaleY;
        final String s2 = (String)this.getAttribute(FaceRegion.strings[156]);
        // Regions that name a group may have their scale raised so the whole group fits.
        if (s2 != null) {
            final List<ModelObject> members = ViewSettings.groupMembers(s2);
            if (members != null) {
                boolean allAligned = true;
                final CameraFrame planeFrame = this.cameraFrame;
                final BoundingBox box = new BoundingBox(planeFrame);
                for (final ModelObject member : members) {
                    // Any member that is not a FaceRegion, or whose reference frame is not aligned
                    // with this one within tolerance, stops the enlargement; this region is not
                    // tested against itself but its corners are still included.
                    if (!(member instanceof FaceRegion)) {
                        allAligned = false;
                        break;
                    }
                    if (member != this && !((FaceRegion)member).getReferenceFrame().isAligned(planeFrame, ViewSettings.alignTolerance, 0.05)) {
                        allAligned = false;
                        break;
                    }
                    box.include(((FaceRegion)member).getCorners());
                }
                if (allAligned && box.isValid()) {
                    final double n = 2.0 * box.extentX();
                    final double n2 = 2.0 * box.extentY();
                    // Scale is twice the group extent over this region's size, never below the
                    // default: extent 0.5 and width 0.4 give 2.5 when that exceeds the default.
                    viewConfig.scaleX = Math.max(n / this.width, ViewSettings.defaultScaleX);
                    viewConfig.scaleY = Math.max(n2 / this.height, ViewSettings.defaultScaleY);
                }
            }
        }
        // Non-paired kinds use a three-column layout that fits to content and has no fixed scale.
        viewConfig.rotation = 0.0;
        viewConfig.fixedScale = false;
        viewConfig.fitContent = true;
        viewConfig.columns = 3;
        viewConfig.placement = PlacementMode.STANDARD;
        viewConfig.showGrid = (this.isCentered() ? ViewSettings.defaultGrid : false);
        viewConfig.primaryStyle = ViewSettings.defaultPrimaryStyle;
        viewConfig.secondaryStyle = ViewSettings.defaultSecondaryStyle;
        viewConfig.accentStyle = ViewSettings.defaultAccentStyle;
        viewConfig.preview = false;
        return layout;
    }

    /**
     * Turns an attribute into a flat record of ids, flags as 1 or 0, names and dates; without a
     * project lookup it logs an error and returns null.
     */
    public static PropertyMap toRecord(final Attribute attribute) {
        final PropertyMap record = new PropertyMap();
        record.put(FaceRegion.strings[93], Integer.valueOf(attribute.getId()));
        record.put((Object)FaceRegion.strings[16], (Object)attribute.getClass().getName());
        final Artifact lookup = App.lookup(attribute);
        if (lookup == null) {
            Log.log.error(new StringBuilder(FaceRegion.strings[76]).append(attribute.getName()).append(FaceRegion.strings[117]).toString());
            return null;
        }
        record.put(FaceRegion.strings[80], Integer.valueOf(lookup.getProject().getId()));
        record.put(FaceRegion.strings[40], Integer.valueOf(-1));
        record.put(FaceRegion.strings[84], Integer.valueOf((int)attribute.getGroupId()));
        record.put(FaceRegion.strings[10], Integer.valueOf(0));
        record.put((Object)FaceRegion.strings[112], (Object)attribute.getLabel());
        record.put(FaceRegion.strings[65], Integer.valueOf(attribute.getLevel()));
        record.put((Object)FaceRegion.strings[2], (Object)attribute.getOwner());
        record.put(FaceRegion.strings[166], new java.sql.Date(attribute.getCreated().getTime()));
        // Without a modified date the creation date is stored, under a different key from the one
        // used for a modified date.
        if (attribute.getModified() == null) {
            record.put(FaceRegion.strings[70], new java.sql.Date(attribute.getCreated().getTime()));
        }
        else {
            record.put(FaceRegion.strings[51], new java.sql.Date(attribute.getModified().getTime()));
        }
        record.put((Object)FaceRegion.strings[124], (Object)attribute.getName());
        record.put(FaceRegion.strings[5], Integer.valueOf(attribute.isVisible() ? 1 : 0));
        record.put(FaceRegion.strings[131], Integer.valueOf(attribute.isLocked() ? 1 : 0));
        record.put(FaceRegion.strings[58], Integer.valueOf(attribute.isSelectable() ? 1 : 0));
        record.put(FaceRegion.strings[113], Integer.valueOf(attribute.isExported() ? 1 : 0));
        record.put(FaceRegion.strings[4], Integer.valueOf(attribute.isArchived() ? 1 : 0));
        record.put((Object)FaceRegion.strings[132], (Object)attribute.getGroupName());
        record.put((Object)FaceRegion.strings[98], (Object)attribute.getSubgroupName());
        record.put(FaceRegion.strings[20], Integer.valueOf(attribute.isShared() ? 1 : 0));
        record.put((Object)FaceRegion.strings[123], (Object)attribute.getComment());
        record.put((Object)FaceRegion.strings[114], (Object)attribute.getSource());
        record.put((Object)FaceRegion.strings[69], (Object)attribute.getFormat());
        // Creation and modification are also stored as Timestamps under their own keys, using the
        // same fallback.
        record.put(FaceRegion.strings[79], new Timestamp(attribute.getCreated().getTime()));
        if (attribute.getModified() == null) {
            record.put(FaceRegion.strings[148], new Timestamp(attribute.getCreated().getTime()));
        }
        else {
            record.put(FaceRegion.strings[137], new Timestamp(attribute.getModified().getTime()));
        }
        String e = attribute.getMaterial().getName();
        // A missing material name is stored as an empty string.
        if (e == null) {
            e = "";
        }
        record.put((Object)FaceRegion.strings[7], (Object)e);
        record.put(FaceRegion.strings[46], Integer.valueOf(attribute.getTypeId()));
        return record;
    }

    /**
     * Same corner matching as fitPlane, but in the frame from getFitFrame; it returns false when
     * corners is not four points or there is no fit frame, and true after rebuilding.
     */
    @Override public boolean initializeVertices() {
        if (this.corners.size() != 4) {
            return false;
        }
        final CameraFrame planeFrame = this.getFitFrame();
        if (planeFrame == null) {
            return false;
        }
        final double nominalWidth = this.getNominalWidth();
        final double nominalHeight = this.getNominalHeight();
        final List<CustomScale> candidates = planeFrame.cornerPoints(0.0, 0.0, 0.0, this.getNominalWidth(), this.getNominalHeight());
        int n;
        // Squares try four cyclic shifts and non-squares only the half turn, exactly as in
        // fitPlane.
        if (nominalWidth == nominalHeight) {
            final double[] errors = new double[4];
            for (int i = 0; i < 4; ++i) {
                errors[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    final double distance = Geometry2.distance(candidates.get((j + i) % 4), this.corners.get(j));
                    errors[i] += distance * distance;
                }
                errors[i] /= 4.0;
            }
            double best = errors[0];
            n = 0;
            for (int i = 1; i < 4; ++i) {
                if (errors[i] < best) {
                    n = i;
                    best = errors[i];
                }
            }
        }
        else {
            final double[] errors = new double[2];
            for (int i = 0; i < 2; ++i) {
                errors[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    final double distance = Geometry2.distance(candidates.get((j + 2 * i) % 4), this.corners.get(j));
                    errors[i] += distance * distance;
                }
                errors[i] /= 4.0;
            }
            n = 0;
            if (errors[1] < errors[0]) {
                n = 2;
            }
        }
        this.points = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            this.points.add(candidates.get((i + n) % 4));
        }
        this.mode = 1;
        // shapeDefined is set before the rebuild here, unlike fitPlane, where it is set
        // afterwards.
        this.shapeDefined = true;
        this.rebuildGeometry();
        this.revision = this.fittedRevision;
        this.markDirty(true);
        return true;
    }

    /**
     * No points means no vertex can be picked, which is signalled by -1.
     */
    @Override public int pickVertex(final int n, final int n2, final Constraint constraint, final ClipRegion point, final double tolerance) {
        if (CollectionUtil.isEmpty(this.points)) {
            return -1;
        }
        return Picking.pickVertex(n, n2, this.toPoints(this.points), null, true, constraint, tolerance);
    }

    /**
     * Same empty-points rule for edges.
     */
    @Override public int pickEdge(final int n, final int n2, final Constraint constraint, final ClipRegion point, final double tolerance) {
        if (CollectionUtil.isEmpty(this.points)) {
            return -1;
        }
        return Picking.pickEdge(n, n2, this.toPoints(this.points), null, constraint, tolerance);
    }

    @Override public boolean allowsResize() {
        return false;
    }

    @Override public void dispose() {
        // The shared transform context is reset before the superclass releases its resources.
        TransformContext.current().reset();
        super.dispose();
    }

    @Override public PropertyMap toMap() {
        final PropertyMap info = super.toMap();
        // Without points the superclass map is returned with no point list added.
        if (this.points == null) {
            return info;
        }
        final List<CustomScale> list = new ArrayList<CustomScale>();
        for (int i = 0; i < this.points.size(); ++i) {
            // Each point is copied, so later edits to points do not change the map.
            final CustomScale sample = new CustomScale(this.getPoint(i));
            list.add(sample);
        }
        info.put(FaceRegion.strings[153], list);
        return info;
    }

    @Override public float getMarkerSize() {
        return this.markerSize;
    }

    @Override public boolean supportsHandle(final TransformMode transformMode, final int n) {
        return true;
    }

    @Override public CustomScale[] getEdgePoints(final int n, final boolean b) {
        return null;
    }

    @Override public ArrayList<CustomScale> getEdgePointList(final int n, final boolean b) {
        return null;
    }

    /**
     * Transforms a saved snapshot of the points rather than the current ones, so repeated calls
     * with the same snapshot do not add up.
     */
    @Override public void applyTransform(final TransformRequest method, final Matrix4 matrix4) {
        if (matrix4 == null || method == null) {
            return;
        }
        final List<CustomScale> list = (List<CustomScale>)method.get(FaceRegion.strings[106]);
        if (list == null) {
            return;
        }
        // The snapshot must hold at least as many entries as points; each transformed copy is
        // written into the existing point object in place.
        for (int i = 0; i < this.points.size(); ++i) {
            final CustomScale sample = list.get(i);
            final CustomScale e = new CustomScale(sample);
            matrix4.transform(e);
            this.points.get(i).set(e);
        }
        // Reset and rebuild refresh the frame and derived lists for the moved points.
        this.reset();
        this.rebuildGeometry();
        this.clearCache();
    }

    @Override public boolean hasFrame() {
        return this.cameraFrame != null;
    }

    @Override public CameraFrame getReferenceFrame() {
        return this.cameraFrame;
    }

    @Override public void writeState(@NotNull final WriteOptions options) {
        // mode and then autoOrient follow the superclass data, and read expects exactly this
        // order; write errors are logged and not rethrown.
        super.writeState(options);
        try {
            options.getOutput().writeInt(this.mode);
            options.getOutput().writeBoolean(this.autoOrient);
        }
        catch (Exception ex) {
            Log.log.error(Log.stackTrace(ex));
        }
    }

    @Override public boolean read(final DataInputStream dataInputStream, final String extraInfo, final String s) {
        // Reads the superclass part, then mode and autoOrient, then runs the same setup, rebuild
        // and pending-point sequence as parseLines; any failure is logged at debug level and gives
        // false.
        super.read(dataInputStream, extraInfo, s);
        final String version = (extraInfo != null) ? extraInfo : FaceRegion.strings[14];
        version.trim().toLowerCase();
        try {
            this.mode = dataInputStream.readInt();
            this.autoOrient = dataInputStream.readBoolean();
            this.setup(null);
            this.rebuildGeometry();
            this.loadPendingPoints();
            return true;
        }
        catch (Exception ex2) {
            Log.log.debug(Log.stackTrace(ex2));
            return false;
        }
    }

    /**
     * Returns the point's z coordinate in the local frame, its signed offset from the region's
     * plane, or infinity when there is no frame.
     */
    @Override public double distanceFrom(final ClipRegion point, final int n) {
        if (this.frame == null) {
            return Double.POSITIVE_INFINITY;
        }
        return this.frame.localZ(point.x, point.y, point.z);
    }

    @Override public Map<SettingsKey, String> getDimensionLabels() {
        // Adds display labels for the centre, the three axis directions and the three sizes to the
        // superclass map.
        final Map<SettingsKey, String> handleNames = super.getDimensionLabels();
        handleNames.put(CenterHandle.CENTER_X, FaceRegion.strings[24]);
        handleNames.put(CenterHandle.CENTER_Y, FaceRegion.strings[82]);
        handleNames.put(CenterHandle.CENTER_Z, FaceRegion.strings[50]);
        handleNames.put(HandleKind.DIR_X_X, FaceRegion.strings[61]);
        handleNames.put(HandleKind.DIR_X_Y, FaceRegion.strings[151]);
        handleNames.put(HandleKind.DIR_X_Z, FaceRegion.strings[37]);
        handleNames.put(HandleKind.DIR_Y_X, FaceRegion.strings[34]);
        handleNames.put(HandleKind.DIR_Y_Y, FaceRegion.strings[71]);
        handleNames.put(HandleKind.DIR_Y_Z, FaceRegion.strings[101]);
        handleNames.put(HandleKind.DIR_Z_X, FaceRegion.strings[86]);
        handleNames.put(HandleKind.DIR_Z_Y, FaceRegion.strings[107]);
        handleNames.put(HandleKind.DIR_Z_Z, FaceRegion.strings[143]);
        handleNames.put(HandleKind.WIDTH, FaceRegion.strings[139]);
        handleNames.put(HandleKind.DEPTH, FaceRegion.strings[62]);
        handleNames.put(HandleKind.HEIGHT, FaceRegion.strings[41]);
        return handleNames;
    }

    @Override public Map<SettingsKey, String> getDimensionValues() {
        final Map<SettingsKey, String> handlePositions = super.getDimensionValues();
        // Values come from the local frame: the origin and axes pass through the object's
        // transform, then centre, direction components and sizes are formatted into the map.
        final CameraFrame frame = this.getFrame(1);
        if (frame != null) {
            final CustomScale origin = frame.getPosition();
            final ClipRegion center = this.getTransform().applyToPoint(origin, true);
            final Normal3 axisX = frame.xAxis();
            final Normal3 axisY = frame.yAxis();
            final Normal3 axisZ = frame.zAxis();
            final Vector3 directionX = this.getTransform().applyToVector(axisX, true);
            final Vector3 directionY = this.getTransform().applyToVector(axisY, true);
            final Vector3 directionZ = this.getTransform().applyToVector(axisZ, true);
            ReportWriter.formatInto(CenterHandle.CENTER_X, center.x, handlePositions);
            ReportWriter.formatInto(CenterHandle.CENTER_Y, center.y, handlePositions);
            ReportWriter.formatInto(CenterHandle.CENTER_Z, center.z, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_X_X, directionX.x, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_X_Y, directionX.y, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_X_Z, directionX.z, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Y_X, directionY.x, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Y_Y, directionY.y, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Y_Z, directionY.z, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Z_X, directionZ.x, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Z_Y, directionZ.y, handlePositions);
            ReportWriter.formatInto(HandleKind.DIR_Z_Z, directionZ.z, handlePositions);
            ReportWriter.formatInto(HandleKind.WIDTH, this.width, handlePositions);
            ReportWriter.formatInto(HandleKind.HEIGHT, this.height, handlePositions);
            ReportWriter.formatInto(HandleKind.DEPTH, this.depth, handlePositions);
        }
        return handlePositions;
    }

    /**
     * Refines the points from a stored image for two kinds only, and needs a valid shape, a local
     * frame, image info at index 1 and an image file that can be read.
     */
    @Override public boolean fitFromImage() {
        final String baseKind = this.getKind();
        if (!FaceRegion.strings[120].equals(baseKind) && !FaceRegion.strings[142].equals(baseKind)) {
            return false;
        }
        if (!this.isValidShape()) {
            return false;
        }
        if (this.frame == null) {
            return false;
        }
        final int n = 1;
        final ImageInfo imageData = this.getImageInfo(n);
        if (imageData == null) {
            return false;
        }
        final CameraFrame imageFrame = this.getImageFrame(n);
        BufferedImage read = null;
        final String path = imageData.path;
        if (path != null) {
            try {
                read = ImageIO.read(new File(path));
            }
            catch (IOException ex) {
                // A read error is logged and leaves read null, so the method returns false.
                Log.log.error(new StringBuilder(FaceRegion.strings[102]).append(path).toString());
            }
        }
        if (read == null) {
            return false;
        }
        final int width = read.getWidth();
        // The scale is image info width over pixel width; 2.0 over 1000 pixels gives 0.002 per
        // pixel.
        final boolean fitted = fitImage(read, imageData.width / width, imageFrame, this.frame, this.points, this.width, this.height, baseKind);
        if (!fitted) {
            return false;
        }
        if (this.pendingPoints != null && this.info != null) {
            // Pending points are realigned only for orientation 1 and only when both pending
            // points and the info map exist.
            if (this.getOrientation() == 1) {
                final ClipRegion origin = this.frame.getOrigin();
                final Vector3 k = this.frame.normalVector();
                final Vector3 k2 = imageFrame.normalVector();
                final List<CustomScale> list = new ArrayList<CustomScale>();
                for (final ClipRegion pending : this.pendingPoints) {
                    list.add(new CustomScale(pending));
                }
                ViewConfig.alignPoints(k, origin, k2, list, this.lengthA, this.lengthB);
                this.pendingPoints.clear();
                for (final CustomScale sample2 : list) {
                    this.pendingPoints.add(new ClipRegion(sample2));
                }
                // Coordinates are rounded to three decimals, so 1.23456 becomes 1.235.
                final double n2 = 1000.0;
                String s = "";
                for (final ClipRegion pending : this.pendingPoints) {
                    final double n3 = Math.round(pending.x * n2) / n2;
                    final double n4 = Math.round(pending.y * n2) / n2;
                    final double n5 = Math.round(pending.z * n2) / n2;
                    // Written as (-x, z, y), the inverse of the parse mapping: the point (-1, 3,
                    // 2) becomes "1 2 3".
                    final String string = new StringBuilder(String.valueOf(-n3)).append(" ").append(n5).append(" ").append(n4).toString();
                    if (s.equals("")) {
                        s = string;
                    }
                    else {
                        s = new StringBuilder(String.valueOf(s)).append(" ").append(string).toString();
                    }
                }
                this.info.put((Object)FaceRegion.strings[95], (Object)s);
                // Reloading recomputes lengthA, lengthB and pendingFrame from the stored text.
                this.loadPendingPoints();
            }
        }
        this.reset();
        this.rebuildGeometry();
        return true;
    }

    /**
     * Builds the outer and inner half-size limits for the image fit and hands the work to
     * ViewConfig; any missing frame, list or image gives false.
     */
    private static boolean fitImage(final BufferedImage image, final double n, final CameraFrame imageFrame, final CameraFrame regionFrame, final List<CustomScale> list, final double n2, final double n3, final String s) {
        if (regionFrame == null || imageFrame == null || list == null || image == null) {
            return false;
        }
        Point2 outer = null;
        Point2 inner = null;
        if (FaceRegion.strings[142].equals(s)) {
            // The paired kind grows the half sizes by padding, and the outer one by the border as
            // well, so the fit searches outside the region.
            outer = new Point2(0.5 * n2 + ViewSettings.padding + ViewSettings.borderWidth, 0.5 * n3 + ViewSettings.padding + ViewSettings.borderWidth);
            inner = new Point2(0.5 * n2 + ViewSettings.padding, 0.5 * n3 + ViewSettings.padding);
        }
        else {
            // Other kinds shrink the half sizes by the inset and are rejected when either size is
            // below twice the inset; width 0.1 with inset 0.06 fails.
            if (n2 < 2.0 * ViewSettings.inset) {
                return false;
            }
            if (n3 < 2.0 * ViewSettings.inset) {
                return false;
            }
            outer = new Point2(0.5 * n2 - ViewSettings.inset, 0.5 * n3 - ViewSettings.inset);
        }
        if (outer == null) {
            return false;
        }
        return ViewConfig.fitImage(image, n, imageFrame, ViewSettings.imageResolution, regionFrame, list, n2, n3, outer, inner);
    }

    @Override @Deprecated public String getBaseKind() {
        String s = this.getKind();
        // A paired-kind region with a parent reports a different base kind.
        if (FaceRegion.strings[142].equals(s) && ViewSettings.findParent(this) != null) {
            s = FaceRegion.strings[12];
        }
        return s;
    }

    @Override public String getSizeLabel() {
        final String baseKind = this.getBaseKind();
        switch (baseKind.hashCode()) {
            case 93087508: {
                if (!baseKind.equals(FaceRegion.strings[120])) {
                    break;
                }
                String s;
                // Sizes are shown in thousandths and truncated to int: a square of 0.25 gives
                // "250", and a 0.3 × 0.2 rectangle puts 200 after a prefix.
                if (this.width == this.height) {
                    final int n = (int)Math.max(this.width * 1000.0, this.height * 1000.0);
                    s = new StringBuilder("").append(String.valueOf(n)).toString();
                }
                else {
                    final int n2 = (int)Math.min(this.width * 1000.0, this.height * 1000.0);
                    s = new StringBuilder(FaceRegion.strings[121]).append(String.valueOf(n2)).toString();
                }
                return s;
            }
            case 933019634: {
                if (!baseKind.equals(FaceRegion.strings[25])) {
                    break;
                }
                return FaceRegion.strings[119];
            }
            case 2507666: {
                if (!baseKind.equals(FaceRegion.strings[142])) {
                    break;
                }
                return FaceRegion.strings[100];
            }
        }
        return "";
    }

    @Override public String getOrientationLabel() {
        final Vector3 normal = this.getNormal();
        if (normal == null) {
            return "";
        }
        // A normal within 0.9999 of straight up or straight down gets its own label; all other
        // normals share a third.
        if (normal.y > 0.9999) {
            return FaceRegion.strings[33];
        }
        if (normal.y < -0.9999) {
            return FaceRegion.strings[134];
        }
        return FaceRegion.strings[103];
    }

    @Override public Stream<SettingsKey> getPropertyKeys() {
        // All HandleKind values are added as property keys, though get and set below refuse them.
        return Stream.concat(super.getPropertyKeys(), Stream.of(HandleKind.values()));
    }

    @Override public Object getAttribute(final SettingsKey key) {
        // Keys that are HandleKinds are logged as errors and give null; all other keys go to the
        // superclass.
        final HandleKind kind = key.as(HandleKind.class);
        if (kind == null) {
            return super.getAttribute(key);
        }
        Log.log.error(new StringBuilder(FaceRegion.strings[60]).append(this.getClass().getSimpleName()).append(FaceRegion.strings[49]).append(key).append("").toString());
        return null;
    }

    @Override public boolean setAttribute(final SettingsKey key, final Object o, final boolean b) {
        // Same split for writes: HandleKinds are logged and refused with false.
        final HandleKind kind = key.as(HandleKind.class);
        if (kind == null) {
            return super.setAttribute(key, o, b);
        }
        Log.log.error(new StringBuilder(FaceRegion.strings[105]).append(this.getClass().getSimpleName()).append(FaceRegion.strings[146]).append(key).append("").toString());
        return false;
    }

    @Override public List<Pair<String, String>> getProperties(final String s) {
        // Builds ordered name/value rows: sample count, two formatted labels, vertex and edge
        // labels, a size string, then rows for the specific kind.
        final List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(FaceRegion.strings[149], this.getSampleCountLabel()));
        final List<String> list2 = new ArrayList<String>();
        list2.add(FaceRegion.strings[108]);
        list2.add(FaceRegion.strings[115]);
        for (final String s2 : list2) {
            final String propertyValue = this.formatLabel(s2);
            // A missing formatted label is shown as an empty string.
            list.add(new Pair<String, String>(s2, (propertyValue != null) ? propertyValue : ""));
        }
        list.add(new Pair<String, String>(FaceRegion.strings[94], this.getSampleVertexLabel()));
        list.add(new Pair<String, String>(FaceRegion.strings[6], this.getSampleEdgeLabel()));
        String s3 = "";
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case 2507666: {
                if (!kind.equals(FaceRegion.strings[142])) {
                    break;
                }
                // Dimensions are in thousandths and truncated to int, so 0.1234 becomes 123.
                s3 = new StringBuilder(String.valueOf((int)(1000.0 * this.width))).append("").append((int)(1000.0 * this.height)).append("").append((int)(1000.0 * this.depth)).toString();
                break;
            }
            case 93087508: {
                if (!kind.equals(FaceRegion.strings[125])) {
                    break;
                }
                s3 = new StringBuilder(String.valueOf((int)(1000.0 * this.width))).append("").append((int)(1000.0 * this.height)).toString();
                break;
            }
        }
        list.add(new Pair<String, String>(FaceRegion.strings[88], s3));
        list.add(new Pair<String, String>(FaceRegion.strings[150], this.formatLabel(FaceRegion.strings[89])));
        final String currentKind = this.getKind();
        switch (currentKind.hashCode()) {
            case 2507666: {
                if (!currentKind.equals(FaceRegion.strings[142])) {
                    break;
                }
                list.add(new Pair<String, String>(FaceRegion.strings[160], this.formatLabel(FaceRegion.strings[129])));
                list.add(new Pair<String, String>(FaceRegion.strings[52], this.formatLabel(FaceRegion.strings[8])));
                list.add(new Pair<String, String>(FaceRegion.strings[152], this.formatLabel(FaceRegion.strings[83])));
                list.add(new Pair<String, String>(FaceRegion.strings[29], this.formatLabel(FaceRegion.strings[92])));
                list.add(new Pair<String, String>(FaceRegion.strings[161], this.formatLabel(FaceRegion.strings[32])));
                list.add(new Pair<String, String>(FaceRegion.strings[28], this.formatLabel(FaceRegion.strings[18])));
                list.add(new Pair<String, String>(FaceRegion.strings[3], this.formatLabel(FaceRegion.strings[97])));
                list.add(new Pair<String, String>(FaceRegion.strings[75], this.formatLabel(FaceRegion.strings[26])));
                list.add(new Pair<String, String>(FaceRegion.strings[110], this.formatLabel(FaceRegion.strings[163])));
                list.add(new Pair<String, String>(FaceRegion.strings[36], this.formatLabel(FaceRegion.strings[171])));
                list.add(new Pair<String, String>(FaceRegion.strings[104], this.formatLabel(FaceRegion.strings[128])));
                list.add(new Pair<String, String>(FaceRegion.strings[130], this.formatLabel(FaceRegion.strings[39])));
                list.add(new Pair<String, String>(FaceRegion.strings[167], this.formatLabel(FaceRegion.strings[27])));
                list.add(new Pair<String, String>(FaceRegion.strings[169], this.formatLabel(FaceRegion.strings[22])));
                break;
            }
            case 93087508: {
                if (!currentKind.equals(FaceRegion.strings[120])) {
                    break;
                }
                list.add(new Pair<String, String>(FaceRegion.strings[78], this.formatLabel(FaceRegion.strings[45])));
                list.add(new Pair<String, String>(FaceRegion.strings[87], this.formatLabel(FaceRegion.strings[63])));
                list.add(new Pair<String, String>(FaceRegion.strings[154], this.formatLabel(FaceRegion.strings[145])));
                list.add(new Pair<String, String>(FaceRegion.strings[116], this.formatLabel(FaceRegion.strings[159])));
                list.add(new Pair<String, String>(FaceRegion.strings[31], this.formatLabel(FaceRegion.strings[23])));
                list.add(new Pair<String, String>(FaceRegion.strings[126], this.formatLabel(FaceRegion.strings[35])));
                list.add(new Pair<String, String>(FaceRegion.strings[127], this.formatLabel(FaceRegion.strings[140])));
                list.add(new Pair<String, String>(FaceRegion.strings[109], this.formatLabel(FaceRegion.strings[38])));
                list.add(new Pair<String, String>(FaceRegion.strings[1], this.formatLabel(FaceRegion.strings[67])));
                break;
            }
        }
        return list;
    }
}
