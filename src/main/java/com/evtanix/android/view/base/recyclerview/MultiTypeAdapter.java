package com.evtanix.android.view.base.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ClassLinker;
import unnamed.ItemBinder;
import unnamed.ItemLinker;

/**
 * 多类型列表的适配器：每种数据类型注册一个或多个视图绑定（{@link ItemBinder}），
 * 一种类型有多个绑定时由链接器按数据选出所用的一个。
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> mItems = Collections.emptyList();
    /** 每个视图类型（下标）对应的数据类型、绑定和链接器 */
    private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
    private final List<ItemBinder<?, ?>> mBinders = new ArrayList<ItemBinder<?, ?>>();
    private final List<ItemLinker<?>> mLinkers = new ArrayList<ItemLinker<?>>();

    /**
     * 为一种数据类型注册多个绑定，随后用 to(...) 给出绑定，withClassLinker(...) 给出选择规则
     */
    public <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz) {
        // 再次注册同一数据类型时替换之前的绑定（MenuRecycleViewWeituo 加入绑定后会重新注册）
        for (int i = mClasses.size() - 1; i >= 0; i--) {
            if (mClasses.get(i) == clazz) {
                mClasses.remove(i);
                mBinders.remove(i);
                mLinkers.remove(i);
            }
        }
        return new OneToManyFlow<T>(clazz);
    }

    private void add(Class<?> clazz, ItemBinder<?, ?> binder, ItemLinker<?> linker) {
        mClasses.add(clazz);
        mBinders.add(binder);
        mLinkers.add(linker);
    }

    public void setItems(List<?> items) {
        mItems = items != null ? items : Collections.emptyList();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        int first = firstIndexOf(item.getClass());
        if (first < 0) {
            throw new IllegalStateException("No binder registered for " + item.getClass().getName());
        }
        ItemLinker<Object> linker = (ItemLinker<Object>) mLinkers.get(first);
        return first + linker.index(position, item);
    }

    /**
     * 数据类型第一个绑定的下标；没有精确注册时找注册过的父类型
     */
    private int firstIndexOf(Class<?> clazz) {
        int index = mClasses.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < mClasses.size(); i++) {
            if (mClasses.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mBinders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemBinder<Object, RecyclerView.ViewHolder>) mBinders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, mItems.get(position));
    }

    /**
     * 一种数据类型注册多个绑定的第一步
     */
    public class OneToManyFlow<T> {
        private final Class<? extends T> mClazz;

        OneToManyFlow(Class<? extends T> clazz) {
            mClazz = clazz;
        }

        @SuppressWarnings("unchecked")
        public OneToManyEndpoint<T> to(@NonNull ItemBinder... binders) {
            return new OneToManyEndpoint<T>(mClazz, (ItemBinder<T, ?>[]) binders);
        }
    }

    /**
     * 一种数据类型注册多个绑定的第二步：给出选择规则后完成注册
     */
    public class OneToManyEndpoint<T> {
        private final Class<? extends T> mClazz;
        private final ItemBinder<T, ?>[] mBinders;

        OneToManyEndpoint(Class<? extends T> clazz, ItemBinder<T, ?>[] binders) {
            mClazz = clazz;
            mBinders = binders;
        }

        public void withClassLinker(@NonNull ClassLinker<T> classLinker) {
            ItemLinker<T> linker = ClassLinkerWrapper.wrap(classLinker, mBinders);
            for (ItemBinder<T, ?> binder : mBinders) {
                add(mClazz, binder, linker);
            }
        }
    }
}
