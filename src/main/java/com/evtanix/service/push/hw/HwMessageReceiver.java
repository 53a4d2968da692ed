/*
 * Receives Huawei push callbacks and forwards them to the shared push stack from PushManager3.
 * Notification clicks (onEvent) and pass-through payloads (onPushMsg) are wrapped in
 * HwMessageAdapter. When no stack exists, the adapter is stored in PendingMessages and the push
 * service is restarted. onToken registers the token with the stack, then replays stored adapters,
 * using a flag in each adapter's bundle to tell click events from received messages.
 */
package com.evtanix.service.push.hw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.log.Timber;
import com.huawei.hms.support.api.push.PushReceiver;

import unnamed.PendingMessages;
import unnamed.PushManager3;
import unnamed.PushPayload;
import unnamed.PushStack;

/**
 * 华为推送消息接收器.
 *  推送栈未就绪时先缓存消息, 拿到 token 后再补发.
 */
public class HwMessageReceiver extends PushReceiver {
    /**
     * Bundle key marking a stored adapter as a click event; written in onEvent before storing and
     * read back in onToken during replay.
     */
    public final String EVENTCACHE = "Eventcache";

    public PushStack getPushStack() {
        return PushManager3.getInstance().getStack();
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        Timber.d("event: %s", event.name());
        Timber.d("Clicked a notification message. Content is %s", bundle.toString());
        String pushMsg = bundle.getString("pushMsg");
        // Only bundles carrying a non-empty "pushMsg" string are forwarded or stored; others are
        // logged and ignored.
        if (!TextUtils.isEmpty(pushMsg)) {
            Timber.d("pushMsg: %s", pushMsg);
            HwMessageAdapter ms = new HwMessageAdapter(bundle, pushMsg);
            if (getPushStack() != null){
                getPushStack().onNotificationMessageClicked(ms);
            }else {
                Timber.e("PushStack is null ");
                // The adapter holds this same bundle reference, so the flag written after
                // construction is visible through bundle() at replay. Without it the click would
                // be replayed as an ordinary message.
                bundle.putBoolean(EVENTCACHE , true);
                PendingMessages.store(ms);
                IPush.restartPushService();
            }

        } else {
            Timber.e("pushMsg is null ");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Payload bytes are decoded as UTF-8. Any failure in decoding or forwarding is printed
            // and swallowed, and the method returns false in every case.
            String content = new String(msg, "UTF-8");
            Timber.d("收到PUSH透传消息,消息内容为: %s", content);
            HwMessageAdapter ms = new HwMessageAdapter(bundle, content);
            if (getPushStack() != null){
                getPushStack().pushMessage(ms);
            }else {
                Timber.e("PushStack is null ");
                PendingMessages.store(ms);
                IPush.restartPushService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        Timber.d("token: %s", token);
        Timber.d("bundle: %s", bundle.toString());
        // The token is registered only when a stack exists, but replay below runs regardless.
        if (getPushStack() != null ){
            getPushStack().register("register" , "rom_emui" , token);
        }

        PendingMessages.process(new PendingMessages.Processor() {
            @Override
            public void process(PushPayload m) {
                Timber.d("发送之前未发送成功的信息");
                // Only HwMessageAdapter entries are forwarded here. Each is skipped when its
                // bundle or the stack is null, and routed by the cached-event flag, which defaults
                // to false.
                if (m instanceof HwMessageAdapter) {
                    Bundle bundle = ((HwMessageAdapter) m).bundle();

                    if (bundle != null && getPushStack() != null){
                        boolean isEventCache = bundle.getBoolean(EVENTCACHE ,false);
                        if (isEventCache) {
                            // 用户点击消息的事件
                            getPushStack().onNotificationMessageClicked(m);
                        } else {
                            getPushStack().pushMessage(m);
                        }
                    }

                }

            }
        });

    }


}
