/*
 * Connects the date control to the transfer history list after inflation. The
 * TransferTimeQueryControl gets the TransferJournalHistory as its data-back listener. The
 * control's current begin and end times are then handed to the list's setDate without resetting
 * the query time first.
 */
package com.evtanix.android.weituo.transfer.query.transferjournal.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.weituo.transfer.query.TransferTimeQueryControl;
import com.evtanix.plat.android.R;

public class TransferJournalHistoryContainer extends LinearLayout {

    public TransferJournalHistoryContainer(Context context) {
        super(context);
    }

    public TransferJournalHistoryContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        TransferJournalHistory transferJournalHistory = (TransferJournalHistory) findViewById(R.id.yzzhls_list);
        TransferTimeQueryControl data_control = (TransferTimeQueryControl) findViewById(R.id.nbhzls);
        // The listener is attached first, so the list is registered before its dates are seeded
        // from the control.
        data_control.setDataBackListener(transferJournalHistory);
        transferJournalHistory.setDate(data_control.getDateTime().getBeginTime(), data_control.getDateTime().getEndTime());
    }
}
