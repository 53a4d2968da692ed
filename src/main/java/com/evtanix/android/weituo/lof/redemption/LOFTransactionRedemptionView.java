/*
 * A LOF redemption form that fills the fund fields from a tapped row in the holdings table with id
 * column_dragable_view. When the JJDuplicateManager config is open, the tapped row index is
 * remembered and sent as parameter 2020 with the transaction, and the code watcher is detached
 * while the fields are filled. Otherwise the form is fully cleared and only the code is set.
 */
package com.evtanix.android.weituo.lof.redemption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoQueryBase;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.TableModel2;
import unnamed.UserItemClickListener;

/**
 * LOF 赎回
 * 可以处理京京重复
 */

public class LOFTransactionRedemptionView extends LOFTransactionView implements UserItemClickListener {

    /**
     * 默认-1
     */
    public static final int DEFAULT_CLICK_INDEX = -1;

    public WeiTuoQueryBase weiTuoQueryBase;

    /**
     * -1 means no row is chosen; a tap in duplicate mode sets it, and clearData resets it.
     */
    public int mLastCcClickIndex = DEFAULT_CLICK_INDEX;

    public LOFTransactionRedemptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The table must exist in the layout, since the listener is registered on it without a
        // null check.
        weiTuoQueryBase = findViewById(R.id.column_dragable_view);
        weiTuoQueryBase.setOnItemClickUserDefinedListener(this);
    }

    @Override
    public void doTransaction(EQBasicStockInfo info) {
        // For example, tapping row 3 puts 2020 set to 3 into the info's extra params, which the
        // presenter adds to the request.
        if (mLastCcClickIndex != DEFAULT_CLICK_INDEX) {
            HashMap<String, String> map = new HashMap<>();
            map.put("2020", String.valueOf(mLastCcClickIndex));
            info.setMoreParams(map);
        }

        super.doTransaction(info);
    }


    @Override
    public void clearData(boolean clearAll) {
        super.clearData(clearAll);
        mLastCcClickIndex = DEFAULT_CLICK_INDEX;
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
                                              EQBasicStockInfo contractInfo) {
        if (weiTuoQueryBase != null) {
            TableModel2 model = weiTuoQueryBase.model;
            if (null != model) {
                final String stockCode = model.getValueById(position, 2102);
                if (JJDuplicateManager.isJJDupConfigOpen()) {
                    // The watcher is removed so that setting the code from the row does not
                    // trigger its handling; it is added back at the end.
                    mFund.mETStockCode.removeTextChangedListener(mFundCodeTextWatcher);

                    clearData(false);

                    // This must follow clearData, which resets the index to -1.
                    mLastCcClickIndex = position;
                    setFundCode(stockCode);
                    String stockName = weiTuoQueryBase.model.getValueById(position, 2103);
                    setFundName(stockName);
                    String canSellCount = weiTuoQueryBase.model.getValueById(position, 2121);
                    setAvailableText(canSellCount);

                    mFund.mETStockCode.addTextChangedListener(mFundCodeTextWatcher);
                } else {
                    // This path leaves the index at -1, so no 2020 parameter is sent.
                    clearData(true);
                    setFundCode(stockCode);
                }
            }
        }
    }

}
