package unnamed;

/**
 * The user details held by a licence.
 */
public enum UserInfoField {
	USER_NAME,
	USER_MAIL,
	USER_COMPANY;
}
