/*
 * Hosts the transfer record list and its date control. Once inflated, it makes the list the
 * control's data-back listener and seeds the list's dates from the control's current begin and end
 * times.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.weituo.transfer.query.TransferTimeQueryControl;
import com.evtanix.plat.android.R;

public class RZRQYzzhRecordHistoryContainer extends LinearLayout {
    public RZRQYzzhRecordHistoryContainer(Context context) {
        super(context);
    }

    public RZRQYzzhRecordHistoryContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQYzzhRecordHistoryContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only from onFinishInflate, after both children exist. The view with id nbhzls must be
     * an RZRQYzzhRecordTimeQueryControl, or the cast throws.
     */
    private void init() {
        RZRQYzzhRecordHistory rzrqYzzhRecordHistory = (RZRQYzzhRecordHistory) findViewById(R.id.yzzhls_list);
        TransferTimeQueryControl ctrl = (RZRQYzzhRecordTimeQueryControl) findViewById(R.id.nbhzls);
        ctrl.setDataBackListener(rzrqYzzhRecordHistory);
        // 初始化查询日期区间
        rzrqYzzhRecordHistory.setDate(ctrl.getDateTime().getBeginTime(), ctrl.getDateTime().getEndTime());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
