package com.evtanix.zzyq;

import com.evtanix.zzyq.sdk.HxZzyqParams;

/**
 * The user the SDK was opened for, kept for the page bridges ({@code GetUserInfoByRsa}). Filled from
 * the {@link HxZzyqParams} at launch, emptied on logout.
 */
public final class UserInfo {

    private static String mobilePhone;
    private static String account;
    private static String tradePassword;
    private static boolean passwordEncrypted;

    private UserInfo() {
    }

    public static synchronized void set(HxZzyqParams params) {
        if (params == null) {
            clear();
            return;
        }
        mobilePhone = params.getPhone();
        account = params.getUsername();
        tradePassword = params.getPassword();
        // The host passes the password as it holds it; callers mark it encrypted themselves.
        passwordEncrypted = false;
    }

    public static synchronized void clear() {
        mobilePhone = null;
        account = null;
        tradePassword = null;
        passwordEncrypted = false;
    }

    public static synchronized String getMobilePhone() {
        return mobilePhone;
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized String getTradePassword() {
        return tradePassword;
    }

    public static synchronized boolean isPasswordEncrypted() {
        return passwordEncrypted;
    }

    public static synchronized void setPasswordEncrypted(boolean encrypted) {
        passwordEncrypted = encrypted;
    }
}
