package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

import geometry.ClipRegion;
import geometry.Matrix4;
import geometry.Normal3;

/**
 * A mesh made for export: its points and normals (in the item's coordinates, placed by its transform), texture
 * coordinates, parts of faces, the flat faces taken out with their names, and, once finished, its triangles.
 */
public class MeshData {

	// a face taken out as a flat piece: its group and name, and where its points start in the shared point list
	public static class FlatFace {
		/**
		 * The face itself is kept, not a copy, so later edits to it show here too.
		 */
		public final MeshFace face;
		public final String group;
		public final String name;
		/**
		 * The index in the shared point list where this face's points begin.
		 */
		public final int offset;

		FlatFace(MeshFace face, String group, String name, int offset) {
			this.face = face;
			this.group = group;
			this.name = name;
			this.offset = offset;
		}
	}

	// what the mesh was made from (may be null)
	public final Object source;
	public ClipRegion[] vertices;
	public Normal3[] normals;
	public TexCoord2f[] texCoords;
	public List<MeshPart> parts;
	public final List<FlatFace> flatFaces = new ArrayList<>();
	// the triangles (three point indices each), made by finish
	public final List<int[]> triangles = new ArrayList<>();
	private Matrix4 transform;

	public MeshData(Object source) {
		this.source = source;
	}

	public void setTransform(Matrix4 transform) {
		// Copied on the way in and out (getTransform), so changing the caller's matrix never moves
		// this mesh.
		this.transform = transform == null ? null : new Matrix4(transform);
	}

	public Matrix4 getTransform() {
		return transform == null ? null : new Matrix4(transform);
	}

	/**
	 * Takes a face out as a flat piece: its points, placed by the transform, go onto the shared list (when one is
	 * given and flat faces are collected), and the face is kept with its group and name.
	 *
	 * @return where the next face's points start in the shared list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int addFace(MeshFace face, Context context, String group, String name, int offset, List points,
			boolean collectFlat, double edgeTolerance, double maxPickDistance, int pickFlags, boolean pickable,
			Object options) {
		// The face is recorded even when no points are collected, so flatFaces always has one
		// entry per call.
		flatFaces.add(new FlatFace(face, group, name, offset));
		if (collectFlat && points != null) {
			for (int index : face.vertices) {
				// A copy of the mesh point, so placing it by the transform leaves vertices
				// untouched.
				ClipRegion p = new ClipRegion(vertices[index]);
				if (transform != null) {
					transform.transform(p);
				}
				points.add(p);
			}
		}
		// The offset advances by the face's corner count even when its points were not added, so
		// offsets stay the same whether or not collectFlat is set.
		return offset + face.vertices.size();
	}

	// ends the mesh: every face of every part is cut into triangles fanned from its first corner
	public void finish() {
		// Cleared first so that calling finish again does not duplicate the triangles.
		triangles.clear();
		if (parts == null) {
			return;
		}
		for (MeshPart part : parts) {
			for (MeshFace face : part.faces) {
				// A face of n corners gives n − 2 triangles. The quad 0,1,2,3 gives (0,1,2) and
				// (0,2,3). A face with fewer than three corners adds none.
				for (int i = 1; i + 1 < face.vertices.size(); i++) {
					triangles.add(new int[] { face.vertices.get(0), face.vertices.get(i), face.vertices.get(i + 1) });
				}
			}
		}
	}
}
