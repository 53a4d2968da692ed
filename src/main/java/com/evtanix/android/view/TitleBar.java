/*
 * Wraps an HXUITitleBar and fills its left, center and right containers from a TitleStruct, using
 * a default back button and title text when the struct gives no views. updateTitleBar is the entry
 * point: a null struct shows the default bar, a hidden struct hides it, and otherwise
 * populateTitleBar adds each visible part and the divider. The back button asks
 * backActionOnTopListener first, then backListener, and navigates back only when neither returns
 * true. When a RefreshIconProvider is set, it replaces whatever right views were added each time
 * the bar is populated or refresh is called.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.evtanix.lib.hxui.widget.titlebar.HXUITitleBar;

import unnamed.TitleStruct;
import unnamed.ThemeAttrUtils;
import unnamed.TitleBarRegistry;
import unnamed.PageNavigator;

/**
 * titlebar类，增加titlebar左侧返回键默认功能
 */
public class TitleBar {
    public ImageView backButton = null;
    public TextView titleView = null;
    public HXUITitleBar titleBar;
    public Context context;
    /**
     * A single slot shared by the page listener and the browser aliases, so the last setter wins
     * and any clear removes whichever is set.
     */
    public BackActionListener backListener = null;
    /**
     * Set by the page shown on top; asked before backListener.
     */
    public onBackActionOnTopListener backActionOnTopListener = null;
    /**
     * The same params object is given to every custom left view passed in a TitleStruct.
     */
    public LinearLayout.LayoutParams itemLayoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
    public RefreshIconProvider refreshIconProvider;

    public TitleBar(HXUITitleBar titleBar) {
        this.titleBar = titleBar;
        context = titleBar.getContext();
    }

    /**
     * titlebar返回键处理监听接口，使用者返回true，外层不处理
     */
    public interface BackActionListener {
        public boolean onBackAction();
    }

    /**
     * 浏览器等页面的标题栏事件监听，返回键处理同 BackActionListener
     */
    public interface OnTitleBarEventListener extends BackActionListener {
    }

    /**
     * 页面的标题栏监听，返回键处理同 BackActionListener
     */
    public interface TitleBarListener extends BackActionListener {
    }

    /**
     * 页面的返回键处理监听，同 BackActionListener
     */
    public interface OnBackActionListener extends BackActionListener {
    }

    /**
     * 最上层页面的返回键处理监听，先于 BackActionListener 调用，返回true，外层不处理
     */
    public interface onBackActionOnTopListener {
        public boolean onBackAction();
    }

    /**
     * titlebar刷新按钮部分的实现接口
     */
    public interface RefreshIconProvider {
        /**
         * 获取刷新icon对应的view
         */
        public View getRefreshIconView();
        /**
         * 清除刷新icon对应的view相关引用
         */
        public void clearRefreshIconView();
    }

    /**
     * 获取左侧容器view
     *
     * @return LinearLayout
     */
    public LinearLayout getLeftContainer() {
        return titleBar.getLeftContainer();
    }

    /**
     * 获取中间容器view
     *
     * @return LinearLayout
     */
    public LinearLayout getCenterContainer() {
        return titleBar.getCenterContainer();
    }

    /**
     * 获取右侧容器view
     *
     * @return LinearLayout
     */
    public LinearLayout getRightContainer() {
        return titleBar.getRightContainer();
    }

    /**
     * The click listener reads the back listener through these at click time, so a listener
     * changed after the back button was created is still honored.
     */
    public static Context getContextOf(TitleBar titleBar) {
        return titleBar.context;
    }

    public static BackActionListener getBackListenerOf(TitleBar titleBar) {
        return titleBar.backListener;
    }

    /**
     * 设置返回键事件监听，可在返回键事件到来时执行相关操作
     *
     * @param backlistener
     */
    public void setBackListener(BackActionListener backlistener) {
        backListener = backlistener;
    }

    /**
     * 获取返回键事件监听
     *
     * @return backListener
     */
    public BackActionListener getBackListener() {
        return backListener;
    }


    /**
     * 清除返回键事件监听
     */
    public void clearBackListener() {
        this.setBackListener((BackActionListener) null);
    }

    public void setOnBackActionListener(BackActionListener backlistener) {
        setBackListener(backlistener);
    }

    public void removeOnBackActionListener() {
        clearBackListener();
    }

    public void setBackActionOnTopListener(onBackActionOnTopListener listener) {
        backActionOnTopListener = listener;
    }

    public void clearBackActionOnTopListener() {
        backActionOnTopListener = null;
    }

    /**
     * 移除右侧部分所有view
     */
    public void removeRightViews() {
        titleBar.removeRightViews();
    }

    /**
     * 关联页面内的浏览器，标题栏返回键先交给浏览器处理
     */
    public void attachBrowser(BackActionListener browser) {
        // Attaching a browser reuses backListener, so it replaces a page listener set through
        // setBackListener, and detachBrowser clears a page listener too.
        setBackListener(browser);
    }

    public void setBrowser(BackActionListener browser) {
        attachBrowser(browser);
    }

    public void bindBrowser(BackActionListener browser) {
        attachBrowser(browser);
    }

    /**
     * 解除与页面内浏览器的关联
     */
    public void detachBrowser() {
        clearBackListener();
    }

    public void unbindBrowser() {
        clearBackListener();
    }

    /**
     * 页面退到后台时重置标题栏，并解除返回键监听
     */
    public void resetTitleBar() {
        // Only backListener is cleared; backActionOnTopListener stays until
        // clearBackActionOnTopListener is called.
        clearBackListener();
        titleBar.resetTitleBar();
    }

    /**
     * 按titleStruct重建标题栏
     * @return 标题栏的view
     */
    public View buildTitleBarView(TitleStruct titleStruct) {
        // The struct's own title is also passed as the fallback, so the center shows that title.
        // With a null struct the fallback is null, and showDefaultTitle turns it into an empty
        // string.
        updateTitleBar(titleStruct, titleStruct == null ? null : titleStruct.getTitle());
        return titleBar;
    }

    /**
     * 解除刷新icon实现
     */
    public void clearRefreshIconProvider() {
        if (refreshIconProvider != null) {
            // The provider is told to drop its view before the reference is released; a second
            // call finds null and does nothing.
            refreshIconProvider.clearRefreshIconView();
            refreshIconProvider = null;
        }
    }

    private void populateTitleBar(TitleStruct titleStruct, String title) {
        if (title == null) {
            title = "";
        }
        View leftView = createLeftView(titleStruct);
        View centerView = createCenterView(titleStruct, title);
        // Requires a non-null titleStruct; updateTitleBar calls this only after its null check.
        View rightView = titleStruct.getRightView();
        if (titleStruct.isLeftVisible()) {
            titleBar.addLeftView(leftView);
        }
        // A full-width center view is added directly to the center container with MATCH_PARENT in
        // both directions; otherwise addCenterView decides its layout.
        if (titleStruct.isCenterVisible() && titleStruct.isMiddleViewFullWidth()) {
            titleBar.getCenterContainer().addView(centerView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (titleStruct.isCenterVisible()) {
            titleBar.addCenterView(centerView);
        }
        if (rightView != null && titleStruct.isRightVisible()) {
            titleBar.addRightView(rightView);
        }
        // The divider shows when either the struct asks for it or the bar's style makes it
        // visible; neither can hide it while the other shows it.
        titleBar.mDivider.setVisibility(titleStruct.showSplitLine || titleBar.getTitleBarStyle().isDividerVisible()
                ? View.VISIBLE : View.GONE);
        if (refreshIconProvider != null) {
            // Right views from the struct are removed, so the refresh icon replaces them.
            titleBar.removeRightViews();
            titleBar.addRightView(refreshIconProvider.getRefreshIconView());
        }
    }

    /**
     * 设置标题栏的可见性
     * @param visibility View的可见性取值
     */
    public void setVisibility(int visibility){
        titleBar.setVisibility(visibility);
    }

    /**
     *  该titlebar持有类里使用此方法设置标题栏背景
     * @param resId res/drawable下id
     */
    public void setBackgroundRes(int resId) {
        titleBar.setBackgroundResource(resId);
    }

    /**
     * 该titlebar持有类里使用此方法获取测量到的高度
     * @return titlebar测量到的高度
     */
    public int getMeasuredHeight() {
        return titleBar.getMeasuredHeight();
    }

    private void showDefaultTitle(String title) {
        // Existing views are removed before the cached back button and title view are added again.
        this.titleBar.removeAllViews();
        if (title == null) {
            title = "";
        }
        View leftView = createLeftView((TitleStruct)null);
        View centerView = createCenterView(null, title);
        titleBar.addLeftView(leftView);
        titleBar.addCenterView(centerView);
        if (refreshIconProvider != null) {
            titleBar.removeRightViews();
            titleBar.addRightView(refreshIconProvider.getRefreshIconView());
        }
    }
    /**
     * 该titlebar对应的HXUITitleBar
     * @return titlebar对应的HXUITitleBar
     */
    public ViewGroup getView() {
        return titleBar;
    }

    /**
     * 根据titleStruct更新标题栏内容及可见性
     * @param titleStruct titlebar相关属性设置结构体，为null时显示默认标题栏
     * @param title
     */
    public void updateTitleBar(TitleStruct titleStruct, String title) {
        if (titleStruct == null) {
            this.titleBar.setVisibility(View.VISIBLE);
            showDefaultTitle(title);
            return;
        } else {
            // Views are removed before the visibility check, so a hidden struct also leaves the
            // bar empty.
            this.titleBar.removeAllViews();;
            if (!titleStruct.isVisible()) {
                this.titleBar.setVisibility(View.GONE);
            } else {
                this.titleBar.setVisibility(View.VISIBLE);
                populateTitleBar(titleStruct, title);
            }
        }
    }

    /**
     * 创建Left View，
     *
     * @param titleStruct
     * @return View，如果是自定义的view，直接返回；否则返回默认的view
     * @see TitleStruct
     */
    public View createLeftView(TitleStruct titleStruct) {
        View v = null;
        if (titleStruct != null) {
            v = titleStruct.getLeftView();
        }
        // A custom left view is returned as is, apart from its layout params, and the back chain
        // is not wired to it.
        if (v != null) {
            v.setLayoutParams(itemLayoutParams);
            return v;
        }
        // The back button is created once and reused on every rebuild; its background and image
        // below are reapplied on each call so they follow the current theme.
        if (backButton == null) {
            backButton =
                    (ImageView) TitleBarRegistry.createView(context, com.evtanix.android.framework.ui.R.drawable.titlebar_back_normal_img);
            backButton.setContentDescription(context.getResources().getString(
                    com.evtanix.android.framework.ui.R.string.contentdes_stocksearch_gotoback));
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The empty branches mean the listener consumed the event. The chain stops at
                    // the first listener that returns true, and the page is navigated back only if
                    // none does.
                    if (backActionOnTopListener != null && backActionOnTopListener.onBackAction()) {
                    } else if (getBackListenerOf(TitleBar.this) != null && getBackListenerOf(TitleBar.this).onBackAction()) {
                    } else {
                        PageNavigator.back(getContextOf(TitleBar.this)).navigation();
                    }
                }
            });
            backButton.setTag("1000");
        }
        backButton.setBackgroundResource(
                (ThemeAttrUtils.getDrawableResId(context, com.evtanix.android.framework.ui.R.drawable.titlebar_item_bg)));
        backButton.setImageBitmap(ThemeAttrUtils.getBitmapRes(context, 0, com.evtanix.android.framework.ui.R.drawable.titlebar_back_normal_img));
        return backButton;
    }

    /**
     * 创建中间View
     *
     * @param titleStruct
     * @param defaultTitle 当titleStruct不指定title时使用
     * @return View
     * @see TitleStruct
     */
    private View createCenterView(TitleStruct titleStruct, String defaultTitle) {
        String title = null;
        View v = null;
        if (titleStruct != null) {
            v = titleStruct.getCenterView();
            title = titleStruct.getTitle();
        }
        if (v != null) {
            return v;
        }
        if (titleView == null) {
            // Created once; the text passed here is overwritten below on each call.
            titleView = (TextView) TitleBarRegistry.createView(context, defaultTitle);
            titleView.setTag("1001");
        }
        // A null or empty struct title falls back to defaultTitle, e.g. a struct with title "" and
        // default "Home" shows "Home".
        if (title == null || "".equals(title)) {
            title = defaultTitle;
        }
        // Color, text and content description are reset on every call, so the reused view follows
        // both the theme and the new title.
        titleView.setTextColor(ThemeAttrUtils.getColorRes(context, com.evtanix.android.framework.ui.R.color.titlebar_text_color));
        titleView.setText(title);
        titleView.setContentDescription(title);
        return titleView;
    }

    /**
     * 设置titlebar上的title
     *
     * @param title string
     */
    public void setTitle(String title) {
        // Only the cached default title view is updated; a custom center view from a TitleStruct
        // is not touched, and before any default view exists this does nothing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 获取titlebar上中间view设置的title，
     *
     * @return  String
     */
    public String getTitle(){
        if(titleView != null){
            return titleView.getText().toString();
        }
        // Null means no default title view has been created yet.
        return null;
    }

    public void addRightButton(View.OnClickListener rightListener,@DrawableRes int resId) {
        // Existing right views are removed first, so repeated calls replace the button rather than
        // stacking.
        removeRightViews();
        View view = TitleBarRegistry.createView(context, resId);
        view.setOnClickListener(rightListener);
        titleBar.addRightView(view);
    }

    /**
     * 按当前的刷新icon实现重新放置右侧的刷新按钮
     */
    public void refresh() {
        if (refreshIconProvider != null) {
            titleBar.removeRightViews();
            // Repeats the replacement from populateTitleBar without rebuilding the left and center
            // parts.
            titleBar.addRightView(refreshIconProvider.getRefreshIconView());
        }
    }

    /**
     * 设置右刷新icon对应实现接口引用
     */
    public void setRefreshIconProvider(RefreshIconProvider refreshIconProvider) {
        // Takes effect on the next populate, default-title or refresh call; the right views are
        // not changed here.
        this.refreshIconProvider = refreshIconProvider;
    }

}
