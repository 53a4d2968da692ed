package com.torvora.app.sjkh;

public class MainActivity {
    public static Object CRHParam;
}
