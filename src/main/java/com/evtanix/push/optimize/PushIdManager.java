package com.evtanix.push.optimize;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's push id: a random id made on first start and kept in shared preferences, so the
 * server sees the same id for this installation.
 */
public final class PushIdManager {

    private static final String PREFS = "hx_push_store";
    private static final String KEY_PUSH_ID = "push_id";

    private static volatile String pushId;

    private PushIdManager() {
    }

    public static synchronized void init(Application app) {
        ContextHolder.init(app);
        if (app == null) {
            return;
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_PUSH_ID, null);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_PUSH_ID, id).apply();
        }
        pushId = id;
    }

    /** Empty until {@link #init} ran. */
    public static String getPushId() {
        String id = pushId;
        return id == null ? "" : id;
    }
}
