/*
 * Shows a query result table through WeiTuoQueryComponentBase with its own title and empty-table
 * text, and opens a detail frame for a tapped row. After inflation, the base class's frame and
 * page ids are set to this class's constants.
 */
package com.evtanix.android.weituo.kfsjj;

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
import com.evtanix.plat.android.R;

import unnamed.TableModel2;
import unnamed.TitleStruct;

public class KFSJJccjj extends WeiTuoQueryComponentBase implements AdapterView.OnItemClickListener {
    /**
     * Copied into the base class's DRWT_FRAME_ID and DRWT_PAGE_ID in onFinishInflate.
     */
    public static final int CICANG_FRAME_ID = 2604;
    public static final int CICANG_PAGE_ID = 2027;
    public KFSJJccjj(Context context) {
        this(context, null);
    }

    public KFSJJccjj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.chicang_no_data);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getResources().getString(R.string.kfsjj_cc_title));
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        // The base class's onFinishInflate runs first, and then its ids are overwritten with this
        // class's frame and page.
        super.onFinishInflate();
        DRWT_FRAME_ID = CICANG_FRAME_ID;
        DRWT_PAGE_ID = CICANG_PAGE_ID;

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // 联动展示个股详情
        TableModel2 mModel = model;
        if (mModel != null) {
            int scrollPos = mModel.scrollPos;

            // Only positions inside the loaded window, from scrollPos up to but not including
            // scrollPos + rows, are handled; other taps are ignored.
            if (position >= scrollPos && position < scrollPos + mModel.rows) {

                int scrollPostion = mModel.getScrollPos();
                // Converts the list position to a row index in the model; if getScrollPos()
                // returns 20, position 25 reads row 5.
                position = scrollPostion > 0 ? position - scrollPostion : position;
                // 股票代码
                String stockCode = mModel.getValueById(position, 2606);
                // 市场代码
                String marketId = mModel.getValueById(position, 2607);

                EQBasicStockInfo info = new EQBasicStockInfo(marketId, stockCode);
                // The value in column 2632 is stored on the stock info through setmJJSffs, and the
                // info is then passed as the goto parameter for frame 2634.
                info.setmJJSffs(model.getValueById(position,2632));
                EQGotoParam eqGotoParam = new EQGotoParam(0, info);
                EQAction gotoDetailFrameAction = new EQGotoFrameAction(1, 2634);
                gotoDetailFrameAction.setParam(eqGotoParam);
                MiddlewareProxy.executorAction(gotoDetailFrameAction);
            }
        }
    }

}
