package unnamed;

// a line of a project XML file
public class LineItem extends XmlItem {

	@Override
	protected int getItemType() {
		// An XmlItem reports its kind through this code; a line gives LINE.
		return ImportedItem.LINE;
	}
}
