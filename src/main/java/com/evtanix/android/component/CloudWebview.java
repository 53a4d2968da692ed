/*
 * Hosts a Browser showing a cloud page that a numeric request id selects, and keeps the title bar
 * in step with it. parseRuntimeParam picks the URL, title and mCfId, then stores the URL in the
 * runtime data manager's cloud-URL slot. onForeground loads that slot once and clears it, so
 * returning to the page doesn't reload unless savePageState or parseRuntimeParam has filled it
 * again. onBackground resets the title bar and sets a flag so the next onForeground restores the
 * last title. onRemove may send an order request for mCfId, then detaches and destroys the
 * browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.Component2;
import unnamed.TechNameUtils;

public class CloudWebview extends LinearLayout implements Component, Component2 {
    // 页面移除时订购请求使用的ID
    public int mCfId = -1;
    public Browser mBrowser;
    public String mUrl;
    public String mTitle;
    /**
     * Last title actually shown; null until the title bar first takes one.
     */
    public String mLastTitle;
    // 页面是否从后台切换过来的标志
    public boolean mIsBackgroudBefore = false;

    public CloudWebview(Context context, AttributeSet set) {
        super(context, set);
    }

    public CloudWebview(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain a Browser with this id.
        mBrowser = (Browser) findViewById(R.id.browser);
        // 注册接收H5页面标题变化的监听器
        mBrowser.setOnReceiveWebPageTitleListener(new Browser.OnReceiveWebPageTitleListener() {
            @Override
            public void onReceiveWebPageTitle(String url, String title) {
                // A page that reports no title shows mTitle, e.g. "MACD云参数" for request 7136.
                if (TextUtils.isEmpty(title)) {
                    title = mTitle;
                }
                setPageTitleString(title);
            }
        });
    }

    private void setPageTitleString(String title) {
        // With no title bar present, nothing is shown and mLastTitle keeps its old value.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setTitle(title);
            mLastTitle = title;
        }
    }

    @Override
    public int OnNotifyProcess(String eventType) {
        return 0;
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

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().resetTitleBar();
        }
        mIsBackgroudBefore = true;
    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        String url = runtimeDataManager.getCloudUrl();
        // The slot is used once: the URL is loaded and then cleared.
        if (!TextUtils.isEmpty(url)) {
            mBrowser.loadCustomerUrl(url);
            runtimeDataManager.setCloudUrl(null);
        }
        if (MiddlewareProxy.getTitleBar() != null) {
            // Hands the browser to the title bar each time the page is shown.
            MiddlewareProxy.getTitleBar().setBrowser(mBrowser);
        }

        // 从后台切换回来后需要重新设置标题，page切换而引起的setTitleString不予处理
        if (mIsBackgroudBefore) {
            mIsBackgroudBefore = false;
            // Uses the last shown title if there is one, otherwise mTitle.
            String title = mLastTitle == null ? mTitle : mLastTitle;
            setPageTitleString(title);
        }
    }

    @Override
    public void onRemove() {
        UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        // A null user counts as a non-match, so the order request is still sent.
        boolean bMatch = (mUserInfo != null && mUserInfo.isMtUser());
        if (!bMatch) {
            AuthProductBuyRequest mAuthProductBuyRequest = new AuthProductBuyRequest();
            // Sent with mCfId even when it is -1.
            mAuthProductBuyRequest.requestOrder(mCfId);
        }
        if (mBrowser != null) {
            // Listeners are cleared before destroy, so no title callback reaches a removed page.
            mBrowser.setSynchCustomTitleViewListener(null);
            mBrowser.setOnReceiveWebPageTitleListener(null);
            mBrowser.destroy();
            // Nulled after destroy; later calls that use mBrowser must not run after removal.
            mBrowser = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 20 is read, and its value must be an Integer.
        if (param != null && param.getValueType() == 20) {
            int request_id = ((Integer) param.getValue()).intValue();
            switch (request_id) {
                case 7006:
                    mUrl = TechNameUtils.getTechIntroUrl(7006);
                    mTitle = TechNameUtils.getTechTitle(7006);
                    mCfId = -1;
                    break;
                // Ids 7030 to 7135 each load a Level-2 URL from resources with the
                // subscribe-button title and no order id.
                case 7030:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_fenshi_bbd);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7031:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_fenshi_ddjl);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7032:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_fenshi_ddje);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7130:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_kxian_bbd);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7131:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_kxian_ddjl);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7132:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.level2_kxian_ddje);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7134:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.order_sqdb_url);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                case 7135:
                    mUrl = HexinApplication.getHxApplication().getResources().getString(R.string.order_dpqyb_url);
                    mTitle = HexinApplication.getHxApplication().getResources().getString(R.string.button_dinggou);
                    mCfId = -1;
                    break;
                // Ids 7136 to 7139 load tech-parameter pages, give each one a fixed title, and set
                // an order id for onRemove.
                case 7136:
                    mUrl = getResources().getString(R.string.macd_tech_url);
                    mCfId = 206;
                    mTitle = "MACD云参数";
                    break;
                case 7137:
                    mUrl = getResources().getString(R.string.kdj_tech_url);
                    mCfId = 213;
                    mTitle = "KDJ云参数";
                    break;
                case 7138:
                    mUrl = getResources().getString(R.string.wr_tech_url);
                    mCfId = 215;
                    mTitle = "WR云参数";
                    break;
                case 7139:
                    mUrl = getResources().getString(R.string.rsi_tech_url);
                    mCfId = 214;
                    mTitle = "RSI云参数";
                    break;
                case 7140:
                    mUrl = getResources().getString(R.string.dxb_order_url);
                    mTitle = getResources().getString(R.string.dxb_order_title);
                    mCfId = -1;
                    break;
                // Unknown ids keep the previous URL, title and mCfId.
                default:
                    break;
            }
        }
        // Runs for every call, even for a null or non-20 param, so a first call without a known id
        // stores null and clears the slot.
        MiddlewareProxy.getmRuntimeDataManager().setCloudUrl(mUrl);
    }

    @Override
    public void savePageState() {
        // Saves the page the browser is showing, so the next onForeground reloads it.
        MiddlewareProxy.getmRuntimeDataManager().setCloudUrl(mBrowser.getUrl());
    }
}
