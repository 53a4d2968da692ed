/*
 * Hooks into every activity's lifecycle to apply a stored keep-screen-on setting at creation and
 * to keep the application's top-activity reference current, setting it on resume and clearing it
 * on pause.
 */
package com.evtanix.plat.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import unnamed.SharedPrefUtils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Any non-zero stored value turns the flag on; the default of 0 leaves the screen timeout
        // alone.
        boolean bright = SharedPrefUtils.getDefaultInt("_sp_system_bright","system_bright",0)!=0;
        if(bright){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause, so the reference is null until the next activity resumes, and callers
        // must handle that.
        HexinApplication.getHxApplication().setTopActivity(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HexinApplication.getHxApplication().setTopActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
