package com.torvora.app.sjkh.handle;

public class CertHandle {
    public String password;
    public CertHandle(android.content.Context p0) {
    }
    public String checkSn(String p0) {
        return null;
    }
    public void saveCert(String p0, String p1) {
    }
    public String setPassword(String p0) {
        this.password = p0;
        return null;
    }
    public String sign(String p0, String p1) {
        return null;
    }
}
