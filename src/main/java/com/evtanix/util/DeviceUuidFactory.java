/*
 * Gives one stable UUID per installation. The first construction reads the value saved in a
 * private preferences file. If none is saved, it derives a UUID from ANDROID_ID, or makes a random
 * one when that is empty, and stores it. getInstance keeps one shared object per process.
 */
package com.evtanix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一标识：首次由 ANDROID_ID 生成（取不到时随机生成），保存后保持不变
 */
public class DeviceUuidFactory {

    public static final String PREFS_FILE = "device_id.xml";
    public static final String PREFS_DEVICE_ID = "device_id";

    public static DeviceUuidFactory sInstance;

    public final UUID mUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREFS_DEVICE_ID, null);
        // A saved value always wins, so the identifier stays the same even if ANDROID_ID later
        // changes.
        if (saved != null) {
            mUuid = UUID.fromString(saved);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // A name-based UUID, so the same ANDROID_ID always maps to the same UUID.
            mUuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
        } else {
            mUuid = UUID.randomUUID();
        }
        // Saving here keeps a random fallback stable across launches, because the next
        // construction takes the saved branch.
        prefs.edit().putString(PREFS_DEVICE_ID, mUuid.toString()).apply();
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (sInstance == null) {
            // The application context is preferred, so the singleton holds no reference to a
            // short-lived component.
            sInstance = new DeviceUuidFactory(context.getApplicationContext() == null
                    ? context : context.getApplicationContext());
        }
        return sInstance;
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
