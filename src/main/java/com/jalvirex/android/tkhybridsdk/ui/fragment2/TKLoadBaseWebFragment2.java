/*
 * Puts an error page over a com.tencent.smtt.sdk WebView when loading fails and removes it again
 * on retry. initErrorPage inflates the view once into mErrorView. showErrorPage places it in the
 * web view's grandparent, and hideErrorPage removes it from there. Each show and hide call
 * recomputes the web view's parent and grandparent into public fields. Retry hides the page and
 * reloads, and back, shown only inside a TKWebActivity, finishes the activity.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebView;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;

/**
 * 描述：webview的错误处理类，处理页面加载失败。
 */
public abstract class TKLoadBaseWebFragment2 extends BaseWebFragment2 {

    /**
     * Kept after the first inflation; stays null while no activity has been available.
     */
    public View mErrorView;
    /**
     * Last web view parent and grandparent seen by showErrorPage or hideErrorPage, overwritten on
     * each call.
     */
    public ViewParent webParentView;
    public ViewGroup rootParent;
    /**
     * Back icon inside the error view, visible only when the host is a TKWebActivity.
     */
    public ImageView mIv_load_error_back;

    /**
     * Both attach overloads store the host as mContext.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = getWebView();
        // The web view may be absent here, so the setting is applied only when one exists.
        if (webView != null) {
            // 不使用缓存
            webView.getSettings().setCacheMode(2);
        }
    }

    public void showErrorPage() {
        if (getWebView() == null) return;
        webParentView = getWebView().getParent();
        if (webParentView == null) return;
        rootParent = (ViewGroup) webParentView.getParent();
        initErrorPage();
        if (mErrorView == null) return;
        // A view can have only one parent, so it is detached from any earlier parent; without this
        // a repeated showErrorPage call would make addView throw.
        ViewGroup removeFromParentView = ((ViewGroup) mErrorView.getParent());
        if (removeFromParentView != null) {
            removeFromParentView.removeView(mErrorView);
        }
        if (rootParent == null) {
            return;
        }

        // A LinearLayout gets the page at index 0, ahead of the web view container; other groups
        // get it appended last, so it draws on top.
        if (rootParent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootParent.addView(mErrorView, 0, params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootParent.addView(mErrorView, params);
        }
    }

    public void hideErrorPage() {
        if (getWebView() == null) return;
        webParentView = getWebView().getParent();
        if (webParentView == null) return;
        rootParent = (ViewGroup) webParentView.getParent();
        if (rootParent == null) {
            return;
        }
        // Removing a view that is not a child changes nothing, so calling this with no error page
        // showing is harmless.
        if (mErrorView != null) {
            rootParent.removeView(mErrorView);
        }
    }

    /**
     * Inflated once and reused; with no activity it stays null and the caller then returns.
     */
    public void initErrorPage() {
        if (getActivity() == null) return;
        if (mErrorView == null) {
            // Inflated without a root, so the match-parent params come from showErrorPage.
            mErrorView = View.inflate(getActivity(), R.layout.tkh5sdk_fragment_error, null);
            ImageView iv_load_error = mErrorView.findViewById(R.id.iv_load_error);
            mIv_load_error_back = mErrorView.findViewById(R.id.iv_load_error_back);
            if(getActivity() instanceof TKWebActivity) {
                mIv_load_error_back.setVisibility(View.VISIBLE);
                mIv_load_error_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }else{
                mIv_load_error_back.setVisibility(View.GONE);
            }
            // The page is hidden before the reload so that the reloaded page is not left covered.
            iv_load_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    getWebView().reload();
                }
            });
            // Even a null listener makes the view clickable, so taps on the error page do not pass
            // through to the web view below.
            mErrorView.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

}
