/*
 * Extends PostView into a list row that shows an advert: a banner image, a promotion label and a
 * link to details. setLgtAdImgUrl hides the banner, asks ImageDownLoadUtil for the bitmap through
 * mHandler and shows it scaled to the available width when one comes back; the
 * afterImageDownLoadFinish override repeats that lookup and may notify a listener first. Clicks on
 * the banner or the link container record an ad click and a page event, then open the model's jump
 * URL as a web page. Without a config model set, clicks do nothing and the listener is never
 * called.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ad.LgtAdConfigModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.HtmlJumpHandler;
import unnamed.ImageDownLoadUtil;
import unnamed.StatUrlBuilder;

public class LgtAdPostView extends PostView {

    public TextView mTuiGuangTxtView;

    public TextView mAdDetailTextView;

    public ImageView mYunYingAdImgView;

    public LgtAdConfigModel mLgtAdConfigModel;

    public ImageView mIArrowView;

    public ImageView mLinkDetalImgView;

    public View mTuiGuangView;

    public View mLinkDetailView;

    public String mLgtAdImgUrl;

    public AdImageDownloadFinishListener mOnAdImageDownloadFinishListener;

    /**
     * 获取广告图片背景
     */
    private Drawable getAdBitmapDrawable(int containerWidth, Bitmap result) {
        // Scales uniformly so the width equals containerWidth; e.g. a 540 px image in an 890 px
        // container gets a scale of about 1.65 in both directions. Equal widths skip the copy.
        int imgWidth = result.getWidth();
        if (containerWidth == imgWidth) {
            return new BitmapDrawable(getResources(), result);
        }

        float scale = (float) containerWidth / imgWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        return new BitmapDrawable(getResources(), result);
    }

    /**
     * 获取广告图片的宽
     */
    private int getAdImgWidth() {
        // Width left for the banner: screen width less the header image size, its left margin and
        // this view's horizontal padding, e.g. 1080 - 120 - 30 - 20 - 20 = 890.
        return getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.lgt_postview_headerimg)
                - getResources().getDimensionPixelSize(R.dimen.lgt_postview_header_marginleft)
                - getPaddingLeft()
                - getPaddingRight();
    }

    public LgtAdPostView(Context context) {
        super(context);
    }

    public LgtAdPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 跳转到详细运营广告详细页面
     */
    private void gotoYunYingAdDetailPage(View view) {
        // Does nothing until setLgtAdConfigModel supplies a model; statistics are sent before the
        // page opens.
        if (mLgtAdConfigModel != null) {
            String url = mLgtAdConfigModel.getJumpUrl();
            sendCbasAndIdCount(view, mLgtAdConfigModel.getType(), mLgtAdConfigModel.getAdId());
            HtmlJumpHandler.openWebPage(url, mLgtAdConfigModel.getTitle(), 2804);
        }
    }

    /**
     * 点击发送，点击历史数
     */
    private void sendCbasAndIdCount(View view, int type, String adId) {
        String linkurl = null;
        // Only the link container and the banner record an ad click, each with its own link name;
        // any other view leaves linkurl null, and the page event is logged in every case.
        if (view == mLinkDetailView) {
            StatUrlBuilder.recordAdClick(adId, type, 1, false);
            linkurl = "fenshi_lungu.advert";
        }
        else if (view == mYunYingAdImgView) {
            StatUrlBuilder.recordAdClick(adId, type, 1, false);
            linkurl = "fenshi_lungu.banner";
        }
        CbasTracker.logPageEventFull(1, linkurl, false, null, null, new CbasEvent(String.valueOf(2804)));
    }

    private void setYunYingAdImg(ImageView view, Bitmap bitmap) {
        // FIT_XY stretches the pre-scaled drawable to the view bounds.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(getAdBitmapDrawable(getAdImgWidth(), bitmap));
    }

    @Override
    public void afterImageDownLoadFinish() {
        // A blank or missing URL means no banner was requested, so nothing happens.
        if (mLgtAdImgUrl != null && mLgtAdImgUrl.trim().length() > 0) {
            // The listener fires only when the model's display value is 2, and before the bitmap
            // is read.
            if (mOnAdImageDownloadFinishListener != null && mLgtAdConfigModel != null && mLgtAdConfigModel.getDisplay() == 2) {
                mOnAdImageDownloadFinishListener.onAdImageDownloadFinish();
            }

            Bitmap bitmap = ImageDownLoadUtil.getBitmap(mHandler,
                    23,
                    mLgtAdImgUrl, mLgtAdImgUrl, false);
            if (mYunYingAdImgView != null) {
                // A missing or recycled bitmap hides the banner instead of drawing it.
                if (bitmap != null && !bitmap.isRecycled()) {
                    setYunYingAdImg(mYunYingAdImgView, bitmap);
                    mYunYingAdImgView.setVisibility(View.VISIBLE);
                } else {
                    mYunYingAdImgView.setVisibility(View.GONE);
                }
            }
        }
    }

    public View getTuiGuangView() {
        return mTuiGuangView;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // Applies the current theme to the ad label, link text and both icons after the base
        // theming.
        mTuiGuangTxtView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_from_color));
        mAdDetailTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
        mIArrowView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_arrow_down));
        mLinkDetalImgView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_link));
    }

    @Override
    public void onClick(View v) {
        if (v == mLinkDetailView || v == mYunYingAdImgView) {
            gotoYunYingAdDetailPage(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTuiGuangTxtView = (TextView) findViewById(R.id.txt_tuiguang);
        mAdDetailTextView = (TextView) findViewById(R.id.link_detail);
        mYunYingAdImgView = (ImageView) findViewById(R.id.ad_image);
        // This view handles the clicks itself; onClick acts only on the banner and the link
        // container.
        mYunYingAdImgView.setOnClickListener(this);
        mTuiGuangView = findViewById(R.id.txt_tuiguang_container);
        mIArrowView = (ImageView) findViewById(R.id.lgt_ad_arrow_image);
        mLinkDetalImgView = (ImageView) findViewById(R.id.link_detail_image);

        mLinkDetailView = findViewById(R.id.linkdetail_container);
        mLinkDetailView.setOnClickListener(this);
    }

    @Override
    public void recycleHeadImage() {
        super.recycleHeadImage();
        // Clears the bitmap, the drawable and the background so the banner no longer holds any
        // image.
        if (mYunYingAdImgView != null) {
            mYunYingAdImgView.setImageBitmap(null);
            mYunYingAdImgView.setImageDrawable(null);
            mYunYingAdImgView.setBackgroundResource(0);
        }
    }

    public void setLgtAdConfigModel(LgtAdConfigModel adModel) {
        this.mLgtAdConfigModel = adModel;
    }

    public void setLgtAdImgUrl(String advertUrl) {
        // Hidden up front so the previous image never stays visible when the new one is
        // unavailable.
        mYunYingAdImgView.setVisibility(View.GONE);
        mLgtAdImgUrl = advertUrl;
        // Without a URL or mHandler the banner simply stays hidden.
        if (mLgtAdImgUrl == null || mLgtAdImgUrl.trim().length() <= 0 || mHandler == null) {
            return;
        }
        Bitmap bitmap = ImageDownLoadUtil.getBitmap(mHandler, 23,
                mLgtAdImgUrl, mLgtAdImgUrl, true);
        if (mYunYingAdImgView != null) {
            if (bitmap == null || bitmap.isRecycled()) {
                mYunYingAdImgView.setVisibility(View.GONE);
            }
            else {
                setYunYingAdImg(mYunYingAdImgView, bitmap);
                mYunYingAdImgView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnAdImageDownloadFinishListener(AdImageDownloadFinishListener onAdImageDownloadFinishListener) {
        this.mOnAdImageDownloadFinishListener = onAdImageDownloadFinishListener;
    }

    /**
     * 广告图片下载listener
     */
    public interface AdImageDownloadFinishListener {
        public void onAdImageDownloadFinish();
    }
}
