/*
 * ListView adapter over a list of items that reuses row views through ViewHolder.obtain and has
 * the subclass fill each row in setValue. Each method that changes the list calls
 * notifyDataSetChanged afterwards, so the list view redraws after every edit. The list passed to
 * the constructor is used as given, not copied, and null becomes a new empty list.
 */
package com.evtanix.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ViewHolder;

/**
 * 基础的ListView适配器
 */

public abstract class MListBaseAdapter<T> extends BaseAdapter {
    public final Context mContext;
    /**
     * The constructor turns a null argument into an empty list.
     */
    public List<T> mData = null;
    public final int mLayoutResId;

    public MListBaseAdapter(Context context, @LayoutRes int layoutResId) {
        this(context, layoutResId, null);
    }

    public MListBaseAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, mLayoutResId);
        setValue(holder, getItem(position), position);
        return holder.getRootView();
    }

    /**
     * Abstract method, which should be implemented by subclass
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void setValue(ViewHolder holder, T item, int position);


    public boolean contains(T element) {
        return mData.contains(element);
    }

    public void clear(int fromIndex, int toIndex) {
        // Keeps only the elements from fromIndex (inclusive) to toIndex (exclusive) in a new list:
        // for a, b, c, d, clear(1, 3) leaves b, c. Bad bounds throw from subList before anything
        // changes.
        mData = new ArrayList<T>(mData.subList(fromIndex, toIndex));
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void add(T element) {
        mData.add(element);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elements) {
        mData.addAll(elements);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mData.remove(object);
        notifyDataSetChanged();
    }

    public void set(int index, T element) {
        mData.set(index, element);
        notifyDataSetChanged();
    }

    /**
     * An element that is not in the list gives index -1, and set then throws
     * IndexOutOfBoundsException without changing anything.
     */
    public void set(T old, T element) {
        set(mData.indexOf(old), element);
    }

    /**
     * Clears and refills the same list object in place, so a list passed to the constructor also
     * sees the new contents.
     */
    public void replaceAll(List<T> elements) {
        mData.clear();
        mData.addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * An int argument selects this overload, which removes by index; remove(T) removes the first
     * equal element.
     */
    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Sorts in place, and notifies even when the list holds fewer than two items.
     */
    public void sort(Comparator<? super T> c) {
        if (mData != null)
            Collections.sort(mData, c);
        notifyDataSetChanged();
    }
}
