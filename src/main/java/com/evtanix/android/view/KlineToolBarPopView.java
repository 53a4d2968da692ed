/*
 * Builds a horizontal row of period labels from a string array, adding a thin divider view after
 * each label, so child 2i is label i and child 2i+1 is its divider. Tapping a label, or calling
 * setShowClick, moves the selection. The old label returns to the plain text colour, the new one
 * turns red, and the dividers on both sides of the selected label are hidden. Taps also report the
 * new and old indices to every registered PeriodChangeListener. itemList is filled only by
 * onInitItem, and the selection code depends on it, so labels must be built through
 * initToolBarModel or setSelectIndex first.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThemeAttrUtils;

/**
 * k线toolbar 周期Popupwindow.
 */
public class KlineToolBarPopView extends LinearLayout implements View.OnClickListener {
    /**
     * The currently selected label, or null before any selection. It can still point at a label
     * from an earlier rebuild, because onInitItem replaces it only when an index matches.
     */
    public TextView lastTextItem;
    public int selectBottonBarColor;
    public int bottomBarWidth;
    public int bottomBarHeight;
    public int textSize; // 文字字号
    /**
     * Used as the left and right padding of each label, and a quarter of it as the top and bottom
     * margin of each divider.
     */
    public int itemPaddingBottom; // item左右内边距

    /**
     * Labels in display order. Label i sits at child index 2 * i, which setDividerLine depends on.
     */
    public List<TextView> itemList;

    public String[] mShowArray; //显示文字
    /**
     * Caller-supplied type, handed back in every listener callback.
     */
    public int mType;

    /**
     * Pixel height of each divider.
     */
    public int dividerHeight;


    /**
     * 在xml中初始调用
     */
    public KlineToolBarPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 手动new初始化调用
     */
    public KlineToolBarPopView(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    public void onClick(View v) {
        // The previous label is reset first. On the first tap lastTextItem is null and nothing is
        // reset.
        if (lastTextItem != null) {
            lastTextItem.setSelected(false);

            lastTextItem.setTextColor(
                    ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text3));
        }
        // Read before lastTextItem changes. ArrayList.indexOf returns -1 for null or for a label
        // not in the current list, so the first tap reports oldIndex -1.
        int last = itemList.indexOf(lastTextItem);
        final TextView currentItem = (TextView) v;
        // The old label's dividers are shown before the new label's are hidden, so a divider
        // shared by neighbours ends up hidden. Moving from label 1 to label 2 shows children 1 and
        // 3, then hides 3 and 5.
        setDividerLine(lastTextItem, View.VISIBLE);
        currentItem.setSelected(true);
        currentItem.setTextColor(
                ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
        lastTextItem = currentItem;
        setDividerLine(currentItem, View.INVISIBLE);

        int index = itemList.indexOf(currentItem);
        // This fires even when the tapped label was already selected, in which case index equals
        // last.
        postEvent(mType, index, last);
    }


    /**
     * 初始化
     */
    public void init(Context context, AttributeSet attrs) {
        // A null attrs (the code-built constructor) reads no attributes, so padding and text size
        // take the toolbar defaults, as they do when the XML leaves them out.
        if (context == null) {
            return;
        }
        // Indices 4, 3, 9 and 11 below are positions in the HXUIToolBar styleable array.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.HXUIToolBar);

        bottomBarWidth = (int) typeArray.getDimension(4, 0);
        bottomBarHeight = (int) typeArray.getDimension(3, 0);
        itemPaddingBottom = typeArray.getDimensionPixelSize(9, getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_toolbar_item_padding_bottom));
        // getDimensionPixelSize yields pixels, which is why the labels later apply it with
        // COMPLEX_UNIT_PX.
        textSize = typeArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_toolbar_normal_text_size));
        typeArray.recycle();

        dividerHeight = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_10);

    }

    /**
     * 设置toolbar数据.
     *
     * @param type      类型
     * @param showArray 显示文字
     */
    public void initToolBarModel(int type, String[] showArray) {
        // A null or empty array leaves the current labels, type and array as they were.
        if (showArray == null || showArray.length <= 0) {
            return;
        }
        mShowArray = showArray;
        mType = type;
        // Existing children are dropped first; otherwise the new row would be appended after the
        // old one.
        removeAllViews();
        // -1 matches no position, so the rebuilt row starts with nothing selected.
        onInitItem(-1);
    }

    public void onInitItem(int selectedIndex) {
        if (mShowArray == null) {
            return;
        }
        int size = mShowArray.length;
        Context context = getContext();
        // A fresh list on each rebuild keeps list positions in step with the children just added.
        itemList = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            TextView item = new TextView(context);
            item.setText(mShowArray[i]);
            item.setOnClickListener(this);

            // An index outside 0..size-1 selects no label.
            if (i == selectedIndex) {
                lastTextItem = item;
                item.setSelected(true);
                item.setTextColor(
                        ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            } else {
                item.setSelected(false);
                item.setTextColor(
                        ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text3));
            }
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.gravity = Gravity.CENTER;
            item.setPadding(itemPaddingBottom, 0, itemPaddingBottom, 0);
            item.setLayoutParams(layoutParam);
            itemList.add(item);
            item.setGravity(Gravity.CENTER);
            // The label is added before its divider, which keeps label i at child 2i.
            addView(item);

            //添加分割线
            View divider = new View(context);
            // Each divider is 1 pixel wide and dividerHeight tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, dividerHeight);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            divider.setLayoutParams(layoutParams);
            // These params are the same object already attached to the divider, so the margins
            // still apply. A padding of 24px gives 6px margins.
            layoutParams.setMargins(0, itemPaddingBottom / 4, 0, itemPaddingBottom / 4);
            divider.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            addView(divider);
        }
        invalidate();
    }

    public void setSelectIndex(final int index) {
        // post queues the rebuild on the UI thread to run after the current work. It replaces
        // every child, selects index and notifies no listener.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                onInitItem(index);
            }
        });
    }

    /**
     * 各按钮点击事件
     */
    public void setShowClick(View view) {
        // Choosing the label that is already selected changes nothing.
        if (view == lastTextItem) {
            return;
        }
        if (lastTextItem != null) {
            lastTextItem.setSelected(false);
            lastTextItem.setTextColor(
                    ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text3));
            setDividerLine(lastTextItem, View.VISIBLE);
        }
        // The view must be a TextView for this cast to succeed.
        TextView currentItem = (TextView) view;
        currentItem.setSelected(true);
        currentItem.setTextColor(
                ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
        setDividerLine(currentItem, View.INVISIBLE);
        lastTextItem = currentItem;
        // Unlike onClick, this does not notify listeners.
        postInvalidate();
    }

    /**
     * 设置周期分割线显示
     *
     * @param selectView 取消选中的view
     * @param visible    分割线的可见性
     */
    private void setDividerLine(TextView selectView, int visible) {
        // A label not in itemList, including null, has no dividers to change.
        int index = itemList.indexOf(selectView);
        if (index < 0) {
            return;
        }
        // Label 0 gives -1, so the first label has no leading divider; label 2 gives child 3.
        int lastIndex = index * 2 - 1; //index*2-1, 0-->-1
        if (lastIndex > 0) { // > 0, 保证前一个是分割线
            View lastView = getChildAt(lastIndex);
            // The instanceof check limits the change to divider views and never hides a label.
            if (lastView != null && !(lastView instanceof TextView)) {
                lastView.setVisibility(visible);
            }
        }
        // Label 2 gives child 5. For n labels the last one's trailing divider is child 2n-1, the
        // final child.
        int currentIndex = index * 2 + 1;
        //index*2+1, items:0,1-->3
        if (currentIndex < getChildCount()) { // < childCount, 保证后一个是分割线
            View currentView = getChildAt(currentIndex);
            if (currentView != null && !(currentView instanceof TextView)) {
                currentView.setVisibility(visible);
            }
        }
    }

    /**
     * 周期选择观察着
     */
    public List<PeriodChangeListener> periodChangeListenerList;

    /**
     * 注册周期信息变化监听
     */
    public void addStateChangeListener(PeriodChangeListener listener) {
        if (listener == null) {
            return;
        }
        // The list is created on the first registration. While it is null, postEvent does nothing.
        // Null listeners and ones already present are ignored.
        if (periodChangeListenerList == null) {
            periodChangeListenerList = new ArrayList<PeriodChangeListener>();
        } else if (periodChangeListenerList.contains(listener)) {
            return;
        }
        periodChangeListenerList.add(listener);
    }

    /**
     * 删除周期信息变化监听
     */
    public void removeStateChangeListener(PeriodChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (periodChangeListenerList == null) {
            periodChangeListenerList = new ArrayList<PeriodChangeListener>();
        } else if (periodChangeListenerList.contains(listener)) {
            periodChangeListenerList.remove(listener);
        }
    }


    /**
     * 通告周期选择
     */
    public void postEvent(int type, int index, int oldIndex) {
        // Each listener receives mType and the new and old indices, in registration order.
        if (periodChangeListenerList != null) {
            for (PeriodChangeListener listener : periodChangeListenerList) {
                listener.onSelectedIndexChange(mType, index, oldIndex);
            }
        }
    }


    /**
     * oldIndex is -1 when no previous label in the current row is known.
     */
    public static interface PeriodChangeListener {
        public void onSelectedIndexChange(int type, int index, int oldIndex);
    }

}
