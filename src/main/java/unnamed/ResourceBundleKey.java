/*
 * Annotation for parameters, local variables and fields that names a resource bundle; CLASS
 * retention keeps it in bytecode but not at run time.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD })
public @interface ResourceBundleKey {
    /**
     * @return 资源包名称
     */
    String resourceBundle();
}
