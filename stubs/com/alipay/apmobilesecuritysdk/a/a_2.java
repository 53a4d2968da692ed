// Stand-in for the Alipay mobile security SDK's initialiser (com.alipay.apmobilesecuritysdk, served by no
// registry). The security service is not reached from this build: initialising asks it for no token and notes so
// in the Android log.
package com.alipay.apmobilesecuritysdk.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public void a(Map params) {
        Log.d("APSecuritySdk", "security service not reached, no token for " + params);
    }
}
