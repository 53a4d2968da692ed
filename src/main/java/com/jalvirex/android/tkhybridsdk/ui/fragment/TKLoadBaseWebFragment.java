/*
 * Shows and removes a full-size error page around a fragment's web view when page loading fails.
 * The error view is inflated once by initErrorPage and kept in mErrorView. showErrorPage inserts
 * it into the web view's grandparent, and hideErrorPage takes it out again. Its retry icon hides
 * the page and reloads the web view, and its back icon, shown only inside a TKWebActivity,
 * finishes the activity. The host context is stored in mContext on attach and read when the view
 * is created.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jalvirex.framework.fragment.BaseWebFragment;
import com.android.jalvirex.framework.util.NetWorkUtil;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;

/**
 * 描述：webview的错误处理类，处理页面加载失败。
 */
public abstract class TKLoadBaseWebFragment extends BaseWebFragment {

    /**
     * Created on the first showErrorPage call made while an activity is present, then reused for
     * every later show and hide.
     */
    public View mErrorView;

    /**
     * Back icon inside the error view; it is made visible and set to finish the activity only when
     * the host is a TKWebActivity.
     */
    public ImageView mIv_load_error_back;

    /**
     * Both attach overloads store the host as mContext, which onViewCreated reads.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 不使用缓存
        getWebView().getSettings().setCacheMode(2);
        NetWorkUtil.isNetworkConnected(mContext);
    }

    public void showErrorPage() {
        if (getWebView() == null) return;
        ViewParent webParentView = getWebView().getParent();
        if (webParentView == null) return;
        // The error page goes one level above the web view's own container, so it sits beside that
        // container rather than inside it.
        ViewGroup rootParent = (ViewGroup) webParentView.getParent();
        // Builds the error view once; if there is no activity it stays null and nothing is shown.
        initErrorPage();
        if (mErrorView == null) {
            return;
        }
        // A view can have only one parent, so it is first detached from any earlier parent;
        // otherwise a repeated showErrorPage call would make addView throw.
        ViewGroup removeFromParentView = ((ViewGroup) mErrorView.getParent());
        if (removeFromParentView != null) {
            removeFromParentView.removeView(mErrorView);
        }
        if (rootParent == null) {
            return;
        }

        // In a LinearLayout it is placed at index 0, ahead of the web view container; in any other
        // group it is appended last, which draws it on top.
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
        ViewParent webParentView = getWebView().getParent();
        if (webParentView == null) return;
        ViewGroup rootParent = (ViewGroup) webParentView.getParent();
        if (rootParent == null) {
            return;
        }
        // Removing a view that is not a child leaves the group unchanged, so this is harmless when
        // no error page is showing.
        if (mErrorView != null) {
            rootParent.removeView(mErrorView);
        }
    }

    public void initErrorPage() {
        if (getActivity() == null) return;
        if (mErrorView == null) {
            // Inflated without a root, so it has no layout params until showErrorPage supplies
            // match-parent ones.
            mErrorView = View.inflate(getActivity(), R.layout.tkh5sdk_fragment_error, null);
            ImageView iv_load_error = (ImageView) mErrorView.findViewById(R.id.iv_load_error);
            mIv_load_error_back = (ImageView) mErrorView.findViewById(R.id.iv_load_error_back);
            if (getActivity() instanceof TKWebActivity) {
                mIv_load_error_back.setVisibility(View.VISIBLE);
                mIv_load_error_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                mIv_load_error_back.setVisibility(View.GONE);
            }
            // Retry hides the error page before reloading, so the reloaded page is not left
            // covered.
            iv_load_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    getWebView().reload();
                }
            });
            // Setting even a null listener makes the view clickable, so taps on the error page are
            // consumed and do not reach the views beneath it.
            mErrorView.setOnClickListener(null);
        }
    }

}
