/*
 * Links the transfer history list to the query panel after inflation. The panel gets the list as
 * its data listener, and the list starts with the panel's current dates. A function switch equal
 * to 10000 hides the panel's date picker.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;

/**
 * 交易中心 银证流水和内部转账的容器.
 */
public class DYHStockAndBkTransferContainer extends LinearLayout {

    public interface DataSetter {
        void setData(StuffBaseStruct data);
    }

    public DYHInternalTransferQuery internalTransferQuery; // 资金内部划转查询

    public DYHStockAndBkTransferContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHStockAndBkTransferContainer(Context context) {
        super(context);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * 初期化控件.
     */
    private void init() {
        // Both children must be in the inflated layout under these ids; otherwise the casts fail
        // or the later calls meet null.
        DYHStockAndBKTransferHistory transfer= (DYHStockAndBKTransferHistory)findViewById(R.id.yzzhls_list);
        
        internalTransferQuery = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);
        internalTransferQuery.setDataBackListener(transfer);
        
        // Seeds the list with the panel's dates; if both are today, the list stores empty strings.
        transfer.setDate(internalTransferQuery.getDateTime().getBeginTime(),
        		internalTransferQuery.getDateTime().getEndTime());
        // 根据开关控制时间控件是否隐藏
        boolean istimevisble = (MiddlewareProxy.getFunctionManager().getFunctionValue("query_bank_transfer_is_hide_time",0) == 10000);
        if (istimevisble) {
            findViewById(R.id.nbhzls).findViewById(R.id.date_time).setVisibility(View.GONE);
        }
        
    }


}
