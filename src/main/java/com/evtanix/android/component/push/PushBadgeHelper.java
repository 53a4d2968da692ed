/*
 * Tracks whether a push badge should show, saves that flag per signed-in user in the
 * "push_setting.dat" preferences, and passes each change to registered listeners. getInstance
 * creates the singleton and a main-looper handler, then loads the saved state. It must run before
 * handlePush or clearBadge, because they unbox fields that only loadSettings sets. handlePush
 * compares a message's create time with the last click time and calls sendBadgeUpdate.
 * sendBadgeUpdate calls applyBadge directly on the main thread; on other threads it posts message
 * 30 to BadgeHandler. All state is static and shared by every caller.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

public class PushBadgeHelper {

    public static PushBadgeHelper instance;
    public static Handler handler;
    public static Boolean badgeState;
    public static String pushTitle;
    public static List<BadgeUpdateListener> listeners;

    /**
     * Create time of the newest accepted push at the moment the badge was last cleared; stored
     * under LAST_CLICK_TIME_KEY.
     */
    public static Long lastClickTime;
    /**
     * Highest create time accepted by handlePush; loadSettings starts it equal to lastClickTime.
     */
    public static Long latestPushTime;

    public final static String NEW_PUSH_FLAG_KEY = "is_new_push";
    public static final String LAST_CLICK_TIME_KEY = "last_click_time";

    /**
     * Returns the singleton for this class.
     */
    public static PushBadgeHelper getInstance() {
        // Setup runs only on the first call; the handler is bound to the main looper so that
        // posted updates run there.
        if (instance == null) {
            instance = new PushBadgeHelper();
            handler = new BadgeHandler(Looper.getMainLooper());

            HexinApplication app = HexinApplication.getHxApplication();
            loadSettings(app);
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void applyBadge(Boolean newBadgeState, String title) {
        badgeState = newBadgeState;
        pushTitle = title;

        // Clearing marks every push seen so far as read, so a later foreground push with create
        // time at or below latestPushTime will not turn the badge back on.
        if (!badgeState) {
            lastClickTime = latestPushTime;
        }

        HexinApplication app = HexinApplication.getHxApplication();
        // The flag is saved before listeners run, so a listener that reads isNewPushEnabled sees
        // the new value.
        saveNewPushSetting(app, newBadgeState);

        if (listeners == null) {
            return;
        }
        for (BadgeUpdateListener listener : listeners) {
            listener.notifyBadgeUpdate(newBadgeState, title);
        }

    }

    /**
     * Updates the badge on the calling thread.
     */
    public static void updateBadge(Boolean newBadgeState, String title) {
        applyBadge(newBadgeState, title);
    }

    public static Boolean getBadgeState() {
        return badgeState;
    }

    public static String getPushTitle() {
        return pushTitle;
    }

    /**
     * Push is available only when the configured value is 0.
     */
    public static Boolean isPushAvailable() {
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        // 10000 is the default when there is no function manager or no stored value; any nonzero
        // value turns push off.
        int pushCloseType = 10000;
        if (fm != null) {
            pushCloseType = fm.getFunctionValue("push_available", 10000);
        }
        if (pushCloseType != 0) {
            return false;
        }
        return true;
    }

    public void removeAllListeners() {
        if (listeners != null) {
            // Iterates over a copy because removeListener changes listeners, and changing the list
            // being looped over would throw ConcurrentModificationException.
            for (BadgeUpdateListener listener : new ArrayList<BadgeUpdateListener>(listeners)) {
                removeListener(listener);
            }
        }
    }

    public interface BadgeUpdateListener {
        void notifyBadgeUpdate(Boolean newBadgeStatus, Object newPushTitle);
    }

    public static class BadgeHandler extends Handler {
        /**
         * @param looper the looper this handler runs on
         */
        public BadgeHandler(Looper looper) {
            super(looper);
        }

        /*
        * Called on the main thread only.
        */
        @Override
        public void handleMessage(Message msg) {
            // 30 and the bundle keys "badge" and "pushTitle" must match what sendBadgeUpdate puts
            // in the message.
            if (msg.what == 30) {
                Bundle data = (Bundle) msg.obj;
                updateBadge(data.getBoolean("badge"), data.getString("pushTitle"));
            }
        }
    }

    /**
     * isBackground lets a push that is older or already seen still turn the badge on.
     */
    public void handlePush(PushMessageList.PushMessage2 pm2, Boolean isBackground) {
        String title = (pm2 != null ? pm2.getTitle() : null);
        // A null pm2 gives a null title and a create time of 0.
        long createTime = (pm2 != null ? pm2.getCreateTime() : 0);

        // Example: with lastClickTime 1000, a push created at 1500 turns the badge on and
        // latestPushTime becomes max(1000, 1500) = 1500. A push created at 900 turns it on only
        // when isBackground is true, and latestPushTime stays the same.
        if (lastClickTime < createTime) {
            sendBadgeUpdate(true, title);
            latestPushTime = Math.max(latestPushTime, createTime);
        } else if (isBackground) {
            sendBadgeUpdate(true, title);
        }
    }

    public void onPushMessage(PushMessageList.PushMessage2 pm2) {
        handlePush(pm2, false);
    }

    private void sendBadgeUpdate(Boolean newBadgeState, String title) {
        if (isMainThread()) {
            applyBadge(newBadgeState, title);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("badge", newBadgeState);
            bundle.putString("pushTitle", title);
            Message msg = Message.obtain();
            msg.what = 30;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

    }

    public void clearBadge() {
        // Sends only while the badge is on, so an extra clear does not rewrite the preferences or
        // notify listeners.
        if (getBadgeState()) {
            sendBadgeUpdate(false, null);
        }
    }

    /**
     * 登录用户各自的新推送标记键
     */
    private static String userPushFlagKey(UserInfo userInfo) {
        // For example, a user named "u1" maps to "is_new_push_u1".
        return NEW_PUSH_FLAG_KEY + "_" + userInfo.getUserName();
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean isNewPushEnabled(Context context) {
        boolean isNewPush = false;
        SharedPreferences sp = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (sp != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                // With a signed-in user the flag lives under the key from userPushFlagKey(userInfo); otherwise
                // under NEW_PUSH_FLAG_KEY.
                isNewPush = sp.getBoolean(userPushFlagKey(userInfo), isNewPush);
            } else {
                isNewPush = sp.getBoolean(NEW_PUSH_FLAG_KEY, isNewPush);
            }
        }

        return isNewPush;
    }

    public static void loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (sp != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                badgeState = sp.getBoolean(userPushFlagKey(userInfo), false);
            } else {
                badgeState = sp.getBoolean(NEW_PUSH_FLAG_KEY, false);
            }
            // The default of 0 lets any push with a positive create time turn the badge on the
            // first time.
            lastClickTime = sp.getLong(LAST_CLICK_TIME_KEY, 0);
            // Starting from the last click keeps the max in handlePush and the time saved on
            // clearing in step.
            latestPushTime = lastClickTime;
        }
    }

    public static void saveNewPushSetting(Context context, boolean isNewPush) {
        SharedPreferences sp = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                editor.putBoolean(userPushFlagKey(userInfo), isNewPush);
            } else {
                editor.putBoolean(NEW_PUSH_FLAG_KEY, isNewPush);
            }
            // Only clearing records the click time; turning the badge on leaves the stored time as
            // it was.
            if (!isNewPush) {
                editor.putLong(LAST_CLICK_TIME_KEY, latestPushTime);
            }
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Removes the listener.
     */
    public void removeListener(BadgeUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void addListener(BadgeUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<BadgeUpdateListener>();
        }
        // Duplicates are ignored; a new listener is sent the current state at once, so it does not
        // need to query it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.notifyBadgeUpdate(getBadgeState(), getPushTitle());
        }
    }

}
