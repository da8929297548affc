package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class PropertyPanelBuilderTest
{
	private static <T> List<T> find(Component c, Class<T> type, List<T> found)
	{
		if (type.isInstance(c))
		{
			found.add(type.cast(c));
		}
		if (c instanceof Container container)
		{
			for (Component child : container.getComponents())
			{
				find(child, type, found);
			}
		}
		return found;
	}

	@Test
	void buildsTheSheetOfAConfigurableWithItsChoicesAndFields()
	{
		PropertyPanelBuilder builder = new PropertyPanelBuilder()
		{
		};
		BasePanel.viewFactories.put(FeatureFlags.class, builder);
		JComponent sheet = BasePanel.viewFactories.get(FeatureFlags.class).createView(new FeatureFlags(App.getInstance()));

		// three choices each for drawn, drawn in map and drawn in 3D, four for showing the name
		assertEquals(13, find(sheet, JToggleButton.class, new ArrayList<>()).size());
		List<JTextField> fields = find(sheet, JTextField.class, new ArrayList<>());
		// the name, the creator and the creation date; creator and date are read-only
		assertEquals(3, fields.size());
		assertTrue(fields.get(0).isEditable());
		assertFalse(fields.get(1).isEditable());
		assertFalse(fields.get(2).isEditable());
	}

	@Test
	void aHiddenGroupAndEmptyItemsAddNoText()
	{
		List<String> lines = new ArrayList<>();
		new PanelGroup(new Messages("title"), PropertyPanelBuilder.EMPTY_ITEM).bindFlag(new java.util.concurrent.atomic.AtomicBoolean(false))
			.appendTo(lines, 0);
		assertTrue(lines.isEmpty());
		new PanelGroup(new Messages("title"), PropertyPanelBuilder.EMPTY_ITEM,
			new ItemPanel(new Messages("name"), PropertyField.NAME, Configurable.DEFAULT, null)).appendTo(lines, 1);
		assertEquals(List.of("\ttitle", "\t\tname"), lines);
	}
}
