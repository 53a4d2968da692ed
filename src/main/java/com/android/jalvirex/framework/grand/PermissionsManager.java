package com.android.jalvirex.framework.grand;

public class PermissionsManager {
    public static PermissionsManager sInstance;
    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }
    public void notifyPermissionsChange(String[] p0, int[] p1) {
    }
    public Object requestPermissionsIfNecessaryForResult(com.android.jalvirex.framework.compatible.TKActivity p0, String[] p1, com.android.jalvirex.framework.grand.PermissionsResultAction p2) {
        return null;
    }
}
