package com.android.jalvirex.framework.network.http;

public class RequestMethod {
    public static String GET;
    public static String POST;
}
