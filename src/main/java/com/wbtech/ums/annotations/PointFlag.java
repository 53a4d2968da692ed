/*
 * Method annotation listing view ids, kept at runtime so it can be read through reflection while
 * the app runs.
 */
package com.wbtech.ums.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在点击回调方法上，声明该方法处理的控件 id，圈选时据此判断控件已有埋点
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PointFlag {
    /**
     * An array lets one handler method declare several view ids.
     */
    int[] id();
}
