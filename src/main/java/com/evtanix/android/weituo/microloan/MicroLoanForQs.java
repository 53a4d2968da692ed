/*
 * Renders each row of a micro-loan list, where a row is one pledged security, and keeps the
 * selected loan total up to date as the user edits rows. The adapter from tableAdapter sends every
 * row to convert, which styles the loan-amount cell, restores the row's checkbox and calls
 * setItemData to fill in price, name, code, available amount and share counts. Two listeners are
 * created for each row. One opens an amount-entry dialog and the other reacts to the checkbox.
 * Both write to per-position collections inherited from MicroLoan (jkmoney, isSelected,
 * agm_price_item, zsl_item, zygs_item, yj_item) and post a recalculation of the total, repayment
 * and interest labels.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.adapter.CommonAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

import unnamed.ViewHolder;

public class MicroLoanForQs extends MicroLoan {

    /**
     * Formats the loan amount shown in a row's amount cell.
     */
    public DecimalFormat df = new DecimalFormat("0.##");
    
    /**
     * Formats the pledged share count shown after a loan amount is set.
     */
    public DecimalFormat df2 = new DecimalFormat("0");
    
    public MicroLoanForQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanForQs(Context context) {
        super(context);
    }

    /**
     * These label strings are read from resources once per instance, after the superclass
     * constructor returns, and are put in front of row values in setItemData and the listeners.
     */
    public String KZYGS = getResources().getString(R.string.micro_loan_kzygs);
    
    public String ZYGS = getResources().getString(R.string.micro_loan_zygs);
    
    public String YJLX = getResources().getString(R.string.micro_loan_yjlx);
    
    
    @Override
    public void convert(ViewHolder helper, ListItem item, int position) {
        // The amount cell is drawn underlined and blue so it looks like a link. Tapping it opens
        // the entry dialog through OnJkjeClickListener.
        helper.setPaintFlags(R.id.loan_title_jkje, Paint.UNDERLINE_TEXT_FLAG);
        helper.setTextColor2(R.id.loan_title_jkje, getContext().getResources().getColor(R.color.xn_blue));
        helper.setAntiAlias2(R.id.loan_title_jkje, true);

        // 设置界面样式
        if (jkmoney.get(position) != null && jkmoney.get(position) != 0d) {
            helper.setText2(R.id.loan_title_jkje, df.format(jkmoney.get(position)));
        } else {
            helper.setText2(R.id.loan_title_jkje, getResources().getString(R.string.micro_loan_input_jkje));
        }

        helper.setOnClickListener2(R.id.loan_title_jkje, new OnJkjeClickListener(helper, position));
        // The old listener is cleared first so that restoring the stored selection does not call a
        // listener bound to an earlier position of a recycled view.
        helper.setOnCheckedChangeListener2(R.id.check, null);
        helper.setChecked6(R.id.check, isSelected.get(position));
        // The position is stored as the checkbox tag. OnCheckBoxClickListener reads it back as the
        // row index.
        helper.setTag2(R.id.check, position);
        helper.setOnCheckedChangeListener2(R.id.check, new OnCheckBoxClickListener(helper, item, position));
        setItemData(helper, item, position);

    }

    /**
     * Fills the data cells of one row from the item's numbered fields and the per-position caches.
     * A null item leaves the row as convert set it.
     */
    public void setItemData(ViewHolder helper, ListItem item, int position) {

        if (item == null) {
            return;
        }
        if (item.getValue(2124) != null) {
            // Price (2124) and share ratio (2718) are cached only for server type 10000. If 2124
            // parses but 2718 does not, only the price is stored and the error is printed.
            if (serverType == 10000) {
                try {
                    agm_price_item.put(position, Double.parseDouble(item.getValue(2124)));
                    zsl_item.put(position, Double.parseDouble(item.getValue(2718)));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // A cached price is shown even when this item did not supply it, for example when it came
        // from an earlier price request.
        if (agm_price_item.get(position) != null) {
            helper.setText2(R.id.loan_agreement_price_tv, String.valueOf(agm_price_item.get(position) + "元"));
        }

        String zqmc = item.getValue(2103);
        if (zqmc == null) {
            zqmc = "";
        }
        String zqdm = item.getValue(2102);

        if (zqdm == null) {
            zqdm = "";
        }

        String text = "";
        if (helper.getView(R.id.loan_title_zyzq) != null) {
            helper.setText2(R.id.loan_title_zyzq, zqmc + "\t" + zqdm);
        }

        String kyje = "0";
        // 设置可用金额
        boolean tcDataExists = false;
        // An available amount is shown only when both price and ratio are known. Otherwise kyje
        // stays "0", tcDataExists stays false and the greying rule below cannot apply.
        if (agm_price_item.get(position) != null && zsl_item.get(position) != null) {
            helper.setVisibilities(View.VISIBLE,R.id.loan_title_kzyje_unit,R.id.loan_title_kzyje);
            if (item.getValue(2306) == null) {
                // Without field 2306 the amount is computed as shares × ratio × price. For
                // example, 1000 × 0.5 × 10 gives 5000. If field 2121 is missing, kyje stays "0";
                // a non-numeric value is not caught.
                if (item.getValue(2121) != null) {
                    kyje = formatLongValue(Double.parseDouble(item.getValue(2121))
                            * zsl_item.get(position) * agm_price_item.get(position));
                }
            } else {
                // When field 2306 is present, it is used as the available amount directly, with no
                // multiplication.
                kyje = formatLongValue(Double.parseDouble(item.getValue(2306)));
            }
            tcDataExists = true;
        }

        CheckBox checkBox = (CheckBox) helper.getView(R.id.check);
        TextView loanMoneyTv = (TextView) helper.getView(R.id.loan_title_jkje);
        TextView tc_kzyje_prompt = (TextView) helper.getView(R.id.loan_title_kzyje_prompt);

        // 券商55下可用金额不足5000时，该行置灰且不可勾选
        if ((Double.parseDouble(kyje) < 5000 && Double.parseDouble(kyje) >= 0.0) && tcDataExists && "55".equals(qsid)) {
            // Convert attaches the checkbox listener before calling this method, so unchecking
            // here can run OnCheckBoxClickListener, which clears the row's amount and selection.
            helper.getRootView().setBackgroundColor(getResources().getColor(R.color.weituo_hkustrade_churujin_bg));
            loanMoneyTv.setClickable(false);
            loanMoneyTv.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
            checkBox.setChecked(false);
            helper.setText2(R.id.loan_title_kzyje,kyje);
            checkBox.setClickable(false);
            tc_kzyje_prompt.setVisibility(View.VISIBLE);
        } else {
            // Every other case resets the white background and clickability, which matters because
            // a recycled row view may still be greyed from earlier use.
            helper.getRootView().setBackgroundColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            tc_kzyje_prompt.setVisibility(View.GONE);
            checkBox.setClickable(true);
            helper.setText2(R.id.loan_title_kzyje,kyje);
        }

        // 设置可用股数
        helper.setTextAndVisibility(R.id.loan_title_kzygs, KZYGS + (item.getValue(2121) == null ? "" : item.getValue(2121)),View.VISIBLE);

        // The share ratio is shown only while the row is checked. A missing field 2718 shows an
        // empty string.
        if (checkBox.isChecked()) {
            helper.setTextAndVisibility(R.id.micro_loan_zsl_tv, item.getValue(2718) == null ? text : item.getValue(2718),View.VISIBLE);
        } else {
            helper.setVisibility2(R.id.micro_loan_zsl_tv , View.GONE);
        }

        // setLoanAmount recomputes the row's derived values before the pledged share count in
        // zygs_item is shown as a whole number. A formatting failure is printed and the label is
        // left unchanged.
        if (jkmoney.get(position) != null) {
            if (!jkmoney.get(position).equals(0.0)) {
                setLoanAmount(position);
                try {
                    helper.setTextAndVisibility(R.id.loan_title_zygs, ZYGS + df2.format(zygs_item.get(position)) + "股",View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Opens a numeric-input dialog for one row's loan amount. On confirm it stores the amount,
     * selects the row, requests or computes the fee and refreshes the totals.
     */
    public class OnJkjeClickListener implements View.OnClickListener {

        public ViewHolder helper;
        public int position;

        public OnJkjeClickListener(ViewHolder helper, int position) {
            this.helper = helper;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Holds the same array as interestRate. The interest label reads the rate text through
            // this alias.
            final String[] items = MicroLoanForQs.this.interestRate;
            final EditText text = new EditText(getContext());
            text.setTextColor(getResources().getColor(com.weldera.R.color.black));
            text.setBackgroundResource(R.drawable.set_param_edit_nomal);
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            String jkje = "借款金额";
            final HexinDialog dialog = DialogFactory.createViewDialog(getContext(), jkje, text, "取消", "确定",
                    true);

            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                private String strJe;

                @Override
                public void onClick(View v) {
                    strJe = text.getText().toString();
                    if (strJe != null) {
                        // The cell shows the entry before it is checked. An empty entry shows the
                        // prompt.
                        helper.setText2(R.id.loan_title_jkje, "".equals(strJe) == true ? getResources().getString(R.string.micro_loan_input_jkje) : formatLongValue(strJe.trim()));
                        // On invalid input the error dialog and the prompt reset are posted, and
                        // the method returns before the dismiss call, so the entry dialog stays
                        // open.
                        if (!isInputOk(strJe)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showRetMsgDialog("借款金额输入有误");
                                    helper.setText2(R.id.loan_title_jkje, getResources().getString(R.string.micro_loan_input_jkje));
                                }
                            });
                            return;
                        }
                        try {
                            // Text that passes isInputOk but is not a valid Double is stored as 0.
                            jkmoney.put(position, Double.valueOf(strJe.trim()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            jkmoney.put(position, 0d);
                        }

                        CheckBox checkbox = (CheckBox) helper.getView(R.id.check);
                        // Derived values are recomputed when the row is already checked or a price
                        // is known. Server type 0 asks fetchFeeTask for the fee, and any other
                        // type computes it locally.
                        if (checkbox.isChecked() || agm_price_item.get(position) != null) {
                            setLoanAmount(position);

                            if (serverType == 0) {
                                fetchFeeTask.requestForFee(position);
                            } else {
                                setFeeNative(position);
                            }
                            if (jkmoney.get(position) != null) {
                                if (!jkmoney.get(position).equals(0.0)) {
                                    try {
                                        helper.setTextAndVisibility(R.id.loan_title_zygs, ZYGS + df2.format(zygs_item.get(position)) + "股",View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        
                        // Checking the box can also run OnCheckBoxClickListener, which records the
                        // selection and adds its own totals refresh. The explicit isSelected put
                        // below sets the selection either way.
                        checkbox.setChecked(true);
                        isSelected.put(position, true);
                        
                        // The totals are computed in a posted runnable, after the current event
                        // and the listener work above have run.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Double moneySum = 0.0;
                                // Adds up the amounts of selected rows. Each index below jkmoney's
                                // size must have an entry in both isSelected and jkmoney.
                                for (int i = 0; i < jkmoney.size(); i++) {
                                    if (isSelected.get(i)) {
                                        moneySum = moneySum + jkmoney.get(i);
                                    }
                                }
                                loanEditMoney.setText("" + BigDecimal.valueOf(moneySum).setScale(2, BigDecimal.ROUND_HALF_UP));
                                // Repayment is sum plus sum × rate × days / DIVISOR, rounded
                                // half-up to two places. The rate text loses its last character
                                // before parsing. For example, a sum of 10000, a parsed rate of
                                // 7.2 and 7 days give 10000 + 504000 / DIVISOR.
                                loanhkje.setText(getContext().getString(R.string.micro_loan_hkje_colon) + BigDecimal.valueOf(moneySum + moneySum * Double.parseDouble(interestRate[spinnerPostion].substring(0, interestRate[spinnerPostion].length() - 1)) * Integer.parseInt(days[spinnerPostion])
                                        / DIVISOR).setScale(2, BigDecimal.ROUND_HALF_UP));
                                // The interest label shows only the interest part of the same
                                // formula, without the principal.
                                loanyjll.setText(YJLX + BigDecimal.valueOf(moneySum * Double.parseDouble(items[spinnerPostion].substring(0, interestRate[spinnerPostion].length() - 1)) * Integer.parseInt(days[spinnerPostion])
                                        / DIVISOR).setScale(2, BigDecimal.ROUND_HALF_UP));
                            }
                        });
                    }
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            // Cancel closes the dialog without touching any stored amount or selection.
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != dialog) {
                        dialog.dismiss();
                    }

                }
            });
            dialog.show();
        }
    }

    
    @Override
    public int tableLayoutId() {
        // The row layout inflated for each list item. The ids used in convert and setItemData must
        // exist in it.
        return R.layout.microloan_product_list_item_qs;
    }
    
    @Override
    public CommonAdapter tableAdapter() {
        // The adapter sends each row to this class's convert, so all row binding stays in this
        // file and works on datas.
        return new CommonAdapter<ListItem>(this.getContext(), datas, tableLayoutId()) {
            @Override
            public void convert(ViewHolder helper, ListItem item, int position) {
                MicroLoanForQs.this.convert(helper, item, position);
            }
        };
    }
    
    /**
     * Keeps the per-position state in line with a row's checkbox, then refreshes the maximum loan
     * and the totals.
     */
    public class OnCheckBoxClickListener implements CompoundButton.OnCheckedChangeListener {
        public ViewHolder helper;
        public ListItem data;
        public int position;

        public OnCheckBoxClickListener(ViewHolder helper, ListItem data, int position) {
            this.helper = helper;
            this.position = position;
            this.data = data;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isSelected.put(position, isChecked);
            View parent = (View) buttonView.getParent();

            // The row index comes from the tag set in convert rather than from the position field.
            // The two match as long as convert sets both for the same row.
            int ID = (Integer) (buttonView.getTag());
            TextView tv = (TextView) parent.findViewById(R.id.loan_title_jkje);
            // Unchecking clears the row's amount, pledged shares and the yj_item value, restores
            // the prompt, hides the share count and calls setMiddleView.
            if (!isChecked) {

                if (parent != null) {
                    tv.setText(getResources().getString(R.string.micro_loan_input_jkje));
                    jkmoney.put(ID, 0.0);
                    zygs_item.put(ID, 0.0);
                    yj_item.set(ID, 0.0);
                    helper.setVisibility2(R.id.loan_title_zygs, View.GONE);
                }
                setMiddleView();
            } else {
                // With no cached price, a price request is sent through MiddlewareProxy using the
                // row's code, the selected fund use, fundSrc and loan_wt_type. The row's derived
                // values are not computed on this path.
                if (agm_price_item.get(ID) == null) {
                    String zydm = zydm_item.get(ID);
                    Object fundsUse = fundsUseSpinner.getSelectedItem();
                    String req_text = createPriceReqText(zydm, fundsUse, fundSrc, loan_wt_type);
                    MiddlewareProxy.request(2601, 21520, getInstanceId(), req_text);
                } else {
                    setLoanAmount(ID);

                    if (jkmoney.get(ID) != null) {
                        if (!jkmoney.get(ID).equals(0.0)) {
                            try {
                                helper.setTextAndVisibility(R.id.loan_title_zygs, ZYGS + df2.format(zygs_item.get(ID)) + "股",View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Server type 10000 computes the fee locally on every check, whether or not a
                // price was cached.
                if (serverType == 10000) {
                    setFeeNative(ID);
                }
            }

            adjustMaxLoanMoney(buttonView, isChecked);

            // Uses the same total, repayment and interest formulas as the dialog's confirm path,
            // taken from the rate and days at spinnerPostion.
            post(new Runnable() {
                @Override
                public void run() {
                    Double moneySum = 0.0;
                    for (int i = 0; i < jkmoney.size(); i++) {
                        if (isSelected.get(i)) {
                            moneySum = moneySum + jkmoney.get(i);
                        }
                    }
                    loanEditMoney.setText("" + BigDecimal.valueOf(moneySum).setScale(2, BigDecimal.ROUND_HALF_UP));
                    loanhkje.setText(getContext().getString(R.string.micro_loan_hkje_colon) + BigDecimal.valueOf(moneySum + moneySum * Double.parseDouble(interestRate[spinnerPostion].substring(0, interestRate[spinnerPostion].length() - 1)) * Integer.parseInt(days[spinnerPostion])
                            / DIVISOR).setScale(2, BigDecimal.ROUND_HALF_UP));
                    loanyjll.setText(YJLX + BigDecimal.valueOf(moneySum * Double.parseDouble(interestRate[spinnerPostion].substring(0, interestRate[spinnerPostion].length() - 1)) * Integer.parseInt(days[spinnerPostion])
                            / DIVISOR).setScale(2, BigDecimal.ROUND_HALF_UP));
                }
            });
        }
    }
 
}
