/*
 * Builds a face region on a camera frame from four roughly picked corners of a 0.4 by 0.2
 * rectangle. It checks that initializeVertices snaps the corners to an exact rectangle of that
 * size about their centre. It also checks that writeState followed by read on a fresh region gives
 * back the sizes, points and frame. Each test takes a new region from region(), so one test's
 * point changes never reach another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.CustomScale;
import geometry.Vector3;

// a face region: a four-point rectangle on its frame, snapped to its nominal size, saved and read again
class FaceRegionTest {

	// a region of 0.4 by 0.2 on a frame at (1, 2, 3) in the x-y plane, with four rough corners picked
	private static FaceRegion region() {
		FaceRegion region = new FaceRegion();
		CameraFrame frame = new CameraFrame();
		frame.setOrigin(new geometry.ClipRegion(1, 2, 3));
		// The frame's axes are x and y, so its plane is z = 3, the height of its origin and of
		// every picked point.
		frame.orient(new Vector3(1, 0, 0), new Vector3(0, 1, 0), false, false);
		region.setFrame(frame);
		region.width = 0.4;
		region.height = 0.2;
		region.properties = new PropertyMap();
		List<CustomScale> picked = new ArrayList<>();
		// The picks run counter-clockwise from the -x, -y corner, each within about 0.01 of the
		// true corner.
		picked.add(new CustomScale(0.81f, 1.91f, 3.0f));
		picked.add(new CustomScale(1.19f, 1.90f, 3.0f));
		picked.add(new CustomScale(1.21f, 2.09f, 3.0f));
		picked.add(new CustomScale(0.80f, 2.11f, 3.0f));
		region.points = picked;
		// the program sets a region up from its defaults when it reads it
		region.setup(null);
		return region;
	}

	@Test
	void snapsTheRectangleToItsNominalSize() {
		FaceRegion region = region();
		assertTrue(region.initializeVertices());
		assertEquals(4, region.getVertexCount());
		// 0.4 by 0.2 about the centre of the picked points (1.0025, 2.0025), from the corner at -x, -y
		assertEquals(0.8025, region.points.get(0).x, 1e-5);
		assertEquals(1.9025, region.points.get(0).y, 1e-5);
		assertEquals(1.2025, region.points.get(2).x, 1e-5);
		assertEquals(2.1025, region.points.get(2).y, 1e-5);
		// Side 0-1 is the width and side 1-2 the height, so the points keep their corner order
		// after snapping.
		assertEquals(0.4, Geometry2.distance(region.points.get(0), region.points.get(1)), 1e-5);
		assertEquals(0.2, Geometry2.distance(region.points.get(1), region.points.get(2)), 1e-5);
		assertTrue(region.isMeasured());
		// the fitted frame lies on the rectangle's plane
		assertEquals(0.0, region.distanceFrom(new geometry.ClipRegion(1.1, 2.0, 3.0), 0), 1e-6);
	}

	@Test
	void savesAndReadsItsPointsAndSizes() throws Exception {
		FaceRegion region = region();
		region.initializeVertices();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		region.writeState(new WriteOptions().output(new DataSink(bytes)));

		FaceRegion read = new FaceRegion();
		// As in region(), the properties are given before reading.
		read.properties = new PropertyMap();
		assertTrue(read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "1", null));
		assertEquals(0.4, read.getNominalWidth(), 1e-12);
		assertEquals(0.2, read.getNominalHeight(), 1e-12);
		assertTrue(read.isMeasured());
		assertEquals(4, read.getVertexCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(region.points.get(i), read.points.get(i));
		}
		assertNotNull(read.getReferenceFrame());
		assertEquals(3.0, read.getReferenceFrame().getOrigin().z, 1e-12);
	}

	@Test
	void aRegionWhoseFirstThreePointsLieOnALineIsReadAgain() throws Exception {
		FaceRegion region = region();
		// Points 0, 1 and 2 now share y = 1.91; initializeVertices is not called, so these raw
		// points are what gets written.
		region.points.set(1, new CustomScale(1.01f, 1.91f, 3.0f));
		region.points.set(2, new CustomScale(1.21f, 1.91f, 3.0f));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		region.writeState(new WriteOptions().output(new DataSink(bytes)));

		FaceRegion read = new FaceRegion();
		read.properties = new PropertyMap();
		assertTrue(read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "1", null));
		assertEquals(4, read.getVertexCount());
	}

	@Test
	void aShortStreamIsNotRead() {
		FaceRegion read = new FaceRegion();
		// Five zero bytes end before a whole region is read; read answers false rather than
		// throwing.
		assertFalse(read.read(new DataInputStream(new ByteArrayInputStream(new byte[5])), "1", null));
	}
}
