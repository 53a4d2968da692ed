/*
 * A generic RecyclerView adapter that inflates one layout for every row, binds each row's item to
 * a single data binding variable and keeps a backing list whose edits are each followed by the
 * matching notify call. The setters return the adapter for chaining, and their values are read
 * later: the layout manager and fixed-size flag in bind, the component in onBindViewHolder, and
 * scrollingEnabled in onAttachedToRecyclerView, so they must be set before those run.
 * onCreateViewHolder inflates the row; onBindViewHolder stores the item on the holder, gets its
 * binding, sets the variable and listeners through bindView, then forces a full re-evaluation.
 * rebindViews re-evaluates the rows currently laid out.
 */
package com.evtanix.android.component.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.Logger2;

/**
 * Databinding 适配器
 */
public class DatabindingAdapter<T> extends RecyclerView.Adapter<DatabindingAdapter.ViewHolder<T>> {
    /**
     * Read at click time, so it can be set or replaced after rows are already bound.
     */
    public OnItemClickListener<T> onItemClickListener;
    public OnItemLongClickListener<T> onItemLongClickListener;
    /**
     * Applied only by bind, and stays null unless setLayoutManager is called.
     */
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list that every mutating method edits before sending the notify call. setData(List)
     * keeps the caller's list itself, so later outside changes to it show up without any
     * notification.
     */
    public List<T> data;
    /**
     * Inflated for every row; only one view type exists.
     */
    public int layoutId;
    //layoutId对应的variavle
    public Integer variableId;
    /**
     * Optional; getDataBindingComponent falls back to the default when this is null.
     */
    public DataBindingComponent dataBindingComponent;
    //是否允许嵌套滑动
    public boolean scrollingEnabled = false;
    //是否固定控件大小
    public Boolean hasFixedSize = null;

    /**
     * Set on attach, which setAdapter in bind triggers. bind uses it to skip a repeat bind of the
     * same view, and rebindViews uses it to find the laid-out rows.
     */
    public RecyclerView mRecyclerView;

    public DatabindingAdapter(int layoutId, Integer variableId, List<T> data) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        // A null list becomes an empty ArrayList, so data starts non-null.
        this.data = data != null ? data : new ArrayList<T>();
    }

    public void addData(T data) {
        getData().add(data);
        // The item was appended, so its position is the new count minus one; with 3 items, the new
        // one lands at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public DatabindingAdapter<T> bind(RecyclerView recyclerView) {
        // Uses the layout manager stored by setLayoutManager, so that call must come first to take
        // effect.
        bind(recyclerView, mLayoutManager);
        return this;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    //绑定数据,如果想和databining通信,调用view.变量.xxxmethod
    public void bindView(final ViewHolder<T> viewHolder, ViewDataBinding binding, final int position) {
        // Without a variable id the row gets no data; the position argument is used only for this
        // lookup.
        if (variableId != null) {
            binding.setVariable(variableId, getData(position));
        }
        // The listeners read the holder's current adapter position at click time, so they stay
        // correct after an insert, remove or move without a rebind.
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewHolder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or before layout, and the
                // click is then ignored.
                if (null != onItemClickListener && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(binding, viewHolder, current);
                }
            }
        });
        viewHolder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int current = viewHolder.getAdapterPosition();
                if (onItemLongClickListener != null && current != RecyclerView.NO_POSITION) {
                    return onItemLongClickListener.onItemLongClick(binding, viewHolder, current);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * item 配置layoutParams
     * 1.params 为空时宽高均为 wrap_content
     * 2.否则高度设为 wrap_content
     */
    public ViewGroup.LayoutParams convertChildLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public List<T> getData() {
        // Recreates the list lazily, so callers never get null even if the public field was
        // cleared.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public DataBindingComponent getDataBindingComponent() {
        // Returns the component stored through setDataBindingComponent, or the global default
        // component when none was set.
        return dataBindingComponent != null ? dataBindingComponent : DataBindingUtil.getDefaultComponent();
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type 0, matching the single layoutId.
        return super.getItemViewType(position);
    }

    public void moveData(int from, int to) {
        if (from == to) {
            return;
        }

        final int size = getData().size();
        // Both indices must name existing items, so to may not equal size even though an insert
        // there would fit.
        if (from >= size || from < 0 || to >= size || to < 0) {
            throw new IndexOutOfBoundsException(
                    "from: " + from + ", To: " + to + ", Size:" + getData().size());
        }
        // Removing and then reinserting shifts the items in between by one; moving 0 to 2 in
        // [A,B,C,D] gives [B,C,A,D].
        final T blocks = getData().remove(from);
        getData().add(to, blocks);
        notifyItemMoved(from, to);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only ever turns nested scrolling off; with scrollingEnabled true the view keeps its
        // current setting.
        if (!scrollingEnabled) {
            recyclerView.setNestedScrollingEnabled(false);
        }
        this.mRecyclerView = recyclerView;
    }

    /**
     * 重新绑定控件
     */
    public void rebindViews() {
        if (this.mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
            // Nothing to refresh when no rows are laid out.
            if (layoutManager == null || layoutManager.getChildCount() <= 0) {
                return;
            }
            final int count = layoutManager.getChildCount();

            // Visits only the children the layout manager holds now; recycled rows are bound again
            // by onBindViewHolder.
            for (int i = 0; i < count; i++) {
                View view = layoutManager.getChildAt(i);
                try {
                    // bind returns the view's binding and throws IllegalArgumentException for a
                    // view that is not a data binding layout; the catch keeps the loop going with
                    // a plain redraw.
                    ViewDataBinding binding = DataBindingUtil.bind(view);
                    binding.invalidateAll();
                } catch (IllegalArgumentException e) {
                    view.invalidate();
                    Logger2.logException(e);
                }
            }
        }
    }

    public void removeData(int position) {
        // position must be in range, or the list's remove throws before any notification.
        getData().remove(position);
        notifyItemRemoved(position);
    }

    public DatabindingAdapter<T> setData(List<T> data) {
        if (data != null) {
            // The given list is kept by reference, not copied.
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();
        return this;

    }

    public DatabindingAdapter<T> setDataBindingComponent(DataBindingComponent dataBindingComponent) {
        this.dataBindingComponent = dataBindingComponent;
        return this;
    }

    /**
     * Sets if the RecyclerView should have fixed size
     */
    public DatabindingAdapter<T> setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
        return this;
    }


    /**
     * 设置layoutManager
     */
    public DatabindingAdapter<T> setLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    public DatabindingAdapter<T> setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public DatabindingAdapter<T> setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        return this;
    }

    /**
     * 设置是否允许嵌套滑动, false 时关闭 RecyclerView 的嵌套滑动
     */
    public DatabindingAdapter<T> setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
        return this;
    }

    /**
     * 绑定recylerview
     */
    public DatabindingAdapter<T> bind(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // Returns early only when already attached to this same view; a different view goes
        // through the full setup.
        if (mRecyclerView != null && mRecyclerView == recyclerView) {
            //已经绑定
            return this;
        }
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // Only a true flag is applied; false or unset leaves the view's setting as it was.
        if (hasFixedSize != null && hasFixedSize) {
            recyclerView.setHasFixedSize(hasFixedSize);
        }
        // setAdapter triggers onAttachedToRecyclerView, which records mRecyclerView.
        recyclerView.setAdapter(this);
        return this;

    }

    @Override
    public void onBindViewHolder(DatabindingAdapter.ViewHolder<T> holder, final int position) {
        // Rows inflated against a parent normally carry layout params; the adjustment is skipped
        // when they don't.
        if (holder.getView().getLayoutParams() != null) {
            ViewGroup.LayoutParams params = convertChildLayoutParams(holder.getView().getLayoutParams());
            holder.getView().setLayoutParams(params);
        }

        // The holder keeps its own reference to the item, readable through its getData.
        holder.setData(getData(position));
        // Uses the custom component when one was set.
        final ViewDataBinding binding = DataBindingUtil.bind(holder.getView(), getDataBindingComponent());
        bindView(holder, binding, position);

        // Forces every binding expression to be re-evaluated for the new item.
        binding.invalidateAll();
    }

    @Override
    public DatabindingAdapter.ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row layout params that parent's
        // type accepts.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder's item stays null until onBindViewHolder stores one.
        final DatabindingAdapter.ViewHolder<T> viewHolder = new ViewHolder<T>(view, null);

        // Hook run once per inflated row; empty here for subclasses to fill.
        onFinishInflateView(viewHolder);
        return viewHolder;
    }

    //item 布局加载完成之后调用该方法
    public void onFinishInflateView(ViewHolder<T> viewHolder) {

    }

    public void addData(int position, T data) {
        // Out-of-range positions are clamped: past the end appends, negative inserts at the front.
        // With 3 items, position 7 goes to 3 and -1 goes to 0.
        if (position > getData().size()) {
            addData(data);
        } else if (position < 0) {
            addData(0, data);
        } else {
            getData().add(position, data);
            notifyItemInserted(position);
        }
    }

    public void removeData(T data) {
        // The index is looked up first because the notification needs it; only the first equal
        // item is removed.
        int index = getData().indexOf(data);
        if (index >= 0) {
            getData().remove(data);
            notifyItemRemoved(index);
        }
    }

    public T getData(int position) {
        return getData().get(position);
    }

    /**
     * Copies into the current list instead of replacing it. A List argument resolves to the List
     * overload instead, since that overload is more specific.
     */
    public DatabindingAdapter<T> setData(Collection<T> data) {

        getData().clear();
        if (data != null) {
            getData().addAll(data);
        }
        notifyDataSetChanged();
        return this;

    }

    public void addData(List<T> data) {
        // Each item is appended and notified one at a time.
        if (data != null) { // Avoid crash
            for (T item : data) {
                addData(item);
            }
        }
    }

    public void addData(int position, List<T> data) {
        if (data != null) { // Avoid crash
            for (int i = 0; i < data.size(); i++) {
                // Items go to consecutive positions so they keep their order; position 2 with
                // [X,Y] puts X at 2 and Y at 3.
                addData(position + i, data.get(i));
            }
        }
    }

    /**
     * Receives the row's binding, its holder and the adapter position at click time.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(ViewDataBinding binding, ViewHolder<T> viewHolder, int position);
    }

    /**
     * Returning true consumes the long press.
     */
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ViewDataBinding binding, ViewHolder<T> viewHolder, int position);
    }

    /**
     * Holder that also carries the bound item; getView returns itemView.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public T data;

        public ViewHolder(View itemView, T data) {
            super(itemView);
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public View getView() {
            return itemView;
        }

        public void setData(T data) {
            this.data = data;

        }
    }

}
