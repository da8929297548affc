package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The import engine of the main window. It imports the files of a folder, or the entries of an import
 * list by their kind, into a target view: each file becomes a page, listed by its type in the sections
 * and in the dataset tree. A new target starts a new import; more imports into the same target add to it.
 * What is imported is cached in the process context and recorded in its history.
 */
public class ActionController {

	// option: the last folder import took its subfolders too
	public static final String SUBFOLDERS = "subfolders";

	private final AppContext2 host;
	private final Context context;
	private final Section2 sections = new Section2();
	private final PropertyMap options = new PropertyMap();
	private final TreeBuilder builder;
	/**
	 * These fields are volatile because other threads read them while an import runs; tree stays
	 * null until the first import ends.
	 */
	private volatile TreeBuilder tree;
	private volatile Attachment target;
	private volatile Path path;

	public ActionController(AppContext2 host, Context context) {
		this.host = host;
		this.context = context;
		// One builder serves for the controller's whole life; tree only points to it once
		// something was imported.
		this.builder = context.getDatasetFactory().createTreeBuilder();
	}

	public AppContext2 getHost() {
		return host;
	}

	public Context getContext() {
		return context;
	}

	// the view imported into last, or null
	public Attachment getTarget() {
		return target;
	}

	public PropertyMap getOptions() {
		return options;
	}

	// the dataset tree of the imports; null until something was imported
	public TreeBuilder getTree() {
		return tree;
	}

	public Section2 getSections() {
		return sections;
	}

	// where the imported files come from: the folder imported last, else the project file
	public Path getPath() {
		Path p = path;
		// path is null before any import and after a new target, until an import sets it.
		return p != null ? p : context.getProjectPath();
	}

	public String getName() {
		Path p = getPath();
		// A root path such as "/" has no file name, so the context's name is used then.
		return p == null || p.getFileName() == null ? context.getName(false) : p.getFileName().toString();
	}

	/**
	 * Imports the files of a folder into the target, reporting the part done (0 to 1) as it goes.
	 *
	 * @param subfolders the files of the subfolders too
	 * @return false when the folder cannot be read
	 */
	public boolean importFile(File directory, Attachment target, boolean subfolders, Consumer<Float> progress) {
		if (directory == null || !directory.isDirectory()) {
			Log.log.error("not a folder: " + directory);
			return false;
		}
		Path dir = directory.toPath().toAbsolutePath();
		List<Path> files;
		// walk descends into subfolders, and list does not. Both hold directories open, so the try
		// closes the stream. Sorting keeps the page order stable.
		try (Stream<Path> found = subfolders ? Files.walk(dir) : Files.list(dir)) {
			files = found.filter(Files::isRegularFile).sorted().toList();
		} catch (IOException e) {
			Log.log.error("cannot read " + dir + ": " + e.getMessage());
			return false;
		}
		// begin runs only after the listing succeeded, so an unreadable folder doesn't clear the
		// previous import.
		begin(target);
		path = dir;
		options.put(SUBFOLDERS, subfolders);
		int n = files.size();
		for (int i = 0; i < n; i++) {
			add(files.get(i));
			if (progress != null) {
				// The reported part runs from 1/n to 1: with 4 files it gives 0.25, 0.5, 0.75 and
				// 1.
				progress.accept((i + 1) / (float) n);
			}
		}
		// An empty folder still reports 1, so the progress completes.
		if (n == 0 && progress != null) {
			progress.accept(1f);
		}
		context.getHistory().add(dir.toString());
		tree = builder;
		Log.log.info(n + " files imported from " + dir);
		return true;
	}

	/**
	 * Queues an entry of an import list under its kind.
	 *
	 * @return false when the entry names nothing that can be imported (missing, unreadable, or the
	 *         project file itself)
	 */
	public boolean importEntry(FileEntry entry, Context context, Map<SortOrder, List<String>> queues) {
		Path p = entry.getPath();
		if (p == null || !Files.exists(p) || !Files.isReadable(p)) {
			Log.log.warn("cannot import " + entry.getName() + ": not found");
			return false;
		}
		Path project = context == null ? null : context.getProjectPath();
		if (project != null && Files.exists(project)) {
			try {
				// isSameFile compares the files themselves, so another path to the project file is
				// caught too. If the comparison fails, the entry is queued anyway.
				if (Files.isSameFile(project, p)) {
					Log.log.warn("the project file is not imported into itself: " + p);
					return false;
				}
			} catch (IOException e) {
				Log.log.debug(Log.stackTrace(e));
			}
		}
		// Each kind's queue is made on its first entry; duplicate paths are not removed.
		queues.computeIfAbsent(SortOrder.of(p), k -> new ArrayList<>()).add(p.toString());
		return true;
	}

	/**
	 * Imports the queued entries of one kind into the target: folders with their files, files each as a
	 * page; then rebuilds the tree.
	 *
	 * @param paths the entries (null or empty for none)
	 * @return the number of entries imported
	 */
	public int importKind(SortOrder kind, Attachment target, List<String> paths) {
		if (paths == null || paths.isEmpty()) {
			return 0;
		}
		int count = 0;
		for (String s : paths) {
			Path p = Paths.get(s);
			if (kind == SortOrder.FOLDER) {
				// Folders are imported without subfolders and without progress, and each one sets
				// path to itself.
				if (importFile(p.toFile(), target, false, null)) {
					count++;
				}
			} else if (Files.isRegularFile(p)) {
				begin(target);
				add(p.toAbsolutePath());
				// A file sets path to its folder only when no folder import has set it.
				if (path == null) {
					path = p.toAbsolutePath().getParent();
				}
				context.getHistory().add(p.toString());
				count++;
			}
		}
		tree = builder;
		// The tree is refreshed here, after the whole list, even when nothing was imported.
		builder.refresh(context, target, options);
		return count;
	}

	// a new target starts a new import
	private synchronized void begin(Attachment newTarget) {
		// Targets are compared by identity. The same target keeps its sections, tree and path, and
		// new pages are added to them.
		if (newTarget != target) {
			target = newTarget;
			sections.clear();
			builder.clear();
			path = null;
		}
	}

	private void add(Path file) {
		Page page = Page.of(file);
		sections.add(page);
		builder.add(page);
		// The cache is keyed by the file's path string, so importing the same file again replaces
		// its cached page.
		context.getCache().put(file.toString(), page);
	}
}
