/*
 * Renders one dynamic stock group as a list row and implements Checkable. The checked state is
 * kept in a field and mirrored onto a selection checkbox. The child fields are bound in
 * onFinishInflate, so the row must be inflated from a layout before any other method uses them.
 * Themed colors and drawables are applied each time the row is attached to a window. edit and
 * display switch the row between a selectable, reorderable layout and a plain layout with a
 * forward arrow.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.MarkCheckBox;
import com.evtanix.plat.android.R;

import unnamed.DynamicGroupUtils;
import unnamed.StockGroup;

public class AllDynamicGroupsItemView extends LinearLayout implements Checkable {

    public FrameLayout mFlRightHandleHolder;
    public ImageView mIvRightHandle;
    public ImageView mIvRightForward;
    public ConstraintLayout mClRightArea;
    public TextView mTvGroupName;
    public TextView mTvQuery;
    public MarkCheckBox mCbSelection;
    public ImageView mIvNew;
    public ImageView mIvRightUpDown;

    /**
     * The source of truth for isChecked; the checkbox only shows this value and is never read
     * back.
     */
    public boolean mChecked = false;

    public AllDynamicGroupsItemView(Context context) {
        super(context);
    }

    public AllDynamicGroupsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllDynamicGroupsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in the inflated layout. A missing id leaves its field null, and the
        // later calls in onAttachedToWindow, edit or display then throw a NullPointerException.
        mCbSelection = findViewById(R.id.cb_all_dg_select_all);
        mTvGroupName = findViewById(R.id.tv_all_dg_group_name);
        mIvNew = findViewById(R.id.iv_all_dg_new);
        mTvQuery = findViewById(R.id.tv_all_dg_query);
        mClRightArea = findViewById(R.id.cl_all_dg_item_right_area);
        mIvRightUpDown = findViewById(R.id.iv_all_dg_item_up_or_down);
        mFlRightHandleHolder = findViewById(R.id.fl_all_dg_item_handle_holder);
        mIvRightHandle = findViewById(R.id.iv_all_dg_item_handle);
        mIvRightForward = findViewById(R.id.iv_all_dg_right_forward);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Colors and drawables are looked up through DynamicGroupUtils on every attach rather than
        // once at inflation.
        setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.white_FFFFFF_DG));
        mTvGroupName.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_323232));
        mIvNew.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.label_new));
        mTvQuery.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_999999));
        mIvRightHandle.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.all_dg_edit_handle));
        mIvRightForward.setImageResource(DynamicGroupUtils.getDrawableRes(R.drawable.all_dg_forward));
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        stateChanged();
    }

    /**
     * Called after every change to mChecked, so the checkbox always shows the same state as the
     * field.
     */
    private void stateChanged() {
        mCbSelection.setChecked(isChecked());
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        mChecked = !mChecked;
        stateChanged();
    }

    /**
     * Edit mode shows the checkbox and the right area, and swaps the forward arrow for the drag
     * handle.
     */
    public void edit() {
        mCbSelection.setVisibility(View.VISIBLE);
        mClRightArea.setVisibility(View.VISIBLE);
        mIvRightForward.setVisibility(GONE);
        mIvRightHandle.setVisibility(View.VISIBLE);
    }

    /**
     * The visibility of mIvRightHandle is not changed here.
     */
    public void display() {
        mCbSelection.setVisibility(GONE);
        mClRightArea.setVisibility(GONE);
        mIvRightForward.setVisibility(View.VISIBLE);
    }

    /**
     * A null item leaves the earlier name and query text in place, so a reused row keeps showing
     * its previous group.
     */
    public void setGroupInfo(StockGroup item) {
        if (item != null) {
            mTvGroupName.setText(item.getName());
            mTvQuery.setText(item.getQuery());
        }
    }
}
