/*
 * Shows a full-screen guide image over an anchor view, at most until the user dismisses it, for
 * one of three guide types. scheduleShow asks AccountUtil2.shouldShowGuide whether the type is
 * needed and, if so, posts showRunnable on the anchor with a one-second delay. The runnable
 * inflates the layout, adjusts the image for the type and shows a PopupWindow that closes on any
 * tap. Every dismissal, by tap, cancelPending or release, runs the dismiss listener, which records
 * the type as seen. release drops the popup and the anchor, so later scheduleShow calls do
 * nothing.
 */
package com.evtanix.android.weituo.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AccountUtil2;
import unnamed.SharedPrefUtils;

public class ChiCangGuideView {
    public static final int TYPE_SHUAXIN = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_ZIXUAN = 3;
    public View anchorView;
    public PopupWindow popupWindow;
    /**
     * Picks both the image and margins in createAndShowPopup and the seen-key in markGuideShown;
     * any value other than 2 or 3 keeps the layout's default image and the shuaxin key.
     */
    public int guideType = 1;
    /**
     * Held in a field so cancelPending can pass the same instance to removeCallbacks and cancel a
     * delayed show.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            ChiCangGuideView.this.createAndShowPopup();
        }
    };

    public ChiCangGuideView(View view, int i) {
        this.anchorView = view;
        this.guideType = i;
    }

    public void cancelPending() {
        Runnable runnable;
        View view = this.anchorView;
        if (view != null && (runnable = this.showRunnable) != null) {
            view.removeCallbacks(runnable);
        }
        // If the popup was showing, this dismissal also fires the dismiss listener and so marks
        // the guide as seen.
        dismissPopup(this.popupWindow);
    }

    private void dismissPopup(PopupWindow popupWindow) {
        // Exceptions from dismiss, for example when the window is already detached, are swallowed
        // so cleanup never throws.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    private boolean isGuideNeeded() {
        return AccountUtil2.shouldShowGuide(this.guideType);
    }

    // Remembers that the guide of the current type has been seen
    private void markGuideShown() {
        String str;
        int i = this.guideType;
        // Type 2 maps to the delete key, 3 to the zixuan key, and everything else, including 1, to
        // the shuaxin key.
        if (i == 2) {
            str = "chicang_yindao_delete_tip";
        } else {
            str = i == 3 ? "chicang_yindao_zixuan_tip" : "chicang_yindao_shuaxin_tip";
        }
        SharedPrefUtils.saveBoolean(this.anchorView.getContext(), "_sp_selfcode_tip", str, true);
    }

    private void createAndShowPopup() {
        PopupWindow popupWindow = this.popupWindow;
        // Stops a second delayed run from stacking another popup on one that is still visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this.anchorView.getContext()).inflate(R.layout.view_popwindow_chicang_yindao, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.yingdao_img);
            // Types 2 and 3 swap in their own image and pin it to the parent's right edge (rule 11
            // is ALIGN_PARENT_RIGHT) with margins from dimension resources; type 2 uses twice its
            // dimension as the top margin. Type 1 keeps the layout as inflated.
            if (this.guideType == 2) {
                imageView.setImageResource(R.drawable.chicang_yingdao_delete);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = this.anchorView.getResources().getDimensionPixelSize(R.dimen.lgt_post_type_poup_width) * 2;
                layoutParams.rightMargin = this.anchorView.getResources().getDimensionPixelSize(R.dimen.kfzf_list_item_bottom_tel_img_height);
                layoutParams.addRule(11);
                imageView.setLayoutParams(layoutParams);
            } else if (this.guideType == 3) {
                imageView.setImageResource(R.drawable.yindao_zixuan_chicang);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams2.topMargin = this.anchorView.getResources().getDimensionPixelSize(R.dimen.hgt_hangqing_header_divider_height);
                layoutParams2.rightMargin = this.anchorView.getResources().getDimensionPixelSize(R.dimen.kline_toolbar_item_period_left);
                layoutParams2.addRule(11);
                imageView.setLayoutParams(layoutParams2);
            }
            // The root layout fills the popup, so a tap anywhere on the overlay closes it.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChiCangGuideView.this.popupWindow != null) {
                        ChiCangGuideView chiCangGuideView = ChiCangGuideView.this;
                        chiCangGuideView.dismissPopup(chiCangGuideView.popupWindow);
                    }
                }
            });
            // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole window.
            this.popupWindow = new PopupWindow(inflate, -1, -1);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication().getResources(), (Bitmap) null));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setTouchable(true);
            // Gravity 51 is TOP|LEFT at offset 0,0; the anchor only supplies the window to show
            // in.
            this.popupWindow.showAtLocation(this.anchorView, 51, 0, 0);
            this.popupWindow.update();
            // Registered after showing, so it covers every later dismissal; that is the only path
            // that calls markGuideShown.
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChiCangGuideView.this.markGuideShown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, cancelPending skips removeCallbacks and scheduleShow stops posting, because both
     * check the anchor for null.
     */
    public void release() {
        dismissPopup(this.popupWindow);
        this.popupWindow = null;
        this.anchorView = null;
    }

    public void scheduleShow() {
        if (isGuideNeeded() && this.anchorView != null) {
            // The 1000 ms delay runs on the anchor's handler, so cancelPending has to be called on
            // the same anchor to cancel it.
            this.anchorView.postDelayed(this.showRunnable, 1000L);
        }
    }
}
