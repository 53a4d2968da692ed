/*
 * Holds the server version and feature string returned by the handshake, and reports whether the
 * feature string starts with the digit 1.
 */
package com.evtanix.middleware.session.model;

import androidx.annotation.NonNull;

import unnamed.StringUtils2;
import unnamed.StringUtils4;

/**
 * 握手返回的主站信息：serverFun第一位为1表示主站支持HXbase64加密
 */

public class SessionHandleShakeModel {
    /**
     * 服务端版本号
     */
    public String serverVersion;
    /**
     * 服务端支持功能
     */
    public String serverFun;

    public boolean isServerSupportHXBase64Encode() {
        if (StringUtils4.isNotEmpty(serverFun)) {
            // Only the first character is read: serverFun "10" parses to 1 and gives true, while
            // "01" gives false.
            String i=StringUtils2.substring(serverFun,0,1);
            int result = Integer.parseInt(i);
            return 1==result?true:false;
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "  主站版本号serverVersion: " + serverVersion + " 主站支持的功能serverFun： " + serverFun
                + "(第一位1表示主站支持HXbase64加密，0不支持)";
    }
}
