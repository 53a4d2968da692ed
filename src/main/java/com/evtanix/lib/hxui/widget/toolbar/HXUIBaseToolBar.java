/*
 * A toolbar that turns an array of labels into one centered TextView per label, keeps exactly one
 * of them marked as selected and reports selection changes to registered listeners.
 * initToolBarModel and setSelectIndex rebuild the items through onInitItem, which fills itemList
 * in the same order as contents. onClick moves the selection and passes the item's index in
 * itemList to postEvent, while setShowClick moves it without notifying anyone. The skin helper and
 * styled attributes exist only when the view is built with an AttributeSet.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PeriodChangeListener;
import unnamed.Skinnable;
import unnamed.ToolBarAttrs;

/**
 * HXUI顶部工具栏<br>
 * 功能：显示item、监听item、更新item等；<br>
 */
public abstract class HXUIBaseToolBar extends LinearLayout implements Skinnable, View.OnClickListener, HXUIToolBar {
    /**
     * The item currently shown as selected; onClick and setShowClick compare against it by
     * identity to ignore taps on the item that is already selected.
     */
    public TextView lastSelect;
    public DisplayMetrics dm;
    /**
     * Same order as contents, so an item's position here is the index reported to listeners.
     */
    public List<TextView> itemList;
    public String[] contents;
    public HXUIToolBarSkinHelper toolBarSkinHelper;
    /**
     * Stays null when the single-argument constructor is used, because init only fills it when
     * attrs is non-null.
     */
    public ToolBarAttrs innerAttrs;
    /**
     * Created lazily by addStateChangeListener or removeStateChangeListener, so postEvent must
     * tolerate null.
     */
    public List<PeriodChangeListener> periodChangeListenerList;


    public HXUIBaseToolBar(Context context) {
        super(context);
        init(context, null);
    }

    public HXUIBaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 添加状态改变监听对象
     */
    @Override
    public void addStateChangeListener(PeriodChangeListener listener) {
        // A null listener is ignored, and a listener already in the list is not added a second
        // time.
        if (listener == null) {
            return;
        }
        if (this.periodChangeListenerList == null) {
            this.periodChangeListenerList = new ArrayList<>();
        } else {
            if (this.periodChangeListenerList.contains(listener)) {
                return;
            }
        }
        this.periodChangeListenerList.add(listener);
    }

    @Override
    public void applySkin() {
        if (toolBarSkinHelper != null) {
            toolBarSkinHelper.applySkin();
        }
    }

    //隐藏软键盘
    public void dismissDropDown() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Screen metrics are always read, but skinning and styled attributes need an AttributeSet,
     * which only the XML-inflation constructor supplies.
     */
    public void init(Context context, AttributeSet attrs) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        if (context != null && attrs != null) {
            toolBarSkinHelper = new HXUIToolBarSkinHelper(this);
            toolBarSkinHelper.fitSkinPattern(attrs, 0);
            innerAttrs = new ToolBarAttrs();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HXUIToolBar);
            // getDimension returns a float and the int cast truncates it, so 2.6px becomes 2,
            // whereas the getDimensionPixelSize reads below round.
            innerAttrs.bottomBarWidth = (int) typedArray.getDimension(R.styleable.HXUIToolBar_hxui_toolBar_bottomBarWidth
                    , context.getResources().getDimension(R.dimen.hxui_toolbar_bottom_bar_width));
            innerAttrs.bottomBarHeight = (int) typedArray.getDimension(R.styleable.HXUIToolBar_hxui_toolBar_bottomBarHeight
                    , context.getResources().getDimension(R.dimen.hxui_toolbar_bottom_bar_height));
            innerAttrs.buttonSplitHeight = (int) typedArray.getDimension(R.styleable.HXUIToolBar_hxui_toolBar_buttonSplitHeight
                    , context.getResources().getDimension(R.dimen.hxui_toolbar_button_split_height));
            innerAttrs.itemPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.HXUIToolBar_hxui_toolBar_itemPaddingBottom
                    , context.getResources().getDimensionPixelSize(R.dimen.hxui_toolbar_item_padding_bottom));
            innerAttrs.itemTextSize = typedArray.getDimensionPixelSize(R.styleable.HXUIToolBar_hxui_toolBar_itemTextSize
                    , context.getResources().getDimensionPixelSize(R.dimen.hxui_toolbar_normal_text_size));
            innerAttrs.itemTextLargeSize = typedArray.getDimensionPixelSize(R.styleable.HXUIToolBar_hxui_toolBar_itemTextLargeSize
                    , context.getResources().getDimensionPixelSize(R.dimen.hxui_toolbar_select_text_size));
            innerAttrs.isPageNavTitle = typedArray.getBoolean(R.styleable.HXUIToolBar_hxui_toolBar_isPageNavTitle
                    , false);
            innerAttrs.hasRedPoint = typedArray.getBoolean(R.styleable.HXUIToolBar_hxui_toolBar_hasRedPoint
                    , false);

            // The TypedArray is recycled only after every attribute has been copied into
            // innerAttrs.
            typedArray.recycle();
        }

    }

    @Override
    public void initToolBarModel(String[] strs, int selectIndex) {
        // A null or empty array leaves the current items and contents untouched.
        if(strs == null || strs.length <= 0) {
            return;
        }
        this.contents = strs;
        // The old item views are removed first; otherwise a rebuild would append a second set of
        // items.
        removeAllViews();
        onInitItem(selectIndex);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every tap, including a tap on the item that is already
        // selected.
        dismissDropDown();
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        // The cast relies on this listener only being set on the TextView items created in
        // onInitItem.
        TextView view = (TextView) v;
        view.setSelected(true);
        lastSelect = view;
        // For example, tapping the third item reports position 2.
        postEvent(itemList.indexOf(view));
    }

    /**
     * 初始化item
     */
    public void onInitItem(int selectIndex) {
        if (contents == null) {
            return;
        }
        int size = contents.length;
        Context context = getContext();
        itemList = new ArrayList<>(size);
        TextView item;
        for (int i = 0; i < size; i++) {
            item = new TextView(context);
            item.setText(contents[i]);
            item.setOnClickListener(this);
            // When selectIndex is outside 0..size-1, such as -1, no item is selected and
            // lastSelect keeps its earlier value.
            if (i == selectIndex) {//默认选择
                lastSelect = item;
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setVisibility(VISIBLE);
            itemList.add(item);
            item.setGravity(Gravity.CENTER);
            this.addView(item);
        }
        invalidate();
    }

    /**
     * 通知监听者选中项变化
     */
    public void postEvent(int position) {
        // Listeners are called in registration order, on whichever thread called postEvent.
        if (periodChangeListenerList != null) {
            for (PeriodChangeListener listener : periodChangeListenerList) {
                listener.onSelectedIndexChange(position);
            }
        }
    }

    /**
     * 删除状态改变监听对象
     */
    @Override
    public void removeStateChangeListener(PeriodChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing from a list that was never created just creates an empty list; an unknown
        // listener is a no-op.
        if (this.periodChangeListenerList == null) {
            this.periodChangeListenerList = new ArrayList<>();
        } else {
            if (this.periodChangeListenerList.contains(listener)) {
                this.periodChangeListenerList.remove(listener);
            }
        }
    }

    public void setSelectIndex(final int index) {
        // The rebuild is posted to the view's message queue so it runs on the UI thread after
        // pending work. It replaces every item, so references to old items in itemList are no
        // longer valid.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                onInitItem(index);
            }
        });
    }

    /**
     * 通过show更改item选中状态
     */
    public void setShowClick(View v) {
        // This mirrors onClick, but it skips postEvent, so listeners are not told about the
        // change.
        dismissDropDown();
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        TextView view = (TextView) v;
        view.setSelected(true);
        lastSelect = view;
        // postInvalidate is used so the redraw can be requested from any thread.
        postInvalidate();
    }

}
