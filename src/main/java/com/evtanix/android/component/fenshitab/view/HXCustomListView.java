/*
 * A LinearLayout used in place of a list: it asks an Adapter2 to create or refresh one view per
 * item and keeps those views as its own children, in item order, up to 1000 items. A full refresh
 * goes through notifySelectionDataChanged. It reuses each existing child as the convertView and
 * swaps a child only when the returned view has a different class. It appends views for new
 * positions and trims surplus children. When the adapter is missing or empty it shows an optional
 * no-data TextView. A single-position update is tried first when asked for, and any failure there
 * falls back to a full refresh.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.lgt.FenshiListBaseContent;

import unnamed.Logger2;

/**
 * 用于代替Listview的Android布局容器
 * 支持adapter补充数据
 * 内部通过addview增加item
 */

public class HXCustomListView extends LinearLayout{

    public static final String TAG = "HXCustomListView";
    /**
     * notifySelectionDataChanged caps its item count here, so items at index 1000 and above never
     * get a view.
     */
    public static final int MAX_ITEM_NUM = 1000;

    public FenshiListBaseContent.Adapter2 mAdapter;
    public FenshiListBaseContent.ItemClickListener mOnItemClickListener;
    public TextView mNoDataTextView;
    /**
     * Gates only showing the tip; hideNoDataTextView removes it whatever this flag is.
     */
    public boolean mIsNeedNoDataTip=false;

    public HXCustomListView(Context context) {
        super(context);
    }

    public HXCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiListBaseContent.Adapter2 getAdapter() {
        return mAdapter;
    }

    public void setAdapter(FenshiListBaseContent.Adapter2 adapter){
        this.mAdapter = adapter;
    }

    public FenshiListBaseContent.ItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(FenshiListBaseContent.ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setNoDataTextView(TextView noDataTextView) {
        this.mNoDataTextView = noDataTextView;
    }

    public void setIsNeedShowNoDataTip(boolean isNeedNoDataTip){
        this.mIsNeedNoDataTip=isNeedNoDataTip;
    }
    /**
     * 通过 textcolor，和text内容
     *
     * @param color
     * @param text
     */
    public void setNoDataTextViewTextAndColor(int color, String text) {
        if (mNoDataTextView != null) {
            mNoDataTextView.setTextColor(color);
            mNoDataTextView.setText(text);
        }
    }

    /**
     * A negative position means refresh everything; a non-negative one refreshes just that row
     * unless it fails, e.g. position 5 with only 3 children returns false and triggers a full
     * refresh.
     */
    public void updateDataWidthPositonOrAll(int selectPosition) {
        if (selectPosition < 0) {
            //全部更新
            notifyAllDataChanged();
        } else {
            boolean isUpdateOne = notifyDataChangedWidthPosition(selectPosition);
            if (!isUpdateOne) {
                //全部更新
                notifyAllDataChanged();
            }
        }
    }

    /**
     * 数据变化s，全部刷新
     */
    public void notifyAllDataChanged() {
        // Both -1 bounds are clamped by notifySelectionDataChanged to the whole range 0..count.
        notifySelectionDataChanged(-1, -1);
    }

    /**
     * 根据位置更新数据，需要判断此view是否存在于parent插入中
     *
     * @param position 要更新的位置
     * @return true 更新成功，false 存在异常或者false（全部更新）
     */
    public boolean notifyDataChangedWidthPosition(int position) {
        if (position < 0) {
            return false;
        }
        if (mAdapter == null) {
            return false;
        }
        // Only a position with both an existing child and an adapter item is refreshed in place;
        // any other position returns false so the caller falls back to a full refresh.
        if (position < getChildCount() && position < mAdapter.getCount()) {
            View convertView = getChildAt(position);
            if (convertView == null) {
                return false;
            }
            // The adapter either updates convertView in place or returns another view; the child
            // is replaced only when the class names differ, so an in-place update leaves the
            // layout untouched.
            View view = mAdapter.createOrUpdateItemView(position, convertView);
            if (convertView != null && view != null && !convertView.getClass().getName().equals(view.getClass().getName())) {
                setItemClickListener(view, position);
                removeViewAt(position);
                addView(view, position);
            }
            return true;
        }
        return false;
    }


    /**
     * The listener reports the position captured at bind time; if no listener is set yet, the view
     * gets none until it is bound again. The inner check reads the field at click time, so
     * clearing it later stops callbacks.
     */
    private void setItemClickListener(View view, final int position) {
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * 更新选项数据
     *
     * @param minIndex
     * @param maxIndex
     */
    public void notifySelectionDataChanged(int minIndex, int maxIndex) {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            if (count > MAX_ITEM_NUM) {
                count = MAX_ITEM_NUM;
            }
            // Clamping example: with count 5, (-1, -1) refreshes 0..4, and (0, 3) refreshes 0..2;
            // a maxIndex of 0 or above count also means count.
            minIndex = minIndex < 0 ? 0 : minIndex;
            maxIndex = maxIndex > count || maxIndex <= 0 ? count : maxIndex;
            if (count > 0) {
                hideNoDataTextView();
                // The child count is taken before the loop, so positions at or past it are treated
                // as new and appended, while earlier ones reuse the existing child.
                final int size = getChildCount();
                for (int i = minIndex; i < maxIndex; i++) {
                    View convertView = null;
                    if (size > i) {
                        convertView = getChildAt(i);
                    }
                    View view = mAdapter.createOrUpdateItemView(i, convertView);
                    if (view != null) {
                        setItemClickListener(view, i);
                        if (size <= i) {
                            addView(view);
                        } else {
                            //update ui
                            if (convertView != null && view != null && !convertView.getClass().getName().equals(view.getClass().getName())) {
                                removeViewAt(i);
                                addView(view, i);
                            } else {
                                Logger2.log(TAG, "view is already exist! only update ui");
                            }
                        }
                    }
                }
                //移除多余的view
                if (size > 0 && size > count) {
                    removeViews(count, size - count);
                }
            } else {
                // Empty adapter: every item view is dropped before the tip is considered.
                removeAllViews();
                showNoDataTextView();
            }
        } else {
            removeAllViews();
            showNoDataTextView();
        }
    }

    /**
     * 显示无数据提示
     */
    private void showNoDataTextView() {
        if (mIsNeedNoDataTip) {
            if (mNoDataTextView != null) {
                // The tip keeps any layout params it already has; otherwise it is added as
                // wrap_content in both directions.
                LayoutParams layoutParams = (LayoutParams) mNoDataTextView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // Prevents adding the tip twice when an empty refresh repeats.
                if (indexOfChild(mNoDataTextView) == -1) {
                    addView(mNoDataTextView, layoutParams);
                }
            }
        }
    }

    /**
     * 隐藏无数据提示
     */
    private void hideNoDataTextView() {
        if (mNoDataTextView != null) {
            removeView(mNoDataTextView);
        }
    }
}
