package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A publishing job: its name, notes, date, variant and patch mode, how far it got, the files publishing
 * made and the folder it was copied to. Commit keeps the values, reset goes back to the ones kept.
 */
public class PatchJob {

	/**
	 * A new job has empty name and notes and the time it was made.
	 */
	private String name = "";
	private String notes = "";
	private Date date = new Date();
	private Variant variant = Variant.NONE;
	private PatchMode mode = PatchMode.DISABLED;
	private ProjectState state = ProjectState.DESIGN;
	private final List<Path> outputFiles = new ArrayList<>();
	private Path outputPath;
	private Date finished;
	/**
	 * The values kept by commit; null until the first commit.
	 */
	private PatchJob committed;

	public PatchJob() {
	}

	public PatchJob(String name) {
		this.name = name;
	}

	private PatchJob(PatchJob other) {
		copy(other, this);
	}

	/**
	 * Only name, notes, date, variant and mode are kept and restored; state, output files, output
	 * path and finish time are not. The same Date object is shared, not copied.
	 */
	private static void copy(PatchJob from, PatchJob to) {
		to.name = from.name;
		to.notes = from.notes;
		to.date = from.date;
		to.variant = from.variant;
		to.mode = from.mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Variant getVariant() {
		return variant;
	}

	public void setVariant(Variant variant) {
		this.variant = variant;
	}

	public PatchMode getMode() {
		return mode;
	}

	public void setMode(PatchMode mode) {
		this.mode = mode;
	}

	public ProjectState getState() {
		return state;
	}

	public void setState(ProjectState state) {
		this.state = state;
	}

	// a job whose values were never kept
	public boolean isNew() {
		return committed == null;
	}

	// keeps the values
	public void commit() {
		// Each commit replaces the values kept before.
		committed = new PatchJob(this);
	}

	// goes back to the values kept (a new job keeps what it has)
	public void reset() {
		if (committed != null) {
			// The kept values stay, so reset can be called again and again.
			copy(committed, this);
		}
	}

	// publishing the job ended
	public void finish() {
		// Each call overwrites the time with now.
		finished = new Date();
	}

	public Date getFinished() {
		return finished;
	}

	// the files publishing made
	public List<Path> getOutputFiles() {
		// The job's own list: files added through it belong to the job.
		return outputFiles;
	}

	public void addOutputFile(Path file) {
		outputFiles.add(file);
	}

	// the folder the published project was copied to, or null
	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}
}
