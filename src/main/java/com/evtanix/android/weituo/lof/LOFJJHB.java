/*
 * Sets up the second LOF trade screen on the same structured presenter and view as LOFJJFC. It
 * differs only in type code 17 and in the label and error string resources. initPresenter pairs
 * the presenter with the holdings list found on this component. initView gives the view options
 * built by getBuilder. parseRuntimeParam turns a string runtime parameter into a fund code and may
 * trigger presenter pre-work first.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.lof.structure.LOFTransactionStructuredContract;
import com.evtanix.android.weituo.lof.structure.LOFTransactionStructuredPresenter;
import com.evtanix.android.weituo.lof.structure.LOFTransactionStructuredView;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.HoldingsRequestPresenter;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;

/**
 * LOF交易 合并
 */
public class LOFJJHB extends MBaseMVPComponent<LOFTransactionStructuredContract.View, LOFTransactionStructuredContract.Presenter> {

    public LOFJJHB(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public LOFJJHB(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public LOFTransactionStructuredContract.Presenter initPresenter() {
        // The list is found on this component rather than in the ViewGroup passed to initView; a
        // missing id gives null, which is handed on as is.
        HoldingsRequestPresenter holdingsRequestPresenter = findViewById(R.id.column_dragable_view);
        // Type code 17 is what separates this screen from LOFJJFC, which uses 16 with the same
        // presenter class.
        return new LOFTransactionStructuredPresenter(17,holdingsRequestPresenter);
    }

    @Override
    @NonNull
    public LOFTransactionStructuredContract.View initView(ViewGroup view) {
        LOFTransactionStructuredView transactionView = view.findViewById(R.id.view_transaction);
        transactionView.setBuilder(getBuilder());
        return transactionView;
    }


    @NonNull
    private LOFTransactionStructuredView.ViewOptions getBuilder() {

        LOFTransactionStructuredView.ViewOptions builder = new LOFTransactionStructuredView.ViewOptions();
        // Shares both keyboard resources with LOFJJFC: a decimal-point flag, plus an integer
        // forwarded untouched as the second argument.
        builder.setTradeVolumeType(getResources().getBoolean(R.bool.lof_keyboard_use_dot)
                , getResources().getInteger(R.integer.lof_fc_hb_xs_num));

        LOFTransactionStructuredView.ViewOptions.LabelTexts labelTexts =
                new LOFTransactionStructuredView.ViewOptions.LabelTexts()
                        .setTitle(R.string.jjphyw_hebing_amount)
                        .setHint(R.string.jjphyw_hebing_hint)
                        .setButtonText(R.string.button_ok)
                        .setAvailableTitle(R.string.jjphyw_hebing_amount_available);

        LOFTransactionStructuredView.ViewOptions.ErrorTexts errorTexts =
                new LOFTransactionStructuredView.ViewOptions.ErrorTexts()
                        .setFundCodeError(R.string.kfsjj_text_input_code)
                        .setVolumeError(R.string.jjphyw_hebing_hint)
                        .setDecimalError(R.string.weituo_hebing_num_notice1);

        // Labels and error texts must both be set on the builder before it is returned; the view
        // gets them only through this options object.
        builder.setTextShow(labelTexts)
                .setTextCheck(errorTexts);

        // The risk level is visible only when this switch reads exactly 10000; the default 0 for a
        // missing key hides it.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("fund_is_show_risk_level_data", 0)
                == 10000){
            builder.setRiskLevelVisible(true);
        } else {
            builder.setRiskLevelVisible(false);
        }

        // The query button follows the same 10000 rule on its own switch key, the one LOFJJFC also
        // reads.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("lof_fchb_need_jjxx", 0)
                == 10000){
            builder.setBtnQueryVisible(true);
        } else {
            builder.setBtnQueryVisible(false);
        }
        // Any broker id other than "33", null included because equals is called on the literal,
        // leaves the price visible.
        if (!"33".equals(QsInfoManager.getInstance().qsId)){
            builder.setPriceVisible(true);
        }else{
            builder.setPriceVisible(false);
        }
        return builder;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A runtime parameter counts only when it is non-null and of value type 0, in which case
        // its value is cast to String.
        if (param != null && param.getValueType() == 0){
            String value = (String) param.getValue();
            if (value != null){
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                // The presenter pre-work runs only if the manager exists and the switch equals
                // 10000; otherwise the code is still shown.
                if (functionManager != null
                        && functionManager.getInt("lof_query_by_code", 0)
                        == 10000){
                    getPresenter().requestFundPreWork(value);
                }

                // setFundCode runs for every non-null string, whether or not a pre-work request
                // was sent.
                getView().setFundCode(value);
            }
        }
    }
}
