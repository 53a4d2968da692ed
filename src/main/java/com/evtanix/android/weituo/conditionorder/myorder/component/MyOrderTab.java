/*
 * Draws three tabs and highlights the one at the current position (0 to 2) in red with a bottom
 * indicator drawable, while the other two are grey with none. It also stores the current and last
 * frame ids that its owner uses to track the active content page, but never works them out from
 * the position. A click updates the position, repaints and notifies the listener. The owner can
 * move the position with setSelect, changeTitle or setPosition, and the last of these does not
 * repaint. The indicator is built in setTheme, so before that the selected tab gets a null bottom
 * drawable.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.HexinPage;
import unnamed.RoundedDrawableHelper;

public class MyOrderTab extends LinearLayout implements View.OnClickListener {
    public TextView mTabControl;
    public TextView mTabTriggered;
    public TextView mTabInvalid;

    /**
     * Written by the owner through setLastFrameId. initData makes it equal to mFrameId.
     */
    public int mLastFrameId;
    public int mFrameId;
    /**
     * Only values 0, 1 and 2 repaint anything. -1, set by parseRuntimeParam or a click on an
     * unknown view, leaves the colours as they were.
     */
    public int mPosition;
    /**
     * setCompoundDrawables uses a drawable's bounds as they are, so setTheme gives this one bounds
     * of dp_70 by dp_2 before it is used. recycle drops it.
     */
    public Drawable mBottomNav;

    /**
     * onClick calls its onTabChanged after repainting.
     */
    public HexinPage mOnTabChangeListener;

    public static final int TAB_POSITION_CONTROL = 0;
    public static final int TAB_POSITION_TRIGGERED = 1;
    public static final int TAB_POSITION_INVALID = 2;

    public static final int SELECT_COLOR = 0;
    public static final int UNSELECT_COLOR = 1;

    public MyOrderTab(Context context) {
        super(context);
    }

    public MyOrderTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getColor(int type) {
        switch (type) {
            case SELECT_COLOR:
                return ThemeManager.getColor(getContext(), R.color.red_E93030);
            case UNSELECT_COLOR:
                return ThemeManager.getColor(getContext(), R.color.gray_666666);
            default:
                // An unknown type gives 0, a fully transparent colour.
                return 0;
        }
    }

    /**
     * Each case repaints all three tabs, so no old highlight is left behind when switching.
     */
    private void resetTabColor() {
        switch (mPosition) {
            case TAB_POSITION_CONTROL:
                mTabControl.setTextColor(getColor(SELECT_COLOR));
                mTabControl.setCompoundDrawables(null, null, null, mBottomNav);
                mTabTriggered.setTextColor(getColor(UNSELECT_COLOR));
                mTabTriggered.setCompoundDrawables(null, null, null, null);
                mTabInvalid.setTextColor(getColor(UNSELECT_COLOR));
                mTabInvalid.setCompoundDrawables(null, null, null, null);
                break;
            case TAB_POSITION_TRIGGERED:
                mTabControl.setTextColor(getColor(UNSELECT_COLOR));
                mTabControl.setCompoundDrawables(null, null, null, null);
                mTabTriggered.setTextColor(getColor(SELECT_COLOR));
                mTabTriggered.setCompoundDrawables(null, null, null, mBottomNav);
                mTabInvalid.setTextColor(getColor(UNSELECT_COLOR));
                mTabInvalid.setCompoundDrawables(null, null, null, null);
                break;
            case TAB_POSITION_INVALID:
                mTabControl.setTextColor(getColor(UNSELECT_COLOR));
                mTabControl.setCompoundDrawables(null, null, null, null);
                mTabTriggered.setTextColor(getColor(UNSELECT_COLOR));
                mTabTriggered.setCompoundDrawables(null, null, null, null);
                mTabInvalid.setTextColor(getColor(SELECT_COLOR));
                mTabInvalid.setCompoundDrawables(null, null, null, mBottomNav);
                break;
            default:
                break;
        }
    }

    public void changeTitle(int position) {
        // Returns early when the position is unchanged, unlike setSelect, which always repaints.
        if (position == mPosition) {
            return;
        }
        mPosition = position;
        resetTabColor();
    }

    public int getFrameId() {
        return mFrameId;
    }

    public int getLastFrameId() {
        return mLastFrameId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void initData() {
        // Starts on the first tab with frame id 3782, and the last frame id equals it.
        mFrameId = 3782;
        mLastFrameId = mFrameId;
        mPosition = TAB_POSITION_CONTROL;
    }

    public void initEvent() {
        mTabControl.setOnClickListener(this);
        mTabTriggered.setOnClickListener(this);
        mTabInvalid.setOnClickListener(this);
    }

    public void initView() {
        mTabControl = findViewById(R.id.tv_tab_control);
        mTabTriggered = findViewById(R.id.tv_tab_triggered);
        mTabInvalid = findViewById(R.id.tv_tab_invalid);
    }

    @Override
    public void onClick(View v) {
        // A view other than the three tabs leaves tmp at -1. For example, with mPosition 0, that
        // click sets the position to -1, repaints no tab and passes -1 to the listener.
        int tmp = -1;
        switch (v.getId()) {
            case R.id.tv_tab_control:
                tmp = TAB_POSITION_CONTROL;
                break;
            case R.id.tv_tab_triggered:
                tmp = TAB_POSITION_TRIGGERED;
                break;
            case R.id.tv_tab_invalid:
                tmp = TAB_POSITION_INVALID;
                break;
            default:
                break;
        }
        // Tapping the tab that is already selected does nothing, so the listener is not called
        // again for the same tab.
        if (tmp == mPosition) {
            return;
        }

        mPosition = tmp;
        resetTabColor();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(mPosition);
        }
    }

    /**
     * Returns an empty string for any position outside 0 to 2. The container appends this result
     * to a layout name.
     */
    public static String getCBASObj(int currentPagePosition) {
        switch (currentPagePosition) {
            case MyOrderTab.TAB_POSITION_CONTROL:
                return ".jiankong";

            case MyOrderTab.TAB_POSITION_TRIGGERED:
                return ".chufa";

            case MyOrderTab.TAB_POSITION_INVALID:
                return ".shixiao";
        }
        return "";
    }

    /**
     * Detaches the indicator from all three tabs and drops the reference. setTheme builds a new
     * one.
     */
    public void recycle() {
        mTabControl.setCompoundDrawables(null, null, null, null);
        mTabTriggered.setCompoundDrawables(null, null, null, null);
        mTabInvalid.setCompoundDrawables(null, null, null, null);

        mBottomNav = null;
    }

    public void removeEvent() {
        mTabControl.setOnClickListener(null);
        mTabTriggered.setOnClickListener(null);
        mTabInvalid.setOnClickListener(null);
        recycle();
    }

    public void setFrameId(int newFrameId) {
        mFrameId = newFrameId;
    }

    public void setLastFrameId(int newFrameId) {
        mLastFrameId = newFrameId;
    }

    public void setOnTabChangeListener(HexinPage onTabChangeListener) {
        mOnTabChangeListener = onTabChangeListener;
    }

    /**
     * Does not repaint. The container's onForgroundContentView calls setSelect later, which
     * applies the new position.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSelect(int position) {
        mPosition = position;
        resetTabColor();
    }

    public void setTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        if (mBottomNav != null) {
            mBottomNav = null;
        }
        // Rebuilt from the selected colour of the current theme, so the indicator follows theme
        // changes. The new bounds are 70dp wide and 2dp tall, set before resetTabColor attaches
        // the drawable.
        mBottomNav = RoundedDrawableHelper.createSolidDrawable(getColor(SELECT_COLOR), 0, 0, 0);
        int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_2);
        mBottomNav.setBounds(0, 0, width, height);
        resetTabColor();
    }
}
