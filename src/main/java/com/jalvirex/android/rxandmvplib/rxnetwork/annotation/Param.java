package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

public @interface Param {
    boolean encoded() default false;
    String value() default null;
}
