package com.torvora.app.sjkh.model;

public class CheckPermissionModel {
    public Object callback;
    public String getCallback() {
        return null;
    }
    public Object getPermissionType() {
        return null;
    }
}
