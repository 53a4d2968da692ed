/*
 * Forwards a message's JSON content to the page in its WebView by posting work to the
 * initializer's handler, which adds the message id as funcNo and calls the page's callMessage
 * function.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class Message50251 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, final AppMessage appMessage) {
		Log.d("50251 appMessage content = " + appMessage.getContent());
		final WebView webView = appMessage.getWebView();
		// The WebView call is posted to this handler instead of being made directly on the calling
		// thread.
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject content = appMessage.getContent();
				// With no content or no view, nothing is sent to the page.
				if (content == null || webView == null) {
					return;
				}

				try {
					content.put("funcNo", appMessage.getMsgId());
				} catch (JSONException e) {
					// If adding funcNo fails, the content is still sent without it.
					e.printStackTrace();
				}
				
				webView.loadUrl("javascript:callMessage(" + content.toString() + ")");
			}
		});
		
		
		// This result is returned without waiting for the posted work to run.
		return MessageManager.getInstance().buildMessageReturn(
				1, null, null);
	}

	

	

}
