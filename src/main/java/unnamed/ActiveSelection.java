package unnamed;

// the selection the panels work on: the application that holds it, the group of the selected item and the profiles
public final class ActiveSelection {

	private static final ActiveSelection instance = new ActiveSelection();

	/**
	 * Null until one is chosen; setting null brings back the application's default.
	 */
	private Profile activeProfile;

	private ActiveSelection() {
	}

	public static ActiveSelection getInstance() {
		return instance;
	}

	public static Application getApplication() {
		return Application.getInstance();
	}

	// the dataset of the first item selected, or null
	public static Dataset getGroup() {
		// Items that are not attributes are passed over; the first attribute gives the dataset.
		for (Object o : Application.getSelection().getItems()) {
			if (o instanceof Attribute a) {
				return a.getDataset();
			}
		}
		return null;
	}

	// the profiles to choose from (user: those of the user)
	public static Profile[] getProfiles(boolean user) {
		return Application.getProfiles(user);
	}

	// the profile chosen (the application's default until one is chosen)
	public Profile getActiveProfile() {
		return activeProfile != null ? activeProfile : Application.getInstance().getDefaultProfile();
	}

	public void setActiveProfile(Profile profile) {
		activeProfile = profile;
	}

	// the item becomes the application's selection
	public void select(Object item) {
		// Replaces the whole selection; List.of throws NullPointerException for a null item.
		Application.getSelection().setItems(java.util.List.of(item));
	}
}
