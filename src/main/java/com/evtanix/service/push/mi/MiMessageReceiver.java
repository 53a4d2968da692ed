/*
 * Receives Mi SDK callbacks and forwards them, wrapped in the adapters, to the PushStack that
 * PushManager3 holds, looked up on each use. When no stack exists, each message callback tags its
 * adapter with a status, stores it in PendingMessages and asks IPush to restart the push service.
 * A later successful register command passes the token to the stack and then replays the stored
 * messages through reloadLastMessage, routing each by its status. Register results that arrive
 * with no stack are not cached; only a restart is requested.
 */
package com.evtanix.service.push.mi;

import android.content.Context;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.R;
import com.evtanix.service.push.log.Timber;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.PendingMessages;
import unnamed.PushManager3;
import unnamed.PushPayload;
import unnamed.PushStack;

public class MiMessageReceiver extends PushMessageReceiver {

    /**
     * Status tags written on cached adapters and read back in reloadLastMessage; the store side
     * and the replay side must use the same tag for each callback.
     */
    public final String throughMessage = "throughMessage";
    public final String messageClicked = "messageClicked";
    public final String messageArrived = "messageArrived";

    /**
     * Looked up again on every call, so each null check and the call after it are separate
     * lookups.
     */
    public PushStack getPushStack() {
        return PushManager3.getInstance().getStack();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        Timber.info("Mi onCommandResult is called.  %s", message.toString());
        String command = message.getCommand();

        Timber.info("message : %s", message.toString());

        List<String> arguments = message.getCommandArguments();

        // Only register commands with a non-null argument list are handled; any other command is
        // logged and dropped.
        if ("register".equals(command) && arguments != null) {
            // A non-zero result code means failure and goes to the stack's parseError wrapped in
            // MiCommandAdapter; with no stack the failure is only logged.
            if (message.getResultCode() != 0L) {
                if (getPushStack() != null) {
                    getPushStack().parseError(new MiCommandAdapter(message));
                }

                Timber.warn("Register push fail.");
            } else {
                if (getPushStack() != null) {
                    // The first argument is used as the token; an empty argument list would throw
                    // IndexOutOfBoundsException here.
                    getPushStack().register("register", "rom_miui", arguments.get(0));
                    // Replay runs only after the token has been handed to the stack.
                    reloadLastMessage();
                } else {
                    Timber.e("PushStack is null ");
                    // With no stack the token is not passed on and cached messages are not
                    // replayed; only a service restart is requested.
                    IPush.restartPushService();
                }
                Timber.info("Register push success.");
            }
        }
    }

    /**
     * 重新分发之前缓存的未处理消息
     */
    private void reloadLastMessage() {
        // Non-MiMessageAdapter payloads, adapters whose status matches none of the three tags, and
        // all payloads while the stack is null are skipped.
        PendingMessages.process(new PendingMessages.Processor() {
            @Override
            public void process(PushPayload payload) {
                Timber.info("发送之前未发送成功的信息");
                if (payload instanceof MiMessageAdapter) {
                    MiMessageAdapter message = (MiMessageAdapter) payload;
                    if (message != null && getPushStack() != null) {
                        // Pass-through and arrived messages both replay through pushMessage, the
                        // path their live callbacks use; clicked ones replay through
                        // onNotificationMessageClicked.
                        if (throughMessage.equals(message.status)
                                || messageArrived.equals(message.status)) {
                            getPushStack().pushMessage(message);
                        } else if (messageClicked.equals(message.status)) {
                            getPushStack().onNotificationMessageClicked(message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Timber.info("Mi onNotificationMessageArrived is called.  %s", miPushMessage.toString());
        // A live arrival goes to pushMessage, the same entry that pass-through messages use.
        MiMessageAdapter miMessageAdapter = new MiMessageAdapter(miPushMessage);
        if (getPushStack() != null) {
            getPushStack().pushMessage(miMessageAdapter);
        } else {
            Timber.e("PushStack is null ");
            // The tag has to be set before store so that replay can route the message back to
            // pushMessage.
            miMessageAdapter.status = messageArrived;
            //缓存到本地，注册成功后重新发送
            PendingMessages.store(miMessageAdapter);
            IPush.restartPushService();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Timber.info("Mi onNotificationMessageClicked is called.  %s", miPushMessage.toString());
        Timber.info("Clicked a notification message. Content is %s", miPushMessage.getContent());
        MiMessageAdapter miMessageAdapter = new MiMessageAdapter(miPushMessage);
        if (getPushStack() != null) {
            getPushStack().onNotificationMessageClicked(miMessageAdapter);
        } else {
            Timber.e("PushStack is null ");
            miMessageAdapter.status = messageClicked;
            //缓存到本地，注册成功后重新发送
            PendingMessages.store(miMessageAdapter);
            IPush.restartPushService();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Timber.info("Mi onNotificationMessageClicked is called. %s", miPushMessage.toString());
        Timber.info("Receive a passthrough message. Content is %s", miPushMessage.getContent());

        MiMessageAdapter miMessageAdapter = new MiMessageAdapter(miPushMessage);
        if (getPushStack() != null) {
            getPushStack().pushMessage(miMessageAdapter);
        } else {
            Timber.e("PushStack is null ");
            miMessageAdapter.status = throughMessage;
            //缓存到本地，注册成功后重新发送
            PendingMessages.store(miMessageAdapter);
            IPush.restartPushService();
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        Timber.info("Mi onReceiveRegisterResult is called.  %s", miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        String message = "";

        // The text built here is only logged: the success or failure string for register,
        // otherwise the SDK's reason.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                message = context.getString(R.string.register_success);
            } else {
                message = context.getString(R.string.register_fail);
            }
        } else {
            message = miPushCommandMessage.getReason();
        }
        Timber.info("message %s", message);

        // Whenever a stack exists it gets the raw command wrapped in MiCommandAdapter, whatever
        // the result code.
        if (getPushStack() != null) {
            getPushStack().onReceiveRegisterResult(new MiCommandAdapter(miPushCommandMessage));
        } else {
            Timber.e("PushStack is null ");
            IPush.restartPushService();
        }

    }
}
