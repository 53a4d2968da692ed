/*
 * Securities-side holding page built on RZRQliabilityChiCang. init replaces the inherited filter
 * ids with those from a resource array, and initPopViewData installs the RQ pop-up actions with
 * extras looked up in the buy-page menu. A pop click at position 2 saves the clicked row's stock
 * list, and the page id is fixed at 1972.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

/**
 * 融券持仓页面
 * 
 *
 */
public class RZRQRQliabilityChiCang extends RZRQliabilityChiCang {

    public RZRQRQliabilityChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQRQliabilityChiCang(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        mFilterIds.clear();
        // The list is cleared first, so only the resource ids remain and nothing is left over from
        // the superclass init.
        int[] valueList = getResources().getIntArray(R.array.rzrq_chicang_fz_filter_ids);
        for (int value : valueList) {
            mFilterIds.add(Integer.valueOf(value));
        }
    }

    @Override
    public void initPopViewData() {
        mPopViewActionNames = RQ_SECOND_POP_LINE_NAME;
        mActionJumpFrameIds = RQ_SECOND_POP_LINE_JUMP_FRAMEIDS;
        mActionJumpSubFrameIds = RQ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS;
        mActionCbasStr = RQ_SECOND_POP_LINE_CBAS;
        mIsGoBack2LastTab = SECOND_POP_ISGOBACK2LAST_TAB;
        mExtraKeys = RQ_EXTRA_KEY;
        // Falls back to RQ_EXTRA_OBJECT when the second action name is not in the buy-page menu
        // array.
        Object[] index = getIndex(mPopViewActionNames[1], R.array.rzrq_buy_page_menu);
        mExtraObjects = index == null ? RQ_EXTRA_OBJECT : index;
    }

    @Override
    public void onPopClick(int pos, int row, int properties) {
        // Only position 2 acts here; this override does nothing for any other position.
        if (pos == 2) {
            saveChiCangStockListStruct(row);
        }
    }

    @Override
    public int getPageId() {
        return 1972;
    }
}
