package unnamed;

import geometry.ClipRegion;

// the box an item takes in its context
public final class BoundsHelper {

	private BoundsHelper() {
	}

	// the box of the item's mesh; without one, a cube of half side buffer around the centre
	public static BoundingBox compute(double buffer, SolidObject item, ClipRegion centre) {
		BoundingBox box = new BoundingBox();
		// The mesh is built anew on every call; the first three floats of a vertex are its x, y
		// and z.
		Mesh mesh = item.buildMesh();
		if (mesh != null && mesh.getVertexCount() > 0) {
			for (int i = 0; i < mesh.getVertexCount(); i++) {
				float[] v = mesh.getVertex(i);
				box.include(v[0], v[1], v[2]);
			}
			return box;
		}
		// Centre (1, 1, 1) with buffer 2 spans -1 to 3 on each axis; a buffer of 0 gives a single
		// point, which isUsable rejects.
		box.include(centre.x - buffer, centre.y - buffer, centre.z - buffer);
		box.include(centre.x + buffer, centre.y + buffer, centre.z + buffer);
		return box;
	}

	// the box of the points (null without points)
	public static BoundingBox of(java.util.List<? extends org.jogamp.vecmath.Tuple3f> points) {
		// Returns null here, whereas a BoundingBox given no points stays an empty box.
		if (points == null || points.isEmpty()) {
			return null;
		}
		BoundingBox box = new BoundingBox();
		box.include(points);
		return box;
	}
}
