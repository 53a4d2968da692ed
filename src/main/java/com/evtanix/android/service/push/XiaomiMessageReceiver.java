/*
 * Receives callbacks from the push SDK. Most of them only log; onCommandResult acts only on a
 * register command with exactly one argument, keeping it as the registration id and forwarding it
 * to PushConnect.
 */
package com.evtanix.android.service.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.Logger2;

public class XiaomiMessageReceiver extends PushMessageReceiver {
	/**
	 * Last registration id received; set only in onCommandResult.
	 */
	public String mRegId;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger2.debug("XIAOMI_TAG", "onReceivePassThroughMessage is called. ");
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Logger2.log("push", -1, -1, -1, "XIAOMI_TAG_" + "XiaomiMessageReceiver:" + "onNotificationMessageClicked" + message.toString());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Logger2.log("push", -1, -1, -1, "XIAOMI_TAG_" + "XiaomiMessageReceiver:" + "onNotificationMessageArrived " + message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Logger2.debug("XIAOMI_TAG", "onCommandResult is called. " + message.toString());
		Logger2.log("push", -1, -1, -1, "XIAOMI_TAG_" + "XiaomiMessageReceiver:" + "onCommandResult" + ",info="
				+ message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();

		// A register result with no arguments, or more than one, is ignored; other commands are
		// only logged.
		if (arguments != null) {
			if ("register".equals(command) && arguments.size() == 1) {
				mRegId = arguments.get(0);
				PushConnect.getInstance().onUpdateRegId(mRegId);
			}
		}

	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Logger2.log("push", -1, -1, -1, "XIAOMI_TAG_" + "XiaomiMessageReceiver:" + "onReceiveRegisterResult "  //
		        + message.toString());
	}
}
