/*
 * A LOF menu list page whose only addition is a title built by WeituoTitleBuilder from the view's
 * context.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;

import unnamed.TitleStruct;
import com.evtanix.android.weituo.WeituoTitleBuilder;

/**
 * LOF
 * 主要用于设置标题
 */
public class LOFMore extends MenuListViewWeituo {

    public LOFMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return new WeituoTitleBuilder().build(getContext());
    }
}
