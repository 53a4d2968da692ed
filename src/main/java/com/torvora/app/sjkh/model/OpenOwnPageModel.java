package com.torvora.app.sjkh.model;

public class OpenOwnPageModel {
    public Object indexUrl;
    public Object type;
    public String getIndexUrl() {
        return null;
    }
    public Object getStatusBarColor() {
        return null;
    }
    public int getType() {
        return 0;
    }
}
