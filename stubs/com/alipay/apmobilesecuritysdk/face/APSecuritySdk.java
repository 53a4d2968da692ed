// Stand-in for the Alipay mobile security SDK's APSecuritySdk (com.alipay.apmobilesecuritysdk, served by no
// registry). The security service is not reached from this build, so the token result holds no token.
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

public class APSecuritySdk {

    /** The result of asking for the device token; holds none while the service is not reached. */
    public static class TokenResult {
    }

    /** Told the token result once initialisation has run. */
    public interface InitResultListener {
        void onResult(TokenResult result);
    }

    private final Context context;

    private final TokenResult tokenResult = new TokenResult();

    public APSecuritySdk(Context context) {
        this.context = context;
    }

    public static Context a(APSecuritySdk sdk) {
        return sdk.context;
    }

    public TokenResult getTokenResult() {
        return tokenResult;
    }
}
