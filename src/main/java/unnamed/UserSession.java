package unnamed;

// the user's session: the access the licence in force grants
public class UserSession {

	// full access is a feature of the advanced licence editions
	public boolean isFullAccess() {
		return LicenseStatus.isAdvanced(Connectivity.getType());
	}
}
