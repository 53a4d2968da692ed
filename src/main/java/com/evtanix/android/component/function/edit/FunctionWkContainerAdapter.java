/*
 * Keeps a list of FunctionContainer groups, each with a type and a list of FunctionItem, and binds
 * each group to one FunctionWkListView row. Items are put back into or taken out of the first
 * group whose type matches, ordered by position, and only that group's row is refreshed with
 * notifyItemChanged. Clicks from each inner list are passed on to onFunctionItemClickListener. The
 * last row is stretched to fill lastViewHeight, which has to be set through setLastViewHeight
 * before that row is bound.
 */
package com.evtanix.android.component.function.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.R;

import java.util.List;

public class FunctionWkContainerAdapter extends DatabindingAdapter<FunctionContainer> {
    /**
     * May stay null; inner clicks are then dropped, because bindView checks it on each click
     * rather than when binding.
     */
    public OnItemClickListener<FunctionItem> onFunctionItemClickListener;

    /**
     * With the default -1 the last row is never stretched: a measured height of 0 or more can't be
     * less than -1 minus the title height.
     */
    public float lastViewHeight = -1;

    public FunctionWkContainerAdapter() {
        super(R.layout.view_function_wk_content_item, null, null);
    }

    /**
     * Inserts the item into the first group whose type matches, just before the first item with a
     * larger position, so it goes after any items with an equal position. For example, positions
     * [1,3,5] plus 4 give index 2 and [1,3,4,5]. Nothing happens if no group type matches, and
     * existing items with the same tjid are kept.
     */
    public void addFunctionBack(FunctionItem functionItem) {
        for (int i = 0; i < getData().size(); i++) {
            FunctionContainer functionContainer = getData(i);
            int type = functionItem.getType();
            if (functionContainer.getType() == type) {
                List<FunctionItem> originFunctionList = functionContainer.getAd_list();
                int targetIndex = originFunctionList.size();
                for (int x = 0; x < originFunctionList.size(); x++) {
                    if (functionItem.getPosition() < originFunctionList.get(x).getPosition()) {
                        targetIndex = x;
                        break;
                    }
                }
                originFunctionList.add(targetIndex, functionItem);
                // Rebinds the whole group row so that the inner list is rebuilt from the changed
                // list.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 添加一个功能，并且
     * 添加功能自动过滤掉重复的
     *
     * @param functionItem
     */
    public void addFunctionBackWithFilter(FunctionItem functionItem) {
        // Like addFunctionBack, but it first drops every item in the matching group whose tjid
        // equals the new item's, so the item appears once in that group.
        for (int i = 0; i < getData().size(); i++) {
            FunctionContainer functionContainer = getData(i);
            int type = functionItem.getType();
            if (functionContainer.getType() == type) {
                List<FunctionItem> originFunctionList = functionContainer.getAd_list();
                int targetIndex = originFunctionList.size();
                // The loop walks backwards so that a removal does not shift an element that has
                // not been checked yet.
                for (int j = originFunctionList.size() - 1; j >= 0; j--) {
                    if (originFunctionList.get(j).getTjid() == functionItem.getTjid()) {
                        originFunctionList.remove(j);
                    }
                }
                for (int x = 0; x < originFunctionList.size(); x++) {
                    if (functionItem.getPosition() < originFunctionList.get(x).getPosition()) {
                        targetIndex = x;
                        break;
                    }
                }
                // targetIndex was set from the size before removal, so it can now be larger than
                // the list. For example, with 3 items, one of them a duplicate removed, and no
                // larger position, targetIndex stays 3 while the size is 2, and the item is
                // appended at index 2.
                if (targetIndex > originFunctionList.size()) {
                    originFunctionList.add(originFunctionList.size(), functionItem);
                } else {
                    originFunctionList.add(targetIndex, functionItem);
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void bindView(ViewHolder<FunctionContainer> holder, ViewDataBinding binding, int itemPosition) {
        super.bindView(holder, binding, itemPosition);
        FunctionWkListView functionListView = (FunctionWkListView) binding.getRoot();
        functionListView.setFunctionList(holder.getData());
        functionListView.setOnFunctionClickListener(new OnItemClickListener<FunctionItem>() {
            @Override
            public void onItemClick(ViewDataBinding binding, ViewHolder<FunctionItem> holder, int itemPosition) {
                if (onFunctionItemClickListener != null) {
                    onFunctionItemClickListener.onItemClick(binding, holder, itemPosition);
                }
            }
        });

        // Last row only: it hides the header padding and measures the content with unspecified
        // height to get its natural height. If that height is less than lastViewHeight minus the
        // title height, it fixes the content height to the gap. For example, lastViewHeight 600,
        // title 100 and content 300 give a height of 500.
        if (itemPosition == getData().size() - 1) {
            functionListView.getBinding().viewHeaderPadding.setVisibility(View.GONE);
            int androidTvItemViewHeight = 0;
            //先measure自适应大小
            functionListView.getBinding().functionItemView.measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            androidTvItemViewHeight = functionListView.getBinding().functionItemView.getMeasuredHeight();
            functionListView.getBinding().llTitle.measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            if (androidTvItemViewHeight < lastViewHeight - functionListView.getBinding().llTitle.getMeasuredHeight()) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) functionListView.getBinding().functionItemView.getLayoutParams());
                if (params != null) {
                    params.height = (int) (lastViewHeight - functionListView.getBinding().llTitle.getMeasuredHeight());
                    functionListView.getBinding().functionItemView.setLayoutParams(params);
                }
            }
        } else {
            // Holders are reused across positions, so a row that was once last may keep a fixed
            // height; here it is reset to WRAP_CONTENT, with setLayoutParams called only when it
            // differs.
            functionListView.getBinding().viewHeaderPadding.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) functionListView.getBinding().functionItemView.getLayoutParams());
            if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                functionListView.getBinding().functionItemView.setLayoutParams(params);
            }
        }
    }

    /**
     * Removes the item from the first group of the same type using List.remove(Object), which
     * takes out one equal element at most. That group is refreshed even when nothing was removed.
     */
    public void removeData(FunctionItem item) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData(i).getType() == item.getType()) {
                getData(i).getAd_list().remove(item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the flag on every item in every group; no notify call is made here.
     */
    public void setEditing(boolean editing) {
        for (FunctionContainer functionContainer : getData()) {
            for (FunctionItem functionItem : functionContainer.getAd_list()) {
                functionItem.setEditing(editing);
            }
        }
    }

    /**
     * Returns the adapter so that calls can be chained, typed as the base adapter.
     */
    public DatabindingAdapter<FunctionContainer> setOnFunctionItemClickListener(OnItemClickListener<FunctionItem> onFunctionItemClickListener) {
        this.onFunctionItemClickListener = onFunctionItemClickListener;
        return this;
    }

    /**
     * Takes effect the next time the last row is bound.
     */
    public void setLastViewHeight(float height) {
        this.lastViewHeight = height;
    }


}
