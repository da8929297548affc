package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Category;
import geometry.CustomScale;

// the state of an outline taken before an edit, to go back to: its points and holes, and with the placement its transforms
public class UndoState {

	private final List<CustomScale> points = new ArrayList<>();
	private final List<Shape2> holes;
	private final Category baseTransform;
	private final Category transform;

	public UndoState(List<CustomScale> points, List<Shape2> holes, Category baseTransform, Category transform) {
		for (CustomScale p : points) {
			this.points.add(new CustomScale(p));
		}
		this.holes = holes == null ? null : new ArrayList<>(holes);
		this.baseTransform = baseTransform == null ? null : new Category(baseTransform);
		this.transform = transform == null ? null : new Category(transform);
	}

	public List<CustomScale> getPoints() {
		List<CustomScale> copy = new ArrayList<>();
		for (CustomScale p : points) {
			copy.add(new CustomScale(p));
		}
		return copy;
	}

	public List<Shape2> getHoles() {
		return holes == null ? null : new ArrayList<>(holes);
	}

	// the placements kept (null: only the points were taken)
	public Category getBaseTransform() {
		return baseTransform == null ? null : new Category(baseTransform);
	}

	public Category getTransform() {
		return transform == null ? null : new Category(transform);
	}
}
