package com.evtanix.push.optimize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user id the push connection is registered for. Kept in memory and, once the module has a
 * context, in shared preferences so that it survives a restart of the push service.
 */
public final class UserIdStore {

    private static final String PREFS = "hx_push_store";
    private static final String KEY_USER_ID = "push_user_id";

    private static String userId;

    private UserIdStore() {
    }

    public static synchronized String getUserId() {
        if (userId == null) {
            SharedPreferences sp = prefs();
            userId = sp == null ? "" : sp.getString(KEY_USER_ID, "");
        }
        return userId;
    }

    public static synchronized void setUserId(String id) {
        userId = id == null ? "" : id;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_USER_ID, userId).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
