// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: holds the token of an accepted key; none is accepted here.
package com.baidu.platform.comapi.support;

public class AuthManager {

    private static String sAuthToken;

    private static String sAuthInfo;

    private AuthManager() {
    }

    public static synchronized void setAuthInfo(String authToken, String authInfo) {
        sAuthToken = authToken;
        sAuthInfo = authInfo;
    }
}
