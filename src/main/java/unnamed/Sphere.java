package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

import geometry.ClipRegion;
import geometry.Point2;
import geometry.CustomScale;
import geometry.Category;
import geometry.Vector3;

public class Sphere extends SolidObject {

    private static final int FIXED_PARAM_COUNT = 2;
    private static final String NONE_VALUE;
    private static final String PARAM_KEY_DEPTH;

    @Deprecated
    public static final String LEGACY_KEY_1;
    @Deprecated
    public static final String LEGACY_KEY_2;
    @Deprecated
    public static final String LEGACY_KEY_3;
    @Deprecated
    public static final String LEGACY_KEY_4;
    @Deprecated
    public static final String LEGACY_KEY_5;
    @Deprecated
    public static final String LEGACY_KEY_6;

    private int stepCount 		= 0;
    private String shapeMode;

    public static final int TYPE_CODE = 3408;

    public Sphere() {}

    public Sphere(DialogRegistry registry, Context context) {
        super(registry, context);
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public Stream<SettingsKey> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(SolidProperty.values()));
    }

    @Override
    public Map<SettingsKey, String> getPropertyLabels() {
        Map<SettingsKey, String> labels = super.getPropertyLabels();
        labels.put(ShapeProperty.AREA, Messages.get(strings[11], new Object[0]));
        labels.put(SolidProperty.AREA, Messages.get(strings[61], new Object[0]));
        labels.put(SolidProperty.VOLUME, Messages.get(strings[31], new Object[0]));
        return labels;
    }

    @Override
    public Map<SettingsKey, String> getPropertyTooltips() {
        Map<SettingsKey, String> tooltips = super.getPropertyTooltips();
        addEntries(tooltips, new SettingsKey[] { ShapeProperty.AREA, SolidProperty.VOLUME });
        addEntry(SolidProperty.VOLUME, tooltips);
        return tooltips;
    }

    @Override
    public int getStepCount() {
        return stepCount;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValidSize() {
        return sized && size != 0f;
    }

    @Override
    public void updateBounds() {
        setTransform(computeTransform());

        localBounds = new BoundingBox();
        worldBounds = new BoundingBox();

        if (size == 0) {
            size = (float) FeatureFlags.axisTolerance;
        }

        boundingRadius = 1.1f * getScaleFactor() * size;
        if (!hasValidSize()) {
            return;
        }

        localBounds.include(-size, -size, -size);
        localBounds.include(size, size, size);
        CustomScale origin = getCenter();
        double ox = origin.x;
        double oy = origin.y;
        double oz = origin.z;
        float r = getRadius(false);
        worldBounds.include(ox - r, oy - r, oz - r);
        worldBounds.include(ox + r, oy + r, oz + r);

        if (worldBounds.isValid()) {
            boundingRadius = 1.1f * getScaleFactor() * (float) Math.min(localBounds.getWidth(),
                    Math.max(localBounds.getHeight(), localBounds.getDepth()));
        }
        invalidate();
    }

    @Override
    @Deprecated
    public boolean applySpec(String spec) {
        if (spec == null || "".equals(spec)) {
            return true;
        }
        boolean valid = true;
        PropertyMap defs = ConfigParser.parse(spec);
        if (defs != null) {
            for (Map.Entry<String, String> en : defs.entries()) {
                String key = en.getKey();
                String value = en.getValue();
                String lowered = key.toLowerCase();
                if (lowered.equals(strings[20])) {
                    String[] s = value.split(" ");
                    setCoordinates(-Float.parseFloat(s[0].trim()), Float
                            .parseFloat(s[2].trim()), Float
                            .parseFloat(s[1].trim()));
                } else if (lowered.equals(strings[22])) {
                    size = Float.parseFloat(value);
                } else if (lowered.equals(strings[30])) {
                    shapeMode = value;
                } else {
                    valid = false;
                }
            }
            refresh();
            updateBounds();
        }
        return valid;
    }

    @Override
    public AccessMode getAccessMode(SettingsKey key, Object value) {
        SolidProperty property = key.as(SolidProperty.class);
        if (property == null) {
            return super.getAccessMode(key, value);
        }
        switch (property) {
            case AREA:
            case VOLUME:
                return AccessMode.READ_ONLY;
            default:
                Log.log.error(new StringBuilder(strings[40]).append(getClass().getSimpleName()).append(strings[3]).append(key).append("").toString());
                return AccessMode.READ_ONLY;
        }
    }

    @Override
    public Object getAttribute(SettingsKey key) {
        SolidProperty property = key.as(SolidProperty.class);
        if (property == null) {
            return super.getAttribute(key);
        }
        switch (property) {
            case AREA:
                return new Measure<>(AreaUnit.PIVOT, computeArea(false));
            case VOLUME:
                return new Measure<>(VolumeUnit.PIVOT, computeVolume(false));
            default:
                Log.log.error(new StringBuilder(strings[65]).append(getClass().getSimpleName()).append(strings[10]).append(key).append("").toString());
                return null;
        }
    }

    @Override
    public boolean setAttribute(SettingsKey key, Object value, boolean allowUndo) {
        SolidProperty property = key.as(SolidProperty.class);
        if (property == null) {
            return super.setAttribute(key, value, allowUndo);
        }
        boolean success = true;
        Object recorded = getAttribute(key);
        switch (property) {
            case AREA:
                success = false;
                break;

            case VOLUME:
                if (value instanceof Measure m) {
                    if (m.hasQuantity(UnitKind.VOLUME)) {
                        double vol = m.valueIn(VolumeUnit.METRE3).doubleValue();
                        // radius of a sphere with this volume
                        double d = vol / (4.0 * Math.PI / 3.0);
                        d = Math.pow(d, 1.0 / 3.0);
                        setSize(d / getScaleFactor(), allowUndo);
                        if (success) {
                            firePropertyChange(key, recorded, true, allowUndo, allowUndo);
                        }
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
                break;

            default:
                Log.log.error(new StringBuilder(strings[40]).append(getClass().getSimpleName()).append(strings[54]).append(key).append("").toString());
                success = false;
                break;
        }
        return success;
    }

    @Override
    public void setSize(double size, boolean allowUndo) {
        if (size < 0) {
            size = -size;
        }
        if (size < FeatureFlags.axisTolerance / 2.0) {
            size = FeatureFlags.axisTolerance / 2.0;
        }

        Measure startArea = new Measure<>(AreaUnit.METRE2, computeArea(false));
        Measure startVolume = new Measure<>(VolumeUnit.METRE3, computeVolume(false));
        super.setSize(size, allowUndo);
        notifyPropertyChanged(SolidProperty.AREA, startArea);
        notifyPropertyChanged(SolidProperty.VOLUME, startVolume);
    }

    public double computeArea(boolean isNorm) {
        if (!hasValidSize()) {
            return 0.0;
        }
        double area = computeSurfaceArea();
        if (isNorm) {
            area /= getScaleFactor() * getScaleFactor();
        }
        return area;
    }

    public double computeSurfaceArea() {
        if (!hasValidSize()) {
            return -1.0;
        }
        double radius = getRadius(false);
        return 4.0 * Math.PI * radius * radius;
    }

    public double computeVolume(boolean isNorm) {
        if (!hasValidSize()) {
            return 0.0;
        }
        return isNorm ? getVolume() / (getScaleFactor() * getScaleFactor() * getScaleFactor()) : getVolume();
    }

    @Override
    public double getVolume() {
        if (!hasValidSize()) {
            return -1.0;
        }
        double radius = getRadius(false);
        return 4.0 * Math.PI * radius * radius * radius / 3.0;
    }

    public boolean placeAt(ClipRegion position) {
        if (position == null) {
            return false;
        }
        CustomScale oldOrigin = getCenter();
        setPosition(position);
        moveAnchor(Anchor.CENTER, oldOrigin);
        return true;
    }

    @Override
    public void onPointerPressed(AppSession m, Constraint v, ClipRegion position, Vector3 start, ImageReader2 img, boolean hit) {
        ClipRegion localPosition = Artifact.toLocal(position, getContext());
        Log.log.debug(strings[36]);
        if (stepCount == 0) {
            placeAt(localPosition);
            stepCount++;
        } else if (stepCount == 1) {
            Point2 screen = v.toScreen(position);
            updateRadiusFromScreen(v, (int) screen.x, (int) screen.y);
            stepCount++;
            refresh();
        }
    }

    @Override
    public void onVertexClick(AppSession m, Constraint v, ClipRegion position, int hit, ImageReader2 img, boolean hitEach) {
        if (hit == -1) {
            return;
        }
        if (hit >= getStepCount()) {
            return;
        }
        ClipRegion localPosition = Artifact.toLocal(position, getContext());
        boolean s = false;
        if (hit == 0) {
            placeAt(localPosition);
            s = true;
        }
        if (hit == 1) {
            Point2 screen = v.toScreen(position);
            updateRadiusFromScreen(v, (int) screen.x, (int) screen.y);
            s = true;
        }
        if (s) {
            refresh();
            if (strings[15].equals(shapeMode) && hasValidSize()) {
                ensureShape();
            }
        }
    }

    private void ensureShape() {
        double buffer = 0.05;
        Profile p = getContext().getProfile();
        if ((p != null ? p.getBlueprint() : null) == null || !hasValidSize()) {
            return;
        }
        BoundingBox dims = BoundsHelper.compute(buffer, this, new ClipRegion(getCenter()));
        setExtra(strings[49], dims, false);
        if (!BoundingBox.isUsable(dims)) {
            return;
        }
        dims.expand(buffer, buffer, buffer);

        CameraFrame frame;
        if (getExtra(strings[47]) instanceof CameraFrame) {
            frame = (CameraFrame) getExtra(strings[47]);
        } else {
            frame = new CameraFrame();
            setExtra(strings[47], frame, false);
        }
        frame.setOrigin((Tuple3d) dims.getCenter());
        frame.setRotation(Geometry2.identityRotation(), false);

        double rx = 0.5 * dims.getHeight();
        double ry = 0.5 * dims.getWidth();
        double rz = 0.5 * dims.getDepth();

        ShapeFeature st;
        if (getExtra(strings[2]) instanceof ShapeFeature) {
            st = (ShapeFeature) getExtra(strings[2]);
        } else {
            st = ShapeFeature.create(frame, getContext(), ry, rz,
                    rx, "", getMaterial(), false, false, getFillColor(),
                    getLineColor(), getLineWidth());
            st.finishCreation();
            setExtra(strings[2], st, false);
        }
        st.setBox(frame, -ry, -rz, -rx, ry, rz, rx);
        st.refresh();
    }

    @Override
    public void restoreState(Object o, ArtifactUtils utils) {}

    @Override
    public CustomScale getHandlePosition(int handle, boolean isRelative) {
        if (!hasValidSize()) {
            return null;
        }
        if (handle == 0) {
            return isRelative ? new CustomScale() : getCenter();
        }
        if (handle == 1) {
            return null;
        }
        return getCornerPoint(handle - FIXED_PARAM_COUNT, isRelative);
    }

    private CustomScale getCornerPoint(int index, boolean isRelative) {
        Category orig = getTransform();
        float s = size;
        CustomScale v = new CustomScale();
        if (index == 0) {
            v.set(-s, -s, -s);
        }
        if (index == 1) {
            v.set(s, -s, -s);
        }
        if (index == 2) {
            v.set(s, s, -s);
        }
        if (index == 3) {
            v.set(-s, s, -s);
        }
        if (index == 4) {
            v.set(-s, -s, s);
        }
        if (index == 5) {
            v.set(s, -s, s);
        }
        if (index == 6) {
            v.set(s, s, s);
        }
        if (index == 7) {
            v.set(-s, s, s);
        }
        if (!isRelative && orig != null) {
            orig.transform(v);
        }
        return v;
    }

    private List<CustomScale> getFacePoints(int index,
            boolean isRelative) {
        Category orig = getTransform();
        float s = size;
        float t = (index == 0) ? -1 : 1;
        CustomScale v = new CustomScale();
        List<CustomScale> pts = new ArrayList<>();

        v = new CustomScale(-s, -s, t * s);
        if (!isRelative && orig != null) {
            orig.transform(v);
        }
        pts.add(v);

        v = new CustomScale(s, -s, t * s);
        if (!isRelative && orig != null) {
            orig.transform(v);
        }
        pts.add(v);

        v = new CustomScale(s, s, t * s);
        if (!isRelative && orig != null) {
            orig.transform(v);
        }
        pts.add(v);

        v = new CustomScale(-s, s, t * s);
        if (!isRelative && orig != null) {
            orig.transform(v);
        }
        pts.add(v);

        return pts;
    }

    @Override
    public float getScale() {
        return getRadius(true);
    }

    @Override
    public Object collectMessages() {
        List<String> msgs = new ArrayList<>();
        if (!strings[0].equals(shapeMode) || !(getExtra(strings[14]) instanceof ShapeFeature)) {
            msgs = Lists.append(msgs, Lists.message(strings[23]));
        }
        return msgs;
    }

    @Override
    public BranchGroup buildBranchGroup(Constraint v) {
        if (v == null) {
            return null;
        }
        if (!(getExtra(strings[2]) instanceof ShapeFeature)) {
            return null;
        }
        ShapeFeature st = (ShapeFeature) getExtra(strings[2]);
        Category feat = st.getDisplayTransform();
        Category bo = Angles.copy(getDisplayTransform());
        Category disp = Angles.multiply(new Category[] { bo, feat });
        BranchGroup bg = new BranchGroup();
        TransformGroup tg = Angles.createTransformGroup(disp);
        tg.setCapability(13);
        tg.setCapability(14);
        tg.setCapability(18);
        tg.setCapability(6);
        tg.setUserData(this);
        bg.addChild(tg);
        Object geometry = st.buildGeometry();
        if (geometry != null) {
            Shape3D shp = new Shape3D();
            Lists.setGeometry(shp, geometry);
            shp.setCapability(13);
            shp.setCapability(15);
            shp.setUserData(this);
            shp.setPickable(isPickable());
            boolean tr = isTransparent();
            boolean sh = isShaded();
            shp.setAppearance(Constraint
                    .createAppearance(getAppearanceKind(), tr, sh, getMaterial(), getHighlightColor(v != null ? v.getView() : null), null, getColor(),
                            v, true));
            tg.addChild(shp);
        }
        return bg;
    }

    @Override
    public void paintOverlay(Constraint v, Graphics2D g) {
        Application app = Application.getInstance();
        boolean selected = isSelected(v.getView(), false, true);
        Color attCol = Constraint.resolveColor(SettingsKey.SELECTED_VERTEX,
                "", getColor(), null, v);

        Color col = Color.DARK_GRAY;
        Color boxCol = Constraint.resolveColor(SettingsKey.UNSELECTED, "",
                getColor(), null, v);
        AppSession m = AppSession.current();
        Context context = getContext();

        if (isVisible() && hasValidSize() && !strings[0].equals(shapeMode)) {
            Color lineCol = col;
            Color dotCol = Color.white;
            if (selected) {
                lineCol = attCol;
                dotCol = getColor();
            }

            if (!m.hideHandles) {
                for (int pgn = 0; pgn < 2; pgn++) {
                    int l = 4 * pgn;
                    for (int n = 0; n < 4; n++) {
                        CustomScale s = getCornerPoint(l + n, false);
                        ClipRegion pt = Artifact.toWorld(s, context);

                        if (FIXED_PARAM_COUNT + n + l != getSelectedHandle()) {
                            Drawing.drawHandle(pt, 6, v, g,
                                    dotCol, lineCol, true, true, Appearances.halfAlphaComposite);
                        } else {
                            Drawing.drawHandle(pt, 12, v, g, dotCol,
                                    lineCol, true, true, Appearances.faintComposite);
                        }
                    }
                }
            }

            ClipRegion centre = Artifact.toWorld(getCenter(), context);
            Drawing.drawHandle(centre, 3, v, g, col, boxCol, true,
                    true, Appearances.halfAlphaComposite);

            if (getSelectedHandle() > 1) {
                String txt = Drawing.describePosition(centre, null, app.getUnits());
                String pmStart = strings[55];
                String pmEnd = strings[38];
                String pticStr = "";
                pmStart = pmStart + txt + pmEnd;
                pticStr += strings[33] + Texts.formatNumber((double) (2.0f * getRadius(false)), 3, 0);
                Drawing.drawLabel(centre, pmStart + pticStr, true,
                        true, null, null, 0, 0, 5, null, v,
                        g, true);
            }
        }
        if (Attribute.showBounds) {
            paintBounds(v, g);
        }
        paintLabels(v, g);
    }

    @Override
    public void parseLines(java.util.List<String> lines, ArtifactUtils utils) {

        setTransform(Angles.identity());
        boolean nameDel = false;
        for (String line : lines) {
            String[] chunks = line.split(strings[16]);
            String cmd = chunks[0];
            String proc = chunks.length == 2 ? chunks[1] : "";
            if (cmd.equals(strings[56])) {
                size = Float.parseFloat(proc.trim());
            } else if (cmd.equals(strings[17])) {
                nameDel = "".equals(proc.trim());
            } else if (cmd.equals(strings[21])) {
                setPosition(ModelWriter.parsePosition(proc,
                        nameDel ? null
                                : utils.resolve(frameId)));
            }
        }
        updateBounds();
        setModified(true);
    }

    @Override
    public java.util.List<String> getInfoLines() {
        java.util.List<String> lines = new ArrayList<>();
        lines.add(strings[52]);
        lines.add(
                strings[42] + getRadius(false));
        CustomScale org = getCenter();
        org = org != null ? org : new CustomScale();
        lines.add(
                strings[62] + ModelWriter.formatPosition(org));
        return lines;
    }

    @Override
    public void createItem() {
        super.createItem();
        if (getExtra(strings[2]) instanceof ShapeFeature) {
            ShapeFeature st = (ShapeFeature) getExtra(strings[2]);
            removeExtra(strings[7], false);
            removeExtra(strings[12], false);
            removeExtra(strings[2], false);
            st.setCreated(new Date());
            st.setName(st.getDefaultName(), false);
            st.setKind(strings[2], false);
            DialogRegistry registry = getRegistry();
            if (registry != null) {
                st.setLayer(registry.getActiveLayer());
            }
            st.setMaterial(getMaterial(), false);
            if (getContext() != null
                    && getDocument() != null) {
                st.setStyle(getDocument().getStyle(true), null, getFillColor(), getLineColor(), getLineWidth(), false);
            }
            st.setNote(getNote());
            st.setTags(getTags(), false);
            if (getParentItem() != null) {
                st.attachTo(getParentItem(), true, false);
            }
            Dataset dataset = getDataset();
            if (dataset == null) {
                dataset = getDocument().getDefaultDataset();
            }
            st.finishCreation();
            st.refresh();
            dataset.getModel().getChanges().fire(Change.ITEM_ADDED, dataset.getModel(), false, st);
            Application.getInstance().select(st);
            if (registry != null) {
                registry.record(ListChange.CREATE_ITEM, st);
            }

            if (registry != null) {
                registry.remove(this);
            }
        }
    }

    @Override
    public boolean isSaveable() {
        if (strings[0].equals(shapeMode) && hasValidSize()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInvalid(AppSession m, Constraint v) {
        return !hasValidSize();
    }

    @Override
    public boolean onAction(String instr, AppSession m, Constraint v, PickEvent e, int screenX, int screenY, ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
        boolean s = false;

        if (actionState == 2) {
            s = true;
            if (strings[0].equals(shapeMode) && hasValidSize()) {
                ensureShape();
            }
        }
        return s;
    }

    @Override
    public boolean onPlace(AppSession m, Constraint v, PickEvent e, int screenX, int screenY, ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
        Vector3 start = v.getPickRay(
                e.startX, e.startY, (Artifact) null);
        v.getPickRay(screenX,
                screenY, (Artifact) null);

        onPointerPressed(m, v, mousePosition, start, img,
                false);
        updateBounds();
        return true;
    }

    @Override
    public boolean onRemoveLast(AppSession m, Constraint v, PickEvent e, int screenX, int screenY, ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
        onVertexClick(m, v, mousePosition, getStepCount() - 1,
                img, false);
        updateBounds();
        return true;
    }

    @Override
    public boolean onInsertPoint(AppSession m, Constraint v, PickEvent e, int screenX, int screenY, ClipRegion mousePosition, boolean nearest, ImageReader2 img) {
        if (getSelectedHandle() == -1) {
            return false;
        }

        if (getSelectedHandle() == 1) {
            return false;
        }

        if (getSelectedHandle() == 0 && mousePosition != null) {
            setPosition(
                    Artifact.toLocal(mousePosition, getContext()));
            updateBounds();
            return true;
        }

        int pt = getSelectedHandle() >= FIXED_PARAM_COUNT
                ? getSelectedHandle() - FIXED_PARAM_COUNT
                : 0;
        boolean hit = updateRadiusFromHit(m, v, e, screenX, screenY, pt);

        return hit;
    }

    private boolean updateRadiusFromHit(AppSession m, Constraint v, PickEvent e, int screenX, int screenY, int pt) {
        PropertyMap action = m != null ? m.getActionState() : null;
        if (action == null) {
            return false;
        }
        Context context = getContext();

        ClipRegion position = (ClipRegion) action.get(
                strings[66]);
        float sc = action.getFloat(strings[39],
                0.0f);
        if (position == null) {
            position = new ClipRegion(
                    getCornerPoint(pt, false));
            action.put(strings[53], position);
            sc = getRadius(true);
            action.put(strings[26], sc);
        }

        ClipRegion screen = new ClipRegion(getCenter());
        double d = ConfigParser.projectScale(e.startX, e.startY, screenX, screenY, v,
                position, screen, context);
        if (d > 0) {
            setSize(d * sc, false);
            firePropertyChange(ShapeProperty.RADIUS, sc, true, false, false);
            return true;
        }
        return false;
    }

    private boolean updateRadiusFromScreen(Constraint v, int screenX, int screenY) {

        Context frame = getContext();
        ClipRegion axis = new ClipRegion();
        ClipRegion screenAxis = new ClipRegion();
        Vector3 area = new Vector3();
        Vector3 orig = new Vector3();
        v.getProjector(frame).unproject(screenX, screenY, 0, 0,
                frame, axis, screenAxis, area, orig);
        Vector3 depDir = new Vector3();
        Vector3 depOrig = new Vector3();
        v.getViewRay(depDir,
                new ClipRegion(), depOrig, frame);
        ClipRegion position = new ClipRegion(getCenter());
        ClipRegion pt = Geometry2.intersectLine(
                position, depDir, axis, area);

        if (pt != null) {
            double d = getRadius(true);
            setSize(Geometry2.distance(position, pt), false);
            firePropertyChange(ShapeProperty.RADIUS, d, true, false, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!hasValidSize()) {
            return false;
        }
        CustomScale pos = getCenter();
        double d = Geometry2.distanceSquared(x, y, z,
                pos.x, pos.y, pos.z);
        double r = getRadius(false);
        if (d <= r * r) {
            return true;
        }
        return false;
    }

    @Override
    public double distanceToPoint(double x, double y, double z) {
        if (!hasValidSize()) {
            return Double.MAX_VALUE;
        }

        Category org = getInverseTransform();
        double rx = Angles.transformX(x, y, z, 1.0,
                (Matrix4f) org);
        double ry = Angles.transformY(x, y, z, 1.0,
                org);
        double rz = Angles.transformZ(x, y, z, 1.0,
                org);

        double d = Geometry2.distanceBetween(
                rx, ry, rz, 0, 0, 0);
        return getScaleFactor() * (d - size);
    }

    @Override
    public Hit hitTest(ClipRegion start, Vector3 direction) {
        if (!hasValidSize()) {
            return null;
        }
        Hit hit = SphereFit.rayIntersection(start, direction,
                getWorldCenter(), getRadius(false));
        if (hit == null) {
            return null;
        }
        hit.setColor(
                getColor() != null ? getColor().getRGB() : 0);
        return hit;
    }

    @Override
    public boolean intersectsBox(BoundingBox box) {
        if (!hasValidSize()) {
            return false;
        }

        CustomScale org = getCenter();
        return SphereFit.isWithinRadius(box,
                org.getX(), org.getY(), org.getZ(),
                getRadius(false));
    }

    @Override
    public String getTypeName() {
        return getExtra(strings[64]) != null
                ? strings[50]
                : strings[63];
    }

    @Override
    public List<String> getDescription(geometry.Matrix4 unit, boolean isGlobal, String localSymbol, String symbol) {
        List<String> desc = new ArrayList<>();

        String rrs = ReportWriter.formatScaled(
                2.0f * getRadius(false), unit);
        String rs = ReportWriter.formatScaled(
                getRadius(false), unit);

        String cent = Defaults.active ? strings[13] : strings[43];

        if (isGlobal) {
            desc.add(strings[35]
                    + (symbol != null ? " " + symbol : ""));
            desc.add(strings[57] + rrs
                    + strings[67] + rs + strings[6]);
            desc.add(strings[8] + formatPoint(getCenter(), unit, cent));
            desc.add(strings[19] + cent);
            desc.add(strings[5]
                    + (symbol != null ? " " + symbol : ""));
            desc.add(strings[4] + rrs + strings[27] + rs
                    + strings[29]);
            desc.add(strings[9] + formatPoint(getCenter(), unit, cent));
            desc.add(strings[32] + cent);
            return desc;
        }
        desc.add(strings[24]
                + (symbol != null ? " " + symbol : ""));
        if (!Texts.isBlank(getNote())) {
            desc.add(
                    strings[46] + ReportWriter.stripNewlines(getNote()) + "");
        }
        desc.add(strings[58] + formatPoint(getCenter(), unit, null));
        desc.add(strings[48] + rrs);
        desc.add(strings[1] + rs);

        desc.add(strings[41]
                + (symbol != null ? " " + symbol : ""));
        if (!Texts.isBlank(getNote())) {
            desc.add(strings[37]
                    + ReportWriter.stripNewlines(getNote()) + "");
        }
        desc.add(strings[18] + formatPoint(getCenter(), unit, null));
        desc.add(strings[59] + rrs);
        desc.add(strings[25] + rs);

        desc.add(strings[34]);
        return desc;
    }

    @Override
    public int getHandleCount() {
        return 9;
    }

    @Override
    public int pickHandle(int screenX, int screenY, Constraint v, ClipRegion mousePosition, double threshold) {
        if (!hasValidSize()) {
            return -1;
        }
        Artifact root = getContext();
        geometry.Matrix4 conc = root != null && root.hasMatrix()
                ? root.getMatrix(false) : null;

        int hit = HandlePicker.pick(
                screenX, screenY, getFacePoints(0, false), conc, v, threshold);
        if (hit != -1) {
            return FIXED_PARAM_COUNT + hit;
        }
        hit = HandlePicker.pick(
                screenX, screenY, getFacePoints(1, false), conc, v, threshold);
        if (hit != -1) {
            return FIXED_PARAM_COUNT + hit + 4;
        }
        return -1;
    }

    @Override
    public Mesh buildMesh() {
        Category disp = computeTransform();
        float sc = getScale();
        disp = new Category(disp);
        Category scale = Angles.newIdentity();
        scale.m00 *= sc;
        scale.m11 *= sc;
        scale.m22 *= sc;
        disp.mul(scale);
        Mesh m = MeshFactory.create(3);
        m.applyTransform(new geometry.Matrix4(disp));
        return m;
    }

    @Override
    public Mesh buildMesh(boolean real, boolean flip, double tolerance, int precision, double height, boolean addPlane, boolean addPlate) {
        return buildMesh();
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isPrintable() {
        return true;
    }

    @Override
    public boolean isExtrudable() {
        return true;
    }

    @Override
    public FitScore buildShellSolid(List<Obstacle> profile, List<BuildRequest> ignore, boolean keyhole, int timeout, java.util.Map<Target, Target> processed, int gate) {
        Sphere aprx = new Sphere(null, getContext());
        CustomScale grid = getCenter();
        double r = getRadius(false);
        double outerRadius = r + FeatureFlags.planeDistance;
        aprx.setCenter(grid);
        aprx.setSize(outerRadius, false);
        aprx.finishCreation();
        List<ItemRequest> ign = new ArrayList<>();
        ign.add(new ItemRequest(aprx));
        List<BuildRequest> build = new ArrayList<>();
        if (ignore != null) {
            build.addAll(ignore);
        }
        Sphere outside = new Sphere(null, getContext());
        double innerRadius = Math.max(FeatureFlags.axisTolerance,
                r - FeatureFlags.planeDistance);
        outside.setCenter(grid);
        outside.setSize(innerRadius, false);
        outside.finishCreation();
        build.add(new ItemRequest(outside, HighlightMode.EXCLUDE));
        double[] bounds = SphereFit.makeSphereVector(grid.x, grid.y, grid.z, r);
        FitScore fit = new SphereFit();
        fit.setParams(bounds);
        fit.compute(profile, ign, build, keyhole, timeout,
                getContext(), processed, gate);
        return fit;
    }

    public Attribute createOffsetCopy(double factor) {
        double s = factor * getScaleFactor();
        Sphere copy = new Sphere(null, getContext());
        copy.resize(size + s, true);
        copy.setTransform(getTransform());
        copy.finishCreation();
        return copy;
    }

    @Override
    public boolean isClippable() {
        return false;
    }

    private static final String[] strings;
    static {
        // Decodes the string table: two blocks, each made of length-prefixed chunks.
        String[] decoded = new String[70];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 89;
        boolean lastBlock = false;
        int[] mask = { 105, 31, 121, 117, 43, 102, 56 };
        while (length > 0) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0006';
            position = -1;
            key = 20;
            lastBlock = true;
        }
        strings = decoded;
        LEGACY_KEY_4 = strings[69];
        LEGACY_KEY_1 = strings[68];
        LEGACY_KEY_2 = strings[44];
        PARAM_KEY_DEPTH = strings[60];
        LEGACY_KEY_3 = strings[51];
        LEGACY_KEY_6 = strings[28];
        LEGACY_KEY_5 = strings[45];
        NONE_VALUE = strings[0];
    }
}
