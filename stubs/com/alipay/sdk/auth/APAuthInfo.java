// Stand-in for the Alipay SDK's APAuthInfo (com.alipay.sdk, served by no registry): what an Alipay sign-in asks
// for; here only the URI that the sign-in's result goes back to.
package com.alipay.sdk.auth;

public class APAuthInfo {

    private final String redirectUri;

    public APAuthInfo(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getRedirectUri() {
        return redirectUri;
    }
}
