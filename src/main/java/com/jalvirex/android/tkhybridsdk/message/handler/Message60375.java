/*
 * Opens another module at an H5 page's request and returns a flag to the page's callback. For the
 * targets "mall" and "ytg", or a target listed in the moduleList config item, it opens
 * TKWebActivity with the given url and answers at once. Any other target is sent as a
 * TKModuleEvent through the registered delegate. In that case this handler is stored in
 * TKCallBackCenter under a new flow number, and callback answers later. The message is kept in
 * appMessage because that later answer needs its ICallBack.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.ICallBack;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.TKCallBackCenter;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.event.TKModuleEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class Message60375 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    /**
     * Set on each handlerMessage call; callback and senMessageToH5 answer through the ICallBack of
     * the latest message.
     */
    public AppMessage appMessage;
    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        this.appMessage = appMessage;
        // The context must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        JSONObject jsonObject = appMessage.getContent();
        String source = jsonObject.optString("source"); // 来源模块
        String target = jsonObject.optString("target");// 打开的目标模块
        String url = jsonObject.optString("url");//h5页面
        String isSupportReInitH5 = jsonObject.optString("isSupportReInitH5");// 新版本的模块是否支持反复加载
        JSONObject params = jsonObject.optJSONObject("params");//参数

        String moduleList = ConfigManager.getInstance().getItemConfigValue("moduleList");
        TKLogUtil.d("Message60375:handlerMessage()--接收消息:" + jsonObject.toString());

        if (TextUtils.equals("mall", target) || TextUtils.equals("ytg",target) || containsModule(moduleList, target)) {//如果是旧版本的H5模块
            // Without a url nothing is opened and flag "0" is sent; with one, flag "1" follows the
            // open request.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, TKWebActivity.class);
                if (!TextUtils.isEmpty(target)) {
                    intent.putExtra(Constant.TK_WEBVIEW_NAME_KEY, target);
                }
                //h5模块的地址
                intent.putExtra("url", url);
                // The extra neesRefresh is set only when isSupportReInitH5 is exactly "1".
                if ("1".equals(isSupportReInitH5)) {
                    intent.putExtra("neesRefresh", true);
                }
                TKDelegateHelper.get().openActivity(activity, intent);
                senMessageToH5("1");
            } else {
                senMessageToH5("0");
            }
        } else {//打开原生新版本模块
            int callBackFlag = FlowNoGenerater.getInstance().generaterFlowNo();
            // The flow number is stored with this handler before it is passed to the delegate or
            // to callBack2H5.
            TKCallBackCenter.getInstance().saveFlowNo(callBackFlag, this);
            TKModuleEvent event = new TKModuleEvent();
            event.setSource(source)
                    .setTarget(target)
                    .setUrl(url)
                    .setParams(params);
            if (TKDelegateHelper.get().getDelegate() != null) {
                TKDelegateHelper.get().getDelegate().openOtherModule(callBackFlag, event);
                TKLogUtil.d("Message60375:TKDelegateHelper.get().getDelegate()!=null");
            } else {
                //没有找到相应模块
                event.setCallbackFlag("0");
                TKCallBackCenter.getInstance().callBack2H5(callBackFlag, event);
                TKLogUtil.d("Message60375:TKDelegateHelper.get().getDelegate()==null");
            }
        }

        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    private static boolean containsModule(String moduleList, String target) {
        if (TextUtils.isEmpty(moduleList) || TextUtils.isEmpty(target)) {
            return false;
        }
        // Matches target as a whole word inside the list. Pattern.quote makes its characters
        // literal, and the lookarounds reject a word character on either side. So in "news,mall2"
        // the target "news" matches, but "new" and "mall" do not.
        return Pattern.compile("(?<!\\w)" + Pattern.quote(target) + "(?!\\w)").matcher(moduleList).find();
    }

    @Override
    public void callback(@NonNull TkBaseEvent event) {
        // Forwards the event's callbackFlag to the page as the flag value.
        senMessageToH5(event.getCallbackFlag());
    }

    private void senMessageToH5(String flag) {
        ICallBack callBack = appMessage.getCallBack();
        // If the message has no callback, the flag is only logged.
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.callback(jsonObject);
            TKLogUtil.d("Message60375:senMessageToH5()--jsonObject："+jsonObject.toString());
        } else {
            TKLogUtil.d("Message60375:senMessageToH5:callBack==null");
        }
    }
}
