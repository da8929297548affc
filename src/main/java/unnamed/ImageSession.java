package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import app.resource.Filter;
import app.resource.Format;
import app.resource.ImageBuffer;
import geometry.ClipRegion;
import geometry.Matrix4;

/**
 * Makes an image of a scene from a source image: the image scaled to the chosen format, written as name + ending
 * into a scene's folder (and the sub folder given), with a text file of the description beside it, and placed in the
 * world by the session's matrix; the image written becomes the scene's image. Runs asynchronously; the result holds a preview.
 */
public class ImageSession {

	// the preview's longer side in pixels
	private static final int PREVIEW_SIZE = 256;

	private final WorkspaceFile workspace;
	private final Path directory;
	private final List<Scene2> scenes = new ArrayList<>();
	private final AtomicInteger pending = new AtomicInteger();

	private Matrix4 matrix;
	private ImageType type;
	private String name;
	private Format format = Format._2K;
	private boolean auto;
	private String description = "";
	private String folder = "";
	private BufferedImage source;
	private volatile SessionResult result;
	private volatile PublishOutcome outcome;

	private ImageSession(WorkspaceFile workspace, Matrix4 matrix, ImageType type, String title, boolean auto) {
		this.workspace = workspace;
		Path project = workspace == null ? null : workspace.getPath();
		// with no workspace, no workspace path or a path without a parent folder, the images go to
		// Files2.generatorPath
		this.directory = project == null || project.toAbsolutePath().getParent() == null ? Files2.generatorPath
				: project.toAbsolutePath().getParent();
		// a copy, so later changes to the caller's matrix don't move the image
		this.matrix = matrix == null ? identity() : new Matrix4(matrix);
		this.type = type;
		this.name = title == null ? "" : title.trim();
		this.auto = auto;
		// the first scene is the default target (scenes.get(0)) and is never removed here, so the
		// list is never empty
		scenes.add(new Scene2(workspace == null ? directory.getFileName().toString() : workspace.getName(), directory, workspace));
	}

	/**
	 * A session for the workspace (its folder takes the images; the working folder without a workspace).
	 *
	 * @param matrix where the image is placed (identity for null)
	 * @param title the first name of the image
	 * @param auto make the image as soon as the settings allow
	 */
	public static ImageSession create(WorkspaceFile workspace, Matrix4 matrix, ImageType type, String title, boolean auto) {
		return new ImageSession(workspace, matrix, type, title, auto);
	}

	private static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	// an image can be taken when it is not higher than wide (panoramas and level photos)
	public static boolean isSupported(BufferedImage image) {
		// a square image counts (width equal to height); an image of zero width or height never
		// does
		return image != null && image.getWidth() > 0 && image.getHeight() > 0 && image.getWidth() >= image.getHeight();
	}

	public WorkspaceFile getWorkspace() {
		return workspace;
	}

	public boolean isVirtual() {
		return type == ImageType.VIRTUAL;
	}

	public ImageType getType() {
		return type;
	}

	public void setType(ImageType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the folder of the session's first scene
	public Path getDirectory() {
		return directory;
	}

	// the file the image goes to in the first scene
	public Path getOutputFile() {
		// the first scene's folder plus the sub folder set by setFolder
		return target(null).resolve(name + SessionResult.fileType.extension());
	}

	public List<Scene2> getScenes() {
		// a copy, so callers can't add or remove scenes
		return new ArrayList<>(scenes);
	}

	// the folders of the scenes
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<>();
		for (Scene2 scene : scenes) {
			paths.add(scene.getPath(false));
		}
		return paths;
	}

	// the scene whose image covers the point, or null
	public Scene2 findScene(ClipRegion point) {
		for (Scene2 scene : scenes) {
			if (scene.covers(point)) {
				return scene;
			}
		}
		return null;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public boolean isAuto() {
		return auto;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public Matrix4 getMatrix() {
		// a copy, so the caller can't change the placement in place
		return new Matrix4(matrix);
	}

	// the placement (identity for null)
	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix == null ? identity() : new Matrix4(matrix);
	}

	public ImageSession setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	// a sub folder of the scene's folder that takes the image ("" for the scene's folder itself)
	public ImageSession setFolder(String folder) {
		this.folder = folder == null ? "" : folder.trim();
		return this;
	}

	/**
	 * Takes a name for the image.
	 *
	 * @param fitFormat choose the largest format the source image (if one was given) is high enough for
	 * @return false if the name is blank or holds a folder separator
	 */
	public boolean prepare(boolean fitFormat, String name) {
		// blank names and names with '/' or the platform separator are refused; the name is
		// checked before it is trimmed
		if (name == null || name.isBlank() || name.contains("/") || name.contains(File.separator)) {
			return false;
		}
		this.name = name.trim();
		if (fitFormat && source != null) {
			ImageResolution level = ImageResolution.forHeight(source.getHeight());
			if (level != ImageResolution.NONE) {
				// a level maps back to the Format one below its ordinal; NONE (too low for any
				// format) keeps the format set before
				format = Format.values()[level.ordinal() - 1];
			}
		}
		return true;
	}

	public SessionResult getResult() {
		return result;
	}

	public PublishOutcome getOutcome() {
		return outcome;
	}

	// how many runs have not finished yet
	public int getPendingCount() {
		return pending.get();
	}

	/**
	 * Makes the image again from the source image taken last, without writing it (to see the result).
	 */
	public CompletableFuture<Void> process() {
		// with no source taken yet the run ends with a null result and the outcome FAILURE
		return start(source, null, null, false, null);
	}

	/**
	 * Makes the image from the source image, asynchronously.
	 *
	 * @param image the source image (the one taken before when null)
	 * @param file the file the source image came from, or null
	 * @param target the scene that takes the image (the first for null)
	 * @param apply write the image and its description; else only the result is made
	 * @param progress shows the progress, or null
	 * @return done when the run is over; the outcome tells how it ended
	 */
	public CompletableFuture<Void> start(BufferedImage image, File file, Scene2 target, boolean apply, Progress progress) {
		if (image != null) {
			source = image;
		}
		// the settings are copied before the run goes to another thread, so setter calls made
		// meanwhile don't change this run
		BufferedImage input = source;
		Matrix4 placement = new Matrix4(matrix);
		Format size = format;
		String imageName = name;
		String notes = description;
		// counted before the task is queued so getPendingCount sees it at once; the finally block
		// takes it off even when run throws
		pending.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				run(input, file, target, apply, progress, placement, size, imageName, notes);
			} finally {
				pending.decrementAndGet();
			}
		});
	}

	private void run(BufferedImage input, File file, Scene2 target, boolean apply, Progress progress, Matrix4 placement,
			Format size, String imageName, String notes) {
		if (input == null || !isSupported(input)) {
			Log.log.error("no image to make" + (file == null ? "" : " from " + file));
			result = null;
			outcome = PublishOutcome.FAILURE;
			return;
		}
		ImageBuffer buffer = ImageBuffer.of(input, Filter.DEFAULT);
		// only scaled down: an image no wider than the format keeps its size
		ImageBuffer scaled = input.getWidth() > size.getWidth() ? buffer.resize(size.getWidth(), false) : buffer;
		report(progress, 40f);
		// width is the longer side, since isSupported takes no image higher than wide
		ImageBuffer preview = scaled.resize(PREVIEW_SIZE, false);
		report(progress, 60f);
		if (!apply) {
			result = new SessionResult(false, placement, preview);
			outcome = PublishOutcome.SKIPPED;
			report(progress, 100f);
			return;
		}
		Path folderPath = target(target);
		Path out = folderPath.resolve(imageName + SessionResult.fileType.extension());
		// the image is not written when its folder can't be made
		boolean written = Files2.ensureDirectory(out) && ImageWriter.write(scaled.getImage(), out.toFile(), SessionResult.fileType);
		// the description is written only after the image; if it fails the run counts as failed,
		// though the image file stays
		if (written && !notes.isEmpty()) {
			try {
				Files.writeString(folderPath.resolve(imageName + ".txt"), notes, StandardCharsets.UTF_8);
			} catch (IOException e) {
				Log.log.error(Log.stackTrace(e));
				written = false;
			}
		}
		if (written) {
			// the image written is placed in the scene that took it, its file taken from the scene's folder
			Scene2 scene = target == null ? scenes.get(0) : target;
			ImageSource placed = new ImageSource();
			placed.setState(DocState.PUBLISHED);
			// the file is kept relative to the scene's folder, so it still resolves if that folder
			// moves
			placed.setFile(scene.getDirectory().relativize(out), scene);
			scene.setImage(placed);
		}
		// result is set before outcome, so a thread that reads the new outcome also sees this
		// result; with several runs the last to finish wins
		result = new SessionResult(written, placement, preview);
		outcome = written ? PublishOutcome.SUCCESS : PublishOutcome.FAILURE;
		report(progress, 100f);
	}

	private Path target(Scene2 scene) {
		// the sub folder applies to whichever scene takes the image
		Path base = (scene == null ? scenes.get(0) : scene).getDirectory();
		return folder.isEmpty() ? base : base.resolve(folder);
	}

	private static void report(Progress progress, float percent) {
		if (progress != null) {
			progress.setProgress(percent);
		}
	}
}
