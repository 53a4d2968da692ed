/*
 * Adapts a list of FunctionOtherItem groups, one FunctionItemView row per group. Each bind gives
 * the row the shared item listener before its data, because the row only takes the listener when
 * it builds its inner adapter. Removing or returning a FunctionItem edits the group lists in place
 * and then resets the data to refresh the rows.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.R;

import java.util.List;

public class FunctionOtherAdapter extends DatabindingAdapter<FunctionOtherItem> {

    /**
     * The row bound most recently, overwritten on each bind. setEditing updates only this row
     * directly.
     */
    public FunctionItemView view;
    public OnItemClickListener onItemClickListener;

    public FunctionOtherAdapter(OnItemClickListener onItemClickListener) {
        super(R.layout.view_function_content_item, null,null);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void bindView(ViewHolder<FunctionOtherItem> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        view = (FunctionItemView) binding.getRoot();
        view.setOnItemClickListener(onItemClickListener);
        view.setData(holder.getData());
    }

    /**
     * Removes the item from every group's list. Lists without it are unchanged, since List.remove
     * just returns false for them.
     */
    public void removeData(FunctionItem position) {
        List<FunctionOtherItem> data = getData();
        for (FunctionOtherItem functionOtherItem : data) {
            functionOtherItem.getAd_list().remove(position);
        }
        setData(data);
    }

    /**
     * Puts the item back into each group whose type matches, before the first entry with a greater
     * position. With positions 1, 4 and 9 and an item at 5, the index is 2. If no entry is
     * greater, the item goes at the end.
     */
    public void removeFunction(FunctionItem operationTag) {
        List<FunctionOtherItem> data1 = getData();
        for (FunctionOtherItem functionOtherItem : data1) {
            List<FunctionItem> ad_list = functionOtherItem.getAd_list();
            if(functionOtherItem.getType()==operationTag.getType()){
                int index = ad_list.size();
                for (int i = 0; i < ad_list.size(); i++) {
                    if(operationTag.getPosition()<ad_list.get(i).getPosition()){
                        index = i;
                        break;
                    }
                }
                ad_list.add(index,operationTag);
            }
        }
        setData(data1);
    }

    /**
     * Updates the flag on every item of every group, then on the last bound row's inner adapter.
     */
    public void setEditing(boolean isEditing) {
        List<FunctionOtherItem> data = getData();
        for (FunctionOtherItem functionOtherItem : data) {
            List<FunctionItem> ad_list = functionOtherItem.getAd_list();
            for (FunctionItem functionItem : ad_list) {
                functionItem.setEditing(isEditing);
            }
        }
        if(view!=null){
            view.setEditing(isEditing);
        }
    }

}
