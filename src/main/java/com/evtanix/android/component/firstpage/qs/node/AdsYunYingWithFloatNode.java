/*
 * Combines the ad carousel with a floating node drawn over its top. The floating node sits below
 * the title bar and status bar. The ViewPager height only ever grows, and the listener is told of
 * each growth. Margins are cleared according to the first-page layout flags, and the view
 * registers with HxAdManager to receive ad lists.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.FirstPageFloatingNode;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StatusBarUtils;

/**
 * 云营广告区和分段互动结合区域
 */
public class AdsYunYingWithFloatNode extends AdsYunYingQsAd {

    /**
     * Set only when showFloatingNode inflates the vsb_grid stub; null before that.
     */
    public FirstPageFloatingNode mFloatingNodeView;

    public AdsYunYingWithFloatNode(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setAdShowMode(int adShowMode) {
        this.adShowMode = adShowMode;
        // In mode 0 the pager gets new FrameLayout params with full parent width and its current
        // height, so any margins from the old params are dropped.
        if (this.adShowMode == 0) {
            int vpHeight = mViewPager.getLayoutParams().height;
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, vpHeight);
            mViewPager.setLayoutParams(llp);
        }
    }

    public void setNoAdBg() {
        // Resolves the title-bar background through ThemeManager, so the current theme decides the
        // drawable.
        this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
    }

    @Override
    public void setViewPagerLayout(int viewPageHeight) {
        // The height only grows: with mVpHeight 300, a request of 250 does nothing, and a request
        // of 400 notifies the listener, resizes the pager and stores 400.
        if (viewPageHeight > mVpHeight) {
            if (yunYingAdListener != null) {
                yunYingAdListener.notifyHeight(viewPageHeight);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            params.height = viewPageHeight;
            mViewPager.setLayoutParams(params);
            mVpHeight = viewPageHeight;
        }

    }

    @Override
    public void setViewParam() {
        // Registers this view as a receiver of ad-list updates before the margins are adjusted.
        HxAdManager.getInstance(getContext()).addOnAdsListReceiverListener(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        if (mFirstPageNodeNoMargin) {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }

        // This flag clears all four margins and the pager padding; the flag above clears only left
        // and right.
        if (mFirstPageNodeNoMarginType) {
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            mViewPager.setPadding(0 , 0 ,0 ,0);
        }

    }

    @Override
    public void showFloatingNode(boolean bShow) {
        mFloatingNodeView = (FirstPageFloatingNode) ((ViewStub) findViewById(R.id.vsb_grid)).inflate();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFloatingNodeView.getLayoutParams();
        // Places the floating node just below the title bar and status bar; for example, 150 + 75
        // pixels gives a top margin of 225.
        lp.topMargin = getResources().getDimensionPixelOffset(com.weldera.R.dimen.titlebar_height) +  StatusBarUtils.getStatusBarHeight();
        // The stub is inflated even when bShow is false; only the background, resize and
        // visibility depend on it.
        if(bShow) {
            setNoAdBg();
            int fiPageNodeDefaultHeight = getResources().getDimensionPixelOffset(R.dimen.dp_100);
            // Requests the dp_100 dimension plus the same top margin, so the pager extends under
            // the floating node; this only applies if the sum exceeds the current mVpHeight.
            setViewPagerLayout(fiPageNodeDefaultHeight + lp.topMargin);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getNodeTopMargin() {
        return 0;
    }
}
