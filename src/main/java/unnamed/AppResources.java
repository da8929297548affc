package unnamed;

// the anchor class of the program's resources (images and icons are looked up beside it)
public final class AppResources {

	/**
	 * No instances: the class serves only as the anchor for resource lookups.
	 */
	private AppResources() {
	}
}
