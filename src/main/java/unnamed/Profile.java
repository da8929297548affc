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
}
