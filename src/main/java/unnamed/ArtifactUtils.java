package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Category;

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
}
