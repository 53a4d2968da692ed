/*
 * A data-binding adapter for FunctionItem rows. It supplies a FunctionComponent as the binding
 * component and uses the ownership flag as the view type. Through DragAdapterCallback it turns
 * drag moves into data moves. When bound to a horizontal linear layout manager, it fixes each
 * cell's width so that the integer resource's count of cells fills the screen width.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DragAdapterCallback;
import unnamed.ScreenUtils;

public class FunctionWkAdapter extends DatabindingAdapter<FunctionItem> implements DragAdapterCallback {

    public static final int MY_FUNCTION = 1;
    public static final int OTHER_FUNCTION = 2;
    public FunctionComponent functionComponent;
    public boolean isMyFunction = false;
    /**
     * -1 means no fixed width. bind sets a real width only for horizontal linear layouts.
     */
    public int limitWidth = -1;

    public FunctionWkAdapter() {
        // 72: data binding variable id of the item layout
        super(R.layout.view_function, 72, null);
        functionComponent = new FunctionComponent();
    }

    public FunctionWkAdapter(List<FunctionItem> data) {
        super(R.layout.view_function, 72, data);
        functionComponent = new FunctionComponent();
    }

    public FunctionWkAdapter(List<FunctionItem> data, boolean isMyFunction) {
        super(R.layout.view_function, 72, data);
        functionComponent = new FunctionComponent();
        this.isMyFunction = isMyFunction;
    }

    @Override
    public DatabindingAdapter<FunctionItem> bind(RecyclerView mRecyclerView, RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so a grid also passes this check. It gets
        // a fixed width only if it is horizontal. For example, a 1080 px screen with a count of 4
        // gives 270 px cells.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            if (llm.getOrientation() == RecyclerView.HORIZONTAL) {
                limitWidth = ScreenUtils.getScreenWidth() / mRecyclerView.getResources().getInteger(R.integer.function_edit_fix_count);
            }
        }
        return super.bind(mRecyclerView, layoutManager);
    }

    @Override
    public void bindView(ViewHolder<FunctionItem> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        if (limitWidth != -1) {
            // Changes the existing layout params in place for every bound row while a limit is
            // set.
            binding.getRoot().getLayoutParams().width = limitWidth;
        }
        holder.getData().setMyFunction(holder.getData().isMyFunction());
        // Resolves the themed edit background on each bind, so rows follow the current theme.
        holder.getData().setThemeBackgroundResId(ThemeManager.getDrawableRes(holder.getView().getContext(), R.drawable.function_edit_bg));
    }


    @Override
    public DataBindingComponent getDataBindingComponent() {
        return functionComponent;
    }

    @Override
    public int getItemViewType(int position) {
        // Owned items get MY_FUNCTION (1) and all others get OTHER_FUNCTION (2).
        return getData(position).isMyFunction() ? MY_FUNCTION : OTHER_FUNCTION;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Called during a drag to move the item from one position to the other in the adapter's
        // data.
        moveData(fromPosition, toPosition);
    }


    @Override
    public void clearView(RecyclerView.ViewHolder itemView) {

    }

    /**
     * Sets the flag on each item. FunctionItem.setEditing then notifies its bindings, so no
     * adapter-wide refresh is called here.
     */
    public void setEditing(boolean isEditing) {
        for (int i = 0; i < getItemCount(); i++) {
            FunctionItem item = getData(i);
            item.setEditing(isEditing);
        }
    }
}
