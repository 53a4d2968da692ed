/*
 * Hosts a browser whose URL comes from a request client passed in runtime params, and swaps in a
 * refresh panel when that request fails or times out. parseRuntimeParam stores the client and back
 * behaviour. onForeground wires the listeners, runs the client while mIsNeedRequest is true and
 * shows progress. onSucess loads the returned URL and clears mIsNeedRequest so later foregrounds
 * do not fetch again. onError and onTimeOut show the panel, whose button either re-requests or
 * reloads. Title-bar back goes to onBackAction, and onRemove releases the client.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BrowserParam;
import unnamed.BrowserRequestListener;
import unnamed.Logger2;
import unnamed.RuntimeParam;

/**
 * 港美股浏览器页面，请求出错或超时时显示刷新布局
 */

public class HkUsDepositBrowserLayout extends CommonBrowserLayout implements BrowserRequestListener, TitleBar.OnBackActionListener {
    public static final String TAG = "HkUsDepositBrowserLayout";
    /**
     * Handed to the browser on every foreground, after parseRuntimeParam has set it.
     */
    public boolean mIsUseDefaultGoBack = false;// 是否使用默认的返回键
    /**
     * True until the first success; a RequestCookieClient param sets it back to true.
     */
    public boolean mIsNeedRequest = true;
    /**
     * Built lazily on the first failure and then reused by showing and hiding it.
     */
    public View mRefreshView;
    public DwSessionkeyNetworkClient mRequestClient;

    public HkUsDepositBrowserLayout(Context context) {
        super(context);
    }

    public HkUsDepositBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onForeground() {
        Logger2.log(TAG, "onForeground" + this.toString());
        super.onForeground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setOnBackActionListener(this);
        }
        browser.setIsUseDefaultGoBack(mIsUseDefaultGoBack);
        browser.setRequestListener(this);
        // Without a client, or once a load has succeeded, coming back to the foreground does not
        // fetch again.
        if (mRequestClient != null && mIsNeedRequest) {
            mRequestClient.setClientRequestListener(this);
            mRequestClient.request();
            browser.showProgressBar();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        Logger2.log(TAG, "parseRuntimeParam" + this.toString());
        // Type 19 with a BrowserParam is handled here and other type-19 values go to the
        // superclass; all other value types are ignored.
        if (paramRuntimeParam.getValueType() == 19) {
            Object obj = paramRuntimeParam.getValue();
            if (obj instanceof BrowserParam) {
                BrowserParam browserParam = (BrowserParam) obj;

                parseCommonBrowserEntity(browserParam.entity, true);
                mIsUseDefaultGoBack = browserParam.useDefaultGoBack;
                mRequestClient = browserParam.requestClient;
                if (mRequestClient!=null){
                    // Stale data from an earlier use of the same client is dropped before the next
                    // request.
                    mRequestClient.releaseData();//请求之前，清空数据
                }
                // RequestCookieClient 需要重新请求
                if (mRequestClient instanceof RequestCookieClient) {
                    mIsNeedRequest = true;
                }
            } else {
                super.parseRuntimeParam(paramRuntimeParam);
            }
        }
    }

    @Override
    public boolean onError() {
        Logger2.log(TAG, "onError");
        showRefreshView();
        browser.dismissProgressBar();
        return true;
    }

    @Override
    public boolean onSucess(Bundle args) {
        Logger2.log(TAG, "onSucess");
        // Cleared first so that, for clients other than RequestCookieClient, the refresh button
        // later reloads the page instead of fetching again.
        mIsNeedRequest = false;
        String url = args.getString("browser_key");
        Logger2.log("RequestCookieClient", "onSucess(Bundle args) url:" + url);
        // The URL arrives under "browser_key"; when it is absent nothing is loaded.
        if (url != null) {
            browser.loadUrl(url);
        }
        return true;
    }


    @Override
    public boolean onTimeOut() {
        Logger2.log(TAG, "onTimeOut");
        showRefreshView();
        browser.dismissProgressBar();
        return true;
    }

    @Override
    public void onRemove() {
        Logger2.log(TAG, "onRemove" + this.toString());
        // Releasing and then nulling the client means a later onForeground without new params
        // sends no request.
        if (mRequestClient != null){
            mRequestClient.releaseData();
        }
        mRefreshView = null;
        mRequestClient = null;
        super.onRemove();
    }


    @Override
    public boolean onBackAction() {
        Logger2.log(TAG, "onBackAction");
        // 如果刷新布局显示，则先隐藏并恢复浏览器
        if (mRefreshView != null && mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
        }

        // Runs even when the refresh panel was just hidden, so one press restores the browser and
        // also steps back in its history.
        browser.goBack();

        return true;
    }

    /**
     * 展示刷新的view布局
     */
    private void showRefreshView() {
        // On the first failure the panel is added only if the browser sits in RelativeLayout
        // params; otherwise there is no panel, but the browser is still hidden below.
        if (mRefreshView == null) {
            // 添加refresh布局
            ViewGroup.LayoutParams lyparam = browser.getLayoutParams();
            if (lyparam instanceof RelativeLayout.LayoutParams) {
                addRefreshView();
                // 修改浏览器view的布局(在该布局下面)
                RelativeLayout.LayoutParams browserParam = (RelativeLayout.LayoutParams) lyparam;
                // Puts the browser under the panel, using the id that the inflated panel root
                // carries.
                browserParam.addRule(RelativeLayout.BELOW, mRefreshView.getId());
                browser.setLayoutParams(browserParam);
                initRefreshViewTheme();
            }
        } else {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        browser.setVisibility(View.GONE);
    }

    private void addRefreshView() {
        // Inflated without a parent and added here full width, pinned to the top with a
        // dimension-based top margin.
        mRefreshView = RelativeLayout.inflate(getContext(), R.layout.hkus_broswer_refresh, null);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.topMargin = getResources().getDimensionPixelSize(R.dimen.default_320dp_of_80);
        addView(mRefreshView, param);
    }

    /**
     * 初始化刷新view布局的主题
     */
    private void initRefreshViewTheme() {
        // Also paints this layout's own background, not just the panel.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int id = R.color.text_dark_color;
        int textColor = ThemeManager.getColor(getContext(), id);
        TextView tv = ((TextView) mRefreshView.findViewById(R.id.hkus_browser_refresh_text));
        tv.setTextColor(textColor);
        Button btn = (Button) mRefreshView.findViewById(R.id.hkus_browser_refresh_button);
        btn.setTextColor(textColor);
        btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RequestCookieClient always re-requests through request(true); other clients
                // re-request only before the first success, and after that the current page is
                // cleared and reloaded. In every case the panel hides at once, before any result
                // arrives.
                if ((mRequestClient != null && mIsNeedRequest) || (mRequestClient instanceof RequestCookieClient)) {
                    if (mRequestClient instanceof RequestCookieClient) {
                        ((RequestCookieClient) mRequestClient).request(true);
                    }else{
                        mRequestClient.request();
                    }

                    browser.showProgressBar();
                } else {
                    browser.clearView();
                    browser.reload();
                }

                mRefreshView.setVisibility(View.GONE);
                browser.setVisibility(View.VISIBLE);
            }
        });
    }

}
