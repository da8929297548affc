/*
 * Checks SphereFit against points taken on a known sphere with centre (3, -2, 5) and radius 1.5.
 * It covers the exact four-point and least-squares fits, the refusal of too few or coplanar
 * points, and the eigen and moment fits that report through a ConfigMap. It also covers ray and
 * box tests against a sphere and a surface walk over a dense noisy scan. Every point comes from a
 * fixed seed, so each run sees the same data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import geometry.ClipRegion;
import geometry.Vector3;

class SphereFitTest {

	private static final double CX = 3.0;
	private static final double CY = -2.0;
	private static final double CZ = 5.0;
	private static final double RADIUS = 1.5;

	// points of the known sphere, spread over it
	private static double[] spherePoints(int n, long seed) {
		Random r = new Random(seed);
		double[] d = new double[3 * n];
		for (int i = 0; i < n; i++) {
			// Longitude alpha covers 0 to 2π and latitude epsilon -π/2 to π/2, so every point lies
			// exactly on the sphere, though a uniform latitude puts more points near the poles.
			double alpha = r.nextDouble() * 2.0 * Math.PI;
			double epsilon = (r.nextDouble() - 0.5) * Math.PI;
			d[3 * i] = CX + RADIUS * Math.cos(alpha) * Math.cos(epsilon);
			d[3 * i + 1] = CY + RADIUS * Math.sin(alpha) * Math.cos(epsilon);
			d[3 * i + 2] = CZ + RADIUS * Math.sin(epsilon);
		}
		return d;
	}

	private static List<PointSample> samples(double[] d) {
		List<PointSample> list = new ArrayList<>();
		// The flat array holds x, y, z triples, so its length divided by 3 is the point count.
		for (int i = 0; i < d.length / 3; i++) {
			list.add(new Sample3(d[3 * i], d[3 * i + 1], d[3 * i + 2]));
		}
		return list;
	}

	private static void assertSphere(double[] p, double tolerance) {
		assertEquals(CX, p[0], tolerance);
		assertEquals(CY, p[1], tolerance);
		assertEquals(CZ, p[2], tolerance);
		assertEquals(RADIUS, p[3], tolerance);
	}

	// the eigen and moment fits give their results under the keys of the string table; the values are checked:
	// the centre (when the map keeps it) and the root mean square error, the smallest number it holds
	private static void assertFitMap(ConfigMap map) {
		assertNotNull(map);
		double smallest = Double.POSITIVE_INFINITY;
		for (Object key : map.keys()) {
			Object value = map.get(key);
			if (value instanceof ClipRegion c) {
				assertEquals(CX, c.x, 1e-6);
				assertEquals(CY, c.y, 1e-6);
				assertEquals(CZ, c.z, 1e-6);
			} else if (value instanceof Double d) {
				smallest = Math.min(smallest, d);
			}
		}
		assertTrue(smallest < 1e-9, "rms error " + smallest);
	}

	@Test
	void fitsFourPointsExactly() {
		SphereFit fit = new SphereFit();
		assertTrue(fit.fitFromPoints(samples(spherePoints(4, 7))));
		assertSphere(fit.getParams(), 1e-9);
		// Four points in general position fix a single sphere, so the fit passes through all of
		// them with zero error.
		assertEquals(0.0, fit.computeError(), 1e-9);
	}

	@Test
	void fitsManyPointsByLeastSquares() {
		SphereFit fit = new SphereFit();
		assertTrue(fit.fitFromPoints(samples(spherePoints(500, 3))));
		assertSphere(fit.getParams(), 1e-9);
	}

	@Test
	void refusesTooFewOrCoplanarPoints() {
		// Three points lie on many spheres, and these four points at z = 0 share a plane, so
		// neither set has a single sphere and both fits answer false.
		assertFalse(new SphereFit().fitFromPoints(samples(spherePoints(3, 1))));
		List<PointSample> flat = List.of(new Sample3(0, 0, 0), new Sample3(1, 0, 0), new Sample3(0, 1, 0), new Sample3(1, 1, 0));
		assertFalse(new SphereFit().fitFromPoints(flat));
	}

	@Test
	void eigenFitFindsTheSphere() {
		double[] d = spherePoints(2000, 1);
		assertFitMap(SphereFit.fitByEigenPoints(d, 2000));
	}

	@Test
	void momentFitFindsTheSphere() {
		double[] d = spherePoints(2000, 1);
		assertFitMap(SphereFit.fitByMoments(d, 2000));
	}

	@Test
	void rayMeetsTheNearSideOfTheSphere() {
		Hit hit = SphereFit.rayIntersection(new ClipRegion(-5, 0, 0), new Vector3(1, 0, 0), new ClipRegion(0, 0, 0), 1.0);
		assertNotNull(hit);
		assertEquals(-1.0, hit.getX(), 1e-6);
		// The ray from (-5, 0, 0) along +x first meets the unit sphere at x = -1, where the
		// outward normal is (-1, 0, 0).
		assertEquals(-1.0, hit.getDirection().x, 0.01);
		// Moved to y = 3, the ray passes 3 from the centre and misses a radius of 1; from (5, 0,
		// 0) the sphere lies behind the ray, so there is no hit either.
		assertNull(SphereFit.rayIntersection(new ClipRegion(-5, 3, 0), new Vector3(1, 0, 0), new ClipRegion(0, 0, 0), 1.0));
		assertNull(SphereFit.rayIntersection(new ClipRegion(5, 0, 0), new Vector3(1, 0, 0), new ClipRegion(0, 0, 0), 1.0));
	}

	@Test
	void boxWithinRadius() {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		assertTrue(SphereFit.isWithinRadius(box, 2, 0.5, 0.5, 1.0));
		assertFalse(SphereFit.isWithinRadius(box, 2.5, 0.5, 0.5, 1.0));
	}

	// walking the surface from a point of a scanned sphere of radius 1, the fit of the first patch is refined with
	// the samples found further on until it is the sphere
	@Test
	void surfaceWalkRefinesToTheSphere() {
		Random r = new Random(0L);
		List<PointSample> scan = new ArrayList<>();
		// 4π / 0.005² is about 502,654 samples, roughly one for each 0.005 by 0.005 patch of the
		// unit sphere's surface.
		for (int i = 0; i < (int) (4.0 * Math.PI / (0.005 * 0.005)); i++) {
			double alpha = (r.nextDouble() - 0.5) * 2.0 * Math.PI;
			double epsilon = (r.nextDouble() - 0.5) * Math.PI;
			// Each sample's radius is off by at most 0.001, the same order as the tolerance
			// checked at the end.
			double radius = 1.0 + 0.001 * (r.nextDouble() - 0.5) * 2.0;
			scan.add(new Sample3(100.0 + radius * Math.cos(alpha) * Math.cos(epsilon), radius * Math.sin(alpha) * Math.cos(epsilon),
					radius * Math.sin(epsilon)));
		}
		FitRequest request = new FitRequest(true, 0.0, 2.0);
		request.setIntersector(new Intersector(100, 0.05, scan, null));
		// The walk starts at (101, 0, 0), the +x pole of the scanned sphere centred at (100, 0,
		// 0).
		request.center = new ClipRegion(101.0, 0.0, 0.0);

		FitScore fit = SphereFit.buildFit(request, null, false, 0, null, 2.0f, 2, null, 0);

		assertNotNull(fit);
		double[] p = fit.getParams();
		assertEquals(100.0, p[0], 1e-3);
		assertEquals(0.0, p[1], 1e-3);
		assertEquals(0.0, p[2], 1e-3);
		assertEquals(1.0, p[3], 1e-3);
	}
}
