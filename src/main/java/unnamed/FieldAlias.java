package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段别名注解：value 为字段序号，alternate 为备用名称
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAlias {

    /**
     * 变量的 值
     */
    int value();
    /**
     * 变量的 别名
     */
    String[] alternate() default {};
}
