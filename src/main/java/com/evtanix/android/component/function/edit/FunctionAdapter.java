/*
 * RecyclerView data binding adapter for function items that supports drag reordering through
 * DragAdapterCallback. Binding writes the adapter's isMyFunction flag and a themed background into
 * each item. getItemViewType reads that flag back from the item, so an item that has not been
 * bound yet reports the flag it already carried. setEditing switches the editing flag on every
 * item.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DragAdapterCallback;

public class FunctionAdapter extends DatabindingAdapter<FunctionItem> implements DragAdapterCallback {

    public static final int MY_FUNCTION = 1;
    public static final int OTHER_FUNCTION = 2;

    public FunctionComponent functionComponent = new FunctionComponent();
    public boolean isMyFunction = false;

    public FunctionAdapter() {
        super(R.layout.view_function, 72, null);
    }

    public FunctionAdapter(List<FunctionItem> items) {
        super(R.layout.view_function, 72, items);
    }


    public FunctionAdapter(List<FunctionItem> items, boolean isMyFunction) {
        super(R.layout.view_function, 72, items);
        this.isMyFunction = isMyFunction;
    }

    @Override
    public int getItemViewType(int position) {
        return getData(position).isMyFunction() ? MY_FUNCTION : OTHER_FUNCTION;
    }

    @Override
    public DataBindingComponent getDataBindingComponent() {
        return functionComponent;
    }

    /**
     * Only updates the items and makes no notify call here, so whether visible rows redraw depends
     * on the items or on the caller.
     */
    public void setEditing(boolean isEditing) {
        for (int i = 0; i < getItemCount(); i++) {
            FunctionItem item = getData(i);
            item.setEditing(isEditing);
        }
    }

    @Override
    public void bindView(DatabindingAdapter.ViewHolder<FunctionItem> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        FunctionItem data = holder.getData();
        // Overwrites the item's own flag, so once bound, every item in this adapter carries the
        // same value.
        data.setMyFunction(isMyFunction);
        data.setThemeBackgroundResId(ThemeManager.getDrawableRes(holder.getView().getContext(),
                R.drawable.function_edit_bg));

    }

    /**
     * Any pair of positions is accepted; unlike FunctionCcAdapter, there is no range limit.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 通知UI层数据源发生改变
        this.moveData(fromPosition, toPosition);
    }

    @Override
    public void clearView(RecyclerView.ViewHolder myViewHolder) {
    }


}
