package unnamed;

import annotations.KeyAnnotation;
import annotations.NotNull;

import geometry.Category;
import geometry.CustomScale;
import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2;
import geometry.ClipRegion;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

@SuppressWarnings(value = {"unchecked", "rawtypes"})
public class ExtrudedPolygon extends LineInput {
   public static final int TYPE_ID = 3419;
   public static final int FLAG_ONE = 1;
   public static final int FLAG_TWO = 2;
   private float height = 0.0f;
   private List<CustomScale> bottomOutline;
   private List<CustomScale> topOutline;
   private List<ClipRegion> bottomPoints;
   private List<ClipRegion> topPoints;
   private List<List<CustomScale>> sideFaceOutlines;
   private List<List<ClipRegion>> sideFacePoints;
   private List<CameraFrame> sideFrames;
   private static final String[] stringTable;

    // Builds the string table from the encoded data, block by block.
    static {
        String[] decoded = new String[151];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int pos = -1;
        int key = 64;
        boolean lastBlock = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 79;
            lastBlock = true;
        }
        stringTable = decoded;
    }

   @Override
   public boolean canEditEdges() {
      return false;
   }

   @Override
   public boolean canEditFaces() {
      return false;
   }

   @Override
   public boolean canEditVertices() {
      return false;
   }

   @Override
   public boolean canEditNormals() {
      return false;
   }

   @Override
   public boolean isSolid() {
      return true;
   }

   public float getScaledHeight(boolean includeBase) {
      return this.height * (includeBase ? 1.0f : getScale());
   }

   @Override
   public void updateGeometry() {
      clearCaches();
      rebuild();
      setModified(true);
   }

    public ExtrudedPolygon() {
        initFlags();
    }

    public ExtrudedPolygon(DialogRegistry dReg, Context revision) {
        super(dReg, revision);
        initFlags();
    }

    private void initFlags() {
        this.closed = true;
        this.valid = true;
        this.pickable = true;
        this.visibleInTree = true;
        this.pendingRebuild = false;
    }

    public void setOutline(List<CustomScale> outline, double height) {
        setOutlineFull(outline, (List<Shape2>)null, height, true);
    }

    public void setOutlineChecked(List<CustomScale> outline, double height, boolean checkClosed) {
        setOutlineFull(outline, (List<Shape2>)null, height, checkClosed);
    }

    public void setOutlinePair(List<CustomScale> outline, List<Shape2> holes, double height) {
        setOutlineFull(outline, holes, height, true);
    }

    public void setOutlineFull(List<CustomScale> outline, List<Shape2> holes, double height, boolean checkClosed) {
        if (Lists.isEmpty(outline))
            return;
        if (height < 0.0)
            outline = Seeds.offset(outline, 0);
        super.setPolygon(outline, holes);
        if (Outlines.isClosed(outline, FeatureFlags.axisTolerance) && checkClosed) {
            this.outlineClosed = true;
        }
        this.height = (float)Math.max(Math.abs(height), FeatureFlags.axisTolerance) / getScale();
    }

    public void setSize(double sizeX, double sizeZ, double height) {
        super.setWidthHeight(Math.max(Math.abs(sizeX), FeatureFlags.axisTolerance) / getScale(),
                   Math.max(Math.abs(sizeZ), FeatureFlags.axisTolerance) / getScale());
        this.height = (float)Math.max(Math.abs(height), FeatureFlags.axisTolerance) / getScale();
    }

    public static ExtrudedPolygon createFromOutline(List<CustomScale> entries, double offset, Context revision) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (!Lists.isEmpty(entries) && entries.size() >= 3) {
            Vector3 centre = Seeds.normalOf(entries);
            if (centre == null)
                return null;
            List<CustomScale> scaled = new ArrayList<>();
            Iterator<CustomScale> iterator = entries.iterator();
            for (boolean first = !mainFlow; first || iterator.hasNext(); first = false) {
                ClipRegion shrunk = Geometry2.offset(iterator.next(), centre, -offset);
                scaled.add(new CustomScale(shrunk));
            }
            ExtrudedPolygon poly = new ExtrudedPolygon(null, revision);
            poly.setOutline(scaled, 2.0 * offset);
            poly.updateGeometry();
            return poly;
        }
        return null;
    }

    @Override
    @Deprecated
    public boolean applySpec(String props) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (props != null && !"".equals(props)) {
            PropertyMap properties = ConfigParser.parse(props);
            boolean ok = true;
            if (properties != null) {
                Set entries = properties.entries();
                float sizeX = Float.NEGATIVE_INFINITY;
                float sizeZ = Float.NEGATIVE_INFINITY;
                float height = Float.NEGATIVE_INFINITY;
                Iterator iterator = entries.iterator();
                for (boolean first = !mainFlow; first || iterator.hasNext(); first = false) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    String lowerKey = key.toLowerCase();
                    int field = 0;
                    switch (lowerKey.hashCode()) {
                        case 3465:
                            if (lowerKey.equals(ExtrudedPolygon.stringTable[45]))
                                field = 1;
                            break;
                        case 3466:
                            if (lowerKey.equals(ExtrudedPolygon.stringTable[112]))
                                field = 2;
                            break;
                        case -1221029593:
                            if (lowerKey.equals(ExtrudedPolygon.stringTable[67]))
                                field = 3;
                            break;
                    }
                    switch (field) {
                        case 1:
                            sizeX = Float.parseFloat(value);
                            if (mainFlow)
                                continue;
                        case 2:
                            sizeZ = Float.parseFloat(value);
                            if (mainFlow)
                                continue;
                        case 3:
                            height = Float.parseFloat(value);
                            if (mainFlow)
                                continue;
                        default:
                            ok = false;
                    }
                }
                if (sizeX != Float.NEGATIVE_INFINITY && sizeZ != Float.NEGATIVE_INFINITY && height != Float.NEGATIVE_INFINITY)
                    setSize(sizeX, sizeZ, height);
            }
            return ok;
        }
        return true;
    }

    private List<CustomScale> getSideQuad(int vertexIndex, boolean localOnly) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        List<CustomScale> lower = this.bottomOutline;
        List<CustomScale> upper = this.topOutline;
        if (lower != null && vertexIndex < lower.size()) {
            if (upper != null && vertexIndex < upper.size()) {
                int count = lower.size();
                List<Integer> orderRemap = new ArrayList<>();
                for (int r = 0; r < count || r == 0 && altFlow; r++)
                    orderRemap.add(count - 1 - r);
                int idx = vertexIndex;
                List<CustomScale> quad = new ArrayList<>();
                quad.add(upper.get(orderRemap.get(idx)));
                quad.add(lower.get(orderRemap.get(idx)));
                quad.add(lower.get(orderRemap.get((idx + 1) % count)));
                quad.add(upper.get(orderRemap.get((idx + 1) % count)));
                Category local = getLocalTransform();
                if (!localOnly) {
                    Iterator<CustomScale> iterator = quad.iterator();
                    for (boolean first = altFlow; first || iterator.hasNext(); first = false)
                        local.transform(iterator.next());
                }
                return quad;
            }
            return null;
        }
        return null;
    }

    private double getSideArea(int sideIndex, boolean local) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (this.region == null)
            return 0.0;
        int count = this.bottomOutline.size();
        List<Integer> perm = new ArrayList<>();
        for (int p = 0; p < count || p == 0 && !mainFlow; p++)
            perm.add(count - 1 - p);
        List<CustomScale> quad = this.sideFaceOutlines.get(perm.get(sideIndex));
        return Geometry2.distance(quad.get(1), quad.get(2)) * (local ? 1.0f : getScale());
    }

    private CameraFrame getSideFrame(int sideIndex) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (this.sideFrames == null)
            return null;
        int count = this.bottomOutline.size();
        List<Integer> map = new ArrayList<>();
        for (int q = 0; q < count || q == 0 && !mainFlow; q++)
            map.add(count - 1 - q);
        return this.sideFrames.get(map.get(sideIndex));
    }

    private List<Integer> getSideIndices(int sideIndex) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (this.bottomOutline == null)
            return null;
        int count = this.bottomOutline.size();
        List<Integer> orderRemap = new ArrayList<>();
        for (int e = 0; e < count || e == 0 && !mainFlow; e++)
            orderRemap.add(count - 1 - e);
        int idx = sideIndex;
        List<Integer> result = new ArrayList<>();
        result.add(count + orderRemap.get(idx));
        result.add(orderRemap.get(idx));
        result.add(orderRemap.get((idx + 1) % count));
        result.add(count + orderRemap.get((idx + 1) % count));
        return result;
    }

    @Override
    public AccessMode getAccessMode(SettingsKey key, Object settings) {
        ExtrusionProperty pKey = key.as(ExtrusionProperty.class);
        if (pKey != null) {
            switch (pKey) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return AccessMode.READ_ONLY;
                default:
                    return isLocked() ? AccessMode.READ_ONLY : AccessMode.READ_WRITE;
            }
        }
        return super.getAccessMode(key, settings);
    }

    @Override
    public Stream<SettingsKey> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(ExtrusionProperty.values()));
    }

    @Override
    public Object getAttribute(SettingsKey key) {
        ExtrusionProperty isKey = key.as(ExtrusionProperty.class);
        if (isKey == null)
            return super.getAttribute(key);
        switch (isKey) {
            case HEIGHT:
                return new Measure<>(LengthUnit.METRE, this.height);
            case AREA:
                return new Measure<>(AreaUnit.METRE2, getArea());
            case AREAUV:
                return new Measure<>(AreaUnit.METRE2, getBaseArea());
            case VOLUME:
                return new Measure<>(VolumeUnit.METRE3, getVolume());
            default:
                Log.log.error(ExtrudedPolygon.stringTable[136] + getClass().getSimpleName() + ExtrudedPolygon.stringTable[41] + key + "");
                return null;
        }
    }

    @Override
    public boolean setAttribute(SettingsKey key, Object value, boolean dispose) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        ExtrusionProperty isKey = key.as(ExtrusionProperty.class);
        if (isKey == null)
            return super.setAttribute(key, value, dispose);
        Object original = getAttribute(key);
        switch (isKey) {
            case HEIGHT:
                if (value instanceof Measure) {
                    Measure len = (Measure)value;
                    if (len.hasQuantity(UnitKind.LENGTH)) {
                        setHeight(len.valueIn(LengthUnit.METRE).doubleValue(), dispose);
                        if (!altFlow) {
                            firePropertyChange(key, original, true, dispose, dispose);
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            case AREA:
            case AREAUV:
            case VOLUME:
                return false;
            default:
                Log.log.error(ExtrudedPolygon.stringTable[75] + getClass().getSimpleName() + ExtrudedPolygon.stringTable[83] + key + "");
                return false;
        }
    }

    @Override
    public void rebuild() {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        super.invalidate(false);
        if (this.height <= 0.0f)
            this.height = (float)Math.max(Math.abs(this.height), FeatureFlags.axisTolerance / getScale());
        this.bottomOutline = this.editor.readPoints(ExtrudedPolygon.stringTable[53], (Category)null);
        if (this.bottomOutline != null && this.bottomOutline.size() >= 3) {
            Category pose = getPose();
            if (pose == null)
                return;
            this.topOutline = new ArrayList<>();
            CustomScale strideVertex = new CustomScale();
            Iterator<CustomScale> iterator = this.bottomOutline.iterator();
            for (boolean first = !mainFlow; first || iterator.hasNext(); first = false) {
                CustomScale pt = iterator.next();
                this.sourceBounds.include(pt);
                strideVertex.set(pt);
                pose.transform(strideVertex);
                this.pickBounds.include(strideVertex);
                CustomScale top = (this.basePlane != null) ? Geometry2.pointAlong(pt, this.basePlane.normal(), this.height) : new CustomScale(pt);
                this.topOutline.add(top);
                this.sourceBounds.include(top);
                strideVertex.set(top);
                pose.transform(strideVertex);
                this.pickBounds.include(strideVertex);
            }
            Category[] frames = buildTransforms(pose, this.sourceBounds);
            if (frames != null) {
                this.baseTransform = frames[0];
                this.transform = frames[1];
                this.inverseTransform = frames[2];
            }
            Matrix4 mat = matrixCopy();
            this.bottomPoints = transformAll(this.bottomOutline, mat);
            this.topPoints = transformAll(this.topOutline, mat);
            int count = this.bottomOutline.size();
            this.sideFaceOutlines = new ArrayList<>(count);
            this.sideFacePoints = new ArrayList<>(count);
            this.sideFrames = new ArrayList<>(count);
            int mark = this.bottomOutline.size();
            List<Integer> map = new ArrayList<>();
            for (int rx = 0; rx < mark || rx == 0 && !mainFlow; rx++)
                map.add(mark - 1 - rx);
            for (int ri = 0; ri < count || ri == 0 && !mainFlow; ri++) {
                List<CustomScale> quad = getSideQuad(ri, true);
                this.sideFaceOutlines.add(quad);
                List<ClipRegion> pts = new ArrayList<>();
                Iterator<CustomScale> quadIterator = quad.iterator();
                for (boolean first = !mainFlow; first || quadIterator.hasNext(); first = false) {
                    ClipRegion p = new ClipRegion(quadIterator.next());
                    if (mat != null)
                        mat.transform(p);
                    pts.add(p);
                }
                this.sideFacePoints.add(pts);
                double length = Geometry2.distance(quad.get(1), quad.get(0));
                Normal3 faceNormal = Geometry2.getDirection(quad.get(1), quad.get(2));
                if (faceNormal == null || this.basePlane == null) {
                    this.sideFrames.add(null);
                    if (mainFlow)
                        continue;
                }
                Normal3 oldUp = this.basePlane.normal();
                CameraFrame frame = new CameraFrame();
                frame.setOrigin((Tuple3f) Geometry2.center(quad.get(0), quad.get(2)));
                frame.orient(faceNormal, oldUp, false, false);
                this.sideFrames.add(frame);
            }
            refreshState();
        }
    }

    @Override
    public BranchGroup buildBranchGroup(Constraint con) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        if (con == null)
            return null;
        refreshScene(false);
        AppSession vp = AppSession.current();
        TransformMode mode = vp.transformMode;
        boolean highlighted = isHovered();
        boolean locked = isSelectedState();
        PickInfo activeTarget = null;
        if (highlighted && (vp == null || vp.isBusy() || mode == TransformMode.DEFAULT))
            activeTarget = currentPick();
        BranchGroup group = new BranchGroup();
        ExtrudedPolygon branchRef = this;
        List<CustomScale> lower = this.bottomOutline;
        List<CustomScale> upper = this.topOutline;
        int slices = lower.size();
        String idTag = getLabel(con.getViewName());
        for (int k = 0; k < slices; k++) {
            CustomScale a1 = lower.get(k);
            CustomScale a0 = upper.get(k);
            String s = (activeTarget != null && activeTarget.target == PickTarget.EDGE && activeTarget.index != -1 && k == activeTarget.index) ? ExtrudedPolygon.stringTable[147] : "";
            Shape3D perimeter = ConfigParser.buildLine(a1.x, a1.y, a1.z, a0.x, a0.y, a0.z, getColor(), s, isPickable(), 0.0f, true, con, highlighted, locked, idTag);
            if (perimeter != null)
                group.addChild(perimeter);
            a1 = lower.get(k);
            a0 = lower.get((k + 1) % slices);
            String s0 = (activeTarget != null && activeTarget.target == PickTarget.EDGE && activeTarget.index != -1 && k + slices == activeTarget.index) ? ExtrudedPolygon.stringTable[56] : "";
            Shape3D cap0 = ConfigParser.buildLine(a1.x, a1.y, a1.z, a0.x, a0.y, a0.z, getColor(), s0, isPickable(), 0.0f, true, con, highlighted, locked, idTag);
            if (cap0 != null)
                group.addChild(cap0);
            a1 = upper.get(k);
            a0 = upper.get((k + 1) % slices);
            String s1 = (activeTarget != null && activeTarget.target == PickTarget.EDGE && activeTarget.index != -1 && k + 2 * slices == activeTarget.index) ? ExtrudedPolygon.stringTable[56] : "";
            Shape3D cap1 = ConfigParser.buildLine(a1.x, a1.y, a1.z, a0.x, a0.y, a0.z, getColor(), s1, isPickable(), 0.0f, true, con, highlighted, locked, idTag);
            if (cap1 != null)
                group.addChild(cap1);
        }
        String appearanceName = ExtrudedPolygon.stringTable[146];
        List<Integer> selFaceIndices = new ArrayList<>();
        List<Integer> modFaceIndices = new ArrayList<>();
        int faceCount = lower.size();
        int hoveredFace = (activeTarget != null && activeTarget.target == PickTarget.FACE) ? activeTarget.index : -1;
        if (hoveredFace != -1) {
            for (int v = 0; v < 2 + faceCount || v == 0 && altFlow; v++) {
                if (v != hoveredFace) {
                    selFaceIndices.add(v);
                    if (altFlow)
                        modFaceIndices.add(v);
                } else {
                    modFaceIndices.add(v);
                }
            }
        } else {
            selFaceIndices = null;
            modFaceIndices = null;
        }
        Appearance app = Constraint.buildAppearance(appearanceName, highlighted, locked, getOpacity(), idTag, null, getColor(), con, true);
        Shape3D geom = new Shape3D();
        GeometryUtil.setGeometry(geom, toGeometries(selFaceIndices));
        geom.setCapability(12);
        geom.setCapability(15);
        geom.setUserData(branchRef);
        geom.setPickable(isPickable());
        geom.setAppearance(app);
        group.addChild(geom);
        if (!Lists.isEmpty(modFaceIndices)) {
            Appearance modApp = Constraint.buildAppearance(ExtrudedPolygon.stringTable[9], highlighted, locked, getOpacity(), idTag, null, getColor(), con, true);
            Shape3D mod = new Shape3D();
            GeometryUtil.setGeometry(mod, toGeometries(modFaceIndices));
            mod.setCapability(12);
            mod.setCapability(15);
            mod.setUserData(branchRef);
            mod.setPickable(isPickable());
            mod.setAppearance(modApp);
            group.addChild(mod);
        }
        Category bt = getBaseTransform();
        Category inv = new Category(bt);
        inv.invert();
        AppSession.addGroup(group, con, highlighted, locked, idTag, getColor(), inv, getRenderContext());
        return group;
    }

    @Override
    public Object getGeometry() {
        return toGeometries(null);
    }

    private List<Geometry> toGeometries(List<Integer> exclude) {
        return GeometryUtil.build(getVerticesAt(0, true), getFrame(true), getScaledHeight(true), exclude);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> lines = super.getInfoLines();
        lines.add(ExtrudedPolygon.stringTable[148] + this.height);
        return lines;
    }

    @Override
    public void parseLines(List<String> lines, ArtifactUtils tempCon) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        super.parseLines(lines, tempCon);
        Iterator<String> iterator = lines.iterator();
        for (boolean first = altFlow; first || iterator.hasNext(); first = false) {
            String[] tok = iterator.next().split(ExtrudedPolygon.stringTable[10]);
            String type = tok[0];
            String data;
            if (tok.length == 2) {
                data = tok[1];
                if (altFlow)
                    data = "";
            } else {
                data = "";
            }
            if (type.hashCode() == 2127267111 && type.equals(ExtrudedPolygon.stringTable[29]))
                this.height = Float.parseFloat(data.trim());
        }
        rebuild();
    }

    @Override
    public String getTypeName() {
        boolean isStub = (getAttribute(ExtrudedPolygon.stringTable[76]) != null);
        return isStub ? ExtrudedPolygon.stringTable[55] : ExtrudedPolygon.stringTable[6];
    }

    @Override
    public String getDefaultName() {
        return getTypeName();
    }

    @Override
    @KeyAnnotation
    public String getKeyName() {
        return wrapName(getTypeId());
    }

    @Override
    public double distanceToPoint(double cx, double cy, double cz) {
        if (this.height == 0.0f)
            return super.distanceToPoint(cx, cy, cz);
        if (this.basePlane == null)
            return Double.POSITIVE_INFINITY;
        if (this.region == null)
            return Double.POSITIVE_INFINITY;
        Category mat = getCurrentTransform();
        double px = Angles.transformX(cx, cy, cz, 1.0, (Matrix4f)mat);
        double py = Angles.transformY(cx, cy, cz, 1.0, mat);
        double pz = Angles.transformZ(cx, cy, cz, 1.0, mat);
        double h = Math.abs(this.height);
        double pParam = this.basePlane.elevation(px, py, pz);
        double dSurf = this.region.signedDistance(px, py, pz);
        double dEdge = 0.0;
        if (pParam < 0.0 || pParam > h) {
            CustomScale c0 = ((pParam > h) ? this.topOutline : this.bottomOutline).get(0);
            Normal3 rb = this.basePlane.normal();
            dEdge = Geometry2.distanceToSegment(px, py, pz, c0.x, c0.y, c0.z, rb.x, rb.y, rb.z);
        }
        return Math.sqrt(dSurf * dSurf + dEdge * dEdge) * getScale();
    }

    @Override
    public Hit hitTest(ClipRegion origin, Vector3 dir) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        List<Pair<Integer, Hit>> hits = collectHits(origin, dir, true);
        if (Lists.isEmpty(hits))
            return null;
        Hit best = null;
        double bestDist = Double.POSITIVE_INFINITY;
        for (Pair<Integer, Hit> pair : hits) {
            Hit candidate = pair.getValue();
            if (candidate == null && mainFlow)
                continue;
            double d = Geometry2.distanceSquared(candidate.getPoint(), origin);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        if (best == null)
            return null;
        best.setColor((getColor() != null) ? getColor().getRGB() : 0);
        return best;
    }

    private List<Pair<Integer, Hit>> collectHits(ClipRegion start, Vector3 direction, boolean precise) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (!hasPoints())
            return null;
        if (this.valid && this.bottomOutline != null && this.topOutline != null) {
            int pointCount = this.bottomOutline.size();
            Category mat = getCurrentTransform();
            double ox = Angles.transformX(start.x, start.y, start.z, 1.0, (Matrix4f)mat);
            double oy = Angles.transformY(start.x, start.y, start.z, 1.0, mat);
            double oz = Angles.transformZ(start.x, start.y, start.z, 1.0, mat);
            double dx = Angles.transformX(direction.x, direction.y, direction.z, 0.0, (Matrix4f)mat);
            double dy = Angles.transformY(direction.x, direction.y, direction.z, 0.0, mat);
            double dz = Angles.transformZ(direction.x, direction.y, direction.z, 0.0, mat);
            ClipRegion localPos = new ClipRegion(ox, oy, oz);
            Vector3 localDir = new Vector3(dx, dy, dz);
            List<Pair<Integer, Hit>> results = new ArrayList<>();
            Hit hit = this.region.castRay(localPos, localDir, precise, Double.POSITIVE_INFINITY);
            if (hit != null) {
                Normal3 n = hit.normal();
                if (n != null) {
                    n.negate();
                    hit.setDirection(Tints.create(n.x, n.y, n.z, 10));
                }
                hit.applyTransform(getLocalTransform());
                results.add(new Pair<>(0, hit));
            }
            for (int side = 0; side < pointCount || side == 0 && !mainFlow; side++) {
                double area = getSideArea(side, true);
                CameraFrame faceFrame = getSideFrame(side);
                if (faceFrame != null || !mainFlow) {
                    Hit chit = faceFrame.castRay(localPos, localDir, precise, area, this.height);
                    if (chit != null) {
                        chit.applyTransform(getLocalTransform());
                        results.add(new Pair<>(1 + side, chit));
                    }
                }
            }
            ClipRegion topPlaneOrigin = Geometry2.offset(localPos, this.basePlane.normal(), -this.height);
            Hit cap = this.region.castRay(topPlaneOrigin, localDir, precise, Double.POSITIVE_INFINITY);
            if (cap != null) {
                cap.setPosition(Geometry2.offset(cap.getPoint(), this.basePlane.normal(), this.height));
                cap.applyTransform(getLocalTransform());
                results.add(new Pair<>(pointCount + 1, cap));
            }
            return results;
        }
        return null;
    }

    @Override
    public boolean intersectsBox(BoundingBox region) {
        if (this.height == 0.0f)
            return super.intersectsBox(region);
        if (this.basePlane == null)
            return false;
        if (this.region == null)
            return false;
        if (this.pickBounds != null && this.pickBounds.isValid())
            return this.pickBounds.intersects(region);
        return false;
    }

    @Override
    public boolean containsPoint(double cx, double cy, double cz) {
        if (this.height == 0.0f)
            return super.containsPoint(cx, cy, cz);
        if (this.basePlane == null)
            return false;
        if (this.region == null)
            return false;
        double h = Math.abs(this.height);
        Category mat = getCurrentTransform();
        double px = Angles.transformX(cx, cy, cz, 1.0, (Matrix4f)mat);
        double py = Angles.transformY(cx, cy, cz, 1.0, mat);
        double pz = Angles.transformZ(cx, cy, cz, 1.0, mat);
        double pParam = this.basePlane.elevation(px, py, pz);
        if (pParam < 0.0 || pParam > h)
            return false;
        return this.region.isInside(px, py, pz);
    }

    public void setHeight(double h2, boolean skipUI) {
        if (getVertexCount() < 3)
            return;
        Measure oldHeight = new Measure<>(LengthUnit.METRE, this.height);
        Measure oldArea = new Measure<>(AreaUnit.METRE2, getArea());
        Measure oldAreaUV = new Measure<>(AreaUnit.METRE2, getBaseArea());
        Measure oldVolume = new Measure<>(VolumeUnit.METRE3, getVolume());
        this.height = (float)Math.max(Math.abs(h2), FeatureFlags.axisTolerance) / getScale();
        setPreviousValue(ExtrusionProperty.AREA, oldArea);
        setPreviousValue(ExtrusionProperty.AREAUV, oldAreaUV);
        setPreviousValue(ExtrusionProperty.VOLUME, oldVolume);
        firePropertyChange(ExtrusionProperty.HEIGHT, oldHeight, true, skipUI, skipUI);
    }

    public double getVolume() {
        return computeVolume();
    }

    @Override
    public double computeVolume() {
        return getScale() * Math.abs(this.height) * getBaseArea();
    }

    @Override
    public double getArea() {
        return computeArea();
    }

    @Override
    public double computeArea() {
        boolean altFlow = RuntimeFlags.isAltFlow();
        if (this.height != 0.0f && this.bottomOutline != null) {
            double total = 2.0 * getBaseArea();
            double h = getScale() * Math.abs(this.height);
            int n = this.bottomOutline.size();
            for (int k = 0; k < n || k == 0 && altFlow; k++)
                total += h * (getScale() * Geometry2.distance(this.bottomOutline.get(k), this.bottomOutline.get((k + 1) % n)));
            return total;
        }
        return super.computeArea();
    }

    public double getBaseArea() {
        return super.computeArea();
    }

    @Override
    public boolean intersects(MetaData bb) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        if (this.height == 0.0f)
            return super.intersects(bb);
        if (bb.intersectsPolyline(this.bottomPoints, true))
            return true;
        if (bb.intersectsPolyline(this.topPoints, true))
            return true;
        for (int k = 0; k < this.bottomPoints.size() || k == 0 && altFlow; k++) {
            if (bb.intersectsSegment(this.bottomPoints.get(k), this.topPoints.get(k)))
                return true;
        }
        return false;
    }

    @Override
    public Map<SettingsKey, String> getPropertyLabels() {
        Map<SettingsKey, String> m = super.getPropertyLabels();
        m.put(CountKey.NUM_POINTS, Messages.get(ExtrudedPolygon.stringTable[27], new Object[0]));
        m.put(ExtrusionProperty.HEIGHT, Messages.get(ExtrudedPolygon.stringTable[57], new Object[0]));
        m.put(ExtrusionProperty.AREAUV, Messages.get(ExtrudedPolygon.stringTable[4], new Object[0]));
        m.put(ExtrusionProperty.VOLUME, Messages.get(ExtrudedPolygon.stringTable[73], new Object[0]));
        return m;
    }

    @Override
    public Map<SettingsKey, String> getPropertyValues() {
        Map<SettingsKey, String> valueMap = super.getPropertyValues();
        PropertyFormatter.put(CountKey.NUM_POINTS, Integer.valueOf(getVertexCount()), valueMap);
        PropertyFormatter.put(ExtrusionProperty.HEIGHT, Float.valueOf(getScaledHeight(false)), valueMap);
        PropertyFormatter.put(ExtrusionProperty.AREAUV, Double.valueOf(getBaseArea()), valueMap);
        PropertyFormatter.put(ExtrusionProperty.VOLUME, Double.valueOf(getVolume()), valueMap);
        return valueMap;
    }

    @Override
    public int getLineCount() {
        return getVertexCount() * 2;
    }

    @Override
    public int getTriangleCount() {
        return (getVertexCount() - 2) * 2 + getVertexCount() * 2;
    }

    @Override
    public int getPickLineCount() {
        return getVertexCount() * 2;
    }

    @Override
    public int getPickTriangleCount() {
        return (getVertexCount() - 2) * 2 + getVertexCount() * 2;
    }

    @Override
    public int getTypeId() {
        return 3419;
    }

    @Override
    public int getPickedVertexIndex(int wx, int wy, Constraint thid, ClipRegion source, double tolerance) {
        return Picking.pickTarget(wx, wy, getOutlinePairs(matrixCopy()), null, thid, tolerance);
    }

    private List<Pair<ClipRegion, ClipRegion>> getOutlinePairs(Matrix4 m) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        List<ClipRegion> b = transformAll(this.bottomOutline, m);
        List<ClipRegion> t = transformAll(this.topOutline, m);
        if (!Lists.isEmpty(b) && !Lists.isEmpty(t)) {
            int n = b.size();
            List<Pair<ClipRegion, ClipRegion>> pairs = new ArrayList<>();
            for (int w = 0; w < n || w == 0 && altFlow; w++) {
                ClipRegion pb = b.get(w);
                ClipRegion pt = t.get(w);
                pairs.add(new Pair<>(pb, pt));
            }
            return pairs;
        }
        return null;
    }

    @Override
    public int pickHandle(int wx, int wy, Constraint con, ClipRegion origin, double maxDist) {
        Matrix4 mat = matrixCopy();
        List<ClipRegion> b = transformAll(this.bottomOutline, mat);
        List<ClipRegion> t = transformAll(this.topOutline, mat);
        if (b != null && t != null) {
            int bn = b.size();
            if (bn == 0)
                return -1;
            int bIdx = Picking.nearestVertex(wx, wy, b, null, con, maxDist);
            if (bIdx != -1)
                return bIdx;
            int tIdx = Picking.nearestVertex(wx, wy, t, null, con, maxDist);
            if (tIdx != -1)
                return bn + tIdx;
            return -1;
        }
        return -1;
    }

    @Override
    public CustomScale getHandlePosition(int idx, boolean localOnly) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (this.bottomOutline != null && this.topOutline != null) {
            int n = this.bottomOutline.size();
            if (n == 0)
                return null;
            CustomScale p = new CustomScale();
            if (idx < n) {
                p.set(this.bottomOutline.get(idx));
                if (!mainFlow)
                    p.set(this.topOutline.get(idx - n));
            } else {
                p.set(this.topOutline.get(idx - n));
            }
            if (!localOnly)
                getPose().transform(p);
            return p;
        }
        return null;
    }

    @Override
    public int getPickedFaceIndex(int screenX, int screenY, Constraint con, ClipRegion eye, double thresh) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        Probe rp = new Probe(con, null, new Point2(screenX, screenY), getRenderContext());
        ClipRegion org = rp.origin;
        Vector3 dir = rp.direction;
        List<Pair<Integer, Hit>> list = collectHits(org, dir, true);
        if (Lists.isEmpty(list))
            return -1;
        double bestTest = Double.POSITIVE_INFINITY;
        int bestIndex = -1;
        Iterator<Pair<Integer, Hit>> iterator = list.iterator();
        for (boolean first = !mainFlow; first || iterator.hasNext(); first = false) {
            Pair<Integer, Hit> pair = iterator.next();
            int index = pair.getKey();
            Hit hit = pair.getValue();
            if (hit == null && mainFlow)
                continue;
            double d = Geometry2.distanceSquared((Tuple3d)org, (Tuple3d)hit.getPoint());
            if (d < bestTest) {
                bestTest = d;
                bestIndex = index;
            }
        }
        return bestIndex;
    }

    @Override
    public boolean pickVertex(AppSession vp, Constraint con, PickEvent e, int wx, int wy, ClipRegion source, boolean auto, ImageReader2 gadget) {
        UndoState before = captureState(false);
        PickInfo base = currentPick();
        if (base != null && base.target == PickTarget.VERTEX && base.source == PickSource.SCENE && base.index != -1) {
            int edgeIndex = base.index;
            TransformMode mode = vp.transformMode;
            TransformContext.current().configure(mode, null, captureRegion(mode, vp.viewport), getRenderContext());
            EditContext ec = TransformContext.current().editContext();
            Probe rp = new Probe(con, new Point2(wx, wy), new Point2(e.startX, e.startY), getRenderContext());
            boolean success = tryEdgeEdit(edgeIndex, ec, rp.origin, rp.direction, rp.extra);
            if (success)
                clearCachedValues(before);
            return success;
        }
        return false;
    }

    @Override
    protected void clearCachedValues(UndoState fromState) {
        super.clearCachedValues(fromState);
        setPreviousValue((SettingsKey)ExtrusionProperty.AREA, (Object)null);
        setPreviousValue((SettingsKey)ExtrusionProperty.AREAUV, (Object)null);
        setPreviousValue((SettingsKey)ExtrusionProperty.VOLUME, (Object)null);
    }

    @Override
    public boolean pickEdge(AppSession vp, Constraint con, PickEvent e, int wx, int wy, ClipRegion source, boolean auto, ImageReader2 gadget) {
        UndoState before = captureState(false);
        PickInfo base = currentPick();
        if (base != null && base.target == PickTarget.EDGE && base.source == PickSource.SCENE && base.index != -1) {
            int edgeIndex = base.index;
            if (edgeIndex == -1)
                return false;
            TransformMode mode = vp.transformMode;
            TransformContext.current().configure(mode, null, captureRegion(mode, vp.viewport), getRenderContext());
            EditContext ec = TransformContext.current().editContext();
            Probe rp = new Probe(con, new Point2(wx, wy), new Point2(e.startX, e.startY), getRenderContext());
            boolean success = moveEdge(edgeIndex, ec, rp.origin, rp.direction, rp.extra);
            if (success)
                clearCachedValues(before);
            return success;
        }
        return false;
    }

    @Override
    public boolean pickFace(AppSession vp, Constraint con, PickEvent e, int wx, int wy, ClipRegion source, boolean auto, ImageReader2 gadget) {
        UndoState before = captureState(false);
        PickInfo base = currentPick();
        if (base != null && base.target == PickTarget.FACE && base.source == PickSource.SCENE && base.index != -1) {
            int faceIndex = base.index;
            if (faceIndex == -1)
                return false;
            TransformMode mode = vp.transformMode;
            TransformContext.current().configure(mode, null, captureRegion(mode, vp.viewport), getRenderContext());
            PropertyMap clipRegion = TransformContext.current().editContext();
            Probe rp = new Probe(con, new Point2(wx, wy), new Point2(e.startX, e.startY), getRenderContext());
            boolean success = moveVertex(faceIndex, clipRegion, rp.origin, rp.direction, rp.extra);
            if (success)
                clearCachedValues(before);
            return success;
        }
        return false;
    }

    private boolean tryEdgeEdit(int edgeIndex, EditContext ec, ClipRegion source, Vector3 target, Vector3 up) {
        if (edgeIndex != -1 && ec != null && this.bottomOutline != null)
            return moveEdge(edgeIndex % this.bottomOutline.size(), ec, source, target, up);
        return false;
    }

    @Override
    public void removeVertex(AppSession vp, int vertexIndex, boolean auto) {
        if (!this.outlineClosed && !this.frozen && this.bottomOutline != null) {
            int n = this.bottomOutline.size();
            if (n <= 3)
                return;
            UndoState before = captureState(false);
            int idx = vertexIndex % n;
            List<CustomScale> acc = new ArrayList<>();
            acc.addAll(this.bottomOutline);
            acc.remove(idx);
            setOutlinePair(acc, getFrame(true), getScaledHeight(false));
            firePropertyChange(CountKey.VERTEX_TABLE, before, true, false, false);
        }
    }

    @Override
    public void removeVertexIfAllowed(AppSession vp, int vertexIndex, boolean merge) {
        if (!this.outlineClosed && !this.frozen && this.bottomOutline != null) {
            int n = this.bottomOutline.size();
            if (n <= 3)
                return;
            if (vertexIndex < n)
                removeVertex(vp, vertexIndex, merge);
        }
    }

    private boolean moveEdge(int edgeIndex, EditContext ec, ClipRegion source, Vector3 target, Vector3 up) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        boolean changed = false;
        if (edgeIndex == -1 || ec == null || up == null || target == null || source == null)
            return false;
        List<CustomScale> outline = (List<CustomScale>)ec.get(ExtrudedPolygon.stringTable[25]);
        if (outline == null)
            return false;
        int outlineLen = outline.size();
        if (!this.valid || outline.size() < 3)
            return false;
        Vector3 ctx = (Vector3)ec.get(ExtrudedPolygon.stringTable[43]);
        if (ctx == null)
            return false;
        Normal3 worldN = new Normal3(ctx);
        Category edit = (Category)ec.get(ExtrudedPolygon.stringTable[123]);
        if (edit == null)
            return false;
        Category editInv = (Category)ec.get(ExtrudedPolygon.stringTable[60]);
        if (editInv == null)
            return false;
        CustomScale p0 = new CustomScale(source);
        editInv.transform(p0);
        Normal3 p1 = new Normal3(target);
        editInv.transform(p1);
        Normal3 p2 = new Normal3(up);
        editInv.transform(p2);
        if (edgeIndex < outlineLen) {
            // a vertex index: move the single outline point
            CustomScale localPos = outline.get(edgeIndex);
            Normal3 localNm = new Normal3(worldN);
            CustomScale outward = Geometry2.intersectLine(p0, p2, localPos, localNm, false);
            CustomScale pp = Geometry2.intersectPlane(outward, localNm, p0, p1);
            if (outward == null || pp == null)
                return false;
            PropertyMap map = PointEditor.resolveMove(outline, edgeIndex, new ClipRegion(pp), this.outlineClosed, this.valid, localNm, null);
            if (map == null)
                return changed;
            List<CustomScale> worldPoly = new ArrayList<>();
            worldPoly.addAll(outline);
            Iterator iterator = map.entries().iterator();
            for (boolean first = !mainFlow; first || iterator.hasNext(); first = false) {
                Map.Entry entry = (Map.Entry)iterator.next();
                int idx = (Integer)entry.getKey();
                CustomScale world = (CustomScale)entry.getValue();
                if (world != null && idx != -1)
                    worldPoly.set(idx, world);
            }
            Vector3 c1 = Seeds.normalOf(outline);
            Vector3 c2 = Seeds.normalOf(worldPoly);
            if (c1 != null && c2 != null && Geometry2.dot(c1, c2) > 0.0) {
                CustomScale ins = new CustomScale(pp);
                edit.transform(ins);
                this.editor.movePoint(edgeIndex, new ClipRegion(ins), getPose(), frame(), this.frozen, this.outlineClosed, this.valid, this.basePlane);
                changed = true;
                if (mainFlow)
                    return changed;
            } else {
                return changed;
            }
        }
        int indexA = edgeIndex % outlineLen;
        int indexB = (indexA + 1) % outlineLen;
        CustomScale edgeStart = outline.get(indexA);
        CustomScale edgeEnd = outline.get(indexB);
        Normal3 planeN = Geometry2.cross(worldN, Geometry2.getDirection(edgeStart, edgeEnd));
        CustomScale intersection = Geometry2.intersectPlane(edgeStart, planeN, p0, p2);
        double dist = Geometry2.projectDistance(Geometry2.difference(intersection, Geometry2.intersectLine(p0, p1, intersection, planeN, false)), planeN);
        this.editor.applyEdit(indexA, ExtrudedPolygon.stringTable[78], (CustomScale)null, (Category)null, (String)null);
        CustomScale movedA = Geometry2.pointAlong(edgeStart, planeN, dist);
        this.editor.applyEdit(indexA, ExtrudedPolygon.stringTable[53], movedA, null, null);
        this.editor.applyEdit(indexB, ExtrudedPolygon.stringTable[78], (CustomScale)null, (Category)null, (String)null);
        CustomScale movedB = Geometry2.pointAlong(edgeEnd, planeN, dist);
        this.editor.applyEdit(indexB, ExtrudedPolygon.stringTable[53], movedB, null, null);
        clearCaches();
        changed = true;
        return changed;
    }

    private boolean moveVertex(int faceIndex, PropertyMap hit, ClipRegion origin, Vector3 dir, Vector3 snapDir) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        boolean changed = false;
        if (faceIndex == -1 || hit == null)
            return false;
        List<CustomScale> outline = (List<CustomScale>)hit.get(ExtrudedPolygon.stringTable[25]);
        if (outline == null || !this.valid || outline.size() < 3)
            return false;
        Vector3 ctx = (Vector3)hit.get(ExtrudedPolygon.stringTable[43]);
        if (ctx == null)
            return false;
        Normal3 worldN = new Normal3(ctx);
        double height = hit.getDouble(ExtrudedPolygon.stringTable[28], 0.0);
        if ((Category)hit.get(ExtrudedPolygon.stringTable[127]) == null)
            return false;
        Category edit = (Category)hit.get(ExtrudedPolygon.stringTable[11]);
        if (edit == null)
            return false;
        CustomScale p0 = new CustomScale(origin);
        edit.transform(p0);
        Normal3 p1 = new Normal3(dir);
        edit.transform(p1);
        Normal3 p2 = new Normal3(snapDir);
        edit.transform(p2);
        int outlineLen = outline.size();
        Normal3 upDir;
        CustomScale upPoint;
        if (faceIndex == 0) {
            upDir = worldN;
            upPoint = outline.get(0);
        } else if (faceIndex == outlineLen + 1) {
            upDir = worldN;
            upPoint = Geometry2.pointAlong(outline.get(0), worldN, height);
        } else {
            List<CustomScale> sideQuad = getVerticesAt(faceIndex, true);
            Vector3 srcN = Seeds.normalOf(sideQuad);
            if (srcN == null)
                return false;
            upDir = new Normal3(srcN);
            upDir.normalize();
            upPoint = sideQuad.get(0);
        }
        CustomScale facePt = Geometry2.intersectPlane(upPoint, upDir, p0, p2);
        CustomScale upPt = Geometry2.intersectLine(p0, p1, facePt, upDir, false);
        if (facePt == null || upPt == null)
            return false;
        double dist = Geometry2.projectDistance(Geometry2.difference(facePt, upPt), upDir);
        if (faceIndex == 0) {
            double offset = height - dist;
            if (offset < FeatureFlags.axisTolerance) {
                offset = FeatureFlags.axisTolerance;
                dist = height - offset;
            }
            List<CustomScale> acc = new ArrayList<>();
            for (int k = 0; k < outlineLen || k == 0 && altFlow; k++)
                acc.add(Geometry2.pointAlong(outline.get(k), worldN, dist));
            setOutlinePair(acc, getFrame(true), offset);
            changed = true;
            if (!altFlow)
                return changed;
        }
        if (faceIndex == outlineLen + 1) {
            double reduce = height + dist;
            if (reduce < FeatureFlags.axisTolerance)
                reduce = FeatureFlags.axisTolerance;
            setOutlinePair(outline, getFrame(true), reduce);
            changed = true;
            if (!altFlow)
                return changed;
        }
        int quadIdx = faceIndex - 1;
        List<Integer> map = new ArrayList<>();
        for (int n2 = 0; n2 < outlineLen || n2 == 0 && altFlow; n2++)
            map.add(outlineLen - 1 - n2);
        int ia = map.get(quadIdx);
        int ib = map.get((quadIdx + 1) % outlineLen);
        CustomScale pa = outline.get(ia);
        CustomScale pb = outline.get(ib);
        CustomScale movedA = Geometry2.pointAlong(pa, upDir, dist);
        CustomScale movedB = Geometry2.pointAlong(pb, upDir, dist);
        List<CustomScale> modified = new ArrayList<>();
        modified.addAll(outline);
        modified.set(ia, movedA);
        modified.set(ib, movedB);
        Vector3 c1 = Seeds.normalOf(outline);
        Vector3 c2 = Seeds.normalOf(modified);
        if (c1 != null && c2 != null && Geometry2.dot(c1, c2) > 0.0) {
            this.editor.applyEdit(ia, ExtrudedPolygon.stringTable[12], (CustomScale)null, (Category)null, (String)null);
            this.editor.applyEdit(ia, ExtrudedPolygon.stringTable[106], movedA, null, null);
            this.editor.applyEdit(ib, ExtrudedPolygon.stringTable[78], (CustomScale)null, (Category)null, (String)null);
            this.editor.applyEdit(ib, ExtrudedPolygon.stringTable[53], movedB, null, null);
            clearCaches();
            changed = true;
        }
        return changed;
    }

    @Override
    public PropertyMap getProperties() {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        PropertyMap src = super.getProperties();
        List<CustomScale> lower = this.bottomOutline;
        List<CustomScale> upper = this.topOutline;
        if (!Lists.isEmpty(lower) && !Lists.isEmpty(upper)) {
            Vector3 n = new Vector3(this.basePlane.normal());
            int slices = lower.size();
            List<CustomScale> bottomCopy = new ArrayList<>();
            List<CustomScale> topCopy = new ArrayList<>();
            for (int k = 0; k < slices || k == 0 && !mainFlow; k++) {
                bottomCopy.add(new CustomScale((Tuple3f)lower.get(k)));
                topCopy.add(new CustomScale((Tuple3f)upper.get(k)));
            }
            src.put(ExtrudedPolygon.stringTable[82], bottomCopy);
            src.put(ExtrudedPolygon.stringTable[141], topCopy);
            src.put(ExtrudedPolygon.stringTable[18], n);
            src.put(ExtrudedPolygon.stringTable[92], Float.valueOf(Math.abs(this.height)));
            return src;
        }
        return src;
    }

    @Override
    public CustomScale[] getEdgeVertices(int edgeIndex, boolean localOnly) {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (edgeIndex == -1)
            return null;
        if (this.bottomOutline != null && this.topOutline != null) {
            int n = this.bottomOutline.size();
            if (n == 0)
                return null;
            CustomScale[] vtx = new CustomScale[2];
            vtx[0] = new CustomScale();
            vtx[1] = new CustomScale();
            boolean vertical = false;
            if (edgeIndex < n) {
                vtx[0].set(this.bottomOutline.get(edgeIndex));
                vtx[1].set(this.topOutline.get(edgeIndex));
                vertical = mainFlow;
            }
            if (!vertical) {
                if (edgeIndex < 2 * n) {
                    vtx[0].set(this.bottomOutline.get(edgeIndex - n));
                    vtx[1].set(this.bottomOutline.get((edgeIndex - n + 1) % n));
                    if (!mainFlow) {
                        vtx[0].set(this.topOutline.get(edgeIndex - 2 * n));
                        vtx[1].set(this.topOutline.get((edgeIndex - 2 * n + 1) % n));
                    }
                } else {
                    vtx[0].set(this.topOutline.get(edgeIndex - 2 * n));
                    vtx[1].set(this.topOutline.get((edgeIndex - 2 * n + 1) % n));
                }
            }
            if (!localOnly) {
                Category p = getPose();
                p.transform(vtx[0]);
                p.transform(vtx[1]);
            }
            return vtx;
        }
        return null;
    }

    @Override
    public List<CustomScale> getVerticesAt(int vertexIndex, boolean localOnly) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        if (!this.valid)
            return null;
        if (this.bottomOutline != null && this.bottomOutline.size() >= 3) {
            if (this.topOutline != null && this.topOutline.size() >= 3) {
                int n = this.bottomOutline.size();
                if (vertexIndex >= 0 && vertexIndex <= n + 1) {
                    Category p = getPose();
                    if (vertexIndex != 0 && vertexIndex != n + 1)
                        return getSideQuad(vertexIndex - 1, localOnly);
                    List<CustomScale> src = (vertexIndex == 0) ? this.bottomOutline : this.topOutline;
                    List<CustomScale> verts = new ArrayList<>();
                    Iterator<CustomScale> iterator = src.iterator();
                    for (boolean first = altFlow; first || iterator.hasNext(); first = false) {
                        CustomScale pt = new CustomScale(iterator.next());
                        if (!localOnly)
                            p.transform(pt);
                        verts.add(pt);
                    }
                    return verts;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    @Override
    public void paintOverlay(Constraint thid, Graphics2D canvas) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        if (!Lists.isEmpty(this.bottomOutline) && !Lists.isEmpty(this.topOutline)) {
            Application gui = Application.getInstance();
            boolean drawVertices = isActive(thid.getViewName(), false, true);
            Color mainCol = Constraint.resolveColor(SettingsKey.SELECTED_VERTEX, "", getColor(), null, thid);
            Color borderCol = Color.DARK_GRAY;
            Color fillCol = Color.WHITE;
            if (drawVertices) {
                fillCol = getColor();
                borderCol = mainCol;
            }
            int selIdx = getSelectedHandle();
            int cnt = this.bottomOutline.size();
            ClipRegion in0 = new ClipRegion();
            ClipRegion in1 = new ClipRegion();
            AppSession vp = AppSession.current();
            if (isSelected() && getVertexCount() > 1) {
                if (!vp.hideHandles) {
                    for (int i = 0; i < cnt || i == 0 && altFlow; i++) {
                        ClipRegion p = this.bottomPoints.get(i);
                        if (i != selIdx) {
                            Drawing.drawHandle(p, 6, thid, canvas, fillCol, borderCol, true, true, Appearances.halfAlphaComposite);
                            if (altFlow)
                                Drawing.drawHandle(p, 12, thid, canvas, fillCol, borderCol, true, true, Appearances.faintComposite);
                        } else {
                            Drawing.drawHandle(p, 12, thid, canvas, fillCol, borderCol, true, true, Appearances.faintComposite);
                        }
                    }
                    for (int j = 0; j < cnt || j == 0 && altFlow; j++) {
                        ClipRegion p = this.topPoints.get(j);
                        if (j + cnt != selIdx) {
                            Drawing.drawHandle(p, 6, thid, canvas, fillCol, borderCol, true, true, Appearances.halfAlphaComposite);
                            if (altFlow)
                                Drawing.drawHandle(p, 12, thid, canvas, fillCol, borderCol, true, true, Appearances.faintComposite);
                        } else {
                            Drawing.drawHandle(p, 12, thid, canvas, fillCol, borderCol, true, true, Appearances.faintComposite);
                        }
                    }
                }
                boolean drawOutline = true;
                if (this.outlineClosed) {
                    drawOutline = false;
                    if (cnt == 4) {
                        // closest bottom corner gets its two adjoining edges, closest top corner its vertical edge
                        ClipRegion screenPos = thid.pointOnPlane(null);
                        int bestIndex = -1;
                        double bestTest = Double.POSITIVE_INFINITY;
                        for (int k = 0; k < cnt || k == 0 && altFlow; k++) {
                            double d = Geometry2.distanceSquared(screenPos, (Tuple3d)this.bottomPoints.get(k));
                            if (d < bestTest) {
                                bestTest = d;
                                bestIndex = k;
                            }
                        }
                        ClipRegion q0 = this.bottomPoints.get(bestIndex);
                        Drawing.drawLine(q0, this.bottomPoints.get((bestIndex + 1) % cnt), 0.01, Color.white, thid, canvas);
                        Drawing.drawLine(q0, this.bottomPoints.get((bestIndex + 3) % cnt), 0.01, Color.white, thid, canvas);
                        int down = -1;
                        double bestTestDist = Double.POSITIVE_INFINITY;
                        for (int m = 0; m < cnt || m == 0 && altFlow; m++) {
                            double d = Geometry2.distanceSquared(screenPos, (Tuple3d)this.topPoints.get(m));
                            if (d < bestTestDist) {
                                bestTestDist = d;
                                down = m;
                            }
                        }
                        if (down != -1) {
                            Drawing.drawLine(this.bottomPoints.get(down), this.topPoints.get(down), 0.01, Color.cyan, thid, canvas);
                            if (altFlow)
                                drawOutline = true;
                        }
                    }
                }
                if (drawOutline) {
                    for (int n = 0; n < cnt - 1 || n == 0 && altFlow; n++)
                        Drawing.drawLine(this.bottomPoints.get(n), this.bottomPoints.get((n + 1) % cnt), 0.01, Color.white, thid, canvas);
                    if (this.closed)
                        Drawing.drawLine(this.bottomPoints.get(cnt - 1), this.bottomPoints.get(0), 0.01, Color.white, thid, canvas);
                }
                if (getSelectedHandle() != -1)
                    Drawing.drawMarker(pointAt(getSelectedHandle()), null, gui.getMarkerSize(), colorFor(SettingsKey.SELECTED), thid, canvas);
            }
            super.paintLabels(thid, canvas);
            return;
        }
        super.paintOverlay(thid, canvas);
    }

    @Override
    public int getEditMode() {
        if (!this.valid)
            return -1;
        if (!this.outlineClosed)
            return 11;
        return 2;
    }

    @Override
    public Category getSelectionFrame() {
        if (!this.valid)
            return null;
        if (!this.outlineClosed)
            return getPose();
        CameraFrame frame = new CameraFrame();
        ClipRegion centre = gadget().cursorPoint();
        if (centre == null)
            return null;
        frame.setPlane(this.basePlane);
        frame.setOrigin((Tuple3d)centre);
        return frame.toCategory();
    }

    @Override
    public List<String> getInfoTexts() {
        boolean mainFlow = RuntimeFlags.isMainFlow();
        if (!this.valid)
            return null;
        List<String> info = new ArrayList<>();
        if (this.outlineClosed) {
            double w = getWidth(false) * 1000.0f;
            double d = getDepth(false) * 1000.0f;
            double h = getScaledHeight(false) * 1000.0f;
            info.add(ExtrudedPolygon.stringTable[140] + String.format(Locale.US, ExtrudedPolygon.stringTable[2], new Object[] { Double.valueOf(w) }) + ExtrudedPolygon.stringTable[149] + String.format(Locale.US, ExtrudedPolygon.stringTable[51], new Object[] { Double.valueOf(d) }) + ExtrudedPolygon.stringTable[105] + String.format(Locale.US, ExtrudedPolygon.stringTable[51], new Object[] { Double.valueOf(h) }));
            if (mainFlow)
                return info;
        }
        Link link = linkedEntry();
        if (link != null)
            info = link.getInfoTexts();
        return info;
    }

    @Override
    public void writeTo(@NotNull WriteOptions os) {
        super.writeTo(os);
        try {
            os.getOutput().writeBoolean(true);
            os.getOutput().writeFloat(this.height);
        } catch (Exception ex) {
            Log.log.error(Log.stackTrace(ex));
        }
    }

    @Override
    public boolean load(DataInputStream stream, String definitionsFile, String tableFile) {
        super.load(stream, definitionsFile, tableFile);
        try {
            this.height = 0.0f;
            boolean validFlag = stream.readBoolean();
            try {
                if (validFlag)
                    this.height = stream.readFloat();
            } catch (Exception ex) {
                throw ex;
            }
            rebuild();
            return true;
        } catch (Exception ex) {
            Log.log.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public MeshData castDetailed(boolean collectTriangles, boolean collectFlatFaces, double edgeTolerance, int pickFlags, double maxPickDistance, boolean canSelect, boolean interpolate) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        List<CustomScale> b = this.bottomOutline;
        List<CustomScale> t = this.topOutline;
        if (b != null && b.size() >= 3) {
            if (t != null && t.size() >= 3) {
                if (this.basePlane == null)
                    return null;
                String groupName = (getDataset() != null) ? getDataset().getName() : "";
                List vertices = App.pool();
                int n = b.size();
                MeshData cr = new MeshData(null);
                cr.vertices = new ClipRegion[2 * n];
                cr.normals = new Normal3[n + 2];
                int vertexOffset = 0;
                if (collectTriangles)
                    cr.texCoords = new TexCoord2f[2 * n + n * 4];
                Category mat = getLocalTransform();
                cr.setTransform(new Matrix4(mat));
                for (int g = 0; g < n || g == 0 && altFlow; g++) {
                    cr.vertices[g] = new ClipRegion((Tuple3f)b.get(g));
                    cr.vertices[n + g] = new ClipRegion((Tuple3f)t.get(g));
                }
                for (int m = 0; m < n || m == 0 && altFlow; m++) {
                    List<CustomScale> quad = new ArrayList<>();
                    quad.add(b.get(m));
                    quad.add(b.get((m + 1) % n));
                    quad.add(t.get((m + 1) % n));
                    quad.add(t.get(m));
                    Vector3 c3 = Seeds.normalOf(quad);
                    cr.normals[m] = new Normal3(c3);
                }
                cr.normals[n] = this.basePlane.normal();
                cr.normals[n + 1] = new Normal3(this.basePlane.normal());
                cr.normals[n + 1].negate();
                cr.parts = new ArrayList<>();
                MeshPart part = new MeshPart("");
                cr.parts.add(part);
                for (int k = n - 1; k >= 0 || k == n - 1 && altFlow; k--) {
                    MeshFace f = new MeshFace();
                    part.addFace(f);
                    f.addVertex(k);
                    f.addNormal(k);
                    f.addVertex((k + 1) % n);
                    f.addNormal(k);
                    f.addVertex(n + (k + 1) % n);
                    f.addNormal(k);
                    f.addVertex(n + k);
                    f.addNormal(k);
                }
                MeshFace top = new MeshFace();
                part.addFace(top);
                for (int k = 0; k < n || k == 0 && altFlow; k++) {
                    top.addVertex(n + k);
                    top.addNormal(n);
                }
                MeshFace bottom = new MeshFace();
                part.addFace(bottom);
                for (int k = 0; k < n || k == 0 && altFlow; k++) {
                    bottom.addVertex(n - 1 - k);
                    bottom.addNormal(n + 1);
                }
                if (collectFlatFaces) {
                    Iterator iterator = part.faces.iterator();
                    for (boolean first = altFlow; first || iterator.hasNext(); first = false) {
                        MeshFace face = (MeshFace)iterator.next();
                        String label = ExtrudedPolygon.stringTable[126] + String.valueOf(Log.now());
                        vertexOffset = cr.addFace(face, getRenderContext(), groupName, label, vertexOffset, vertices, collectFlatFaces, edgeTolerance, maxPickDistance, pickFlags, false, null);
                    }
                }
                cr.finish();
                return cr;
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean canEditPoints() {
        return true;
    }

    @Override
    public boolean isVisibleInTree() {
        return true;
    }

    @Override
    public boolean isVisibleInTreeChecked() {
        return true;
    }

    @Override
    public int getDataSize() {
        List<CustomScale> b = this.bottomOutline;
        if (Lists.isEmpty(b))
            return 0;
        int n = b.size();
        return 1 + 2 * (17 + 7 * n) + n * 45;
    }

    @Override
    public boolean writeBinary(ByteBuffer out) {
        boolean altFlow = RuntimeFlags.isAltFlow();
        List<CustomScale> b = this.bottomOutline;
        int n = b.size();
        if (!new PointListEncoder(b, false).isValid())
            return false;
        out.putFloat(Math.abs(this.height));
        PointListEncoder.write(out, b);
        PointListEncoder.write(out, this.topOutline);
        for (int i2 = 0; i2 < n || i2 == 0 && altFlow; i2++)
            PointListEncoder.write(out, getSideQuad(i2, true));
        return true;
    }

    public static String getDescriptionText() {
        List<String> lines = new ArrayList<>();
        lines.addAll(getDescriptionLinesStatic());
        lines.add(ExtrudedPolygon.stringTable[79]);
        lines.add("");
        lines.add(ExtrudedPolygon.stringTable[61]);
        lines.add(ExtrudedPolygon.stringTable[144]);
        lines.add(ExtrudedPolygon.stringTable[145]);
        lines.add(ExtrudedPolygon.stringTable[118]);
        lines.add(ExtrudedPolygon.stringTable[150]);
        lines.add(ExtrudedPolygon.stringTable[89]);
        lines.add(ExtrudedPolygon.stringTable[138]);
        lines.add(ExtrudedPolygon.stringTable[72]);
        lines.add("");
        lines.add("");
        lines.add("");
        return String.join("\n", lines);
    }

    public static List<String> getDescriptionLinesStatic() {
        List<String> lines = new ArrayList<>();
        lines.add(ExtrudedPolygon.stringTable[14]);
        lines.add("");
        lines.add(ExtrudedPolygon.stringTable[98]);
        lines.add(ExtrudedPolygon.stringTable[77]);
        lines.add(ExtrudedPolygon.stringTable[93]);
        lines.add(ExtrudedPolygon.stringTable[134]);
        lines.add(ExtrudedPolygon.stringTable[137]);
        lines.add(ExtrudedPolygon.stringTable[139]);
        lines.add(ExtrudedPolygon.stringTable[108]);
        lines.add(ExtrudedPolygon.stringTable[109]);
        lines.add(ExtrudedPolygon.stringTable[5]);
        lines.add(ExtrudedPolygon.stringTable[97]);
        lines.add(ExtrudedPolygon.stringTable[80]);
        lines.add(ExtrudedPolygon.stringTable[59]);
        lines.add(ExtrudedPolygon.stringTable[115]);
        lines.add(ExtrudedPolygon.stringTable[107]);
        lines.add(ExtrudedPolygon.stringTable[87]);
        lines.add(ExtrudedPolygon.stringTable[30]);
        lines.add(ExtrudedPolygon.stringTable[22]);
        lines.add(ExtrudedPolygon.stringTable[42]);
        lines.add(ExtrudedPolygon.stringTable[103]);
        lines.add(ExtrudedPolygon.stringTable[49]);
        lines.add(ExtrudedPolygon.stringTable[91]);
        lines.add(ExtrudedPolygon.stringTable[35]);
        lines.add(ExtrudedPolygon.stringTable[81]);
        lines.add(ExtrudedPolygon.stringTable[36]);
        lines.add(ExtrudedPolygon.stringTable[58]);
        lines.add(ExtrudedPolygon.stringTable[85]);
        lines.add(ExtrudedPolygon.stringTable[49]);
        lines.add(ExtrudedPolygon.stringTable[48]);
        lines.add(ExtrudedPolygon.stringTable[64]);
        lines.add(ExtrudedPolygon.stringTable[23]);
        lines.add(ExtrudedPolygon.stringTable[135]);
        lines.add(ExtrudedPolygon.stringTable[52]);
        lines.add(ExtrudedPolygon.stringTable[129]);
        lines.add(ExtrudedPolygon.stringTable[121]);
        lines.add(ExtrudedPolygon.stringTable[69]);
        lines.add(ExtrudedPolygon.stringTable[114]);
        lines.add(ExtrudedPolygon.stringTable[33]);
        boolean mainFlow = RuntimeFlags.isMainFlow();
        lines.add(ExtrudedPolygon.stringTable[143]);
        lines.add(ExtrudedPolygon.stringTable[13]);
        lines.add(ExtrudedPolygon.stringTable[84]);
        lines.add(ExtrudedPolygon.stringTable[119]);
        lines.add(ExtrudedPolygon.stringTable[39]);
        lines.add(ExtrudedPolygon.stringTable[47]);
        lines.add(ExtrudedPolygon.stringTable[37]);
        lines.add(ExtrudedPolygon.stringTable[90]);
        lines.add(ExtrudedPolygon.stringTable[54]);
        lines.add(ExtrudedPolygon.stringTable[132]);
        lines.add(ExtrudedPolygon.stringTable[65]);
        lines.add(ExtrudedPolygon.stringTable[130]);
        lines.add(ExtrudedPolygon.stringTable[26]);
        lines.add(ExtrudedPolygon.stringTable[15]);
        lines.add(ExtrudedPolygon.stringTable[124]);
        lines.add(ExtrudedPolygon.stringTable[122]);
        lines.add(ExtrudedPolygon.stringTable[95]);
        lines.add(ExtrudedPolygon.stringTable[50]);
        lines.add(ExtrudedPolygon.stringTable[3]);
        lines.add(ExtrudedPolygon.stringTable[8]);
        lines.add(ExtrudedPolygon.stringTable[32]);
        lines.add(ExtrudedPolygon.stringTable[142]);
        lines.add(ExtrudedPolygon.stringTable[17]);
        lines.add(ExtrudedPolygon.stringTable[68]);
        lines.add(ExtrudedPolygon.stringTable[125]);
        lines.add(ExtrudedPolygon.stringTable[7]);
        lines.add(ExtrudedPolygon.stringTable[104]);
        lines.add(ExtrudedPolygon.stringTable[74]);
        lines.add(ExtrudedPolygon.stringTable[128]);
        lines.add(ExtrudedPolygon.stringTable[7]);
        lines.add(ExtrudedPolygon.stringTable[94]);
        lines.add("");
        if (!mainFlow) {
            int c = Counter.getCount();
            c++;
            Counter.setCount(c);
        }
        return lines;
    }

    public static List<String> getGuideLines() {
        List<String> lines = new ArrayList<>();
        lines.add(ExtrudedPolygon.stringTable[20]);
        lines.add("");
        lines.add(ExtrudedPolygon.stringTable[46]);
        lines.add(ExtrudedPolygon.stringTable[100]);
        lines.add(ExtrudedPolygon.stringTable[16]);
        lines.add(ExtrudedPolygon.stringTable[62]);
        lines.add(ExtrudedPolygon.stringTable[24]);
        lines.add(ExtrudedPolygon.stringTable[31]);
        lines.add(ExtrudedPolygon.stringTable[96]);
        lines.add(ExtrudedPolygon.stringTable[40]);
        lines.add(ExtrudedPolygon.stringTable[110]);
        lines.add(ExtrudedPolygon.stringTable[101]);
        lines.add(ExtrudedPolygon.stringTable[99]);
        lines.add(ExtrudedPolygon.stringTable[111]);
        lines.add(ExtrudedPolygon.stringTable[21]);
        lines.add(ExtrudedPolygon.stringTable[34]);
        lines.add(ExtrudedPolygon.stringTable[0]);
        lines.add(ExtrudedPolygon.stringTable[86]);
        lines.add(ExtrudedPolygon.stringTable[70]);
        lines.add(ExtrudedPolygon.stringTable[74]);
        lines.add(ExtrudedPolygon.stringTable[116]);
        lines.add(ExtrudedPolygon.stringTable[44]);
        lines.add(ExtrudedPolygon.stringTable[38]);
        lines.add(ExtrudedPolygon.stringTable[125]);
        lines.add(ExtrudedPolygon.stringTable[7]);
        lines.add(ExtrudedPolygon.stringTable[19]);
        lines.add(ExtrudedPolygon.stringTable[88]);
        lines.add(ExtrudedPolygon.stringTable[131]);
        lines.add(ExtrudedPolygon.stringTable[74]);
        lines.add(ExtrudedPolygon.stringTable[113]);
        lines.add(ExtrudedPolygon.stringTable[63]);
        lines.add(ExtrudedPolygon.stringTable[44]);
        lines.add(ExtrudedPolygon.stringTable[133]);
        lines.add(ExtrudedPolygon.stringTable[117]);
        lines.add(ExtrudedPolygon.stringTable[120]);
        lines.add(ExtrudedPolygon.stringTable[71]);
        lines.add(ExtrudedPolygon.stringTable[125]);
        lines.add(ExtrudedPolygon.stringTable[102]);
        lines.add(ExtrudedPolygon.stringTable[66]);
        lines.add(ExtrudedPolygon.stringTable[7]);
        lines.add(ExtrudedPolygon.stringTable[1]);
        lines.add("");
        return lines;
    }

    @Override
    public List<Point2> getFootprintPoints() {
        boolean altFlow = RuntimeFlags.isAltFlow();
        List<Point2> footprint = new ArrayList<>();
        Category pose = getPose();
        Iterator<CustomScale> lowerIterator = this.bottomOutline.iterator();
        for (boolean first = altFlow; first || lowerIterator.hasNext(); first = false) {
            CustomScale r = new CustomScale(lowerIterator.next());
            pose.transform(r);
            footprint.add(new Point2(r.x, r.z));
        }
        Iterator<CustomScale> upperIterator = this.topOutline.iterator();
        for (boolean first = altFlow; first || upperIterator.hasNext(); first = false) {
            CustomScale r = new CustomScale(upperIterator.next());
            pose.transform(r);
            footprint.add(new Point2(r.x, r.z));
        }
        return Footprints.compute(footprint);
    }

    @Override
    public Category getTransform() {
        return this.transform;
    }

    @Override
    public void setTransform(Category reg) {
        this.transform.set(reg);
        this.inverseTransform.set(this.transform);
        this.inverseTransform.invert();
        Category desc = new Category(this.transform);
        desc.mul(this.baseTransform);
        setBaseTransform(desc);
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
