package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// how the views show the model's items, and the records of the item groups they show
public final class ViewSettings {

	// one record for each group of items shown (a PropertyMap holding the ItemGroup)
	public static final List<PropertyMap> records = new CopyOnWriteArrayList<>();

	/**
	 * Not made; everything here is static and shared by all views.
	 */
	private ViewSettings() {
	}

	// the views told to draw again by refresh
	private static final java.util.List<Runnable> views = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static void addView(Runnable repaint) {
		// A view added twice is run twice on refresh; removeView takes out one entry only.
		views.add(repaint);
	}

	public static void removeView(Runnable repaint) {
		views.remove(repaint);
	}

	// the views draw again
	public static void refresh() {
		for (Runnable view : views) {
			// Runs on the caller's thread; the copy-on-write list lets a view remove itself while
			// being run.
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
	/**
	 * The unit fields are public and read again by each getter, so a change reaches the next panel
	 * that asks.
	 */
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
		// Null and empty both give "", so callers may append the result without a check.
		if (unit == null || unit.isEmpty()) {
			return "";
		}
		// Matches the enum name exactly, case included: "MILLIMETRE" gives its symbol; length
		// units are tried before angle units.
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
		// Unknown names come back as given, so a symbol passed in stays as it is.
		return unit;
	}

	public static String formatSecondaryUnit(String unit) {
		// Gives the same text as formatPrimaryUnit for every input.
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
		// False for a null key or object, and when the stored value is null.
		return key != null && item != null && item.getValueStore().getValue(key) != null;
	}

	// the objects linked to others (a face region to the region it is compared with)
	private static final java.util.Map<ModelObject, ModelObject> links = new java.util.concurrent.ConcurrentHashMap<>();

	// links an object to another (null: the link is taken away)
	public static void link(ModelObject item, ModelObject linked) {
		// ConcurrentHashMap takes no null value, so null means removal here; a null item throws.
		if (linked == null) {
			links.remove(item);
		} else {
			links.put(item, linked);
		}
	}

	// the object linked to another, or null
	public static ModelObject getLinkedItem(ModelObject item) {
		// Checked first because ConcurrentHashMap.get throws on a null key.
		return item == null ? null : links.get(item);
	}

	// ---- how the face regions and circle features are shown, laid out and checked ----

	// the guides (the nominal shape beside the measured one) are drawn; the surfaces of circle features are drawn
	public static boolean showGuides = true;
	public static boolean showSurfaces = true;
	// a measured size passes when within this of its nominal size (metres)
	public static double sizeTolerance = 0.002;
	// frames count as aligned when their normals are within this angle (radians)
	public static double alignTolerance = Math.toRadians(1.0);
	// the margins kept around a region when it is fitted to an image (metres): inside its edge, beyond it, its border
	public static double inset = 0.005;
	/**
	 * Padding 0.005 m is 10 pixels at the image resolution of 2000 pixels per metre.
	 */
	public static double padding = 0.005;
	/**
	 * 0.002 m: 4 pixels at 2000 pixels per metre.
	 */
	public static double borderWidth = 0.002;
	// the pixels per metre an image is sampled at when a region is fitted to it
	public static double imageResolution = 2000.0;
	// the scale and margins of the layout of a region and of a pair of regions, their grid and line styles
	public static double defaultScaleX = 1.5;
	public static double defaultScaleY = 1.5;
	public static double defaultMarginX = 0.01;
	public static double defaultMarginY = 0.01;
	public static boolean defaultGrid = true;
	public static int defaultPrimaryStyle = 0;
	public static int defaultSecondaryStyle = 1;
	public static int defaultAccentStyle = 2;
	/**
	 * The paired layout has a larger scale (2.0) and margins (0.02) than a single region, with the
	 * same grid and styles.
	 */
	public static double pairedScaleX = 2.0;
	public static double pairedScaleY = 2.0;
	public static double pairedMarginX = 0.02;
	public static double pairedMarginY = 0.02;
	public static boolean pairedGrid = true;
	public static int pairedPrimaryStyle = 0;
	public static int pairedSecondaryStyle = 1;
	public static int pairedAccentStyle = 2;

	// the model objects of each group, by the group's name
	private static final java.util.Map<String, List<ModelObject>> groups = new java.util.concurrent.ConcurrentHashMap<>();
	// the partner of each object (a pair of regions, a circle and the one it is measured from)
	private static final java.util.Map<ModelObject, ModelObject> partners = new java.util.WeakHashMap<>();
	// the names of the measurements each kind of object is checked on (none: the kind's own list)
	private static final java.util.Map<String, List<String>> requiredKeys = new java.util.concurrent.ConcurrentHashMap<>();

	public static List<ModelObject> groupMembers(String group) {
		// Null for a null name or a group never added to; otherwise the group's own copy-on-write
		// list, which may be read while others add.
		return group == null ? null : groups.get(group);
	}

	public static void addToGroup(String group, ModelObject object) {
		// The group's list is made on first use; adding an object twice lists it twice; a null
		// group name throws.
		groups.computeIfAbsent(group, g -> new CopyOnWriteArrayList<>()).add(object);
	}

	// the partner of the object (null: none)
	public static synchronized ModelObject findParent(ModelObject object) {
		// Synchronized because WeakHashMap is not thread-safe; every access to partners goes
		// through these two methods.
		return partners.get(object);
	}

	// makes the two objects partners of each other
	public static synchronized void pair(ModelObject a, ModelObject b) {
		// Both directions are stored, so findParent works from either object; an earlier partner
		// of a or b keeps its own entry.
		partners.put(a, b);
		partners.put(b, a);
	}

	public static List<String> requiredKeys(String kind) {
		// Null for a null kind or a kind never set.
		return kind == null ? null : requiredKeys.get(kind);
	}

	public static void setRequiredKeys(String kind, List<String> keys) {
		// Replaces any list set before; a null kind or list throws (ConcurrentHashMap).
		requiredKeys.put(kind, keys);
	}

	/**
	 * The labels of the snap points of an object: the given labels (the object's label first), else the object's name
	 * with the index of the selection. The position and the direction are those of the object's frame.
	 */
	public static java.util.ArrayList<String> snapPoints(String name, geometry.CustomScale position,
			geometry.Normal3 direction, List<String> labels, int selectionIndex, ArtifactUtils units, AuxComponent component) {
		java.util.ArrayList<String> list = new java.util.ArrayList<>();
		if (labels != null && !labels.isEmpty()) {
			// Given labels win; the name is then not added.
			list.addAll(labels);
		} else if (name != null) {
			// A negative index leaves the name bare: "Hole" with index 2 gives "Hole 2", with -1
			// gives "Hole".
			list.add(selectionIndex >= 0 ? name + " " + selectionIndex : name);
		}
		// Empty when there are no labels and no name.
		return list;
	}

	// a circle feature's nominal diameter and depth when its kind gives none (metres)
	public static double defaultDiameter = 0.1;
	public static double defaultDepth = 0.05;
	// the clearance a circle keeps to its partner: this part of their distance along the axis, at most the maximum
	public static double clearanceFactor = 0.5;
	/**
	 * E.g. partners 0.04 m apart along the axis: half of that is 0.02, capped to 0.01.
	 */
	public static double maxClearance = 0.01;
	// the sampling step (pixels) an image is read with when a circle is fitted to it
	public static double imageScale = 1.0;
	// the ranges and filters of the scans of circle features (metres)
	public static double scanMinDepth = 0.0;
	/**
	 * Depths from 0 to 0.2 m are scanned, radii from 5 mm to 0.5 m.
	 */
	public static double scanMaxDepth = 0.2;
	public static double scanMinRadius = 0.005;
	public static double scanMaxRadius = 0.5;
	public static boolean scanSmooth = true;
	public static boolean scanFilter = true;
	/**
	 * Hole filling is the only scan step off by default.
	 */
	public static boolean scanFillHoles = false;
	public static boolean scanClip = true;
}
