/*
 * Creates a SkinButton for a title bar slot from the settings held by the base builder. The style
 * is the StyleProvider default when no style id is set; otherwise it is loaded from that id. Text,
 * content description, pixel text size, color, background and horizontal padding come from the
 * builder and the style. Layout params default to wrap width and match height.
 */
package com.evtanix.lib.hxui.widget.titlebar.builder;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.theme.skin.SkinButton;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarButtonStyle;

import unnamed.HXUIBaseBuilder;
import unnamed.StyleProvider;

/**
 * Button 类型的 Builder
 */
public class HXUITitleBarButtonBuilder extends HXUIBaseBuilder<HXUITitleBarButtonBuilder> {

    public CharSequence mText;


    public HXUITitleBarButtonBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * 创建 Button 视图
     */
    public Button build() {
        HXUITitleBarButtonStyle style;
        // A style id of 0 selects the provider's default button style.
        if (mStyleId == 0) {
            style = StyleProvider.getTitleBarButtonStyle(mContext);
        } else {
            style = new HXUITitleBarButtonStyle(mContext, mStyleId);
        }

        SkinButton btn = new SkinButton(mContext);
        btn.setId(mId);
        btn.setText(mText);
        // Both the TextView minimums and the View minimums are zeroed, so only the text and
        // padding decide the button's size.
        btn.setMinWidth(0);
        btn.setMinHeight(0);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);
        btn.setContentDescription(mText);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        btn.setTextColorResource(style.getTextColorResId());
        btn.setBackgroundResource(style.getBackgroundResId());
        // Only horizontal padding is set; vertical padding is 0, so the height comes from the
        // layout params.
        btn.setPadding(style.getPaddingHorizontal(),0,style.getPaddingHorizontal(),0);
        if (mLayoutParams != null) {
            btn.setLayoutParams(mLayoutParams);
        } else {
            // By default the button takes the full height of its parent and only the width its
            // text needs.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            btn.setLayoutParams(lp);
        }
        if (mOnClickListener != null) {
            // The listener is set only when one was given, so a button without one gets no click
            // listener.
            btn.setOnClickListener(mOnClickListener);
        }
        return btn;
    }

    @Override
    public HXUITitleBarButtonBuilder getThis() {
        return this;
    }

    /**
     * 设置按钮显示标题
     */
    public HXUITitleBarButtonBuilder setText(CharSequence text) {
        mText = text;
        return this;
    }
}
