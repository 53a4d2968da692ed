package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The version since which the annotated declaration is there.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SinceVersion {
    String version();
}
