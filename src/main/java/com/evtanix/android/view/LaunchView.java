/*
 * Hosts a launch advertisement image and a skip button inflated from XML. After inflation it finds
 * the ad ImageView and moves the skip button's margins. Once a bitmap is set and the ad is marked
 * as shown, each layout pass stretches that bitmap to the view's measured size and displays it.
 * recycleBitmap releases the shown bitmap, the background bitmap and the source bitmap.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.StatusBarUtils;

/**
 * 启动页
 */
public class LaunchView extends LinearLayout {

    /**
     * onLayout reads mBitmap whenever this is true, so setBitmap must be called before the ad is
     * marked as shown.
     */
    public boolean isShowAd = false;
    public Bitmap mBitmap;
    public ImageView imageView = null;

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LaunchView(Context context) {
        super(context);
    }

    /**
     * 设置广告bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * 重新设置跳过按钮的位置
     */
    private void setSkipViewPosition() {
        // Only on API 19 and above is the status bar height subtracted from the bottom margin.
        if (Build.VERSION.SDK_INT >= 19) {
            int bottom = getContext().getResources().getDimensionPixelOffset(
                    com.evtanix.plat.android.R.dimen.skip_button_marginBottom)
                    - StatusBarUtils.getStatusBarHeight();
            int right = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.skip_button_marginRight);

            // skip_view must sit in a RelativeLayout, because its params are cast to
            // RelativeLayout.LayoutParams. If the view is absent, nothing changes.
            RelativeLayout view = (RelativeLayout) findViewById(com.evtanix.plat.android.R.id.skip_view);
            if (view == null) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            params.setMargins(0, 0, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置广告是否显示
     */
    public void setAdShowStatus(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    /**
     * 按比例缩放广告bitmap
     */
    private Bitmap scaleAdBitMap(float scaleY, int width) {
        Bitmap bitmap = null;
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        // scaleY is a target height in pixels, not a factor, and the aspect ratio is not kept. For
        // example, 720x1280 into 1080x1920 scales both axes by 1.5.
        matrix.postScale(width / (float) bitmapWidth, scaleY / (float) bitmapHeight);
        bitmap = Bitmap.createBitmap(mBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return bitmap;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs once the XML children exist, so findViewById can reach them here.
        imageView = (ImageView) findViewById(com.evtanix.plat.android.R.id.launch_ad);
        setSkipViewPosition();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // A new scaled bitmap is created on every layout pass while the ad is shown.
        if (isShowAd && height > 0 && !mBitmap.isRecycled()) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaleAdBitMap(height
                    * 1, width));
            imageView.setImageDrawable(bitmapDrawable);
        }
    }

    // 回收背景bitmap
    public void recycleBitmap() {
        if (imageView != null) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // The drawable is detached before its bitmap is recycled, so the ImageView never
                // draws a recycled bitmap.
                imageView.setImageDrawable(null);
                if (shown != null && !shown.isRecycled()) {
                    shown.recycle();
                }
            }
            // The background must be null or a BitmapDrawable for this cast to succeed.
            BitmapDrawable bd = (BitmapDrawable) imageView.getBackground();
            imageView.setBackgroundResource(0);
            if (bd != null) {
                bd.setCallback(null);
                if (bd.getBitmap() != null) {
                    bd.getBitmap().recycle();
                }
                imageView = null;
            }
        }
        // If the shown bitmap is mBitmap itself, the isRecycled check stops it from being recycled
        // a second time.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

}
