/*
 * Shows a function icon from a local drawable when the bound value names one, and otherwise hands
 * the value to the base adapter's image loading.
 */
package com.evtanix.android.component.databinding.properties.component;

import android.content.Context;
import android.widget.ImageView;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

import unnamed.ImageViewBindingAdapter;

/**
 * 功能图标的图片绑定：值为本地图片资源名时直接显示本地图标（随主题切换），否则按网络图片地址加载
 */
public class IconImageViewBindingAdapter extends ImageViewBindingAdapter {

    public static final String RES_TYPE_DRAWABLE = "drawable";

    @Override
    public void setImageBitmap(IComponent component, ImageView imageView, String iconUrl) {
        // Only values without a slash are tried as resource names, so a web address goes straight
        // to the base adapter.
        if (imageView != null && iconUrl != null && iconUrl.indexOf('/') < 0) {
            Context context = imageView.getContext();
            int resId = context.getResources().getIdentifier(iconUrl, RES_TYPE_DRAWABLE, context.getPackageName());
            // getIdentifier returns 0 for an unknown name; for a found id, the id actually set is
            // the one ThemeManager.getDrawableRes returns.
            if (resId != 0) {
                imageView.setImageResource(ThemeManager.getDrawableRes(context, resId));
                return;
            }
        }
        super.setImageBitmap(component, imageView, iconUrl);
    }
}
