package com.jalvirex.android.rxandmvplib.rxnetwork.net;

public class NetResultErrorException {
    public NetResultErrorException(String p0, int p1) {
    }
    public NetResultErrorException(String p0, int p1, Throwable p2) {
    }
}
