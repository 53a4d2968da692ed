// Stand-in for the Samsung Accessory SDK (com.samsung.android.sdk, served by no registry). The accessory framework is
// a service of Samsung devices that this build does not reach: the SDK reports itself unsupported.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
