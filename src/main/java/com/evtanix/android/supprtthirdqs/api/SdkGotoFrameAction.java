/*
 * Navigates to a stock-related frame, using the stock name, code and market read from the same
 * Bundle plus the parent's page and frame ids. initParam fills the stock fields and then defers to
 * SdkAction.initParam, so every id is set before gotoFrame builds an EQTechStockInfo. gotoFrame
 * then wraps that stock info in a goto action whose target is chosen by pagenavi.
 */
package com.evtanix.android.supprtthirdqs.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

public class SdkGotoFrameAction extends SdkAction {
    public String stockname;
    public String stockcode;
    public String mMarketId;
    public int pagenavi;

    public SdkGotoFrameAction(Bundle bundle) {
        super(bundle);
    }

    /**
     * 跳转页面
     */
    @Override
    public void gotoFrame() {
        if (!initParam(bundle)) {
            return;
        }
        EQTechStockInfo eqTechStockInfo = new EQTechStockInfo(stockname, stockcode, mMarketId);
        EQAction action;
        // A non-zero pagenavi becomes the target, and the frame id travels inside the stock info
        // as its page navigation. With pagenavi 0, the frame id itself is the target.
        if (0 != pagenavi) {
            action = new EQGotoFrameAction(0, pagenavi);
            eqTechStockInfo.setPageNavi(pagenavi, frameid);
        } else {
            action = new EQGotoFrameAction(0, frameid);
        }

        action.setParam(new EQGotoParam(21, eqTechStockInfo));
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public boolean initParam(Bundle bundle) {
        if (null != bundle) {
            stockname = bundle.getString("param_stock_name");
            stockcode = bundle.getString("param_stock_code");
            mMarketId = bundle.getString("param_ggt_market_type");
            pagenavi = bundle.getInt("param_target_pagenavi");
            // A bundle without a stock code is rejected unless it carries the goto flag.
            // getBoolean returns false when that flag is absent. A null bundle skips this block,
            // and the parent's initParam then returns false.
            if (TextUtils.isEmpty(stockcode)
                    && !bundle.getBoolean("param_goto_frame_action")) {
                return false;
            }
        }
        return super.initParam(bundle);
    }


}
