package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// how the views show the model's items, and the records of the item groups they show
public final class ViewSettings {

	// one record for each group of items shown (a PropertyMap holding the ItemGroup)
	public static final List<PropertyMap> records = new CopyOnWriteArrayList<>();

	private ViewSettings() {
	}

	// the views told to draw again by refresh
	private static final java.util.List<Runnable> views = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static void addView(Runnable repaint) {
		views.add(repaint);
	}

	public static void removeView(Runnable repaint) {
		views.remove(repaint);
	}

	// the views draw again
	public static void refresh() {
		for (Runnable view : views) {
			view.run();
		}
	}

	// the views draw with a double buffer
	public static boolean doubleBuffer = true;

	// the background of the 3D views
	public static java.awt.Color defaultBackground = new java.awt.Color(40, 44, 52);

	// the units the information panels show the values in: measurements, an alternate measure, limits, alerts, states,
	// raw states (the symbols; a ratio has none)
	public static String measureUnit = LengthUnit.METRE.getSymbol();
	public static String alternateMeasureUnit = LengthUnit.MILLIMETRE.getSymbol();
	public static String limitUnit = LengthUnit.MILLIMETRE.getSymbol();
	public static String alertUnit = LengthUnit.MILLIMETRE.getSymbol();
	public static String statusUnit = LengthUnit.MILLIMETRE.getSymbol();
	public static String rawStatusUnit = LengthUnit.MILLIMETRE.getSymbol();
	public static String ratioUnit = "";

	public static String getMeasureUnit() {
		return measureUnit;
	}

	public static String getAlternateMeasureUnit() {
		return alternateMeasureUnit;
	}

	public static String getLimitUnit() {
		return limitUnit;
	}

	public static String getAlertUnit() {
		return alertUnit;
	}

	public static String getStatusUnit() {
		return statusUnit;
	}

	public static String getRawStatusUnit() {
		return rawStatusUnit;
	}

	public static String getRatioUnit() {
		return ratioUnit;
	}

	// the symbol of a unit given by name (a length or an angle unit), else the text itself; "" for none
	public static String formatPrimaryUnit(String unit) {
		if (unit == null || unit.isEmpty()) {
			return "";
		}
		for (LengthUnit u : LengthUnit.values()) {
			if (u.name().equals(unit)) {
				return u.getSymbol();
			}
		}
		for (AngleUnit u : AngleUnit.values()) {
			if (u.name().equals(unit)) {
				return u.getSymbol();
			}
		}
		return unit;
	}

	public static String formatSecondaryUnit(String unit) {
		return formatPrimaryUnit(unit);
	}

	public static String formatBaseUnit(String unit) {
		return formatPrimaryUnit(unit);
	}

	// the unit of an object's values
	public static String formatItemUnit(ModelObject item) {
		return item == null ? "" : formatPrimaryUnit(item.getPrimaryUnit());
	}

	// whether the object has a value under the key (the row of the key applies to it)
	public static boolean isApplicable(String key, ModelObject item) {
		return key != null && item != null && item.getValueStore().getValue(key) != null;
	}

	// the objects linked to others (a face region to the region it is compared with)
	private static final java.util.Map<ModelObject, ModelObject> links = new java.util.concurrent.ConcurrentHashMap<>();

	// links an object to another (null: the link is taken away)
	public static void link(ModelObject item, ModelObject linked) {
		if (linked == null) {
			links.remove(item);
		} else {
			links.put(item, linked);
		}
	}

	// the object linked to another, or null
	public static ModelObject getLinkedItem(ModelObject item) {
		return item == null ? null : links.get(item);
	}
}
