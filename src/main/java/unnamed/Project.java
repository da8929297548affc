package unnamed;

// a project: its message log
public class Project {

	public final AuxComponent log = new AuxComponent();
}
