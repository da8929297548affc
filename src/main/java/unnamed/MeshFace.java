package unnamed;

import java.util.ArrayList;
import java.util.List;

// a face of a mesh: the indices of its corners' points and of their normals, in turn round the face
public class MeshFace {

	/**
	 * Indices into the mesh's point list. Their order is the winding that MeshData.finish keeps in
	 * its triangles.
	 */
	public final List<Integer> vertices = new ArrayList<>();
	public final List<Integer> normals = new ArrayList<>();

	public void addVertex(int index) {
		vertices.add(index);
	}

	public void addNormal(int index) {
		normals.add(index);
	}
}
