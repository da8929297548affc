package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

// a node of the model tree that reports are written for (a dataset or one of its parts)
public interface ModelNode {

	String getName();

	/**
	 * Adds the node's report lines, indented by depth.
	 *
	 * @param colors the colours met so far (the node adds its own)
	 */
	void appendReport(List<String> lines, int depth, ModelNode root, ArrayList<Color> colors, Matrix4 matrix);

	/**
	 * Adds the node's data lines, indented by depth.
	 *
	 * @param unit the unit name the values are in
	 * @param compact one line per item
	 * @param summary only the totals
	 */
	void appendData(List<String> lines, int depth, ModelNode root, Matrix4 matrix, String unit, boolean compact,
			boolean summary);
}
