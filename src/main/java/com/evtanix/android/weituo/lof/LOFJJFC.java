/*
 * Sets up a LOF trade screen on the MVP component base. initPresenter builds a
 * LOFTransactionStructuredPresenter with type code 16 and the holdings list found on this
 * component. initView takes the structured transaction view from the given layout and gives it the
 * ViewOptions from getBuilder. Those options carry keyboard settings, label and error string
 * resources, and visibility flags taken from function switches and the broker id.
 * parseRuntimeParam accepts a string fund code, may ask the presenter for pre-work first, and then
 * writes the code into the view.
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
 * LOF交易 分拆
 */
public class LOFJJFC extends MBaseMVPComponent<LOFTransactionStructuredContract.View, LOFTransactionStructuredContract.Presenter> {

    public LOFJJFC(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public LOFJJFC(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public LOFTransactionStructuredContract.Presenter initPresenter() {
        // The holdings list is looked up on this component itself, not inside the ViewGroup that
        // initView later receives; if no view has this id, findViewById returns null and that null
        // reaches the presenter.
        HoldingsRequestPresenter holdingsRequestPresenter = findViewById(R.id.column_dragable_view);
        // 16 is the type code that sets this screen apart; LOFJJHB builds the same presenter class
        // with 17.
        return new LOFTransactionStructuredPresenter(16,holdingsRequestPresenter);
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
        // The boolean resource decides whether the volume keyboard offers a decimal point; the
        // integer resource is passed through unchanged as the second argument.
        builder.setTradeVolumeType(getResources().getBoolean(R.bool.lof_keyboard_use_dot)
                , getResources().getInteger(R.integer.lof_fc_hb_xs_num));

        LOFTransactionStructuredView.ViewOptions.LabelTexts labelTexts =
                new LOFTransactionStructuredView.ViewOptions.LabelTexts()
                .setTitle(R.string.jjphyw_fenchai_amount)
                .setHint(R.string.jjphyw_fenchai_hint)
                .setButtonText(R.string.button_ok)
                .setAvailableTitle(R.string.jjphyw_fenchai_amount_available);

        LOFTransactionStructuredView.ViewOptions.ErrorTexts errorTexts =
                new LOFTransactionStructuredView.ViewOptions.ErrorTexts()
                .setFundCodeError(R.string.kfsjj_text_input_code)
                .setVolumeError(R.string.jjphyw_text_fenchai_amount)
                .setDecimalError(R.string.weituo_fenchai_num_notice1);

        builder.setTextShow(labelTexts)
                .setTextCheck(errorTexts);

        // Only a switch value of exactly 10000 shows the risk level; any other value, including
        // the default 0 when the key is absent, hides it.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("fund_is_show_risk_level_data", 0)
                == 10000){
            builder.setRiskLevelVisible(true);
        } else {
            builder.setRiskLevelVisible(false);
        }

        // Same rule as above: the query button appears only when this switch equals 10000.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("lof_fchb_need_jjxx", 0)
                == 10000){
            builder.setBtnQueryVisible(true);
        } else {
            builder.setBtnQueryVisible(false);
        }
        // The price is shown for every broker id except "33"; calling equals on the literal means
        // a null qsId also counts as "not 33" and shows the price.
        if (!"33".equals(QsInfoManager.getInstance().qsId)){
            builder.setPriceVisible(true);
        }else{
            builder.setPriceVisible(false);
        }
        return builder;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 0 carries a String fund code here; a null param or any other type is
        // ignored.
        if (param != null && param.getValueType() == 0){
            String value = (String) param.getValue();
            if (value != null){
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                // The pre-work request needs both a non-null manager and the switch at exactly
                // 10000; setFundCode below runs either way.
                if (functionManager != null
                        && functionManager.getInt("lof_query_by_code", 0)
                        == 10000){
                    getPresenter().requestFundPreWork(value);
                }

                // The code is written into the view after any pre-work request has been issued, so
                // the request never waits on the view update.
                getView().setFundCode(value);
            }
        }
    }
}
