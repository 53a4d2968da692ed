/*
 * Mutable holder for the credentials and product identifiers of a dual-recording request; all
 * fields start null, and DoubleRecordManager adds prodCode and prodNo to the page address only
 * when non-empty, passing the rest on as they are.
 */
package com.obrito.record.bean;

/**
 * 双录请求参数
 */
public class DoubleRecordReq {
    private String username;
    private String password;
    private String prodCode;
    private String prodNo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }
}
