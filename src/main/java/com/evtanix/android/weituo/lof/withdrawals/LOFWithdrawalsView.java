/*
 * List screen of withdrawable entries. A row tap sends the row position to the presenter. The
 * presenter answers by calling showTipDialog or showConfirmDialog. Only the confirm dialog's OK
 * button starts the follow-up confirm request; cancel just closes it.
 */
package com.evtanix.android.weituo.lof.withdrawals;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewWeiTuoQueryBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class LOFWithdrawalsView extends MBaseMVPViewWeiTuoQueryBase<LOFWithdrawalsContract.Presenter>
        implements LOFWithdrawalsContract.View {


    public LOFWithdrawalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        // Shown in place of the list when the query returns no rows.
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A rapid second tap is dropped, so one tap sends at most one transaction request.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // The adapter position is sent unchanged as the index; tapping the third row sends 2.
        getPresenter().requestTransaction(position);
    }

    @Override
    public void showConfirmDialog(String caption, String content) {
        String ok = getResources().getString(R.string.label_ok_key);
        String cancel = getResources().getString(R.string.button_cancel);
        // Cancel is passed before OK. The two buttons are then found by id on the built dialog,
        // and each gets its own listener.
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, (CharSequence) content, cancel, ok);

        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm request is sent before the dialog closes; cancel closes it without
                // any request.
                getPresenter().requestTransactionConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showTipDialog(String caption, String content) {
        String ok = getResources().getString(R.string.button_ok);
        // No listener is set here, so the single button carries whatever behaviour the factory
        // gives it, and no request follows.
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption, content, ok);
        dialog.show();
    }
}
