/*
 * Bundles three byte arrays named password, sig and p10 so they can be passed around together. The
 * arrays are kept by reference, and the setters replace them without validation.
 */
package com.weldera.union.fido.bean;

public class SignResult {

    public byte[] password;
    public byte[] sig;
    public byte[] p10;

    public SignResult(byte[] password, byte[] sig, byte[] p10) {
        super();
        this.password = password;
        this.sig = sig;
        this.p10 = p10;
    }

    public byte[] getP10() {
        return p10;
    }

    public byte[] getPassword() {
        return password;
    }

    public byte[] getSig() {
        return sig;
    }

    public void setP10(byte[] p10) {
        this.p10 = p10;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void setSig(byte[] sig) {
        this.sig = sig;
    }
}
