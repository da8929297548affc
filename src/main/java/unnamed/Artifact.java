package unnamed;

// a thing of the workspace that has pages of its own (a project file)
public interface Artifact {

	// the name; full tells to give it with its qualifying part
	String getName(boolean full);
}
