/*
 * Handles a tap on a loan row's amount field by opening a dialog that holds a numeric EditText,
 * then wires its OK and cancel buttons to OkButtonListener and CancelButtonListener. Each of these
 * gets this object back, so it can reach the adapter, the row's view holder and the row position
 * that were fixed when this listener was built.
 */
package com.evtanix.android.weituo.microloan;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

class LoanInputClickListener implements View.OnClickListener {
    public final MicroLoan.MyAdapter adapter;
    public final MicroLoan.ItemViewHolder holder;
    public final int position;

    public LoanInputClickListener(MicroLoan.MyAdapter adapter, MicroLoan.ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The rate array is captured now and handed to OkButtonListener, where LoanAmountUpdater
        // later reads it.
        final String[] interestRate = adapter.microLoan.interestRate;
        final EditText je = new EditText(adapter.microLoan.getContext());
        je.setTextColor(ThemeManager.getColor(adapter.microLoan.getContext(), R.color.text_dark_color));
        je.setBackgroundResource(ThemeManager.getDrawableRes(
                adapter.microLoan.getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        // TYPE_CLASS_NUMBER brings up a digits-only keyboard; OK still checks the value with
        // isInputOk.
        je.setInputType(InputType.TYPE_CLASS_NUMBER);
        final HexinDialog dialog = DialogFactory.createSwitchableViewDialog(adapter.microLoan.getContext(), "借款金额", je,
                "取消", "确定", true);
        dialog.findViewById(R.id.ok_btn)
                .setOnClickListener(new OkButtonListener(this, je, interestRate, dialog));
        dialog.findViewById(R.id.cancel_btn).
                setOnClickListener(new CancelButtonListener(this, dialog));
        dialog.show();
    }
}
