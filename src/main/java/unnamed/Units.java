package unnamed;

// the file groups whose files hold measures in their own units
public final class Units {

	public static final FilterGroup MSZ = FilterGroup.MSZ;
	public static final FilterGroup VSZ = FilterGroup.VSZ;

	private Units() {
	}
}
