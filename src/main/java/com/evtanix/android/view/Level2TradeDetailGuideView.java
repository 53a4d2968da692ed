/*
 * Shows a full-screen guide image over an anchor view a limited number of times, tracked by a
 * counter in shared preferences. scheduleGuide posts showRunnable two seconds later while the
 * counter is at most 1, and showGuidePopup builds and shows the popup. Every dismissal, whether by
 * tap, cancelGuide or release, raises the counter. cancelGuide also removes a pending post, and
 * release drops the anchor so that later scheduleGuide calls do nothing.
 */
package com.evtanix.android.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import unnamed.SharedPrefUtils;

/**
 * Level2成交明细引导 PopupWindow
 */
public class Level2TradeDetailGuideView {

    public View anchorView;
    public PopupWindow popupWindow;
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showGuidePopup();
        }
    };

    private boolean shouldShowTip() {
        int tipCount = SharedPrefUtils.getDefaultInt("_sp_selfcode_tip", "leve2_zhubimingxi_tip ", 0);
        // The counter starts at 0 and rises by one per dismissal, so the guide can be shown and
        // dismissed twice: 0 and 1 pass, and 2 stops it.
        return tipCount <= 1;
    }

    private void incrementTipCount() {
        int tipCount = SharedPrefUtils.getDefaultInt("_sp_selfcode_tip", "leve2_zhubimingxi_tip ", 0);
        SharedPrefUtils.saveDefaultInt("_sp_selfcode_tip", "leve2_zhubimingxi_tip ", tipCount + 1);
    }

    /**
     * 显示指导页
     */
    private void showGuidePopup() {
        // Prevents a second popup when the runnable fires while one is already open.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(anchorView.getContext());
            RelativeLayout linearLayout = (RelativeLayout) inflater.inflate(com.evtanix.plat.android.R.layout.view_popwindow_level2_tradedetail_yindao, null);

            ImageView imageView = (ImageView) linearLayout.findViewById(com.evtanix.plat.android.R.id.yingdao_img);
            imageView.setImageResource(com.evtanix.plat.android.R.drawable.level2_tradedetail_yindao);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        dismissPopup(popupWindow);
                    }
                }
            });

            popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // The background is set so that outside touches and Back can dismiss the popup on
            // older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal counts, including those triggered by cancelGuide and
                    // release.
                    incrementTipCount();
                }
            });

        } catch (Exception e) {
            // Any failure while building or showing the popup is logged, and the guide is skipped
            // for this run.
            e.printStackTrace();
        }
    }

    public Level2TradeDetailGuideView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void scheduleGuide() {
        if (shouldShowTip() && anchorView != null) {
            // The delay is in milliseconds, and the runnable runs on the anchor's UI thread.
            anchorView.postDelayed(showRunnable, 2000);
        }
    }

    public void cancelGuide() {
        if (showRunnable != null && anchorView != null) {
            anchorView.removeCallbacks(showRunnable);
        }

        dismissPopup(popupWindow);
    }

    private void dismissPopup(PopupWindow popupWindow) {
        try {
            // Exceptions from dismiss are swallowed so that teardown continues.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void release() {
        dismissPopup(popupWindow);
        popupWindow = null;
        anchorView = null;
    }
}
