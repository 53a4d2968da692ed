package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

public @interface Header {
    boolean encoded() default false;
    String value() default null;
}
