/*
 * Shows a bank wealth-management order list under the yhlc_drwt_title title; after inflation it
 * points the inherited query at frame 3094 and page 20369.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class YhlcDrwt extends WeiTuoQueryComponentBase {

    public YhlcDrwt(Context context) {
        this(context, null);
    }

    public YhlcDrwt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.yhlc_drwt_title));
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 查询页面的请求编号设置
        DRWT_FRAME_ID = 3094;
        DRWT_PAGE_ID = 20369;
    }

}
