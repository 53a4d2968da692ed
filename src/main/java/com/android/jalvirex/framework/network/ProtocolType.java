package com.android.jalvirex.framework.network;

public class ProtocolType {
    public static com.android.jalvirex.framework.network.ProtocolType HTTP;
    public static String SOCKET;
}
