/*
 * A LinearLayout row that shows one FunctionOtherItem as a title above a grid of its
 * FunctionItems, FIX_COUNT columns wide. The binding is taken in onFinishInflate. The inner
 * adapter is built on the first setData, and the click listener stored at that moment is the only
 * one it ever gets.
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

public class FunctionItemView extends LinearLayout  {

    public static final int FIX_COUNT = 4;
    public FunctionAdapter adapter;
    public ViewFunctionContentItemBinding viewFunctionContentItemBinding;
    /**
     * Passed to the adapter only when setData creates it, so set it before the first setData.
     */
    public DatabindingAdapter.OnItemClickListener onItemClickListener;

    public FunctionItemView(Context context) {
        super(context);
    }

    public FunctionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        viewFunctionContentItemBinding = (ViewFunctionContentItemBinding) DataBindingUtil.bind(this);
    }

    /**
     * Requires a prior setData, because the adapter is null until then.
     */
    public void removeData(FunctionItem position) {
        adapter.removeData(position);
    }

    /**
     * Builds and binds the grid adapter once, then on every call replaces the title and the items.
     * The adapter is reused because this row can be rebound to another group.
     */
    public void setData(FunctionOtherItem bean) {
        if(adapter==null){
            adapter = new FunctionAdapter();
            adapter.setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                    .setOnItemClickListener(onItemClickListener)
                    .bind(viewFunctionContentItemBinding.functionItemView);
        }
        viewFunctionContentItemBinding.functionItemTitle.setText(bean.getAd_class());
        adapter.setData(bean.getAd_list());
    }

    /**
     * Requires a prior setData, because the adapter is null until then.
     */
    public void setEditing(boolean isEditing) {
        adapter.setEditing(isEditing);
    }

    public void setOnItemClickListener(DatabindingAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
