package unnamed;

import java.util.Locale;

/**
 * The products that a licence can be issued for.
 */
public enum Product {
	MYSURVEYAPPLICATION,
	MYSURVEYPROJECT,
	MYSURVEYADMIN;

	// base name of the product's licence key file in the licence directory
	public String getKeyFileName() {
		// Locale.ROOT keeps the file name the same whatever the default locale is.
		return name().toLowerCase(Locale.ROOT);
	}
}
