/*
 * Button-bar adapter that adds a red indicator point on the transfer buttons (link ids 1829 and
 * 2875). It does this only while a stored view counter in shared preferences is below
 * UPLIMIT_SHOW_TRANSFER_TIP. Points are kept by link id so updateTransferTip can hide the right
 * one once the counter reaches the limit.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUINormalButtonAdapter;
import com.evtanix.plat.android.R;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;
import unnamed.SharedPrefUtils;

public class WeituoButtonAdapter extends HXUINormalButtonAdapter {
    public static final int UPLIMIT_SHOW_TRANSFER_TIP = 2;
    /**
     * Keyed by link id. A second point for the same id replaces the earlier entry.
     */
    public SparseArray<View> mIndicatorPointMap = new SparseArray<>();

    public WeituoButtonAdapter(ViewGroup viewGroup, ButtonBarAttrs buttonBarHost, SparseArray<ButtonBarItem> sparseArray) {
        super(viewGroup, buttonBarHost, sparseArray);
    }

    private boolean isTransferPage(int i) {
        return i == 1829 || i == 2875;
    }

    /**
     * A missing counter reads as 0, so the tip shows for new users.
     */
    private boolean needShowTransferTip() {
        return SharedPrefUtils.getDefaultInt("sp_weituo_transfer", "weituo_transfer_buttonbar_query", 0) < 2;
    }

    /**
     * The counter is always incremented and saved. For example, stored 0 becomes 1 and the point
     * stays, while stored 1 becomes 2 and the point is made INVISIBLE (4).
     */
    private void updateTransferTip(int i) {
        int c = SharedPrefUtils.getDefaultInt("sp_weituo_transfer", "weituo_transfer_buttonbar_query", 0) + 1;
        if (c >= 2) {
            View view = this.mIndicatorPointMap.get(i);
            if (view != null) {
                view.setVisibility(4);
            }
        }
        SharedPrefUtils.saveDefaultInt("sp_weituo_transfer", "weituo_transfer_buttonbar_query", c);
    }

    @Override
    public void initExtraView(Context context, RelativeLayout relativeLayout, int i, int i2, int i3) {
        // Both checks must pass, so a non-transfer button never gets a point regardless of the
        // counter.
        if (isTransferPage(i3) && needShowTransferTip()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.analysis_redpoint);
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            // Anchored to the parent's right edge (rule 11), with margins taken from the dimension
            // resources.
            layoutParams.addRule(11);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_20);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_5);
            relativeLayout.addView(imageView, layoutParams);
            this.mIndicatorPointMap.put(i3, imageView);
        }
    }
}
