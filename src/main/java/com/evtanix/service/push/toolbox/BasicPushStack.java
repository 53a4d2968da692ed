/*
 * Shared base for vendor stacks. It keeps the application context in a static field and reports
 * tokens by starting IPushMessageHandleService with a register-post intent that carries token,
 * identifier and flag. register with a token posts flag "1" and unregister posts flag "2"; start
 * calls register(null), and stop unregisters the token that getToken returns. The message hooks
 * return false by default.
 */
package com.evtanix.service.push.toolbox;

import android.content.Context;
import android.content.Intent;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.IPushMessageHandleService;
import com.evtanix.service.push.entity.PushKey;
import com.evtanix.service.push.log.Timber;

import unnamed.PushPayload;
import unnamed.PushStack;

/**
 * PushStack 的基础实现，子类需实现具体厂商的注册与 Token 获取
 */

public abstract class BasicPushStack implements PushStack {

    /**
     * Static, so all stack instances share it, and each constructor overwrites it with the IPush
     * context.
     */
    public static Context mContext;
    public String rom = "";
    //上报服务器的设备标识
    public String device = "";

    /**
     * Subclass constructors run after this one and set rom and device again.
     */
    public BasicPushStack() {
        rom = "";
        device = "";
        mContext = IPush.getInstance().getContext();
    }

    private void postRegister(String token, String rom, String flag) {
        Intent intent = new Intent();
        intent.putExtra("com.evtanix.push.action", "com.evtanix.action.post.register");
        intent.putExtra("com.evtanix.action.post.token", token);
        intent.putExtra("com.evtanix.action.post.device", rom);
        intent.putExtra("com.evtanix.action.post.flag", flag);
        IPushMessageHandleService.startMessageHandleService(mContext, intent);
    }

    /**
     * Looks up the key by the vendor enum's name; the cast throws ClassCastException if storage
     * holds another type under that name.
     */
    public PushKey getAppKey(PushKey.VENDOR VENDOR) throws Exception {
        return (PushKey) IPush.getInstance().getStorage().read(VENDOR.name());

    }

    /**
     * Reports the device field, not rom, as the identifier, e.g. "mi" for MiStack.
     */
    public void postToServer(String token, String flag) {
        postToServer(token, device, flag);
    }

    public void postToServer(String token, String rom, String flag) {
        postRegister(token, rom, flag);
    }

    @Override
    public abstract void register(String timing);

    /**
     * 抽象的获取Token，需要子类实现
     *
     * @param rom
     * @return
     */
    public abstract String getToken(String rom);

    /**
     * 关闭服务，完全反注册
     */
    @Override
    public void stop() {

        Timber.info("push stop");

        // The subclass supplies the token for the current rom, and it then goes through
        // unregister, which subclasses may override.
        unregister(getToken(rom));
    }

    /**
     * 开启
     */
    @Override
    public void start() {

        // Passes a null timing; MiStack's register ignores the argument.
        register(null);
    }

    /**
     * 注册成功后将 Token 上报服务器
     *
     * @param token
     */
    @Override
    public void register(String action, String rom, String token) {

        postToServer(token, "1");
    }

    /**
     * 反注册时上报服务器
     *
     * @param token
     */
    @Override
    public void unregister(String token) {

        postToServer(token, "2");
    }

    @Override
    public boolean onNotificationMessageClicked(PushPayload message) {
        return false;
    }

    @Override
    public boolean pushMessage(PushPayload message) {
        return false;
    }
}
