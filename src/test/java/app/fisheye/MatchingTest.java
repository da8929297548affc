/*
 * Tests the pose-matching code on synthetic images and on hand-built poses. The first test writes
 * reference and camera images into a temporary folder. Matching.match then picks the best
 * reference among numbered sectors, and the test checks the pose it returns; a blank image must
 * give no pose. The second test checks the consensus, selection, baseline, relative-pose, angle
 * and residual helpers against poses with known numbers.
 */
package app.fisheye;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

import geometry.Matrix3;
import unnamed.ImageWriter;

// the pose pipeline FisheyeStitcher.runPipeline runs (the pipeline itself stops at its hidden calibration path,
// STRINGS[10]), on images made here
class MatchingTest {

	@TempDir
	static Path dir;

	/**
	 * Runs once before both tests, so it has been called before any of the OpenCV-backed calls
	 * below.
	 */
	@BeforeAll
	static void openCv() {
		ImageWriter.init();
	}

	// a scene of random patches; the second view is taken from a camera moved sideways: the near left half moves
	// more than the far right half
	private static BufferedImage view(int nearShift, int farShift) {
		// The scene is 800 wide so that each 320-wide slice stays inside it for the shifts used
		// here. For example, 400 + 12 + 320 = 732 and 80 + 40 + 320 = 440.
		BufferedImage scene = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scene.createGraphics();
		// The fixed seed draws the same patches on every call, so view(0, 0) and view(40, 12) show
		// one scene and differ only by the shifts.
		Random r = new Random(7);
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, 800, 480);
		for (int i = 0; i < 900; i++) {
			g.setColor(new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
			int x = r.nextInt(800);
			int y = r.nextInt(480);
			if (r.nextBoolean()) {
				g.fillOval(x, y, 6 + r.nextInt(20), 6 + r.nextInt(20));
			} else {
				g.fillRect(x, y, 6 + r.nextInt(20), 6 + r.nextInt(20));
			}
		}
		g.dispose();
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D v = image.createGraphics();
		// With shifts (40, 12), the left half's content moves 40 pixels and the right half's only
		// 12, giving the parallax of a sideways step.
		v.drawImage(scene.getSubimage(80 + nearShift, 0, 320, 480), 0, 0, null);
		v.drawImage(scene.getSubimage(400 + farShift, 0, 320, 480), 320, 0, null);
		v.dispose();
		return image;
	}

	private static Calibration pinhole() {
		Mat k = new Mat(3, 3, CvType.CV_32F);
		// Row-major intrinsics: a focal length of 500 pixels on both axes and a principal point at
		// the centre of a 640x480 image. The four zero coefficients mean no distortion.
		k.put(0, 0, new float[] { 500f, 0f, 319.5f, 0f, 500f, 239.5f, 0f, 0f, 1f });
		return new Calibration(k, new MatOfFloat(0f, 0f, 0f, 0f), CameraModel.PINHOLE);
	}

	@Test
	void findsPoseAgainstReference() throws Exception {
		// Only reference 7 shares the scene. Reference 9 is a small black image, so another listed
		// sector exists but must not win; no file is written for the other sectors in 1..18.
		ImageIO.write(view(0, 0), "png", dir.resolve("ref_7.png").toFile());
		ImageIO.write(view(40, 12), "png", dir.resolve("cam_3.png").toFile());
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("ref_9.png").toFile());

		int[] sectors = new int[18];
		for (int i = 0; i < 18; i++) {
			sectors[i] = i + 1;
		}
		ViewPose pose = Matching.match(dir, "ref_%d.png", sectors, Matching.detector(FeatureType.SIFT),
				Matching.matcher(FeatureType.SIFT), Matching.load(dir, "cam_3.png", 3), pinhole(), new float[] { 1f, 2f });
		assertEquals(7, pose.id());
		assertTrue(pose.isReliable(5, -1.0), pose.describe());
		assertTrue(pose.error() < 1.0, pose.describe());
		// the camera moved sideways: no turn to speak of, the translation (unit length) along x
		Matrix3 m = pose.toMatrix();
		Matrix3 identity = new Matrix3();
		identity.setIdentity();
		assertTrue(Matching.angle(m, identity) < 2.0, pose.describe());
		// With a unit translation, |x| above 0.95 leaves at most about sqrt(1 - 0.9025) ≈ 0.31 for
		// y and z together.
		assertTrue(Math.abs(pose.position().x) > 0.95, pose.describe());

		// an image no reference matches gives no pose
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("blank.png").toFile());
		ViewPose none = Matching.match(dir, "ref_%d.png", sectors, Matching.detector(FeatureType.SIFT),
				Matching.matcher(FeatureType.SIFT), Matching.load(dir, "blank.png", 4), pinhole(), new float[] { 1f });
		assertEquals(-1, none.id());
		assertFalse(none.isReliable(5, -1.0));
	}

	private static ViewPose at(int id, double x, double y, double z, double error) {
		ViewPose p = new ViewPose(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, new double[] { x, y, z });
		p.setId(id);
		p.setError(error);
		return p;
	}

	@Test
	void consensusAndBaseline() {
		// Poses 1 to 5 lie within 0.1 of the origin, while 6 and 7 lie far off, at distances
		// sqrt(75) and sqrt(101).
		List<ViewPose> poses = List.of(at(1, 0, 0, 0, 0.5), at(2, 0.1, 0, 0, 0.2), at(3, 0, 0.1, 0, 0.9), at(4, 0, 0, 0.1, 0.3),
				at(5, 0.05, 0.05, 0, 0.7), at(6, 5, 5, 5, 0.1), at(7, -4, 2, 9, 0.05));
		Consensus c = Matching.consensus(poses, 5);
		assertEquals(Set.of(1, 2, 3, 4, 5), c.inlierIds);
		assertTrue(c.score < 0.6);
		// The expected result lists list indices by rising error: index 6 has error 0.05 and index
		// 5 has 0.1.
		assertArrayEquals(new int[] { 6, 5 }, Matching.selectBest(poses));
		// Between the origin and (5, 5, 5), the argument -1 gives the full distance sqrt(25 + 25 +
		// 25); the argument 1 gives 5, the size of a single coordinate difference.
		assertEquals(Math.sqrt(75), Matching.baseline(poses.get(0), poses.get(5), -1), 1e-12);
		assertEquals(5, Matching.baseline(poses.get(0), poses.get(5), 1), 1e-12);

		// the pose of a rig camera in the rig: its calibration's rotation and translation
		ViewPose camera = new ViewPose(new double[] { 0, -1, 0, 1, 0, 0, 0, 0, 1 }, new double[] { 0.2, 0, 0 });
		Matrix3 rel = ViewPose.relative(poses.get(1).toMatrix(), camera.toMatrix());
		assertEquals(new Vector3d(0.1, 0, 0), new ViewPose(rel).position());
		assertEquals(90, Matching.angle(poses.get(0).toMatrix(), camera.toMatrix()), 1e-4);
		// The two translations, 0.2 and 0.1 along x, differ by 0.1, and that is the value expected
		// even though the rotations differ by 90 degrees.
		assertEquals(0.1, Matching.residual(camera.toMatrix(), poses.get(1).toMatrix()), 1e-12);
	}
}
