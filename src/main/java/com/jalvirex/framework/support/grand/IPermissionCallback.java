package com.jalvirex.framework.support.grand;

public class IPermissionCallback {
    public Object needShowRationale(java.util.List<String> p0) {
        return null;
    }
    public void onDenied(java.util.List<String> p0) {
    }
    public void onGrant() {
    }
}
