/*
 * Lays out the sector page with the header view above the tab content and sizes its navigation bar
 * to the title-bar height. Each time the container comes to the foreground it repaints the
 * background, sets the frame id on the shared navigation bar and shows its refresh button only for
 * a Hong Kong sector, wiring a tap to reload both the header and the tab content. The header's
 * isHkBankuai also decides the tracking id, so the header must already hold its runtime parameter
 * when these run.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.DimenUtils;
import unnamed.ThemeAttrUtils;

/**
 * 港股美股板块链接题页面
 */

public class HkUsBankuaipage extends GGBasePage implements ComponentLifecycle2 {

    public HkUsBankuaiHeadView mHeadView;
    public TabContentView mTabContentView;

    public HkUsBankuaipage(Context context) {
        super(context);
    }

    public HkUsBankuaipage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsBankuaipage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = (HkUsBankuaiHeadView) findViewById(R.id.price_title);
        mTabContentView = (TabContentView) findViewById(R.id.tabcontent);
        ViewGroup naviBar = (ViewGroup) findViewById(R.id.navi_bar);
        // The cast requires the navigation bar's parent to be a RelativeLayout; only the height is
        // changed, and only when layout params exist.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) naviBar.getLayoutParams();
        if (layoutParams != null) {
            // 导航栏高度使用标题栏高度
            layoutParams.height = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), com.weldera.R.dimen.titlebar_height);
        }
    }

    @Override
    public String onComponentCreateCbasId(String id) {
        // Gives "list_ganggubankuai" for a Hong Kong sector and "list_meigubankuai" otherwise,
        // including when the header has no sector info yet.
        String mSubCBASId = mHeadView.isHkBankuai() ? "ganggubankuai" : "meigubankuai";
        return "list_" + mSubCBASId;
    }

    @Override
    public void setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener() {
        // The bar is looked up from the root view only once and then cached; if the lookup fails,
        // the header gets a null listener and skips its change-rate notification.
        if (mAnimationLabelNaviBar == null) {
            mAnimationLabelNaviBar = (AnimationLabelNaviBar) MiddlewareProxy.findFenShiNaviBar(getRootView());
        }
        if (mHeadView != null) {
            mHeadView.setOnFenShiZhangDieChangeListener(mAnimationLabelNaviBar);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
        if (mAnimationLabelNaviBar != null) {
            mAnimationLabelNaviBar.setCurrentFrameid(MiddlewareProxy.getCurrentPageId());
            mAnimationLabelNaviBar.setFillperViewIndex(1);
        }
        // Runs on every foreground because the header's market can differ between visits.
        handleRefreshViewVisibility();
    }


    private void handleRefreshViewVisibility() {
        if (mHeadView.isHkBankuai()) {
            if (mAnimationLabelNaviBar != null) {
                // A tap re-requests the header, sends event 10 to the tab content, calls
                // requestFlush(true) and logs a "refresh" event.
                mAnimationLabelNaviBar.setOnRefreshClickListener(new AnimationLabelNaviBar.RefreshClickListener() {

                    @Override
                    public void onRefreshClickListener() {
                        //刷新请求head部分
                        mHeadView.request();
                        //刷新请求tabconent部分
                        mTabContentView.dispatchEvent(10);
                        MiddlewareProxy.requestFlush(true);
                        CbasTracker.logEventWithToggle("refresh",true);
                    }
                });
                View refreshButton = mAnimationLabelNaviBar.findViewById(R.id.refreshButton);
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The non-Hong Kong branch only hides the button; a refresh listener set on an earlier
            // visit stays attached.
            if (mAnimationLabelNaviBar != null) {
                View refreshButton = mAnimationLabelNaviBar.findViewById(R.id.refreshButton);
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setTheme() {
        super.setTheme();
        // Uses the same background attribute as the foreground handler, so a theme change and a
        // return to the foreground paint the same color.
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
    }

}
