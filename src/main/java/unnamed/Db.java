/*
 * Runs one of three image jobs, picked by matching a mode value against entries of a string table
 * that is decoded once in the static initializer: scale a source image to 2048 and save it as PNG,
 * draw a projected path as white lines into a JPG, or sample a 2:1 panorama and mark hit points on
 * it. Two logging helpers follow the same steps as the path plot: rotate sample points, project
 * them with Projection2 against an identity view, and log the results in degrees. Every file path,
 * log message and result-map key is read from the string table by index.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Point2;
import geometry.Point2i;
import geometry.Point32;
import geometry.Result;
import geometry.Vector3;

import app.resource.Filter;
import app.resource.ImageBuffer;
import app.resource.LoadMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public abstract class Db{

    /**
     * The mode value and the three values it is compared with all come from the string table, so a
     * mode that matches none of them does nothing after logging starts.
     */
    public static void main(final String[] args) throws IOException{
        Log.init(strings[4]);
        String mode = strings[7];
        if (mode.equals(strings[12])) {
            // resize the source image to 2048 and save it as PNG
            BufferedImage sourceImage = ImageWriter.read(
                    Paths.get(strings[24]).toFile());

            // An unreadable or missing source file ends the run quietly, with nothing written.
            if (sourceImage == null) {
                return;
            }

            // The image is wrapped with the default filter and scaled to 2048; the false flag is
            // passed on unchanged to resize.
            ImageBuffer sourceBuffer = ImageBuffer
                    .of(sourceImage, Filter.DEFAULT)
                    .resize(2048, false);
            final File output = Paths.get(strings[13]).toFile();
            ImageWriter.write(sourceBuffer.getImage(),
                    output, ImageFormat.PNG);
        } else if (mode.equals(strings[25])) {
            drawPathPlot();
        } else if (mode.equals(strings[32])) {
            renderPanorama();
        }
    }
    
    /**
     * Logs the angles of the segment between two rotated points, as
     * projected onto a 10000x5000 view.
     */
    public static void logAngles() {
        // The identity matrix serves as the view frame, and its inverse is passed to the
        // projection as well, so the points are projected as if the camera frame were the world
        // frame.
        final Matrix3 identity = new Matrix3();
        identity.setIdentity();

        // 0.017453292519943295 is π/180, so the camera frame is a rotation of one degree about the
        // y axis, built from the three unit axes.
        final Matrix3 cameraFrame = Angles.rotation(
                new Vector3(0.0, 1.0, 0.0), 0.017453292519943295,
                new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0),
                new Vector3(0.0, 0.0, 1.0)
        );
        // transform rotates each point in place, so both points are in the rotated frame before
        // they are projected.
        final Point32 visiblePointLeft = new Point32(-1.0, 1.0, 1.0);
        cameraFrame.transform(visiblePointLeft);

        final Point32 visiblePointRight = new Point32(-1.0, -1.0, 1.0);
        cameraFrame.transform(visiblePointRight);

        int yMax = 5000;
        int xMax = 10000;

        final Matrix3 frameInverse = new Matrix3(identity);
        frameInverse.invert();

        // projectSegment returns its results in a map whose keys are entries of the string table;
        // each value is cast to the type this method expects from it.
        final PropertyMap projectionData = Projection2.projectSegment(xMax, yMax, identity,
                frameInverse, visiblePointLeft, visiblePointRight);

        // Radians become degrees by multiplying by 180/π, so a value of π/2 is logged as 90.
        final double pitch = (Double)projectionData.get(strings[5]) * 180.0 / Math.PI;

        final double leg_rotation = (Double)projectionData.get(strings[14]) * 180.0 / Math.PI;

        // Index 0 holds the left point and index 1 the right point; the x part of each is logged
        // as a horizontal angle and the y part as a plane angle.
        final Point2[] leg_angles = (Point2[])projectionData.get(strings[17]);
        final double leg_angle_horiz_left = leg_angles[0].x * 180.0 / Math.PI;
        final double leg_angle_horiz_right = leg_angles[1].x * 180.0 / Math.PI;
        final double leg_angle_plane_left = leg_angles[0].y * 180.0 / Math.PI;
        final double leg_angle_plane_right = leg_angles[1].y * 180.0 / Math.PI;

        final Point32 plane_point = (Point32)projectionData.get(strings[34]);

        Log.log.debug(strings[35] + leg_angle_horiz_left);
        Log.log.debug(strings[22] + leg_angle_horiz_right);
        Log.log.debug(strings[6] + leg_angle_plane_left);
        Log.log.debug(strings[33] + leg_angle_plane_right);
        Log.log.debug(strings[1] + pitch);
        Log.log.debug(strings[18] + leg_rotation);

        if (plane_point == visiblePointLeft) {
            Log.log.debug(strings[10]);
        }
        Log.log.debug(strings[36]);
    }

    /**
     * Logs the bounds of four rotated corner points, as projected onto a
     * 10000x5000 view.
     */
    public static void logCorners() {
        // Same projection set-up as logAngles, but projectBounds is given four points instead of a
        // segment.
        final Matrix3 identity = new Matrix3();
        identity.setIdentity();

        // -0.9599310885968813 is -55 × π/180, so the frame turns the points by -55 degrees about
        // the y axis.
        final Matrix3 frame0 = Angles.rotation(
                new Vector3(0.0, 1.0, 0.0), -0.9599310885968813,
                new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0),
                new Vector3(0.0, 0.0, 1.0));

        // The four points are the corners of a 2×1 rectangle at z = 1, each rotated in place
        // before it is added to the list.
        final Point32 point0 = new Point32(-1.0, 0.0, 1.0);
        final Point32 point1 = new Point32(1.0, 0.0, 1.0);
        final Point32 point2 = new Point32(1.0, 1.0, 1.0);
        final Point32 point3 = new Point32(-1.0, 1.0, 1.0);

        frame0.transform(point0);

        frame0.transform(point1);

        frame0.transform(point2);

        frame0.transform(point3);

        final List<Point32> worldSet0 = new ArrayList<>();

        worldSet0.add(point0);
        worldSet0.add(point1);
        worldSet0.add(point2);
        worldSet0.add(point3);

        final int yMax = 5000 ;
        final int xMax = 10000;

        final Matrix3 frameInverse = new Matrix3(identity);
        frameInverse.invert();

        // The Result fields are logged in the order x, z, y, w, each with its own label from the
        // string table.
        final Result projectionData = Projection2.projectBounds(xMax, yMax, identity,
                frameInverse, worldSet0);

        Log.log.debug(strings[0] + projectionData.x);
        Log.log.debug(strings[21] + projectionData.z);
        Log.log.debug(strings[3] + projectionData.y);
        Log.log.debug(strings[2] + projectionData.w);
    }

    private static IOException passThrough(IOException cause) {
        return cause;
    }

    /**
     * Loads a field image and its field map from the source cache, projects a view rectangle into
     * the field to find hits, fills a 2000×1000 panorama by sampling one direction per pixel,
     * marks each hit, and saves the result as JPG.
     */
    public static void renderPanorama() {
        ImageReader2 source = new ImageReader2(Paths.get(strings[27]),
                null);

        // Without a cache set there is nothing to sample, so the method logs the source name and
        // stops before any image is loaded.
        final CacheSet path = source.getCacheSet();
        if (path == null) {
            Log.log.error(strings[28]
                                  + source.getName());
            return;
        }

        final CacheKey
                props = CacheKey.FIELD;
        // Both images are loaded with PRELOAD; the field gives the resolution used for angles and
        // hit positions, and the field map is the image that is sampled.
        final BufferedImage field = path
        .get(props, LoadMode.PRELOAD)
        .load();
        final BufferedImage fieldMap =
        path
                .get(CacheKey.FIELD_MAP, LoadMode.PRELOAD)
                .load();

        final int mapElevation = path.getElevation();

        // The view matrix is the inverse of the source matrix, and it maps the world-space contour
        // back into the source's local frame.
        final Matrix3 reference = source.getMatrix();
        final Matrix3 view = new Matrix3(reference);
        view.invert();

        // The camera frame takes the source position and both field-of-view angles, and then turns
        // view-relative coordinates into world points.
        final CameraFrame head = new CameraFrame();
        head.setOrigin((Tuple3d) source.getPosition());
        head.setFieldOfView(
                source.getHorizontalFov(),
                source.getVerticalFov(),
                false,
                false);

        final double x = 0.0;  // center
        final double y = x;
        final double z = 2.0;

        final double width = 1.0;  // 100% width
        final double height = 1.0;

        // With centre (0, 0), size 1 × 1 and depth 2, the corners are (-0.5, -0.5, 2), (0.5, -0.5,
        // 2), (0.5, 0.5, 2) and (-0.5, 0.5, 2), in order around the rectangle.
        final Point32 contour0 = head.toWorld(x - 0.5 * width,
                                              y - 0.5 * height,
                                              z);
        final Point32 contour1 = head.toWorld(x + 0.5 * width,
                                              y - 0.5 * height,
                                              z);
        final Point32 contour2 = head.toWorld(x + 0.5 * width,
                                              y + 0.5 * height,
                                              z);
        final Point32 contour3 = head.toWorld(x - 0.5 * width,
                                              y + 0.5 * height,
                                              z);

        List<Point32> contour = new ArrayList<>();
        contour.add(contour0);
        contour.add(contour1);
        contour.add(contour2);
        contour.add(contour3);

        Log.log.debug(strings[31]);
        final ImageBuffer dataBuffer = ImageBuffer.of(field, Filter.DEFAULT);
        if (dataBuffer == null) {
            Log.log.error(strings[30]);
            return;
        }

        final int step = 1;  // Sightline step

        {  // debug
            Log.log.debug(strings[11]);
        }

        // bring the contour into the view's local frame
        List<Point32> local = new ArrayList<>();
        // Each node is copied before it is transformed, so the world-space contour list keeps its
        // points unchanged.
        for (Point32 node: contour) {
            node = new Point32(node);
            view.transform(node);
            local.add(node);
        }
        // findHits walks sightlines one step at a time through the local contour against the field
        // map and its elevation; the result may be null, which is checked before hits are drawn.
        final List<Hit> face = dataBuffer.findHits(fieldMap,
                                                                mapElevation,
                                                                null,
                                                                null,
                                                                local,  // viewFrame
                                                                step,
                                                                true,
                                                                strings[23],
                                                                null);

        Log.log.debug(strings[37]);

        final int xResolution = field.getWidth();
        final int yResolution = field.getHeight();
        final int fieldWidth = 2000;
        // A height of half the width gives the 2:1 layout of a full 360 × 180 degree panorama,
        // here 2000 × 1000.
        final int fieldHeight = fieldWidth / 2;

        final BufferedImage panorama = new BufferedImage(
                fieldWidth,
                fieldHeight,
                BufferedImage.TYPE_INT_RGB);

        final Vector3 anchor = new Vector3();

        final Point32 position = new Point32();

        // Each panorama pixel is mapped to a direction, and the field map is sampled in that
        // direction.
        for (int xLocal = 0; xLocal < fieldWidth;
             ++xLocal) {
            for (int yLocal = 0; yLocal < fieldHeight;
                 ++yLocal) {
                // Pixel positions are scaled to field resolution and counted from the far edge:
                // with xResolution 4000, xLocal 0 gives 4000 and xLocal 1000 gives 2000.
                final double distributionH = (double)
                        (fieldWidth - xLocal) * xResolution /
                                fieldWidth;
                final double distributionV = (double)
                        (fieldHeight - yLocal) * yResolution /
                                fieldHeight;

                // The (int) casts snap each angle to a whole field pixel; xLocal 1000 with
                // xResolution 4000 gives 2π·2000/4000 = π, and xLocal 0 gives 2π.
                final double angleH = 2.0 * Math.PI *
                        (int)distributionH / xResolution;
                // Vertical angles run from +π/2 on the top row (yLocal 0, distribution
                // yResolution) down to 0 at mid-height (yLocal 500).
                final double angleV = Math.PI *
                        ((int)distributionV - yResolution / 2.0) /
                                yResolution;

                Angles.toDirection(angleH, angleV, position);
                // The direction's axes are reordered, and x is negated, before sampling; changing
                // this order turns or mirrors the whole panorama.
                anchor.set(-position.x, position.z, position.y);

                // The null passed last is handed to sample as it is; the returned colour is
                // written straight into the pixel.
                final Color pixel = Projection2.sample(anchor, fieldMap,
                                                                mapElevation,
                                                                null);

                panorama.setRGB(xLocal % fieldWidth,
                                       yLocal % fieldHeight,
                                       pixel.getRGB());
            }
        }

        {  // Mark the hits
            final Graphics2D g = panorama.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                     RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // A null hit list leaves the panorama unmarked, but it is still written out.
            if (face != null) {
                for (Hit hit: face) {
                    final Point2 screen = Projection2.toScreen(
                            hit.getX(), hit.getY(), hit.getZ(),
                            xResolution, yResolution);

                    final int xw = (int) screen.x;
                    final int yw = (int) screen.y;

                    // Hit positions are scaled from field resolution to panorama size; with
                    // xResolution 4000, a screen x of 1000 becomes panorama column 500.
                    final int xp = (int) ((double) xw * fieldWidth / xResolution);
                    final int yp = (int) ((double) yw * fieldHeight / yResolution);

                    final Color color = new Color(hit.getColor());

                    {  // Actual

                        final int xp2 = xp % fieldWidth;
                        final int yp2 = yp % fieldHeight;

                        // A hit is shown by forcing its red channel to 255 and keeping its green
                        // and blue, so hits stand out against the sampled colours.
                        panorama.setRGB(xp2,
                                               yp2,
                                               Pixel.rgb(255,
                                                                 color.getGreen(),
                                                                 color.getBlue())
                        );
                    }
                }
            }
            g.dispose();
        }

        // The output name comes from the string table, and the image is saved as JPG.
        ImageWriter.write(panorama, strings[19],
                             ImageFormat.JPG);

        Log.log.debug(strings[15]);
    }

    /**
     * Projects a fixed two-point segment onto a 1000×500 view, then draws the returned view path
     * as connected white lines shifted left by the right endpoint's pixel column, and saves the
     * image as JPG.
     */
    public static void drawPathPlot() {
        final Matrix3 identity = new Matrix3();
        identity.setIdentity();

        // The rotation angle is zero degrees, written as a degree-to-radian conversion so it can
        // be changed to another angle in degrees.
        final Matrix3 rotationMatrix = Angles.rotation(
                new Vector3(0.0, 1.0, 0.0),
                0.0 * Math.PI / 180.0,
                new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0),
                new Vector3(0.0, 0.0, 1.0));
        
        // The two points lie 200 units apart along x, at y = -10 and z = 0.5.
        final Point32 leftPoint =
                new Point32(100.0, -10.0, 0.5);
        rotationMatrix.transform(leftPoint);
        
        final Point32 rightPoint =
                new Point32(-100.0, -10.0, 0.5);
        rotationMatrix.transform(rightPoint);
        
        final int yMax = 500;
        final int xMax = 1000;

        final Matrix3 frameInverse = new Matrix3(identity);
        frameInverse.invert();

        // The map holds pitch, rotation, end angles, a plane point and the view path, each under a
        // key from the string table.
        PropertyMap projectionData = Projection2.projectSegment(
                xMax,
                yMax,
                identity,
                frameInverse,
                leftPoint,
                rightPoint);

        final double pitch = (Double)projectionData.get(strings[26])
                                   *
                180.0 / Math.PI;

        final double path_rotation = (Double)projectionData
                                            .get(strings[20])
                                            *
                180.0 / Math.PI;

        final Point2[] pathAngles = (Point2[])projectionData.get(strings[9]);

        final Point32 planePoint = (Point32)projectionData.get(strings[8]);

        // The view path is a list of angle pairs; each is turned into pixels by toPixel before
        // drawing.
        final ArrayList<Point2> viewPath = (ArrayList<Point2>)projectionData
                .get(strings[29]);

        final double leftH = pathAngles[0].x;
        final double rightH = pathAngles[1].x;

        final double leftV = pathAngles[0].y;

        final double rightV = pathAngles[1].y;

        //find x screen positions
        final Point2i leftLocalH = Projection2.toPixel(pathAngles[0], xMax, yMax);

        // The right endpoint's pixel column is the horizontal offset taken from every drawn x
        // coordinate.
        final Point2i rightLocalH = Projection2.toPixel(pathAngles[1], xMax, yMax);
        final int right_x = rightLocalH.x;
        final int left_x_position = leftLocalH.x;

        if (left_x_position < right_x) {
            final int left_x_progress = left_x_position + xMax;
        }

        final int left_y = 0;

        final BufferedImage panorama0 = new BufferedImage(
                xMax,
                yMax,
                BufferedImage.TYPE_INT_RGB);

        {  // Paint the view path
            final Graphics2D g = panorama0.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                     RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setColor(Color.WHITE);

            {
                int point = 0;
                // n path points give n - 1 lines, each joining point i to point i + 1; a path with
                // fewer than two points draws nothing.
                while (point < viewPath.size() - 1)
                {
                    // Example: with right_x 500, a line from column 600 to 620 is drawn from x 100
                    // to x 120, while y stays unchanged because left_y is 0.
                    final Point2 lStart = viewPath.get(point);
                    final Point2 lEnd = viewPath.get(point + 1);

                    final Point2i localStart = Projection2
                                                           .toPixel(
                                                                   lStart, xMax, yMax);
                    final int lX = localStart.x;
                    final int lY = localStart.y;

                    final Point2i localEnd = Projection2
                                                             .toPixel(
                                                                     lEnd, xMax, yMax);
                    final int rX = localEnd.x;
                    final int rY = localEnd.y;

                    //offset to the right end of the segment
                    g.draw(new Line2D.Double(
                            lX - right_x,
                            lY - left_y,
                            rX - right_x,
                            rY - left_y));

                    ++point;
                }
            }
            g.dispose();
        }
        ImageWriter.write(panorama0,
                        strings[16],
                             ImageFormat.JPG);
    }

    /**
     * Decoded table of every path, mode value, property key and log message used above, filled
     * once when the class loads.
     */
    private static final String[] strings;
    
    // Decodes the string table from its packed, xor-masked form.
    static {
        // The table holds 38 entries, so the packed data must yield at most 38 chunks or the store
        // below throws.
        final String[] array = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk length is '\t', that is 9 characters; after that, each chunk's length is
        // the character stored just before it.
        char chunkLength = '\t';
        int offset = -1;
        // The first part is unmasked with key 20 and the second with key 71.
        int key = 20;
        boolean lastPart = false;
        while (packedLength > 0) {
            // The increment steps over the length character that comes before each chunk; starting
            // from -1, the first chunk begins at index 0.
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven fixed values by character position within the
                // chunk, so position 7 uses the same mask as position 0.
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XORed with key ^ mask; XOR undoes itself, so the same step
                // both masks and unmasks.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Strings are interned so that equal entries share one instance.
            array[count++] = new String(chars).intern();

            // The offset now points at the next chunk's length character, if one exists; the
            // loop's increment then steps past it.
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the second part is used up the loop stops; after the first part, the second
            // part is loaded with its own key and a starting chunk length of 19.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            offset = -1;
            key = 71;
            lastPart = true;
        }

        // The table is published only after every chunk has been unmasked.
        strings = array;
    }
}
