/*
 * A LinearLayout row that shows one FunctionContainer as a title above a grid of its
 * FunctionItems, FIX_COUNT columns wide. The binding is taken lazily, and the grid adapter is
 * built on the first setFunctionList. Because the click listener goes straight to the adapter,
 * setOnFunctionClickListener, setEditing and removeData only work after that first call.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.databinding.ViewFunctionContentItemBinding;

public class FunctionListView extends LinearLayout  {

    public static final int FIX_COUNT = 4;
    public FunctionAdapter adapter;
    public ViewFunctionContentItemBinding viewFunctionContentItemBinding;

    public FunctionListView(Context context) {
        super(context);
    }

    public FunctionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds lazily on first use, so this view must be the root of its data-binding layout.
     */
    public ViewFunctionContentItemBinding getBinding(){
        if(viewFunctionContentItemBinding==null){
            viewFunctionContentItemBinding = (ViewFunctionContentItemBinding) DataBindingUtil.bind(this);
        }
        return viewFunctionContentItemBinding;
    }

    public void removeData(FunctionItem position) {
        adapter.removeData(position);
    }

    public void setEditing(boolean isEditing) {
        adapter.setEditing(isEditing);
    }

    /**
     * Creates and binds the grid adapter once, then on every call replaces the title and the
     * items, so a rebound row reuses its adapter.
     */
    public void setFunctionList(FunctionContainer bean) {
        if(adapter==null){
            adapter = new FunctionAdapter();
            adapter.setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                    .bind(getBinding().functionItemView);
        }
        getBinding().functionItemTitle.setText(bean.getAd_class());
        adapter.setData(bean.getAd_list());
    }

    /**
     * Goes straight to the adapter, so it throws before setFunctionList has created one.
     */
    public void setOnFunctionClickListener(DatabindingAdapter.OnItemClickListener<FunctionItem> onFunctionClickListener) {
        adapter.setOnItemClickListener(onFunctionClickListener);
    }
}
