// Stand-in for Huawei Mobile Services (com.huawei.hms, served by no registry). HMS is not reached from this build: the answer to a push-token request; with HMS out of reach it holds no token response.
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final TokenResp mTokenRes;

    TokenResult(TokenResp tokenRes) {
        mTokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return mTokenRes;
    }

    /** The token and the code HMS answered with (0: success). */
    public static class TokenResp {
        private final int mRetCode;
        private final String mToken;

        TokenResp(int retCode, String token) {
            mRetCode = retCode;
            mToken = token;
        }

        public int getRetCode() {
            return mRetCode;
        }

        public String getToken() {
            return mToken;
        }
    }
}
