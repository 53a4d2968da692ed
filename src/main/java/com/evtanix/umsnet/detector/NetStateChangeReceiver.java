/*
 * Watches connectivity broadcasts and turns each one into a callback for registered listeners. The
 * static registerReceiver and unregisterReceiver methods attach and detach one shared receiver on
 * the application context, and a flag keeps that from happening twice. Listeners join and leave
 * through registerObserver and unregisterObserver. onReceive reads the current network with
 * getNetType, then calls onNetDisconnected for NONE and onNetConnected with the type for anything
 * else. Nothing arrives until registerReceiver has run with a non-null context.
 */
package com.evtanix.umsnet.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkListener;

/**
 * Watches connectivity broadcasts and tells the registered observers when the network comes up
 * (with its {@link NetType}) or goes down. One receiver for the process; observers are kept in
 * registration order.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * The same instance is registered and unregistered, so the platform can match it on removal.
     */
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    /**
     * Guarded by its own lock and not by the class lock, so listener changes never wait on
     * receiver registration.
     */
    private static final List<NetworkListener> OBSERVERS = new ArrayList<>();
    /**
     * Read and written only inside the synchronized static register and unregister methods.
     */
    private static boolean registered;

    @SuppressWarnings("deprecation")
    public static synchronized void registerReceiver(Context context) {
        // A second call while registered is ignored, so the receiver is never attached twice.
        if (context == null || registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application context is used so the registration does not depend on the lifetime of
        // the calling component.
        context.getApplicationContext().registerReceiver(INSTANCE, filter);
        registered = true;
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (context == null || !registered) {
            return;
        }
        // The platform throws IllegalArgumentException for a receiver it does not hold, and that
        // case counts as already unregistered.
        try {
            context.getApplicationContext().unregisterReceiver(INSTANCE);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        registered = false;
    }

    public static void registerObserver(NetworkListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            // Adding the same listener twice keeps a single entry, so it gets one callback per
            // broadcast.
            if (!OBSERVERS.contains(observer)) {
                OBSERVERS.add(observer);
            }
        }
    }

    public static void unregisterObserver(NetworkListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            OBSERVERS.remove(observer);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetType type = getNetType(context);
        List<NetworkListener> copy;
        synchronized (OBSERVERS) {
            // Callbacks run on a snapshot, so a listener may register or unregister during its
            // callback without upsetting the loop, and the lock is not held while listeners run.
            copy = new ArrayList<>(OBSERVERS);
        }
        for (NetworkListener observer : copy) {
            if (type == NetType.NONE) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    /** The type of the connected active network, or {@link NetType#NONE} when there is none. */
    @SuppressWarnings("deprecation")
    public static NetType getNetType(Context context) {
        // With a null context, a missing service or no active connected network, the result is
        // NONE, which onReceive reports as a disconnect.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any transport other than Wi-Fi, mobile or Ethernet is reported as OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.ETHERNET;
            default:
                return NetType.OTHER;
        }
    }
}
