/*
 * Shows toast-style content in its own window frame from HXInteractionFrame, placed by a gravity
 * and a y offset given in dp. show and directShow both display it and post the frame's
 * mDismissAction after duration milliseconds on mHandler. show first asks the ToastUtil
 * interceptor and directShow does not. cancel removes that pending dismissal and dismisses at
 * once.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import unnamed.DismissListener;
import unnamed.Toast2;

public class SupportToast extends HXInteractionFrame implements Toast2 {

    public int duration = 2000;

    public SupportToast(@NonNull Context context, int gravity, int y) {
        super(context);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Converts dp to pixels; y = 50 at density 2.0 becomes 100.
        y = (int) (y * metrics.density);
        final WindowManager.LayoutParams layoutParams = getLayoutParams(gravity, y);
        setAttributes(layoutParams);
    }

    public static WindowManager.LayoutParams getLayoutParams(int gravity, int y) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = gravity;

        layoutParams.y = y;

        // The window takes neither focus nor touches, so input goes to the windows beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.hxToast;
        return layoutParams;
    }

    @Override
    public void cancel() {
        // The pending auto-dismiss is removed first so it cannot run after this dismissal.
        mHandler.removeCallbacks(mDismissAction);
        dismiss();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void directShow() {
        super.show();
        mHandler.postDelayed(mDismissAction, duration);
    }

    @Override
    public void setDuration(int duration) {
        // Zero or negative values fall back to 2000 ms; the value is read when the toast is shown.
        this.duration = duration <= 0 ? 2000 : duration;
    }

    @Override
    public void setOnDismissListener(DismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setView(View view) {
        setContentView(view);
    }

    @Override
    public void show() {
        // With no interceptor set the toast is always shown.
        if (unnamed.ToastUtil.getToastInterceptor() != null && !unnamed.ToastUtil.getToastInterceptor().shouldShow()) {
            return;
        }
        super.show();
        mHandler.postDelayed(mDismissAction, duration);
    }
}
