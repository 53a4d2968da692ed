package com.evtanix.android.photoedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 截屏后悬浮在屏幕右侧的缩略图提示，点击进入图片编辑；显示时长结束后自动消失
 */
public class ScreenShotToast extends LinearLayout {
    public static final int THUMBNAIL_WIDTH_DP = 72;

    public ImageView mThumbnail;
    public ValueAnimator mAnimator;

    public ScreenShotToast(Context context) {
        this(context, null);
    }

    public ScreenShotToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumbnail.setAdjustViewBounds(true);
        addView(mThumbnail, new LayoutParams(dp(THUMBNAIL_WIDTH_DP), LayoutParams.WRAP_CONTENT));
        TextView tip = new TextView(context);
        tip.setText(R.string.screenshot_toast_edit);
        tip.setTextColor(Color.DKGRAY);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(tip);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 按缩略图宽度采样解码截图
     */
    public void setImg(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int targetWidth = dp(THUMBNAIL_WIDTH_DP);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            mThumbnail.setImageBitmap(bitmap);
        }
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.x = dp(8);
        return lp;
    }

    /**
     * 显示时长内缩略图保持，最后一秒淡出，结束时关闭提示
     */
    public void startAnimator(final PhotoEditToast toast) {
        stopAnimator();
        final long duration = toast.mDuration;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long remain = (long) (duration * (1f - animation.getAnimatedFraction()));
                setAlpha(remain >= 1000 ? 1f : remain / 1000f);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toast.cancel();
            }
        });
        mAnimator.start();
    }

    /**
     * 结束计时并关闭提示
     */
    public void stopAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.end();
        }
    }
}
