package com.android.jalvirex.framework.network.socket;

public class SocketType {
    public static String A_2;
    public static String BF_2;
    public static String BF_3;
    public static String C_ORDER;
    public static String HK_2;
    public static String TK_SOCKET;
    public static String TRADE;
    public static String T_TRADE;
}
