package unnamed;

import geometry.Category;
import geometry.ClipRegion;

// compares a face region with its partner: how far their measured frames lie from each other
public final class ViewComparer {

	private ViewComparer() {
	}

	/**
	 * The offsets of the partner's measured centre from the region's measured centre, along the axes of the region's
	 * nominal frame (null when a frame is missing). The sizes tell the difference of the widths and heights.
	 */
	public static PropertyMap compare(CameraFrame nominal, CameraFrame partnerNominal, CameraFrame measured,
			CameraFrame partnerMeasured, double width, double height, double partnerWidth, double partnerHeight,
			Category placement) {
		// Null when the region's nominal frame or either measured frame is missing.
		if (nominal == null || measured == null || partnerMeasured == null) {
			return null;
		}
		PropertyMap result = new PropertyMap();
		ClipRegion a = measured.getOrigin();
		ClipRegion b = partnerMeasured.getOrigin();
		// The offsets are measured along the region's nominal axes. A partner centre 2 along the
		// nominal x from the region's gives CENTER_X 2.
		result.put(CenterHandle.CENTER_X, Double.valueOf(nominal.localX(b.x, b.y, b.z) - nominal.localX(a.x, a.y, a.z)));
		result.put(CenterHandle.CENTER_Y, Double.valueOf(nominal.localY(b.x, b.y, b.z) - nominal.localY(a.x, a.y, a.z)));
		result.put(CenterHandle.CENTER_Z, Double.valueOf(nominal.localZ(b.x, b.y, b.z) - nominal.localZ(a.x, a.y, a.z)));
		// Sizes are partner minus region: width 10 and partner width 12 give WIDTH 2.
		result.put(HandleKind.WIDTH, Double.valueOf(partnerWidth - width));
		result.put(HandleKind.HEIGHT, Double.valueOf(partnerHeight - height));
		return result;
	}
}
