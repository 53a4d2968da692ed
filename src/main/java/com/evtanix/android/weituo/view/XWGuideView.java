/*
 * Shows a full-screen, one-time guide image over an anchor view and records in shared preferences
 * once it has been seen. scheduleShow checks the stored flag and posts showRunnable on the anchor
 * with a one-second delay. showGuide builds the popup with a per-type image and margins. Any
 * dismissal, whether by tap, cancelShow or release, writes the flag as false, so later
 * scheduleShow calls do nothing.
 */
package com.evtanix.android.weituo.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

//新股引导页
public class XWGuideView {
    public PopupWindow popupWindow;
    public View anchorView;
    /**
     * Each type has its own preference key, so the two guides are tracked separately.
     */
    public static final int TYPE_XW=1; //新股引导页
    public static final int TYPE_GG=2;
    public int guideType = TYPE_XW;
    
    public XWGuideView(View anchorView,int type) {
        this.anchorView=anchorView;
        this.guideType = type;
    }
    /**
     * Kept as a field so cancelShow can remove the same instance that scheduleShow posted.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showGuide();
        }
    };
    
    
    /**
     * 引导页是否还需要显示
     */
    private boolean shouldShowGuide() {
        // Reads the per-type flag from the "_sp_selfstock_xw_tip" preferences, defaulting to true,
        // so a guide shows until markGuideHidden has stored false.
        String key = "";
        if (guideType == TYPE_XW) {
            key = "sp_key_show_xw_guide";
        } else if (guideType == TYPE_GG) {
            key = "sp_key_show_gg_guide";
        }
        if (SharedPrefUtils.getBoolean(anchorView.getContext(), "_sp_selfstock_xw_tip", key, true)) {
            return true;
        }
        return false;
    }

    private void markGuideHidden() {
        String key = "";
        if (guideType == TYPE_XW) {
            key = "sp_key_show_xw_guide";
        } else if (guideType == TYPE_GG) {
            key = "sp_key_show_gg_guide";
        }
        SharedPrefUtils.saveBoolean(anchorView.getContext(), "_sp_selfstock_xw_tip", key, false);
    }
    
    private void showGuide() {
        // Stops a second post or call from stacking another guide over one already showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            View rootView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.view_popwindow_chicang_yindao, null);
            RelativeLayout layout = (RelativeLayout) rootView;
            ImageView iv_yindao = (ImageView) layout.findViewById(R.id.yingdao_img);
            // Only the image and its top/left margins differ by type, and the left margin is set
            // only for TYPE_XW.
            if (guideType == TYPE_XW) {
                iv_yindao.setImageResource(R.drawable.yindao_xw);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_yindao.getLayoutParams();
                params.topMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.dp_60);
                params.leftMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.xw_guide_margin_left); 
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iv_yindao.setLayoutParams(params);
            } else if(guideType == TYPE_GG) {
                iv_yindao.setImageResource(R.drawable.yindao_gg);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_yindao.getLayoutParams();
                params.topMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.gg_guide_margin_top);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iv_yindao.setLayoutParams(params);
            }
            
            // A tap anywhere on the full-screen content closes the guide, which also marks it seen
            // through the dismiss listener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow!=null){
                        dismissWindow(popupWindow);
                    }
                }
            });

            popupWindow = new PopupWindow(rootView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches and back presses can dismiss
            // the popup.
            Drawable dw = new BitmapDrawable(HexinApplication.getHxApplication().getResources(), (Bitmap) null);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
            popupWindow.update();
            // Registered after showAtLocation, yet it still fires on the later dismiss and
            // persists the seen flag.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    markGuideHidden();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * The one-second delay runs on the anchor's message queue, which gives the anchor time to be
     * attached before showAtLocation uses it.
     */
    public void scheduleShow() {
        if (shouldShowGuide()) {
            if (anchorView != null) {
                anchorView.postDelayed(showRunnable, 1000);
            }
        }
    }
    
    public void release(){
        dismissWindow(popupWindow);
        popupWindow = null;
        anchorView=null;
    }
    
    private void dismissWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Removes a pending show and closes a visible guide. Closing a visible guide this way also
     * marks it seen.
     */
    public void cancelShow() {
        if (showRunnable != null) {
            if (anchorView != null) {
                anchorView.removeCallbacks(showRunnable);
            }
        }
        dismissWindow(popupWindow);
    }
    
}
