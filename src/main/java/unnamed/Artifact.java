package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;
import geometry.Matrix4;

// a thing of the workspace that has pages of its own (a project file)
public interface Artifact {

	// the name; full tells to give it with its qualifying part
	String getName(boolean full);

	// the name as shown: the full name
	default String getName() {
		return getName(false);
	}

	// the XMP identifier, the SKU and the revision it carries (blank when it carries none)
	default String getXmp() {
		return "";
	}

	default String getSku() {
		return "";
	}

	default String getRevision() {
		return "";
	}

	// the folder of its auxiliary files, or null when it has none
	default java.nio.file.Path getAuxPath() {
		return null;
	}

	// whether the artifact's data is at hand in memory (plain artifacts are found through their file)
	default boolean isAvailable() {
		return false;
	}

	// whether the artifact is placed in the world by a matrix of its own
	default boolean hasMatrix() {
		return false;
	}

	// the matrix from the artifact's coordinates to the world (its inverse when inverse is set); null without one
	default Matrix4 getMatrix(boolean inverse) {
		return null;
	}

	// a point of the artifact brought into the world (toWorld) or a world point brought into the artifact
	default ClipRegion transform(ClipRegion point, boolean toWorld) {
		ClipRegion p = new ClipRegion(point);
		Matrix4 m = hasMatrix() ? getMatrix(!toWorld) : null;
		if (m != null) {
			m.transform(p);
		}
		return p;
	}

	// the items of the artifact
	default DatasetFactory getItems() {
		return DatasetFactory.of(this);
	}

	// where the changes of the artifact are told
	default ChangeDispatcher getChanges() {
		return ChangeDispatcher.of(this);
	}

	// a world point in the coordinates of the context (the same point without a context)
	static ClipRegion toLocal(Tuple3d world, Artifact context) {
		ClipRegion p = new ClipRegion(world);
		return context == null ? p : context.transform(p, false);
	}

	// a point of the context in world coordinates
	static ClipRegion toWorld(Tuple3d local, Artifact context) {
		ClipRegion p = new ClipRegion(local);
		return context == null ? p : context.transform(p, true);
	}

	static ClipRegion toWorld(Tuple3f local, Artifact context) {
		return toWorld(new ClipRegion(local), context);
	}
}
