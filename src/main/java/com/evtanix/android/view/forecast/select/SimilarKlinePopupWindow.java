/*
 * Shows a full-screen popup holding a period selection view for similar K-line lookups, set up
 * from the given stock and rise flag. If the passed window is still showing, it is returned as is;
 * otherwise the view is inflated, a new window is built with teardown wired to dismissal, and it
 * is shown centred over the given view. The caller keeps the returned window and passes it back on
 * the next call.
 */
package com.evtanix.android.view.forecast.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

public class SimilarKlinePopupWindow {

    public static final String MASK_COLOR = "#e6000000";

    public static PopupWindow showKlinePopup(PopupWindow popWindow, View view, Context ctx, EQBasicStockInfo stockInfo, boolean isRiseSimilarity) {

        // A null or already dismissed window falls through, so repeated calls never put two popups
        // on screen at once.
        if (popWindow != null && popWindow.isShowing()) {
            return popWindow;
        }

        final PopupWindow popupWindow;
        final KlinePeriodSelectView contentView = (KlinePeriodSelectView) LayoutInflater.from(ctx).inflate(R.layout.similar_kline_select_view, null);

        contentView.setStockInfo(stockInfo);

        contentView.setKline(isRiseSimilarity);

        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Teardown mirrors the onForeground call made before showing.
                contentView.onBackground();
                contentView.onRemove();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_fade);
        popupWindow.setOutsideTouchable(false);
        // The colour string is ARGB with a high alpha, so the screen behind is dimmed to nearly
        // black.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MASK_COLOR)));
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the popup is showing, the back key is consumed, so pressing back does not
                // close the window.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
        });
        
        contentView.onForeground();
        // This runs before showAtLocation, so the view already holds its window when it appears.
        contentView.setPopupWindow(popupWindow);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        return popupWindow;
    }
}
