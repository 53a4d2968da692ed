/*
 * Handles OK in the loan-amount dialog. It shows the typed amount on the row and validates it; on
 * success it stores the amount in jkmoney at the row position, marks the row selected and posts
 * LoanAmountUpdater to refresh the totals. For rows already checked or priced, it also updates
 * that row's loan amount and fee, taking the fee from the quote server when serverType is 0 and
 * computing it locally otherwise. Invalid input posts InputErrorTask and returns without
 * dismissing the dialog.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.plat.android.R;

class OkButtonListener implements View.OnClickListener {
    public final LoanInputClickListener itemListener;
    public final EditText je;
    public final String[] interestRate;
    public final Dialog dialog;

    public OkButtonListener(LoanInputClickListener itemListener, EditText je, String[] interestRate, Dialog dialog) {
        this.itemListener = itemListener;
        this.je = je;
        this.interestRate = interestRate;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (je != null && je.getText().toString() != null) {
            if ("".equals(je.getText().toString())) {//若借款金额输入框什么都没有填写，那么显示输入借款金额提示字样
                itemListener.holder.jkjeText.setText(itemListener.adapter.microLoan.getResources().getString(R.string.micro_loan_input_jkje));
            } else
                itemListener.holder.jkjeText.setText(itemListener.adapter.microLoan.formatLongValue(je.getText().toString().trim()));//dialoguser用户编辑框输入的值；

            if (!itemListener.adapter.microLoan.isInputOk(je.getText().toString())) {//如果借款金额有误，那么显示提示字样，对话框保持打开
                itemListener.adapter.microLoan.post(new InputErrorTask(this));
                return;
            } else {
                try {
                    // Text that passed isInputOk but does not parse as a double is stored as 0.0,
                    // so the step does not fail.
                    itemListener.adapter.microLoan.jkmoney.put(itemListener.position, Double.valueOf(je.getText().toString().trim()));//如果输入正确，那么将值输入到对应位置；
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    itemListener.adapter.microLoan.jkmoney.put(itemListener.position, 0.0);
                }

                // These updates run before the row is marked checked below, so a row that was
                // unchecked and has no agm_price_item entry skips them.
                if (itemListener.holder.checkBox.isChecked()||
                        itemListener.adapter.microLoan.agm_price_item.get(itemListener.position)!=null) {//如果item被选中，那么更新总借款金额
                    itemListener.adapter.microLoan.setLoanAmount(itemListener.position);
                    //向行情服务器请求手续费
                    if(itemListener.adapter.microLoan.serverType == 0){
                        itemListener.adapter.microLoan.fetchFeeTask.requestForFee(itemListener.position);
                    }else{
                        //请求本地手续费
                        itemListener.adapter.microLoan.setFeeNative(itemListener.position);
                    }
                    //质押股数显示对应的股数
                    if("55".equals(itemListener.adapter.microLoan.qsid) && itemListener.adapter.microLoan.jkmoney.get(itemListener.position) !=null && !itemListener.adapter.microLoan.jkmoney.get(itemListener.position).equals(0.0)) {
                        itemListener.holder.zygsText.setVisibility(View.VISIBLE);
                        String zygs = "质押股数:" + String.valueOf(itemListener.adapter.microLoan.zygs_item.get(itemListener.position));
                        itemListener.holder.zygsText.setText(zygs);
                    }
                }
                // Every valid entry selects the row, even one that was unchecked before.
                itemListener.holder.checkBox.setChecked(true);
                itemListener.adapter.microLoan.isSelected.put(itemListener.position, true);//将该项标记为选中
                itemListener.adapter.microLoan.post(new LoanAmountUpdater(this));
            }
        }
        if (dialog != null) {//对话框消失
            dialog.dismiss();
        }
    }
}
