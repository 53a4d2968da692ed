/*
 * Field annotation kept at run time so reflection can read its three string settings: a field
 * name, a value to compare and a compare rule.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldCompare {
    // field name
    String DEFAULT_FIELD_NAME = "[field-name]";
    String name() default DEFAULT_FIELD_NAME;
    // value to compare
    String value() default "";
    // compare rule
    String compare() default "true";

}
