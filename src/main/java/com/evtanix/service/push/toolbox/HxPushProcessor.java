/*
 * Processor that, when a notification is clicked, opens the class-provider activity and passes the
 * clicked message as a PushMessage extra; everything else comes from BasicPushProcessor, built
 * with no dispatcher.
 */
package com.evtanix.service.push.toolbox;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.service.push.IPush;

import unnamed.PushPayload;

public class HxPushProcessor extends BasicPushProcessor {
    public HxPushProcessor() {
        // With a null dispatcher, parsePushResponse publishes nothing.
        super(null);
    }

    @Override
    public void parseNotificationMessageClicked(PushPayload messageclick) {

        if(messageclick==null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACCESS", "PUSH");
        bundle.putString("com.evtanix.push.action", "com.evtanix.action.delivery.extra");
        bundle.putString("com.evtanix.push.msg", "com.evtanix.push.msg.ok");
        // Uses toMessage directly, so no conversion error can set the error marker here.
        bundle.putParcelable("com.evtanix.push.extra.push", messageclick.toMessage());
        Intent intent = new Intent(IPush.getInstance().getContext(), IPush.getInstance().getClassProvider().invoke());
        // Needed because startActivity is called on the IPush context rather than on an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        IPush.getInstance().getContext().startActivity(intent);


    }
}
