/*
 * Checks the tool that lays tangent lines between a sphere and a line segment, through the Tools
 * menu and through its static computeTangents. The helpers build a sphere centred at the origin
 * and add it to the dataset where the tool's results are looked for. They also build a segment
 * from x = −2 to 2 at a given height y in the plane z = 0, which is not added.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.ClipRegion;
import geometry.CustomScale;

class TangentToolTest {

	private static Sphere sphere(Context context, Dataset dataset) {
		Sphere s = new Sphere(null, context);
		s.setCenter(new ClipRegion(0, 0, 0), context, false);
		s.setSize(1, false);
		dataset.add(s);
		return s;
	}

	private static LineInput line(Context context, double y) {
		LineInput line = new LineInput(null, context);
		line.setPoints(List.of(new ClipRegion(-2, y, 0), new ClipRegion(2, y, 0)));
		return line;
	}

	// Tools > Tangents lays two tangent lines from the sphere and the line into the sphere's dataset, one on each side
	@Test
	void menuEntryMakesTwoTangentsOnEitherSide() {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		Application.getSelection().setItems(List.of(sphere(context, dataset), line(context, 0.6)));

		ToolsMenuTest.press("Tools", "Tangents");

		List<Attribute> parts = dataset.getParts();
		// The sphere plus two tangent lines; the segment itself was never added.
		assertEquals(3, parts.size());
		TangentLine first = (TangentLine) parts.get(1);
		TangentLine second = (TangentLine) parts.get(2);
		assertEquals(1.6f, first.getDistance(), 1e-5);
		assertEquals(0.4f, second.getDistance(), 1e-5);
		assertEquals(0.8f, first.getTangentLength(), 1e-5);
		CustomScale a = first.getStart();
		CustomScale b = second.getStart();
		assertNotEquals(a, b);
		assertArrayEquals(new float[] { 0.6f, 0, 0 }, new float[] { a.x, a.y, a.z }, 1e-5f);
		assertArrayEquals(new float[] { -0.6f, 0, 0 }, new float[] { b.x, b.y, b.z }, 1e-5f);
		assertEquals(2, first.getPointCount());
		// This class has no @AfterEach, so the test clears the global selection itself.
		Application.getSelection().setItems(List.of());
	}

	// a line that misses the sphere gives none; an unbounded line is refused
	@Test
	void missingOrUnboundedLineGivesNoTangent() {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		Sphere s = sphere(context, dataset);
		// At y = 1.5 the line passes beyond the unit radius and gives an empty array; an unbounded
		// line gives null instead.
		assertEquals(0, TangentTool.computeTangents(s, line(context, 1.5)).length);
		LineInput unbounded = line(context, 0.5);
		unbounded.setUnbounded(true);
		assertNull(new TangentTool(new ArrayList<>(), 0).run(List.of(s, unbounded)));
		assertNull(TangentTool.computeTangents(s, unbounded));
	}
}
