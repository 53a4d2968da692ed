/*
 * Shows a full-screen guide popup over an anchor view one second after scheduleShow. Whenever the
 * popup is dismissed, it saves a flag in shared preferences recording that the tip was shown.
 * cancelShow removes a queued show and closes an open popup. release closes the popup and drops
 * both references. shouldShow returns true, so each scheduleShow with an anchor queues a show.
 */
package com.evtanix.android.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

public class MyTechGuideView {

    public PopupWindow popupWindow = null;
    public View anchorView = null;

    public MyTechGuideView(View anchorView){
        this.anchorView = anchorView;
    }

    /**
     * Posts showRunnable with a 1000 ms delay. Queuing it twice is harmless while a popup is open,
     * because showPopup returns early.
     */
    public void scheduleShow() {
        if (shouldShow()) {
            if(anchorView != null) {
                anchorView.postDelayed(showRunnable, 1000);
            }
        }
    }

    /**
     * Removes the queued runnable before dismissing, so a pending show cannot reopen the popup
     * after cancelling.
     */
    public void cancelShow() {
        if(showRunnable != null && anchorView != null) {
            anchorView.removeCallbacks(showRunnable);
        }
        dismissWindow(popupWindow);
    }

    private boolean shouldShow() {
        return true;
    }

    public void release() {
        dismissWindow(popupWindow);
        popupWindow = null;
        // Once anchorView is null, scheduleShow queues nothing.
        anchorView = null;
    }


    private void dismissWindow(PopupWindow window) {
        // Any exception thrown while dismissing is swallowed.
        try{
            if (window!= null && window.isShowing()) {
                window.dismiss();
            }
        }catch (Exception e){

        }
    }

    // 记录引导提示已显示
    private void saveTipShown() {
        // Writes true under key "kline_dk_yindao_tip" in the "_sp_addtechguid_tip" preferences,
        // using the anchor's context, so the anchor must still be set when the dismiss listener
        // fires.
        SharedPrefUtils.saveBoolean(anchorView.getContext(),"_sp_addtechguid_tip",
                "kline_dk_yindao_tip",true);
    }

    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
        };
    };

    private void showPopup() {
        // Prevents a second popup from stacking on one that is already showing.
        if(popupWindow != null && popupWindow.isShowing()){
            return ;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(anchorView.getContext());
            RelativeLayout window = (RelativeLayout) inflater.inflate(R.layout.view_popwindow_kline_dk_yindao, null);
            // Tapping anywhere on the full-screen layout dismisses it, which also records the tip
            // through the dismiss listener.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        dismissWindow(popupWindow);
                    }
                }
            });
            popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // An empty BitmapDrawable serves as the background. Together with the focusable and
            // outside-touchable settings, this lets back presses and outside touches close the
            // popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication().getResources(),
                    (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // Placed at the top-left of the anchor's window and sized to fill it.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
            popupWindow.update();
            // Tapping, cancelShow and release all go through dismiss, so each of them records the
            // tip as shown.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    saveTipShown();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
