package unnamed;

import net.miginfocom.swing.MigLayout;

// how a group of a property sheet is laid out (MigLayout constraints) and titled: title, subtitle, tooltip and note
public class LayoutBuilder {

	private final String layout;
	private final String columns;
	private final String rows;
	private String title;
	private String subtitle;
	private String tooltip;
	private String note;

	public LayoutBuilder() {
		// Empty constraints give MigLayout's defaults.
		this("", "", "");
	}

	// the layout, column and row constraints
	public LayoutBuilder(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	/**
	 * Setters return this so calls can be chained; title, subtitle, tooltip and note stay null
	 * until set.
	 */
	public LayoutBuilder title(String title) {
		this.title = title;
		return this;
	}

	public LayoutBuilder subtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public LayoutBuilder tooltip(String tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public LayoutBuilder note(String note) {
		this.note = note;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getNote() {
		return note;
	}

	// a layout manager with the constraints
	public MigLayout createLayout() {
		// Each call makes a new layout manager, so containers do not share one.
		return new MigLayout(layout, columns, rows);
	}
}
