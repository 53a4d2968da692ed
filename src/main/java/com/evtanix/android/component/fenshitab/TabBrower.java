/*
 * A Browser web view for tab content that sizes its own height to the loaded page. When a load
 * finishes, it waits 500 ms and runs JavaScript that reports document.body.offsetHeight through
 * the HTMLOUT interface. That callback posts to the main-thread handler, which sets the height of
 * this view and, when the parent is a TabZGBrowserLayout, of that parent too. Touch handling goes
 * to a TopModeTouchProcess, which notifyTopViewMode and notifyParentOverScroll configure.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.TabCommonBrowserLayout;
import com.evtanix.android.component.TabZGBrowserLayout;
import com.evtanix.android.component.fenshitab.touch.TopModeTouchProcess;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountChangeListener;
import unnamed.AppConstants;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.TopModeListener;

public class TabBrower extends Browser implements TopModeListener, AccountChangeListener {
    public static final String TAG = "TabBrower";

    /**
     * Main-thread handler: JavaScript callbacks post their resize here, and destroy clears
     * anything still pending.
     */
    public Handler mHander = new Handler(Looper.getMainLooper());

    /**
     * Found on attach through the nearest GGBasePage ancestor.
     */
    public GGButton mGGButton;

    public TabCommonBrowserLayout mTabCommonBrowserLayout;

    public TabBrower(Context context) {
        super((context));
    }

    public TabBrower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabBrower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must be a TopModeTouchProcess, because both notify methods cast mTouchProcess to it.
        mTouchProcess = new TopModeTouchProcess(this);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Registers HTMLOUT, which the script in getWebViewContentByJs calls.
        addJavascriptInterface(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both parent references are resolved on attach, when the view hierarchy is available.
        if (getParent() instanceof TabCommonBrowserLayout) {
            mTabCommonBrowserLayout = (TabCommonBrowserLayout) getParent();
        }
        ViewGroup currentPageView = getFenShiRootView(this);
        if (currentPageView instanceof GGBasePage) {
            mGGButton = (GGButton) ((GGBasePage) currentPageView).findViewById(R.id.bottom_bar);
        }
    }

    private void addJavascriptInterface(Browser browser) {
        if (browser == null) {
            return;
        }
        // The height arrives in dp; text that is not a number gives 0. Example: "300" becomes 315
        // dp, which at density 3 is 945 px. JavaScript interface methods run off the main thread,
        // so the layout change is posted to the handler.
        browser.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getContentHeight(String result) {
                //js中给到的高度是dp单位
                int height = 0;
                if (StringUtils4.isNumber(result)) {
                    height = Integer.valueOf(result);
                    height = height + 15;
                }
                height = (int) (height * AppConstants.density);
                final int resualtHeight = height;
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            reSetWebViewHeight(resualtHeight);
                        }
                    });
                }
            }
        }, "HTMLOUT");
    }

    private void getWebViewContentByJs() {
        loadUrl(
                "javascript:window.HTMLOUT.getContentHeight((function() { return document.body.offsetHeight;})())");
    }


    @Override
    @Deprecated
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge limit lets the web view measure to its content height
        // whatever the parent allows. The height is then raised to the suggested minimum when that
        // is set.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < getSuggestedMinimumHeight() && getSuggestedMinimumHeight() > 0) {
            final int width = getMeasuredWidth();
            setMeasuredDimension(width, getSuggestedMinimumHeight());
        }
    }

    @Override
    public void loadUrl(String url) {
        // History is cleared before every load, including the javascript: URL used to read the
        // height.
        clearHistory();
        super.loadUrl(url);
    }


    private int getMinHeight() {
        // Returns the larger of fenshi_tabcontent_height and the visible frame minus the title
        // bar, the tab bar (+2 px) and the bottom bar. Example: 1800 − 150 − 122 − 130 = 1398,
        // which beats a 600 px dimension.
        int minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabcontent_height);
        int titleHeight = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        int bottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.stock_bottom_height);

        int tabHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.fenshi_tabbar_height) + 2;
        int drawHeight = getDrawHeight();
        int suggestedMinHeight = drawHeight - titleHeight - tabHeight - bottomHeight;
        if (minHeight < suggestedMinHeight) {
            minHeight = suggestedMinHeight;
        }
        return minHeight;
    }

    private int getDrawHeight() {
        Rect rect = new Rect();
        // Visible display frame of the window, which leaves out areas such as system bars.
        getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    private int getWebViewHeight() {
        int[] location = new int[2];
        int mScreenHeight = ScreenUtils.getScreenHeight();
        int tabBarHeight = getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height);

        int title_height = 0;
        if (MiddlewareProxy.getTitleBar() != null) {
            title_height = MiddlewareProxy.getTitleBar().getMeasuredHeight();
        } else {
            title_height = getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        }

        int stockbottom_height = getResources().getDimensionPixelOffset(R.dimen.stock_bottom_height);
        int status_bar_height = StatusBarUtils.getStatusBarHeight();
        int customtill = -1;
        if (mGGButton != null) {
            mGGButton.getLocationOnScreen(location);
            customtill = location[1];
            customtill += stockbottom_height;
        }
        int temp = mScreenHeight;
        if (customtill != -1 && mScreenHeight > customtill) {
            temp = customtill;
        }
        final int viewPortHeight = temp - tabBarHeight - title_height - stockbottom_height - status_bar_height;
        return viewPortHeight;
    }

    private ViewGroup getFenShiRootView(View view) {
        // Walks up the parents until it finds a GGBasePage; returns null when the chain runs out
        // first.
        ViewGroup parent = null;
        if (view.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) view.getParent();
        }
        if (parent == null) {
            return null;
        }
        if (parent instanceof GGBasePage) {
            return parent;
        }
        return getFenShiRootView(parent);
    }

    @Override
    public void onLoadFinished(String backForward, String title) {
        getWebViewContentHeight();
    }

    public void getWebViewContentHeight() {
        if (mHander != null) {
            // Waits 500 ms after load finishes before asking the page for its height.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebViewContentByJs();
                }
            }, 500);
        }
    }

    public void reSetWebViewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Never shorter than getMinHeight, so a short page still fills the content area. Existing
        // params must be RelativeLayout params.
        int layoutHeight = Math.max(height, getMinHeight());
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        }
        params.height = layoutHeight;
        setLayoutParams(params);
        ViewParent tabZGBrowserLayout = getParent();
        // A TabZGBrowserLayout parent is given the same height so it grows with the page; its
        // params must be LinearLayout params.
        if (tabZGBrowserLayout instanceof TabZGBrowserLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((TabZGBrowserLayout)
                    tabZGBrowserLayout).getLayoutParams();
            layoutParams.height = layoutHeight;
            ((TabZGBrowserLayout) tabZGBrowserLayout).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void destroy() {
        if (mHander != null) {
            // Drops pending height queries and resizes so none run on a destroyed view.
            mHander.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }


    @Override
    public void notifyTopViewMode(boolean isOnTop) {
        // isWebviewOnTop is kept in step with the touch process's top-view mode.
        isWebviewOnTop = isOnTop;
        ((TopModeTouchProcess) mTouchProcess).setInTopViewMode(isOnTop);
    }

    @Override
    public void notifyParentOverScroll(boolean isOverScroll) {
        ((TopModeTouchProcess) mTouchProcess).setParentOverScroll(isOverScroll);
    }

}
