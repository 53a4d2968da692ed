/*
 * Default processor for payloads the stack left unhandled. A pass-through message is published to
 * the dispatcher, offered to PushHandlers, and shown as a notification when no handler claims it.
 * A context cache keyed by msg ID plus user ID stops the same pass-through message from being
 * processed twice. Every payload, pass-through or not, is then passed to postReceived with its msg
 * ID.
 */
package com.evtanix.service.push.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.log.Timber;

import unnamed.CommandResult;
import unnamed.MessageConverter;
import unnamed.ObservableEventSource;
import unnamed.PushHandlers;
import unnamed.PushPayload;
import unnamed.PushReceiver2;
import unnamed.PushUtils;

/**
 * 默认的推送处理：未被处理的透传消息以通知的方式展示
 */

public class BasicPushProcessor extends PushReceiver2 {

    public BasicPushProcessor(ObservableEventSource dispatcher) {
        super(dispatcher);
    }

    /**
     * Targets whatever class the IPush class provider returns, built on the IPush context.
     */
    private Intent createIntent() {
        return new Intent(IPush.getInstance().getContext(), IPush.getInstance().getClassProvider().invoke());
    }

    /**
     * 构造携带推送消息的跳转 Intent
     */
    private Intent processedIntent(PushPayload payload) {
        Intent intent = createIntent();
        Bundle bundle = new Bundle();
        // Without a payload or an extension the bundle stays empty, and the intent carries no push
        // extras.
        if (payload != null && payload.getExtension() != null) {

            bundle.putString("ACCESS", "PUSH");
            bundle.putString("com.evtanix.push.action", "com.evtanix.action.delivery.extra");
            try {
                bundle.putString("com.evtanix.push.msg", "com.evtanix.push.msg.ok");
                // If conversion throws, the msg extra is overwritten with the error marker and no
                // payload is attached.
                bundle.putParcelable("com.evtanix.push.extra.push", MessageConverter.toParcelable(payload));
            } catch (Exception e) {
                Timber.e(e, "pushResponse is not Parcelable");
                bundle.putString("com.evtanix.push.msg", "com.evtanix.push.msg.error");
            }
        }


        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void parseErrorMessge(CommandResult error) {

        // Errors are offered to PushHandlers only; when no handler claims one, it is just logged.
        boolean handle = PushHandlers.handled(error);

        if (!handle) {
            Timber.e("processError ,but no one can salve it");
        }
    }

    @Override
    public void parsePushResponse(PushPayload response) {

        Timber.info("is RunOnUiThread : %s", PushUtils.isMainThread());

        if (response.isPassThrough()) {
            Timber.info("isPassThrough true");
            // The dedupe key joins msg ID and user ID, e.g. msg ID "42" and user "u1" give "42u1";
            // with no user ID it is the msg ID alone.
            String key = response.getMsgId();
            if (!TextUtils.isEmpty(IPush.getUserId())) {
                key += IPush.getUserId();
            }
            // The key is marked only after processing, so a message already seen is skipped
            // entirely, including dispatch and the notification.
            if (!PushUtils.isMarkedInContextCache(IPush.getInstance().getContext(), key)) {
                Timber.info("isMessageArrived false");
                if (dispatcher != null) {
                    // Publishing does not count as handling; whether the notification is shown
                    // depends only on PushHandlers.
                    dispatcher.publish(response);
                }
                boolean handle = PushHandlers.handled(response);
                if (!handle) {
                    Timber.info("no one can process notification,use defalut.");
                    notification(response, processedIntent(response));
                }
                PushUtils.markInContextCache(IPush.getInstance().getContext(), key);
            } else {
                Timber.info("isMessageArrived true,will not longer show any more!");
            }
        } else {
            Timber.info("isPassThrough false");
        }
        // Reached for every response, including duplicates and non-pass-through ones.
        postReceived(response.getMsgId());
    }

    @Override
    public void parseNotificationMessageClicked(PushPayload messageclick) {

    }

    @Override
    public void parseReceiveRegisterResult(CommandResult result) {

    }
}
