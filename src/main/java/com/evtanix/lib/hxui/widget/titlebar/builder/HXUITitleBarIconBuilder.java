/*
 * Creates an HXUIImageView for a title bar slot. The style comes from StyleProvider by default, or
 * from the builder's style id. It sets the image and optional tint, the style's background, either
 * given layout params or a size from the style, and an optional click listener.
 */
package com.evtanix.lib.hxui.widget.titlebar.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.widget.basic.HXUIImageView;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarIconStyle;

import unnamed.HXUIBaseBuilder;
import unnamed.StyleProvider;

/**
 * Icon 类型的 Builder
 */
public class HXUITitleBarIconBuilder extends HXUIBaseBuilder<HXUITitleBarIconBuilder> {

    /**
     * 0 means no image, and build then skips both the image and the tint.
     */
    public int mResId = 0;

    public HXUITitleBarIconBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * 创建 Icon 视图
     */
    public ImageView build() {
        HXUITitleBarIconStyle style;
        if (mStyleId == 0) {
            // A style id of 0 selects the provider's default icon style.
            style = StyleProvider.getTitleBarIconStyle(mContext);
        } else {
            style = new HXUITitleBarIconStyle(mContext, mStyleId);
        }

        HXUIImageView img = new HXUIImageView(mContext);
        img.setId(mId);
        if (mResId != 0) {
            img.setImageResource(mResId);
            // The tint is applied only together with an image, and only when the style enables it.
            if (style.isTintEnable()) {
                img.setImageTintResource(style.getColorResId());
            }
        }

        // The background comes from the style whether or not an image was set.
        img.setBackgroundResource(style.getBackgroundResId());

        if (mLayoutParams != null) {
            img.setLayoutParams(mLayoutParams);
        } else {
            // Without explicit params, the icon takes the fixed width and height from the style
            // instead of wrapping its image.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    style.getIconWidth(),
                    style.getIconHeight());
            img.setLayoutParams(lp);
        }

        if (mOnClickListener != null) {
            img.setOnClickListener(mOnClickListener);
        }
        return img;
    }

    @Override
    public HXUITitleBarIconBuilder getThis() {
        return this;
    }

    /**
     * 设置图片的资源ID
     */
    public HXUITitleBarIconBuilder setResId(int resId) {
        mResId = resId;
        return this;
    }
}
