/*
 * Opens the system's SMS compose screen for a phone number with prefilled text. An empty phone
 * number fails with -5022001. An empty content still opens the composer.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 打开短信发送页面
 */
public class Message50221 implements IMessageHandler {
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject jsonObject = appMessage.getContent();
		String  telNo = jsonObject.optString("telNo");
		String  content = jsonObject.optString("content");
		jsonObject.optString("paramExt");
		if (TextUtils.isEmpty(telNo)) {
			return MessageManager.getInstance().buildMessageReturn(-5022001,
					"电话号码不能为空", null);
		}
		// Passes the phone number into the smsto: URI as it is, without encoding.
		Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+telNo));
		// "sms_body" is the extra that SMS apps commonly read as the draft text.
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
		return MessageManager.getInstance().buildMessageReturn(1, null, null);
	}
}
