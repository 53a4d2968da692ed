package com.evtanix.zzyq.service;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.zzyq.UserInfo;
import com.evtanix.zzyq.sdk.HxZzyqParams;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;

/**
 * Hands out the SDK's launcher. The launcher records the user of the launch and opens the SDK's
 * first page, the activity given to {@link HxZzyqLauncher#setEntryActivity}.
 */
public final class HxZzyqServiceManager {

    private static volatile HxZzyqServiceManager instance;

    private final HxZzyqLauncher launcher = new HxZzyqLauncher();

    private HxZzyqServiceManager() {
    }

    public static HxZzyqServiceManager getInstance() {
        if (instance == null) {
            synchronized (HxZzyqServiceManager.class) {
                if (instance == null) {
                    instance = new HxZzyqServiceManager();
                }
            }
        }
        return instance;
    }

    public HxZzyqLauncher getHxZzyqLauncher() {
        return launcher;
    }

    public static final class HxZzyqLauncher {

        private Class<? extends Activity> entryActivity;

        /** The activity of the SDK's first page; the SDK's own pages are not part of this tree. */
        public void setEntryActivity(Class<? extends Activity> entryActivity) {
            this.entryActivity = entryActivity;
        }

        public void startActivity(Activity from, HxZzyqParams params) {
            UserInfo.set(params);
            if (from == null) {
                return;
            }
            if (entryActivity == null) {
                HxZzyqLogUtil.error("HxZzyqServiceManager", "no entry activity set, SDK not opened");
                return;
            }
            from.startActivity(new Intent(from, entryActivity));
        }
    }
}
