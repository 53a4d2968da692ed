package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

public @interface MapParam {
    boolean encoded() default false;
}
