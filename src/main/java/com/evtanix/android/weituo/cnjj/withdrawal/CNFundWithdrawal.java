/*
 * Screen view for cancelling orders: after inflation it wires up its presenter, passes a list-row
 * tap to that presenter, and shows the two dialogs the presenter asks for. A tap sends a request
 * for the tapped row. When the reply asks for confirmation, showConfirmDialog appears, and only
 * its OK button sends the confirm request, whose reply comes back through showTipDialog. Cancel
 * only closes the dialog, so nothing is sent.
 */
package com.evtanix.android.weituo.cnjj.withdrawal;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewWeiTuoQueryBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

/**
 * 场内基金--撤单
 */
public class CNFundWithdrawal extends MBaseMVPViewWeiTuoQueryBase<CNFundWithdrawalPresenter> {

    public CNFundWithdrawal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The presenter must exist before takeView and setRequestPresenter are called on it; the
        // view itself is passed as the request presenter that start later uses for the list query.
        setPresenter(new CNFundWithdrawalPresenter());
        getPresenter().takeView(this);
        getPresenter().setRequestPresenter(this);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view,
                                              int position, long id, EQBasicStockInfo eqBasicStockInfo) {
        // Only the row position is passed on; the presenter sends it as the index parameter and
        // ignores the stock info.
        getPresenter().requestTransaction(position);
    }

    public void showConfirmDialog(String title, String content) {
        String backString = getResources().getString(R.string.label_ok_key);
        String restString = getResources().getString(R.string.button_cancel);
        final Dialog dialog =
                DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, restString, backString);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm request goes out before the dialog closes; its reply arrives later
                // through showTipDialog.
                getPresenter().requestTransactionConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showTipDialog(String title, String content) {
        String ok = getResources().getString(R.string.button_ok);
        final Dialog dialog =
                DialogFactory.createOneButtonDialog(getContext(), title, content, ok);
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
