package com.torvora.app.sjkh.common;

public class Constants {
    public static String CURRENT_NO;
    public static Object StockAccount;
}
