/*
 * Query table whose frame id comes from currentFrameId and whose page is 20755. Both are copied
 * into the base query fields when inflation finishes. Tapping a row opens frame 3140 for that
 * row's stock code, unless a runtime parameter of value type 5 has marked this as the positions
 * page, in which case taps do nothing.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;

/**
 * 查询
 */
public class RzrqZxTcChicang extends WeiTuoQueryComponentBase {

    /**
     * 表格控件id代码
     */
    public static final int ID_STOCK_CODE = 2102;

    /**
     * 当前帧id
     */
    public int currentFrameId = 3143;

    /**
     * Set by parseRuntimeParam and never set back to false in this class.
     */
    public boolean isCcPage = false;

    public RzrqZxTcChicang(Context context) {
        super(context);
    }

    public RzrqZxTcChicang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The frame id is copied once here, so setTableType only takes effect if it is called
        // before inflation finishes.
        DRWT_FRAME_ID = currentFrameId;
        DRWT_PAGE_ID = 20755;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!isCcPage){
            // Reads the code with the raw list position as the model row, without any scroll
            // offset.
            String stockCode = model.getValueById(position, ID_STOCK_CODE);

            EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, stockCode);
            // Goes to frame 3140 and carries only the stock code; the name is passed as null.
            EQAction action = (EQAction) new EQGotoFrameAction(1, 3140);
            EQGotoParam gotoParam = new EQGotoParam(0, stockInfo);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (null != data) {
            int type = data.getValueType();
            if (type == 5) {
                isCcPage = true;
            }
        }
    }

    public void setTableType(int type) {
        currentFrameId = type;
    }

}
