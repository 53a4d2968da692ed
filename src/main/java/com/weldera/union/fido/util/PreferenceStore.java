/*
 * Wraps the app-private SharedPreferences file "authenticate.preferences" with int and String
 * accessors. Missing keys read as 0 or null, and writes use apply, which updates memory at once
 * and disk in the background.
 */
package com.weldera.union.fido.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    public SharedPreferences prefs;

    public static PreferenceStore instance;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("authenticate.preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        // The context from the first call is the one kept; later contexts are ignored.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(key, value);
        ed.apply();
    }

    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        ed.apply();
    }

}
