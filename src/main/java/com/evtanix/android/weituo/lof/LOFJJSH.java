/*
 * Sets up a LOF trade screen on the shared transaction view, paired with a
 * LOFTransactionRedemptionPresenter built with type code 18 and the holdings list found on this
 * component. getBuilder fills in the keyboard settings, label texts and error texts.
 * getTitleStruct supplies the common title bar.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.lof.redemption.LOFTransactionRedemptionPresenter;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionContract;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionView;
import com.evtanix.plat.android.R;

import unnamed.HoldingsRequestPresenter;
import unnamed.TitleStruct;
import com.evtanix.android.weituo.WeituoTitleBuilder;

public class LOFJJSH extends MBaseMVPComponent<LOFTransactionContract.View, LOFTransactionContract.Presenter> {

    public LOFJJSH(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public LOFJJSH(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public LOFTransactionContract.Presenter initPresenter() {
        HoldingsRequestPresenter holdingsRequestPresenter = findViewById(R.id.column_dragable_view);
        // The holdings list comes from this component, not the initView ViewGroup; 18 is the type
        // code handed to the redemption presenter.
        return new LOFTransactionRedemptionPresenter(18,holdingsRequestPresenter);
    }

    @Override
    @NonNull
    public LOFTransactionContract.View initView(ViewGroup view) {
        // Casting to the concrete LOFTransactionView throws ClassCastException if the id maps to a
        // different view class.
        LOFTransactionContract.View transactionView = (LOFTransactionView) view.findViewById(R.id.view_transaction);
        transactionView.setBuilder(getBuilder());
        return transactionView;
    }

    @NonNull
    private LOFTransactionView.ViewBuilder getBuilder() {

    	LOFTransactionView.ViewBuilder builder = new LOFTransactionView.ViewBuilder();
        // The decimal-point flag comes from its own boolean resource, while the integer argument
        // is the same one LOFJJRGSG uses.
        builder.setTradeVolumeTypePrice(getResources().getBoolean(R.bool.lof_shuhui_keyboard_use_dot)
                , getResources().getInteger(R.integer.lof_rg_sg_xs_num));

        LOFTransactionView.ViewBuilder.TextShow labelTexts =
                new LOFTransactionView.ViewBuilder.TextShow()
                .setTitleVolume(R.string.cnjj_shuhu_amount)
                .setHintVolume(R.string.cnjj_text_shuhu_money)
                .setButtonText(R.string.cnjj_btn_shuhu)
                .setTitleAvailable(R.string.cnjj_shuhu_money_available_tip);

        // Unlike LOFJJRGSG, no exceed-available error is set and input above the available amount
        // is not limited here.
        LOFTransactionView.ViewBuilder.TextCheck errorTexts =
                new LOFTransactionView.ViewBuilder.TextCheck()
                .setFundCodeError(R.string.cnjj_text_input_code)
                .setVolumeEmptyError(R.string.cnjj_text_shuhui_money)
                .setDecimalError(R.string.weituo_price_notice1);

        builder.setTextShow3(labelTexts)
                .setTextCheck3(errorTexts);
        return builder;
    }

    @Override
	public TitleStruct getTitleStruct() {
		// The title bar comes from the same WeituoTitleBuilder used by LOFJJRGSG.
		return new WeituoTitleBuilder().build(getContext());
	}

}
