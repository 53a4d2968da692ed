/*
 * Supplies data binding with one View, one TextView and one ImageView binding adapter. Each is
 * created with the component and returned as the same instance on every call, so all bindings that
 * use this component share them.
 */
package com.evtanix.android.component.databinding;

import unnamed.HexinBindingComponent;
import unnamed.ImageViewBindingAdapter;
import unnamed.TextViewBindingAdapter;
import unnamed.ViewBindingAdapter;

/**
 * 默认的数据绑定组件，提供 View、TextView、ImageView 的 BindingAdapter
 */
public class DefaultComponent implements IComponent, HexinBindingComponent {

    public ViewBindingAdapter mViewBindingAdapter = new ViewBindingAdapter();
    public TextViewBindingAdapter mTextViewBindingAdapter = new TextViewBindingAdapter();
    /**
     * Held under a different field name, but returned by getImageViewBindingAdapter like the other
     * two.
     */
    public ImageViewBindingAdapter mDefaultImageViewBindingAdapter = new ImageViewBindingAdapter();

    @Override
    public ViewBindingAdapter getViewBindingAdapter() {
        return mViewBindingAdapter;
    }

    @Override
    public TextViewBindingAdapter getTextViewBindingAdapter() {
        return mTextViewBindingAdapter;
    }

    @Override
    public ImageViewBindingAdapter getImageViewBindingAdapter() {
        return mDefaultImageViewBindingAdapter;
    }
}
