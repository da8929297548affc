/*
 * ImageSource ties one image file to the world through four corner pairs: pixel positions B and D
 * matched to world positions A and C, stored in corners. Every path that changes the corners calls
 * rebuildTransforms: setSize from the default or read image size, readXml from element text,
 * copyFrom, and applySourceCorners. It turns them into a forward similarity matrix from the world
 * x/z plane to pixels, plus its inverse, which toScreen, toWorld and toSourceSpace use. readXml
 * and writeXml persist name, path, state, range, scale and corners, and the element names come
 * from a string table filled by the static block. sourceCorners is a staging set that only reaches
 * the live corners through applySourceCorners.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.CustomScale;
import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Point2;
import geometry.Point22;
import geometry.Point32;
import geometry.Rotation2;
import geometry.Vector4;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("FieldMayBeFinal")
public class ImageSource
{

    /**
     * Element names read by readXml and readCorners, all assigned from the string table by the
     * static block at the end of the class.
     */
    private static final String noteKey;
    private static final String offsetKey;
    private static final String cornerDKey;
    private static final String cornerCKey;
    private static final String cornerBKey;
    private static final String cornerAKey;
    private static final String groupKey;
    private static final String widthKey;
    private static final String rangeMaxKey;
    private static final String rangeMinKey;
    private static final String scaleKey;
    private static final String titleKey;
    private static final String nameKey;
    private static final String indexKey;

    /**
     * Pixel width and height used when no image size can be read.
     */
    public static final int defaultSize = 512;

    /**
     * 512 / 10.0f = 51.2, the world extent that setSize gives a 512 pixel side; getWidth and
     * getHeight return it unchanged.
     */
    public static final float defaultScale = defaultSize / 10.0f;

    /**
     * A new instance starts with the range [0, 5] and takes its scale from the minimum, 0.
     */
    private static final double defaultMinRange = 0.0;
    private static final double defaultMaxRange = 5.0;

    /**
     * valid is cleared by readXml when a corner is missing, and needsRebuild reports it; enabled
     * only feeds equality and the getters.
     */
    private boolean enabled = true;
    private boolean valid = true;

    private String name = null;
    private String title = null;
    private String group = "";

    /**
     * forward maps world (x, z, 1) to pixel (x, y, 1), and inverse maps back; both are assigned
     * together in rebuildTransforms and stay null before its first call.
     */
    @Nullable private Matrix2 forward = null;
    @Nullable private Matrix2 inverse = null;

    @Nullable private Path filePath = null;
    @Nullable private String note = null;

    @Deprecated @Nullable private Rotation2 rotation = null;
    @Deprecated private double spare = 1.0;
    @Deprecated private Point22 offset = new Point22(0, 0);

    /**
     * Live corners that drive the transforms; sourceCorners is only a staging copy until
     * applySourceCorners.
     */
    @NotNull private Corners corners = new Corners();
    @NotNull private Corners sourceCorners = new Corners();

    /**
     * Besides being persisted, scale is the y value that setSize gives to world corners A and C.
     */
    private double scale;
    private Range range;

    /**
     * True only when readXml found both range bounds finite; otherwise range keeps its earlier
     * value.
     */
    private boolean hasRange = false;
    private int index = 0;
    @NotNull private DocState state = DocState.INCOMPLETE;

    public void setState(DocState state)
    {
        this.state = state;
    }

    public DocState getState()
    {
        return state;
    }

    public void setEnabled(boolean isEnabled)
    {
        this.enabled = isEnabled;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public boolean isValid()
    {
        return this.valid;
    }

    /**
     * True when corner parsing failed or the state is INCOMPLETE; writeXml also writes the full
     * element in that case, even without a file.
     */
    public boolean needsRebuild()
    {
        return !isValid() || getState() == DocState.INCOMPLETE;
    }

    public boolean isRaw()
    {
        return getState() == DocState.RAW;
    }

    public boolean isPublished()
    {
        return getState() == DocState.PUBLISHED;
    }

    /**
     * Every constructor path reaches rebuildTransforms, either through setSize on the default 512
     * size or through copyFrom, so forward is set here.
     */
    public double getForwardScale()
    {
        return getScaleFromMatrix(this.forward);
    }

    /**
     * Returns the fixed 51.2 extent, not the size of any loaded image.
     */
    public double getWidth()
    {
        return defaultScale;
    }

    public double getHeight()
    {
        return defaultScale;
    }

    public Point22 getCornerB() { return this.corners.cornerB; }

    public Point22 getCornerD() { return this.corners.cornerD; }

    public CustomScale getCornerA() { return this.corners.cornerA; }

    public CustomScale getCornerC() { return this.corners.cornerC; }

    public CustomScale getSourceCornerA() { return this.sourceCorners.cornerA; }

    public CustomScale getSourceCornerC() { return this.sourceCorners.cornerC; }

    public Point22 getSourceCornerB() { return this.sourceCorners.cornerB; }

    public Point22 getSourceCornerD() { return this.sourceCorners.cornerD; }

    /**
     * These setters only change the staging corners; the transforms change only after
     * applySourceCorners.
     */
    public void setSourceCornerB(Point22 pointB) { this.sourceCorners.setCornerB(pointB); }

    public void setSourceCornerD(Point22 pointD) { this.sourceCorners.setCornerD(pointD); }

    public void setSourceCornerA(CustomScale pointA) { this.sourceCorners.setCornerA(pointA); }

    public void setSourceCornerC(CustomScale pointC) { this.sourceCorners.setCornerC(pointC); }

    public boolean hasFile()
    {
        return this.filePath != null;
    }

    public String getName()
    {
        return this.name;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getNote()
    {
        return this.note;
    }

    public void setFile(Path file) { setFile(file, null); }

    /**
     * With a null scene loadSize returns false at once, so only the path is stored and the corners
     * keep their current values.
     */
    public void setFile(Path file, Scene2 scene) {
        this.filePath = file;
        loadSize(scene);
    }

    public Path getFile() {
        return this.filePath;
    }

    @Nullable
    public Path resolveFile(@Nullable Scene2 scene)
    {
        // RAW and PUBLISHED paths are resolved by the scene and give null without one; INCOMPLETE
        // returns the stored path as is; UNKNOWN gives null.
        switch(this.state)
        {
            case RAW:
                return scene == null ? null : scene.resolve(getFile(), DocState.RAW);
            case PUBLISHED:
                return scene == null ? null : scene.resolve(getFile(), DocState.PUBLISHED);
            case INCOMPLETE:
                return getFile();
            case UNKNOWN:
            default:
                return null;
        }
    }

    @Nullable
    public String getFileName()
    {
        return hasFile() ? this.filePath.getFileName().toString() : null;
    }

    @Nullable
    public String getDisplayName()
    {
        // Returns the file name minus a suffix held in the string table, or null when no file is
        // set.
        return hasFile() ? Files2.removeSuffix(this.filePath.getFileName().toString(), strings[2]) : null;
    }

    /**
     * New empty image source.
     */
    public ImageSource()
    {
        // Order matters: range must exist before scale reads its minimum, and scale must be set
        // before setDefaultSize uses it as the y of corners A and C.
        this.name = "";
        this.title = strings[44];
        this.rotation = new Rotation2(1, 0);
        this.index = 0;
        this.hasRange = false;
        this.range = new Range(defaultMinRange, defaultMaxRange);
        this.scale = this.range.getMin();
        setDefaultSize();
    }

    private boolean setDefaultSize()
    {
        return setSize(defaultSize, defaultSize);
    }

    public boolean loadSize(@Nullable Scene2 scene)
    {
        // Without a scene the path cannot be resolved, so the size stays as it was and false is
        // returned.
        if (scene == null)
        {
            return false;
        }

        Path file = resolveFile(scene);
        if(Lists.isMissing(file))
            return false;

        // An unreadable size falls back to 512 x 512 instead of leaving the old corners, so the
        // result is then true.
        Dimension size = ImageWriter.readSize(file.toFile());
        return size == null ? setDefaultSize() : setSize(size.width, size.height);
    }

    private boolean setSize(int width, int height)
    {
        // Zero or negative sizes are logged and rejected, and the corners and transforms stay
        // untouched.
        if (width <= 0 || height <= 0)
        {
            Log.log.error(String.format(strings[28], width, height));
            return false;
        }

        // Ten pixels span one world unit; a 512 pixel side gives 51.2.
        float widthPixel = ((float)width) / 10.0f;
        float heightPixel = ((float)height) / 10.0f;

        // Pixel (0, 0) is matched to the world origin, and the last pixel (width-1, height-1) is
        // matched to (-w/10, scale, -h/10), so pixel axes run against world x and z.
        this.corners.cornerB = new Point22(0, 0);
        this.corners.cornerA = new CustomScale(0, (float)this.scale, 0);
        this.corners.cornerD = new Point22(width - 1.0f, height - 1.0f);
        this.corners.cornerC = new CustomScale(-widthPixel, (float)this.scale, -heightPixel);

        // For 512 x 512 the solved transform has tx = ty = 0, b = 0 and a = 511 / -51.2 ≈ -9.98,
        // so getScaleValue gives about 9.98.
        rebuildTransforms(true);

        return true;
    }


    // ### Copy support

    public ImageSource(ImageSource source)
    {
        // forward and inverse start null here; copyFrom ends by rebuilding them from the copied
        // corners.
        copyFrom(source);
    }

    public static ImageSource copy(ImageSource source)
    {
        ImageSource target = new ImageSource();
        target.copyFrom(source);
        return target;
    }

    /**
     * Rotation, offset, corners and range are built anew from the source, while path, strings and
     * the rest are assigned directly; group and state are copied too, although equality ignores
     * them.
     */
    public void copyFrom(ImageSource source)
    {
        this.name = source.name;
        this.title = source.title;
        this.filePath = source.filePath;
        this.note = source.note;
        this.rotation = new Rotation2(source.rotation);
        this.offset = new Point22(source.offset);
        this.corners = new Corners(source.corners);
        this.sourceCorners = new Corners(source.sourceCorners);
        this.range = new Range(source.range);
        this.enabled = source.enabled;
        this.valid = source.valid;
        this.spare = source.spare;
        this.scale = source.scale;
        this.index = source.index;
        this.hasRange = source.hasRange;
        this.state = source.state;
        this.group = source.group;
        // The transforms are rebuilt rather than copied, so they always match the copied corners.
        rebuildTransforms(true);
    }

    public boolean hasRangeSet()
    {
        return hasRange;
    }

    public Range getRange()
    {
        return range;
    }

    public int getIndex()
    {
        return index;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // XML
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private String[] tokenize(String line)
    {
        line = line.trim().replaceAll("", "");

        String[] tokens = null;

        // The replacement repeats while a table string is still present, collapsing separators
        // before the split.
        while(line.contains(strings[11]))
            line = line.replaceAll(strings[13], " ");

        // A line with any tab is split only on tabs, so spaces inside tab-separated values stay in
        // the tokens.
        if(line.contains("\t"))
            tokens = line.split("\t");
        else
            tokens = line.split(" ");

        return tokens;
    }

    public void readXml(Element element)
    {
        // The stored index comes from the element, while writeXml writes the index it is given.
        this.name = DomUtil.getString(element, nameKey);
        this.title = DomUtil.getString(element, titleKey);
        this.index = DomUtil.getInt(element, indexKey);

        String path = DomUtil.getString(element, pathKey);
        String state = DomUtil.getString(element, stateKey);
        // A missing or unparsable state is passed to parseEnum with PUBLISHED as the fallback,
        // matching writeXml, which leaves out PUBLISHED.
        this.state = Lists.parseEnum(DocState.class, state, DocState.PUBLISHED);
        // setFile runs with no scene, so it records the path without reading the image size, and
        // the corners below come only from the element.
        if(!Lists.isEmpty(path))
            setFile(Paths.get(path));

        // The group is taken from attributes of the first path child, and only when its type
        // attribute equals one value from the table.
        Element child = (Element)element.getElementsByTagName(pathKey).item(0);
        if(child != null)
            if(child.hasAttribute(strings[29]))
            {
                String type = child.getAttribute(strings[36]);
                if(type.equals(strings[30]))
                    if(child.hasAttribute(strings[23]))
                        setGroup(child.getAttribute(strings[9]));
            }

        // First read transform parameters
        this.valid = false;

        // The corners are read before range and scale, so a scale read below does not change the
        // corners or the transforms.
        this.valid = readCorners(element);

        // On a failed read the old transforms stay in place even though some corners may already
        // be replaced.
        if(this.valid)
            updateTransforms();

        // Each bound tries its main key, then a second key from the table, and is NaN if both are
        // absent.
        double min = DomUtil.getDouble(element, rangeMinKey, Double.NaN);
        if(Double.isNaN(min))
            min = DomUtil.getDouble(element, strings[1], Double.NaN);

        double max = DomUtil.getDouble(element, rangeMaxKey, Double.NaN);
        if(Double.isNaN(max))
            max = DomUtil.getDouble(element, strings[37], Double.NaN);

        this.hasRange = false;

        // A range needs both bounds finite; one missing bound keeps the earlier range, which is
        // [0, 5] for a fresh instance.
        if(Double.isFinite(min) && Double.isFinite(max))
        {
            this.range = new Range(min, max);
            this.hasRange = true;
        }

        // A missing scale falls back to the range minimum, which may come from the range just
        // read.
        this.scale = DomUtil.getDouble(element, scaleKey, Double.NaN);
        if(Double.isNaN(this.scale) && this.range != null)
            this.scale = this.range.getMin();

        // An absent note keeps the current note instead of clearing it.
        String note = DomUtil.getString(element, noteKey);
        if(note != null)
            setNote(note);
    }

    public double getScale() { return this.scale; }

    public void updateTransforms()
    {
        // Rebuilds the forward and inverse transforms from the corners
        rebuildTransforms(true);
    }

    private boolean readCorners(Element element)
    {
        // A and C are world points and B and D pixel points, read in that order; the first missing
        // one is logged and stops the read, and the corners parsed before it stay replaced.
        CustomScale pointA = parsePoint(DomUtil.getString(element, cornerAKey));
        if(pointA == null)
        {
            Log.log.error(strings[35]+ this.name +strings[48]);
            return false;
        }

        this.corners.cornerA = pointA;

        Point22 pointB = parseSize(DomUtil.getString(element, cornerBKey));
        if(pointB == null)
        {
            Log.log.error(strings[17]+ this.name +strings[39]);
            return false;
        }

        this.corners.cornerB = pointB;

        CustomScale pointC = parsePoint(DomUtil.getString(element, cornerCKey));
        if(pointC == null)
        {
            Log.log.error(strings[17]+ this.name +strings[27]);
            return false;
        }

        this.corners.cornerC = pointC;

        Point22 pointD = parseSize(DomUtil.getString(element, cornerDKey));
        if(pointD == null)
        {
            Log.log.error(strings[17]+ this.name +strings[50]);
            return false;
        }

        this.corners.cornerD = pointD;

        return true;
    }

    private CustomScale parsePoint(String lx)
    {
        String[] parms = lx != null ? tokenize(lx) : null;

        // Two tokens give x and y; a third token sets z, otherwise z keeps the CustomScale
        // default.
        if(!Lists.isEmpty(parms))
        {
            CustomScale point = new CustomScale();
            point.x = Float.parseFloat(parms[0].trim());
            point.y = Float.parseFloat(parms[1].trim());
            if(parms.length > 2)
                point.z = Float.parseFloat(parms[2].trim());

            // Parsed values are passed through Crs.toInternal before they become a corner.
            return Crs.toInternal(point);
        }

        return null;
    }

    private Point22 parseSize(String lx)
    {
        String[] parms = lx != null ? tokenize(lx) : null;

        // Pixel corners need at least two tokens; extra tokens are ignored.
        if(parms == null || parms.length <= 1)
            return null;

        Point22 point = new Point22();
        point.x = Float.parseFloat(parms[0].trim());
        point.y = Float.parseFloat(parms[1].trim());

        return point;
    }

    public void writeXml(Document doc, Element item, int index)
    {
        // The full element is written only with a file set or a pending rebuild; the state is
        // written only when it is not PUBLISHED, since readXml falls back to that value.
        if(this.filePath != null || needsRebuild())
        {
            FileSupport.appendElement(doc, item, strings[21], String.valueOf(index));
            if(!Lists.isEmpty(this.name))
                FileSupport.appendElement(doc, item, strings[22], this.name);

            FileSupport.appendElement(doc, item, strings[5], strings[6]);
            // Path
            FileSupport.appendElement(doc, item, strings[3], getFile());

            // State group
            if(this.state != DocState.PUBLISHED)
                FileSupport.appendElement(doc, item, strings[32], this.state.name());

            // Non-finite scale and range bounds are left out, and readXml then falls back to NaN
            // and the range minimum.
            if(Double.isFinite(this.scale))
                FileSupport.appendElement(doc, item, strings[31], String.valueOf(this.scale));

            if(this.range != null && Double.isFinite(getRange().getMin()))
                FileSupport.appendElement(doc, item, strings[18], String.valueOf(getRange().getMin()));
            if(this.range != null && Double.isFinite(getRange().getMax()))
                FileSupport.appendElement(doc, item, strings[45], String.valueOf(getRange().getMax()));

            int decimals = 3;

            // A source
            CustomScale sourceA = getCornerA();
            FileSupport.appendElement(doc, item, strings[25], ArtifactUtils.format(sourceA));

            // B source
            float width = (float)(Math.round(this.corners.cornerB.x * Math.pow(10, decimals)) / Math.pow(10, decimals));
            float height = (float)(Math.round(this.corners.cornerB.y * Math.pow(10, decimals)) / Math.pow(10, decimals));
            // Values are rounded to three decimals and then cut to int, so 511.9996 becomes 512
            // but 10.7 becomes 10.
            FileSupport.appendElement(doc, item, strings[38], Integer.toString((int)width)+" "+Integer.toString((int)height));

            // C source
            CustomScale sourceC = getCornerC();
            FileSupport.appendElement(doc, item, strings[41], ArtifactUtils.format(sourceC));

            // D source
            width = (float)(Math.round(this.corners.cornerD.x * Math.pow(10, decimals)) / Math.pow(10, decimals));
            height = (float)(Math.round(this.corners.cornerD.y * Math.pow(10, decimals)) / Math.pow(10, decimals));
            FileSupport.appendElement(doc, item, strings[42], Integer.toString((int)width)+" "+Integer.toString((int)height));

            // Offset
            Element offsetItem = doc.createElement(strings[33]);
            // The offset is written as whole numbers, dropping any fraction.
            String sourceLoc = Integer.toString((int)this.offset.x) + " " + Integer.toString((int)this.offset.y);
            FileSupport.appendElement(doc, item, strings[10], sourceLoc);
        }

        // The note is written whenever it is set, even when the block above is skipped.
        if(this.note != null)
        {
            FileSupport.appendElement(doc, item, strings[24], this.note);
        }

    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public String getGroup()
    {
        return this.group;
    }

    public double getRotationAngle()
    {
        double angle;
        // The sign of y is dropped, so (cos t, sin t) and (cos t, -sin t) give the same angle; for
        // nonzero y the result lies between 0 and π.
        if(rotation.y > 0)
            angle = Math.atan2(rotation.y, rotation.x);
        else
            angle = Math.atan2(-rotation.y, rotation.x);

        return angle;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Transformations
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void clearSourceCorners()
    {
        this.sourceCorners.clear();
    }

    public void applySourceCorners()
    {
        // The staged corners become live first, and the staging set is cleared only after that,
        // before the transforms are rebuilt.
        this.corners.set(this.sourceCorners);
        clearSourceCorners();
        rebuildTransforms(true);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;

        // getClass is compared, so an instance never equals an instance of a subclass.
        if(o == null || getClass() != o.getClass())
            return false;

        ImageSource that = (ImageSource)o;

        return isEqualTo(that);
    }

    public boolean isEqualTo(ImageSource that)
    {
        if(that == null)
            return false;

        // group, state and hasRange are not compared, so sources differing only in those are
        // equal.
        if(!Lists.equal(Boolean.valueOf(this.enabled), Boolean.valueOf(that.enabled)))
            return false;

        if(!Lists.equal(Boolean.valueOf(this.valid), Boolean.valueOf(that.valid)))
            return false;

        if(!Lists.equal(this.offset, that.offset))
            return false;

        if(!Lists.equal((Object)this.name, (Object)that.name))
            return false;

        if(!Lists.equal((Object)this.title, (Object)that.title))
            return false;

        if(!Lists.equal(this.filePath, that.filePath))
            return false;

        if(!Lists.equal((Object)this.note, (Object)that.note))
            return false;

        if(!Lists.equal(this.rotation, that.rotation))
            return false;

        if(!Lists.equal(Double.valueOf(this.spare), Double.valueOf(that.spare)))
            return false;

        if(!Lists.equal(this.corners, that.corners))
            return false;

        if(!Lists.equal(this.sourceCorners, that.sourceCorners))
            return false;

        if(!Lists.equal(Double.valueOf(this.scale), Double.valueOf(that.scale)))
            return false;

        if(!Lists.equal(this.range, that.range))
            return false;

        if(!Lists.equal(Integer.valueOf(this.index), Integer.valueOf(that.index)))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fourteen fields that isEqualTo compares, so equal sources hash alike.
        return Objects.hash(
            enabled,
            valid,
            offset,
            name,
            title,
            filePath,
            note,
            rotation,
            spare,
            corners,
            sourceCorners,
            scale,
            range,
            index
        );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // File operations
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public Path resolveAbsolutePath(Scene2 scene)
    {
        Path path = resolveFile(scene);
        if (Lists.isMissing(path))
        {
            return null;
        }

        // Relative paths are resolved against the scene directory.
        return path.isAbsolute() ? path : scene.getDirectory().resolve(path);
    }

    public boolean deleteFile(Scene2 scene)
    {
        // An INCOMPLETE source reports success without touching any file.
        if(getState() == DocState.INCOMPLETE)
            return true;

        Path file = resolveFile(scene);
        if(Lists.isMissing(file))
            return false;

        try
        {
            // Files.delete throws NoSuchFileException, an IOException, when the file is absent, so
            // that case is logged and returns false.
            java.nio.file.Files.delete(file);
            return true;
        }
        catch(IOException e)
        {
            Log.log.error(Log.stackTrace(e));
        }

        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Coordinate transformations
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @NotNull
    public void rebuildTransforms(boolean force)
    {
        // Without force the matrices are built only once; callers that change the corners pass
        // true.
        if(force || this.forward == null)
        {
            this.forward = buildTransform(getCornerB(), getCornerD(), getCornerA(), getCornerC());
            this.inverse = Matrices.invert(this.forward);
        }
    }

    @NotNull
    protected static Matrix2 buildTransform(Point22 b, Point22 d, CustomScale sourceA, CustomScale sourceC)
    {
        // Each world point gives two rows of a linear system in the similarity parameters (a, b, tx, ty)
        Matrix3 su = new Matrix3();
        // Unknowns are (a, b, tx, ty), with world A giving rows 0 and 1 and world C rows 2 and 3,
        // so A maps onto pixel B and C onto pixel D.
        su.m00 = sourceA.xValue();
        su.m01 = -sourceA.zValue();
        su.m02 = 1.0;
        su.m10 = sourceA.zValue();
        su.m11 = sourceA.xValue();
        su.m13 = 1.0;
        su.m20 = sourceC.xValue();
        su.m21 = -sourceC.zValue();
        su.m22 = 1.0;
        su.m30 = sourceC.zValue();
        su.m31 = sourceC.xValue();
        su.m33 = 1.0;

        // The system is singular when A and C share x and z, since both pairs of rows are then the
        // same.
        Matrix3 inverse = Matrices.invert(su);

        // Solve the system for the image points b and d
        Vector4 srcA = new Vector4(b.xValue(), b.yValue(), d.xValue(), d.yValue());
        Vector4 srcB = new Vector4(srcA);
        inverse.transform(srcB);

        // Build the 3x3 similarity matrix from the solved parameters
        Matrix2 customIm = new Matrix2();

        // The rotation-scale block [a -b; b a] plus translation (tx, ty) forms a similarity, with
        // no shear and equal scale on both axes.
        customIm.m00 = srcB.x;
        customIm.m01 = -srcB.y;
        customIm.m02 = srcB.z;
        customIm.m10 = srcB.y;
        customIm.m11 = srcB.x;
        customIm.m12 = srcB.w;
        customIm.m22 = 1.0;

        return customIm;
    }

    public double getScaleValue()
    {
        // Equals getForwardScale; for the default 512 image this is about 9.98 pixels per world
        // unit.
        return getScaleFromMatrix(this.forward);
    }

    private static double getScaleFromMatrix(Matrix2 matrix)
    {
        // Length of the first column, i.e. the uniform scale of the similarity
        return Math.sqrt((matrix.m00 * matrix.m00) + (matrix.m10 * matrix.m10));
    }

    @NotNull
    public Point32 toSourceSpace(double x, double y)
    {
        // Without an inverse the origin is returned.
        if(this.inverse == null)
            return new Point32();

        Point32 point = new Point32(x, y, 1.0);
        // inverse is only set together with forward, so this call leaves the matrices as they are.
        rebuildTransforms(false);
        inverse.transform(point);

        // The solved plane x and y become world x and z, with y fixed at 0.
        return new Point32(point.x, 0, point.y);
    }

    public Point2 toScreen(Point32 point)
    {
        // The point goes to the x/z plane before the forward matrix applies; without forward the
        // plane coordinates come back as they are.
        Point32 adjustedPoint = Crs.toPlane(point);

        if(this.forward != null)
            this.forward.transform(adjustedPoint);

        return new Point2(adjustedPoint.x, adjustedPoint.y);
    }

    public Point32 toWorld(Point2 screen)
    {
        // Screen coordinates get w = 1 so the inverse applies its translation; without an inverse
        // the point reaches fromPlane unchanged.
        Point32 world = new Point32(screen.x, screen.y, 1.0);
        if(this.inverse != null)
            this.inverse.transform(world);

        return Crs.fromPlane(world);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Statics
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final static String pathKey;

    public final static String stateKey;

    public final static String pullKey;

    public final static String versionKey;

    public static final String stringValue;

    private static final String[] strings;

    static {
        // Fills the 51-entry table that strings[...] and the key constants read; each chunk is
        // XOR-ed with key combined with a mask cycling through seven values, and a second block
        // follows with its own key.
        String[] table = new String[51];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\r';
        int key = 25;
        boolean secondPart = false;
        int pos = -1;
        while (length > 0) {
            pos++;
            String part = data.substring(pos, pos + chunk);
            char[] chars = part.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();

            // Each encoded entry is preceded by its length
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }

            if (secondPart)
                break;

            // Second block of encoded strings, with its own key
            data = "";
            length = data.length();
            chunk = '\b';
            pos = -1;
            key = 117;
            secondPart = true;
        }

        // Field initialisation must follow the loop, since every key constant is a slot of the
        // finished table.
        strings = table;
        offsetKey = table[10];
        cornerBKey = table[34];
        pullKey = table[20];
        indexKey = table[49];
        stringValue = table[6];
        rangeMinKey = table[8];
        nameKey = table[46];
        cornerCKey = table[15];
        titleKey = table[43];
        pathKey = table[0];
        versionKey = table[4];
        groupKey = table[14];
        stateKey = table[12];
        cornerDKey = table[26];
        cornerAKey = table[40];
        widthKey = table[19];
        scaleKey = table[47];
        noteKey = table[16];
        rangeMaxKey = table[7];
    }
}
