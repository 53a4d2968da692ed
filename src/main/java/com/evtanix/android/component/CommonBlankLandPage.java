/*
 * A landscape placeholder page that shows nothing itself and, once brought to the foreground,
 * sends the user on to another screen. onPageFinishInflate passes the controller intent's
 * RuntimeParam to parseRuntimeParam, which fills the fields for one of three routes depending on
 * the param's value type. onForeground reads those fields and either posts a jump to a landscape
 * frame, posts a start of LandscapeActivity, or goes to a portrait frame or back. Parsing must
 * therefore happen before the foreground call, and the one-shot flags are cleared as soon as their
 * route is posted.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LandscapeActivity;

import unnamed.BundleUtils;
import unnamed.HxIntent;
import unnamed.RuntimeParam;

/**
 * 横屏空消息页
 * 
 * 
 */
public class CommonBlankLandPage extends CommonBlankPage {
    /**
     * Delay in milliseconds before the posted landscape frame jump runs.
     */
    public static final long DELAY_SHOW_PAGE_DURATION = 220L;

    /**
     * Delay in milliseconds before the posted LandscapeActivity start runs.
     */
    public static final long DELAY_GO_LAND_ACTIVITY = 10L;
    
    /**
     * The value -1 means no landscape target. Bundle.getInt returns 0 for a missing
     * "landscapeFrameId", so a type-91 bundle without that key sets 0, not -1.
     */
    public int mGotoLandFrameId = -1;

    /**
     * Stays -1 unless the param carries a "portraitFrameId" extra. Together with a non-null
     * mStockInfo it chooses the portrait jump over a plain back action.
     */
    public int mGotoPortraitFrameId = -1;

    /**
     * Sent as the value of the RuntimeParam in every frame jump this page makes. It is built from
     * the bundle's strings or taken directly from a type-1 param.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * Set by type-92 params and cleared right after the activity start is posted.
     */
    public boolean isFromPortrait = false;

    /**
     * The class it names is replaced by LandscapeActivity just before it starts. This class never
     * resets the field.
     */
    public Intent mStartLandIntent = null;
    
    /**
     * Set when a type-91 bundle is parsed, and cleared once the frame jump is posted.
     */
    public boolean isFromLandActivity = false;
    
    /**
     * Passed on as the "showFunctionNow" and "landFunctionType" extras in both frame jumps.
     */
    public boolean mShowFunction = false;
    public int mFunctionType = -1;

    public CommonBlankLandPage(Context context) {
        super(context);
    }

    public CommonBlankLandPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonBlankLandPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evtanix.android.component.CommonBlankPage#onForeground()
     */
    @Override
    public void onForeground() {
        super.onForeground();
        // All three conditions must hold. For example, after a type-91 bundle with
        // landscapeFrameId 5, the jump to frame 5 is posted 220 ms later.
        if (MiddlewareProxy.isHxLandUiManager() && mGotoLandFrameId != -1 && isFromLandActivity) {
            //进去横屏空白页就请求跳转第二页
            postDelayed(new Runnable() {
                public void run() {
                    EQGotoFrameAction action = new EQGotoFrameAction(1, mGotoLandFrameId);
                    RuntimeParam param = new RuntimeParam(1, mStockInfo);
                    param.putExtraKeyValue("showFunctionNow", mShowFunction);
                    param.putExtraKeyValue("landFunctionType", mFunctionType);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }
            }, DELAY_SHOW_PAGE_DURATION);
            // The flag is cleared now, not inside the Runnable, so a second onForeground within
            // the 220 ms delay cannot post a second jump.
            isFromLandActivity = false;
        } else if (MiddlewareProxy.isHxTabUiManager()) {
            // The context must be an Activity because the Runnable casts it. When the config value
            // is true, the launch repeats on every foreground even after isFromPortrait has been
            // cleared.
            if (getContext() instanceof Activity && mStartLandIntent != null
                    && (isFromPortrait || MiddlewareProxy.getUiManagerConfigValue("isStartLandActivity"))) {
                //进去横屏空白页就请求START Land Intent
                postDelayed(new Runnable() {
                    public void run() {
                        Activity activity = (Activity) getContext();
                        mStartLandIntent.setClass(activity, LandscapeActivity.class);
                        activity.startActivity(mStartLandIntent);
                    }
                }, DELAY_GO_LAND_ACTIVITY);
                isFromPortrait = false;
            } else if (getContext() instanceof Activity && MiddlewareProxy.getUiManagerConfigValue("isNeedExecuteBackOnBlankPage")) {
                //处理从横屏点击“返回”而进入横屏空白页的，直接退出横屏空白页
                MiddlewareProxy.setUiManagerConfigValue("isNeedExecuteBackOnBlankPage", false);
                // The config flag was reset just above, so this handling runs once each time the
                // flag is set. Without both a portrait frame and a stock, the page simply goes
                // back.
                if (mGotoPortraitFrameId != -1 && mStockInfo != null) {
                    EQGotoFrameAction action = new EQGotoFrameAction(
                            1, mGotoPortraitFrameId);
                    RuntimeParam runtimeParam = new RuntimeParam(1, mStockInfo);
                    runtimeParam.putExtraKeyValue("showFunctionNow", mShowFunction);
                    runtimeParam.putExtraKeyValue("landFunctionType", mFunctionType);
                    action.setParam(runtimeParam);
                    MiddlewareProxy.executorAction(action); 
                }else {
                    MiddlewareProxy.executorAction(new EQBackAction(
                    		1));    
                }
            }
        }
    }


    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        // A null intent leaves every field at its default, so onForeground then does nothing
        // beyond painting the background.
        HxIntent hxIntent = hxuiController.getIntent();
        if (hxIntent != null) {
            RuntimeParam param = hxIntent.getRuntimeParam();
            parseRuntimeParam(param);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
        super.parseRuntimeParam(arg);
        if (arg != null) {
            // Value type 91 carries a Bundle, 92 carries an Intent, and any other type falls
            // through to the stock and portrait-frame handling.
            if (arg.getValueType() == 91) {
                //来自横屏Activity
                Bundle messageBundle = (Bundle) arg.getValue();
                if (messageBundle != null) {
                    mGotoLandFrameId = messageBundle.getInt("landscapeFrameId");
                    String stockCode = messageBundle.getString("stockCode");
                    String stockName = messageBundle.getString("stockName");
                    String stockMarket = messageBundle.getString("stockMarket");

                    mShowFunction = BundleUtils.getSafeBoolean(messageBundle,"showFunctionNow");
                    mFunctionType =  BundleUtils.getSafeInt(messageBundle, "landFunctionType");
                    // The EQBasicStockInfo constructor takes the name before the code and the
                    // market.
                    mStockInfo = new EQBasicStockInfo(stockName, stockCode, stockMarket);
                    isFromLandActivity = true;
                }
            } else if (arg.getValueType() == 92) {
                //竖转横
                mStartLandIntent = (Intent) arg.getValue();
                isFromPortrait = true;
            } else {
                // "portraitFrameId" is read for every type other than 91 and 92, not only for type
                // 1. The extra must be an Integer, or the cast throws.
                if (arg.getValueType() == 1) {
                    mStockInfo = (EQBasicStockInfo) arg.getValue();
                }
                if (arg.getExtraValue("portraitFrameId") != null) {
                    mGotoPortraitFrameId = (Integer) arg.getExtraValue("portraitFrameId");
                }
            }
        }
    }

}
