package com.evtanix.android.service.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.FileRetryDbController;

/**
 * Retries failed downloads when the network comes back. Enabled (as a manifest component) only
 * while there are recent failed downloads; on a connection it starts {@link AppUpgradeService}
 * with the downloads that fit the new network (network type at least the current one).
 */
public class FileRetryConnectionChangeReceiver extends BroadcastReceiver {

    /** How many failed downloads are retried at once. */
    public static final int RETRY_BATCH = 5;

    public static void enableReceiver(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, FileRetryConnectionChangeReceiver.class);
        try {
            pm.setComponentEnabledSetting(component,
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // Not declared in the manifest: nothing to switch.
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        int networkType = info.getType();
        ArrayList<EQSiteInfoBean> retry = FileRetryDbController.getInstance().getRetryFiles(RETRY_BATCH, networkType);
        if (retry == null || retry.isEmpty()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putBoolean("retrydownload_key", true);
        extras.putInt("retrydownload_network_type_key", networkType);
        extras.putSerializable("retrydownload_list_key", retry);
        Intent service = new Intent(context, AppUpgradeService.class);
        service.putExtras(extras);
        try {
            context.startService(service);
        } catch (IllegalStateException e) {
            // Background start not allowed; the next foreground start of the app retries.
        }
    }
}
