/*
 * Creates a single-line, centered HXUITextView for use as a title, styled like HXUITitleBar's own
 * title. It uses the same HXUITitleBarStyle values: ellipsize, pixel text size, text color and
 * horizontal padding. Its background is transparent, and layout params default to wrap width and
 * match height.
 */
package com.evtanix.lib.hxui.widget.titlebar.builder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarStyle;

import unnamed.HXUIBaseBuilder;
import unnamed.StyleProvider;

/**
 * Title类型的Builder
 */
public class HXUITitleBarTitleBuilder extends HXUIBaseBuilder<HXUITitleBarTitleBuilder> {

    public CharSequence mText;

    public HXUITitleBarTitleBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * 创建 Title 视图
     */
    public TextView build() {
        HXUITitleBarStyle style;
        if (mStyleId == 0) {
            // A style id of 0 selects the same default title bar style that HXUITitleBar applies
            // to itself.
            style = StyleProvider.getTitleBarStyle(mContext);
        } else {
            style = new HXUITitleBarStyle(mContext, mStyleId);
        }

        HXUITextView tv = new HXUITextView(mContext);
        tv.setId(mId);
        tv.setText(mText);
        // Single line, selection and a repeat limit of -1 let a MARQUEE ellipsize from the style
        // scroll without end.
        tv.setSingleLine();
        tv.setSelected(true);
        tv.setMarqueeRepeatLimit(-1);
        tv.setGravity(Gravity.CENTER);
        tv.setContentDescription(mText);
        tv.setEllipsize(style.getTitleEllipsize());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
        tv.setTextColorResource(style.getTitleTextColorResId());
        // A transparent background lets the bar's own background show behind the title.
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setPadding(style.getTitlePaddingHorizontal(),0,style.getTitlePaddingHorizontal(),0);

        if (mLayoutParams != null) {
            tv.setLayoutParams(mLayoutParams);
        } else {
            // The default params are typed for a LinearLayout parent; they fill its height and
            // wrap the text width.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp);
        }

        if (mOnClickListener != null) {
            tv.setOnClickListener(mOnClickListener);
        }
        return tv;
    }

    @Override
    public HXUITitleBarTitleBuilder getThis() {
        return this;
    }

    /**
     * 设置文字内容
     */
    public HXUITitleBarTitleBuilder setText(CharSequence text) {
        // The same text also becomes the content description in build.
        mText = text;
        return this;
    }
}
