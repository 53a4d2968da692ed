/*
 * Marks a class as a service implementation, listing the interfaces it implements and whether a
 * single instance is used; the annotation is kept in class files but is not readable at runtime.
 */
package com.evtanix.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个服务实现：实现的接口，以及是否单例
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterService {

    Class[] interfaces();

    boolean singleton() default false;
}
