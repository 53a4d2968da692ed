/*
 * Withdrawals page from WithDrawalsNew with the bottom bar hidden; each refresh sends a request
 * with page 3303, id 21790 and an empty request string.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WithDrawalsNew;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 撤单页面，不显示底部栏
 */
public class GzxgWithDrawals extends WithDrawalsNew {

    /**
     * Format template with two placeholders that fill the values for controls 36694 and 36695;
     * ctrlcount must equal the number of id and value pairs.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public GzxgWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GzxgWithDrawals(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GzxgWithDrawals(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    private String getRequestText() {
        return "";
    }

    @Override
    public void refreshRequest() {
        // Sends the empty text from getRequestText, not REQUEST_STRING.
        MiddlewareProxy.request(3303, 21790, getInstanceId(), getRequestText());
    }
}
