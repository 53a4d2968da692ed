/*
 * Serves three date-range queries chosen by the menu item that opens it. parseRuntimeParam takes
 * the frame from the item and, for frames 3108, 3109 and 3089, sets the matching page id and title
 * string. getTitleStruct then puts that title in the title bar.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 银行理财历史委托，历史成交，产品交割单查询
 */

public class YhlcLsWtAndLsCjQuery extends WeiTuoQueryComponentBaseDate {

    /**
     * Stays null until parseRuntimeParam matches one of the three frames.
     */
    public String mTitle;

    public YhlcLsWtAndLsCjQuery(Context context) {
        super(context);
    }

    public YhlcLsWtAndLsCjQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);
        return titleStruct;
    }

    @Override
	public void onForeground() {
		super.onForeground();
		// Resets the query date range after the base foreground handling, each time the page
		// returns to the foreground.
		wtTimeSetView.setQueryTimeFrom1ToToday();
	}

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A value of type 5 is cast to MenuItemData. FRAME_ID is taken from the item even when
        // none of the three frames match; in that case PAGE_ID and mTitle keep their earlier
        // values.
        if (param != null && param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) param.getValue();
            FRAME_ID = item.frameId;
            if (FRAME_ID == 3108) {
                PAGE_ID = 20353;
                mTitle = getContext().getString(R.string.yhlc_lswt_title);
            } else if (FRAME_ID == 3109) {
                PAGE_ID = 20368;
                mTitle = getContext().getString(R.string.yhlc_lscj_title);
            } else if (FRAME_ID == 3089) {
                PAGE_ID = 20354;
                mTitle = getContext().getString(R.string.yhlc_cpjgd_title);
            }
        }
    }
}
