/*
 * Runs the entrust flow for one trade type, which is fixed in the constructor. The trade type sets
 * the holdings page id and the base keys of mBondTextParam, and start then asks the holdings
 * widget for data, except on cancel pages. Picking a bond sends query 20551 and fills in the name,
 * available quantity and, on resale pages, the price from the control reply. Submitting sends
 * 20550 with the code, market, price and quantity taken from the view. Both requests reuse the
 * same parameter set, so each call puts or removes keys 2167 and 2127 to keep stale values out.
 * Text replies from either request surface as a tip dialog.
 */
package com.evtanix.android.weituo.zghs.structure;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.rx.RxRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogItem;
import unnamed.HoldingsRequestPresenter;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;
import unnamed.StringUtils4;
import unnamed.WorkerSchedulers;

public class BondsConResalePresenter extends BondsConResaleStructuredContract.Presenter {

    /**
     * Frame id sent with the holdings request and with both entrust requests.
     */
    public static final int frameId = 3640;
    public int mCurrentTradeType;
    /**
     * Request parameters shared by the info query and the transaction. Keys that depend on the
     * trade type are added once, and per-request keys are overwritten or removed on each call.
     */
    public RequestParams mBondTextParam = RequestParamFactory.create();
    /**
     * Page id for the holdings request, set by setCurrentTradeType. It stays 0 for a trade type
     * outside 1 to 6.
     */
    public int holdingRequestPageid;
    public HoldingsRequestPresenter mHoldingsRequestPresenter;

    private boolean isBondConversion() {
        return mCurrentTradeType == 1;
    }

    private boolean isBondConversionXy() {
        return mCurrentTradeType == 4;
    }

    private boolean isBondResale() {
        return mCurrentTradeType == 2;
    }

    private boolean isBondResaleCancel() {
        return mCurrentTradeType == 3;
    }

    private boolean isBondResaleCancelXy() {
        return mCurrentTradeType == 6;
    }

    private boolean isBondResaleXy() {
        return mCurrentTradeType == 5;
    }

    public BondsConResalePresenter(int tradeType, @NonNull HoldingsRequestPresenter holdingsRequestPresenter) {
        setCurrentTradeType(tradeType);
        mHoldingsRequestPresenter = holdingsRequestPresenter;
    }

    /**
     * Types 1 to 3 use holdings page 20503, and the Xy types 4 to 6 use page 2010 and also put key
     * 2016 as "1". Conversion puts key 3019 as "6" and resale puts it as "7". Cancel puts key 3020
     * as "cx" instead of key 3019.
     */
    public void setCurrentTradeType(int currentTradeType) {
        mCurrentTradeType = currentTradeType;
        if (isBondConversion()) {
            holdingRequestPageid = 20503;
            mBondTextParam.put(3019, "6");
        } else if (isBondResale()) {
            holdingRequestPageid = 20503;
            mBondTextParam.put(3019, "7");
        } else if (isBondResaleCancel()) {
            holdingRequestPageid = 20503;
            mBondTextParam.put(3020, "cx");
        } else if (isBondConversionXy()) {
            holdingRequestPageid = 2010;
            mBondTextParam.put(3019, "6");
            mBondTextParam.put(2016, "1");
        } else if (isBondResaleXy()) {
            holdingRequestPageid = 2010;
            mBondTextParam.put(3019, "7");
            mBondTextParam.put(2016, "1");
        } else if (isBondResaleCancelXy()) {
            holdingRequestPageid = 2010;
            mBondTextParam.put(2016, "1");
            mBondTextParam.put(3020, "cx");
        }
    }

    @Override
    public void start() {
        // Cancel pages request no holdings, which matches the builder hiding the holdings row for
        // types 3 and 6. A null holdings presenter also skips the request.
        if (mHoldingsRequestPresenter != null && !isBondResaleCancelPage()) {
            RequestParams holdingParam = RequestParamFactory.create();
            holdingParam.put(2109, "zghs");
            mHoldingsRequestPresenter.request0(frameId, holdingRequestPageid, holdingParam);
        }
    }

    @Override
    public void destroy() {
        if (mHoldingsRequestPresenter != null) {
            mHoldingsRequestPresenter.onRemove();
        }
    }

    /**
     * Every text reply is shown as a tip dialog. Only reply ids 3004 and 3005 also clear the form.
     */
    public void handleTextDataReply(@NonNull StuffTextStruct stuffTextStruct) {
        String title = stuffTextStruct.getCaption();
        String content = stuffTextStruct.getContent();
        int requestId = stuffTextStruct.getId();
        getView().showTipDialog(title, content);
        if (3004 == requestId || 3005 == requestId) {
            getView().clearData();
        }
    }

    @Override
    public void requestBondInformation(@NonNull EQBasicStockInfo stockInfo) {
        // The code and name from the picked stock show at once, and the reply may later replace
        // the name with the server's value.
        getView().setBondCode(stockInfo.mStockCode);
        getView().setBondName(stockInfo.mStockName);
        mBondTextParam.put(2102, stockInfo.mStockCode);
        if (!TextUtils.isEmpty(stockInfo.mMarket)) {
            mBondTextParam.put(2167, NumberParser.parseMarket(stockInfo.mMarket));
        } else {
            // Removing the market key when the stock has no market keeps a market left over from
            // an earlier bond out of the query.
            mBondTextParam.removeByKey("2167");
        }
        // A price put by an earlier resale transaction is dropped so the info query never carries
        // it.
        mBondTextParam.removeByKey("2127");
        RxRequest.request(frameId, 20551, mBondTextParam.parseString())
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BondsConResaleConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(@NonNull BondsConResalePresenter presenter, StuffCtrlStruct stuffCtrlStruct) {
                        super.handleCtrlDataReply(presenter, stuffCtrlStruct);
                        presenter.parseBondInfo(stuffCtrlStruct);
                    }
                });
    }

    @Override
    public void requestTransaction(@NonNull EQBasicStockInfo stockInfo) {
        // The code comes from the view and not from stockInfo, so the value now in the code field
        // is what gets submitted.
        mBondTextParam.put(2102, getView().getBondCode());
        if (!TextUtils.isEmpty(stockInfo.mMarket)) {
            mBondTextParam.put(2167, NumberParser.parseMarket(stockInfo.mMarket));
        } else {
            mBondTextParam.removeByKey("2167");
        }
        // Only the resale types send a price. The other types remove it so a price left over from
        // earlier never goes with a conversion or a cancel.
        if (isBondResale() || isBondResaleXy()) {
            mBondTextParam.put(2127, getView().getBondPrice());
        } else {
            mBondTextParam.removeByKey("2127");
        }
        // The trade quantity is sent as typed in the view, with no check here.
        mBondTextParam.put(3016, getView().getTradeNum());
        RxRequest.request(frameId, 20550, mBondTextParam.parseString())
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BondsConResaleConsumer(this));
    }

    /**
     * Each field is applied only when non-empty, so a reply without a value keeps what the view
     * already shows. Newlines are stripped from the available quantity, so "12\n手" becomes "12手".
     */
    private void parseBondInfo(StuffCtrlStruct stuffCtrlStruct) {
        String bondName = stuffCtrlStruct.getCtrlContent(2103);
        if (!TextUtils.isEmpty(bondName)) {
            bondName = bondName.trim();
            getView().setBondName(bondName);
        }
        String availableQuantity = stuffCtrlStruct.getCtrlContent(3016);
        if (!TextUtils.isEmpty(availableQuantity)) {
            availableQuantity = availableQuantity.replaceAll("\n", "");
            getView().setAvailableQuantity(availableQuantity);
        }
        // The price is filled only on the resale pages, the only pages where the builder shows the
        // price row.
        if (isBondResale() || isBondResaleXy()) {
            String price = stuffCtrlStruct.getCtrlContent(2127);
            if (!TextUtils.isEmpty(price)) {
                getView().setBondPrice(price.trim());
            }
        }
    }

    @Override
    public boolean isBondResaleCancelPage() {
        return isBondResaleCancel() || isBondResaleCancelXy();
    }

    /**
     * Builds the confirm rows in order: operation, name, quantity, optionally a price row, and a
     * tip last. Each label and value pair is measured with a 14dp paint against a limit of half
     * the dialog width minus 30dp, so that the second pair on a row is moved elsewhere when the
     * first value would crowd it.
     */
    @Override
    public void showConfirmDialog(Context context) {
        List<ConfirmDialogItem> items = new ArrayList<>();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.hxui_dp_14));
        float maxSingleLineValueWidth = DialogFactory.getDialogWidth(context)/2 - context.getResources().getDimensionPixelOffset(R.dimen.hxui_dp_30);
        String title;
        //操作
        ConfirmDialogItem first = new ConfirmDialogItem();
        items.add(first);
        first.type = 0;
        first.label1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_text_operate);
        //名称
        ConfirmDialogItem nameItem = new ConfirmDialogItem();
        items.add(nameItem);
        nameItem.type = 0;
        nameItem.label1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_name);
        nameItem.value1 = getView().getBondName();

        float singleValueWidth = paint.measureText(nameItem.value1);
        float singleLabelWidth = paint.measureText(nameItem.label1);
        // Example: with a 300px limit and a 60px label, a name wider than 235px sends the code
        // pair to the operation row, and otherwise the code sits beside the name.
        if (singleValueWidth > maxSingleLineValueWidth - singleLabelWidth - 5) {
            first.label2 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_code);
            first.value2 = getView().getBondCode();
        } else {
            nameItem.label2 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_code);
            nameItem.value2 = getView().getBondCode();
        }
        //转债数量
        ConfirmDialogItem numItem = new ConfirmDialogItem();
        items.add(numItem);
        numItem.type = 0;
        numItem.label1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_volume);
        numItem.value1 = getView().getTradeNum();
        numItem.valueColor = ThemeManager.getColor(context, R.color.hxui_common_color_transform_red);

        // The else branch covers the cancel types and any other value. There the dialog shows no
        // price.
        if (isBondConversion() || isBondConversionXy()) {
            title = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_dialog_title);
            first.value1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_button_text);
        } else if (isBondResale() || isBondResaleXy()) {
            title = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_resale_dialog_title);
            first.value1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_resale_button_text);
            //价格
            String priceLabel = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_price);
            // The price gets its own row if the quantity is too wide for its row or if the price
            // plus 20dp is too wide. Otherwise it sits next to the quantity. Example: with a 300px
            // limit and an 80px price label, a price wider than 300 − 80 − 20 = 200px (20dp taken
            // as 20px) goes on its own row.
            Boolean floatView = paint.measureText(numItem.value1) > maxSingleLineValueWidth - paint.measureText(numItem.label1) || paint.measureText(getView().getBondPrice()) > maxSingleLineValueWidth - paint.measureText(priceLabel) - context.getResources().getDimensionPixelOffset(R.dimen.hxui_dp_20);
            if (floatView) {
                ConfirmDialogItem priceItem = new ConfirmDialogItem();
                items.add(priceItem);
                priceItem.type = 0;
                priceItem.label1 = priceLabel;
                priceItem.value1 = getView().getBondPrice();
                priceItem.valueColor = ThemeManager.getColor(context, R.color.hxui_common_color_transform_red);
            } else {
                numItem.label2 = priceLabel;
                numItem.value2 = getView().getBondPrice();
            }
        } else {
            title = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_hs_cancel_dialog_title);
            first.value1 = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_resale_cancel_operate_value);
        }

        // Type 1 marks a tip-only row, added after every data row.
        ConfirmDialogItem tipItem = new ConfirmDialogItem();
        items.add(tipItem);
        tipItem.type = 1;
        tipItem.tip = context.getResources().getString(com.evtanix.plat.android.R.string.bonds_conversion_resale_dialog_tip);
        getView().showConfirmDialog(title, items);
    }

    @Override
    public void subAddBtnClick(boolean minus) {
        String tradeNum = getView().getTradeNum();
        long availTradeNum;
        String availQuantity = getView().getAvailQuantity();
        if (availQuantity.contains("手")) {
            availTradeNum = 1;
        } else {
            availTradeNum = 10;
        }
        long num;
        if (StringUtils4.isNumeric(tradeNum)) {
            num = Long.parseLong(tradeNum);
            num = (availTradeNum == 10 && num < 10) ? 0 : num;
            if (minus) {
                num -= availTradeNum;
            } else {
                num += availTradeNum;
            }
        } else {
            num = minus ? 0 : availTradeNum;
        }
        // With step 10, the result is clamped so that it is either 0 or at least 10.
        if (availTradeNum == 10) {
            if (num < 0) {
                num = 0;
            } else if (num > 0 && num < 10) {
                num = 10;
            }
        }
        tradeNum = num < 0 ? "0" : String.valueOf(num);
        getView().setTradeNum(tradeNum);
    }

    /**
     * Forwards replies to the presenter that the base consumer hands in. Only text replies are
     * handled by default.
     */
    public static class BondsConResaleConsumer extends RxRequest.WeakReplyConsumer<BondsConResalePresenter> {

        public BondsConResaleConsumer(BondsConResalePresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleTextDataReply(@NonNull BondsConResalePresenter mvpPresenter, StuffTextStruct stuffTextStruct) {
            mvpPresenter.handleTextDataReply(stuffTextStruct);
        }

        @Override
        public void handleCtrlDataReply(@NonNull BondsConResalePresenter mvpPresenter, StuffCtrlStruct stuffCtrlStruct) {
        }

        @Override
        public void handleTableDataReply(@NonNull BondsConResalePresenter mvpPresenter, StuffTableStruct stuffTableStruct) {
        }

        @Override
        public void handleResourceDataReply(@NonNull BondsConResalePresenter mvpPresenter, StuffResourceStruct stuffResourceStruct) {
        }
    }

}
