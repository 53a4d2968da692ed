/*
 * Flipper adapter that inflates each page through data binding and binds each item by setting it
 * on the binding variable mParamId. A click on a page's root view reports three things to an
 * optional listener: the binding, the item at the flipper's current index, and that index.
 * rebindViews asks the flipper to invalidate its cached views, and onInvalidate makes a page's
 * binding re-evaluate all its expressions.
 */
package com.evtanix.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.view.BaseViewFlipper;

import java.util.List;

public class DatabindingViewFlipperAdapter<T> extends BaseViewFlipperAdapter<T> {

    /**
     * Binding variable id; null makes bindView do nothing, leaving binding to a subclass override.
     */
    public Integer mParamId;
    public OnItemClickListener<T> onItemClickListener;
    public DatabindingViewFlipperAdapter(int layoutId, Integer paramId) {
        super(layoutId);
        this.mParamId = paramId;
    }

    public DatabindingViewFlipperAdapter(int layoutId, Integer paramId, List<T> data) {
        super(layoutId, data);
        this.mParamId = paramId;
    }

    @Override
    public void onBindView(View view, T data, int position) {
        // For a view inflated by onCreateView, bind returns the binding already attached to that
        // view.
        ViewDataBinding binding = DataBindingUtil.bind(view);
        bindView(binding, data, position);
    }

    public void bindView(ViewDataBinding binding, T data, int mPosition){
        if(mParamId != null){
            binding.setVariable(mParamId, data);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        final ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        // The position is read from the flipper when the click happens, not captured at inflation,
        // so it matches the page showing at that moment.
        viewDataBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before attachTo, or with no listener set, are ignored.
                if(onItemClickListener != null && viewFlipper != null){
                    int position = viewFlipper.getCurrentIndex();
                    onItemClickListener.onItemClickListener(viewDataBinding, getData(position), position);
                }
            }
        });
        return viewDataBinding.getRoot();
    }

    @Override
    public void onInvalidate(View view) {
        ViewDataBinding binding = DataBindingUtil.bind(view);
        if(binding != null){
            binding.invalidateAll();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T>{
        void onItemClickListener(ViewDataBinding binding, T data, int position);
    }

    public void rebindViews() {
        if(viewFlipper != null){
            viewFlipper.invalidateAllCacheViews();
        }
    }
}
