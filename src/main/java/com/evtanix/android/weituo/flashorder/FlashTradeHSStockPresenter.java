/*
 * Runs the HS flash-order panel. It forwards view actions to a CommonStockBuyOrSaleClient and
 * sends the client's callbacks back to the FlashOrderView through an inner listener.
 * getOrderBaseDataMap must run first: it saves the stock info, builds the client, attaches the
 * listener and starts loading. The presenter builds the confirm request strings itself, with extra
 * fields that depend on the stock's market. Price stepping and quantity steps are computed here,
 * unlike the HK presenter, which asks its model. removeData releases the client and the view.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.component.CommonStockBuyOrSaleClient;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.param.ParamEnum;

import java.util.HashMap;

import unnamed.FlashOrderPresenter;
import unnamed.FlashOrderView;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.NumberFormatter;
import unnamed.StockAccountEntity;
import unnamed.WeituoAccount2;
import unnamed.MarketUtils;
import unnamed.StringUtils4;

public class FlashTradeHSStockPresenter implements FlashOrderPresenter {

  public FlashOrderView iFlashOrderView;
  public CommonStockBuyOrSaleClient mBuyStockClient;

  /**
   * Saved by getOrderBaseDataMap and read by getBuySaleConfirmParam to decide on the
   * market-specific field.
   */
  public EQBasicStockInfo mStockInfo;

  /**
   * The last "tradeunit" value received from the client; it is kept as is when a later map lacks
   * that key.
   */
  public String mStrUnit;

  public FlashTradeHSStockPresenter(FlashOrderView iFlashOrderView) {
    this.iFlashOrderView = iFlashOrderView;
  }

  /**
   * Inner listener rather than the presenter itself, so the client's callbacks reach the view
   * through this object.
   */
  public CommonStockBuyOrSaleClient.TransactionDataListener mBuyStockDataListener = new CommonStockBuyOrSaleClient.TransactionDataListener() {

    @Override
    public void notifyDataReceive(HashMap<String, String> hashMap) {
      iFlashOrderView.setViewData(hashMap);
      if (hashMap.containsKey("tradeunit")) {
        mStrUnit = hashMap.get("tradeunit");
      }
    }

    @Override
    public void notifyTipMessage(String title, int reqId) {
      iFlashOrderView.showAlertDialog(title, reqId);
    }

    @Override
    public void notifyBuyOrSaleConfirmMessage(String title,
                                              String content, String cancel, String confirm, int blockReqCode) {
      // Unlike the HK presenter, this passes the client's own blockReqCode on to the dialog.
      iFlashOrderView.showConfirmDialog(title, content, cancel, confirm, blockReqCode);
    }

  };

  @Override
  public void getOrderBaseDataMap(EQBasicStockInfo stockInfo, Context activity, int entrustFlag,
                                  int direction, StockAccountEntity accountEntity) {
    mStockInfo = stockInfo;
    // The account entity is cast to WeituoAccount2, and the argument order of the constructor
    // differs from this method's parameters: direction goes last.
    mBuyStockClient = new CommonStockBuyOrSaleClient(stockInfo, entrustFlag, activity, (WeituoAccount2) accountEntity, direction);
    mBuyStockClient.addTransactionDataListener(mBuyStockDataListener);
    mBuyStockClient.setStockAndAccountInfo();
  }

  @Override
  public int getCurrentSupportType() {
    int type = -1;
    if (mBuyStockClient != null) {
      type = mBuyStockClient.getCurrentSupportType();
    } else {
      // Returns 1 when no client exists yet, whereas the HK presenter returns -1.
      type = 1;
    }
    return type;
  }


  @Override
  public boolean judgeInputDataValid(String price, String orderNum) {
    if (TextUtils.isEmpty(price) || TextUtils.isEmpty(orderNum)) return false;
    if (!StringUtils4.isDecimal(price)) return false;
    if (!StringUtils4.isInteger(orderNum)) return false;
    float priceNum = Float.valueOf(price);
    // Integer.valueOf throws NumberFormatException for text that is not a valid int, such as a
    // count above Integer.MAX_VALUE.
    int orderNumInt = Integer.valueOf(orderNum);
    if (priceNum <= 0 || orderNumInt <= 0) return false;
    return true;
  }


  /**
   * Builds a Reqctrl parameter set for the given request id and returns it serialized. Buys add
   * field 36641 = 1, and OTC or BJS stocks add field 2213 = "sbwt". A null mStockInfo skips the
   * market check.
   */
  private String getBuySaleConfirmParam(String requestId, boolean isBuy) {
    RequestParams reqParams = RequestParamFactory.create(ParamEnum.Reqctrl,
        requestId);
    if (isBuy) {
      reqParams.put(36641, 1);
    }
    if (null != mStockInfo && (MarketUtils.isOtcMarket(mStockInfo.mMarket) || MarketUtils.isBjsMarket(mStockInfo.mMarket))) {
      reqParams.put(2213, "sbwt");
    }
    return reqParams.parseString();
  }

  @Override
  public void handleOrderEvent(String stockCode, String price,
                               String orderNum, int orderType) {
    if (orderType == 1) {
      mBuyStockClient.requestBuyStock(stockCode, price, orderNum);
    } else if (orderType == 2) {
      mBuyStockClient.requestSaleStock(stockCode, price, orderNum);
    }
  }

  @Override
  public void handleConfirmEvent(int requestTradeId) {
    // Trade id 1 confirms a buy with request "2001" and the buy flag, and 2 confirms a sale with
    // "4626". Both use code 8, and any other id sends nothing.
    if (requestTradeId == 1) {
      String requestId = getBuySaleConfirmParam("2001", true);
      mBuyStockClient.requestConfirm(requestId, 8, requestTradeId);
    } else if (requestTradeId == 2) {
      String requestId = getBuySaleConfirmParam("4626", false);
      mBuyStockClient.requestConfirm(requestId,8, requestTradeId);
    }
  }

  @Override
  public void handleTuiShiConfirmEvent() {
    // Sends an empty parameter string with code 9 and trade id -1, separate from the buy and sale
    // confirms above.
    mBuyStockClient.requestConfirm("", 9, -1);
  }

  @Override
  public void handleRequestCouldBuyNum(String price) {
    mBuyStockClient.requestCouldBuyNum(price);
  }

  @Override
  public void changeOrderNum(long couldOrderNumInt, String priceString, int orderType, boolean directByKeyBoard) {
    // The count comes from WeiTuoCalculateUtil using the view's stock info. A zero or negative
    // result is shown as "0".
    long orderNum = WeiTuoCalculateUtil.cangWeiCalculate(couldOrderNumInt, priceString, orderType, iFlashOrderView.getStockInfo(), directByKeyBoard);
    String couldOrder = "0";
    if (0 < orderNum) {
      couldOrder = String.valueOf(orderNum);
    }

    iFlashOrderView.setFlashOrderNumber(couldOrder);
  }

  @Override
  public void changeOrderPrice(String priceString, int orderType, double price) {
    // The last argument is the step size. Type 2 subtracts it and type 1 adds it; for example,
    // "10.50" with step 0.01 and type 1 gives 10.51. If subtracting would reach zero or below,
    // such as "0.01" minus 0.01, the original price is kept. An empty or non-decimal price leaves
    // the field unchanged.
    if (!TextUtils.isEmpty(priceString) && StringUtils4.isDecimal(priceString)) {
      double priceDouble = Double.parseDouble(priceString);
      if (orderType == 2) {
        priceDouble = priceDouble - price;
        if (priceDouble <= 0) {
          priceDouble = Double.parseDouble(priceString);
        }

      } else if (orderType == 1) {
        priceDouble = priceDouble + price;
      }
      // The output pattern comes from the step's own text, so the display follows the step's
      // precision.
      iFlashOrderView.setFlashOrderPrice(NumberFormatter.getDecimalFormat(price + "").format(priceDouble));
    }

  }

  /**
   * Does nothing here; HS quantity changes go through the four-argument changeOrderNum.
   */
  @Override
  public void changeOrderNum(String num, int direction) {
  }

  @Override
  public void refreshStockInfo() {
    if (mBuyStockClient != null) {
      // Reloads through the client's request(); nothing happens if no client exists.
      mBuyStockClient.request();
    }
  }

  @Override
  public void closeFlashOrderView() {
    FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
  }

  @Override
  public void setOrderPrice(String orderPrice) {
    iFlashOrderView.setFlashOrderPrice(orderPrice);

  }

  @Override
  public void handleCaluateTradeMoney(String stockAmount, String orderPrice, String stockCode, String stockName,
                                      double caluateMoney) {
    // This is the overload used for HS stocks; the two-argument form below does nothing here.
    mBuyStockClient.caluateTradeMoney(stockAmount, orderPrice, stockCode, stockName, caluateMoney);
  }

  @Override
  public void handleCaluateTradeMoney(String stockAmount, String orderPrice) {
  }

  @Override
  public void handleKeyBoardShow(final Context mContext) {
    // Same timing as in the HK presenter: the popup moves 20 ms later on the calling thread's
    // Looper.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        FlashOrderManager.getInstance().movePopupWindowForKeyboardShow(mContext, true);
      }
    }, 20);
  }

  @Override
  public void handleKeyBoardHide(Context mContext) {
    FlashOrderManager.getInstance().movePopupWindowForKeyboardShow(mContext, false);
  }

  /**
   * Returns the price step implied by the number of digits after the decimal point.
   */
  public static double setAddAndSubButtonText(String mBuyThisPageUnitString) {
    // Worked example: "0.001" has three digits after the point, giving 0.001. A string with no
    // point also returns 1, since it has no decimal digits.
    if (TextUtils.isEmpty(mBuyThisPageUnitString)) {
      return 1;
    }
    double mUnit = 1;
    int mEndNumIndex = mBuyThisPageUnitString.indexOf(".");
    if (mEndNumIndex < 0) {
      return 1;
    }
    // Every character after the first point counts, including trailing zeros, so "1.50" yields
    // 0.01.
    String mEndNumber = mBuyThisPageUnitString.substring(mEndNumIndex + 1);
    int mNumberLength = mEndNumber.length();
    for (int index = 0; index < mNumberLength; index++) {
      mUnit = mUnit / 10;
    }
    return mUnit;
  }

  @Override
  public void removeData() {
    if (mBuyStockClient != null) {
      // Detaches the client before dropping it. After this the view is also gone, so the presenter
      // must be set up again with a new view before use.
      mBuyStockClient.removeClient();
      mBuyStockClient = null;
    }
    iFlashOrderView = null;
  }

}
