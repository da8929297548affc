package unnamed;

// the application's manager: the user's session, which tells what the licence in force grants
public class AppManager {

	/**
	 * Made eagerly with the class, so every caller shares one session.
	 */
	private static final AppManager instance = new AppManager();

	private final UserSession session = new UserSession();

	public static AppManager getInstance() {
		return instance;
	}

	public UserSession getSession() {
		return session;
	}
}
