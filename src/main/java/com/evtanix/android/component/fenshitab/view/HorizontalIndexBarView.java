/*
 * Builds a horizontal row of label buttons, one per string, and highlights at most one of them as
 * the selection. initBarButtons must run first: it fills mButtons, keyed by the same index that
 * each button stores as its tag. A click reads that tag, moves the highlight from the old index to
 * the new one, and reports the new index to the listener. initTheme repaints every button from
 * mSelectIndex.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.biometric.R;

import unnamed.ThemeAttrUtils;

public class HorizontalIndexBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Buttons keyed by their position in the labels array; the map is replaced on every
     * initBarButtons call.
     */
    public SparseArray<View> mButtons;
    public int mSelectIndex;
    public OnIndexChangeListener mOnSelectIndexChange;

    public HorizontalIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalIndexBarView(Context context) {
        super(context);
    }

    public int getCurrentSelectIndex() {
        return mSelectIndex;
    }

    /**
     * 初始化标签
     */
    public void initBarButtons(String[] labels, int defualtSelectIndex) {
        if (labels == null || (labels != null && labels.length <= 0) && defualtSelectIndex < 0) {
            throw new IllegalArgumentException("initBarButtons param is error ");
        }
        // Clearing the old views and the map first lets the bar be rebuilt with a different label
        // set without leftover buttons.
        removeAllViews();
        mButtons = new SparseArray<>();
        int count = labels.length;
        int buttonHeight = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.hq_dxjl_button_height);
        int OTCDefaultColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);
        for (int i = 0; i < count; i++) {
            DxjlIndexBarButton button = (DxjlIndexBarButton) LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.view_dxjl_index_button_view, null);
            // Every button starts in the unselected text color, and its tag holds its index so
            // onClick can find it.
            button.setTextAndColor(labels[i], OTCDefaultColor);
            button.setTag(i);
            button.setOnClickListener(this);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
            addView(button, layoutParams1);
            mButtons.put(i, button);
            mSelectIndex = defualtSelectIndex;
        }
        // If the default index has no button (for example 5 with three labels), mButtons.get
        // returns null and nothing is highlighted.
        setSelectedBgColorByIndex(mSelectIndex, true);

    }

    /**
     * Needs initBarButtons to have run, since mButtons is null before that.
     */
    public void initTheme() {
        for (int i = 0; i < mButtons.size(); i++) {
            setSelectedBgColorByIndex(i, i == mSelectIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        if (index == mSelectIndex) {
            return;
        }
        // The selection only moves when a listener is registered; with none set, a click leaves
        // both the highlight and mSelectIndex as they were.
        if (mOnSelectIndexChange != null) {
            setSelectedBgColorByIndex(mSelectIndex, false);
            mSelectIndex = index;
            setSelectedBgColorByIndex(index, true);
            mOnSelectIndexChange.onIndexBarChange(index);
        }
    }


    public void setOnSelectIndexChangeListener(OnIndexChangeListener listener) {
        mOnSelectIndexChange = listener;
    }

    /**
     * Selected buttons get the segment-selected theme color, and the others get the same text
     * color they start with; an index absent from mButtons is ignored.
     */
    private void setSelectedBgColorByIndex(int index, boolean isSelected) {
        DxjlIndexBarButton button = (DxjlIndexBarButton) mButtons.get(index);
        if (button != null) {
            button.setSelected(isSelected, isSelected ? ThemeAttrUtils.getAttrColor(getContext(), R.attr.hxui_color_tab_segment_selected) : ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
        }
    }

    public interface OnIndexChangeListener {
        public void onIndexBarChange(int index);
    }
}
