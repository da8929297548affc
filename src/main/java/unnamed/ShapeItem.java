package unnamed;

// a shape of a project XML file
public class ShapeItem extends XmlItem {

	@Override
	protected int getItemType() {
		// Every item of this class reports the shape type.
		return ImportedItem.SHAPE;
	}
}
