/*
 * Turns the inherited ad list into one ImageView page per ad and loads each image with GlideUtils,
 * with this class as both the load listener and the error listener. A loaded bitmap passes through
 * getHXAdBitmapDrawable before it is shown. A click reads the ad back from the view's tag to
 * decide where to jump. onFinishInflate must run before buildDisplay, because it creates the
 * mViews list that buildDisplay fills.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.view.PageIndex;
import com.evtanix.plat.android.R;
import com.evtanix.util.GlideUtils;

import java.util.ArrayList;

import unnamed.AppInstallUtil;
import unnamed.Logger2;
import unnamed.StatisticsUtil;

/**
 * 运营图片广告栏，用于显示多张图片
 */
public class AdsYunYingNewQs extends AdsYunYingQsAd implements GlideUtils.BitmapLoadedListener, GlideUtils.BitmapLoadErrorListener {

    public AdsYunYingNewQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mViews = new ArrayList<>();
    }

    @Override
    public void setBitmaps() {
    }

    @Override
    public void buildDisplay() {
        Logger2.debug("AM_ADS", "AdsYunYing  buildDisplay mItems.size= " + (mItems != null ? mItems.size() : null));
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        // The indicator gets one dot per ad, and mViews is cleared so that a rebuild drops the
        // pages of the earlier list.
        mPageIndex.setCount(mItems.size());
        mViews.clear();
        for (int i = 0; i < mItems.size(); i++) {
            AdItem adItem = mItems.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // onClick reads back the ad stored under this tag.
            iv.setTag(R.id.ad_imageview_id, adItem);
            iv.setOnClickListener(this);
            GlideUtils.loadImage(adItem.imgUrl, iv, this, this);
            mViews.add(iv);
        }
        if (mViews == null || mViews.size() == 0) {
            createDefaultView();
        }
        iteratorviews(true);
    }

    @Override
    public PageIndex initPageIndex() {
        return super.initPageIndex()
                .width(getResources().getDimension(R.dimen.dp_5))
                .height(getResources().getDimension(R.dimen.dp_5))
                .space(getResources().getDimension(R.dimen.dp_8));
    }

    @Override
    public void onBitmapLoadError(String url, final ImageView bitmapView, Exception e) {
        Logger2.error(e);
    }

    @Override
    public boolean onBitmapLoadSuccess(String url, ImageView originBitmap, Bitmap mBitmap, Bitmap cacheBitmap) {
        // Shows the cached bitmap through getHXAdBitmapDrawable, so a subclass decides its size
        // and corners.
        originBitmap.setImageDrawable(getHXAdBitmapDrawable(getMyWidth(), cacheBitmap));
        return false;
    }

    @Override
    public void onClick(View v) {
        AdItem item = (AdItem) v.getTag(R.id.ad_imageview_id);
        // Clicks on ads without a jump URL are ignored. The jump is reported before the version
        // check. After that, the router, the router-only flag and the action SDK can each end the
        // handling, in that order. Otherwise the URL opens in the inner web view, with a default
        // title when none is set, or externally.
        if (item != null && item.jumpUrl != null && !"".equals(item.jumpUrl)) {
            StatisticsUtil.reportJumpUri(getContext(), item.jumpUrl);
            if (!isVersionSupport(item.versionCode)) {// 版本不支持
                showNotSupportDialog(item.versionTip);
            } else {
                if (handleJumpRouter(item.jumpUrl)) {
                    return;
                }
                if (isJumpOnlySupportRouter()) {
                    return;
                }
                if (handleJumpActionSdk(item.jumpUrl)) {
                    return;
                }

                if (item.openInnerWebView) {
                    JumpUtils.jumpWithCheck(((Activity)getContext()), item.jumpUrl,
                            TextUtils.isEmpty(item.title) ? getResources().getString(R.string.ad_yunying_title) : item.title, true);
                } else {
                    AppInstallUtil.openUrl(item.jumpUrl);
                }
            }
        }

    }

    @Override
    public void setAdShowMode(int type) {
        super.setAdShowMode(type);
        // Show mode 0 removes the pager's top margin.
        if (type == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            params.topMargin = 0;
            mViewPager.setLayoutParams(params);
        }
    }
}
