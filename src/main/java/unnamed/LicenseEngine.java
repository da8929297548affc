package unnamed;

/**
 * The licensing system that checks a licence.
 */
public enum LicenseEngine {
	// licence files and keys checked by the License4J runtime library
	LICENSE4J,
	// licences checked by the Cryptlex activation service
	CRYPTLEX;
}
