package com.obrito.lib.core.file;

public class DataType {
    public static String Private;
    public static Object Temp;
}
