package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// names the folders of extra libraries a plugin class needs (their jars are copied to the plugin folder)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExtraLibs {
	/**
	 * Kept at run time, so the annotation can be read by reflection on the plugin class.
	 */
	String[] libraries();
}
