package unnamed;

/**
 * Names of the custom features that a workspace licence carries.
 */
public enum LicenseField {
	// tag of the workspace the licence belongs to
	PROJECTID,
	// licence code; some codes force a password
	LICCODE,
	// host name the licence is bound to
	LICDNS,
	// volume serial the licence is bound to
	LICHWID,
	// licence key shown to the user
	KEYSTRING;
}
