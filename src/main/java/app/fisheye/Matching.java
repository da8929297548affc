package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Matrix3;
import unnamed.Log;

/**
 * Finds the pose of a camera image against reference images whose poses are known, and judges sets of poses:
 * features are detected, matched, and the relative pose is taken from the essential matrix (OpenCV). The OpenCV
 * library must be loaded (ImageWriter.init).
 */
public final class Matching {

	/** an input image: its id and its grey values (empty if the file could not be read) */
	public record View(int id, Path file, Mat gray) {
	}

	/** the features of an image: key points and their descriptors */
	private record Features(List<KeyPoint> points, Mat descriptors) {
	}

	/** the ratio test: a match is kept when it is this much closer than the second best */
	private static final double RATIO = 0.75;

	/** how many sectors (of equal angle round the principal point) the image is parted in for roiBorders */
	private static final int SECTORS = 18;

	private Matching() {
	}

	public static Feature2D detector(FeatureType type) {
		return type == FeatureType.ORB ? ORB.create() : SIFT.create();
	}

	/**
	 * ORB's binary descriptors need the Hamming matcher, so detector and matcher must be made with
	 * the same type.
	 */
	public static DescriptorMatcher matcher(FeatureType type) {
		return DescriptorMatcher.create(type == FeatureType.ORB ? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.BRUTEFORCE);
	}

	/** reads an image of a folder in grey values */
	public static View load(Path folder, String name, int id) {
		Path file = folder.resolve(name);
		Mat gray = Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_GRAYSCALE);
		// An unreadable file still gives a View, with an empty Mat; match returns no pose for it.
		if (gray.empty()) {
			Log.log.error("can't read the image " + file);
		}
		return new View(id, file, gray);
	}

	/**
	 * Finds the pose of the image against the reference image it matches best. The references are the images of
	 * the folder whose names fit the name pattern (a String.format pattern with one %d, the reference's id).
	 *
	 * @param roiBorders the sectors (1 to 18, of 20 degrees round the principal point, clockwise from the right)
	 *        that features are taken from
	 * @param roiBands the scales features are detected at (1 the full image, 2 half its size, ...)
	 * @return the transform from the reference camera to the image's camera (its translation of unit length), with
	 *         the reference's id, the number of matched points it rests on and their mean epipolar error in pixels;
	 *         id -1 and no points when no reference matches
	 */
	public static ViewPose match(Path referenceFolder, String referenceName, int[] roiBorders, Feature2D detector,
			DescriptorMatcher matcher, View image, Calibration calibration, float[] roiBands) {
		// Starts with id -1 and 0 inliers, so any pose beats it. The comparison is strict, so
		// among equally good references the first in name order wins.
		ViewPose best = new ViewPose(identity());
		if (image.gray().empty()) {
			return best;
		}
		Features input = detect(image.gray(), detector, roiBorders, roiBands, calibration);
		for (Map.Entry<Integer, Path> reference : references(referenceFolder, referenceName).entrySet()) {
			Mat gray = Imgcodecs.imread(reference.getValue().toString(), Imgcodecs.IMREAD_GRAYSCALE);
			if (gray.empty()) {
				Log.log.error("can't read the reference image " + reference.getValue());
				continue;
			}
			Features features = detect(gray, detector, roiBorders, roiBands, calibration);
			ViewPose pose = relativePose(features, input, matcher, calibration);
			if (pose != null && pose.inliers() > best.inliers()) {
				pose.setId(reference.getKey());
				best = pose;
			}
		}
		return best;
	}

	// the reference images by id
	private static Map<Integer, Path> references(Path folder, String namePattern) {
		// The pattern must contain %d. The text around it is matched literally and the digits
		// become the id. Example: "ref%d.png" takes "ref12.png" as id 12.
		int at = namePattern.indexOf("%d");
		Pattern pattern = Pattern.compile(Pattern.quote(namePattern.substring(0, at)) + "(\\d+)" + Pattern.quote(namePattern.substring(at + 2)));
		Map<Integer, Path> found = new LinkedHashMap<>();
		try (Stream<Path> files = Files.list(folder)) {
			// Sorted, so ids come in name order. If two names give the same id (ref1 and ref01),
			// the later file is kept.
			files.sorted().forEach(file -> {
				Matcher m = pattern.matcher(file.getFileName().toString());
				if (m.matches()) {
					found.put(Integer.parseInt(m.group(1)), file);
				}
			});
		} catch (IOException e) {
			// A folder that can't be listed gives no references, and so no match.
			Log.log.error(Log.stackTrace(e));
		}
		return found;
	}

	/**
	 * Features from every scale that lie in the wanted sectors, with key points in full-image
	 * pixels. Point i and descriptor row i belong together.
	 */
	private static Features detect(Mat gray, Feature2D detector, int[] sectors, float[] scales, Calibration calibration) {
		Set<Integer> wanted = new HashSet<>();
		for (int s : sectors) {
			wanted.add(s);
		}
		List<KeyPoint> points = new ArrayList<>();
		List<Mat> rows = new ArrayList<>();
		for (float scale : scales) {
			Mat image = gray;
			if (scale != 1f) {
				image = new Mat();
				// Divides by the scale: 2 gives half the width and height.
				Imgproc.resize(gray, image, new Size(gray.cols() / scale, gray.rows() / scale), 0, 0, Imgproc.INTER_AREA);
			}
			MatOfKeyPoint found = new MatOfKeyPoint();
			Mat descriptors = new Mat();
			detector.detectAndCompute(image, new Mat(), found, descriptors);
			KeyPoint[] array = found.toArray();
			for (int i = 0; i < array.length; i++) {
				KeyPoint k = array[i];
				// Back to full-image pixels before the sector test, so the principal point applies
				// at every scale.
				k.pt = new Point(k.pt.x * scale, k.pt.y * scale);
				double angle = Math.toDegrees(Math.atan2(k.pt.y - calibration.centreY(), k.pt.x - calibration.centreX()));
				// atan2 gives -180 to 180 degrees; adding 360 and taking % 360 gives 0 to 360, and
				// each sector spans 20. Image y points down, so the angle runs clockwise. Example:
				// 45 degrees is 2.25 sectors, floor 2, so sector 3; -90 (straight up) becomes 270,
				// sector 14.
				int sector = (int) Math.floor(((angle + 360.0) % 360.0) / (360.0 / SECTORS)) + 1;
				if (wanted.contains(sector)) {
					points.add(k);
					rows.add(descriptors.row(i));
				}
			}
		}
		Mat descriptors = new Mat();
		// vconcat can't take an empty list; with no features the descriptors stay an empty Mat.
		if (!rows.isEmpty()) {
			Core.vconcat(rows, descriptors);
		}
		return new Features(points, descriptors);
	}

	// the pose from the reference's camera to the image's camera, or null when too few points match
	private static ViewPose relativePose(Features reference, Features image, DescriptorMatcher matcher, Calibration calibration) {
		// The pose is not tried with fewer than eight points on either side.
		if (reference.points().size() < 8 || image.points().size() < 8) {
			return null;
		}
		List<MatOfDMatch> knn = new ArrayList<>();
		// The reference's descriptors are the query, so queryIdx indexes the reference and
		// trainIdx the image.
		matcher.knnMatch(reference.descriptors(), image.descriptors(), knn, 2);
		List<Point> from = new ArrayList<>();
		List<Point> to = new ArrayList<>();
		for (MatOfDMatch pair : knn) {
			DMatch[] m = pair.toArray();
			// A pair comes back with fewer than two neighbours when the image has only one
			// descriptor; such pairs are dropped.
			if (m.length == 2 && m[0].distance < RATIO * m[1].distance) {
				from.add(reference.points().get(m[0].queryIdx).pt);
				to.add(image.points().get(m[0].trainIdx).pt);
			}
		}
		if (from.size() < 8) {
			return null;
		}
		MatOfPoint2f a = calibration.normalise(new MatOfPoint2f(from.toArray(new Point[0])));
		MatOfPoint2f b = calibration.normalise(new MatOfPoint2f(to.toArray(new Point[0])));
		// The points are already normalised, so the camera matrix is the identity.
		Mat unit = Mat.eye(3, 3, CvType.CV_64F);
		// One pixel in normalised units. Example: a focal length of 800 gives 0.00125.
		double threshold = 1.0 / calibration.focalX();
		Mat mask = new Mat();
		Mat essential = Calib3d.findEssentialMat(a, b, unit, Calib3d.RANSAC, 0.999, threshold, 1000, mask);
		// findEssentialMat may stack several solutions (3n rows); a pose is taken only from a
		// single one.
		if (essential.empty() || essential.rows() != 3) {
			return null;
		}
		Mat r = new Mat();
		Mat t = new Mat();
		// recoverPose keeps in the mask only the inliers that lie in front of both cameras, and
		// gives a translation of unit length.
		int inliers = Calib3d.recoverPose(essential, a, b, unit, r, t, mask);
		if (inliers < 5) {
			return null;
		}
		double[] rotation = new double[9];
		for (int i = 0; i < 9; i++) {
			// Row by row: i / 3 is the row and i % 3 the column.
			rotation[i] = r.get(i / 3, i % 3)[0];
		}
		double[] translation = { t.get(0, 0)[0], t.get(1, 0)[0], t.get(2, 0)[0] };
		ViewPose pose = new ViewPose(rotation, translation);
		pose.setInliers(inliers);
		// Multiplied by the focal length to turn normalised units back into pixels.
		pose.setError(epipolarError(essential, a, b, mask) * calibration.focalX());
		return pose;
	}

	// the mean distance (normalised units) of the inlier points of b from the epipolar lines of their points in a
	private static double epipolarError(Mat essential, MatOfPoint2f a, MatOfPoint2f b, Mat mask) {
		Point[] pa = a.toArray();
		Point[] pb = b.toArray();
		double sum = 0;
		int count = 0;
		for (int i = 0; i < pa.length; i++) {
			// Only the points the mask keeps count.
			if (mask.get(i, 0)[0] == 0) {
				continue;
			}
			double[] l = new double[3];
			for (int row = 0; row < 3; row++) {
				// The epipolar line of pa in b: the essential matrix times (x, y, 1).
				l[row] = essential.get(row, 0)[0] * pa[i].x + essential.get(row, 1)[0] * pa[i].y + essential.get(row, 2)[0];
			}
			// A line with a zero normal has no distance and is skipped. With no point counted, the
			// error is NaN, which isReliable rejects.
			double norm = Math.hypot(l[0], l[1]);
			if (norm > 0) {
				sum += Math.abs(l[0] * pb[i].x + l[1] * pb[i].y + l[2]) / norm;
				count++;
			}
		}
		return count == 0 ? Double.NaN : sum / count;
	}

	/**
	 * The largest agreeing set of poses: the minSize poses whose positions lie closest together, with every other
	 * pose that lies no farther from their centre than the farthest of them.
	 */
	public static Consensus consensus(List<ViewPose> poses, int minSize) {
		// Each pose seeds a set of its minSize nearest poses (itself among them, at distance 0).
		// The set of least spread wins, the first seed on ties. With fewer poses than minSize,
		// every set holds all the poses.
		double bestSpread = Double.POSITIVE_INFINITY;
		List<ViewPose> bestSet = List.of();
		for (ViewPose seed : poses) {
			Vector3d p = seed.position();
			List<ViewPose> near = new ArrayList<>(poses);
			near.sort(Comparator.comparingDouble(q -> distance(q.position(), p)));
			List<ViewPose> set = near.subList(0, Math.min(minSize, near.size()));
			double spread = spread(set);
			if (spread < bestSpread) {
				bestSpread = spread;
				bestSet = new ArrayList<>(set);
			}
		}
		Set<Integer> ids = new HashSet<>();
		// With no poses, the score is infinite and there are no ids.
		if (bestSet.isEmpty()) {
			return new Consensus(bestSpread, ids);
		}
		Vector3d centre = centre(bestSet);
		double reach = 0;
		for (ViewPose pose : bestSet) {
			reach = Math.max(reach, distance(pose.position(), centre));
		}
		for (ViewPose pose : poses) {
			// The bound is inclusive, so every pose of the chosen set is counted. ids is a set, so
			// poses that share an id count once.
			if (distance(pose.position(), centre) <= reach) {
				ids.add(pose.id());
			}
		}
		return new Consensus(bestSpread, ids);
	}

	private static Vector3d centre(List<ViewPose> poses) {
		Vector3d c = new Vector3d();
		for (ViewPose pose : poses) {
			c.add(pose.position());
		}
		c.scale(1.0 / poses.size());
		return c;
	}

	// the root mean square distance of the positions from their centre
	private static double spread(List<ViewPose> poses) {
		Vector3d c = centre(poses);
		double sum = 0;
		for (ViewPose pose : poses) {
			double d = distance(pose.position(), c);
			sum += d * d;
		}
		return Math.sqrt(sum / poses.size());
	}

	private static double distance(Vector3d a, Vector3d b) {
		Vector3d d = new Vector3d(a);
		d.sub(b);
		return d.length();
	}

	/** the indices of the two poses with the least error */
	public static int[] selectBest(List<ViewPose> poses) {
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < poses.size(); i++) {
			order.add(i);
		}
		order.sort(Comparator.comparingDouble(i -> poses.get(i).error()));
		// Needs at least two poses. NaN errors sort after every number, so unmeasured poses come
		// last.
		return new int[] { order.get(0), order.get(1) };
	}

	/**
	 * How far apart two poses are: the distance between their positions, or for an axis 0, 1 or 2 their distance
	 * along it (axis -1 for the full distance).
	 */
	public static double baseline(ViewPose a, ViewPose b, int axis) {
		// position() returns a new vector, so sub leaves a untouched.
		Vector3d d = a.position();
		d.sub(b.position());
		// Any axis other than 0, 1 or 2 gives the full distance.
		return switch (axis) {
			case 0 -> Math.abs(d.x);
			case 1 -> Math.abs(d.y);
			case 2 -> Math.abs(d.z);
			default -> d.length();
		};
	}

	/** the distance between the translations of two transforms */
	public static double residual(Matrix3 a, Matrix3 b) {
		// m03, m13 and m23 are the translation column.
		return distance(new Vector3d(a.m03, a.m13, a.m23), new Vector3d(b.m03, b.m13, b.m23));
	}

	/** the angle in degrees of the rotation from a's rotation to b's (scale taken out) */
	public static double angle(Matrix3 a, Matrix3 b) {
		Matrix3d ra = new Matrix3d();
		Matrix3d rb = new Matrix3d();
		a.getRotationScale(ra);
		b.getRotationScale(rb);
		// normalize takes the scale out, leaving the nearest rotation.
		ra.normalize();
		rb.normalize();
		// The transpose of a rotation is its inverse, so ra^T rb is the rotation from a to b. Its
		// angle lies between 0 and 180 degrees.
		ra.transpose();
		ra.mul(rb);
		AxisAngle4d axis = new AxisAngle4d();
		axis.set(ra);
		return Math.toDegrees(axis.angle);
	}

	private static Matrix3 identity() {
		Matrix3 m = new Matrix3();
		m.setIdentity();
		return m;
	}
}
