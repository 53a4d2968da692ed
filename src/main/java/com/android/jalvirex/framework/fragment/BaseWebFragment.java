/*
 * Hosts an H5 page for a subclass that names its WebView. onCreateView builds a vertical layout: a
 * title container above a content frame holding a WebView from WebViewManager and, optionally, a
 * loading view on top. Cache mode, background colour and the loading view may be set before or
 * after the view exists; the setters store the value and apply it to live views when present.
 * onDestroy hands the WebView back to WebViewManager.
 */
package com.android.jalvirex.framework.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import android.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面容器：标题栏 + WebView(加载时盖一层加载视图)，并可向页面发送消息
 */
public abstract class BaseWebFragment extends Fragment {
    /** 所在界面，onAttach 时设置 */
    public Context mContext;
    private MyWebView mWebView;
    private LinearLayout mRootLayout;
    private FrameLayout mTitleContainer;
    private FrameLayout mContentLayout;
    private View mLoadingView;
    private boolean mDisableWebViewCache;
    /**
     * Checked only when the loading view is added; turning it off later does not remove a view
     * already shown.
     */
    private boolean mLoadProgressBarEnable = true;
    private boolean mSupportWebPullrefresh;
    private String mRootBgColor;

    /**
     * @return 本容器的 WebView 名称(消息按名称找到容器)
     */
    public abstract String returnWebViewName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = new LinearLayout(getActivity());
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(mRootBgColor)) {
            mRootLayout.setBackgroundColor(Color.parseColor(mRootBgColor));
        }
        mTitleContainer = new FrameLayout(getActivity());
        mRootLayout.addView(mTitleContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout = new FrameLayout(getActivity());
        // Height 0 with weight 1 makes the content frame take all the height left under the title
        // bar.
        mRootLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mWebView = WebViewManager.getInstance().getNewWebView(getActivity());
        mWebView.setWebViewName(returnWebViewName());
        if (mDisableWebViewCache) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mContentLayout.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A loading view set before the view was created is attached here; it is added after the
        // WebView in the same frame, so it draws on top.
        if (mLoadingView != null && mLoadProgressBarEnable) {
            mContentLayout.addView(mLoadingView);
        }
        return mRootLayout;
    }

    public MyWebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        if (mWebView == null) {
            // Before onCreateView or after onDestroy there is no WebView, so the URL is logged and
            // dropped, not queued.
            Log.w("BaseWebFragment loadUrl before view created " + url);
            return;
        }
        WebViewManager.getInstance().doUrlLoad(mWebView, url);
    }

    /**
     * 把消息交给页面的 callMessage 处理
     */
    public void sendMessageToH5(final AppMessage appMessage) {
        if (mWebView == null) {
            return;
        }
        appMessage.setWebView(mWebView);
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null content becomes an empty object. funcNo is then set from the message id,
                // replacing any funcNo already present and changing the message's own content
                // object in place.
                JSONObject content = appMessage.getContent() == null ? new JSONObject() : appMessage.getContent();
                try {
                    content.put("funcNo", appMessage.getMsgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked again because onDestroy may clear the WebView before the posted runnable
                // runs.
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:callMessage(" + content.toString() + ")");
                }
            }
        });
    }

    public void setTitleBar(View titleBar) {
        // Before the view exists the title bar is ignored, not stored, so it has to be set again
        // after onCreateView.
        if (mTitleContainer != null) {
            mTitleContainer.removeAllViews();
            mTitleContainer.addView(titleBar);
        }
    }

    /**
     * 加载视图，页面就绪前盖在 WebView 上
     */
    public void setLoadingView(View loadingView) {
        // Removes the previous loading view so that at most one is attached; without a view yet,
        // the new one is only stored for onCreateView to attach.
        if (mLoadingView != null && mContentLayout != null) {
            mContentLayout.removeView(mLoadingView);
        }
        mLoadingView = loadingView;
        if (mContentLayout != null && loadingView != null && mLoadProgressBarEnable) {
            mContentLayout.addView(loadingView);
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void setDisableWebViewCache(boolean disable) {
        mDisableWebViewCache = disable;
        if (mWebView != null) {
            // Unlike onCreateView, which only switches caching off, this also restores the default
            // mode when passed false.
            mWebView.getSettings().setCacheMode(disable ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        }
    }

    public void setLoadProgressBarEnable(boolean enable) {
        mLoadProgressBarEnable = enable;
    }

    public void setSupportWebPullrefresh(boolean support) {
        mSupportWebPullrefresh = support;
    }

    public boolean isSupportWebPullrefresh() {
        return mSupportWebPullrefresh;
    }

    /**
     * @param color 形如 "#ffffff"
     */
    public void setRootBgColor(String color) {
        mRootBgColor = color;
        if (mRootLayout != null && !TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a malformed string, here or
            // later when onCreateView applies the stored colour.
            mRootLayout.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            WebViewManager.getInstance().releaseWebView(mWebView);
            // Cleared so later loadUrl or sendMessageToH5 calls return early instead of using a
            // released WebView.
            mWebView = null;
        }
    }
}
