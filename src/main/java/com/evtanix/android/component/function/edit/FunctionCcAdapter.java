/*
 * Drag-enabled function list that mixes title rows with function rows and lets items move only
 * inside the block of "my" functions. setEditing switches editing on every item and also records
 * that block's first and last index in posStart and postEnd. onItemMove checks those indexes, so
 * setEditing has to run before a drag. Titles use their own header layout, and only a title in the
 * first row hides its top padding.
 */
package com.evtanix.android.component.function.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DragAdapterCallback;

public class FunctionCcAdapter extends DatabindingAdapter<FunctionItem> implements DragAdapterCallback {

    public static final int MY_FUNCTION = 1;
    public static final int OTHER_FUNCTION = 2;
    public static final int TITLE_FUNCTION = 3;


    public FunctionComponent functionComponent = new FunctionComponent();
    public boolean isMyFunction = false;
    /**
     * Index of the first my-function item found by the last setEditing call; it keeps its old
     * value (0 at first) when there is no such item.
     */
    public int posStart;
    /**
     * Index of the last my-function item, or 0 when there is none; everything between posStart and
     * postEnd counts as inside the block, even rows that are not my functions.
     */
    public int postEnd;

    public FunctionCcAdapter() {
        super(R.layout.view_function, 72, null);
    }

    public FunctionCcAdapter(List<FunctionItem> items) {
        super(R.layout.view_function, 72, items);
    }


    public FunctionCcAdapter(List<FunctionItem> items, boolean isMyFunction) {
        super(R.layout.view_function, 72, items);
        this.isMyFunction = isMyFunction;
    }

    @Override
    public int getItemViewType(int position) {
        // The title check comes first, so a title that is also flagged as my function still gets
        // TITLE_FUNCTION.
        return getData(position).isTitle() ? TITLE_FUNCTION : getData(position).isMyFunction() ? MY_FUNCTION : OTHER_FUNCTION;
    }

    @Override
    public DataBindingComponent getDataBindingComponent() {
        return functionComponent;
    }

    public void setEditing(boolean isEditing) {
        boolean isMarkStart = false;
        int lastPosition = 0;
        for (int i = 0; i < getItemCount(); i++) {
            FunctionItem item = getData(i);
            if (item.isMyFunction()) {
                if (!isMarkStart) {
                    posStart = i;
                    isMarkStart = true;
                }
                lastPosition = i;
            }
            item.setEditing(isEditing);
        }
        postEnd = lastPosition;
    }

    @Override
    public ViewHolder<FunctionItem> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == TITLE_FUNCTION) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_function, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_function, viewGroup, false);
        }
        return new ViewHolder<>(view, null);
    }

    @Override
    public void bindView(DatabindingAdapter.ViewHolder<FunctionItem> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        // A title at position 0 sits at the top of the list without the padding view; titles
        // further down show the padding to space them from the rows above.
        if (getItemViewType(position) == TITLE_FUNCTION) {
            if (position == 0) {
                holder.getView().findViewById(R.id.view_header_padding).setVisibility(View.GONE);
            } else {
                holder.getView().findViewById(R.id.view_header_padding).setVisibility(View.VISIBLE);
            }
        }


        FunctionItem data = holder.getData();
        data.setThemeBackgroundResId(ThemeManager.getDrawableRes(holder.getView().getContext(),
                R.drawable.function_edit_bg));

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 只允许在我的功能区间内移动
        if (fromPosition >= posStart && fromPosition <= postEnd) {
            if (toPosition >= posStart && toPosition <= postEnd) {
                this.moveData(fromPosition, toPosition);
            }
        }
    }

    @Override
    public void clearView(RecyclerView.ViewHolder myViewHolder) {
    }


}
