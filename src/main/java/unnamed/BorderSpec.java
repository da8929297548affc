/*
 * Holds the three constraint strings of a MigLayout, set at construction or through chained
 * setters, and turns them into a layout with build.
 */
package unnamed;

import net.miginfocom.swing.MigLayout;

// the constraints of a MigLayout (layout, columns, rows), built into the layout
public class BorderSpec {

	private String layout;
	private String columns;
	private String rows;

	public BorderSpec() {
	}

	public BorderSpec(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	public BorderSpec layoutConstraints(String constraints) {
		this.layout = constraints;
		return this;
	}

	public BorderSpec columnConstraints(String constraints) {
		this.columns = constraints;
		return this;
	}

	public BorderSpec rowConstraints(String constraints) {
		this.rows = constraints;
		return this;
	}

	/**
	 * Each call makes a new layout from the current strings, so later setter calls leave layouts
	 * already built unchanged.
	 */
	public MigLayout build() {
		return new MigLayout(layout, columns, rows);
	}
}
