/*
 * Mi push stack: it calls MiPushClient with the context that BasicPushStack shares, for
 * registration, alias, enable, disable, pause and resume, and reads the app ID and key from
 * storage. When the receiver passes a register token to register(flag, type, token), the stack
 * subscribes to the all-user topic and lets the base class report the token with flag "1". Its
 * error and message hooks return false, so BasicPushWork hands those cases to its processor.
 */
package com.evtanix.service.push.mi;

import android.text.TextUtils;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.entity.PushKey;
import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.BasicPushStack;
import com.xiaomi.mipush.sdk.MiPushClient;

import unnamed.PushCommand;
import unnamed.PushPayload;

public class MiStack extends BasicPushStack {


    /**
     * 订阅所有用户的主题
     */
    public static final String ALLUSER_XIAOMIPUSH = "alluser";

    public MiStack() {
        // getToken ignores rom, and the base class's postToServer(token, flag) reports the device
        // value.
        rom = "rom_miui";
        device = "mi";
    }

    @Override
    public void alias(String aliasName) {

        // An empty or null alias falls back to the IPush user ID; if that is empty too, nothing is
        // set and the case is only logged.
        if (!TextUtils.isEmpty(aliasName)) {
            MiPushClient.setAlias(mContext, aliasName, null);
        } else {
            String userid = IPush.getUserId();
            if (!TextUtils.isEmpty(userid)) {
                MiPushClient.setAlias(mContext, userid, null);
            } else {
                Timber.info("mi setAlias fail ,userid is empty");
            }
        }
    }

    @Override
    public void disable() {
        MiPushClient.disablePush(mContext);
    }

    @Override
    public void enable() {
        MiPushClient.enablePush(mContext);
    }

    @Override
    public String getToken(String rom) {
        // The rom argument is ignored; the token is the registration ID that MiPushClient holds
        // for the shared context.
        return MiPushClient.getRegId(mContext);
    }

    @Override
    public void onReceiveRegisterResult(PushCommand command) {

    }

    @Override
    public void pause() {
        MiPushClient.pausePush(mContext, null);
    }

    @Override
    public boolean parseError(PushCommand error) {
        return false;
    }

    @Override
    public boolean pushMessage(PushPayload message) {
        return false;
    }

    @Override
    public void register(String timing) {
        try {
            // A storage failure ends in the catch, and so does a null key when key.toString()
            // throws, so registration is skipped with only a stack trace printed.
            PushKey key = getAppKey(PushKey.VENDOR.MIUI);
            Timber.info("appKey : %s", key.toString());
            MiPushClient.registerPush(mContext, key.APP_ID, key.APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        MiPushClient.resumePush(mContext, null);
    }

    @Override
    public void unalias(String aliasName) {

        if (!TextUtils.isEmpty(aliasName)) {
            MiPushClient.unsetAlias(mContext, aliasName, null);

        } else {
            String userid = IPush.getUserId();
            if (!TextUtils.isEmpty(userid)) {
                MiPushClient.unsetAlias(mContext, userid, null);
            } else {
                Timber.e("mi unsetAlias fail ,userid is empty");
            }
        }
    }

    @Override
    public void unregister(String token) {

        Timber.info("mi push stop");
        // Logs and lets the base class report the token with flag "2"; no MiPushClient unregister
        // call is made here.
        super.unregister(token);
    }

    @Override
    public void register(String flag, String type, String token) {
        // When the context or the token is null, nothing happens: there is no topic subscription
        // and no server report.
        if (mContext != null && token != null) {
            MiPushClient.subscribe(mContext, ALLUSER_XIAOMIPUSH, null);
            Timber.info("subscribe : %s", ALLUSER_XIAOMIPUSH);
            // The base class posts the token with flag "1" and the device value "mi".
            super.register(flag, type, token);
        }
    }
}
