package unnamed;

import java.util.List;

import javax.swing.JComponent;

// an item of a property sheet: it makes its component and describes itself as text lines
public interface PanelItem {

	// the component that shows the item
	JComponent createComponent();

	// adds the item's text lines, indented by depth tabs
	void appendTo(List<String> lines, int depth);
}
