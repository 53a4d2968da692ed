/*
 * Parks the web views from WebViewManager's fixed list in one full-screen FrameLayout behind the
 * activity's content, then asks WebViewManager to preload a url for a module. A web view can have
 * only one parent, so each is first taken out of its current container, which also resets the
 * module web view's url prefix. The layer is kept in mFrameLayout until removeWebviewLayout
 * empties it or it detaches from its window.
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.utils.SplitUtil;

public class TKPreloadHelper {

    public static TKPreloadHelper mTKPreloadHelper = null;
    public FrameLayout mFrameLayout;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static TKPreloadHelper get() {
        if (mTKPreloadHelper == null) {
            synchronized (TKPreloadHelper.class) {
                if (mTKPreloadHelper == null) {
                    mTKPreloadHelper = new TKPreloadHelper();
                }
            }
        }
        return mTKPreloadHelper;
    }

    /**
     * 移除预加载的container视图，并重置动态webview的url
     */
    private void removeContainerView(ViewGroup parentView, String url, String module) {
        // Empties the whole parent, not only one web view; the module's web view then takes the
        // prefix from index 0 of the split url.
        while (parentView.getChildCount() > 0) {
            parentView.removeViewAt(0);
        }
        WebViewManager.getInstance().getWebView(module).setUrlPrefix(SplitUtil.splitUrl(url)[0]);
    }

    /**
     * 预加载
     */
    public void preLoad(@NonNull Activity activity, String url, String module, boolean reload) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        mFrameLayout = new FrameLayout(activity);
        mFrameLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The activity window is gone, so let go of the layer and its web views.
                v.removeOnAttachStateChangeListener(this);
                ((ViewGroup) v).removeAllViews();
                // Clear the field only if it still points at this layer, since a later preLoad may
                // already have replaced it.
                if (mFrameLayout == v) {
                    mFrameLayout = null;
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(layoutParams);

        for (MyWebView webView : WebViewManager.getInstance().getFixedWebViewList()) {
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                removeContainerView(parentView, url, module);
            }
            mFrameLayout.addView(webView);
        }
        // Index 0 places the layer below the existing content, so the preloading web views stay
        // behind what the user sees.
        rootView.addView(mFrameLayout, 0);

        WebViewManager.getInstance().preLoad(url, module, reload);
    }

    /**
     * 移除预加载的webview容器
     */
    public void removeWebviewLayout(String url, String module) {
        if (mFrameLayout != null) {
            removeContainerView(mFrameLayout, url, module);
        }
    }
}
