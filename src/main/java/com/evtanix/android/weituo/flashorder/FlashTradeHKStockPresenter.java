/*
 * Runs the HK stock flash-order panel by passing user actions from a FlashOrderView to an
 * HKUSStockTradeDataProcessingModel and passing the model's results back to the view.
 * getOrderBaseDataMap must run first. It builds the model for the given stock, account, order type
 * and support type, registers this presenter as the model's listener, and starts loading. Order,
 * confirm, buyable-quantity, trade-money and price or quantity step calls then go to that model,
 * and its callbacks update the view. Keyboard and close calls go to the FlashOrderManager
 * singleton, and removeData releases both the model and the view.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.weituo.component.CommonStockBuyOrSaleClient;
import com.evtanix.android.weituo.component.HKUSStockTradeDataProcessingModel;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;

import unnamed.AppLogger;
import unnamed.FlashOrderPresenter;
import unnamed.FlashOrderView;
import unnamed.NumberParser;
import unnamed.StockAccountEntity;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;

/**
 * Serves as the view's presenter and also as the model's TransactionDataListener, so the model
 * calls back into the notify methods near the end of the class.
 */
public class FlashTradeHKStockPresenter implements FlashOrderPresenter, CommonStockBuyOrSaleClient.TransactionDataListener {

    /**
     * Prefix put on every log line this class writes under the "flash_trade" tag.
     */
    public static final String TAG = "HKPresenter_";

    /**
     * Target of all view updates; removeData sets it to null.
     */
    public FlashOrderView iFlashOrderView;
    /**
     * A new model is created on each getOrderBaseDataMap call. It is null before that first call
     * and again after removeData, which is why several methods check it before use.
     */
    public HKUSStockTradeDataProcessingModel mHKUSStockClient;

    public FlashTradeHKStockPresenter(FlashOrderView iFlashOrderView) {
        this.iFlashOrderView = iFlashOrderView;
    }

    @Override
    public void getOrderBaseDataMap(EQBasicStockInfo stockInfo, Context context, int orderType,
                                    int supportType, StockAccountEntity stockAccountEntity) {
        AppLogger.log("flash_trade", TAG + "getOrderBaseDataMap orderType=" + orderType + ",supportType=" + supportType);
        // The account entity is cast to WeituoAccount2, so a caller must pass that subtype or the
        // cast throws ClassCastException.
        mHKUSStockClient = new HKUSStockTradeDataProcessingModel(supportType, orderType, stockInfo, (WeituoAccount2) stockAccountEntity);
        // Registering before setStockAndAccountInfo means any callback produced by that call
        // already has a listener.
        mHKUSStockClient.addTransactionDataListener(this);
        mHKUSStockClient.setStockAndAccountInfo();
    }

    @Override
    public int getCurrentSupportType() {
        // Returns -1 when no model has been set up yet, while the HS presenter returns 1 in the
        // same case.
        if (mHKUSStockClient != null) {
            return mHKUSStockClient.getCurrentSupportType();
        }
        return -1;

    }

    @Override
    public boolean judgeInputDataValid(String price, String orderNum) {
        // Input is valid only if both fields are non-empty, the price is a decimal and the count
        // is an integer, and both are greater than zero. For example, price "12.5" with count "0"
        // fails the final check.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(orderNum)) return false;
        if (!StringUtils4.isDecimal(price)) return false;
        if (!StringUtils4.isInteger(orderNum)) return false;
        // isInteger has already checked that the order number fits in an int, so it parses here;
        // an order number above Integer.MAX_VALUE was rejected above.
        float priceNum = Float.valueOf(price);
        // If parseInt ever fell back to 0, the result would still fail the positive check below.
        int orderNumInt = NumberParser.parseInt(orderNum, 0);
        if (priceNum <= 0 || orderNumInt <= 0) return false;
        return true;
    }

    @Override
    public void handleOrderEvent(String stockCode,
                                 String price, String orderNum, int orderType) {
        AppLogger.log("flash_trade", TAG + "handleOrderEvent stockCode=" + stockCode + ",price=" + price + ",orderNum=" + orderNum + ",orderType=" + orderType);
        if (mHKUSStockClient != null) {
            // Order type 1 sends a buy request and 2 a sale request; other values, or a missing
            // model, do nothing.
            if (orderType == 1) {
                mHKUSStockClient.requestBuyStock(price, orderNum);
            } else if (orderType == 2) {
                mHKUSStockClient.requestSaleStock(price, orderNum);
            }
        }
    }

    @Override
    public void handleConfirmEvent(int requestTradeId) {
        AppLogger.log("flash_trade", TAG + "handleConfirmEvent orderType=" + requestTradeId);
        // The model is used without a null check, so this needs getOrderBaseDataMap to have run
        // first. The id passed in is only logged.
        mHKUSStockClient.requestConfirm();
    }

    @Override
    public void handleTuiShiConfirmEvent() {
    }

    @Override
    public void handleRequestCouldBuyNum(String price) {
        AppLogger.log("flash_trade", TAG + "handleRequestCouldBuyNum price=" + price);
        // Same precondition as handleConfirmEvent: the model must already exist.
        mHKUSStockClient.requestCouldBuyNum(price);
    }

    @Override
    public void handleCaluateTradeMoney(String stockAmount, String orderPrice, String stockCode, String stockName,
                                        double price) {
    }

    @Override
    public void handleCaluateTradeMoney(String stockAmount, String orderPrice) {
        // This is the overload used for HK stocks; the five-argument form above does nothing here.
        mHKUSStockClient.caluateTradeMoney(stockAmount, orderPrice);
    }

    @Override
    public void handleKeyBoardShow(final Context context) {
        AppLogger.log("flash_trade", TAG + "handleKeyBoardShow");
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The popup move runs 20 ms later, while the hide path below moves it at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FlashOrderManager.getInstance().movePopupWindowForKeyboardShow(context, true);
            }
        }, 20);
    }

    @Override
    public void handleKeyBoardHide(Context context) {
        AppLogger.log("flash_trade", TAG + "handleKeyBoardHide");
        FlashOrderManager.getInstance().movePopupWindowForKeyboardShow(context, false);
    }

    @Override
    public void changeOrderNum(long maxCanBuyNum, String price, int orderType, boolean isKeyUp) {

    }

    @Override
    public void changeOrderPrice(String oriPrice, int orderType, double changeUnitValue) {
        AppLogger.log("flash_trade", TAG + "changeOrderPrice oriPrice=" + oriPrice + ",type=" + orderType + ",changeUnitValue=" + changeUnitValue);
        if (mHKUSStockClient != null) {
            // An empty or non-decimal price clears the price field. The step comes from the model
            // via orderType, and changeUnitValue is only logged.
            if (!TextUtils.isEmpty(oriPrice) && StringUtils4.isDecimal(oriPrice)) {
                String price = mHKUSStockClient.calculateStockPrice(oriPrice, orderType);
                iFlashOrderView.setFlashOrderPrice(price);
            } else {
                iFlashOrderView.setFlashOrderPrice("");
            }
        }
    }

    @Override
    public void changeOrderNum(String num, int orderType) {
        AppLogger.log("flash_trade", TAG + "changeOrderNum couldOrder=" + num + ",type=" + orderType);
        // Whatever the model returns is written straight into the quantity field.
        String couldOrderNum = mHKUSStockClient.calculateStockOrderNum(num, orderType);
        iFlashOrderView.setFlashOrderNumber(couldOrderNum);
    }

    @Override
    public void refreshStockInfo() {
        if (mHKUSStockClient != null) {
            mHKUSStockClient.requestEditStockCode();
        }
    }

    @Override
    public void closeFlashOrderView() {
        AppLogger.log("flash_trade", TAG + "closeFlashOrderView");
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
    }

    @Override
    public void notifyDataReceive(HashMap<String, String> hashMap) {
        AppLogger.log("flash_trade", TAG + "notifyDataReceive");
        iFlashOrderView.setViewData(hashMap);
    }

    @Override
    public void notifyBuyOrSaleConfirmMessage(String title,
                                              String content, String cancel, String confirm, int blockReqCode) {
        AppLogger.log("flash_trade", TAG + "notifyBuyOrSaleConfirmMessage");
        // Passes request code 8 to the dialog rather than the blockReqCode argument.
        iFlashOrderView.showConfirmDialog(title, content, cancel, confirm, 8);
    }


    @Override
    public void notifyTipMessage(String title, int reqId) {
        AppLogger.log("flash_trade", TAG + "notifyTipMessage");
        iFlashOrderView.showAlertDialog(title, reqId);
    }

    @Override
    public void setOrderPrice(String orderPrice) {
        AppLogger.log("flash_trade", TAG + "setOrderPrice price=" + orderPrice);
        iFlashOrderView.setFlashOrderPrice(orderPrice);
    }

    @Override
    public void removeData() {
        // The model's data is cleared before the reference is dropped. After this the presenter
        // holds neither a model nor a view.
        if (mHKUSStockClient != null) {
            mHKUSStockClient.removeData();
            mHKUSStockClient = null;
        }
        iFlashOrderView = null;
    }

}
