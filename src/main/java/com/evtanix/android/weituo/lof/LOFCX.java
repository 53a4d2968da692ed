/*
 * Shows a menu list under the trade title bar, building a new TitleStruct with WeituoTitleBuilder
 * on each getTitleStruct call.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;

import unnamed.TitleStruct;
import com.evtanix.android.weituo.WeituoTitleBuilder;

/**
 * LOF查询
 */
public class LOFCX extends MenuListViewWeituo {

    public LOFCX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {

        return new WeituoTitleBuilder().build(getContext());
    }
}
