package unnamed;

// starts the sample list on a new, empty section of a new data hub
public class Launcher implements Runnable {

	@Override
	public void run() {
		Project2 project = new Project2("Samples");
		// The section is added to the project before the list frame opens.
		Section section = new Section(project, 1, "Section 1");
		project.addSection(section);
		new ObjectListFrame(project, section).setVisible(true);
	}
}
