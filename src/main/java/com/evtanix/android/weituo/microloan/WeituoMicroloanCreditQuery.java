/*
 * Both constructors set DRWT_FRAME_ID to 2601 and DRWT_PAGE_ID to 21533 right after the base
 * constructor returns, so anything the base constructor reads from them still sees earlier values.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 小额贷 额度查询组件。
 */
public class WeituoMicroloanCreditQuery extends WeiTuoQueryComponentBase {

    public WeituoMicroloanCreditQuery(Context context) {
        super(context);
        init();
    }

    private void init() {
        DRWT_FRAME_ID = 2601;
        DRWT_PAGE_ID = 21533;
    }

    public WeituoMicroloanCreditQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
