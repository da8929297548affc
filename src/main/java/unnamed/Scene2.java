package unnamed;

import java.nio.file.Path;

// a scene of a project: a page with its own folder, in which its files (images, data) lie
public class Scene2 {

	private final String name;
	private final Path directory;
	private final WorkspaceFile workspace;

	// the key of the scene among the pages of a set: a context of the scene's folder, made once
	private Context key;

	public synchronized Context getKey() {
		// The key is made once, on first use; synchronized so that concurrent callers get the same
		// key.
		if (key == null) {
			key = new Context(null, directory);
		}
		return key;
	}

	public Scene2(String name, Path directory, WorkspaceFile workspace) {
		this.name = name;
		this.directory = directory;
		this.workspace = workspace;
	}

	// the kind of element the scene is in the project tree
	private ElementType type = ElementType.NULL;

	public ElementType getType() {
		return type;
	}

	public void setType(ElementType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	// the scene's folder
	public Path getDirectory() {
		return directory;
	}

	// the workspace the scene belongs to
	public WorkspaceFile getWorkspace() {
		return workspace;
	}

	// the scene's folder, as an absolute path or as the scene holds it
	public Path getPath(boolean absolute) {
		// toAbsolutePath resolves a relative folder against the working directory of the process.
		return absolute ? directory.toAbsolutePath() : directory;
	}

	/**
	 * Where a file of the scene lies: a relative file is taken from the scene's folder, where the files of every
	 * state (raw and published) are kept.
	 *
	 * @return the path, or null for no file
	 */
	public Path resolve(Path file, DocState state) {
		if (file == null) {
			return null;
		}
		// The state does not change the result, because the files of every state lie in the same
		// folder.
		return file.isAbsolute() ? file : directory.resolve(file);
	}

	// the scene's image, placed in the world (null without one)
	private ImageSource image;

	public boolean hasImage() {
		return image != null;
	}

	public ImageSource getImage() {
		return image;
	}

	public void setImage(ImageSource image) {
		this.image = image;
	}

	// whether the scene's image covers the world point (seen from above: its x and z)
	public boolean covers(geometry.ClipRegion point) {
		// Without an image, or without either corner, nothing is covered.
		if (image == null || image.getCornerB() == null || image.getCornerD() == null) {
			return false;
		}
		geometry.Point2 pixel = image.toScreen(new geometry.Point32(point));
		// Corners B and D may come in either order; the bounds are taken from both, with edges
		// included.
		double minX = Math.min(image.getCornerB().x, image.getCornerD().x);
		double maxX = Math.max(image.getCornerB().x, image.getCornerD().x);
		double minY = Math.min(image.getCornerB().y, image.getCornerD().y);
		double maxY = Math.max(image.getCornerB().y, image.getCornerD().y);
		return pixel.x >= minX && pixel.x <= maxX && pixel.y >= minY && pixel.y <= maxY;
	}

	// the settings of the scene's view (heights, spacing, modes), made from the defaults on first use
	private SceneSettings settings;

	public synchronized SceneSettings getSettings() {
		if (settings == null) {
			// This is a new settings object built from the defaults, so the defaults object itself
			// is never handed out.
			settings = new SceneSettings(SceneSettings.getDefaults());
		}
		return settings;
	}
}
