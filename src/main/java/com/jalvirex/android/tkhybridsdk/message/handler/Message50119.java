/*
 * Changes the status bar color and text style of the calling activity. Then it tells the host
 * through TKDelegateHelper. The color is required. The status bar change is posted to the
 * framework handler, so success is returned before it runs.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.basemodule.utils.StatusBarUtil;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;

import org.json.JSONObject;

/**
 * 50119修改状态颜色
 */
public class Message50119 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// The context must be an Activity, or this cast throws.
		final Activity activity = (Activity) context;
		JSONObject content = appMessage.getContent();
		String moduleName = content.optString("moduleName");
		final String statusColor = content.optString("color");//颜色值
		final String style = content.optString("style");//0：黑字，1：白字
		//color 是16进制 #56638E
		if(TextUtils.isEmpty(statusColor)){
			return MessageManager.getInstance().buildMessageReturn(-5011901,
					"状态栏颜色不能为空", null);
		}

		// Work on the status bar runs later on the handler's thread, so its errors never reach the
		// response.
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// When the config value is exactly "true", the color is skipped and only the
					// text style is applied.
					String isStatus  = ConfigManager.getInstance().getItemConfigValue("isStatus");
					//isStatus:true 沉浸,false 不沉浸
					if(!TextUtils.equals("true",isStatus)){
						// For "#56638E", parseColor yields the opaque color 0xFF56638E. An
						// unparsable string throws IllegalArgumentException, which is caught
						// below, so the text style is skipped too.
						int color = Color.parseColor(statusColor);
						StatusBarUtil.setStatusBarColor(activity, color);
					}
					//设置黑字 状态样式
					boolean isDarkTheme = false;
					// Only "0" selects dark text; "1", an empty string, or any other value gives
					// light text.
					if(TextUtils.equals("0",style)){
						isDarkTheme = true;
					}
					StatusBarUtil.setStatusBarDarkTheme(activity,isDarkTheme);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


		//宿主的业务方法  如果有需求的话
		TKDelegateHelper.get().message50119(moduleName,content.toString());
		// The host call above runs whether or not the posted change succeeds.
		return MessageManager.getInstance().buildMessageReturn(1, null, null);
	}
}
