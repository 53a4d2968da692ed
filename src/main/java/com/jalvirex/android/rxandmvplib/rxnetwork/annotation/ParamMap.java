package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

public @interface ParamMap {
}
