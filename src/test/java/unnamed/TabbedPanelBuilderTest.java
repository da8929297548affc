/*
 * Checks how views are laid out on a canvas panel. buildPanel gives each view a panel in a tab
 * under its title. unwrapSingleTab keeps the tab pane when there are two tabs, and with one tab
 * puts the lone panel on the canvas in its place.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class TabbedPanelBuilderTest
{
	/**
	 * Naming the record components getTitle and getToolTip makes the record's accessors getTitle()
	 * and getToolTip().
	 */
	private record View(String getTitle, String getToolTip) implements SimpleView
	{
	}

	// views go into tabs under their titles; a single tab is unwrapped so its panel fills the canvas
	@Test
	void viewsGoIntoTabsAndASingleTabIsUnwrapped()
	{
		JPanel canvas = new JPanel();
		TabbedPanelBuilder builder = new TabbedPanelBuilder(canvas);
		builder.buildPanel(new View("Lengths", "lengths of the pipes"));
		JPanel second = builder.buildPanel(new View("Angles", "angles at the bends"));
		builder.unwrapSingleTab();
		JTabbedPane tabs = (JTabbedPane) builder.getVisibleComponent();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Angles", tabs.getTitleAt(1));
		assertEquals("angles at the bends", tabs.getToolTipTextAt(1));
		// The current panel is the one built last.
		assertSame(second, builder.getCurrentPanel());

		JPanel single = new JPanel();
		TabbedPanelBuilder one = new TabbedPanelBuilder(single);
		JPanel only = one.buildPanel(new View("Totals", "all"));
		one.unwrapSingleTab();
		assertSame(only, one.getVisibleComponent());
		assertSame(only, single.getComponent(0));
	}
}
