package com.jalvirex.android.rxandmvplib.rxnetwork.annotation;

public class MapHeader {
    public boolean encoded() {
        return false;
    }
}
