package unnamed;

// a project: its message log
public class Project {

	/**
	 * Final: the project keeps the same log object for its whole life.
	 */
	public final AuxComponent log = new AuxComponent();

	// the project's id in the database (-1: not stored) and its title
	private int id = -1;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
