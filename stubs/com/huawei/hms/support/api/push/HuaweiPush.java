// Stand-in for Huawei Mobile Services (com.huawei.hms, served by no registry). HMS is not reached from this build: a token request answers at once, with no token response.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {

    public static final String PUSH_API = "HuaweiPush.API";

    private HuaweiPush() {
    }

    /** A request whose answer await() gives. */
    public static class PendingResult<T> {
        private final T mResult;

        PendingResult(T result) {
            mResult = result;
        }

        public T await() {
            return mResult;
        }
    }

    public static class HuaweiPushApi {
        private HuaweiPushApi() {
        }

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>(new TokenResult(null));
        }
    }
}
