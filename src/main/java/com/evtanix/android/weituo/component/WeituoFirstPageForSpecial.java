/*
 * A plain LinearLayout page with no state of its own; doPageBack, its only behaviour, has the
 * middleware run an EQBackAction built with 1.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 特殊登录的交易首页，内含 WeituoLoginForSpecial
 */
public class WeituoFirstPageForSpecial extends LinearLayout {

    public WeituoFirstPageForSpecial(Context context) {
        super(context);
    }

    public WeituoFirstPageForSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回上一页
     */
    public void doPageBack() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }
}
