/*
 * Checks the Solid tool, which sweeps a sphere round a line. Through Tools > Solid, with both
 * shapes selected and a current dataset, the tool adds one SolidObject: a ring made by the sphere
 * of radius 1 that sits 3 from the line. Called directly with a line of a single point, the tool
 * returns null. The selection and the current dataset are static session state, so each test
 * clears them afterwards.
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

class SolidToolTest {

	@AfterEach
	void clear() {
		// Without this reset, the next test would start with this test's selection and dataset.
		Application.getSelection().setItems(List.of());
		AppSession.setCurrentDataset(null);
	}

	private static Sphere sphere(Context context, double x, double y, double z, double r) {
		Sphere s = new Sphere(null, context);
		s.setCenter(new ClipRegion(x, y, z), context, false);
		s.setSize(r, false);
		return s;
	}

	private static LineInput line(Context context, ClipRegion... points) {
		LineInput line = new LineInput(null, context);
		line.setPoints(List.of(points));
		return line;
	}

	// Tools > Solid turns the selected sphere round the selected line: a ring round the line, in the current dataset
	@Test
	void menuEntryTurnsSphereRoundLine() {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		AppSession.setCurrentDataset(dataset);
		Application.getSelection().setItems(List.of(sphere(context, 3, 0, 0, 1),
				line(context, new ClipRegion(0, -1, 0), new ClipRegion(0, 5, 0))));

		ToolsMenuTest.press("Tools", "Solid");

		assertEquals(1, dataset.getParts().size());
		SolidObject solid = assertInstanceOf(SolidObject.class, dataset.getParts().get(0));

		assertTrue(solid.isSolid());
		// Points on the ring's centre circle lie inside, at distance 3 from the line, and so does
		// (0, 0, 3.5), which is 0.5 off that circle. The axis itself lies outside, and so does (3,
		// 1.5, 0), which is 1.5 off the circle.
		assertTrue(solid.containsPoint(3, 0, 0));
		assertTrue(solid.containsPoint(-3, 0, 0));
		assertTrue(solid.containsPoint(0, 0, 3.5));
		assertFalse(solid.containsPoint(0, 0, 0));
		assertFalse(solid.containsPoint(3, 1.5, 0));
		// A ring's volume is 2·π²·R·r, here 2·π²·3·1 ≈ 59.22. The mesh only approximates the
		// surface, so its volume need only agree within 1.
		assertEquals(2 * Math.PI * Math.PI * 3 * 1, solid.getVolume(), 1e-9);
		assertEquals(2 * Math.PI * Math.PI * 3 * 1, solid.buildMesh().volume(), 1.0);
	}

	// a line of one point is refused as the second input
	@Test
	void refusesLineWithoutEnd() {
		Context context = new Context(null, null);
		assertNull(new SolidTool(new ArrayList<>(), 0).run(List.of(sphere(context, 3, 0, 0, 1),
				line(context, new ClipRegion(0, 0, 0)))));
	}
}
