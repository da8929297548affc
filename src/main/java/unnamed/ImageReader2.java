package unnamed;

import java.awt.image.BufferedImage;

// the image shown under the pointer (a photo of the scene), if any
public class ImageReader2 {

	private final BufferedImage image;

	public ImageReader2(BufferedImage image) {
		// No file is kept for this source, so load gives false and getCacheSet null.
		this.image = image;
	}

	// an image source described by a file (see load); the image itself lies in its cache set
	public ImageReader2(java.nio.file.Path file) {
		this(file, null);
	}

	// a source whose file, if relative, lies in the scene's folder
	public ImageReader2(java.nio.file.Path file, Scene2 scene) {
		// A source made from a file holds no image in memory; getImage gives null for it.
		this.image = null;
		this.scene = scene;
		// With a scene, the path is resolved through it, so a relative one can lie in the scene's
		// folder.
		this.file = scene == null ? file : scene.resolve(file, DocState.PUBLISHED);
		// The name comes from the path as given, before resolving; a path without a file name part
		// gives its whole text.
		this.name = file.getFileName() == null ? file.toString() : file.getFileName().toString();
		// The pose is identity until load reads one.
		this.matrix.setIdentity();
	}

	public BufferedImage getImage() {
		return image;
	}

	// ---- the record of the image, as the record table keeps it

	private String name;
	/**
	 * A new random id for each object, not read from the file; it is also the IndexConfig key.
	 */
	private java.util.UUID id = java.util.UUID.randomUUID();
	private String description;
	private String path;
	private int count;
	private java.util.Date date = new java.util.Date();
	private final PowerList powerList = new PowerList();
	/**
	 * Starts as an empty string, not null.
	 */
	private Object data = "";
	private String comment;
	private PageVectorCache cache;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.UUID getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public java.util.Date getDate() {
		return date;
	}

	public PowerList getPowerList() {
		return powerList;
	}

	public Object getData() {
		return data;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	// the cache of the page the image belongs to
	public PageVectorCache getCache() {
		return cache;
	}

	public void setCache(PageVectorCache cache) {
		this.cache = cache;
	}

	// ---- an image source described by a file: its pose, its field of view and its cached images

	private java.nio.file.Path file;
	private final geometry.Matrix3 matrix = new geometry.Matrix3();
	/**
	 * Both fields of view start at 90 degrees (pi/2) when the file gives none.
	 */
	private double horizontalFov = Math.PI / 2;
	private double verticalFov = Math.PI / 2;
	private int elevation;

	/**
	 * Reads the source's description file: four lines with the rows of its pose (a 4x4 matrix, numbers between
	 * white space), then optionally a line with the horizontal and vertical field of view in degrees and the rows
	 * the horizon of its panoramas lies above their middle.
	 *
	 * @return true if the pose was read (a failure is logged)
	 */
	public boolean load(Artifact model, AuxComponent messages, java.util.Map<?, ?> options) {
		// A source made from an image in memory has no file to read.
		if (file == null) {
			return false;
		}
		try {
			java.util.List<String> lines = java.nio.file.Files.readAllLines(file);
			geometry.Matrix3 read = new geometry.Matrix3();
			// A short file or a missing value throws and ends in the catch below.
			for (int row = 0; row < 4; row++) {
				// Trimmed, then split on any white space, so " 1 0  0 2" gives four values.
				String[] values = lines.get(row).trim().split("\\s+");
				for (int col = 0; col < 4; col++) {
					read.setElement(row, col, Double.parseDouble(values[col]));
				}
			}
			// The fifth line is optional; when absent or blank the fields of view keep their
			// values.
			if (lines.size() > 4 && !lines.get(4).isBlank()) {
				String[] values = lines.get(4).trim().split("\\s+");
				horizontalFov = Math.toRadians(Double.parseDouble(values[0]));
				verticalFov = Math.toRadians(Double.parseDouble(values[1]));
				// The third value is optional; without it elevation keeps its value.
				if (values.length > 2) {
					elevation = Integer.parseInt(values[2]);
				}
			}
			// The pose is set last, after every row parsed, so a failed read leaves the pose it
			// had.
			matrix.set(read);
			return true;
		} catch (java.io.IOException | RuntimeException e) {
			String text = "can't read the image source " + file + ": " + e;
			// Without a messages target the warning goes to the log.
			if (messages != null) {
				messages.report(AuxComponent.WARNING, text);
			} else {
				Log.log.error(text);
			}
			return false;
		}
	}

	// the source's pose (identity until it is read)
	public geometry.Matrix3 getMatrix() {
		return new geometry.Matrix3(matrix);
	}

	// where the source was taken from: the translation of its pose
	public geometry.ClipRegion getPosition() {
		// The last column of the pose: a pose whose last column reads 2, 3, 4 gives the point (2,
		// 3, 4).
		return new geometry.ClipRegion(matrix.m03, matrix.m13, matrix.m23);
	}

	// the field of view across, in radians
	public double getHorizontalFov() {
		return horizontalFov;
	}

	// the field of view up, in radians
	public double getVerticalFov() {
		return verticalFov;
	}

	// the cached images: the folder beside the description file named as the file without its ending; null if none
	public CacheSet getCacheSet() {
		if (file == null) {
			return null;
		}
		// For example scan.txt gives the folder scan beside it.
		java.nio.file.Path folder = file.resolveSibling(Files2.removeExtension(file.getFileName().toString()));
		// Checked on each call, so a folder that appears or goes away later is seen.
		return java.nio.file.Files.isDirectory(folder) ? new CacheSet(folder, elevation) : null;
	}

	// ---- for loading the source's caches (ImageLoadTask)

	private final java.util.List<resource.Listener<? super java.awt.image.BufferedImage>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	// listeners that may turn down the loads of the source's images
	public void addListener(resource.Listener<? super java.awt.image.BufferedImage> listener) {
		listeners.add(listener);
	}

	public void removeListener(resource.Listener<? super java.awt.image.BufferedImage> listener) {
		listeners.remove(listener);
	}

	public java.util.List<resource.Listener<? super java.awt.image.BufferedImage>> getListeners() {
		// A copy; later adds and removes do not change it.
		return new java.util.ArrayList<>(listeners);
	}

	// the key of the source's limits in an IndexConfig: its id
	public Object getIndexKey() {
		return getId();
	}

	// the description file of the source
	public java.nio.file.Path getSource() {
		return file;
	}

	// the bytes of the cache files of the keys (0 for those not there)
	public long getSize(CacheKey[] keys) {
		CacheSet caches = getCacheSet();
		// No cache folder gives 0; a missing cache file counts as 0 bytes.
		long size = 0;
		if (caches != null) {
			for (CacheKey key : keys) {
				java.io.File f = caches.getCache(key).getFile().toFile();
				size += f.isFile() ? f.length() : 0;
			}
		}
		return size;
	}

	// the scene the image belongs to (null: none)
	private Scene2 scene;

	public Scene2 getScene() {
		return scene;
	}

	public void setScene(Scene2 scene) {
		this.scene = scene;
	}

	// the attributes of the source (its grid, ...)
	private final java.util.Map<SourceKey, Object> attributes = new java.util.EnumMap<>(SourceKey.class);

	public Object getAttribute(SourceKey key) {
		return attributes.get(key);
	}

	public void setAttribute(SourceKey key, Object value) {
		attributes.put(key, value);
	}

	// whether the source has an image of the kind: the default one always, the others when its cache holds them
	public boolean supports(CacheKey key) {
		// The default image needs no cache file.
		if (key == CacheKey.DEFAULT) {
			return true;
		}
		CacheSet caches = getCacheSet();
		return caches != null && caches.getCache(key).getFile().toFile().isFile();
	}
}
