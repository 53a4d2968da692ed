/*
 * Runs a JavaScript snippet inside an AuthActivity as a Runnable. It prefixes the script with
 * "javascript:" and passes it to loadUrl on what AuthActivity.h returns.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthJsLoader implements Runnable {
    public final AuthActivity activity;

    public final String script;

    public AuthJsLoader(AuthActivity activity2, String str) {
        this.activity = activity2;
        this.script = str;
    }

    @Override
    public final void run() {
        try {
            // String.valueOf turns a null script into "javascript:null". Any exception from the
            // lookup or the load is swallowed, so run never fails.
            AuthActivity.h(this.activity).loadUrl("javascript:".concat(String.valueOf(this.script)));
        } catch (Exception unused) {
        }
    }
}
