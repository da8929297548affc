package unnamed;

import geometry.Matrix4;

/**
 * An item of a project XML file (a shape, a line or a group): its name, its extent from (x1, y1) to
 * (x2, y2) in its own plane, the transform placing that plane, and the attributes of its element.
 */
public abstract class XmlItem {

	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public final PropertyMap properties = new PropertyMap();
	// told of every item made
	public AuxComponent listener;
	private String name;
	/**
	 * Each item gets its own identity matrix. setTransform stores the given matrix itself, so
	 * later changes to that matrix move the item.
	 */
	private Matrix4 transform = identity();

	private static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	// the type of the model item made
	protected abstract int getItemType();

	/**
	 * Makes the model item: an imported item of the kind, named like this one, with the corners of the
	 * extent placed by the transform and the element's attributes as its named values.
	 */
	public Attribute createAttribute(DialogRegistry project, Context context, boolean undo, boolean notify) {
		ImportedItem item = new ImportedItem(getItemType(), project, context);
		item.setName(name, undo);
		addCorner(item, x1, y1);
		addCorner(item, x2, y2);
		// Attributes take the same undo flag as the name.
		for (Object key : properties.keys()) {
			item.setAttribute(String.valueOf(key), properties.get(key), undo);
		}
		// The listener is optional; without one, nothing is reported.
		if (listener != null) {
			listener.report(AuxComponent.INFO, item.getTypeName() + " " + name);
		}
		return item;
	}

	private void addCorner(ImportedItem item, double x, double y) {
		// Corners lie in the item's plane at z = 0 and are transformed in place, so the identity
		// keeps (x1, y1) as (x1, y1, 0).
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, 0);
		transform.transform(p);
		item.addPoint(p.x, p.y, p.z);
	}
}
