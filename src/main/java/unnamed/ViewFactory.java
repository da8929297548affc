package unnamed;

import java.util.List;

import javax.swing.JComponent;

// makes the property sheet of a Configurable: its items, grouped, their component, and their text
public interface ViewFactory {

	/**
	 * The whole property sheet of the Configurable, as one component.
	 */
	JComponent createView(Configurable forConfigurable);

	/**
	 * The sheet's items for the object, one array entry for each item.
	 */
	PanelItem[] createChildren(Configurable object);

	// the sheet as text lines, joined by new lines
	String describe(Configurable configurable);

	// the general items: flags, pairs, the name and the secondary items
	PanelGroup createGeneralGroup(Configurable configurable);

	// the items of the registered setting kinds, in one group
	List<PanelItem> createTabGroup(Configurable configurable);

	// the row of creator, removal, creation date and export
	PanelItem createNameItem(Configurable configurable);
}
