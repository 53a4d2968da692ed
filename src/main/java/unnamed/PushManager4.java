/*
 * A singleton holds push state: the callbacks passed to init, a screen on/off/unlock receiver, and
 * an authentication flag. init registers the screen receiver and onDestroy unregisters it.
 * onAuthSuccess resets any earlier authentication, stops all sessions through LifecycleManager and
 * sets the flag, while stopPushWithoutRequest and onDestroy clear it. Outgoing messages come from
 * PushMessageBuilder and go through PushService, and are dropped when no PushService instance
 * exists. The push on/off switch lives in the hx_qs_push_setting store.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evtanix.plat.android.PushReceiver;
import com.evtanix.android.push.connection.PushService;
import com.evtanix.push.optimize.ContextHolder;

public final class PushManager4 {
    public static PushManager4 instance;
    public PushManager.PushOptions pushCallbacks = null;
    // 亮灭屏监听
    public PushReceiver.ScreenOnReceiver screenOnReceiver = null;
    public boolean authSucceeded;

    /**
     * Creates the instance on the first call under the class lock.
     */
    public static synchronized PushManager4 getInstance() {
        if (instance == null) {
            synchronized (PushManager4.class) {
                if (instance == null) {
                    instance = new PushManager4();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a login message; nothing happens if PushService has no instance.
     */
    public static void startPushService() {
        sendRequest(PushMessageBuilder.createLoginMessage());
    }

    /**
     * 重置推送 Session
     */
    private void resetPushSession() {
        LifecycleManager.getInstance().stopAll();
    }

    /**
     * 注销亮灭屏监听
     */
    private void unregisterScreenReceiver() {
        // A null context skips unregistering and leaves screenOnReceiver set.
        Context context = ContextHolder.getContext();
        if (context == null)
            return;

        try {
            // Exceptions from unregisterReceiver, such as for a receiver not registered with this
            // context, are printed and swallowed. The field is cleared only after a successful
            // unregister.
            if (screenOnReceiver != null) {
                context.unregisterReceiver(screenOnReceiver);
                screenOnReceiver = null;
                PushLogger.log("PUSH_ON_DESTROY", "PushManager_unRegisterScreenOnReceiver:info=true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册亮灭屏监听
     */
    private void registerScreenReceiver() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        // The null check keeps repeated init calls from registering a second receiver.
        if (screenOnReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // 注册亮屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // 注册暗屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // 用户解锁广播
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenOnReceiver = new PushReceiver.ScreenOnReceiver();
            context.registerReceiver(screenOnReceiver, intentFilter);
            PushLogger.log("PUSH_INIT_CONNECTION", "PushManager_registerScreenOnReceiver:info=true");
        }
    }

    public PushManager.PushOptions getPushCallbacks() {
        return pushCallbacks;
    }

    /**
     * Defaults to true when the key is missing, and stays true if reading the store throws
     * NullPointerException.
     */
    public boolean isPushEnabled() {
        boolean isOpen = true;
        try {
            // 推送开关,默认是开启推送
            isOpen = SpUtils.getInstance("hx_qs_push_setting").getBoolean("open_push", true);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        PushLogger.print("push setting open is " + isOpen);
        return isOpen;
    }

    public void onAuthSuccess() {
        PushLogger.log("PUSH_RECEIVE", "PushManager_notifyPushAuthSuccess");
        // On a repeat authentication, stopPushWithoutRequest resets the flag before sessions are
        // stopped.
        if (authSucceeded) {
            // 之前已认证过,先停止推送
            stopPushWithoutRequest();
        }
        resetPushSession();
        authSucceeded = true;
    }

    /**
     * 关闭推送
     */
    public void stopPush() {
        // Sends the key message through the heartbeat path, which logs a heartbeat request before
        // sending.
        sendHeartbeatRequest(PushMessageBuilder.createKeyMessage());
    }

    /**
     * Clears authentication and unregisters the screen receiver; a later init registers a new one.
     */
    public void onDestroy() {
        PushLogger.log("PUSH_ON_DESTROY", "PushConnect_destroy");
        clearAuthSuccess(true);
        unregisterScreenReceiver();
    }

    public void stopPushWithoutRequest() {
        PushLogger.log("aa", "PushManager_stopPushButNotSendReq");
        clearAuthSuccess(false);
    }

    /**
     * 设置推送开关
     */
    public void setPushEnabled(boolean pushEnable) {
        SpUtils.getInstance("hx_qs_push_setting").putBoolean3("open_push", pushEnable);
    }

    /**
     * 初始化PushOptions
     */
    public void init(PushManager.PushOptions responsePushData) {
        PushLogger.log("PUSH_INIT_CONNECTION", "PushManager_initPushManager");
        // dispatchMessage dereferences this field, so init must run before any message is
        // dispatched.
        this.pushCallbacks = responsePushData;
        registerScreenReceiver();
    }

    /**
     * Returns early when not authenticated; otherwise clears the flag.
     */
    private void clearAuthSuccess(boolean isDisConnect) {
        if (!authSucceeded) {
            return;
        }
        if (isDisConnect) {
            authSucceeded = false;
        } else {
            authSucceeded = false;
        }
    }

    private void sendHeartbeatRequest(PacketBuilder packet) {
        if (PushService.getInstance() == null) {
            return;
        }
        PushLogger.log("PUSH_HEART_BEAT", "PushManager_request:info=heartbeat-request");
        PushService.getInstance().sendPushMessage(packet);
    }

    public void dispatchMessage(String str) {
        pushCallbacks.setUrl(str);
    }

    /**
     * 推送消息
     */
    public static void sendRequest(PacketBuilder packet) {
        if (PushService.getInstance() == null) {
            return;
        }
        PushService.getInstance().sendPushMessage(packet);
    }

    /**
     * 心跳间隔
     */
    public long getHeartbeatInterval() {
        // Returns the constant 240000 regardless of state.
        return 240000;
    }
}
