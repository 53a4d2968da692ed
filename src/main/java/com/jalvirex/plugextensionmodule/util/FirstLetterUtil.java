package com.jalvirex.plugextensionmodule.util;

public class FirstLetterUtil {
    public static Object getFirstLetter(String p0) {
        return null;
    }
}
