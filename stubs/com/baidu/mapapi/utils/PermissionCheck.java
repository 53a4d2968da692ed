// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: the key check of the map service; it is never answered here.
package com.baidu.mapapi.utils;

import android.content.Context;

public class PermissionCheck {

    private static PermissionCheckListener sListener;

    private PermissionCheck() {
    }

    public interface PermissionCheckListener {
        void onGetPermissionCheckResult(PermissionCheckResult result);
    }

    /** The answer of the key check: 0 when the key is accepted. */
    public static class PermissionCheckResult {
        public int errorCode;
        public String authToken;
        public String authInfo;

        @Override
        public String toString() {
            return "errorCode=" + errorCode + ", authInfo=" + authInfo;
        }
    }

    /** Starts the key check with the map service; the service is not reached, so no result comes. */
    public static void init(Context context) {
    }

    public static void setPermissionCheckResultListener(PermissionCheckListener listener) {
        sListener = listener;
    }

    public static void destory() {
        sListener = null;
    }
}
