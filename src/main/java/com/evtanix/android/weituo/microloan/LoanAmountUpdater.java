/*
 * Recomputes the loan totals after a row's amount changes: it sums the amounts of the selected
 * rows, then writes the total, the repayment total and the expected interest into the loan view's
 * text fields. The rate and day count come from the arrays at the spinner's current position, and
 * the rate string has its last character dropped before parsing. OkButtonListener posts it to the
 * view's message queue after storing a valid amount.
 */
package com.evtanix.android.weituo.microloan;

import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.math.BigDecimal;

class LoanAmountUpdater implements Runnable {

    private final OkButtonListener okListener;

    public LoanAmountUpdater(OkButtonListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void run() {
        Double amount = 0.0;//存取借款总额
        for (int i = 0; i < okListener.itemListener.adapter.microLoan.jkmoney.size(); i++) {
            if (okListener.itemListener.adapter.microLoan.isSelected.get(i)) {//只有选中项才求和
                amount = amount + okListener.itemListener.adapter.microLoan.jkmoney.get(i);
            }
        }
        // Half-up rounding to two decimals, e.g. a sum of 1234.5 is shown as 1234.50.
        okListener.itemListener.adapter.microLoan.loanEditMoney.setText("" + BigDecimal.valueOf(amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));//借款金额的editText
        // Repayment is amount + amount × rate × days / DIVISOR; e.g. for rate text "1.5%" the last
        // character is dropped and 1.5 is parsed, so amount 1000, 10 days and a DIVISOR of 1000
        // give 1000 + 15 = 1015.00.
        okListener.itemListener.adapter.microLoan.loanhkje.setText(okListener.itemListener.adapter.microLoan
                .getContext().getString(R.string.micro_loan_hkje_colon) + 
                BigDecimal.valueOf(amount+amount.doubleValue()*
                        Double.parseDouble(okListener.itemListener.adapter.microLoan.interestRate[okListener.itemListener.adapter.microLoan.spinnerPostion].substring(0, okListener.itemListener.adapter.microLoan.interestRate[okListener.itemListener.adapter.microLoan.spinnerPostion].length()-1))
                        *Integer.parseInt(okListener.itemListener.adapter.microLoan.days[okListener.itemListener.adapter.microLoan.spinnerPostion])/okListener.itemListener.adapter.microLoan.DIVISOR)
                        .setScale(2, BigDecimal.ROUND_HALF_UP));//还款总额的TextView
        // Interest alone is amount × rate × days / DIVISOR, rounded the same way; the numbers
        // above give 15.00.
        okListener.itemListener.adapter.microLoan.loanyjll.setText("预计利息:" + BigDecimal.valueOf(amount*
                Double.parseDouble(okListener.interestRate[okListener.itemListener.adapter.microLoan.spinnerPostion].substring(0, okListener.itemListener.adapter.microLoan.interestRate[okListener.itemListener.adapter.microLoan.spinnerPostion].length()-1))
                *Integer.parseInt(okListener.itemListener.adapter.microLoan.days[okListener.itemListener.adapter.microLoan.spinnerPostion])/okListener.itemListener.adapter.microLoan.DIVISOR
                ).setScale(2, BigDecimal.ROUND_HALF_UP));//预计利息的TextView
    }
}
