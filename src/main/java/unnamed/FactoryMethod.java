package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该注解用于静态工厂函数上
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FactoryMethod {

}
