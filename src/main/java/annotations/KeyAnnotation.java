package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// marks a declaration for readers and tools; it has no effect at run time
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface KeyAnnotation {
}
