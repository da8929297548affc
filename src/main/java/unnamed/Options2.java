package unnamed;

import geometry.Matrix4;

/**
 * The options of a profile of import or export: where they come from, the profile they refine, the
 * transform from the profile's coordinates to the program's, and the unit of lengths.
 */
public class Options2 extends Profile {

	private final Profile parent;
	private final Matrix4 transform;
	private final ProfileType type;
	private final String name;
	private final LengthUnit unit;

	public Options2(Profile parent, Matrix4 transform, ProfileType type, String name, LengthUnit unit) {
		this.parent = parent;
		this.transform = transform;
		this.type = type;
		this.name = name;
		this.unit = unit;
	}

	public Profile getParent() {
		return parent;
	}

	// the transform to the program's coordinates (null: none)
	public Matrix4 getTransform() {
		return transform;
	}

	public ProfileType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	// the unit of lengths (null: the program's)
	public LengthUnit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
