// Stand-in for the Baidu location SDK's device id provider (com.baidu.location.device, served by no registry).
// The device id is the system's ANDROID_ID; the SDK's own id header list is not available, so it is empty.
package com.baidu.location.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoProvider {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getHeadList(Context context) {
        return "";
    }
}
