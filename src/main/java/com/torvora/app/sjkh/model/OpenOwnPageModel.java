/*
 * The class never assigns its fields, so every getter returns null until the fields are filled
 * from outside.
 */
package com.torvora.app.sjkh.model;

/**
 * H5 打开新开户页面的参数
 */
public class OpenOwnPageModel {
    private String indexUrl;
    private String type;
    private String statusBarColor;

    public String getIndexUrl() {
        return indexUrl;
    }

    public String getType() {
        return type;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }
}
