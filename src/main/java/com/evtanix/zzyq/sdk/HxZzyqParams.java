/*
 * A chained holder for phone, username and password; each setter returns the same object, and
 * UserInfo.set copies the three values when the SDK is launched.
 */
package com.evtanix.zzyq.sdk;

/** The user data the host app passes when it opens the SDK. */
public class HxZzyqParams {

    private String phone;
    private String username;
    private String password;

    /**
     * Every field starts as null, and any field left unset reaches UserInfo as null.
     */
    public static HxZzyqParams create() {
        return new HxZzyqParams();
    }

    public HxZzyqParams setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public HxZzyqParams setUsername(String username) {
        this.username = username;
        return this;
    }

    public HxZzyqParams setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
