/*
 * Android Handler that passes each received message to MessageCenter's shared dispatcher, and does
 * nothing while that dispatcher is null.
 */
package com.baidu.platform.comapi.map.overlay;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
    public final MessageCenter owner;

    public MessageHandler(MessageCenter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (MessageCenter.getDispatcher() != null) {
            MessageCenter.getDispatcher().dispatchMessage(msg);
            super.handleMessage(msg);
        }
    }
}
