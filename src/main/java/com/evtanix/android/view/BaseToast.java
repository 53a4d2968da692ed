/*
 * Shows a toast with a custom view at a chosen gravity and vertical offset in dp, with an optional
 * show interceptor and a one-shot dismiss callback. show asks ToastUtil's interceptor first, then
 * directShow moves to the main looper if needed and runs createToast before showToast, because
 * showToast uses the toast that createToast builds. A duration of exactly 2000 ms gives one short
 * toast. Any other duration re-shows a long toast on a timer until that duration has passed. After
 * cancel, the context is null, so later shows build nothing.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.DismissListener;
import unnamed.ToastUtil;
import unnamed.Toast2;

public class BaseToast implements Toast2 {

    public Context mContext;
    public Toast mToast;
    public View mContentView;
    public DismissListener mOnDismissListener;
    public int mDuration;
    public Handler mHandler;
    public Timer mTimer;
    public int mGravity;
    public int mYOffset;

    public BaseToast(Context context, int gravity, int yOffset) {
        mContext = context;
        mGravity = gravity;
        mYOffset = yOffset;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clears the listener after calling it, so a listener fires at most once even if several
     * dismiss paths run.
     */
    private void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
            mOnDismissListener = null;
        }
    }

    /**
     * 直接显示，若当前线程为子线程时先切换至主线程
     */
    @Override
    public void directShow() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    createToast();
                    showToast();
                }
            });
        } else {
            createToast();
            showToast();
        }
    }

    @Override
    public void show() {
        // 先判断拦截器是否允许显示
        if (ToastUtil.getInterceptor() != null && !ToastUtil.getInterceptor().shouldShow()) {
            return;
        }
        directShow();
    }

    @Override
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
            onDismiss();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // With no context, createToast returns early and mToast stays null, so showToast does
        // nothing on later calls.
        mContext = null;
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void setOnDismissListener(DismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void setView(View v) {
        mContentView = v;
    }

    /**
     * mYOffset is taken as dp and turned into pixels; for example, 64 at density 2.0 gives 128 px.
     */
    private void createToast() {
        if (mContext == null)
            return;
        mToast = new Toast(mContext);
        mToast.setView(mContentView);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mToast.setGravity(mGravity, mToast
                .getXOffset(), (int) (mYOffset * dm.density));
        // Only exactly 2000 maps to LENGTH_SHORT; every other value, including 0, uses
        // LENGTH_LONG.
        if (mDuration == 2000) {
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else
            mToast.setDuration(Toast.LENGTH_LONG);
    }

    private void showToast() {
        if (mToast == null)
            return;
        if (mDuration == 2000) {
            mToast.show();
            if (mOnDismissListener != null && mHandler != null) {
                // Fires 2000 ms after show, roughly matching the short toast's on-screen time.
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                onDismiss();
                            }
                        },
                        2000
                );
            }
        } else {
            // 自定义时长需要定时重复显示，到时后取消
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // Re-shows the toast from delay 0 every 3500 ms, about one LENGTH_LONG period. For a
            // 5000 ms duration it shows at 0 and at 3500.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Toast toast = mToast;
                    if (toast != null) {
                        toast.show();
                    }
                }
            }, 0, 3500);
            final Timer timer1 = new Timer();
            // Second timer that stops the toast after mDuration ms. It cancels both timers, and
            // fires dismiss only if the toast still exists.
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    Toast toast = mToast;
                    if (toast != null) {
                        toast.cancel();
                        onDismiss();
                    }
                    mTimer.cancel();
                    timer1.cancel();
                }
            }, mDuration);
        }
    }
}
