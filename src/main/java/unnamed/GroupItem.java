package unnamed;

// a group of a project XML file, with the type its element gave
public class GroupItem extends XmlItem {

	public String type;

	@Override
	protected int getItemType() {
		// Marks the item as a group whatever its type field holds.
		return ImportedItem.GROUP;
	}
}
