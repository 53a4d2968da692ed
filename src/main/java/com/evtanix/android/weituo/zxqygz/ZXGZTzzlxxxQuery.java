/*
 * Investor type information query page that reuses the base query component, setting only the
 * frame and page ids it requests and its title.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 投资者类型信息查询
 */
public class ZXGZTzzlxxxQuery extends WeiTuoQueryComponentBase {


    public ZXGZTzzlxxxQuery(Context context) {
        super(context);
        init();
    }

    public ZXGZTzzlxxxQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so either inflation path gets the same ids.
     */
    private void init() {
        DRWT_FRAME_ID = 3295;
        DRWT_PAGE_ID = 21808;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titlestruct = new TitleStruct();
        titlestruct.setTitle(getResources().getString(R.string.zxqygz_tzzlx_query_title));
        return titlestruct;
    }
}
