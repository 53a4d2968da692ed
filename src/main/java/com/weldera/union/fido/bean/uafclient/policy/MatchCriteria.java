package com.weldera.union.fido.bean.uafclient.policy;

public class MatchCriteria {
    public java.util.List<String> keyIDs;
    public Object getAaid() {
        return null;
    }
    public Object getAssertionSchemes() {
        return null;
    }
    public Object getAttachmentHint() {
        return null;
    }
    public Object getAttestationTypes() {
        return null;
    }
    public Object getAuthenticationAlgorithms() {
        return null;
    }
    public Object getExts() {
        return null;
    }
    public Object getKeyIDs() {
        return null;
    }
    public Object getKeyProtection() {
        return null;
    }
    public Object getMatcherProtection() {
        return null;
    }
    public Object getTcDisplay() {
        return null;
    }
    public Object getUserVerification() {
        return null;
    }
    public Object getVendorID() {
        return null;
    }
    public void setKeyIDs(java.util.List<String> p0) {
        this.keyIDs = p0;
    }
}
