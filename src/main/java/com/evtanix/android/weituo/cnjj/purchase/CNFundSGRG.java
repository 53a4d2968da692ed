/*
 * Screen component for fund subscription and purchase. It takes a trade type from an XML attribute
 * or from the menu item that opened it, and builds a matching view configuration and presenter
 * from that type. initView pairs the layout's CNFundTransactionView with a FundViewConfig, and
 * initPresenter creates CNFundSGRGPresenter with the same type, so each reads mCurrentTradeType at
 * the moment it is created. Lifecycle callbacks reach into the presenter's view to close dialogs
 * and clear entered data or cached fund info.
 */
package com.evtanix.android.weituo.cnjj.purchase;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.cnjj.transaction.CNFundTransactionContract;
import com.evtanix.android.weituo.cnjj.transaction.CNFundTransactionView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 认购申购模块
 */
public class CNFundSGRG extends MBaseMVPComponent<CNFundTransactionContract.View, CNFundTransactionContract.Presenter> {

    /**
     * 申购功能ID
     */
    public static final int FRAME_ID_SG = 3053;

    /**
     * 认购功能ID
     */
    public static final int FRAME_ID_RG = 3055;

    /**
     * 1代表申购，2代表认购
     */
    public int mCurrentTradeType;

    /**
     * Attributes are read here, before any runtime parameter can override the trade type.
     */
    public CNFundSGRG(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * 从XML取得必要的数据
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundTransaction);

        // The type is overwritten only when index 2 of the FundTransaction styleable is set.
        // Otherwise the field keeps its int default of 0, which createBuilder treats like any
        // value other than 1, taking the second branch. The TypedArray is recycled afterwards as
        // its contract requires.
        if (typedArray.hasValue(2)) {
            mCurrentTradeType = typedArray.getInteger(2, 1);
        }

        typedArray.recycle();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);
        Object object = param.getValue();

        // Only a MenuItemData parameter is acted on. A frame id that matches neither constant
        // leaves the type as it was, yet onFinishInflate still runs again.
        if (null != object && object instanceof MenuListViewWeituo.MenuItemData) {
            int frameId = ((MenuListViewWeituo.MenuItemData) object).frameId;
            if (frameId == FRAME_ID_SG) {
                mCurrentTradeType = 1;
            } else if (frameId == FRAME_ID_RG) {
                mCurrentTradeType = 2;
            }

            onFinishInflate();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        super.onPageFinishInflate(hxUIController);
        // The presenter's later FundInfoUtil calls read this controller back through
        // getHxUiController().
        mPresenter.getView().setHxUiController(hxUIController);
    }

    @NonNull
    @Override
    public CNFundTransactionContract.View initView(ViewGroup rootLayout) {
        // The layout must contain view_transaction of type CNFundTransactionView, or the cast
        // fails.
        CNFundTransactionView view = (CNFundTransactionView) findViewById(R.id.view_transaction);
        CNFundTransactionView.FundViewConfig builder = createBuilder();
        view.setBuilder(builder);
        return view;
    }

    @NonNull
    @Override
    public CNFundTransactionContract.Presenter initPresenter() {
        // The type is passed by value into the presenter, so later changes to the field do not
        // reach a presenter that already exists.
        return new CNFundSGRGPresenter(mCurrentTradeType);
    }

    /**
     * 构造申购/认购配置实体类
     */
    private CNFundTransactionView.FundViewConfig createBuilder() {
        // Only type 1 counts as shengou. For example, type 2 or 20 selects the second branch,
        // which also sets an empty-price message.
        boolean isShengou = mCurrentTradeType == 1;

        CNFundTransactionView.FundViewConfig builder = new CNFundTransactionView.FundViewConfig();
        CNFundTransactionView.FundViewConfig.DisplayTexts displayTexts =
                new CNFundTransactionView.FundViewConfig.DisplayTexts();
        CNFundTransactionView.FundViewConfig.CheckMessages checkMessages =
                new CNFundTransactionView.FundViewConfig.CheckMessages();

        if (isShengou) {
            displayTexts.setAvailableTitle(R.string.cnjj_available_money)
                    .setButtonText(R.string.cnjj_btn_shengou)
                    .setTitle(R.string.cnjj_shengou_amount)
                    .setHint(R.string.cnjj_text_shengou_money);
            checkMessages.setEmptyCodeMsg(R.string.cnjj_text_input_code)
                    .setShortCodeMsg(R.string.cnjj_text_input_complete_code)
                    .setInvalidMsg(R.string.cnjj_text_shengou_money)
                    .setExtraMsg(R.string.shengou_price_notice1)
                    .setExtraTipMsg(R.string.weituo_price_notice7);
        } else {
            displayTexts.setAvailableTitle(R.string.cnjj_available_money)
                    .setButtonText(R.string.cnjj_btn_rengou)
                    .setTitle(R.string.cnjj_rengou_amount)
                    .setHint(R.string.cnjj_text_rengou_money);
            checkMessages.setEmptyCodeMsg(R.string.cnjj_text_input_code)
                    .setShortCodeMsg(R.string.cnjj_text_input_complete_code)
                    .setInvalidMsg(R.string.cnjj_text_rengou_money)
                    .setEmptyPriceMsg(R.string.cnjj_text_rengou_price)
                    .setExtraMsg(R.string.rengou_price_notice1)
                    .setExtraTipMsg(R.string.weituo_price_notice4);
        }
        // These settings are shared by both branches, and the trade type is stored in the config
        // as well.
        builder.setEnabled(true)
                .setEditable(true)
                .setVolumeTypePrice(true, 3)
                .setCheck(checkMessages)
                .setDisplay(displayTexts)
                .setTradeType(mCurrentTradeType);
        return builder;
    }

    @Override
    public void onBackground() {
        // The dialog and the entered data are cleared before the base class handles going to
        // background.
        mPresenter.getView().closeDialog();
        mPresenter.getView().clearData(true);
        super.onBackground();
    }

    @Override
    public void onRemove() {
        //清除缓存
        mPresenter.getView().clearFundInfo();
        super.onRemove();
    }
}
