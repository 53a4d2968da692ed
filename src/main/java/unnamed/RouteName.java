package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a class a route name readable by reflection at runtime.
 */
@Retention(RetentionPolicy.RUNTIME) // annotation retained at runtime
@Target({ElementType.TYPE})          // annotate type
public @interface RouteName {
    String value();              // value of the tag
}
