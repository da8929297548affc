package unnamed;

import java.awt.Color;
import java.io.IOException;

/**
 * Reads one item (attribute) record of a native model stream: the node it belongs to, its part number,
 * its type, name and colour (-1 for none), then its points (x y z as floats), and, for a part, its
 * triangles (three point indices each) and, when asked, one uv pair per point.
 */
public final class AttributeReader {

	private AttributeReader() {
	}

	public static Attribute read(InputParser in, Context context, String treePath, String basePath, boolean readUv)
			throws IOException {
		int groupId = in.readInt();
		int partId = in.readInt();
		int type = in.readInt();
		String name = in.readUTF();
		int rgb = in.readInt();
		ImportedItem item = new ImportedItem(type, null, context);
		item.setName(name, false);
		item.setGroupId(groupId);
		item.setPartId(partId);
		if (rgb >= 0) {
			item.setColor(new Color(rgb));
		}
		int pointCount = in.readInt();
		for (int i = 0; i < pointCount; i++) {
			item.addPoint(in.readFloat(), in.readFloat(), in.readFloat());
		}
		if (type == ImportedItem.PART) {
			int triangleCount = in.readInt();
			for (int i = 0; i < triangleCount; i++) {
				item.addTriangle(in.readInt(), in.readInt(), in.readInt());
			}
			if (readUv) {
				boolean hasUv = in.readBoolean();
				for (int i = 0; hasUv && i < pointCount; i++) {
					in.readFloat();
					in.readFloat();
				}
			}
		}
		return item;
	}
}
