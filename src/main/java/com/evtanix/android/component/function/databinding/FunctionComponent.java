/*
 * Data binding component that returns its own IconImageViewBindingAdapter, created once with the
 * component, in place of the DefaultComponent image adapter on every call.
 */
package com.evtanix.android.component.function.databinding;

import com.evtanix.android.component.databinding.DefaultComponent;
import com.evtanix.android.component.databinding.properties.component.IconImageViewBindingAdapter;

import unnamed.ImageViewBindingAdapter;

public class FunctionComponent extends DefaultComponent {

    public ImageViewBindingAdapter mImageViewBindingAdapter = new IconImageViewBindingAdapter();

    @Override
    public ImageViewBindingAdapter getImageViewBindingAdapter() {
        return mImageViewBindingAdapter;
    }
}
