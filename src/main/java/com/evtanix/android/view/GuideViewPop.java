/*
 * Shows a one-time guide overlay over the whole window that highlights an anchor view and places a
 * tips image below it. showDelayed posts the display to the anchor's message queue, so it runs
 * once the anchor has been laid out and has a size and screen position. When the popup is
 * dismissed for any reason, the listener records in shared preferences that the guide has been
 * seen. cancel drops a pending show and closes the window, while destroy closes the window and
 * also releases the anchor and popup references.
 */
package com.evtanix.android.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

/**
 * 引导提示弹窗
 */
public class GuideViewPop {
    public PopupWindow popupWindow;
    public View anchorView;

    public GuideViewPop(View view) {
        this.anchorView = view;
    }

    /**
     * Kept in a field so that cancel can remove this same instance from the anchor's queue.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
        }
    };

    private void saveGuideShown() {
        SharedPrefUtils.saveBoolean(anchorView.getContext(), "_sp_addtechguid_tip",
                "sp_me_wt_yindao", true);
    }

    public void showDelayed() {
        if (null != anchorView) {
            // Posting rather than calling showPopup directly defers the work until after the
            // anchor's pending layout pass.
            anchorView.post(showRunnable);
        }
    }

    public void destroy() {
        // Pending callbacks are not removed here; cancel is what unposts showRunnable.
        dismissWindow(popupWindow);
        popupWindow = null;
        anchorView = null;
    }

    public void cancel() {
        if (null != showRunnable && null != anchorView) {
            anchorView.removeCallbacks(showRunnable);
        }
        dismissWindow(popupWindow);
    }

    private void dismissWindow(PopupWindow window) {
        // Exceptions from dismiss are swallowed, so closing a window that is already detached does
        // not propagate an error.
        try {
            if (null != window && window.isShowing()) {
                window.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void showPopup() {
        // Returning early stops a second show request from stacking another overlay.
        if (null != popupWindow && popupWindow.isShowing()) {
            return;
        }
        try {
            RelativeLayout mPopView = (RelativeLayout) LayoutInflater.from(anchorView.getContext()).inflate(
                    R.layout.guide_popup_view, null);
            // A tap anywhere on the overlay closes it, which in turn triggers the dismiss
            // listener.
            mPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != popupWindow) {
                        dismissWindow(popupWindow);
                    }
                }
            });

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int height = anchorView.getHeight();
            addHighlight(mPopView, location, anchorView.getWidth(), anchorView.getHeight());
            ImageView imageView = new ImageView(anchorView.getContext());
            Resources resources = anchorView.getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // For example, an anchor at y=200 with height 100 on a 1080x1920 screen gives an
            // 810x1820 tips image, centred horizontally and starting at y=300.
            RelativeLayout.LayoutParams tipsLayoutParams =
                    new RelativeLayout.LayoutParams(screenWidth * 3 / 4, screenHeight - height);
            // Below API 14 the position is set through layout margins; otherwise the view is
            // offset with setY.
            if (Build.VERSION.SDK_INT < 14) {
                tipsLayoutParams.topMargin = location[1] + height;
            } else {
                imageView.setY(location[1] + height);
            }
            imageView.setImageResource(R.drawable.hf_wt_guide_tips);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPopView.addView(imageView, tipsLayoutParams);

            popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that, together with the outside-touchable and
            // focusable flags, touches outside the popup and the back key can close it.
            BitmapDrawable trans = new BitmapDrawable(
                    HexinApplication.getHxApplication().getResources(), (Bitmap) null);
            popupWindow.setBackgroundDrawable(trans);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0, 0);
            popupWindow.update();
            // The flag is saved on any dismissal, whether by tap, outside touch, cancel or
            // destroy.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    saveGuideShown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要高亮显示的区域
     * 
     * @param parentView
     * @param location
     * @param width
     * @param height
     */
    private void addHighlight(RelativeLayout parentView, int[] location, int width, int height) {
        Resources resources = anchorView.getContext().getResources();
        // The semi-transparent overlay colour fills the whole popup; the highlight image is then
        // laid exactly over the anchor's bounds.
        parentView.setBackgroundColor(resources.getColor(R.color.hf_color_10));

        ImageView imageView = new ImageView(anchorView.getContext());
        RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(width, height);

        imageView.setImageResource(R.drawable.oval_guide_bg);

        if (Build.VERSION.SDK_INT < 14) {
            svParams.leftMargin = location[0];
            svParams.topMargin = location[1];
        } else {
            imageView.setX(location[0]);
            imageView.setY(location[1]);
        }
        imageView.setPadding(10, 10, 10, 10);
        parentView.addView(imageView, svParams);
    }

}
