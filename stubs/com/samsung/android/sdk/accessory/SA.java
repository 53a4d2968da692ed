// Stand-in for the Samsung Accessory SDK (com.samsung.android.sdk, served by no registry). The accessory framework is
// a service of Samsung devices that this build does not reach: initialize() reports the SDK unsupported here.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

import unnamed.SamsungFeatureSupport;

public class SA implements SamsungFeatureSupport {

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung accessory framework not available",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isFeatureEnabled(int featureEnum) {
        return false;
    }
}
