package unnamed;

/**
 * The result of a program run. The ordinal is the exit status of the process.
 */
public enum ExitCode
{
	/**
	 * SUCCESS must stay first to give status 0. Reordering the constants changes every exit
	 * status.
	 */
	SUCCESS,
	FAILED,
	USER_ABORT,
	LICENCE_REJECTED,
	NOTALLOAWED_BYADMIN,
	NO_PROJECT,
	PROJECT_SECURITY,
	DUPLICATE_PROJECT;
}
