/*
 * Shows a list of DynamicDataBean entries as a RecyclerView grid. Each cell is bound through
 * ItemFloatingNodeBinding, inflated with the DataBindingComponent last given to setData. setData
 * copies the caller's list and notifies the adapter, which binds entries by position. The grid is
 * wired only if rlv_grid_list exists after inflation; without it, setData still stores data but
 * nothing is shown.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.ItemFloatingNodeBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating entry row of the first page (root of firstpage_floating_node): a grid of entries,
 * one item_floating_node binding per {@link DynamicDataBean}. The host gives the entries and the
 * binding component the item layout needs with {@link #setData}.
 */
public class FirstPageFloatingNode extends FrameLayout {

    /** Entries per row. */
    public static final int SPAN_COUNT = 4;

    private RecyclerView gridList;
    /**
     * An internal copy, so later changes to the caller's list do not show until setData is called
     * again.
     */
    private final List<DynamicDataBean> entries = new ArrayList<>();
    /**
     * Read only when a holder is created, so cells inflated before a later setData keep the
     * earlier component.
     */
    private DataBindingComponent bindingComponent;
    private final EntryAdapter adapter = new EntryAdapter();

    public FirstPageFloatingNode(Context context) {
        super(context);
    }

    public FirstPageFloatingNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageFloatingNode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridList = (RecyclerView) findViewById(R.id.rlv_grid_list);
        if (gridList != null) {
            gridList.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            gridList.setAdapter(adapter);
        }
    }

    /** Shows {@code data}; {@code component} is passed to each item binding. */
    public void setData(List<DynamicDataBean> data, DataBindingComponent component) {
        // Stored before the notify, so holders created by this refresh use the new component.
        bindingComponent = component;
        entries.clear();
        if (data != null) {
            entries.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Changing it directly skips the adapter notify.
     */
    public List<DynamicDataBean> getData() {
        return entries;
    }

    private class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemFloatingNodeBinding binding = ItemFloatingNodeBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false, bindingComponent);
            return new EntryHolder(binding);
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            holder.binding.setDataBean(entries.get(position));
            // Binds at once, so a recycled cell shows the new bean in this layout pass rather than
            // a frame later.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    private static class EntryHolder extends RecyclerView.ViewHolder {
        final ItemFloatingNodeBinding binding;

        EntryHolder(ItemFloatingNodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
