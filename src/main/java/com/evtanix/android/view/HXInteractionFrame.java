/*
 * Shows a floating view added directly through WindowManager, and performs every add and remove on
 * the main thread, posting through the handler when show or dismiss is called from another thread.
 * A static count of frames currently added backs the global hasAnyToastShowing flag. The count
 * rises only after a successful addView and falls only when a showing frame is dismissed.
 * setContentView must precede show, and dismiss clears the view reference, so the view must be set
 * again before showing anew.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.DismissListener;

/**
 * 通过WindowManager添加的悬浮视图，用法类似Toast
 */

public abstract class HXInteractionFrame {
    /**
     * 是否有Toast正在显示
     */
    public static boolean hasAnyToastShowing = false;

    /**
     * Frames currently attached across all instances; the positive check in dismiss keeps it from
     * going below zero.
     */
    private static int sShowingCount = 0;

    public Handler mHandler;
    public View mDecor;
    public boolean mShowing;
    public final WindowManager mWindowManager;
    public final Context mContext;
    public WindowManager.LayoutParams mLayoutParams;
    public DismissListener mDismissListener;

    public HXInteractionFrame(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Bound to the main looper so that posts from background threads run where the window
        // calls are made.
        mHandler = new Handler(Looper.getMainLooper());

        mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setAttributes(WindowManager.LayoutParams params) {
        // Merges the given params into the held LayoutParams instead of replacing the reference.
        mLayoutParams.copyFrom(params);
    }

    /**
     * 设置显示位置
     */
    public void setGravity(int gravity) {
        mLayoutParams.gravity = gravity;
    }

    /**
     * 设置消失监听器，视图从窗口移除后回调
     */
    public void setOnDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * 设置Toast View
     */
    public void setContentView(View view) {
        mDecor = view;
    }

    /**
     * 消失动作
     */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mDismissAction.run();
        } else {
            // Off the main thread the removal is only queued, so the view may still be attached
            // when this returns.
            mHandler.post(mDismissAction);
        }
    }

    /**
     * 取消显示
     */
    public final Runnable mDismissAction = new Runnable() {
        @Override
        public void run() {
            dismissInteractionFrame();
        }
    };

    /**
     * 显示当前Toast
     */
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInteractionFrame();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInteractionFrame();
                }
            });
        }
    }

    /**
     * 取消Toast
     */
    private synchronized void dismissInteractionFrame() {
        if (mDecor == null) {
            // already removed
            return;
        }
        // Only a frame counted by a successful show decrements; with two frames shown, dismissing
        // one leaves the count at 1 and the flag true.
        if (mShowing && sShowingCount > 0) {
            sShowingCount--;
        }
        hasAnyToastShowing = sShowingCount > 0;
        try {
            mWindowManager.removeView(mDecor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if removeView throws, so a repeated dismiss returns early at the null
            // check.
            mDecor = null;
            mShowing = false;
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * 显示Toast
     */
    private void showInteractionFrame() {
        if (mDecor == null) {
            return;
        }

        // Set before addView and recomputed from the count if adding fails.
        hasAnyToastShowing = true;

        // require to show again when hide was called
        if (mShowing) {
            // do not show repeatedly if already showing a toast
            if (mDecor != null) {
                // Already attached, so the view is made visible again rather than added twice.
                mDecor.setVisibility(View.VISIBLE);
            }
            return;
        }

        try {
            mWindowManager.addView(mDecor, mLayoutParams);
        } catch (RuntimeException ex) {
            // The view is dropped after a failed add, so setContentView is needed before retrying.
            mDecor = null;
            hasAnyToastShowing = sShowingCount > 0;
            ex.printStackTrace();
            return;
        }

        mShowing = true;
        // Counted only after addView succeeded, mirroring the decrement in dismiss.
        sShowingCount++;
    }
}
