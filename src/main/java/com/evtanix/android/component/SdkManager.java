/*
 * Holds a single lazily created SdkManager, built on the first getInstance call and returned on
 * every later call.
 */
package com.evtanix.android.component;

public class SdkManager extends SdkManagerParent {

    public static SdkManager mInstance;

    public static SdkManager getInstance() {
        if (mInstance == null) {
            mInstance = new SdkManager();
        }
        return mInstance;
    }

}
