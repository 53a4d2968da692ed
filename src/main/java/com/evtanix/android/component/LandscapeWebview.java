/*
 * A landscape page that hosts a Browser view and builds its title bar, with the page title in the
 * center, the browser's own left view and a font-size button on the right. The URL to show travels
 * through the RuntimeDataManager's landscape URL slot. parseRuntimeParam stores the requested URL
 * there, onForeground loads it once and clears it, and savePageState writes the browser's current
 * address back so the next onForeground reloads it. The Browser calls refreshTitleBar through its
 * listener to rebuild the title bar, and onRemove detaches that listener and destroys the browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CommonBrowserEntity;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.Component2;

public class LandscapeWebview extends LinearLayout implements Component,
        Component2, ComponentContainer, Browser.OnRefreshTitleBarListener {

    /**
     * mUrl and mTitle are overwritten only by non-empty values from parseRuntimeParam; mTitle
     * supplies the title bar's center text.
     */
    public String mUrl = null;
    public String mTitle;
    public Browser mBrowser = null;

    public LandscapeWebview(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    public LandscapeWebview(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 获取TitleStruct
     */
    @Override
    public TitleStruct getTitleStruct() {
        // A new TitleStruct is built on each call, so it reflects the current mTitle and the
        // browser's current left view.
        return createNormalTitleStruct();
    }

    /**
     * 自定义TitleStruct
     */
    private TitleStruct createNormalTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The browser's left view is used only when the browser and that view both exist;
        // otherwise no left view is set here.
        if (mBrowser != null) {
            View left = mBrowser.getTitleBarLeft();
            if (left != null) {
                titleStruct.setLeftView(left);
            }
        }
        TextView titleLeftView = (TextView) TitleBarViewBuilder
                .buildMiddleTextView(getContext(), mTitle);
        LayoutParams layoutParams = (LayoutParams) titleLeftView
                .getLayoutParams();
        // Width is forced to wrap content, and with single-line and end ellipsis a long title is
        // cut with an ellipsis instead of wrapping.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        titleLeftView.setGravity(Gravity.CENTER);
        titleLeftView.setLayoutParams(layoutParams);
        titleLeftView.setGravity(Gravity.CENTER);
        titleLeftView.setEllipsize(TextUtils.TruncateAt.END);
        titleLeftView.setSingleLine(true);
        titleStruct.setCenterView(titleLeftView);

        View rightview = TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.textsize_setting_img);
        // The right-hand button opens the font setting dialog for this view's context.
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });
        titleStruct.setRightView(rightview);
        return titleStruct;
    }

    @Override
    public void onBackground() {
        // Leaving the foreground resets the shared title bar, when one is available.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().resetTitleBar();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child with id browser becomes mBrowser and gets this view as its title refresh
        // listener, which routes back to refreshTitleBar.
        mBrowser = (Browser) findViewById(R.id.browser);
        if (mBrowser != null) {
            mBrowser.setRefreshTitleBarListener(this);
        }

    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            String landscapeUrl = runtimeDataManager.getLandscapeUrl();
            // A pending landscape URL is loaded and then cleared, so a later return to the
            // foreground does not reload it unless parseRuntimeParam or savePageState set it
            // again.
            if (!TextUtils.isEmpty(landscapeUrl)) {
                mBrowser.loadCustomerUrl(landscapeUrl);
                runtimeDataManager.setLandscapeUrl(null);
            }

        }
        if (MiddlewareProxy.getTitleBar() != null) {
            // The title bar is bound to this browser on every foreground.
            MiddlewareProxy.getTitleBar().attachBrowser(mBrowser);
        }

    }

    @Override
    public void onRemove() {
        // The listener is removed before destroy and the field is nulled, so the later
        // null-checked uses in savePageState and createNormalTitleStruct skip the browser.
        if (mBrowser != null) {
            mBrowser.removeRefreshTitleBarListener();
            mBrowser.destroy();
            mBrowser = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 == null) {
            return;
        }
        // Only value type 19 is parsed. For it, URL cookies are loaded before the entity's url and
        // title are read, even when the value turns out not to be a CommonBrowserEntity.
        if (arg0.getValueType() == 19) {
            AppNetOperationManager.getInstance().loadUrlCookie();
            Object obj = arg0.getValue();
            if (obj instanceof CommonBrowserEntity) {
                CommonBrowserEntity entity = (CommonBrowserEntity) obj;
                if (entity != null) {
                    String url = entity.url;
                    String titile = entity.title;
                    if (!TextUtils.isEmpty(url)) {
                        this.mUrl = url;
                    }

                    if (!TextUtils.isEmpty(titile)) {
                        this.mTitle = titile;
                    }
                }
            }
        }

        // This runs for every non-null param: whatever mUrl holds, new or from an earlier call, is
        // queued in the landscape slot for onForeground to load.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null && !TextUtils.isEmpty(mUrl)) {
            runtimeDataManager.setLandscapeUrl(mUrl);
        }
    }

    @Override
    public void refreshTitleBar() {
        // Called by the Browser through OnRefreshTitleBarListener; the whole struct is rebuilt so
        // the left view follows the browser's current state.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().updateTitleBar(
                    createNormalTitleStruct(), mTitle);
        }

    }

    @Override
    public void savePageState() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        // Saving the browser's live URL into the landscape slot makes the next onForeground reload
        // the page the user reached, not the one first requested.
        if (runtimeDataManager != null && mBrowser != null) {
            runtimeDataManager.setLandscapeUrl(mBrowser.getUrl());
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {

    }

    /**
     * No notification is handled; 0 is returned for every string.
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onActivity() {

    }
}
