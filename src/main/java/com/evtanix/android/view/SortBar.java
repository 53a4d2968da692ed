/*
 * Lays out sort options as equal-width columns in a GridView, one per SortItem. Each click flips a
 * single shared sort order and moves the asc/desc arrow from the previously clicked label to the
 * clicked one. It then reports the new order with the item's sortKey to the listener. The arrow
 * drawables are sized in onFinishInflate, and options appear only after init is called with them.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ViewHolder;

/**
 * 排序控件:
 * <dl>
 * <dt>功能描述</dt>
 * <dd>按选项个数平均分列显示排序选项,点击某个选项时切换排序方式并回调</dd>
 * </dl>
 */
public class SortBar extends GridView {

    public static interface SortClickListener {
        /**
         * 排序回调
         * 
         * @param sortOrder 排序的类型：降序(0-{@link #SORT_ORDER_DESC})或升序(1-{@link #SORT_ORDER_ASC}).
         * @param sortKey 排序需要用的关键字
         */
        public void onSort(int sortOrder, int sortKey);
    }

    /** 正序 */
    public static final int SORT_ORDER_ASC = 1;
    /** 反序 */
    public static final int SORT_ORDER_DESC = 0;// 降序

    /**
     * Shared by all columns and starting at -1, so the first click gives ASC and each later click
     * flips it, even on a different column: clicking A then B yields ASC then DESC.
     */
    public int sortOrder = -1;// 排序列的排序方式，0表示降序，1表示升序。
    /** 用于记录上次选中的排序项 */
    public View lastSortView;

    public SortClickListener mOnSortClickListener;

    /**
     * 在SortBar视图中用到的排序选项
     */
    public static class SortItem {
        /** 总是要显示的label */
        public String label = "";
        /** 用于指示点击后，通知前端展示数据用的key */
        public int sortKey = -1;
    }

    public SortBar(Context context, AttributeSet a) {
        super(context, a);
    }

    /**
     * 初始化SortBar视图
     * 
     * @param list 要显示的排序选项
     */
    public void init(Context context, final List<SortItem> list) {
        // A null or empty list leaves the bar with no adapter and no click handling.
        if (list == null || list.size() <= 0) {
            return;
        }

        // One column per item so the options split the width evenly.
        setNumColumns(list.size());
        setGravity(Gravity.CENTER);

        // Resolved once from the theme and captured by the adapter for every row.
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        MListBaseAdapter<SortItem> adapter = new MListBaseAdapter<SortItem>(context,
                R.layout.view_otc_bar_text, list) {

            @Override
            public void setValue(ViewHolder holder, SortItem item, int position) {
                holder.setText2(android.R.id.text1, (CharSequence) item.label);
                holder.setTextColor2(android.R.id.text1, textColor);

            }

        };
        setAdapter(adapter);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 偷懒用view，省了holder
                if (lastSortView != null) {
                    TextView lastSortTxtView = (TextView) (lastSortView);
                    lastSortTxtView.setCompoundDrawables(null, null, null, null);
                }
                lastSortView = view;

                // 每次点击都反转当前的排序方式
                if (sortOrder == SORT_ORDER_ASC) {
                    sortOrder = SORT_ORDER_DESC;
                    TextView txtview = (TextView) view;
                    txtview.setCompoundDrawables(null, null, order_desc, null);
                } else {
                    sortOrder = SORT_ORDER_ASC;
                    TextView txtview = (TextView) view;
                    txtview.setCompoundDrawables(null, null, order_asc, null);
                }

                if (mOnSortClickListener != null) {
                    // The key is read back from the adapter at the clicked position.
                    SortItem sortItem = (SortItem) adapterView.getAdapter().getItem(position);
                    mOnSortClickListener.onSort(sortOrder, sortItem.sortKey);
                }
            }// end onItemClik

        });// end setOnItemClickListener
    }

    /**
     * Arrow drawables created in onFinishInflate; they stay null for a bar that was not inflated.
     */
    public Drawable order_asc;
    public Drawable order_desc;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 初始化箭头标识
        float scale =
                Float.valueOf(getContext().getResources().getString(R.string.img_magnification));
        if (scale <= 0) {
            scale = 1.0f;
        }

        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.order_desc));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
        // Bounds are required because setCompoundDrawables draws each drawable at its own bounds.
        order_asc.setBounds(0, 0, (int) (order_asc.getMinimumWidth() / scale),
                (int) (order_asc.getMinimumHeight() / scale));
        order_desc.setBounds(0, 0, (int) (order_desc.getMinimumWidth() / scale),
                (int) (order_desc.getMinimumHeight() / scale));

    }

    /**
     * 
     * @param sortClickListener 设置排序按钮点击回调
     */
    public void setOnSortClickListener(SortClickListener sortClickListener) {
        this.mOnSortClickListener = sortClickListener;
    }

}
