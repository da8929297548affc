package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cadex.ModelData_PointList;
import geometry.Matrix4;
import geometry.Point32;

class InitializerTest {

	// the points are placed by the matrix as they are converted; the given points stay as they were
	@Test
	void addPointsPlacesEachPointByTheMatrix() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		// m03 moves x by 5 and m11 doubles y: (1, 2, 3) becomes (6, 4, 3), and (-1, 0, 4) gets x
		// 4.
		m.m03 = 5.0;
		m.m11 = 2.0;
		Point32[] points = { new Point32(1, 2, 3), new Point32(-1, 0, 4) };
		ModelData_PointList list = new ModelData_PointList();

		Initializer.addPoints(list, points, m);

		assertEquals(2, list.size());
		assertEquals(6.0, list.get(0).X(), 1e-12);
		assertEquals(4.0, list.get(0).Y(), 1e-12);
		assertEquals(3.0, list.get(0).Z(), 1e-12);
		assertEquals(4.0, list.get(1).X(), 1e-12);
		// The source array must not be changed in place.
		assertEquals(1.0, points[0].x, 1e-12);
	}

	// without a matrix the points are taken as they are
	@Test
	void addPointsWithoutMatrixTakesThePointsAsTheyAre() {
		ModelData_PointList list = new ModelData_PointList();
		Initializer.addPoints(list, new Point32[] { new Point32(7, 8, 9) }, null);
		assertEquals(7.0, list.get(0).X(), 1e-12);
		assertEquals(8.0, list.get(0).Y(), 1e-12);
		assertEquals(9.0, list.get(0).Z(), 1e-12);
	}
}
