/*
 * Method annotation with an optional string value and a pure flag. CLASS retention keeps it in
 * class files, but runtime reflection cannot read it.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = {ElementType.METHOD})
public @interface MethodAnnotation {
    String value() default "";

    /**
     * 是否为无副作用，默认false
     */
    boolean pure() default false;
}
