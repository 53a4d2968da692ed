/*
 * Outer adapter that shows one FunctionListView per FunctionContainer and passes every inner item
 * click to one outer listener. addFunctionBack and removeData change the inner list of the first
 * container whose type equals the item's type, then rebind that row; if no container matches,
 * nothing changes.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.R;

import java.util.List;

public class FunctionContainerAdapter extends DatabindingAdapter<FunctionContainer> {
    public OnItemClickListener<FunctionItem> onFunctionItemClickListener;

    public FunctionContainerAdapter() {
        super(R.layout.view_function_content_item, null, null);

    }

    @Override
    public void bindView(DatabindingAdapter.ViewHolder<FunctionContainer> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        // The layout root must be a FunctionListView, otherwise this cast throws.
        FunctionListView listView = (FunctionListView) binding.getRoot();
        listView.setFunctionList(holder.getData());
        listView.setOnFunctionClickListener(new OnItemClickListener<FunctionItem>() {
            @Override
            public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> holder, int position) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; while it is null, clicks are dropped.
                if (onFunctionItemClickListener != null) {
                    onFunctionItemClickListener.onItemClick(binding, holder, position);
                }
            }
        });
    }

    public void setEditing(boolean isEditing) {
        for (FunctionContainer container : getData()) {
            for (FunctionItem item : container.getAd_list()) {
                item.setEditing(isEditing);
            }
        }
    }

    public DatabindingAdapter<FunctionContainer> setOnFunctionItemClickListener(OnItemClickListener<FunctionItem> onFunctionItemClickListener) {
        this.onFunctionItemClickListener = onFunctionItemClickListener;
        return this;
    }

    public void addFunctionBack(FunctionItem item) {
        // 添加数据
        for (int i = 0; i < getData().size(); i++) {
            FunctionContainer container = getData(i);
            if (container.getType() == item.getType()) {
                List<FunctionItem> list = container.getAd_list();
                // The index starts at the end; the item goes before the first element with a
                // larger position, so equal positions land after existing ones. For example,
                // positions 1, 3, 5 with an item at 4 give index 2.
                int position = list.size();
                for (int j = 0; j < list.size(); j++) {
                    FunctionItem temp = list.get(j);
                    if (item.getPosition() < temp.getPosition()) {
                        position = j;
                        break;
                    }
                }
                list.add(position, item);

                // 刷新界面
                notifyItemChanged(i);

                break;
            }
        }

    }

    public void removeData(FunctionItem item) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData(i).getType() == item.getType()) {
                List<FunctionItem> list = getData(i).getAd_list();
                // Removal relies on the list's equality check, and the row is refreshed even when
                // nothing was removed.
                list.remove(item);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
