/*
 * Drives one LOF transaction screen that switches between trade type 2 and trade type 1 (the
 * in-code comment labels them). The type starts from a styled layout attribute and goes to a
 * LOFTransactionPresenter kept in a field. getBuilder picks labels and error texts by type, and
 * handleTradeType rebuilds them on the live view and updates the presenter when a menu item
 * changes the type. parseRuntimeParam either loads a fund code (value type 0) or switches type
 * (value type 5). The lifecycle hooks close the view's dialog on background, pass the UI
 * controller to the view, and clear fund info on removal.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionContract;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionPresenter;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import com.evtanix.android.weituo.WeituoTitleBuilder;

public class LOFJJRGSG extends MBaseMVPComponent<LOFTransactionContract.View, LOFTransactionContract.Presenter> {


    /**
     * Defaults to 0 when the layout does not set the attribute; 0 matches neither branch in
     * getBuilder, so no label or error texts are set until a type of 1 or 2 arrives.
     */
    public int mCurrentTradeType;
    /**
     * Held so handleTradeType can change the type on the same presenter instance that
     * initPresenter returned.
     */
    public LOFTransactionPresenter mLOFTransactionPresenter;

    public LOFJJRGSG(Context context, AttributeSet attrs) {
        super(context,attrs);
        // initPresenter and initView both read mCurrentTradeType, which this call fills in from
        // the layout attributes.
        initAttributeSet(context,attrs);
    }


    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundTransaction);
        // Reads attribute index 2 only when present; when absent the field stays 0, not the 1
        // given as getInteger's fallback.
        if (typedArray.hasValue(2)){
            mCurrentTradeType =  typedArray.getInteger(2, 1);
        }
        // The TypedArray goes back to the system here and must not be read afterwards.
        typedArray.recycle();
    }

    private void handleTradeType(int tradeType){
    	// The view gets a freshly built builder so its texts match the new type, and the presenter
    	// is updated too, so the texts and the presenter's trade type stay in line.
    	getView().setBuilder(getBuilder(tradeType));
    	mLOFTransactionPresenter.setCurrentTradeType(tradeType);
    }

    @Override
    @NonNull
    public LOFTransactionContract.Presenter initPresenter() {
        // The presenter starts with whatever type the layout attribute supplied, 0 if none.
        mLOFTransactionPresenter = new LOFTransactionPresenter(mCurrentTradeType);
        return mLOFTransactionPresenter;
    }

    @Override
    @NonNull
    public LOFTransactionContract.View initView(ViewGroup view) {
        // The cast to the concrete view class throws ClassCastException if the view with this id
        // is of another type.
        LOFTransactionContract.View transactionView = (LOFTransactionView) view.findViewById(R.id.view_transaction);
        transactionView.setBuilder(getBuilder(mCurrentTradeType));
        return transactionView;
    }


    @NonNull
    private LOFTransactionView.ViewBuilder getBuilder(int tradeType) {

        LOFTransactionView.ViewBuilder builder = new LOFTransactionView.ViewBuilder();
        // Uses the same decimal-point flag as the structured screens, but a different integer
        // resource as the second argument.
        builder.setTradeVolumeTypePrice(getResources().getBoolean(R.bool.lof_keyboard_use_dot)
                , getResources().getInteger(R.integer.lof_rg_sg_xs_num));

        // 2: 认购, 1: 申购
        if (tradeType == 2) {
        	// Type 2 gets its own title, hint, button and error texts, including a separate
        	// message for exceeding the available amount.
        	LOFTransactionView.ViewBuilder.TextShow labelTexts =
                    new LOFTransactionView.ViewBuilder.TextShow()
                    .setTitleVolume(R.string.lof_rengou_amount)
                    .setHintVolume(R.string.lof_text_rengou_money)
                    .setButtonText(R.string.cnjj_btn_rengou)
                    .setTitleAvailable(R.string.cnjj_rengou_money_available_tip);

            LOFTransactionView.ViewBuilder.TextCheck errorTexts =
                    new LOFTransactionView.ViewBuilder.TextCheck()
                    .setFundCodeError(R.string.cnjj_text_input_code)
                    .setVolumeEmptyError(R.string.cnjj_text_rengou_money)
                    .setDecimalError(R.string.rengou_price_notice1)
                    .setExceedAvailableError(R.string.weituo_price_notice4);
            builder.setTextShow3(labelTexts)
            .setTextCheck3(errorTexts);
		}else if(tradeType == 1) {
			// Type 1 gets the matching set of texts with its own exceed-available message; any
			// other type value sets none.
			LOFTransactionView.ViewBuilder.TextShow labelTexts =
                    new LOFTransactionView.ViewBuilder.TextShow()
                    .setTitleVolume(R.string.cnjj_shengou_amount)
                    .setHintVolume(R.string.cnjj_text_shengou_money)
                    .setButtonText(R.string.cnjj_btn_shengou)
                    .setTitleAvailable(R.string.cnjj_shengou_money_available_tip);
             LOFTransactionView.ViewBuilder.TextCheck errorTexts =
                    new LOFTransactionView.ViewBuilder.TextCheck()
                    .setFundCodeError(R.string.cnjj_text_input_code)
                    .setVolumeEmptyError(R.string.cnjj_text_shengou_money)
                    .setDecimalError(R.string.shengou_price_notice1)
                    .setExceedAvailableError(R.string.weituo_price_notice7);
             builder.setTextShow3(labelTexts)
             .setTextCheck3(errorTexts);
		}
		// Input above the available amount is limited for both types, and even when neither branch
		// above matched.
		builder.setLimitInputTradeVolumeOutOfAvailable(true);
        // The risk level is visible only for a switch value of exactly 10000.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("fund_is_show_risk_level_data", 0)
                == 10000){
            builder.setRiskLevelVisible(true);
        } else {
            builder.setRiskLevelVisible(false);
        }

        // Reads "lof_need_jjxx", a different switch from the "lof_fchb_need_jjxx" key used by the
        // structured screens.
        if (MiddlewareProxy.getFunctionManager()
                .getInt("lof_need_jjxx", 0)
                == 10000){
            builder.setBtnQueryVisible(true);
        } else {
            builder.setBtnQueryVisible(false);
        }
        return builder;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 0){
            String value = (String) param.getValue();
            if (value != null){
                // The view's current data is cleared before the new code is set, so values from
                // the previous fund are not kept alongside it.
                getView().clearData(false);
                getView().setFundCode(value);
            }
        }else if (param != null && param.getValueType() == 5){
        	// The instanceof check guards the cast; a type-5 parameter carrying anything else is
        	// ignored.
        	if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData)param.getValue();
				// frameId 3620 selects type 2, and any other id, for example 3621, selects type 1;
				// LOFJJXX navigates here with exactly these two ids.
				if (itemData.frameId == 3620) {
					mCurrentTradeType = 2;
				}else {
					mCurrentTradeType = 1;
				}
				handleTradeType(mCurrentTradeType);
			}
        }
    }

    @Override
    public void onBackground() {
        // The dialog is closed before the base class handles going to the background.
        mPresenter.getView().closeDialog();
        super.onBackground();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUiController) {
        super.onPageFinishInflate(hxUiController);
        // The controller is passed to the view only after the base class has finished its own
        // inflate handling.
        mPresenter.getView().setHxUiController(hxUiController);
    }

    @Override
    public void onRemove() {
        // Fund info is cleared before the base removal runs.
        mPresenter.getView().clearFundInfo();
        super.onRemove();
    }

	@Override
	public TitleStruct getTitleStruct() {
		return new WeituoTitleBuilder().build(getContext());
	}

}
