/*
 * Keeps a process-wide set of bond codes that is refreshed every two hours and answers membership
 * checks against it. Calling init runs the updater once; each run sends a request and then
 * schedules itself again. Replies arrive in receive, which decodes the buffer as a UTF-8 JSON
 * string array and replaces the static set through the synchronized setter, so isCbond sees either
 * the old or the new set.
 */
package com.evtanix.android.component.hangqing.cbond;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Set;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

public class ConvertibleBondsUtils implements DataReceiver {
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours between refreshes.
     */
    public static final long UPDATE_INTERVAL = 2 * 60 * 60 * 1000L;

    public void init() {
        mUpdater.run();
    }

    public Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                request();

            } finally {
                // Rescheduling sits in finally so that an exception thrown by request does not end
                // the periodic cycle.
                UiThreadHelper.postDelayed(mUpdater, UPDATE_INTERVAL);
            }
        }
    };

    public static volatile ConvertibleBondsUtils sInstance = null;
    public static Set<String> CONVERTIBLE_BONDS = null;

    /**
     * Creates the single instance on first use; later calls return the same object.
     */
    public static synchronized ConvertibleBondsUtils instance() {
        if (sInstance == null) {
            synchronized (ConvertibleBondsUtils.class) {
                if (sInstance == null) {
                    sInstance = new ConvertibleBondsUtils();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns false until the first response arrives or when the last one was empty.
     */
    public static synchronized boolean isCbond(String stock) {
        return CONVERTIBLE_BONDS != null
                && CONVERTIBLE_BONDS.contains(stock);
    }

    public static synchronized void setCbonds(Set<String> cbonds) {
        CONVERTIBLE_BONDS = cbonds;
    }

    @Override public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            byte[] resultData = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
            String jsonStr = null;
            try {
                jsonStr = new String(resultData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.logError(e);
            }
            // A failed UTF-8 decode or empty body leaves this null and clears the previous set; a
            // body that cannot be parsed keeps the previous set.
            Set<String> cbonds = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // Set<String> rather than an untyped collection.
                Type type = new TypeToken<Set<String>>() {
                }.getType();
                try {
                    cbonds = new Gson().fromJson(jsonStr, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Returns before setCbonds, so malformed JSON never replaces the current set.
                    return;
                }
            }
            setCbonds(cbonds);
        }
    }

    @Override public void request() {
        MiddlewareProxy.request(2312,
                4031, InstanceRegistry.getCallback(this), "");
    }
}
