/*
 * Declares a method annotation kept at runtime, so it can be read by reflection, carrying request
 * settings; every attribute has a default, so any subset may be given.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value = {ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SERVICE {
    String urlname() default "";

    String funcNo() default "";

    String bizcode() default "";

    NETTYPE type() default NETTYPE.HTTP;

    boolean shouldCache() default false; //是否使用缓存

    long cacheTimeout() default 0; // 缓存的超时时间

    enum NETTYPE {
        HTTP, SOCKET
    }
}
