/*
 * Checks the tool that fits a sphere through four points, both from the Tools menu and when called
 * directly. Each test first makes a dataset current and adds a scanned obstacle whose points lie
 * on the sphere of centre (CX, CY, CZ) and radius R. Results are then read back from that dataset
 * and, where the listener is registered, from the job events it records. Selection, tracks,
 * current dataset and listener are application-wide, so clear resets them after every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.ClipRegion;
import geometry.CustomScale;

class SphereToolTest {

	/**
	 * Centre and radius of the sphere the scan samples and the fits are expected to find.
	 */
	private static final double CX = 1.0;
	private static final double CY = 2.0;
	private static final double CZ = 3.0;
	private static final double R = 0.5;

	/**
	 * Job events in arrival order; tests read a report from the last or the first one.
	 */
	private final List<JobEvent> events = new ArrayList<>();
	private final java.util.function.Consumer<JobEvent> listener = events::add;

	@AfterEach
	void clear() {
		// Resets the application-wide state the tests change, so one test's dataset, scan,
		// selection or listener does not reach the next.
		Jobs.removeListener(listener);
		App.getTracks().clear();
		AppSession.setCurrentDataset(null);
		Application.getSelection().setItems(List.of());
	}

	/**
	 * Point on the sphere at azimuth alpha and elevation epsilon, in radians; for example alpha 0
	 * and epsilon 0 give (CX + R, CY, CZ) = (1.5, 2, 3).
	 */
	private static PointInput onSphere(double alpha, double epsilon) {
		return new PointInput(CX + R * Math.cos(alpha) * Math.cos(epsilon), CY + R * Math.sin(alpha) * Math.cos(epsilon),
				CZ + R * Math.sin(epsilon));
	}

	// a scan of the sphere: a grid of points on it
	private static Obstacle scan(Context context) {
		List<PointSample> points = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			// There are 40 azimuth steps of 9 degrees and 19 elevation steps, 760 points in all. j
			// runs from 1 to 19, so epsilon goes from −81 to 81 degrees. The poles, where every
			// azimuth gives the same point, are left out.
			for (int j = 1; j < 20; j++) {
				double alpha = 2 * Math.PI * i / 40;
				double epsilon = Math.PI * j / 20 - Math.PI / 2;
				points.add(onSphere(alpha, epsilon).getHit());
			}
		}
		return new Obstacle(points, context);
	}

	private static Dataset setUp(Context context) {
		Dataset dataset = new Dataset("scan", null, context);
		// The tool's result is looked for in this dataset, so it is made current.
		AppSession.setCurrentDataset(dataset);
		App.getTracks().add(scan(context));
		return dataset;
	}

	// Tools > Sphere runs the tool on the four points selected: a sphere through them goes into the current dataset
	@Test
	void menuEntryFitsSphereToFourSelectedPoints() {
		Context context = new Context(null, null);
		Dataset dataset = setUp(context);
		Jobs.addListener(listener);
		Application.getSelection().setItems(List.of(onSphere(0.1, 0.2), onSphere(1.9, -0.4), onSphere(3.5, 0.7),
				onSphere(5.0, -1.1)));

		ToolsMenuTest.press("Tools", "Sphere");

		assertEquals(1, dataset.getParts().size());
		Sphere sphere = assertInstanceOf(Sphere.class, dataset.getParts().get(0));
		CustomScale c = sphere.getCenter();
		assertEquals(CX, c.x, 1e-4);
		assertEquals(CY, c.y, 1e-4);
		assertEquals(CZ, c.z, 1e-4);
		assertEquals(R, sphere.getRadius(true), 1e-4);
		// The last recorded event is expected to carry the job's report, whose amount is the
		// diameter, 2 × 0.5 = 1.0.
		DetectionReport report = (DetectionReport) events.get(events.size() - 1).getContent();
		assertEquals(Outcome.DONE_SUCCESS, report.getOutcome());
		assertEquals(2 * R, report.getAmount(), 1e-4);
	}

	// the same point twice is refused, and a sphere larger than the limit is not added
	@Test
	void refusesRepeatedPointAndTooLargeSphere() {
		Context context = new Context(null, null);
		Dataset dataset = setUp(context);
		PointInput p = onSphere(0.1, 0.2);
		SphereTool tool = new SphereTool(new ArrayList<>(), 0);
		// A new point with p's coordinates, not p itself, so the refusal rests on the repeated
		// position rather than the same object.
		assertNull(tool.run(List.of(p, new PointInput(p.getPoint().x, p.getPoint().y, p.getPoint().z))));

		// The sphere through (±big, 0, 0), (0, big, 0) and (0, 0, big) has its centre at the
		// origin and radius big, twice the limit.
		double big = FeatureFlags.sphereRadiusMax * 2;
		List<PointInput> far = List.of(new PointInput(big, 0, 0), new PointInput(-big, 0, 0), new PointInput(0, big, 0),
				new PointInput(0, 0, big));
		// The listener is added only now, so events.get(0) is the event of the oversized fit, not
		// of the repeated-point run.
		Jobs.addListener(listener);
		assertNull(tool.run(far));
		assertTrue(dataset.getParts().isEmpty());
		assertEquals(Outcome.DONE_FAIL, ((DetectionReport) events.get(0).getContent()).getOutcome());
	}

	// points picked on r 0.52 are refined to the scan's hits near them, on r 0.5
	@Test
	void refinesPickedSphereToTheScan() {
		Dataset dataset = setUp(new Context(null, null));
		List<PointInput> picked = new ArrayList<>();
		for (double[] a : new double[][] { { 0.1, 0.2 }, { 1.9, -0.4 }, { 3.5, 0.7 }, { 5.0, -1.1 } }) {
			ClipRegion p = onSphere(a[0], a[1]).getPoint();
			// Moves each point outward from the centre by 4%, to radius 0.5 × 1.04 = 0.52, off the
			// scan.
			picked.add(new PointInput(CX + 1.04 * (p.x - CX), CY + 1.04 * (p.y - CY), CZ + 1.04 * (p.z - CZ)));
		}
		Sphere sphere = (Sphere) new SphereTool(new ArrayList<>(), 0).run(picked);
		assertEquals(R, sphere.getRadius(true), 1e-4);
		assertEquals(CX, sphere.getCenter().x, 1e-4);
		// Exactly one part, the refined sphere, has been added.
		assertEquals(List.of(sphere), dataset.getParts());
	}

	// four points in one plane give no sphere
	@Test
	void coplanarPointsGiveNoSphere() {
		Dataset dataset = setUp(new Context(null, null));
		SphereTool tool = new SphereTool(new ArrayList<>(), 0);
		// The corners of the unit square in the plane z = 0 all lie on one circle, so no single
		// sphere passes through them.
		assertNull(tool.run(List.of(new PointInput(0, 0, 0), new PointInput(1, 0, 0), new PointInput(0, 1, 0),
				new PointInput(1, 1, 0))));
		assertFalse(dataset.getParts().size() > 0);
	}
}
