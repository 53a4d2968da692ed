/*
 * Static token, username and password shared by the whole process. Each starts as an empty string
 * and is held only in memory, with no locking.
 */
package com.torvora.app.sjkh.sdk;

/**
 * 当前开户用户的账号信息（进程内保存）
 */
public class UserInfo {
    private static String token = "";
    private static String username = "";
    private static String password = "";

    public static String getToken() {
        return token;
    }

    /**
     * A null argument is stored as given, so the getters can return null afterwards.
     */
    public static void setToken(String token) {
        UserInfo.token = token;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        UserInfo.username = username;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        UserInfo.password = password;
    }
}
