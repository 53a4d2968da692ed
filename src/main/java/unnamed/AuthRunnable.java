/*
 * Wraps one AuthActivity so that running it calls the static AuthActivity.g with that same
 * activity.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthRunnable implements Runnable {

    public final AuthActivity activity;

    public AuthRunnable(AuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AuthActivity.g(this.activity);
    }
}
