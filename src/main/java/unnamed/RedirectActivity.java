/*
 * Type annotation kept at runtime, so reflection can read its value, the Activity class name to
 * open instead.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注Activity实际转到的Activity类名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RedirectActivity {
    String value();
}
