package unnamed;

// the measuring profile of a context: the blueprint the items are checked against (null without one)
public class Profile {

	private Object blueprint;

	public Object getBlueprint() {
		return blueprint;
	}

	public void setBlueprint(Object blueprint) {
		this.blueprint = blueprint;
	}

	// whether another profile is this one or has the same blueprint
	public boolean matches(Profile other) {
		// Two profiles without a blueprint match only when they are the same object.
		return other != null && (other == this || (blueprint != null && blueprint.equals(other.blueprint)));
	}
}
