/*
 * Runnable posted to the loan view after an invalid amount entry; it shows an error message and
 * puts the row's amount text back to the input prompt.
 */
package com.evtanix.android.weituo.microloan;

import com.evtanix.plat.android.R;

class InputErrorTask implements Runnable {

    private final OkButtonListener okListener;

    public InputErrorTask(OkButtonListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void run() {
        okListener.itemListener.adapter.microLoan.showRetMsgDialog("借款金额输入有误");
        okListener.itemListener.holder.jkjeText.setText(okListener.itemListener.adapter.microLoan.getResources().getString(R.string.micro_loan_input_jkje));
    }
}
