/*
 * Reads the installed app's version code and version name from the package manager for the runtime
 * data layer.
 */
package com.evtanix.plat.android;

import android.content.pm.PackageManager;

import unnamed.RuntimeDataManager;

public class AndroidRuntimeDataManager extends RuntimeDataManager {
    @Override
    public int doGetVersionCode() {
        PackageManager pm = HexinApplication.getHxApplication().getPackageManager();
        int versionCode = 0;
        // If the app's own package is not found, the exception is swallowed and 0 is returned.
        try {
            versionCode = pm.getPackageInfo(HexinApplication.getHxApplication().getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    @Override
    public String doGetVersionName() {
        PackageManager pm = HexinApplication.getHxApplication().getPackageManager();
        // Starts as an empty string, which is returned when the package lookup fails.
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(HexinApplication.getHxApplication().getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
