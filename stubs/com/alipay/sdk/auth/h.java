// Stand-in for the Alipay SDK's sign-in state (com.alipay.sdk.auth.h, served by no registry): the sign-in page's
// parameters or result URI, and the loading indicator. The Alipay service is not reached from this build, so no
// indicator is shown (a() is null) and the result URI goes back to the app that asked, as a VIEW intent.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class h {

    private static String value;

    /** The loading indicator being shown; none here. */
    public static h a() {
        return null;
    }

    /** Hides and clears the indicator. */
    public static void b() {
    }

    /** Keeps the sign-in page's parameters, or the result URI. */
    public static void a(String v) {
        value = v;
    }

    public static String c() {
        return value;
    }

    /** Hands the result URI back to the app that asked for the sign-in. */
    public static void a(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            // no app takes the URI
        }
    }
}
