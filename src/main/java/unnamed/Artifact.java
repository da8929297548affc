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
		// A new ClipRegion is transformed, never the point passed in.
		ClipRegion p = new ClipRegion(point);
		// getMatrix(true) gives the inverse, so !toWorld picks the forward matrix going to the
		// world and the inverse coming back. With no matrix, the point is returned unmoved.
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
		// The float point is widened to a ClipRegion and then takes the double path.
		return toWorld(new ClipRegion(local), context);
	}

	/**
	 * The transform of a model's things to the world, moved by the origin: by minus the origin when inverse (so
	 * that the origin becomes zero), else by the origin. Without a model, or one without a matrix, only the move.
	 */
	static Matrix4 getTransform(Artifact model, ClipRegion origin, boolean inverse) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		Matrix4 own = model != null && model.hasMatrix() ? model.getMatrix(false) : null;
		if (own != null) {
			m.set(own);
		}
		Matrix4 move = new Matrix4();
		move.setIdentity();
		double sign = inverse ? -1.0 : 1.0;
		// origin must not be null. Passing inverse flips the sign of every component of the move.
		move.setTranslation(new org.jogamp.vecmath.Vector3d(sign * origin.x, sign * origin.y, sign * origin.z));
		// move times m applies the model's matrix first, then the shift. With an identity matrix,
		// origin (10, 0, 0) and inverse set, world (12, 0, 0) maps to (2, 0, 0).
		move.mul(m);
		return move;
	}

	// a point of a model as shown: brought into the world, then through the projection (each left out when null)
	static ClipRegion toDisplay(ClipRegion point, Artifact model, Projection projection) {
		// To the world first, then through the projection; fromDisplay undoes the two in reverse
		// order.
		ClipRegion p = model == null ? new ClipRegion(point) : model.transform(point, true);
		return projection == null ? p : projection.toDisplay(p);
	}

	// a shown point back in a model: back through the projection, then into the model (each left out when null)
	static ClipRegion fromDisplay(ClipRegion point, Projection projection, Artifact model) {
		ClipRegion p = projection == null ? new ClipRegion(point) : projection.fromDisplay(point);
		return model == null ? p : model.transform(p, false);
	}

	// the matrix of the artifact to the world (from it when toWorld is false) as a transform; identity without one
	static geometry.Matrix3 matrixOf(Artifact artifact, boolean toWorld) {
		geometry.Matrix3 m = new geometry.Matrix3();
		m.setIdentity();
		// !toWorld because getMatrix(true) gives the inverse; no artifact or no matrix leaves the
		// identity.
		Matrix4 own = artifact != null && artifact.hasMatrix() ? artifact.getMatrix(!toWorld) : null;
		if (own != null) {
			m.set(own);
		}
		return m;
	}

	// a point of the artifact in the world (toWorld) or a world point in the artifact
	default geometry.Point32 positionOf(Tuple3d point, boolean toWorld) {
		return new geometry.Point32(transform(new ClipRegion(point), toWorld));
	}

	// the point (x, y, z) of the artifact in the world (toWorld) or the world point in the artifact
	default geometry.Point32 translate(float x, float y, float z, boolean toWorld) {
		return new geometry.Point32(transform(new ClipRegion(x, y, z), toWorld));
	}

	// a direction of the artifact in the world (toWorld) or the other way: turned and scaled, not moved
	default geometry.Vector3 transformVector(Tuple3d direction, boolean toWorld) {
		geometry.Vector3 v = new geometry.Vector3(direction);
		Matrix4 m = hasMatrix() ? getMatrix(!toWorld) : null;
		if (m != null) {
			m.transform(v);
		}
		return v;
	}

	// the infos the model keeps of the files its datasets were shared as
	default ModelStorage getModelStorage() {
		return ModelStorage.of(this);
	}

	// the kind of the model as an element type number (ElementType's order); a plain model is NULL
	default int getTypeId() {
		// The id is ElementType's ordinal, so reordering that enum changes every id.
		return ElementType.NULL.ordinal();
	}

	// the folder the model is kept in, or null
	default java.io.File getRepository() {
		return null;
	}

	// a vector given in the options' unit brought into the context's (metres)
	static geometry.Vector3 convert(geometry.Vector3 vector, Options2 options, Context context) {
		// Each component is multiplied by the unit's factor; no options or no unit means factor 1.
		// A factor of 0.001 turns (1000, 0, 0) into (1, 0, 0).
		double f = options != null && options.getUnit() != null ? options.getUnit().getFactor() : 1.0;
		return new geometry.Vector3(vector.x * f, vector.y * f, vector.z * f);
	}

	// a point placed by a matrix (a new point)
	static geometry.Point32 transform(Tuple3d point, Matrix4d matrix) {
		geometry.Point32 p = new geometry.Point32(point);
		// A null matrix gives back the point unmoved.
		if (matrix != null) {
			matrix.transform(p);
		}
		return p;
	}

	static geometry.Point32 transform(Tuple3d point, org.jogamp.vecmath.Matrix4f matrix) {
		// A float matrix is widened to double before use; null stays null.
		return transform(point, matrix == null ? null : new Matrix4d(matrix));
	}

	static geometry.Point32 transform(org.jogamp.vecmath.Point3f point, org.jogamp.vecmath.Matrix4f matrix) {
		return transform(new geometry.Point32(point), matrix);
	}

	// a direction turned by a matrix (its translation left out; a new vector)
	static geometry.Vector3 transform(org.jogamp.vecmath.Vector3f direction, org.jogamp.vecmath.Matrix4f matrix) {
		geometry.Vector3 v = new geometry.Vector3(direction);
		if (matrix != null) {
			new Matrix4d(matrix).transform(v);
		}
		return v;
	}

	// the datasets of the artifact (its items' datasets by category)
	default DatasetFactory getDatasets() {
		return getItems();
	}

	// what loads the artifact's data, or null when it is loaded
	default ModelLoader getLoader() {
		return null;
	}

	// the project the artifact belongs to: one named after the artifact (not stored)
	default Project getProject() {
		Project project = new Project();
		// A new Project is built on every call, so setting a title on it reaches nothing stored.
		project.setTitle(getName());
		return project;
	}

	// the transform an export writes a shape of an object with: its placement (forward) or its inverse
	static Matrix4 exportTransform(geometry.Category placement, boolean forward) {
		Matrix4 m = placement == null ? new Matrix4() : new Matrix4(placement);
		// Without a placement the identity is used in both directions. With one, the inverse is
		// taken only when forward is false.
		if (placement == null) {
			m.setIdentity();
		} else if (!forward) {
			m.invert();
		}
		return m;
	}

	// a point, and a direction, of the artifact in the world (toWorld) or the other way (single precision given)
	default ClipRegion toUnits(Tuple3f point, boolean toWorld) {
		return transform(new ClipRegion(point), toWorld);
	}

	default geometry.Vector3 directionToUnits(Tuple3f direction, boolean toWorld) {
		return transformVector(new geometry.Vector3(direction), toWorld);
	}

	// the matrix of the artifact to the world (from it when toWorld is false) as a Matrix4
	static Matrix4 transformOf(Artifact artifact, boolean toWorld) {
		return new Matrix4(matrixOf(artifact, toWorld));
	}
}
