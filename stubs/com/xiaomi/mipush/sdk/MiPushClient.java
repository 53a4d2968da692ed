// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, served by no registry). The Mi push service is not
// reached from this build: registration never completes (no registration id), and no command or message comes back.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    private MiPushClient() {
    }

    private static void notReached(String call) {
        Log.w(TAG, call + ": the Mi push service is not reached");
    }

    public static void registerPush(Context context, String appId, String appKey) {
        notReached("registerPush");
    }

    public static void unregisterPush(Context context) {
        notReached("unregisterPush");
    }

    /** The registration id; none, as registration never completes. */
    public static String getRegId(Context context) {
        return null;
    }

    public static void setAlias(Context context, String alias, String category) {
        notReached("setAlias");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        notReached("unsetAlias");
    }

    public static void subscribe(Context context, String topic, String category) {
        notReached("subscribe");
    }

    public static void enablePush(Context context) {
        notReached("enablePush");
    }

    public static void disablePush(Context context) {
        notReached("disablePush");
    }

    public static void pausePush(Context context, String category) {
        notReached("pausePush");
    }

    public static void resumePush(Context context, String category) {
        notReached("resumePush");
    }
}
