/*
 * Shows a channel page once per channel name and handles reward jumps. showChannelAds builds a
 * ChannelAdInfo from the name and a resource URL filled with the sourceId. It posts that info to a
 * main-looper handler, which opens the page only while a per-channel preference flag is still 0,
 * then sets the flag to 1. handleReward stores a model on the main thread and either jumps at once
 * or opens login first. doJump performs the stored jump later and clears the model.
 */
package com.evtanix.android.component.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.HtmlJumpHandler;
import unnamed.QsInfoManager;
import unnamed.SharedPrefUtils;

/**
 * 渠道页面代码
 *
 */
public class ChannelAd {
    public static ChannelAd channelAd;
    /**
     * Bound to the main looper, so the dialog, jump and preference work all run on the UI thread
     * whichever thread calls in.
     */
    public MyHandler myHandler = new MyHandler(Looper.getMainLooper());
    
    /**
     * Pending jump target held between handleReward and doJump; doJump's posted task sets it back
     * to null after jumping.
     */
    public MDataModel model;
    
    public class MyHandler extends Handler{

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.obj instanceof ChannelAdInfo){
                ChannelAdInfo channelAdInfo = (ChannelAdInfo) msg.obj;
                // The flag key includes the channel name, so each channel is shown at most once;
                // the default of 0 means the channel has not been shown yet.
                int alread = SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "_sp_channelad_show"+channelAdInfo.channelName, "sp_channelad_show",0);
                if(alread == 0){
                    jumpToDialog(channelAdInfo);
                    SharedPrefUtils.saveInt(HexinApplication.getHxApplication(), "_sp_channelad_show"+channelAdInfo.channelName, "sp_channelad_show", 1);
                }
            }
        }
    }
    
    public static ChannelAd getInstance(){
        if(channelAd == null){
            channelAd = new ChannelAd();
        }
        return channelAd;
    }
    
    /**
     * 获取适配参数并展示积分墙
     * 积分墙需要一个适配参数
     */
    public void showChannelAds(String channelName){
        if(channelName == null){
            return ;
        }
        // createChannelAdModel always returns an object, so isValid is what rejects an empty
        // channel name or an empty formatted URL.
        ChannelAdInfo channelModel = createChannelAdModel(channelName);
        if(channelModel != null && channelModel.isValid()){
            Message msg = myHandler.obtainMessage();
            msg.obj = channelModel;
            myHandler.sendMessage(msg); //获取到渠道信息，在服务器回来加查看是否已经展示过，如果没有，进行展示
        }
    }

    private ChannelAdInfo createChannelAdModel(String channelName) {
        ChannelAdInfo channelModel = new ChannelAdInfo();
        String format = HexinApplication.getHxApplication().getResources().getString(R.string.channel_ad_url);
        // The channel_ad_url format string receives the sourceId as its single argument.
        String målurl = String.format(format, QsInfoManager.getInstance().sourceId);
        channelModel.channelName = channelName;
        channelModel.url = målurl;
        return channelModel;
    }
    
    public void handleReward(final MDataModel model){
        //reward
        myHandler.post(new Runnable() {
            
            @Override
            public void run() {
                setModel(model);
                // A temporary user info leads to the login page instead of the jump; the model
                // stays stored so that doJump can use it afterwards.
                boolean isUserInfoTemp = MiddlewareProxy.isUserInfoTemp();
                if(!isUserInfoTemp){
                    doJump();
                }else{
                    jumptoLoginPage();
                }
            }
        });
    }
    
    /**
     *  登录完成进行跳转
     */
    public void doJump(){
        if(model == null){
            return ;
        }
        // The jump is posted again, so it runs after the current message, and model is read when
        // the task runs rather than when doJump is called.
        myHandler.post(new Runnable() {
            
            @Override
            public void run() {
                HtmlJumpHandler.jumpByActionModel(model);
                model = null;
            }
        });
    }

    /**
     * 进入登录界面
     */
    private void jumptoLoginPage() {
        EQGotoActivityAction endowmenPageAction = new EQGotoActivityAction(1, 0, false);
        MiddlewareProxy.executorAction(endowmenPageAction);
    }

    /**
     * 弹出对话框，显示页面
     * @param channelAdModel
     */
    private void jumpToDialog(ChannelAdInfo channelAdModel){
        if(channelAdModel == null){
            return ;
        }
        // The ChannelAdInfo travels as a param of value type 43, the type that
        // ChannelAdView.parseRuntimeParam checks for.
        EQAction channelADPageAction = new EQGotoFrameAction(1, 2809, false);
        EQGotoParam eqParam = new EQGotoParam(43,channelAdModel);
        channelADPageAction.setParam(eqParam);
        MiddlewareProxy.executorAction(channelADPageAction);
    }

    /**
     * 保存跳转的数据
     * @param model
     */
    public void setModel(MDataModel model) {
        this.model = model;
    }

    public MDataModel getModel(){
        return this.model;
    }

    
    /**
     * 渠道配置信息，包括渠道名称以及需要跳转的url
     *
     */
    public class ChannelAdInfo{
        public String channelName;
        public String url;
        
        /**
         * Both the name and the URL must be non-null and non-empty.
         */
        public boolean isValid(){
            if (channelName == null || "".equals(channelName)) {
                return false;
            }
            if(url == null || "".equals(url)){
                return false;
            }
            return true;
        }
    }

}
