/*
 * Wires the date control to the journal list once inflation finishes. The TransferTimeQueryControl
 * takes the FundTransferJournal as its data-back listener. Its date time is given query time 0,
 * and the resulting begin and end times seed the list's dates.
 */
package com.evtanix.android.weituo.transfer.query.fundtransferjournal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.weituo.transfer.query.TransferTimeQueryControl;
import com.evtanix.plat.android.R;

public class FundTransferJournalContrainer extends LinearLayout {

    public FundTransferJournalContrainer(Context context) {
        super(context);
    }

    public FundTransferJournalContrainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Both views are looked up by id inside this container's inflated children, so the layout
        // must contain them with these exact types.
        FundTransferJournal fundTransferJournal = (FundTransferJournal) findViewById(R.id.yzzhls_list);
        TransferTimeQueryControl data_control = (TransferTimeQueryControl) findViewById(R.id.nbhzls);
        data_control.setDataBackListener(fundTransferJournal);
        // This runs before the begin and end times are read, so setDate receives the range this
        // call produces.
        data_control.getDateTime().setQueryTime(0);
        fundTransferJournal.setDate(data_control.getDateTime().getBeginTime(), data_control.getDateTime().getEndTime());
    }
}
