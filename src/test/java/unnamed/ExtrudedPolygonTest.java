package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.View;
import org.junit.jupiter.api.Test;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Point2;
import geometry.Vector3;

// an extruded polygon: a prism from an outline and a height, its area and volume, picking, undo, mesh and binary write
class ExtrudedPolygonTest {

	// a square of side 2 in the x-y plane, counter-clockwise seen from +z
	private static List<CustomScale> square() {
		List<CustomScale> outline = new ArrayList<>();
		outline.add(new CustomScale(0f, 0f, 0f));
		outline.add(new CustomScale(2f, 0f, 0f));
		outline.add(new CustomScale(2f, 2f, 0f));
		outline.add(new CustomScale(0f, 2f, 0f));
		return outline;
	}

	// a box of 2 by 3 on the ground (x-z) and 1.5 high, made as the size options make it
	private static ExtrudedPolygon box() {
		ExtrudedPolygon box = new ExtrudedPolygon(null, null);
		box.setSize(2.0, 3.0, 1.5);
		box.updateGeometry();
		return box;
	}

	@Test
	void makesASlabAroundTheOutlineWithItsAreaAndVolume() {
		ExtrudedPolygon slab = ExtrudedPolygon.createFromOutline(square(), 0.25, null);
		assertNotNull(slab);
		// the outline is moved down its normal by the offset and raised by twice the offset
		List<CustomScale> bottom = slab.getVerticesAt(0, true);
		List<CustomScale> top = slab.getVerticesAt(5, true);
		assertEquals(4, bottom.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(-0.25, bottom.get(i).z, 1e-6);
			assertEquals(0.25, top.get(i).z, 1e-6);
			assertEquals(square().get(i).x, top.get(i).x, 1e-6);
		}
		assertEquals(0.5, slab.getScaledHeight(false), 1e-6);
		assertEquals(4.0, slab.getBaseArea(), 1e-6);
		assertEquals(2.0, slab.getVolume(), 1e-6);
		// two caps of 4 and four sides of 2 by 0.5
		assertEquals(12.0, slab.getArea(), 1e-6);
		// the property table shows the base area, as the property value does
		assertEquals(String.valueOf(4.0), slab.getPropertyValues().get(ExtrusionProperty.AREAUV));
		assertEquals(slab.getBaseArea(), ((Measure<?>) slab.getAttribute(ExtrusionProperty.AREAUV)).getValue(), 1e-9);
		// fewer than three points make nothing
		assertEquals(null, ExtrudedPolygon.createFromOutline(square().subList(0, 2), 0.25, null));
	}

	@Test
	void picksAndContainsPointsOfTheBox() {
		ExtrudedPolygon box = box();
		assertEquals(9.0, box.getVolume(), 1e-6);
		assertTrue(box.containsPoint(0.5, 0.75, -1.0));
		assertFalse(box.containsPoint(0.5, 2.0, 0.0));
		assertFalse(box.containsPoint(1.5, 0.75, 0.0));
		// half a unit beside the wall at x = 1, in the height of the box
		assertEquals(0.5, box.distanceToPoint(1.5, 0.75, 0.0), 1e-6);
		// a ray from above meets the top first
		Hit hit = box.hitTest(new ClipRegion(0.2, 5.0, 0.3), new Vector3(0, -1, 0));
		assertNotNull(hit);
		assertEquals(1.5, hit.getPoint().y, 1e-6);
		assertEquals(0.2, hit.getPoint().x, 1e-6);
		assertEquals(box.getColor().getRGB(), hit.getColor());
		// a ray beside the box misses it
		assertEquals(null, box.hitTest(new ClipRegion(5.0, 5.0, 0.0), new Vector3(0, -1, 0)));
		// a selection box over one top corner meets it, one beside it does not
		BoundingBox near = new BoundingBox();
		near.include(0.9, 1.4, 1.4);
		near.include(1.2, 1.6, 1.6);
		assertTrue(box.intersects(new MetaData(near)));
		BoundingBox far = new BoundingBox();
		far.include(3, 3, 3);
		far.include(4, 4, 4);
		assertFalse(box.intersects(new MetaData(far)));
		// the footprint is the rectangle on the ground
		List<Point2> footprint = box.getFootprintPoints();
		assertEquals(4, footprint.size());
	}

	// rays from the side meet the side walls: the box's, and each wall of a trapezoid (long and short, upright and
	// slanted) near its end
	@Test
	void raysFromTheSideMeetTheWalls() {
		Hit side = box().hitTest(new ClipRegion(5.0, 0.75, 0.0), new Vector3(-1, 0, 0));
		assertNotNull(side);
		assertEquals(1.0, side.getPoint().x, 1e-6);
		List<CustomScale> outline = List.of(new CustomScale(0f, 0f, 0f), new CustomScale(4f, 0f, 0f),
				new CustomScale(3f, 2f, 0f), new CustomScale(1f, 2f, 0f));
		ExtrudedPolygon prism = new ExtrudedPolygon(null, null);
		prism.setOutline(new ArrayList<>(outline), 1.0);
		prism.updateGeometry();
		for (int i = 0; i < 4; i++) {
			CustomScale a = outline.get(i);
			CustomScale b = outline.get((i + 1) % 4);
			// from a point of the wall 0.05 of its length from its end, 5 out along its outward normal, back towards it
			Vector3 out = new Vector3(b.y - a.y, a.x - b.x, 0);
			out.normalize();
			ClipRegion target = new ClipRegion(a.x + 0.95 * (b.x - a.x), a.y + 0.95 * (b.y - a.y), 0.5);
			Hit hit = prism.hitTest(new ClipRegion(target.x + 5 * out.x, target.y + 5 * out.y, 0.5),
					new Vector3(-out.x, -out.y, 0));
			assertNotNull(hit, "wall " + i);
			assertEquals(0.0, hit.getPoint().distance(target), 1e-5, "wall " + i);
		}
	}

	@Test
	void aNewHeightTellsTheOldValuesAndIsTakenBack() {
		ExtrudedPolygon box = box();
		List<Object[]> told = new ArrayList<>();
		box.addPropertyListener((key, old) -> told.add(new Object[] { key, old }));
		box.setHeight(3.0, false);
		assertEquals(18.0, box.getVolume(), 1e-6);
		// the old area and volume are told in their own units, then the old height for undo
		assertEquals(4, told.size());
		Measure<?> oldArea = (Measure<?>) told.get(0)[1];
		assertEquals(AreaUnit.METRE2, oldArea.getUnit());
		assertEquals(2 * 6.0 + 10.0 * 1.5, oldArea.getValue(), 1e-6);
		Measure<?> oldVolume = (Measure<?>) told.get(2)[1];
		assertEquals(VolumeUnit.METRE3, oldVolume.getUnit());
		assertEquals(9.0, oldVolume.getValue(), 1e-6);
		assertSame(ExtrusionProperty.HEIGHT, told.get(3)[0]);
		// undo: the old height set back
		assertTrue(box.setAttribute(ExtrusionProperty.HEIGHT, told.get(3)[1], false));
		assertEquals(9.0, box.getVolume(), 1e-6);
		// area and volume can't be set
		assertFalse(box.setAttribute(ExtrusionProperty.VOLUME, told.get(2)[1], false));
		assertEquals(AccessMode.READ_ONLY, box.getAccessMode(ExtrusionProperty.VOLUME, null));
		assertEquals(AccessMode.READ_WRITE, box.getAccessMode(ExtrusionProperty.HEIGHT, null));
	}

	// points on one line give no plane: the prism is made flat (no height to raise its top by) and its walls have no frame
	@Test
	void anOutlineOnALineIsMadeWithoutAPlane() {
		ExtrudedPolygon flat = new ExtrudedPolygon(null, null);
		flat.setOutline(new ArrayList<>(List.of(new CustomScale(0f, 0f, 0f), new CustomScale(2f, 0f, 0f),
				new CustomScale(4f, 0f, 0f))), 1.0);
		flat.updateGeometry();
		assertEquals(0.0, flat.getVolume(), 1e-6);
		assertEquals(null, flat.hitTest(new ClipRegion(1.0, 5.0, 0.0), new Vector3(0, -1, 0)));
	}

	@Test
	void aRemovedVertexIsUndone() {
		List<CustomScale> pentagon = square();
		pentagon.add(2, new CustomScale(3f, 1f, 0f));
		ExtrudedPolygon prism = new ExtrudedPolygon(null, null);
		prism.setOutline(pentagon, 1.0);
		prism.updateGeometry();
		assertEquals(5.0, prism.getBaseArea(), 1e-6);
		List<Object[]> told = new ArrayList<>();
		prism.addPropertyListener((key, old) -> told.add(new Object[] { key, old }));
		prism.removeVertex(null, 2, false);
		prism.updateGeometry();
		assertEquals(4, prism.getVertexCount());
		assertEquals(4.0, prism.getBaseArea(), 1e-6);
		assertEquals(4.0, prism.getVolume(), 1e-6);
		assertEquals(1, told.size());
		assertSame(CountKey.VERTEX_TABLE, told.get(0)[0]);
		prism.restoreState(told.get(0)[1], null);
		assertEquals(5, prism.getVertexCount());
		assertEquals(5.0, prism.getVolume(), 1e-6);
		assertEquals(3.0, prism.getHandlePosition(2, true).x, 1e-6);
		// a triangle keeps its points
		ExtrudedPolygon triangle = ExtrudedPolygon.createFromOutline(square().subList(0, 3), 0.5, null);
		triangle.removeVertex(null, 0, false);
		assertEquals(3, triangle.getVertexCount());
	}

	// a prism moved 10 along x is picked at its edges where they are placed, seen from above
	@Test
	void aMovedPrismIsPickedAtItsPlacedEdges() {
		ExtrudedPolygon prism = new ExtrudedPolygon(null, null);
		prism.setOutline(square(), 1.0);
		Category pose = new Category();
		pose.setTranslation(new org.jogamp.vecmath.Vector3f(10f, 0f, 0f));
		prism.setBaseTransform(pose);
		prism.updateGeometry();
		assertEquals(1, prism.getPickedVertexIndex(12, 0, fromAbove(), null, 0.5));
	}

	// in a context drawn at twice its size a removed vertex leaves the height as it was
	@Test
	void aRemovedVertexKeepsTheHeightInAScaledContext() {
		Context context = new Context(null, null);
		geometry.Matrix4 twice = new geometry.Matrix4();
		twice.set(2.0);
		context.setMatrix(twice);
		List<CustomScale> pentagon = square();
		pentagon.add(2, new CustomScale(3f, 1f, 0f));
		ExtrudedPolygon prism = new ExtrudedPolygon(null, context);
		prism.setOutline(pentagon, 1.0);
		prism.updateGeometry();
		prism.removeVertex(null, 2, false);
		assertEquals(1.0, prism.getScaledHeight(false), 1e-6);
	}

	@Test
	void exportsItsMeshAndWritesItself() throws Exception {
		ExtrudedPolygon box = box();
		MeshData mesh = box.castDetailed(true, false, 0.0, 0, 0.0, false, false);
		assertEquals(8, mesh.vertices.length);
		assertEquals(6, mesh.normals.length);
		assertEquals(6, mesh.parts.get(0).faces.size());
		assertEquals(box.getTriangleCount(), mesh.triangles.size());
		// the sides face away from the middle of the box, the top up and the bottom down
		for (int m = 0; m < 4; m++) {
			ClipRegion a = mesh.vertices[m];
			ClipRegion b = mesh.vertices[(m + 1) % 4];
			double outward = (a.x + b.x) * mesh.normals[m].x + (a.z + b.z) * mesh.normals[m].z;
			assertTrue(outward > 0, "side " + m);
			assertEquals(1.0, mesh.normals[m].length(), 1e-6);
		}
		assertEquals(1.0, mesh.normals[4].y, 1e-6);
		assertEquals(-1.0, mesh.normals[5].y, 1e-6);
		// binary save and load give the same prism
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataSink sink = new DataSink(bytes)) {
			box.writeTo(new WriteOptions().output(sink));
		}
		ExtrudedPolygon read = new ExtrudedPolygon(null, null);
		assertTrue(read.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertEquals(9.0, read.getVolume(), 1e-6);
		assertEquals(box.getHandlePosition(6, true), read.getHandlePosition(6, true));
		assertFalse(read.load(new DataInputStream(new ByteArrayInputStream(new byte[3])), null, null));
		// the packed form: the height, the two outlines and the four sides
		ByteBuffer buffer = ByteBuffer.allocate(4 + 2 * (4 + 4 * 12) + 4 * (4 + 4 * 12));
		assertTrue(box.writeBinary(buffer));
		assertEquals(buffer.capacity(), buffer.position());
		assertEquals(1.5f, buffer.getFloat(0));
		assertEquals(4, buffer.getInt(4));
	}

	@Test
	void buildsItsSceneInAView() {
		ExtrudedPolygon box = box();
		BranchGroup group = box.buildBranchGroup(fromAbove());
		// four upright edges, four bottom and four top edges, and the faces
		assertEquals(13, group.numChildren());
		assertEquals(null, box.buildBranchGroup(null));
	}

	// a view that looks down the z axis and shows x and y as they are
	private static Constraint fromAbove() {
		return new Constraint() {
			@Override
			public Point2 toScreen(ClipRegion world) {
				return new Point2(world.x, world.y);
			}

			@Override
			public Vector3 getPickRay(int x, int y, Artifact artifact) {
				return new Vector3(0, 0, -1);
			}

			@Override
			public Projector getProjector(Context context) {
				return null;
			}

			@Override
			public void getViewRay(Vector3 direction, ClipRegion eye, Vector3 up, Context context) {
				direction.set(0, 0, -1);
				eye.set(0, 0, 10);
				up.set(0, 1, 0);
			}

			@Override
			public View getView() {
				return null;
			}
		};
	}
}
