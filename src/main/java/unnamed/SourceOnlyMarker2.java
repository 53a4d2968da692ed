package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 源码级注解，运行时不可见
 */

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker2 {
}
