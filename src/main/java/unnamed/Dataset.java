package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geometry.Matrix4;

// a group of items of a model, with datasets inside it
public class Dataset implements ModelNode {

	// where a dataset sits in the tree: the names from the top
	public static class Location {

		private final List<String> names;

		public Location(List<String> names) {
			this.names = names;
		}

		// this location as seen from another: the names below their common part, joined by '/'
		public String relativeTo(Location other) {
			int common = 0;
			while (common < names.size() && common < other.names.size()
					&& names.get(common).equals(other.names.get(common))) {
				common++;
			}
			return String.join("/", names.subList(common, names.size()));
		}
	}

	private final String name;
	private final Dataset parent;
	private final Artifact model;
	private final List<Dataset> children = new ArrayList<>();
	private final List<Attribute> parts = new ArrayList<>();

	public Dataset(String name, Dataset parent, Artifact model) {
		this.name = name;
		this.parent = parent;
		this.model = model;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public Dataset getParent() {
		return parent;
	}

	// the model the dataset belongs to
	public Artifact getModel() {
		return model;
	}

	public void add(Attribute item) {
		parts.add(item);
		item.setDataset(this);
	}

	public List<Attribute> getParts() {
		return new ArrayList<>(parts);
	}

	public Location getLocation() {
		List<String> names = new ArrayList<>();
		for (Dataset d = this; d != null; d = d.parent) {
			names.add(0, d.name);
		}
		return new Location(names);
	}

	// the prefix of item names: the dataset names from the top, each followed by '.'
	public String getPrefix(ModelNode root, boolean full) {
		StringBuilder prefix = new StringBuilder();
		for (Dataset d = this; d != null && (full || d == this); d = d.parent) {
			prefix.insert(0, d.name + ".");
			if (d == root) {
				break;
			}
		}
		return prefix.toString();
	}

	// this dataset and every dataset inside it
	public void visitDatasets(Consumer<Dataset> visitor) {
		visitor.accept(this);
		for (Dataset child : children) {
			child.visitDatasets(visitor);
		}
	}

	// the items of this dataset and of the datasets inside it
	public void visitParts(Consumer<Object> visitor) {
		visitDatasets(d -> d.parts.forEach(visitor));
	}

	// the items under a node: a dataset's items, a single item's self
	public static List<Attribute> collectAttributes(ModelNode node) {
		List<Attribute> items = new ArrayList<>();
		if (node instanceof Dataset d) {
			d.visitParts(p -> items.add((Attribute) p));
		} else if (node instanceof Attribute a) {
			items.add(a);
		}
		return items;
	}

	@Override
	public void appendReport(List<String> lines, int depth, ModelNode root, ArrayList<Color> colors, Matrix4 matrix) {
		String indent = "\t".repeat(depth);
		for (Attribute part : parts) {
			lines.add(indent + part.getName());
			if (part.getColor() != null && !colors.contains(part.getColor())) {
				colors.add(part.getColor());
			}
		}
		for (Dataset child : children) {
			lines.add(indent + child.name);
			child.appendReport(lines, depth + 1, root, colors, matrix);
		}
	}

	@Override
	public void appendData(List<String> lines, int depth, ModelNode root, Matrix4 matrix, String unit, boolean compact,
			boolean summary) {
		String indent = "\t".repeat(depth);
		if (summary) {
			lines.add(indent + name + "\t" + collectAttributes(this).size());
			return;
		}
		for (Attribute part : parts) {
			lines.add(indent + (compact ? part.getName() : String.join(" ", part.getInfoLines())));
		}
		for (Dataset child : children) {
			child.appendData(lines, depth + 1, root, matrix, unit, compact, summary);
		}
	}
}
