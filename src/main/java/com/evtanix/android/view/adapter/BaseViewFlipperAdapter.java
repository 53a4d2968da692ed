/*
 * Base adapter that keeps a list of items for a BaseViewFlipper and tells the attached flipper
 * when the list changes. Changes reach the flipper only after attachTo; with no flipper attached,
 * add, remove and setData change just the list. Single-item edits call notifyDataChanged with the
 * affected position, while setData replaces the whole list and calls resetAdapter. Subclasses
 * supply onBindView and may override onCreateView.
 */
package com.evtanix.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.view.BaseViewFlipper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

public abstract class BaseViewFlipperAdapter<T> implements BaseViewFlipper.FlipperAdapter<T> {

    public BaseViewFlipper viewFlipper;
    public int layoutId;
    /**
     * Never null: setData replaces a null argument with a new empty list.
     */
    public List<T> data = new ArrayList<>();

    public BaseViewFlipperAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public BaseViewFlipperAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        setData(data);
    }

    @Override
    public void attachTo(BaseViewFlipper viewFlipper) {
        this.viewFlipper = viewFlipper;
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        //方便子类复写
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public abstract void onBindView(View view, T data, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getData(int position) {
        return data.get(position);
    }

    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public void addData(T data) {
        addData(getCount(), data);
    }

    /**
     * An out-of-range position throws inside the try and is only logged, leaving the list and the
     * flipper unchanged.
     */
    public void addData(int position, T data) {
        try {
            this.data.add(position, data);
            if (viewFlipper != null) {
                viewFlipper.notifyDataChanged(position);
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    public void removeData(T data) {
        // An item that is not in the list gives index -1; removing it throws, the exception is
        // logged, and nothing changes.
        removeData(this.data.indexOf(data));
    }

    public void removeData(int position) {
        try {
            this.data.remove(position);
            if (viewFlipper != null) {
                viewFlipper.notifyDataChanged(position);
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    @Override
    public void setData(List<T> data) {
        // Returns early when the same list or an equal one is passed, so repeated calls with
        // unchanged data do not reset the flipper.
        if (data != null && (this.data == data || this.data.equals(data))) {
            return;
        }
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            // Copies the argument, so later edits to the caller's list do not reach the adapter; a
            // null argument clears the list without calling notifyDataSetChanges.
            this.data = new ArrayList<>(data);
            notifyDataSetChanges();
        }
    }

    @Override
    public void onInvalidate(View view) {

    }

    public void notifyDataSetChanges() {
        if (viewFlipper != null) {
            viewFlipper.resetAdapter(this);
        }
    }
}
