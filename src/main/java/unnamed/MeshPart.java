package unnamed;

import java.util.ArrayList;
import java.util.List;

// a named part of a mesh: its faces
public class MeshPart {

	public final String name;
	/**
	 * Faces stay in the order they were added, and MeshData.finish emits triangles in this order.
	 */
	public final List<MeshFace> faces = new ArrayList<>();

	public MeshPart(String name) {
		this.name = name;
	}

	public void addFace(MeshFace face) {
		faces.add(face);
	}
}
