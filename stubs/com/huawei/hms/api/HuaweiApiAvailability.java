// Stand-in for Huawei Mobile Services (com.huawei.hms, served by no registry). HMS is not reached from this build: a missing HMS cannot be resolved by the user here, and there is no resolution to show.
package com.huawei.hms.api;

import android.app.Activity;
import android.util.Log;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        Log.w("HuaweiApiAvailability", "error " + errorCode + " has no resolution: HMS is not reached");
    }
}
