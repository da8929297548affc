package unnamed;

import java.util.ArrayList;
import java.util.List;

// a section of the project: a numbered, named series of measurements, and the state it was last committed in
public class Section {

	private final Project2 project;
	private final int number;
	private String name;
	private final ArrayList<Measurement> samples = new ArrayList<>();
	private String committedName;
	private final ArrayList<Measurement> committed = new ArrayList<>();

	public Section(Project2 project, int number, String name) {
		this.project = project;
		this.number = number;
		this.name = name;
	}

	public Project2 getProject() {
		return project;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Measurement> getSamples() {
		return samples;
	}

	public void addSample(Measurement sample) {
		samples.add(sample);
	}

	// keeps the present name and measurements as the committed state
	public void commit() {
		committedName = name;
		// Copies the measurements rather than sharing the list, so samples added later don't
		// change the committed state.
		committed.clear();
		committed.addAll(samples);
	}

	public String getCommittedName() {
		return committedName;
	}

	public List<Measurement> getCommitted() {
		return committed;
	}

	// whether something changed since the last commit
	public boolean isModified() {
		// List equality compares in order, so the same samples reordered count as modified; a new
		// section with a name counts as modified too, as committedName starts null.
		return !samples.equals(committed) || !java.util.Objects.equals(name, committedName);
	}

	@Override
	public String toString() {
		return name;
	}
}
