/*
 * Converts geometry values into model-data points, vectors and directions, appending them to the
 * given lists; a static initialized flag decides whether toPoint increments the shared Counter,
 * and addPoints may rewrite that flag afterward.
 */
package unnamed;

import geometry.Curve;
import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point32;
import geometry.Vector3;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

public class Initializer {
    static {
        if (!isUninitialized())
            setInitialized(true);
    }

    /**
     * * * * * * * * * * * * * * * * * * * *
     * Modeldata preparation
     * * * * * * * * * * * * * * * * * * * */
    public static void addVectors(final ModelData_VectorfList normals, final Normal3[] vectors) {
        for (final Normal3 v : vectors)
            normals.add(toVectorf(v));
    }

    public static void addPoints(final ModelData_PointList points, final Point32[] p, final Matrix4 matrix) {
        final boolean noInit = isUninitialized();
        // One scratch point is reused for every element, so transforming it never alters the
        // caller's array.
        final Point32 pt = new Point32();
        for (final Point32 i : p) {
            pt.set(i);
            // A null matrix adds the points unchanged.
            if (matrix != null)
                matrix.transform(pt);
            points.add(toPoint(pt));
        }

        // Only when Counter is non-zero, the flag is set to whether it was clear when the method
        // started.
        if (Counter.getCount() != 0)
            setInitialized(noInit);
    }

    public static ModelData_Point toPoint(final Curve curve) {
        final boolean noInit = isUninitialized();
        final Point32 p = new Point32(curve.getX(), curve.getY(), curve.getZ());
        final ModelData_Point point = new ModelData_Point(p.x, p.y, p.z);

        // When the flag is clear, the point is returned without touching Counter; otherwise
        // Counter rises by one, for example from 4 to 5.
        if (noInit)
            return point;

        int r = Counter.getCount();
        Counter.setCount(++r);

        return point;
    }

    public static ModelData_Vectorf toVectorf(final Normal3 n) {
        return new ModelData_Vectorf(n.x, n.y, n.z);
    }

    public static ModelData_Direction toDirection(final Vector3 d) {
        return new ModelData_Direction(d.x, d.y, d.z);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }
    private static boolean initialized;
    public static void setInitialized(final boolean initialized) {
        Initializer.initialized = initialized;
    }
}
