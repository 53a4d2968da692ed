/*
 * A LinearLayout row that shows one container's title and its items in a four-column grid, backed
 * by a FunctionWkAdapter created on the first setFunctionList call. removeData, setEditing and
 * setOnFunctionClickListener all delegate to that adapter, so setFunctionList must run before any
 * of them.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.databinding.ViewFunctionWkContentItemBinding;

public class FunctionWkListView extends LinearLayout {

    public final static int FIX_COUNT = 4;
    public ViewFunctionWkContentItemBinding viewFunctionContentItemBinding;
    public FunctionWkAdapter adapter;

    public FunctionWkListView(Context context) {
        super(context);
    }

    public FunctionWkListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds this view itself on first use and caches the binding, so later calls reuse the same
     * instance.
     */
    public ViewFunctionWkContentItemBinding getBinding() {
        if (viewFunctionContentItemBinding == null) {
            viewFunctionContentItemBinding = DataBindingUtil.bind(this);
        }
        return viewFunctionContentItemBinding;
    }

    public void removeData(FunctionItem item) {
        adapter.removeData(item);
    }

    public void setEditing(boolean editing) {
        adapter.setEditing(editing);
    }

    /**
     * The adapter and its grid layout manager are attached once; later calls, such as for a
     * recycled row, only replace the title and the data.
     */
    public void setFunctionList(FunctionContainer functionContainer) {
        if (adapter == null) {
            adapter = new FunctionWkAdapter();
            adapter.setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT)).bind(getBinding().functionItemView);
        }
        getBinding().functionItemTitle.setText(functionContainer.getAd_class());
        adapter.setData(functionContainer.getAd_list());
    }

    public void setOnFunctionClickListener(DatabindingAdapter.OnItemClickListener<FunctionItem> onFunctionClickListener) {
        adapter.setOnItemClickListener(onFunctionClickListener);
    }
}
