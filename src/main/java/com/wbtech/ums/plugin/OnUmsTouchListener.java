/*
 * Touch listener for tagging UI views: dims the view on press, restores it on release or cancel,
 * and calls onTouch(View) only on release.
 */
package com.wbtech.ums.plugin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 圈选工具界面的点击：按下变半透明，抬起时恢复并回调 onTouch(View)
 */
public abstract class OnUmsTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                // Any release counts, even outside the view, since there is no bounds check.
                onTouch(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the view without calling onTouch(View).
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Consumes every event so ACTION_UP arrives here; the view's own click listener therefore
        // does not fire.
        return true;
    }

    /**
     * 点击完成
     */
    public void onTouch(View view) {
    }
}
