package com.torvora.app.sjkh.interf;

public class UAListener {
    public String getUserAgent(String p0) {
        return null;
    }
}
