package unnamed;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The patch and publish engine of the project. Patch settings are applied to the views and kept in the
 * project folder (patch.properties); publishing writes a job's record into the project folder
 * (publish/NAME.properties), after which the project folder can be copied to an output folder.
 */
public final class AppConfig {

	public static final String PATCH_FILE = "patch.properties";
	public static final String PUBLISH_FOLDER = "publish";

	// the range of patches can't be changed (a licence feature no licence grants here)
	public static boolean rangeLocked = false;

	private static final AppConfig instance = new AppConfig();

	private Path projectPath;
	private Path outputPath;
	private PatchState patchState = PatchState.ORIG;
	private PatchSettings applied;
	private volatile boolean running;
	private volatile boolean dirty;
	private volatile boolean open;
	private PatchJob activeJob;
	private final List<PatchJob> pending = new ArrayList<>();
	private volatile CompletableFuture<PublishOutcome> publishing;

	private AppConfig() {
	}

	public static AppConfig instance() {
		return instance;
	}

	// the text that tells the patch state
	public static String describe(PatchState state) {
		return state == null ? null : Translator.translate("patch.state." + state.name().toLowerCase());
	}

	// ---- the project

	// the project folder: the one set, else the folder of the run's project file; null without one
	public synchronized Path getProjectPath() {
		if (projectPath != null) {
			return projectPath;
		}
		// Falls back to the run's context each time it is asked, until a folder is set.
		Context context = Application.getContext();
		return context == null ? null : context.getProjectDir();
	}

	public synchronized void setProjectPath(Path projectPath) {
		this.projectPath = projectPath;
	}

	// whether a project is open to keep the settings in
	public boolean isProject() {
		return getProjectPath() != null;
	}

	// ---- patches

	public synchronized PatchState getPatchState() {
		return patchState;
	}

	// the settings applied last, or null
	public synchronized PatchSettings getAppliedSettings() {
		return applied;
	}

	// an update of the patches begins; it runs until the settings are applied or it is aborted
	public void beginUpdate() {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void abortPatch() {
		running = false;
	}

	/**
	 * Applies patch settings: the views show the patches (flattened in the high quality demo mode), the
	 * settings become the mode's last ones and, for the project, are written into its folder.
	 */
	public void applyPatchSettings(PatchSettings settings, boolean project) {
		synchronized (this) {
			applied = new PatchSettings(settings);
			// DEMO_HQ_FLATTEN gives FLATTENED; every other mode gives PATCHED.
			patchState = settings.getMode() == PatchMode.DEMO_HQ_FLATTEN ? PatchState.FLATTENED : PatchState.PATCHED;
			dirty = true;
		}
		AppInfo.getInstance().setPatchSettings(settings.getMode(), settings);
		running = false;
		if (project) {
			// flush reads the applied settings again under the lock, so it writes the latest ones.
			flush();
		}
		refreshViews();
	}

	// the views show the original images again
	public synchronized void resetPreview() {
		patchState = PatchState.ORIG;
	}

	/**
	 * The sample images (PNG, JPEG) of the folder (the project folder for null) that are opaque enough: their
	 * mean alpha is at least the opacity (1 to 128) taken to the 0 to 255 scale.
	 */
	public List<Path> findSamples(Path folder, float opacity) {
		Path dir = folder != null ? folder : getProjectPath();
		List<Path> samples = new ArrayList<>();
		if (dir == null || !Files.isDirectory(dir)) {
			return samples;
		}
		// E.g. opacity 64 gives 127.5 and 128 gives 255; above 128 it stays at 255.
		float minAlpha = Math.min(255f, opacity * 255f / 128f);
		try (Stream<Path> files = Files.list(dir)) {
			for (Path file : (Iterable<Path>) files.sorted()::iterator) {
				String name = file.getFileName().toString().toLowerCase();
				if (!(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
					continue;
				}
				// ImageIO.read gives null when no reader fits, and such files are skipped; an
				// IOException ends the whole scan with the samples found so far.
				BufferedImage image = ImageIO.read(file.toFile());
				if (image != null && meanAlpha(image) >= minAlpha) {
					samples.add(file);
				}
			}
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
		return samples;
	}

	private static float meanAlpha(BufferedImage image) {
		if (!image.getColorModel().hasAlpha()) {
			return 255f;
		}
		long sum = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// The top byte of the ARGB value; >>> keeps it 0 to 255, e.g. 0x80FF0000 gives
				// 128.
				sum += image.getRGB(x, y) >>> 24;
			}
		}
		return (float) sum / ((long) image.getWidth() * image.getHeight());
	}

	// whether settings were applied that are not written into the project yet
	public boolean isDirty() {
		return dirty;
	}

	// before publishing: with changes, the applied settings are made the project's (confirm: the user agreed)
	public void prepare(boolean confirm, boolean hasChanges, Component owner) {
		if (confirm && hasChanges) {
			// The state is reset first, so without applied settings it stays ORIG.
			resetPreview();
			synchronized (this) {
				if (applied != null) {
					patchState = applied.getMode() == PatchMode.DEMO_HQ_FLATTEN ? PatchState.FLATTENED : PatchState.PATCHED;
				}
			}
		}
	}

	// writes the applied settings into the project folder
	public void flush() {
		Path dir = getProjectPath();
		PatchSettings settings = getAppliedSettings();
		if (dir == null || settings == null) {
			return;
		}
		Properties p = new Properties();
		p.setProperty("mode", settings.getMode().name());
		p.setProperty("tolerance", Float.toString(settings.getTolerance()));
		p.setProperty("scale", Float.toString(settings.getScale()));
		p.setProperty("range", Float.toString(settings.getRange()));
		p.setProperty("sizeS", Float.toString(settings.getSizeS()));
		p.setProperty("sizeT", Float.toString(settings.getSizeT()));
		p.setProperty("level", Byte.toString(settings.getLevel()));
		p.setProperty("opacity", Integer.toString(settings.getOpacity()));
		// ARGB in hex without leading zeros, e.g. opaque red gives "ffff0000"; a colour with alpha
		// under 16 gives fewer than 8 digits.
		p.setProperty("color", Integer.toHexString(settings.getMainColor().getRGB()));
		p.setProperty("background", Integer.toHexString(settings.getBackgroundColor().getRGB()));
		p.setProperty("state", getPatchState().name());
		try {
			Files.createDirectories(dir);
			try (Writer out = Files.newBufferedWriter(dir.resolve(PATCH_FILE))) {
				p.store(out, null);
			}
			// Cleared only once the file is written; a failed write leaves it set.
			dirty = false;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	// reads the patch state the project folder keeps (ORIG without one)
	public void reload() {
		Path dir = getProjectPath();
		Path file = dir == null ? null : dir.resolve(PATCH_FILE);
		PatchState state = PatchState.ORIG;
		if (file != null && Files.isRegularFile(file)) {
			Properties p = new Properties();
			try (Reader in = Files.newBufferedReader(file)) {
				p.load(in);
				// ORIG is given as the fallback; on a read error the state also stays ORIG.
				state = Lists.parseEnum(PatchState.class, p.getProperty("state"), PatchState.ORIG);
			} catch (IOException e) {
				Log.log.error(Log.stackTrace(e));
			}
		}
		// The file is read outside the lock; only the assignment holds it.
		synchronized (this) {
			patchState = state;
		}
	}

	// the views of every context draw anew
	public void refreshViews() {
		App.getInstance().update();
	}

	// ---- publishing

	public synchronized PatchJob getActiveJob() {
		return activeJob;
	}

	// the job the publish window edits; it waits to be published
	public synchronized void setActiveJob(PatchJob job) {
		activeJob = job;
		// A job is added once; pending keeps the order jobs were first made active.
		if (job != null && !pending.contains(job)) {
			pending.add(job);
		}
	}

	// the jobs that wait to be published
	public synchronized Set<PatchJob> getOutputSet() {
		// A LinkedHashSet: pending order, no duplicates, the active job last unless already in.
		Set<PatchJob> jobs = new LinkedHashSet<>(pending);
		if (activeJob != null) {
			jobs.add(activeJob);
		}
		return jobs;
	}

	// takes jobs off the waiting ones (notify: the views draw anew)
	public void removeJobs(Collection<PatchJob> jobs, boolean notify) {
		synchronized (this) {
			pending.removeAll(jobs);
		}
		if (notify) {
			refreshViews();
		}
	}

	public boolean hasPendingWork() {
		// Read once, so the null check and isDone look at the same future.
		CompletableFuture<PublishOutcome> f = publishing;
		return running || (f != null && !f.isDone());
	}

	// whether the project is kept open for publishing
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	// the folder the project was published to last, or null
	public synchronized Path getOutputPath() {
		return outputPath;
	}

	public synchronized void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	/**
	 * Publishes the jobs (the active job for null) into the project folder, in the background: each gets
	 * its record, publish/NAME.properties. FAILURE without a project folder or a job, or when a record
	 * can't be written.
	 */
	public CompletableFuture<PublishOutcome> publish(Set<?> jobs) {
		// The folder and the targets are taken on the calling thread, before the task starts.
		Path dir = getProjectPath();
		List<PatchJob> targets = new ArrayList<>();
		if (jobs != null) {
			for (Object job : jobs) {
				// Every element must be a PatchJob, or ClassCastException is thrown here on the
				// calling thread.
				targets.add((PatchJob) job);
			}
		} else if (getActiveJob() != null) {
			targets.add(getActiveJob());
		}
		CompletableFuture<PublishOutcome> f = CompletableFuture.supplyAsync(() -> {
			if (dir == null || targets.isEmpty()) {
				return PublishOutcome.FAILURE;
			}
			try {
				Path folder = Files.createDirectories(dir.resolve(PUBLISH_FOLDER));
				for (PatchJob job : targets) {
					Properties p = new Properties();
					p.setProperty("name", job.getName());
					p.setProperty("notes", job.getNotes());
					p.setProperty("date", job.getDate() == null ? "" : Long.toString(job.getDate().getTime()));
					p.setProperty("variant", job.getVariant().name());
					p.setProperty("mode", job.getMode().name());
					// A blank name gives job.properties; jobs of the same name write the same
					// file, the later one last.
					Path record = folder.resolve((job.getName().isBlank() ? "job" : job.getName()) + ".properties");
					try (Writer out = Files.newBufferedWriter(record)) {
						p.store(out, null);
					}
					// Recorded only after its file is written.
					job.addOutputFile(record);
				}
				// An IOException fails the whole publish; records written before it stay.
				return PublishOutcome.SUCCESS;
			} catch (IOException e) {
				Log.log.error(Log.stackTrace(e));
				return PublishOutcome.FAILURE;
			}
		});
		// Set after the task has started; hasPendingWork watches only the latest publish.
		publishing = f;
		return f;
	}
}
