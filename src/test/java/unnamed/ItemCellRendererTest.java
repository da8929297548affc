package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ItemCellRendererTest {

	// a group with file types of its own is drawn as usual (bold); only a group with none is greyed
	@Test
	void drawsAGroupWithTypesAsUsualAndGreysAnEmptyOne() {
		JList<FilterGroup> list = new JList<>(FilterGroup.values());
		list.setCellRenderer(new ItemCellRenderer(null));
		Component full = list.getCellRenderer().getListCellRendererComponent(list, FilterGroup.MSZ, 1, false, false);
		assertEquals(Font.BOLD, full.getFont().getStyle());
		assertNotEquals(Color.LIGHT_GRAY, full.getForeground());
		Component empty = list.getCellRenderer().getListCellRendererComponent(list, FilterGroup.DEFAULT, 0, false, false);
		assertEquals(Font.ITALIC, empty.getFont().getStyle());
		assertEquals(Color.LIGHT_GRAY, empty.getForeground());
	}
}
