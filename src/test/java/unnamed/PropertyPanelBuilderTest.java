/*
 * Checks the text form of panel groups. appendTo adds a tab-indented line per shown entry,
 * starting at the given depth. A group whose bound flag is false adds nothing, and neither does an
 * EMPTY_ITEM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyPanelBuilderTest
{
	@Test
	void aHiddenGroupAndEmptyItemsAddNoText()
	{
		List<String> lines = new ArrayList<>();
		new PanelGroup(new Messages("title"), PropertyPanelBuilder.EMPTY_ITEM).bindFlag(new java.util.concurrent.atomic.AtomicBoolean(false))
			.appendTo(lines, 0);
		assertTrue(lines.isEmpty());
		new PanelGroup(new Messages("title"), PropertyPanelBuilder.EMPTY_ITEM,
			new ItemPanel(new Messages("name"), PropertyField.NAME, Configurable.DEFAULT, null)).appendTo(lines, 1);
		// At depth 1 the title gets one tab and its item one more.
		assertEquals(List.of("\ttitle", "\t\tname"), lines);
	}
}
