/*
 * Handles taps on push notifications by starting an activity whose class comes from IPush's class
 * provider, using IPush's context. The extras carry the payload converted by toMessage and fixed
 * marker strings. Registration results go straight to the base processor.
 */
package com.evtanix.android.service.push;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.toolbox.BasicPushProcessor;

import unnamed.PushPayload;
import unnamed.CommandResult;

public class HexinPushProcessor extends BasicPushProcessor {

    public HexinPushProcessor() {
        super(null);
    }

    @Override
    public void parseReceiveRegisterResult(CommandResult commandResult) {
        super.parseReceiveRegisterResult(commandResult);

    }

    @Override
    public void parseNotificationMessageClicked(PushPayload pushMessage) {
        // A null payload is ignored, so no activity starts.
        if (pushMessage != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ACCESS", "PUSH");
            bundle.putString("com.evtanix.push.action", "com.evtanix.action.delivery.extra");
            bundle.putString("com.evtanix.push.msg", "com.evtanix.push.msg.ok");
            bundle.putParcelable("com.evtanix.push.extra.push", pushMessage.toMessage());
            Intent mIntent = new Intent(IPush.getInstance().getContext(), IPush.getInstance().getClassProvider().invoke());
            mIntent.setFlags(335544320);
            mIntent.putExtras(bundle);
            // The activity is started from IPush's stored context, not from a caller's activity.
            IPush.getInstance().getContext().startActivity(mIntent);
        }
    }

}
