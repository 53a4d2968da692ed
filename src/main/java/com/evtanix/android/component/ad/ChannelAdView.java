/*
 * Sizes a channel ad container to 1.08 times its measured width and loads a reward page into its
 * embedded browser. When parseRuntimeParam receives a value of type 43 holding valid channel ad
 * info, getRewardUrl builds the address from the ad URL, the device equipment id with a digest
 * prefix, and the channel name. The browser is looked up in onFinishInflate, so parameters must
 * arrive after inflation. The other Component callbacks do nothing, and OnNotifyProcess always
 * returns 0.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.SignUtils;
import unnamed.RuntimeParam;

/**
 * 渠道页面代码
 *
 */
public class ChannelAdView extends RelativeLayout implements Component {

    public Browser browser;

    public final static float FACTOR = 1.08f;

    public ChannelAdView(Context context) {
        super(context);
    }

    public ChannelAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Stays null until inflation finishes; parseRuntimeParam relies on it being set.
        browser = (Browser) findViewById(R.id.browser_channelad);
        
    }
    
    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        if(width > 0){
            final int measuredWidth = width;
            // Height is 1.08 times the current width; for example 1000 px wide gives 1080 px tall.
            // If the measured width is 0, the default measure is kept.
            final int measuredHeight = (int)(measuredWidth * FACTOR);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
    
    /**
     * 获取积分墙的地址，统一为加密Equipid地址，渠道为来源
     * @param channelAdInfo
     * @return
     */
    public StringBuffer getRewardUrl(ChannelAd.ChannelAdInfo channelAdInfo){
        // The result has the form url?name=<first 8 digest chars><equipId>&for=<channelName>; no
        // value is URL-encoded.
        StringBuffer queryParam = new StringBuffer();
        queryParam.append(channelAdInfo.url + "?");
        String equipId = HexinUtils.getEquipId(getContext());
        // encode
        String digest = SignUtils.digest(equipId);
        // substring(0, 8) throws if the digest is shorter than eight characters.
        queryParam.append(("name="+digest.substring(0, 8) + equipId));
        queryParam.append("&for="+channelAdInfo.channelName);
        return queryParam;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        int type = data.getValueType();
        // Only type 43 is handled; other types are ignored, and the value must then be a
        // ChannelAdInfo or the cast fails.
        if(type == 43){
            ChannelAd.ChannelAdInfo channelAdInfo = (ChannelAd.ChannelAdInfo) data.getValue();
            // Null or invalid ad info leaves the browser on its current page.
            if(channelAdInfo == null || !channelAdInfo.isValid()){
                return ;
            }
            StringBuffer rewardUrl = getRewardUrl(channelAdInfo);
            browser.loadUrl(rewardUrl.toString());
        }
    }
    
    @Override
    public void onPageFinishInflate(HXUIController hxCtrl) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
    
    @Override
    public void onActivity() {
    }
}
