/*
 * Receives H5 bridge messages as a registered IModule. Each listed message id maps to a new
 * handler, which runs against the current Activity and returns its string result; other ids return
 * null. It is a lazily created singleton whose constructor also installs a share callback on
 * ShareDispatcher, turning a chosen platform into a TKShareEvent for the host delegate. register
 * and unRegister pair the ModuleManager entry with the H5 callback in TKCallBackCenter.
 * setMyWebView supplies the WebView that ids 60050 and 60051 are forwarded to.
 */
package com.jalvirex.android.tkhybridsdk;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.handler.Message50109;
import com.android.jalvirex.framework.module.IModule;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.module.ModuleMessage;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.jalvirex.plugin.handler.Message60380;
import com.android.jalvirex.plugin.handler.Message61101;
import com.android.ui.dialog.ShareBean;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.paymodule.plugins.Message60354;
import com.jalvirex.android.paymodule.plugins.Message60355;
import com.jalvirex.android.sharemodule.Message50230;
import com.jalvirex.android.sharemodule.Message50231;
import com.jalvirex.android.tkhybridsdk.event.TKShareEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50108;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50114;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50115;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50119;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50221;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50240;
import com.jalvirex.android.tkhybridsdk.message.handler.Message50273;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60005;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60013;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60350;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60351;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60353;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60356;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60357;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60358;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60359;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60360;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60375;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60391;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60393;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60394;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60395;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60402;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60700;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60701;
import com.jalvirex.plugextensionmodule.message.Message50225;
import com.jalvirex.plugextensionmodule.message.Message50275;
import com.jalvirex.plugextensionmodule.message.Message60702;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareDispatcher;

public class TKPluginCenter implements IModule {

    /**
     * Filled by getInstance. The constructor is public, and each construction calls
     * ShareDispatcher.setCallback again.
     */
    public static TKPluginCenter mTKPluginCenter;

    /**
     * Held weakly so a finished page's WebView can be collected. Forwarding of 60050 and 60051
     * quietly stops once it is cleared or if it was never set.
     */
    public WeakReference<MyWebView> myWebViewWeakReference;

    public TKPluginCenter() {
        // The share data is built twice: as TKShareEvent fields and as an extParams JSON copy with
        // matching keys. A non-empty shareIcon selects businessType 2 with that icon; otherwise
        // businessType 1 with defaultShareIcon is used.
        ShareDispatcher.getInstance().setCallback(new ShareDispatcher.ShareActionCallback() {
            @Override
            public void onSharePlatform(ShareBean.ShareType shareType, String shareTitle, String shareUrl, String shareContent, String defaultShareIcon, String shareIcon) {
                JSONObject extParams = new JSONObject();
                try {
                    extParams.put("title", shareTitle);
                    extParams.put("link", shareUrl);
                    extParams.put("content", shareContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TKShareEvent shareEvent = new TKShareEvent()
                        .setTitle(shareTitle)
                        .setLink(shareUrl)
                        .setContent(shareContent);
                if (!TextUtils.isEmpty(shareIcon)) {
                    //业务配图
                    shareEvent.setBusinessType("2");
                    shareEvent.setImgUrl(shareIcon);

                    try {
                        extParams.put("businessType", "2");
                        extParams.put("imgUrl", shareIcon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //默认配图
                    shareEvent.setBusinessType("1");
                    shareEvent.setImgUrl(defaultShareIcon);

                    try {
                        extParams.put("businessType", "1");
                        extParams.put("imgUrl", defaultShareIcon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The platform code is computed separately for the JSON and for the event. For
                    // an unmapped platform both get an empty string and the share is still sent.
                    extParams.put("shareTypeList", getSharePlatform(shareType));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareEvent.setShareTypeList(getSharePlatform(shareType));
                shareEvent.setExtParams(extParams);

                // Without a delegate the share is dropped silently; a flow number is drawn only
                // when a delegate exists.
                if (TKDelegateHelper.get().getDelegate() != null) {
                    int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
                    TKDelegateHelper.get().getDelegate().onRequestShare(flowNo, shareEvent);
                }
            }
        });
    }

    /**
     * Maps the three listed ShareType values to fixed code strings; any other value, including
     * null, yields an empty string.
     */
    private String getSharePlatform(ShareBean.ShareType shareType) {
        return (shareType == ShareBean.ShareType.QQ) ? "24" :
                (shareType == ShareBean.ShareType.Wechat) ? "22" :
                        (shareType == ShareBean.ShareType.WechatMoments) ? "23" :
                                "";
    }

    /**
     * Same double-checked locking as TKDelegateHelper.get: only the first caller past the inner
     * check creates the instance.
     */
    public static TKPluginCenter getInstance() {
        if (mTKPluginCenter == null) {
            synchronized (TKPluginCenter.class) {
                if (mTKPluginCenter == null) {
                    mTKPluginCenter = new TKPluginCenter();
                }
            }
        }
        return  mTKPluginCenter;
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        IMessageHandler messageHandler = null;
        int msgId = message.getMsgId();
        TKLogUtil.d("---TKPluginCenter接收H5消息msgId = " + msgId + "  message = " + message.getContent());
        switch (msgId) {
            case 60005:
                messageHandler = new Message60005();
                break;
            case 60050:
                //目标模块为mall时转发给当前WebView
                if(TextUtils.equals("mall", message.getTargetModule()) && null != myWebViewWeakReference && null != myWebViewWeakReference.get()) {
                    message.setWebView(myWebViewWeakReference.get());
                    H5MessageManager.sendMessage2H5(message);
                }
                break;
            case 60051:
                //目标模块为mall时转发给当前WebView
                if(TextUtils.equals("mall", message.getTargetModule()) && null != myWebViewWeakReference && null != myWebViewWeakReference.get()) {
                    message.setWebView(myWebViewWeakReference.get());
                    H5MessageManager.sendMessage2H5(message);
                }
                break;
            case 50108:
                messageHandler = new Message50108();
                break;
            case 60013:
                messageHandler = new Message60013();
                break;
            case 50109:
                messageHandler = new Message50109();
                break;
            case 50114:
                messageHandler = new Message50114();
                break;
            case 50115:
                messageHandler = new Message50115();
                break;
            case 50119:
                messageHandler = new Message50119();
                break;
            case 50221:
                messageHandler = new Message50221();
                break;
            case 50240:
                messageHandler = new Message50240();
                break;
            case 50273:
                messageHandler = new Message50273();
                break;
            case 50275:
                messageHandler = new Message50275();
                break;
            case 50230:
                messageHandler = new Message50230();
                break;
            case 50231:
                messageHandler = new Message50231();
                break;
            case 50225:
                messageHandler = new Message50225();
                break;
            case 60357:
                messageHandler = new Message60357(JalvirexInitializer.getInstance().getCurActivity());
                break;
            case 60356:
                messageHandler = new Message60356();
                break;
            case 60358:
                messageHandler = new Message60358();
                break;
            case 60375:
                messageHandler = new Message60375();
                break;
            case 60353:
                messageHandler = new Message60353();
                break;
            case 60354:
                messageHandler = new Message60354();
                break;
            case 60355:
                messageHandler = new Message60355();
                break;
            case 60380:
                messageHandler = new Message60380();
                break;
            case 60391:
                messageHandler = new Message60391();
                break;
            case 60393:
                messageHandler = new Message60393();
                break;
            case 60394:
                messageHandler = new Message60394();
                break;
            case 60395:
                messageHandler = new Message60395();
                break;
            case 60402:
                messageHandler = new Message60402();
                break;
            case 60350:
                messageHandler = new Message60350();
                break;
            case 60351:
                messageHandler = new Message60351();
                break;
            case 60359:
                messageHandler = new Message60359();
                break;
            case 60360:
                messageHandler = new Message60360();
                break;
            case 61101:
                messageHandler = new Message61101();
                break;
            case 60700:
                messageHandler = new Message60700();
                break;
            case 60701:
                messageHandler = new Message60701();
                break;
            case 60702:
                messageHandler = new Message60702();
                break;
            default:
                break;
        }

        // Ids without a case, and the two forwarded ids, end here with a null result.
        if (messageHandler != null) {
            return messageHandler.handlerMessage(JalvirexInitializer.getInstance().getCurActivity(), message);
        } else {
            return null;
        }
    }

    /**
     * Replaces the forwarding target. Passing null effectively disables forwarding, because get()
     * then returns null.
     */
    public void setMyWebView(MyWebView myWebView) {
        myWebViewWeakReference = new WeakReference<>(myWebView);
    }

    /**
     * Module-to-module messages are ignored.
     */
    @Override
    public void onModuleMessage(ModuleMessage message) {

    }
    /**
     * Registers this shared center under moduleName in ModuleManager and the H5 callback in
     * TKCallBackCenter; unRegister needs the same name to undo both.
     */
    public void register(IParamCallBack<TkBaseEvent> callBack, String moduleName) {
        ModuleManager.getInstance().registerModule(this, moduleName);
        TKCallBackCenter.getInstance().registerH5Module(callBack, moduleName);
    }

    /**
     * The ModuleManager entry is removed only when isFragment is true. Otherwise the module stays
     * registered and only the callback is removed.
     */
    public void unRegister(IParamCallBack<TkBaseEvent> callBack, String moduleName, boolean isFragment) {
        if (isFragment) {
            ModuleManager.getInstance().unRegisterModule(moduleName);
        }
        TKCallBackCenter.getInstance().unRegisterH5Module(callBack, moduleName);
    }
}
