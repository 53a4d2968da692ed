/*
 * Button bar adapter that adds a small overlay view to buttons whose frame id appears in a stored
 * '#'-terminated list of updated frame ids. initExtraView creates an overlay for each listed id
 * and records its list position by frame id. getView later finds that overlay, applies the point
 * drawable if the id is still listed, and removes the id from the stored list, so each update is
 * used up the first time its button view is built.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUINormalButtonAdapter;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;
import unnamed.SharedPrefUtils;

public class IndicatorButtonAdapter extends HXUINormalButtonAdapter {
    public static final int NOT_FOUND = -1;
    public List<View> mYellowPoints = new ArrayList<>();
    /**
     * Maps a frame id to its index in mYellowPoints; ids without an overlay are absent and read
     * back as NOT_FOUND.
     */
    public SparseIntArray mFrameIdAndPointPositionMap = new SparseIntArray();

    public IndicatorButtonAdapter(ViewGroup viewGroup, ButtonBarAttrs buttonBarHost, SparseArray<ButtonBarItem> sparseArray) {
        super(viewGroup, buttonBarHost, sparseArray);
    }

    private boolean needShowYellowPoint(Context context, int i) {
        // Updated frame ids are stored as "id#" entries
        String collection = SharedPrefUtils.getString(context, "_sp_update_frame_data", "sp_key_frameid_collection");
        if (collection == null) {
            return false;
        }
        // Whole-entry match: id 12 does not match the entry "112#".
        return ("#" + collection).contains("#" + i + "#");
    }

    private void removeUpdateFrameId(Context context, int i) {
        String collection = SharedPrefUtils.getString(context, "_sp_update_frame_data", "sp_key_frameid_collection");
        if (collection == null) {
            return;
        }
        // Removes every whole "id#" entry, leaving longer ids such as "112#" intact.
        String replace = ("#" + collection).replaceAll("(?<=#)" + i + "#", "").substring(1);
        SharedPrefUtils.saveString(context, "_sp_update_frame_data", "sp_key_frameid_collection", replace);
    }

    @Override
    public TextView getView(int i, ViewGroup viewGroup) {
        TextView view = super.getView(i, viewGroup);
        // Points are only added for some buttons, so they are looked up through the frame id to
        // list position map.
        int i2 = getItem(i).linkId;
        int pos = this.mFrameIdAndPointPositionMap.get(i2, NOT_FOUND);
        if (pos != NOT_FOUND && pos < this.mYellowPoints.size()) {
            View view2 = this.mYellowPoints.get(pos);
            if (view2 != null) {
                if (needShowYellowPoint(getContext(), i2)) {
                    view2.setBackgroundResource(R.drawable.more_yellowpoint);
                }
                removeUpdateFrameId(getContext(), i2);
                view2.setVisibility(4);
            }
        }
        return view;
    }

    @Override
    public void initExtraView(Context context, RelativeLayout relativeLayout, int i, int i2, int i3) {
        if (needShowYellowPoint(context, i3)) {
            View view = new View(context);
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            layoutParams.addRule(11);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_67);
            layoutParams.topMargin = 5;
            relativeLayout.addView(view, layoutParams);
            this.mYellowPoints.add(view);
            // View does not override equals, so indexOf returns the index of this new view, which
            // is the last one; a repeated frame id adds another overlay, and the map keeps only
            // the newest position.
            this.mFrameIdAndPointPositionMap.put(i3, this.mYellowPoints.indexOf(view));
        }
    }
}
