/*
 * Supplies a pull-to-refresh header whose image is an animated drawable loaded by GifDrawables
 * from a resource named in the styled attributes, falling back to the base drawable. The
 * attributes also pick a vertical or horizontal header layout through LayoutStyle, kept in
 * layoutStyle. The pull and state hooks do nothing.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.LayoutRes;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.plat.android.R;

import unnamed.GifDrawables;

public class GifLoadingLayout extends LoadingLayout {
    public GifLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        // The scrollDirection argument is ignored; the base always receives VERTICAL.
        super(context, mode, PullToRefreshBase.Orientation.VERTICAL, attrs);
    }

    /**
     * Java assigns this after the superclass constructor returns; getVerticalLayoutResId replaces
     * it with the style read from attrs.
     */
    public LayoutStyle layoutStyle = LayoutStyle.getDefault();

    @Override
    public Drawable createImageDrawable(TypedArray attrs, PullToRefreshBase.Mode mode) {
        int resId = 0;
        // Attribute index 7 wins over index 2; with neither, resId stays 0 and no load is tried.
        if (attrs.hasValue(7)) {
            resId = attrs.getResourceId(7, 0);
        }else if(attrs.hasValue(2)){
            resId = attrs.getResourceId(2, 0);
        }
        Drawable drawable = null;
        if(resId > 0){
            drawable = GifDrawables.loadAnimationDrawable(getResources(), resId, true);
        }
        // Falls back to the base drawable when no id was found or the loader returned null.
        if(drawable != null){
            return drawable;
        }
        return super.createImageDrawable(attrs, mode);
    }

    @Override
    public int getHorizontalLayoutResId(TypedArray attrs) {
        return super.getHorizontalLayoutResId(attrs);
    }

    @Override
    public int getVerticalLayoutResId(TypedArray attrs) {
        layoutStyle = LayoutStyle.mapIntToValue(attrs);
        return layoutStyle.getVerticalLayoutId();
    }

    /**
     * Left empty, like the hooks below, so this class reacts neither to the drawable being set nor
     * to pull progress or state changes.
     */
    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    public void onPullImpl(float scaleOfLayout) {

    }

    @Override
    public void pullToRefreshImpl() {

    }

    @Override
    public void refreshingImpl() {

    }

    @Override
    public void releaseToRefreshImpl() {

    }

    @Override
    public void resetImpl() {

    }
    @Override
    public int getDefaultDrawableResId() {
        return 0;
    }

    public enum LayoutStyle {
        VERTICAL,
        HORIZONTAL;
        public static LayoutStyle getDefault(){
            return VERTICAL;
        }
        public static LayoutStyle mapIntToValue(TypedArray attrs) {
            int value = -1;
            if (attrs.hasValue(8)) {
                value = attrs.getInteger(8, -1);
            }
            // An absent attribute gives -1, which, like any value other than 0 or 1 (e.g. 5), maps
            // to VERTICAL.
            switch (value) {
                case 0:
                    return VERTICAL;

                case 1:
                    return HORIZONTAL;

                default:
                    return getDefault();
            }
        }
        @LayoutRes
        public int getVerticalLayoutId() {
            // Despite the method name, HORIZONTAL returns the horizontal-style layout; the default
            // branch serves VERTICAL.
            switch (this){
                case HORIZONTAL:
                    return R.layout.pull_to_refresh_header_gif_horizontal_style;
                default:
                    return R.layout.pull_to_refresh_header_gif_vertical_style;
            }
        }
    }
}
