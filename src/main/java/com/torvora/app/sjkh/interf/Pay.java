package com.torvora.app.sjkh.interf;

public class Pay {
    public String apply(String p0, String p1, String p2) {
        return null;
    }
}
