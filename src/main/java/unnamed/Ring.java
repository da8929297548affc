package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

// a polyline of points in its context, open or closed, drawn with a width; it can be reported on its own
public class Ring extends Attribute implements ModelNode {

	private final List<geometry.CustomScale> points = new ArrayList<>();
	private boolean closed;
	private float width;
	private String format;
	private boolean displayed = true;

	public Ring(DialogRegistry registry, Context context) {
		super(registry, context);
	}

	@Override
	public int getTypeId() {
		return 0;
	}

	@Override
	public String getTypeName() {
		return "Ring";
	}

	/**
	 * A new CustomScale made from p is stored, not p itself.
	 */
	public void addPoint(geometry.CustomScale p) {
		points.add(new geometry.CustomScale(p));
	}

	// the points; the first again at the end when closed and asked for
	public List<geometry.CustomScale> getPoints(boolean repeatFirst) {
		// The list is new on each call, but its points are the ring's own objects. The repeated
		// end point is the same object as the first.
		List<geometry.CustomScale> list = new ArrayList<>(points);
		if (repeatFirst && closed && !points.isEmpty()) {
			list.add(points.get(0));
		}
		return list;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	// the half width (in the world when not norm)
	public float getWidth(boolean norm) {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	// the text format of the ring (may be null)
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	// the artifact whose coordinates the points are in
	public Artifact getArtifact() {
		return getContext();
	}

	@Override
	public void appendReport(List<String> lines, int depth, ModelNode root, ArrayList<Color> colors, Matrix4 matrix) {
		// This adds one line, indented by depth tabs: the name, a tab, then the point count.
		lines.add("\t".repeat(depth) + getName() + "\t" + points.size());
	}

	@Override
	public void appendData(List<String> lines, int depth, ModelNode root, Matrix4 matrix, String unit, boolean compact,
			boolean summary) {
		lines.add("\t".repeat(depth) + getName());
		// A summary gives only the name line; otherwise there is one line per point, one level
		// deeper.
		if (!summary) {
			for (geometry.CustomScale p : points) {
				lines.add("\t".repeat(depth + 1) + ModelWriter.formatPosition(p));
			}
		}
	}

	public int getPointCount() {
		return points.size();
	}

	// whether the ring has a course: two points at least
	public boolean isDefined() {
		return points.size() >= 2;
	}

	// the length along the points (round to the first again when closed)
	public double getLength() {
		// A closed ring gets the first point again at the end, so the closing side is counted.
		// Example: the four corners of a unit square give 4 closed and 3 open. Fewer than two
		// points give 0.
		List<geometry.CustomScale> list = getPoints(true);
		double length = 0;
		for (int i = 1; i < list.size(); i++) {
			length += list.get(i - 1).distance(list.get(i));
		}
		return length;
	}
}
