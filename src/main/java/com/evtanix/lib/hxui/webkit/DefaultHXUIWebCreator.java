/*
 * Builds the view tree that hosts a web page: a white container layout holding a new full-size
 * HXUIWebView and an empty ViewStub for an error view, both stacked in the same frame. The Builder
 * gathers the activity, an optional parent, an index and layout params. create() then makes the
 * container once and attaches it either as the activity's content or inside the parent. The
 * container and web view getters return what create() produced, so read them only after it has
 * run.
 */
package com.evtanix.lib.hxui.webkit;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.R;

import unnamed.HXUIWebCreator;

public class DefaultHXUIWebCreator implements HXUIWebCreator {

    public Activity mActivity;
    public ViewGroup mViewParent;
    /**
     * Copied from the Builder, where an unset index stays 0, so the container goes in as the
     * parent's first child unless -1 is set explicitly.
     */
    public int mIndex;
    public ViewGroup.LayoutParams mLayoutParams;

    public WebView mWebView;
    public HXUIWebContainerLayout mHXUIWebContainerLayout = null;
    public boolean mIsCreated = false;

    public DefaultHXUIWebCreator(Builder builder) {
        mActivity = builder.activity;
        mViewParent = builder.viewParent;
        mIndex = builder.index;
        mLayoutParams = builder.layoutParams;
        // A web view passed through the Builder is only kept until create() builds the container,
        // which stores a new HXUIWebView here instead.
        mWebView = builder.webView;
    }

    private HXUIWebView createDefaultWebView() {
        return new HXUIWebView(mActivity);
    }

    private HXUIWebContainerLayout createHXUIWebContainer() {
        final Activity activity = mActivity;
        HXUIWebContainerLayout webContainerLayout = new HXUIWebContainerLayout(activity);
        webContainerLayout.setId(R.id.hxui_web_parent_layout_id);
        webContainerLayout.setBackgroundColor(Color.WHITE);

        // Kept in the field so getWebView() returns the instance inside the container; -1 in the
        // params is MATCH_PARENT.
        mWebView = createDefaultWebView();
        webContainerLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        webContainerLayout.attachWebView(mWebView);

        // Added after the web view, so once inflated in its place the error view draws above the
        // page in the frame.
        ViewStub errorViewStub = new ViewStub(activity);
        errorViewStub.setId(R.id.hxui_web_error_view_stub_id);
        webContainerLayout.addView(errorViewStub, new FrameLayout.LayoutParams(-1, -1));

        return webContainerLayout;
    }

    @Override
    public FrameLayout getHXUIWebContainerLayout() {
        return mHXUIWebContainerLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    @Override
    public DefaultHXUIWebCreator create() {
        // Later calls return the same instance without building or attaching a second container.
        if (mIsCreated) {
            return this;
        }
        mIsCreated = true;
        // With no parent the container replaces the whole activity content; otherwise index -1
        // appends it and any other value inserts it at that position.
        if (mViewParent == null) {
            mHXUIWebContainerLayout = createHXUIWebContainer();
            mActivity.setContentView(mHXUIWebContainerLayout);
        } else {
            if (mIndex == -1) {
                mHXUIWebContainerLayout = createHXUIWebContainer();
                mViewParent.addView(mHXUIWebContainerLayout, mLayoutParams);
            } else {
                mHXUIWebContainerLayout = createHXUIWebContainer();
                mViewParent.addView(mHXUIWebContainerLayout, mIndex, mLayoutParams);
            }
        }
        return this;
    }

    public static final class Builder {
        public Activity activity;
        public ViewGroup viewParent;
        public int index;
        public ViewGroup.LayoutParams layoutParams;

        public WebView webView;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setViewParent(@NonNull ViewGroup viewParent) {
            this.viewParent = viewParent;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setLayoutParams(@NonNull ViewGroup.LayoutParams layoutParams){
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setWebView2(WebView webView) {
            this.webView = webView;
            return this;
        }

        public DefaultHXUIWebCreator build(){
            return new DefaultHXUIWebCreator(this);
        }
    }
}
