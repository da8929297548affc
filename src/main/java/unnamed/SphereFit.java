/*
 * Fits spheres to 3D points by several algebraic methods and uses them to find a sphere on a model
 * surface. fitByEigenPoints and fitByMoments take flat x, y, z arrays and return a ConfigMap of
 * center, radius and error. fitFromPoints fits a sample list and stores (cx, cy, cz, r) in the
 * FitScore state, which radialResidual, distanceTo and residualByAxis read. runDetection parses
 * options, calls buildFit and adds the resulting Sphere to the model. buildFit walks the surface
 * near the request center, estimates a scale from a plane normal, then fits path samples or
 * refines fits through refineFit and refine.
 */
package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Tuple3d;

/**
 * Sphere fitting of 3D point sets: algebraic least squares, eigenvalue based fits,
 * detection of spheres in the model and ray/sphere intersection helpers.
 */
public class SphereFit extends FitScore {
  public static final double TOLERANCE = 0.1;
  public static final int MAX_POINTS = 100003;

  public static final int FLAG_1 = 1 << 0;
  public static final int FLAG_2 = 1 << 1;
  public static final int FLAG_4 = 1 << 2;

  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;

  /**
   * Filled once by the static block below and read by index throughout the class: as the keys of
   * the ConfigMap results, as the option names matched in runDetection, and as log and console
   * text.
   */
  private static final String[] STRINGS;

  static {
    final String[] decoded = new String[66];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 'A';
    int position = -1;
    int key = 121;
    boolean lastBlock = false;
    while (dataLength > 0) {
      position++;
      final char[] chars = data.substring(position, position + chunkLength).toCharArray();
      // the first character is decoded before the length is checked
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
        case 0:
          mask = 121;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 92;
          break;
        case 3:
          mask = 29;
          break;
        case 4:
          mask = 48;
          break;
        case 5:
          mask = 97;
          break;
        default:
          mask = 17;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u0013';
      position = -1;
      key = 24;
      lastBlock = true;
    }
    STRINGS = decoded;
  }

  @Override
  public int getMaxPoints() {
    return MAX_POINTS;
  }

  public SphereFit() {
    // Four parameters, in the order cx, cy, cz, r that makeSphereVector builds and that the
    // params[0..3] reads in this class assume; getDimension reports the same 4.
    setDimension(4);
  }

  /**
   * Residual of a point distance against the radius.
   */
  @Override
  public double radialResidual(final double xi, final double yi, final double zi,
      final double[] params, final double[] gradient, double diff) {
    // The result depends on diff and params[3] alone. diff is taken to be the center distance as
    // distanceTo returns it, so a point 5 from the center of a radius-3 sphere gives +2 (outside)
    // and one 1 away gives -2 (inside).
    final double rad = params[3];
    return diff - rad;
  }

  /**
   * Distance of the point 'xi', 'yi', 'zi' to the sphere center.
   */
  @Override
  public double distanceTo(final double xi, final double yi, final double zi,
      final double[] params, final double[] gradient) {
    final double x0 = params[0];
    final double y0 = params[1];
    final double z0 = params[2];
    // Plain Euclidean distance from the point to the center params[0..2]; the radius params[3]
    // plays no part here. For center (0,0,0) and point (3,4,0) the result is 5.
    return Math.sqrt((xi-x0) * (xi-x0) + (yi-y0) * (yi-y0) + (zi-z0) * (zi-z0));
  }

  /**
   * Partial derivative of the residual for one parameter.
   *
   * <p>For the sphere the partial derivatives (wrt center and radius) are:
   * <ul>
   * <li>dx = (x0-x)/diff</li>
   * <li>dy = (y0-y)/diff</li>
   * <li>dz = (z0-z)/diff</li>
   * <li>da = -1</li>
   * </ul>
   * </p>
   */
  @Override
  public double residualByAxis(final int axis, final double xi, final double yi, final double zi,
      final double[] params, final double[] gradient, double diff) {
    final double x0 = params[0];
    final double y0 = params[1];
    final double z0 = params[2];
    final double rad = params[3];
    // The axis index follows the parameter order, so 0..2 give the center partials and 3 the
    // radius partial, and any other axis yields 0. diff must be the center distance: with center
    // (0,0,0), point (3,4,0) and diff 5, axis 0 gives (0-3)/5 = -0.6. A point lying exactly on the
    // center makes diff 0, and the center partials then divide by zero.
    switch (axis) {
    case 0:
      return partialX(xi, yi, zi, x0, y0, z0, rad, diff);
    case 1:
      return partialY(xi, yi, zi, x0, y0, z0, rad, diff);
    case 2:
      return partialZ(xi, yi, zi, x0, y0, z0, rad, diff);
    case 3:
      return constantPartial(xi, yi, zi, x0, y0, z0, rad);
    }
    return 0;
  }

  /**
   * Partial derivative wrt x0.
   */
  private static double partialX(final double xi, final double yi, final double zi,
      final double x0, final double y0, final double z0, final double rad, double diff) {
    // Differentiating sqrt((x-x0)²+(y-y0)²+(z-z0)²) by x0 gives (x0-x) over that distance; the
    // radius term contributes nothing to this partial.
    return (x0 - xi) / diff;
  }

  /**
   * Partial derivative wrt y0.
   */
  private static double partialY(final double xi, final double yi, final double zi,
      final double x0, final double y0, final double z0, final double rad, double diff) {
    // Same form as partialX, on the y axis.
    return (y0 - yi) / diff;
  }

  /**
   * Partial derivative wrt z0.
   */
  private static double partialZ(final double xi, final double yi, final double zi,
      final double x0, final double y0, final double z0, final double rad, double diff) {
    // Same form as partialX, on the z axis.
    return (z0 - zi) / diff;
  }

  /**
   * Partial derivative wrt rad.
   */
  private static double constantPartial(final double xi, final double yi, final double zi,
      final double x0, final double y0, final double z0, final double rad) {
    // The residual is diff - rad, so its derivative by rad is the constant -1 for every point.
    return 1 * -1;
  }

  /**
   * Stores or adds the lifted point (x, y, z, x²+y²+z²).
   *
   * @param p true to add to the sums, false to overwrite them
   */
  private static void accumulatePoint(final double x, final double y, final double z,
      final boolean p, final double[] sums) {
    // The fourth coordinate lifts the point onto the paraboloid w = x²+y²+z², where a sphere
    // becomes a linear equation; point (1,2,2) becomes (1,2,2,9). Overwrite mode lets
    // buildNormalMatrix reuse one buffer per point, while add mode lets accumulateGradient sum
    // over all points.
    if (p) {
      sums[0] += x;
      sums[1] += y;
      sums[2] += z;
      sums[3] += x * x + y * y + z * z;
    } else {
      sums[0] = x;
      sums[1] = y;
      sums[2] = z;
      sums[3] = x * x + y * y + z * z;
    }
  }

  /**
   * Calculate the mean of the lifted data points.
   */
  private static void accumulateGradient(final double[] points, final int size, final double[] sums) {
    // sums is zeroed first, so callers may pass a reused buffer. points holds x, y, z triples, so
    // 3*size values are read. Example: points (1,0,0) and (3,0,0) give sums (4,0,0,10) and then
    // the mean (2,0,0,5). With size 0 the division is skipped and the result stays all zeros.
    for (int i = 0; i < sums.length; i++)
      sums[i] = 0;
    for (int i = 0; i < size; i++)
      accumulatePoint(points[3 * i], points[3 * i + 1], points[3 * i + 2], true, sums);
    if (size == 0)
      return;
    for (int i = 0; i < sums.length; i++)
      sums[i] /= (double)size;
  }

  /**
   * Covariance matrix of the lifted points around their mean.
   */
  private static Matrix buildNormalMatrix(final double[] points, final int size) {
    // mu is the mean lifted point; each point's lifted coordinates minus mu feed the outer-product
    // sums below.
    final double[] mu = new double[4];
    accumulateGradient(points, size, mu);
    final double[][] C = new double[4][4];
    for (int j = 0; j < 4; j++) {
      for (int k = 0; k < 4; k++)
        C[j][k] = 0;
    }
    final double[] x = new double[4];
    final double[] delta = new double[4];
    for (int i = 0; i < size; i++) {
      accumulatePoint(points[3 * i], points[3 * i + 1], points[3 * i + 2], false, x);
      for (int j = 0; j < x.length; j++)
        delta[j] = x[j] - mu[j];
      // Each point adds only to the upper triangle and the diagonal. The mirror step below fills
      // the rest, which keeps the matrix exactly symmetric for the eigendecomposition.
      C[0][0] += (delta[0] * delta[0]);
      C[0][1] += (delta[0] * delta[1]);
      C[0][2] += (delta[0] * delta[2]);
      C[0][3] += (delta[0] * delta[3]);
      C[1][1] += (delta[1] * delta[1]);
      C[1][2] += (delta[1] * delta[2]);
      C[1][3] += (delta[1] * delta[3]);
      C[2][2] += (delta[2] * delta[2]);
      C[2][3] += (delta[2] * delta[3]);
      C[3][3] += (delta[3] * delta[3]);
    }
    // lower triangle
    C[1][0] = C[0][1];
    C[2][0] = C[0][2];
    C[3][0] = C[0][3];
    C[2][1] = C[1][2];
    C[3][1] = C[1][3];
    C[3][2] = C[2][3];
    // Dividing by size turns the sums into a covariance; with size 0 every entry is 0/0 and
    // becomes NaN.
    for (int j = 0; j < 4; j++) {
      for (int k = 0; k < 4; k++)
        C[j][k] /= (double) size;
    }
    final Matrix MC = new Matrix(C);
    return MC;
  }

  /**
   * Root mean square of the radial errors of the points against the sphere.
   */
  public static double meanSquaredError(final geometry.ClipRegion a, final double rad,
      final double[] neighbors, final int nNeighbors) {
    // Returns the square root of the mean squared radial error, not the mean square itself.
    // Example: two points at distances 3 and 5 from a with rad 4 give errors -1 and +1, so the
    // result is sqrt((1+1)/2) = 1. With nNeighbors 0 the division is 0/0 and the result is NaN.
    double MSE = 0;
    for (int i = 0; i < nNeighbors; i++) {
      final double x = neighbors[3 * i];
      final double y = neighbors[3 * i + 1];
      final double z = neighbors[3 * i + 2];
      final double tmpd = Math.sqrt((x-a.x)*(x-a.x)+(y-a.y)*(y-a.y)+(z-a.z)*(z-a.z));
      final double tmperror = tmpd - rad;
      MSE += tmperror*tmperror;
    }
    MSE = Math.sqrt(MSE/nNeighbors);
    return MSE;
  }

  /**
   * Eigendecomposition based sphere fit of the covariance of the lifted points.
   *
   * @param pts  the points as x, y, z triples
   * @param size number of points
   * @return the sphere values or null if no sphere could be determined
   */
  public static ConfigMap fitByEigenPoints(final double[] pts, final int size) {
    // The points of any sphere satisfy a·x + b·y + c·z + d·(x²+y²+z²) + e = 0. Centering the
    // lifted points removes e. The unit vector w = (a,b,c,d) that comes closest to zeroing the
    // centered equations is the eigenvector of the smallest covariance eigenvalue.
    final Matrix MC = buildNormalMatrix(pts, size);
    final EigenvalueDecomposition eig = MC.eig();
    if (eig == null)
    	return null;
    final Matrix eigenvalues = eig.getD();
    if (eigenvalues == null)
    	return null;
    // find smallest eigenvalue
    final double[] diag = new double[4];
    for (int i = 0; i < diag.length; i++)
      diag[i] = eigenvalues.get(i,i);
    // The most negative diagonal value wins. A symmetric covariance has real, non-negative
    // eigenvalues up to rounding, so this picks the one closest to zero.
    int best = -1;
    double min = Double.POSITIVE_INFINITY;
    for (int i = 0; i < 4; i++) {
      if (diag[i] < min) {
        min = diag[i];
        best = i;
      }
    }
    // its eigenvector gives the coefficient vector
    final double[] w = new double[4];
    final Matrix eigenvectors = eig.getV();
    for (int i = 0; i < w.length; i++)
      w[i] = eigenvectors.get(i, best);
    final double a = w[0];
    final double b = w[1];
    final double c = w[2];
    final double d = w[3];
    // A d near zero means the best fit is a plane rather than a sphere, and the center formula
    // below would divide by it.
    if (Math.abs(d) < FeatureFlags.epsilon)
    	return null;
    final double[] GX = new double[4];
    // GW = w·mean recovers the dropped constant as e = -GW. Completing the square in d·|p|² +
    // (a,b,c)·p + e = 0 gives center -(a,b,c)/(2d) and radius² = (a²+b²+c²+4·GW·d)/(4d²). Example:
    // points on the unit sphere at the origin have a constant fourth coordinate 1, so w =
    // (0,0,0,±1), GW = ±1 and the radius is sqrt(4)/2 = 1.
    accumulateGradient(pts, size, GX);
    double GW = 0;
    for (int i = 0; i < 4; i++)
      GW += GX[i] * w[i];
    // center
    final geometry.ClipRegion a0 = new geometry.ClipRegion(-1d / (2d * d) * a, -1d / (2d * d) * b, -1d / (2d * d) * c);
    // radius
    final double rad =  (Math.sqrt(a * a + b * b + c * c + 4d * GW * d) / (2d * Math.abs(d)));
    // Result entries, under keys taken from STRINGS: a true flag, the center, the radius, and the
    // root mean square radial error from meanSquaredError.
    ConfigMap instance = new ConfigMap();
    instance.put(STRINGS[23], Boolean.valueOf(true));
    instance.put(STRINGS[53], a0);
    instance.put(STRINGS[7], Double.valueOf(rad));
    instance.put(STRINGS[27], Double.valueOf(meanSquaredError(a0, rad, pts, size)));
    return instance;
  }

  /**
   * Moment matrix of the points multiplied by the constraint matrix.
   */
  private static Matrix buildMomentMatrix(final double[] points, final int size) {
    // Each point p adds the outer product of the row (x, y, z, 1, r) with itself, where r =
    // |p|²/2. MS collects those sums and has size in the constant slot.
    double sXX = 0;
    double sYY = 0;
    double sZZ = 0;
    double sXY = 0;
    double sXZ = 0;
    double sYZ = 0;
    double sX = 0;
    double sY = 0;
    double sZ = 0;
    double sXr = 0;
    double sYr = 0;
    double sZr = 0;
    double sR = 0;
    double sRR = 0;
    for (int i = 0; i < size; i++) {
      final double x = points[3 * i];
      final double y = points[3 * i + 1];
      final double z = points[3 * i + 2];
      final double xx = x * x;
      final double yy = y * y;
      final double zz = z * z;
      final double r = (xx + yy + zz) / 2d;
      sXX += xx;
      sYY += yy;
      sZZ += zz;
      sXY += x * y;
      sXZ += x * z;
      sYZ += y * z;
      sX += x;
      sY += y;
      sZ += z;
      sXr += r * x;
      sYr += r * y;
      sZr += r * z;
      sR += r;
      sRR += r * r;
    }
    final double[][] MS = new double[][] {
      {sXX, sXY, sXZ, sX, sXr},
      {sXY, sYY, sYZ, sY, sYr},
      {sXZ, sYZ, sZZ, sZ, sZr},
      {sX,  sY,  sZ,  size, sR},
      {sXr, sYr, sZr, sR, sRR}
    };
    // MT keeps the first three columns and swaps the last two with a sign change. For an
    // eigenvector v of MS·MT, the vector MT·v = (v0, v1, v2, -v4, -v3) is the one MS nearly
    // annihilates. Scaled so that v3 = 1, it reads (cx, cy, cz, -d, -1), which is the sphere
    // equation c·p - d - |p|²/2 = 0 with d = (|c|² - R²)/2.
    final double[][] MT = new double[][] {
      {1,0,0,0,0},
      {0,1,0,0,0},
      {0,0,1,0,0},
      {0,0,0,0,-1},
      {0,0,0,-1,0}
    };
    final double[][] MC = new double[5][5];
    for (int j = 0; j < 5; j++) {
      for (int k = 0; k < 5; k++) {
        MC[j][k] = 0;
        for (int l = 0; l < 5; l++)
          MC[j][k] += MS[j][l] * MT[l][k];
        // Dividing by size averages the moments; with size 0 every entry is 0/0 and becomes NaN.
        MC[j][k] /= (double) size;
      }
    }
    return new Matrix(MC);
  }

  /**
   * Sphere fit from the eigenvector of the smallest eigenvalue of the moment matrix.
   */
  public static ConfigMap fitByMoments(final double[] points, final int size) {
    final Matrix MC = buildMomentMatrix(points, size);
    final EigenvalueDecomposition eig = MC.eig();
    if (eig == null)
    	return null;
    final Matrix eigenvalues = eig.getD();
    if (eigenvalues == null)
    	return null;
    // find smallest eigenvalue
    final double[] diag = new double[5];
    for (int i = 0; i < diag.length; i++)
      diag[i] = eigenvalues.get(i,i);
    // MS·MT is not symmetric, so unlike fitByEigenPoints this picks the eigenvalue of smallest
    // absolute value rather than the most negative one.
    int best = -1;
    double min1 = Double.POSITIVE_INFINITY;
    for (int i = 0; i < 5; i++) {
      if (Math.abs(diag[i]) < Math.abs(min1)) {
        min1 = diag[i];
        best = i;
      }
    }
    // its eigenvector gives the coefficient vector
    final double[] v = new double[5];
    final Matrix eiv = eig.getV();
    for (int i = 0; i < 5; i++)
      v[i] = eiv.get(i, best);
    // v3 is the scale that turns the eigenvector into center and offset; a value near zero would
    // make that normalisation blow up.
    if (Math.abs(v[3]) < FeatureFlags.epsilon) // singular
    	return null;
    // After dividing by v3, (a, b, c) is the center and d the offset from the equation above, so
    // the radius is sqrt(|c|² - 2d). Example: the unit sphere at the origin gives c = 0 and d =
    // -0.5, hence a radius of sqrt(1) = 1. If |c|² < 2d, the square root yields NaN.
    final double a = v[0] / v[3];
    final double b = v[1] / v[3];
    final double c = v[2] / v[3];
    final double d = v[4] / v[3];
    v[3] = 1;
    // center
    final geometry.ClipRegion a0 = new geometry.ClipRegion(a, b, c);
    // radius
    final double rad1 = Math.sqrt(a * a + b * b + c * c - 2 * d);
    ConfigMap instance = new ConfigMap();
    instance.put(STRINGS[39], Boolean.valueOf(true));
    instance.put(STRINGS[10], a0);
    instance.put(STRINGS[17], Double.valueOf(rad1));
    instance.put(STRINGS[55], Double.valueOf(meanSquaredError(a0, rad1, points, size)));
    return instance;
  }

  /**
   * Creates a sphere fit with the given center and radius and evaluates it on the samples.
   *
   * @return the fit or null without center or samples
   */
  public static FitScore createFit(final geometry.ClipRegion a, final double rad,
      final List<PointSample> samples, final short[] array) {
  	// No fitting happens here. The given center and radius become the parameters as they are, and
  	// computeResiduals runs over the samples into a fresh array with one slot per sample. The
  	// array argument is handed on to computeResiduals.
  	if (a == null || CollectionUtil.isEmpty(samples))
  		return null;
  	FitScore res = new SphereFit();
    res.setParams(makeSphereVector(a.x, a.y, a.z, rad));
    res.computeResiduals(samples, array, new double[samples.size()]);
    return res;
  }

  /**
   * Fits the sphere to the samples near its surface, starting from the given center and radius.
   *
   * @return the fitted sphere or null if the fit failed
   */
  public static FitScore refine(final geometry.ClipRegion a, final double rad,
      final List<PointSample> samples, final short[] array) {
    final SphereFit res = new SphereFit();
    // fitFromPoints replaces the seeded center and radius when it succeeds, so the returned
    // parameters come from the samples. A failed fit, including one with fewer than four samples,
    // returns null.
    res.setParams(makeSphereVector(a.x, a.y, a.z, rad));
    return res.fitFromPoints(samples) ? res : null;
  }

  public static double[] makeSphereVector(final double x, final double y, final double z, final double r) {
    // This layout is shared by the fits in this class: indices 0..2 hold the center and index 3
    // the radius.
    final double[] sphere = new double[4];
    sphere[0] = x;
    sphere[1] = y;
    sphere[2] = z;
    sphere[3] = r;
    return sphere;
  }

  /**
   * Detects a sphere around the origin and adds it to the model.
   *
   * @return a message when the detection failed and the configuration asks for it, else null
   */
  public static String runDetection(final List<Obstacle> data, final geometry.ClipRegion origin, final geometry.Vector3 direction,
      final Context vset, final int nCc, final boolean normals, final int ttype,
      final String strOrig, final Object configstr, final Attachment segmentationMask, final int ftype) {
    // The radius limits start from FeatureFlags and may be overridden by the configuration string.
    // FitRequest receives them before parsing, and again through setRadiusRange afterwards when a
    // limit is switched on.
    boolean radiusConstraint = FeatureFlags.sphereRadiusConstraint;
    double radiusMin = FeatureFlags.sphereRadiusMin;
    double radiusMax = FeatureFlags.sphereRadiusMax;

    final FitRequest request = new FitRequest(radiusConstraint, radiusMin, radiusMax);
    request.center = origin;
    request.direction = direction;
    request.context = vset;
    request.setData(data);
    request.label = strOrig;
    // The cancel token comes from the current ProgressMonitor when one exists. CancelToken.begin
    // here is matched by a CancelToken.end before each return of this method.
    request.token = ProgressMonitor.current() != null ? ProgressMonitor.current().newToken() : null;
    CancelToken.begin(request.token, Messages.get(STRINGS[1], new Object[0]));
    request.sizeHint = 100.0F;
    request.token.setCancelable(true);

    // read a user configuration
    boolean reportFailure = false;
    boolean flag1 = true;
    boolean flag2 = false;
    boolean flag3 = false;
    double radiusStart = 2d;
    boolean selectResult = false;
    if (configstr instanceof String) {
    	final ConfigMap config = ConfigParser.parse((String) configstr);
      if (config != null) {
        final Iterator it = config.entries().iterator();
        try {
          while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            final String key = (String) entry.getKey();
            final String value = (String) entry.getValue();
            // Keys are matched case-insensitively. The radius options switch the constraint on and
            // parse a number. The boolean options become true when given with no value and false
            // when given any non-empty value, so a bare option name switches them on.
            final String option = key.toLowerCase();
            if (option.equals(STRINGS[59])) {
              radiusConstraint = true;
              radiusMax = Double.parseDouble(value.trim());
            } else if (option.equals(STRINGS[28])) {
              radiusConstraint = true;
              radiusMin = Double.parseDouble(value.trim());
            } else if (option.equals(STRINGS[34])) {
              radiusStart = Double.parseDouble(value.trim());
            } else if (option.equals(STRINGS[9])) {
              flag2 = (value == null || "".equals(value) ? true : false);
            } else if (option.equals(STRINGS[12])) {
            	flag3 = (value == null || "".equals(value) ? true : false);
            } else if (option.equals(STRINGS[33])) {
            	flag1 = (value == null || "".equals(value) ? true : false);
            } else if (option.equals(STRINGS[45])) {
              reportFailure = (value == null || "".equals(value) ? true : false);
            } else if (option.equals(STRINGS[46])) {
              selectResult = (value == null || "".equals(value) ? true : false);
            }
          }
        } catch (NumberFormatException e) {
          // A number that fails to parse aborts the whole detection. Whether the failure text is
          // returned depends on reportFailure as set by the entries already processed, so entry
          // order matters.
          Log.log.error(Log.stackTrace(e));
          CancelToken.end(request.token);
          return (reportFailure ? STRINGS[36] : null);
        }
        if (radiusConstraint)
          request.options.setRadiusRange(radiusConstraint, radiusMin, radiusMax);
      }
    }
    // An ONGOING report is posted before the fit, and one DONE_FAIL or DONE_SUCCESS report follows
    // it below.
    final DetectionReport statdlg = new DetectionReport();
    statdlg.setPhase(Phase.DETECT);
    statdlg.setOutcome(Outcome.ONGOING);
    Jobs.post(new JobEvent(statdlg));
    final Map<Target, Target> collector = new HashMap<Target, Target>();

    // buildFit runs in its walking mode (ftype 2) with radiusStart as the starting size. This
    // method's own ftype argument is used only in the sphere name.
    final String name = STRINGS[5] + ftype;
    final FitScore solution_attached = buildFit(request, null, normals, ttype, segmentationMask, (float)radiusStart, 2, collector, nCc);

    // Targets gathered into collector during buildFit are released right after it returns, before
    // success or failure is handled.
    for (Map.Entry<Target, Target> e : collector.entrySet()) {
      Target t = e.getValue();
      if (t != null) {
        t.release();
      }
    }

    if (solution_attached == null) {
      final DetectionReport statdlg_end = new DetectionReport();
      statdlg_end.setPhase(Phase.DETECT);
      statdlg_end.setOutcome(Outcome.DONE_FAIL);
      Jobs.post(new JobEvent(statdlg_end));
      Log.log.error(STRINGS[37]);
      CancelToken.end(request.token);
      return (reportFailure ? STRINGS[36] : null);
    }
    // create the sphere holding the solution
    final Context vsetpreliminary = (segmentationMask != null ? segmentationMask.getContext() : request.context);
    final Sphere currentsolution = new Sphere(null, vsetpreliminary);
    final double[] arr = solution_attached.getParams();

    currentsolution.setCenter(new geometry.ClipRegion(arr[0], arr[1], arr[2]), vsetpreliminary, false);
    currentsolution.setSize(arr[3], false);
    currentsolution.update();
    currentsolution.setName(name, false);
    currentsolution.setCreated(new Date());

    final boolean addFlag = true;
    // A second result from buildShellSolid is kept as text in a property. When it is null the
    // property stays unset and the sphere is still added.
    final FitScore solution = currentsolution.buildShellSolid(data, null, normals, ttype, collector, nCc);
    if (solution != null)
      currentsolution.setProperty(STRINGS[42], solution.toString(), false);

    // The sphere goes into the model that owns the segmentation mask, or into the current
    // application model when there is none. ITEM_ADDED is fired after the success report and after
    // the token ends.
    Artifact parentModel = App.artifactOf(segmentationMask);
    if (parentModel == null)
      parentModel = Application.current();
    DatasetFactory fitem = parentModel.getItems();
    ChangeDispatcher change = parentModel.getChanges();
    fitem.add(currentsolution, segmentationMask, new PlacementFlags(flag1, flag2, flag3), addFlag, -1, null);
    if (selectResult)
      Application.getInstance().select(currentsolution);
    final DetectionReport statdlg_end = new DetectionReport();
    statdlg_end.setPhase(Phase.DETECT);
    statdlg_end.setOutcome(Outcome.DONE_SUCCESS);
    // The reported amount is twice the sphere's area.
    statdlg_end.setAmount(2.0F * currentsolution.getArea(false));
    Jobs.post(new JobEvent(statdlg_end));

    CancelToken.end(request.token);
    Log.log.debug(STRINGS[24] + currentsolution.getCenter());
    change.fire(Change.ITEM_ADDED, segmentationMask, false, currentsolution);
    return null;
  }

  /**
   * Fits a sphere to the samples found around the request center.
   *
   * @param ftype 1 fits the samples of the found paths, any other value refines a fit by walking the surface
   * @return the fit or null if no sphere was found
   */
  public static FitScore buildFit(
      final FitRequest req, final List<Obstacle> box3Ds, final boolean normals, final int ttype,
      final Attachment attach, float temp_scale, final int ftype, final Map<Target, Target> map,
      int batch) {
    // The fit works in the attachment's context when one is given, otherwise in the request's. The
    // request center is converted into that context, and a missing center ends the search.
    final Context vset = (attach != null ? attach.getContext() : req.context);
    final geometry.ClipRegion a00;
    if (req.center != null)
      a00 = App.toContext(req.center, req.context, vset);
    else
      a00 = null;
    if (a00 == null) {
      Log.log.debug(STRINGS[13]);
      return null;
    }
    // The search sphere is sized 0.5 × stored_diameter, which equals temp_scale; with the default
    // radiusStart of 2 its size is 2. It bounds what Collector gathers around the center.
    final double stored_diameter = 2.0F * temp_scale;
    final Sphere solid = new Sphere(null, vset);
    solid.setCenter(a00, vset, false);
    solid.setSize(0.5 * stored_diameter, false);
    solid.update();
    final List itemlist = new ArrayList();
    itemlist.add(new ItemRequest(solid));
    final List items =
        Collector.collect(itemlist, req.getData(), box3Ds, vset,
      		batch, normals, ttype, null,
      		0, ItemFactory::new, map);
    if (CollectionUtil.isEmpty(items)) {
      Log.log.debug(STRINGS[14]);
      return null;
    }
    // The contact is searched for within half of temp_scale from the center. Walking from that
    // contact yields the local neighbourhood that PlaneFit turns into a surface normal.
    final Intersector tri = new Intersector(100, 0.009999999776482582, items, vset);
    final Contact chord = tri.findContact(a00.x, a00.y, a00.z, 0.5 * temp_scale);
    if (chord == null) {
      Log.log.error(STRINGS[22]);
      return null;
    }
    final Walker winder = new Walker(tri, chord);
    final List samps = winder.walk(SettingsManager.neighbourhoodSize);
    if (samps == null) {
      Log.log.error(STRINGS[29]);
      return null;
    }
    // fit plane
    final PlaneFit planeFit = PlaneFit.fit(samps, SettingsManager.neighbourhoodSize, false);
    if (planeFit == null || planeFit.normal == null) {
      Log.log.debug(STRINGS[47]);
      return null;
    }

    winder.setLimit(1000);
    final List<PointSample> surface = winder.getSamples();
    if (surface == null) {
      Log.log.error(STRINGS[4]);
      return null;
    }
    // The plane normal serves as the direction from the surface toward the center. ChordSolver
    // measures along it, and when classify reports 2 the direction is flipped and measured again.
    // The z component of the measurement, chord1, sets the scale below and, in the small case, the
    // radius itself.
    final geometry.Vector3 targetToCenter = new geometry.Vector3(planeFit.normal);
    geometry.Vector3 posVecX = ChordSolver.measure(a00, targetToCenter, surface);
    if (ChordSolver.classify(posVecX.x, posVecX.y) == 2) {
      targetToCenter.negate();
      posVecX = ChordSolver.measure(a00, targetToCenter, surface);
    }
    final double chord1 = posVecX.z;
    if (chord1 == 0.0) {
      Log.log.error(STRINGS[8]);
      return null;
    }
    final double targetrange = 3.0 * chord1;
    // The bound compares chord1/3, not chord1, against the maximum radius. For example, chord1 = 9
    // passes a maximum of 3, but chord1 = 9.3 does not.
    if (chord1 / 3.0 > req.options.getMaxRadius()) {
      Log.log.error(STRINGS[52] + chord1 + STRINGS[11]);
      return null;
    }
    // The frame sits at the start point and looks inward, opposite targetToCenter; PathFinder
    // searches within this frame.
    final geometry.Vector3 inward = new geometry.Vector3(targetToCenter);
    inward.negate();
    final CameraFrame frame = new CameraFrame();
    frame.setOrigin((Tuple3d) a00);
    frame.setAxis(inward, false);
    List<PointSample> candidates;
    FitScore result;
    if (ftype == 1) {
      // For chord1 up to 0.1 no path search is done. The center is offset from the start by chord1
      // against targetToCenter, the radius is chord1, and this return skips the coverage check at
      // the end.
      if (chord1 <= 0.1) {
        final geometry.ClipRegion center = Geometry2.offset(a00, targetToCenter, -chord1);
        final double[] params = new double[4];
        params[0] = center.x;
        params[1] = center.y;
        params[2] = center.z;
        params[3] = chord1;
        final FitScore direct = new SphereFit();
        direct.setParams(params);
        return direct;
      }
      final String pathLabel = STRINGS[61];
      // The search extents scale with chord1. For chord1 = 0.6 the span is 1.8, each of the 12
      // steps is 2·0.6/12 = 0.1, and the argument after the step length is 0.03.
      final double span = 3.0 * chord1;
      final double precision = 0.001;
      final int steps = 12;
      final double stepLength = 2.0 * chord1 / steps;
      final List paths = PathFinder.find(frame, span, span, items, pathLabel, 0.0, Geometry2.spanFactor * span / 2.0,
          null, null, 0.0, req.label, SettingsManager.pathSearchMode, stepLength, 0.3 * stepLength, precision, steps,
          0.0, Double.POSITIVE_INFINITY, SettingsManager.pathSearchOption);
      if (CollectionUtil.isEmpty(paths)) {
        Log.log.debug(STRINGS[49]);
        return null;
      }
      candidates = new ArrayList<PointSample>();
      // Paths come as groups of PathResult. A path contributes the items at its sampleIndices when
      // its length does not exceed 3·chord1. Samples shared by several paths are added once per
      // path, so they weigh more in the fit.
      for (final Object group : paths) {
        if (group == null)
          continue;
        for (final Object entry : (List) group) {
          final PathResult path = (PathResult) entry;
          if (path != null && !(path.length > targetrange) && !CollectionUtil.isEmpty(path.sampleIndices)) {
            for (final Object index : path.sampleIndices) {
              candidates.add((PointSample) items.get(((Integer) index).intValue()));
            }
          }
        }
      }
      if (CollectionUtil.isEmpty(candidates)) {
        Log.log.debug(STRINGS[63]);
        return null;
      }
      Geometry2.offset(a00, targetToCenter, -chord1);
      // The path samples are fitted from scratch, and fitFromPoints needs at least four of them.
      result = new SphereFit();
      if (!((SphereFit) result).fitFromPoints(candidates))
        return null;
    } else {
      final int step = 100000;
      final double tolerance = 0.005;
      // candidates is the walker's own sample list, and refineFit appends newly walked samples to
      // it, so the coverage check at the end sees everything walked.
      candidates = surface;
      final FitScore initial = new SphereFit();
      if (!((SphereFit) initial).fitFromPoints(candidates)) {
        Log.log.debug(STRINGS[63]);
        return null;
      }
      final double[] params = initial.getParams();
      initial.computeError();
      final double cx = params[0];
      final double cy = params[1];
      final double cz = params[2];
      final double radius = params[3];
      // The start point must lie on the fitted sphere within 0.5% of its radius. For radius 2, the
      // allowed gap between its center distance and the radius is 0.01.
      if (Math.abs(Math.sqrt((a00.x - cx) * (a00.x - cx) + (a00.y - cy) * (a00.y - cy) + (a00.z - cz) * (a00.z - cz)) - radius)
          > tolerance * radius) {
        Log.log.debug(STRINGS[63]);
        return null;
      }
      // walk further and keep improving fits that still contain the start point
      final int maxWorse = 10;
      int worse = 0;
      FitScore best = initial;
      while (true) {
        final FitScore next = refineFit(winder, step, candidates, best, vset);
        if (next == null)
          break;
        if (next.computeError() > best.computeError()) {
          if (worse > maxWorse)
            break;
          worse++;
          continue;
        }
        final double[] nextParams = next.getParams();
        final double nx = nextParams[0];
        final double ny = nextParams[1];
        final double nz = nextParams[2];
        final double nr = nextParams[3];
        if (!(Math.abs(Math.sqrt((a00.x - nx) * (a00.x - nx) + (a00.y - ny) * (a00.y - ny)
            + (a00.z - nz) * (a00.z - nz)) - nr) > tolerance * nr)) {
          best = next;
        }
      }
      result = best;
    }
    if (result == null)
      return null;
    // require enough samples on the fitted surface
    final Sphere fitted = new Sphere(null, vset);
    final double[] arr = result.getParams();
    fitted.setCenter(new geometry.ClipRegion(arr[0], arr[1], arr[2]), vset, false);
    final double radius = arr[3];
    fitted.setSize(radius, false);
    fitted.update();
    final double minCoverage = 0.05;
    // Coverage compares the samples within surfaceTolerance of the fitted sphere against the count
    // a full sphere would hold at sampleSpacing. Example: radius 1 and spacing 0.01 give 4π/0.0001
    // ≈ 125663 expected, so at least 6284 samples must lie on the surface. If expected truncates
    // to 0, the ratio is infinite or NaN, and neither is below minCoverage.
    final int expected = (int) (4.0 * Math.PI * radius * radius / (SettingsManager.sampleSpacing * SettingsManager.sampleSpacing));
    int onSurface = 0;
    for (final PointSample sample : candidates) {
      if (Math.abs(fitted.surfaceDistance(sample.getPoint())) < SettingsManager.surfaceTolerance)
        onSurface++;
    }
    if ((double) onSurface / expected < minCoverage) {
      Log.log.debug(STRINGS[51]);
      return null;
    }
    return result;
  }

  /**
   * Walks further on the surface and fits the samples lying within a shell of
   * 0.8 to 1.2 times the radius of the given fit.
   */
  private static FitScore refineFit(
      final Walker winder, final int hltlmd, final List<PointSample> neigh,
      final FitScore plane, final Context vset) {
    // A finished walker or an empty batch returns null, which ends the refinement loop in
    // buildFit.
    if (winder.isFinished()) {
      return null;
    }
    winder.advance(hltlmd);
    final List<PointSample> next = winder.nextSamples();
    if (CollectionUtil.isEmpty(next)) {
      return null;
    }
    // neigh is the caller's list and grows with every call, so each refit draws from all the
    // samples walked so far.
    neigh.addAll(next);

    // The shell comes from the current fit: samples outside the 1.2·r sphere or inside the 0.8·r
    // sphere are dropped. For r = 10, the samples about 8 to 12 from the center remain, with
    // boundary cases decided by containsPoint.
    final double[] planeVector = plane.getParams();
    final geometry.ClipRegion x = new geometry.ClipRegion(planeVector[0], planeVector[1], planeVector[2]);
    final double r = planeVector[3];

    final Sphere outslide = new Sphere(null, vset);
    outslide.setCenter(x, vset, false);
    outslide.setSize(1.2 * r, false);
    outslide.update();
    final Sphere inlslide = new Sphere(null, vset);
    inlslide.setCenter(x, vset, false);
    inlslide.setSize(0.8 * r, false);
    inlslide.update();

    final List<PointSample> winderDistLimited = new ArrayList<PointSample>();

    for (final PointSample ds : neigh) {
      final double a0 = ds.getX();
      final double b1 = ds.getY();
      final double c = ds.getZ();

      if ( !outslide.containsPoint(a0, b1, c) || inlslide.containsPoint(a0, b1, c))
        continue;

      winderDistLimited.add(ds);
    }
    // refine refits algebraically from the shell samples alone; the seeded center and radius do
    // not carry over into its result.
    return refine(x, r, winderDistLimited, null);
  }

  /**
   * Algebraic sphere fit: exact through four points, least squares for more.
   *
   * @param points at least four samples
   * @return true if a sphere was found
   */
  public boolean fitFromPoints(List<PointSample> points) {
    // Fewer than four points cannot fix a sphere's four parameters. Exactly four go through the
    // determinant solution, which passes through all of them; more points use least squares.
    if ( (CollectionUtil.isEmpty(points)) || (points.size() < 4) )
      return false;
    double[] returning = null;
    if (points.size() == 4) {
      final PointSample ps1 = points.get(0);
      final PointSample ps2 = points.get(1);
      final PointSample ps3 = points.get(2);
      final PointSample ps4 = points.get(3);
      returning = SphereFit.sphereThroughPoints(ps1.getPoint(), ps2.getPoint(),
          ps3.getPoint(), ps4.getPoint());
    }
    else {
      // Subtracting the mean of |p|² - 2p·c + |c|² = R² from each point's equation removes R² and
      // |c|², leaving |p|² - mean|p|² = 2(p - m)·c. Multiplying by (p - m) and summing gives A·c =
      // b, with A = (2/n)Σ p(p - m)ᵀ and b = (1/n)Σ |p|²(p - m). The mean of |p|² drops out
      // because Σ(p - m) is zero.
      double mx = 0, my = 0, mz = 0, cnt = 0;
      for (PointSample p : points) {
        mx += p.getX();
        my += p.getY();
        mz += p.getZ();
        ++cnt;
      }
      mx = mx/cnt;
      my = my/cnt;
      mz = mz/cnt;

      // Equation: (x-x_o)² + (y - y_o)² + (z - z_o)² = R²
      double[][] A = new double[3][3];
      double[][] b = new double[3][1];
      for (PointSample p : points) {
        double x = p.getX();
        double y = p.getY();
        double z = p.getZ();
        double e = x*x + y*y + z*z;
        A[0][0] += x*(x-mx);
        A[0][1] += x*(y-my);
        A[0][2] += x*(z-mz);

        A[1][0] += y*(x-mx);
        A[1][1] += y*(y-my);
        A[1][2] += y*(z-mz);

        A[2][0] += z*(x-mx);
        A[2][1] += z*(y-my);
        A[2][2] += z*(z-mz);

        b[0][0] += e*(x-mx);
        b[1][0] += e*(y-my);
        b[2][0] += e*(z-mz);
      }

      double mul = 2d/cnt;
      for (int i = 0; i < 3; ++i) {
        for (int j = 0; j < 3; ++j) {
          A[i][j] *= mul;
        }
      }
      for (int i = 0; i < 3; ++i) {
        b[i][0] /= cnt;
      }

      // The normal-equation form (AᵀA)⁻¹Aᵀb equals A⁻¹b for a square invertible A. Points that all
      // lie in one plane leave A singular and the center undetermined.
      Matrix AM = new Matrix(A);
      Matrix AT = AM.transpose();

      Matrix inv = AT.times(AM).inverse();

      // least squares solution for the center
      Matrix R = inv.times(AT).times(new Matrix(b));

      double x0 = R.get(0, 0);
      double y0 = R.get(1, 0);
      double z0 = R.get(2, 0);

      // radius from the mean squared distance
      double r2 = 0;

      for (PointSample p : points) {
        double x = p.getX();
        double y = p.getY();
        double z = p.getZ();
        r2 += (x - x0)*(x-x0)+(y - y0)*(y - y0)+(z - z0)*(z - z0);
      }
      r2 /= cnt;
      returning = makeSphereVector(x0, y0, z0, Math.sqrt(r2));
    }

    if (returning == null)
      return false;

    // computeScore runs after setParams, so the score reflects the new sphere.
    this.setParams(returning);
    computeScore(points, null);
    return true;
  }

  /**
   * Sphere through four points from the determinant form, or null if the points
   * are coplanar or give no real radius.
   */
  private static double[] sphereThroughPoints(
      final geometry.ClipRegion v1, final geometry.ClipRegion v2,
      final geometry.ClipRegion v3, final geometry.ClipRegion v4) {
    // Expanding the 5×5 determinant with rows (|p|², x, y, z, 1) along its first row gives the
    // sphere D1·|p|² + D2·x + D3·y + D4·z + D5 = 0, where D1..D5 are the signed 4×4 minors built
    // below. Completing the square gives center -(D2, D3, D4)/(2·D1) and radius² = (D2² + D3² +
    // D4² - 4·D1·D5)/(4·D1²).
    final double x1 = v1.x;
    final double y1 = v1.y;
    final double z1 = v1.z;
    final double x2 = v2.x;
    final double y2 = v2.y;
    final double z2 = v2.z;
    final double x3 = v3.x;
    final double y3 = v3.y;
    final double z3 = v3.z;
    final double x4 = v4.x;
    final double y4 = v4.y;
    final double z4 = v4.z;

    final double mSquared1 = x1*x1 + y1*y1 + z1*z1;
    final double mSquared2 = x2*x2 + y2*y2 + z2*z2;
    final double mSquared3 = x3*x3 + y3*y3 + z3*z3;
    final double mSquared4 = x4*x4 + y4*y4 + z4*z4;
    final geometry.Matrix4 m11 = new geometry.Matrix4();
    m11.m00 = x1;
    m11.m01 = y1;
    m11.m02 = z1;
    m11.m03 = 1;
    m11.m10 = x2;
    m11.m11 = y2;
    m11.m12 = z2;
    m11.m13 = 1;
    m11.m20 = x3;
    m11.m21 = y3;
    m11.m22 = z3;
    m11.m23 = 1;
    m11.m30 = x4;
    m11.m31 = y4;
    m11.m32 = z4;
    m11.m33 = 1;
    final geometry.Matrix4 m12 = new geometry.Matrix4();
    m12.m00 = mSquared1;
    m12.m01 = y1;
    m12.m02 = z1;
    m12.m03 = 1;
    m12.m10 = mSquared2;
    m12.m11 = y2;
    m12.m12 = z2;
    m12.m13 = 1;
    m12.m20 = mSquared3;
    m12.m21 = y3;
    m12.m22 = z3;
    m12.m23 = 1;
    m12.m30 = mSquared4;
    m12.m31 = y4;
    m12.m32 = z4;
    m12.m33 = 1;
    final geometry.Matrix4 m13 = new geometry.Matrix4();
    m13.m00 = mSquared1;
    m13.m01 = x1;
    m13.m02 = z1;
    m13.m03 = 1;
    m13.m10 = mSquared2;
    m13.m11 = x2;
    m13.m12 = z2;
    m13.m13 = 1;
    m13.m20 = mSquared3;
    m13.m21 = x3;
    m13.m22 = z3;
    m13.m23 = 1;
    m13.m30 = mSquared4;
    m13.m31 = x4;
    m13.m32 = z4;
    m13.m33 = 1;
    final geometry.Matrix4 m14 = new geometry.Matrix4();
    m14.m00 = mSquared1;
    m14.m01 = x1;
    m14.m02 = y1;
    m14.m03 = 1;
    m14.m10 = mSquared2;
    m14.m11 = x2;
    m14.m12 = y2;
    m14.m13 = 1;
    m14.m20 = mSquared3;
    m14.m21 = x3;
    m14.m22 = y3;
    m14.m23 = 1;
    m14.m30 = mSquared4;
    m14.m31 = x4;
    m14.m32 = y4;
    m14.m33 = 1;
    final geometry.Matrix4 m15 = new geometry.Matrix4();
    m15.m00 = mSquared1;
    m15.m01 = x1;
    m15.m02 = y1;
    m15.m03 = z1;
    m15.m10 = mSquared2;
    m15.m11 = x2;
    m15.m12 = y2;
    m15.m13 = z2;
    m15.m20 = mSquared3;
    m15.m21 = x3;
    m15.m22 = y3;
    m15.m23 = z3;
    m15.m30 = mSquared4;
    m15.m31 = x4;
    m15.m32 = y4;
    m15.m33 = z4;
    final double DETERMINANT_1 = m11.determinant();
    final double DETERMINANT_2 = -m12.determinant();
    final double DETERMINANT_3 = m13.determinant();
    final double DETERMINANT_4 = -m14.determinant();
    final double DETERMINANT_5 = m15.determinant();
    // D1 is the determinant of the points with a column of ones. It is zero when the four points
    // are coplanar, which includes repeated points.
    if (Math.abs(DETERMINANT_1) < FeatureFlags.epsilon)
      return null;
    final double px = -DETERMINANT_2 / (2*DETERMINANT_1);
    final double py = -DETERMINANT_3 / (2*DETERMINANT_1);
    final double pz = -DETERMINANT_4 / (2*DETERMINANT_1);
    final double rsq = (DETERMINANT_2*DETERMINANT_2 + DETERMINANT_3*DETERMINANT_3
        + DETERMINANT_4*DETERMINANT_4 - 4*DETERMINANT_1*DETERMINANT_5)
            /(4*DETERMINANT_1*DETERMINANT_1);
    // A negative radius² means there is no real sphere, so the result is null.
    if (rsq < 0) {
      return null;
    }
    final double r = Math.sqrt(rsq);
    return makeSphereVector(px, py, pz, r);
  }

  /**
   * Closest intersection of a ray with a sphere, or null if the ray misses it.
   */
  public static Hit rayIntersection(final geometry.ClipRegion rayOrigin, final geometry.Vector3 rds,
      final geometry.ClipRegion position, final double length)
  {
    // length is the sphere's radius and position its center. The hit normal divides by the radius,
    // so it has unit length when rds is a unit vector, which rayRootDistance also assumes.
    final double t = rayRootDistance(rayOrigin.x, rayOrigin.y, rayOrigin.z, rds.x, rds.y, rds.z,
        position.x, position.y, position.z, length);
    if (t == Double.POSITIVE_INFINITY)
      return null;

    final double x1 = rayOrigin.x + t*rds.x;
    final double y1 = rayOrigin.y + t*rds.y;
    final double z1 = rayOrigin.z + t*rds.z;
    final double xn = (x1-position.x)/length;
    final double yn = (y1-position.y)/length;
    final double zn = (z1-position.z)/length;

    final Hit clostestIntersection = new Hit();
    clostestIntersection.setPosition((float)x1, (float)y1, (float)z1, 0);
    clostestIntersection.setDirection(DirectionFactory.create(xn, yn, zn, 10));
    return clostestIntersection;
  }

  /**
   * Ray parameter of the nearest non-negative intersection with a sphere.
   *
   * @return the distance along the ray or positive infinity if there is none
   */
  public static double rayRootDistance(final double xo, final double yo, final double zo,
      final double dx, final double dy, final double dz,
      final double cx, final double cy, final double cz, final double length) {
    final double deltaX = xo-cx;
    final double deltaY = yo-cy;
    final double deltaZ = zo-cz;
    // With a unit direction, the quadratic |o + t·d - center|² = length² reduces to t² + 2bt + c =
    // 0, with roots -b ± sqrt(b² - c). Example: origin (0,0,-5), direction (0,0,1), center 0 and
    // radius 1 give b = -5, c = 24 and roots 4 and 6, so 4 is returned.
    final double b = (dx*deltaX + dy*deltaY + dz*deltaZ);
    final double c = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ -
        length*length;
    final double desc = b*b-c;
    if (desc < 0)
      return Double.POSITIVE_INFINITY;
    // A negative root lies behind the origin. From inside the sphere the entry root is negative
    // and the exit distance is returned; with both roots negative the result is infinity. A
    // tangent ray has a single double root.
    final double sqrt = Math.sqrt(desc);
    double roota;
    double rootb;
    roota = -b - sqrt;
    rootb = -b + sqrt;
    // drop roots behind the origin
    if (roota < 0)
      roota = Double.POSITIVE_INFINITY;
    if (rootb < 0)
      rootb = Double.POSITIVE_INFINITY;
    final double firstDistance = Math.min(roota, rootb);
    if (firstDistance == Double.POSITIVE_INFINITY)
      return Double.POSITIVE_INFINITY;
    return firstDistance;
  }

  /**
   * Checks whether the box comes within distance r of the point.
   */
   public static boolean isWithinRadius(
       final BoundingBox box, final double x, final double y, final double z,
       final double r) {
    // The squared distance from the point to the box grows only along axes where the point lies
    // outside the bounds. Example: box [0,1]³ and point (2, 0.5, 3) give 1 + 4 = 5, which exceeds
    // r² = 4 for r = 2. A point inside the box gives 0 and passes for any r. The bounds are
    // rounded through float before the comparison.
    final geometry.ClipRegion v0 = new geometry.ClipRegion();
    final geometry.ClipRegion v1 = new geometry.ClipRegion();
    box.getBounds(v0, v1);
    final double sq = r*r;
    double dd = 0;
    final double[] pcomp = new double[3];
    pcomp[0] = x;
    pcomp[1] = y;
    pcomp[2] = z;
    final double[] vertexMin = new double[] {(float)v0.x, (float)v0.y, (float)v0.z};
    final double[] vertexMax = new double[] {(float)v1.x, (float)v1.y, (float)v1.z};

    // for each point coordinate (X,Y,Z)
    for (int i = 0; i < 3; i++) {
      if (pcomp[i] < vertexMin[i])
        dd += (pcomp[i]-vertexMin[i])*(pcomp[i]-vertexMin[i]);
      else if (pcomp[i] > vertexMax[i])
        dd += (pcomp[i]-vertexMax[i])*(pcomp[i]-vertexMax[i]);
    }
    return dd <= sq;
  }

   /**
    * Test fitting for sphere.
    */
   public static void main(String[] args) {
     // This test driver uses a fixed seed so runs repeat. The points lie on a unit sphere at
     // (100,0,0) with radial noise up to ±0.001. Their count is 4π/0.005² ≈ 502654, and a spread
     // of 1.0 makes the angles cover the whole sphere.
     Random r = new Random(0L);
     // synthetic sphere points with noise on the radius
     final geometry.ClipRegion a0 = new geometry.ClipRegion(100.0, 0.0, 0.0);
     final double rad = 1.0d;
     final double area = 4.0 * Math.PI * rad * rad;
     final double spacing = 0.005d;
     final int nEdges = (int)(area/(spacing*spacing));
     final double randomize = 0.001;
     final double[] data = new double[3 * nEdges];
     final double spread = 1.0;
     int id = 0;
     for (int i = 0; i < nEdges; i++) {
       double alpha = (-0.5 + r.nextDouble()) * spread * 2.0 * Math.PI;
       double epsilon = (-0.5 + r.nextDouble()) * spread * Math.PI;
       double r1 = randomize * (-0.5 + r.nextDouble()) * 2.0;
       data[id+0] = a0.x + (rad + r1)*Math.cos(alpha)*Math.cos(epsilon);
       data[id+1] = a0.y + (rad + r1)*Math.sin(alpha)*Math.cos(epsilon);
       data[id+2] = a0.z + (rad + r1)*Math.sin(epsilon);
       id += 3;
     }

     System.out.println(STRINGS[30]);
     // Both array fits run on the same flat coordinate array.
     ConfigMap limit = fitByEigenPoints(data, nEdges);
     if (limit == null) {
       System.out.println(STRINGS[43]);
     }
     if (limit != null) {
       limit.getBoolean(STRINGS[39], false);
       final geometry.ClipRegion thetaI_tmp = (geometry.ClipRegion) limit.get(STRINGS[10]);
       double final_diameter = limit.getDouble(STRINGS[17], 0d);
       double mError = limit.getDouble(STRINGS[55], 0d);
       System.out.println(STRINGS[64] + thetaI_tmp + STRINGS[6] + final_diameter + STRINGS[48] + mError);
     }
     System.out.println(STRINGS[19]);
     ConfigMap limit1 = fitByMoments(data, nEdges);
     if (limit1 == null) {
       System.out.println(STRINGS[20]);
     }
     if (limit1 != null) {
       limit1.getBoolean(STRINGS[39], false);
       final geometry.ClipRegion thetaI_tmp = (geometry.ClipRegion) limit1.get(STRINGS[10]);
       double final_diameter = limit1.getDouble(STRINGS[17], 0d);
       final double mError = limit1.getDouble(STRINGS[55], 0d);
       System.out.println(STRINGS[2] + thetaI_tmp + STRINGS[16] + final_diameter + STRINGS[41] + mError);
     }
     System.out.println(STRINGS[35]);
     List<PointSample> samples = new ArrayList<PointSample>();
     for (int i = 0; i < nEdges; i++) {
       samples.add(new Sample3(data[3 * i + 0], data[3 * i + 1], data[3 * i + 2]));
     }

     // fit through the first four points
     System.out.println(STRINGS[18]);
     // The four-point case exercises sphereThroughPoints, and createFit then rescores those
     // parameters without refitting.
     List<PointSample> firstFour = new ArrayList<PointSample>();
     firstFour.add(samples.get(0));
     firstFour.add(samples.get(1));
     firstFour.add(samples.get(2));
     firstFour.add(samples.get(3));
     SphereFit fourFit = new SphereFit();
     fourFit.fitFromPoints(firstFour);
     if (fourFit != null) {
       double[] abc = fourFit.getParams();
       FitScore packing = createFit(new geometry.ClipRegion(abc[0], abc[1], abc[2]), abc[3], firstFour, null);
       packing.computeError();
       double[] buff = packing.getParams();
       Log.log.debug(STRINGS[2] + buff[0] + STRINGS[62] + buff[1] + STRINGS[25] + buff[2] + STRINGS[16] + buff[3]
           + STRINGS[41] + fourFit.computeError());
     }

     // least squares fit of all points
     System.out.println(STRINGS[54]);
     SphereFit mathcsphere = new SphereFit();
     mathcsphere.fitFromPoints(samples);
     if (mathcsphere != null) {
       double[] abc = mathcsphere.getParams();
       Log.log.debug(STRINGS[2] + abc[0] + STRINGS[25] + abc[1] + STRINGS[25] + abc[2] + STRINGS[16] + abc[3]
           + STRINGS[41] + mathcsphere.computeError());
     }

     // four fixed points
     System.out.println(STRINGS[56]);
     // The fixed-point check prints only when some point lies more than 0.001 off the fitted
     // sphere, so silence means the four-point solution held.
     List<PointSample> fixedPoints = new ArrayList<PointSample>();
     fixedPoints.add(new Sample3(-20.933936501996442, 0.9287282470814026, 6.548711827855398));
     fixedPoints.add(new Sample3(-21.51858421167419, 0.011133721687282216, 6.598995239586808));
     fixedPoints.add(new Sample3(-19.81517871410115, 0.1546376737120947, 5.849390354664491));
     fixedPoints.add(new Sample3(-23.537619431789544, 0.002103257255721802, 3.064570158566127));
     SphereFit fixedFit = new SphereFit();
     fixedFit.fitFromPoints(fixedPoints);
     double[] fixedParams = fixedFit.params;
     double fx = fixedParams[0];
     double fy = fixedParams[1];
     double fz0 = fixedParams[2];
     double fr = fixedParams[3];
     String fixedResult = STRINGS[32] + fx + STRINGS[25] + fy + STRINGS[25] + fz0 + STRINGS[65] + fr
         + STRINGS[41] + fixedFit.error;
     String fixedErrors = STRINGS[57];
     int fixedOff = 0;
     for (PointSample sample : fixedPoints) {
       double abs = Math.abs(Geometry2.distance(sample.getX(), sample.getY(), sample.getZ(), fx, fy, fz0) - fr);
       if (abs > 0.001) {
         fixedErrors = String.valueOf(fixedErrors) + " " + abs;
         fixedOff++;
       }
     }
     if (fixedOff > 0) {
       System.out.println(fixedResult);
       System.out.println(fixedErrors);
     }

     // random four point sets on a known sphere
     int trials = 1000;
     double trialRadius = 20.0;
     double trialX = -500.0;
     double trialY = 1000.0;
     double trialZ = 20.0;
     System.out.println(STRINGS[44] + trialRadius + STRINGS[50] + trialX + STRINGS[25] + trialY + STRINGS[25] + trialZ
         + "");
     for (int trial = 0; trial < trials; trial++) {
       long seed = trial;
       Random random = new Random(seed);
       List<PointSample> trialPoints = new ArrayList<PointSample>();
       for (int i = 0; i < 4; i++) {
         double alpha = (-0.5 + random.nextDouble()) * 2.0 * Math.PI;
         double epsilon = (-0.5 + random.nextDouble()) * Math.PI;
         trialPoints.add(new Sample3(trialX + trialRadius * Math.cos(alpha) * Math.cos(epsilon),
             trialY + trialRadius * Math.sin(alpha) * Math.cos(epsilon),
             trialZ + trialRadius * Math.sin(epsilon)));
       }
       SphereFit trialFit = new SphereFit();
       trialFit.fitFromPoints(trialPoints);
       double[] trialParams = trialFit.params;
       double tx = trialParams[0];
       double ty = trialParams[1];
       double tz = trialParams[2];
       double tr = trialParams[3];
       String trialResult = STRINGS[26] + seed + STRINGS[31] + tx + STRINGS[25] + ty + STRINGS[25] + tz
           + STRINGS[21] + tr + STRINGS[41] + trialFit.error;
       String trialErrors = STRINGS[60];
       int trialOff = 0;
       for (PointSample sample : trialPoints) {
         double abs = Math.abs(Geometry2.distance(sample.getX(), sample.getY(), sample.getZ(), tx, ty, tz) - tr);
         if (abs > 0.001) {
           trialErrors = String.valueOf(trialErrors) + " " + abs;
           trialOff++;
         }
       }
       if (trialOff > 0) {
         System.out.println(trialResult);
         System.out.println(trialErrors);
       }
     }

     System.out.println(STRINGS[0]);
     geometry.ClipRegion a33 = new geometry.ClipRegion(a0.x + rad, a0.y, a0.z);
     final double startRadius = 0.01d;
     System.out.println(STRINGS[58]);
     // createFit starts from a point on the test sphere with radius 0.01 and computes residuals
     // for those parameters without fitting.
     FitScore packing = createFit(a33, startRadius, samples, null);
     final double valueCircle = packing.computeError();
     double[] buff1 = packing.getParams();
     System.out.println(STRINGS[2] + buff1[0] + STRINGS[25] + buff1[1] + STRINGS[25] + buff1[2] + STRINGS[16]
         + buff1[3] + STRINGS[41] + valueCircle);

     System.out.println(STRINGS[40]);
     final Context fz = null;
     // buildFit is driven twice over the same request with no context or attachment: mode 1 fits
     // path samples, and mode 2 walks and refines. The request limits the radius to 0..2 and
     // starts at (101,0,0), a point on the test sphere.
     final Intersector intersector = new Intersector(100, 0.05, samples, fz);
     final Attachment attach = null;
     final FitRequest cRequest = new FitRequest(true, 0.0, 2.0);
     cRequest.setIntersector(intersector);
     cRequest.center = new geometry.ClipRegion(a0.x + rad, a0.y, a0.z);
     cRequest.direction = null;
     cRequest.context = fz;
     cRequest.label = STRINGS[38];
     final double scale = 2.0;
     FitScore SC = buildFit(cRequest, null, false, 0, attach, (float) scale, 1, null, 0);
     if (SC != null) {
       double[] buff = SC.getParams();
       Log.log.debug(STRINGS[2] + buff[0] + STRINGS[25] + buff[1] + STRINGS[25] + buff[2] + STRINGS[16] + buff[3]
           + STRINGS[41] + SC.computeError());
     }
     System.out.println(STRINGS[15]);
     FitScore SC2 = buildFit(cRequest, null, false, 0, attach, (float) scale, 2, null, 0);
     if (SC2 != null) {
       double[] buff = SC2.getParams();
       Log.log.debug(STRINGS[2] + buff[0] + STRINGS[25] + buff[1] + STRINGS[25] + buff[2] + STRINGS[16] + buff[3]
           + STRINGS[41] + SC2.computeError());
     }
     System.out.println(STRINGS[3]);
   }

  @Override
  public int getDimension() {
    // Matches setDimension(4) in the constructor and the four-entry parameter vector.
    return 4;
  }
}
