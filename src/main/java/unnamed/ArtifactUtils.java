package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Category;
import geometry.CustomScale;

// what reading saved items needs: the frames that saved positions are given in, by id
public class ArtifactUtils {

	private final Map<Integer, Category> frames = new HashMap<>();

	public void putFrame(int id, Category frame) {
		frames.put(id, frame);
	}

	// the frame of an id, or null when none has it
	public Category resolve(int id) {
		return frames.get(id);
	}

	/**
	 * The file an artifact is kept in: a project's file, or a process context's project file; null when
	 * it has none or it does not exist (create: the file's folder is made when missing).
	 */
	public static java.nio.file.Path locate(unnamed.Artifact artifact, boolean create) {
		java.nio.file.Path file = null;
		if (artifact instanceof WorkspaceFile w) {
			file = w.getPath();
		} else if (artifact instanceof Context c) {
			file = c.getProjectPath();
		}
		if (file == null) {
			return null;
		}
		java.nio.file.Path dir = file.toAbsolutePath().getParent();
		if (create && dir != null && !java.nio.file.Files.isDirectory(dir)) {
			try {
				java.nio.file.Files.createDirectories(dir);
			} catch (java.io.IOException e) {
				Log.log.error("cannot make " + dir + ": " + e.getMessage());
			}
		}
		return java.nio.file.Files.exists(file) ? file : null;
	}

	// a point as text "x y z", as files hold points
	public static String format(CustomScale point) {
		return point.x + " " + point.y + " " + point.z;
	}
}
