/*
 * Runtime-retained annotation for methods and types that records one RxJava BackpressureKind, so
 * it can be read back through reflection.
 */
package unnamed;

import io.reactivex.annotations.BackpressureKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义支持的背压类型
 */
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BackpressureSupport {

    // Required element with no default, so each use must name a kind.
    BackpressureKind value();
}
