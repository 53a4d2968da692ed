/*
 * A ListView that, when its height is not given exactly, measures its own rows and takes their
 * total height, so it can sit inside a scroll container. It registers itself as its own scroll and
 * touch listener. Those callbacks shift the list by one pixel in opposite directions, but only
 * when the adapter has more than MAXIMUM_LIST_ITEMS_VIEWABLE items and the stored touch action
 * equals ACTION_MOVE.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.evtanix.lib.hxui.widget.basic.HXUIListView;

/**
 * 嵌套到ScrollView中导致无法响应touch事件时的补救处理
 *
 */
public class NestedListView extends HXUIListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    /**
     * This caps how many rows onMeasure inflates. It is also the item count that must be exceeded
     * before the one-pixel scroll adjustments run.
     */
    public static final int MAXIMUM_LIST_ITEMS_VIEWABLE = 99;
    public int listViewTouchAction;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listViewTouchAction = -1;
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = 0;
        // In UNSPECIFIED or AT_MOST mode, each row (up to 99) is inflated without a convertView
        // and measured. If the adapter is null or empty, the height stays 0.
        if (heightMode != MeasureSpec.EXACTLY) {
            ListAdapter listAdapter = getAdapter();
            if ((listAdapter != null) && !listAdapter.isEmpty()) {
                int totalHeight = 0;
                int listPosition = 0;
                for (listPosition = 0; listPosition < listAdapter.getCount()
                        && listPosition < MAXIMUM_LIST_ITEMS_VIEWABLE; listPosition++) {
                    View listItem = listAdapter.getView(listPosition, null, this);
                    if (listItem instanceof ViewGroup) {
                        //Without the call to setLayoutParams deep items that have a height
                        //set to fill_parent will mess up the calculation of the height.
                        listItem.setLayoutParams(new AbsListView.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // One divider is added per measured row; for example, three 50 px rows with 2 px
                // dividers give 150 + 6 = 156.
                totalHeight += getDividerHeight() * listPosition;
                measureHeight = totalHeight;
                // Under AT_MOST, the height is clamped to the available space: a desired 156 with
                // 120 available gives 120. UNSPECIFIED keeps the full total.
                if (heightMode == MeasureSpec.AT_MOST) {
                    // And if the desired height fits inside the available space, then go ahead and use it.
                    if (totalHeight > originalHeight) {
                        measureHeight = originalHeight;
                    }
                }
            }
        } else {
            //If the height is set to fill_parent or set explicitly then use the super classes
            //onMeasure behavior.
            measureHeight = getMeasuredHeight();
        }
        // The width always comes from the super measurement; only the height is replaced.
        setMeasuredDimension(getMeasuredWidth(), measureHeight);
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        if ((getAdapter() != null) && (getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE)
                && (listViewTouchAction == MotionEvent.ACTION_MOVE)) {
            // This moves the content by one pixel on each scroll callback while the conditions
            // hold.
            scrollBy(0, -1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((getAdapter() != null) && (getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE)
                && (listViewTouchAction == MotionEvent.ACTION_MOVE)) {
            scrollBy(0, 1);
        }
        // Returning false leaves the event to the list's own touch handling after the one-pixel
        // shift.
        return false;
    }

}
