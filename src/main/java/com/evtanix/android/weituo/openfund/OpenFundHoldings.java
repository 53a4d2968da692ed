/*
 * Holdings query screen for open-end funds. It reuses WeiTuoQueryComponentBase's table handling,
 * pointing it at the holdings frame and page after inflation. The title comes from a string
 * runtime parameter when one is given, otherwise from a resource. Tapping a row copies that row's
 * columns into a FundHoldingInfo and navigates to another page with it as a parameter.
 */
package com.evtanix.android.weituo.openfund;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.FundHoldingInfo;

/**
 * 开放式基金持仓
 */

public class OpenFundHoldings extends WeiTuoQueryComponentBase implements AdapterView.OnItemClickListener {

    /**
     * Copied into the base class's DRWT_FRAME_ID and DRWT_PAGE_ID after inflation, so the base
     * queries holdings instead of its default page.
     */
    public static final int CICANG_FRAME_ID = 2604;
    public static final int CICANG_PAGE_ID = 2027;
    public String mTitle;

    public OpenFundHoldings(Context context) {
        super(context);
    }

    public OpenFundHoldings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // An empty or missing runtime title falls back to the resource title.
        if (TextUtils.isEmpty(mTitle)) {
            titleStruct.setTitle(getContext().getResources().getString(R.string.kfsjj_cc_title));
        }else{
            titleStruct.setTitle(mTitle);
        }
        return titleStruct;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.chicang_no_data);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DRWT_FRAME_ID = CICANG_FRAME_ID;
        DRWT_PAGE_ID = CICANG_PAGE_ID;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        super.parseRuntimeParam(paramEntity);
        // Only a String value sets the title; other values leave it unchanged.
        if (paramEntity!=null && paramEntity.getValue() instanceof String) {
            mTitle =  (String) paramEntity.getValue();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until the base has loaded a model.
        if (model != null) {
            int scrollPos = model.scrollPos;
            // Accepts only positions inside the loaded window. With scrollPos 40 and 20 rows,
            // positions 40 through 59 pass.
            if (position >= scrollPos && position < scrollPos + model.rows) {
                // Converts the list position to a row in the loaded data: position 45 with offset
                // 40 reads row 5.
                int offset = model.getScrollPos();
                if (offset > 0) {
                    // 减去滚动偏移，得到数据中的行号
                    position -= offset;
                }
                // Each field copies the column with the same number from that row.
                FundHoldingInfo info = new FundHoldingInfo();
                info.value2606 = (model.getValueById(position, 2606));
                info.value2607 = (model.getValueById(position, 2607));
                info.value2616 = (model.getValueById(position, 2616));
                info.value2626 = (model.getValueById(position, 2626));
                info.value2618 = (model.getValueById(position, 2618));
                info.value2634 = (model.getValueById(position, 2634));
                info.value2125 = (model.getValueById(position, 2125));
                info.value2147 = (model.getValueById(position, 2147));
                info.value2106 = (model.getValueById(position, 2106));
                info.value2632 = (model.getValueById(position, 2632));

                // Navigation runs through MiddlewareProxy with the holding info as its goto
                // parameter.
                final EQAction eqTDEvent = new EQGotoPageNaviAction(1, 3200, 2634);
                eqTDEvent.setParam(new EQGotoParam(0, info));
                MiddlewareProxy.executorAction(eqTDEvent);
            }
        }
    }
}
