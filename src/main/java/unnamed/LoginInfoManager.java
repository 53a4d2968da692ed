/*
 * Singleton state for a pending WeChat login. Every method is synchronized on the single instance.
 * Flagging a pending login while no Handler is registered sets a deferred-notify flag.
 * registerHandler then sends message 32 to the new Handler and clears that flag. notifyHandler and
 * clear reset both flags.
 */
package unnamed;

import android.os.Handler;

/**
 * 微信登录的状态：是否有待处理的微信登录，及没有界面 Handler 时暂存的"需要通知"标记；
 * 界面 Handler 注册时补发通知(消息 32)。
 */
public class LoginInfoManager {

    public static final int MSG_WEIXIN_LOGIN = 32;

    private static final LoginInfoManager INSTANCE = new LoginInfoManager();

    private boolean weixinLoginPending;
    private boolean needNotifyWeixinLogin;
    private Handler handler;

    public static LoginInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isWeixinLoginPending() {
        return weixinLoginPending;
    }

    public synchronized void setWeixinLoginPending(boolean pending) {
        weixinLoginPending = pending;
        // The notification is deferred only when no Handler is registered; with a Handler already
        // present, nothing is queued here.
        if (pending && handler == null) {
            needNotifyWeixinLogin = true;
        }
    }

    public synchronized boolean isWeixinLogin() {
        return weixinLoginPending;
    }

    public synchronized void setNeedNotifyWeixinLogin(boolean need) {
        needNotifyWeixinLogin = need;
    }

    // 界面注册 Handler；有暂存的通知时立即补发
    public synchronized void registerHandler(Handler handler) {
        this.handler = handler;
        // The flag is cleared before sending, so a second registerHandler call does not send the
        // message again.
        if (needNotifyWeixinLogin && handler != null) {
            needNotifyWeixinLogin = false;
            handler.sendEmptyMessage(MSG_WEIXIN_LOGIN);
        }
    }

    // 界面已处理微信登录通知
    public synchronized void notifyHandler(Handler handler) {
        this.handler = handler;
        weixinLoginPending = false;
        needNotifyWeixinLogin = false;
    }

    public synchronized void clear() {
        weixinLoginPending = false;
        needNotifyWeixinLogin = false;
    }
}
