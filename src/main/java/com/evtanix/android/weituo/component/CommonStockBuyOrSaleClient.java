/*
 * Runs the buy or sell entry screen for one stock and one trading account. request sends a query
 * for the stock's edit data. receive wraps each reply in a Message for MyUIHandler, so parsing
 * runs on the handler's looper. Control replies become a key-value map of name, code, price, limit
 * prices, interest, full price and tradable quantity, which goes to the single
 * TransactionDataListener; text replies become tips or confirmation dialogs. Submissions, quantity
 * queries and confirm or cancel follow-ups each get their id from getInstanceId, and removeClient
 * unregisters the instance, drops the listener and disposes the risk manager.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.KCBPriceLimitManger;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 通用的买卖确认类
 *
 */
public class CommonStockBuyOrSaleClient implements DataReceiver {
  /**
   * 默认的价格小数点位数
   */
  public static final int DEFAULT_PRICE_DECIMALS = 3;
  /**
   * 特殊股票价格的小数点位数
   */
  public static final int SPECIAL_PRICE_DECIMALS = 2;

  /**
   * Message code that receive uses for control data; handleMessage matches the literal 1, not this
   * constant.
   */
  public static final int HANDLER_CTRL_UPDATE = 1;

  /**
   * Message code for text replies that are shown as a tip or a buy/sell confirmation.
   */
  public static final int HANDLER_TEXT_UPDATE = 2;

  /**
   * Message code for replies whose text id equals TUISHI_BACK_TEXT_ID; they open the risk dialog
   * instead of a plain tip.
   */
  public static final int HANDLER_SHOW_TUISHI_DIALOG = 9;

  /**
   * 推示对话框 textid
   */
  public static final int TUISHI_BACK_TEXT_ID = 3047;

  /**
   * Page id sent with the confirm request when requestConfirm gets module 9; that request carries
   * an empty body.
   */
  public static final int TUISHI_CONFRIM_PAGEID = 1835;

  // 价格保留2位小数的股票代码开头
  public String[] stockCodeStart = null;

  /**
   * 委托账号
   */
  public WeituoAccount2 mBaseAccount;

  /**
   * Quantity unit last read by setCtrlStruct from the sellable or buyable field; a field without a
   * third line resets it to 股.
   */
  public String strUnit;

  /**
   * Stock being traded; its code picks the price decimals and its market goes into each edit
   * request as a hex mkcode.
   */
  public EQBasicStockInfo mStockInfo;

  /**
   * 买卖的类别；1为买入，其他为卖出<br>
   * 默认是买入
   */
  public int mOrderType = 1;

  /**
   * 监听买卖数据的更新
   */
  public TransactionDataListener mTransactionDataListener;

  /**
   * ui 更新handler
   */
  public MyUIHandler handler = new MyUIHandler();

  /**
   * 风险提示管理
   */
  public KcbKzzRiskManager mKcbKzzRiskManager;

  /**
   * 显示范围
   */
  public int mSupportType;

  /**
   * 通用的买/卖确认界面客户端
   *
   * @param mSelectStockInfo
   *          当前选中的股票信息
   * @param orderType
   *          买/卖类型，1为买入
   * @param mActivity
   *          上下文
   * @param mBaseAccount
   *          委托账号
   * @param supporttype
   *          账号类别
   */
  public CommonStockBuyOrSaleClient(EQBasicStockInfo mSelectStockInfo, int orderType, Context mActivity, WeituoAccount2 mBaseAccount, int supporttype) {
    mOrderType = orderType;
    this.mBaseAccount = mBaseAccount;
    mStockInfo = mSelectStockInfo;
    this.mSupportType = supporttype;
    // Code prefixes that take two price decimals are read from a colon-separated string resource;
    // the literal list is used only when that lookup returns null.
    String stockcode = mActivity.getResources().getString(R.string.stock_codes);
    if (stockcode == null) {
      stockCodeStart = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6" };
    } else {
      // For example "00:3:6" yields three prefixes, so a code is matched against each of them in
      // turn.
      stockCodeStart = stockcode.split(":");
    }
  }

  /**
   * 根据股票代码的开头得到价格的小数点位数
   */
  private int decimals(String stockCode){
	  // Any matching prefix gives 2, so the order of the list does not change the result. With the
	  // built-in list, code 600000 starts with 6 and gets 2. A null or empty code, or an empty
	  // prefix list, falls through to 3.
	  if (stockCode != null && stockCode.length() != 0 && stockCodeStart != null && stockCodeStart.length != 0) {
		  for(String code:stockCodeStart){
			  if(stockCode.startsWith(code)){
				  return SPECIAL_PRICE_DECIMALS;
			  }
		  }
	  }
	  return DEFAULT_PRICE_DECIMALS;
  }

  /**
   * 获取到服务器返回的买卖价格的小数点的位数
   *
   * @return int
   */
  private int decimalsPrice(String stockCode,String price) {
	  // With no dot, the count for the stock code is used.
	  if(TextUtils.isEmpty(price) || !StringUtils4.isNumber(price) || price.indexOf(".") < 0){
		  // Empty or non-numeric price text also falls back to the code-based count, so only a
		  // numeric string with a dot is measured.
		  return decimals(stockCode);
	  }
	  // Counts the digits after the dot: "12.345" yields 6 - 3 = 3.
	  return price.length() - (price.indexOf(".") + 1);
  }
  /**
   * 根据小数点位数显示价格
   *
   * @param price
   *          价格文本
   * @param decimals
   *          小数点后位数
   * @return String
   */
  private String displayPrice(String price, int decimals) {
	  // A count of 3 returns the text untouched, so such prices are shown as the server sent them.
	  // Any other count trims or pads the text to exactly that many digits after the dot.
	  if (price == null || decimals == DEFAULT_PRICE_DECIMALS) {
		  return price;
	  }
	  int indexDot = price.indexOf(".");
	  StringBuffer sbf = new StringBuffer();
	  StringBuffer newContent = new StringBuffer();
	  // Dot after the first character: the integer part is kept, then the dot plus exactly
	  // decimals digits.
	  if (indexDot > 0) {
		  newContent.append(price.substring(0, indexDot));// 添加小数点前的内容
		  String content = price.substring(indexDot);
		  // Truncates rather than rounds: "12.345" with 2 has content ".345", which is cut to
		  // ".34", giving "12.34".
		  if (content.length() >= decimals + 1) {// 截取小数点及小数点后的指定位数
			  String newStr = StringUtils2.substring(content, 0, decimals + 1);
			  if (newStr != null) {
				  newContent.append(newStr);
			  }
		  } else {// 少于小数点后指定位数，则补零
			  // Pads: "12.3" with 2 has content ".3", so len = 3 - 2 = 1 and the result is
			  // "12.30".
			  int len = decimals + 1 - content.length();
			  if (len > 0) {
				  newContent.append(content);
				  for (int i = 0; i < len; i++) {
					  newContent.append("0");
				  }
			  }
		  }
		  sbf.append(newContent);
	  } else if (indexDot < 0) {// 如果没有小数点，则补上小数点及0
		  // For example "12" with 2 becomes "12.00".
		  sbf.append(price);
		  sbf.append(".");
		  for (int i = 0; i < decimals; i++) {
			  sbf.append("0");
		  }
	  } else {// 小数点在第一个位置
		  // A leading dot gets a zero in front: ".5" becomes "0.50".
		  sbf.append(displayPrice("0" + price, decimals));
	  }
	  price = sbf.toString();

	  return price;
  }

  /**
   * 添加更新交易数据的接口
   *
   * @param mTransactionDataListener
   */
  public void addTransactionDataListener(TransactionDataListener mTransactionDataListener) {
    // Only one listener is held; a second call replaces the first.
    this.mTransactionDataListener = mTransactionDataListener;
  }

  /**
   * 计算交易所需金额
   *
   * @param tprice
   *          交易价格
   * @param amout
   *          委托数量
   * @param feeRate
   *          手续费
   * @param taxRate
   *          印花税
   * @param handlingfeeRate
   *          过户费
   */
  public void caluateTradeMoney(String tprice, String amout, String feeRate, String taxRate, double handlingfeeRate) {
    // The result is sent under the key trademoney, as an empty string when the calculation returns
    // empty or null; nothing is sent when no listener is set.
    String calulateText = WeiTuoCalculateUtil.calculateTransactionNeedMoney(tprice, amout, feeRate, taxRate, handlingfeeRate);
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("trademoney", TextUtils.isEmpty(calulateText) ? "" : calulateText);
    if (mTransactionDataListener != null) {
      mTransactionDataListener.notifyDataReceive(map);
    }
  }

  /**
   * 返回当前账户的显示范围
   */
  public int getCurrentSupportType() {
    return this.mSupportType;
  }

  /**
   * 接收数据，交给ui线程处理
   */
  @Override
  public void receive(StuffBaseStruct stuff) {
    // Only the two struct kinds are forwarded; replies of any other type are dropped here.
    if (stuff instanceof StuffCtrlStruct) {
      StuffCtrlStruct ctrlstuff = (StuffCtrlStruct) stuff;
      // Message.obtain takes a pooled message, and setCtrlStruct runs later when the handler
      // delivers it.
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = ctrlstuff;
      if (handler != null) {
        handler.sendMessage(msg);
      }
    } else if (stuff instanceof StuffTextStruct) {
      StuffTextStruct textStuff = (StuffTextStruct) stuff;
      int textid = textStuff.getId();
      Message msg = Message.obtain();
      // The message is obtained before branching: text id TUISHI_BACK_TEXT_ID is sent as code 9
      // for the risk dialog, and every other id as code 2.
      if (textid != TUISHI_BACK_TEXT_ID) {
        msg.what = 2;
        msg.obj = textStuff;
        if (handler != null) {
          handler.sendMessage(msg);
        }
      } else {
        msg.what = 9;// 消息9，处理推示消息返回
        msg.obj = textStuff;
        if (handler != null) {
          handler.sendMessage(msg);
        }
      }
    }
  }

  /**
   * 移除客户端
   */
  public void removeClient() {
    // Removes this instance from the registry that getInstanceId registers it with. The risk
    // manager is disposed and set to null, so a later control reply makes a new one.
    InstanceRegistry.unregister(this);// 注销实例
    this.mTransactionDataListener = null;
    if (mKcbKzzRiskManager != null) {
      mKcbKzzRiskManager.dispose();
      mKcbKzzRiskManager = null;
    }
  }

  /**
   * 移除监听器
   */
  public void removeTransactionDataListener() {
    this.mTransactionDataListener = null;
  }

  /**
   * 请求买入或卖出页面的数据
   */
  @Override
  public void request() {
    // Any order type other than 1 is treated as a sale.
    if (mOrderType == 1) {// 买入
      requestBuyEdit();
    } else {// 卖出
      requestSaleEdit();
    }
  }

  /**
   * 请求买入股票
   *
   * @param stockCode
   *          股票代码
   * @param dealPrice
   *          交易价格
   * @param dealNum
   *          交易数量
   */
  public void requestBuyStock(final String stockCode, final String dealPrice, final String dealNum) {
    // An empty price or quantity stops the submission after the listener shows a tip; a null
    // request string from the builder also sends nothing.
    final boolean islegal = judgeTradeParamValid(dealPrice, dealNum);
    if (islegal) {// 输入正确，请求买入
      // The buy uses 36615 as the quantity control and reqctrl 4507; true allows the risk
      // manager's content to be added.
      String requestStr = getRequestStock(stockCode, dealPrice, dealNum, 36615, "4507", true);
      if (requestStr == null) {
        return;
      }
      // Sent with the same id pair as requestBuyEdit.
      MiddlewareProxy.request(2682, 1804, getInstanceId(), requestStr);
    }
  }

  /**
   *
   * 发送买卖请求“确定”的请求
   *
   * @param reqCtrl
   * @param currentStockModule
   * @param result
   */
  public void requestConfirm(String reqCtrl, int currentStockModule, int result) {
    // Module 8 is the buy/sell confirmation opened from parseTextStruct. Result 1 sends the
    // confirm request and any other result sends the cancel request; both carry reqCtrl.
    if (currentStockModule == 8) {// 买卖确认
      if (result == 1) {// 点的确定
        MiddlewareProxy.request(2617, 1820, getInstanceId(), reqCtrl);
      } else {// 取消
        MiddlewareProxy.request(2618, 1821, getInstanceId(), reqCtrl);
      }
    }
    // Module 9 is the risk dialog from parseTuiShiTextStruct; only the confirm request is sent,
    // and result is not checked.
    if (currentStockModule == 9) {
      // 推示风险的确定操作
      MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
    }
  }

  /**
   * 请求最大购买数量
   *
   * @param dealPrice
   */
  public void requestCouldBuyNum(String dealPrice) {
    // Builds a one-control edit that carries only the price, with reqctrl 4492; the two flags are
    // passed to the middleware as given.
    String requestStr = getRequestTextOnPriceChange(dealPrice, "4492");
    // 发出查询请求
    MiddlewareProxy.request(2682, 1804, getInstanceId(), requestStr, true, false);
  }

  /**
   * 请求卖出股票
   *
   * @param stockCode
   * @param dealPrice
   * @param dealNum
   */
  public void requestSaleStock(final String stockCode, final String dealPrice, final String dealNum) {
    final boolean islegal = judgeTradeParamValid(dealPrice, dealNum);
    if (islegal) {// 输入正确，请求卖出
      // The sale uses quantity control 36621 and reqctrl 4530; false keeps the risk manager's
      // content out of the request.
      String requestStr = getRequestStock(stockCode, dealPrice, dealNum, 36621, "4530", false);
      if (requestStr == null) {
        return;
      }
      // Same id pair as requestSaleEdit.
      MiddlewareProxy.request(2604, 1805, getInstanceId(), requestStr);
    }
  }

  /**
   * 设置当前股票和账户信息
   */
  public void setStockAndAccountInfo() {
    // Keys are added only when their source is set. The stock name and code get a 港股通 suffix when
    // the support type is 5, and the broker name is joined with the formatted account.
    HashMap<String, String> map = new HashMap<String, String>();
    if (mStockInfo != null) {
      String stockcodename = mStockInfo.mStockName + " " + mStockInfo.mStockCode;
      if (mSupportType == 5) {// 港股通
        stockcodename = stockcodename + "(港股通)";
      }
      map.put("stocknamecode", stockcodename);
      map.put("stockcode", mStockInfo.mStockCode);
    }
    if (mBaseAccount != null) {
      map.put("qsnameaccount", "当前登录的账号：" + mBaseAccount.getQsName() + " " + WeituoAccount2.formatWeituoAccountStr(mBaseAccount.getAccount()));
    }

    if (mTransactionDataListener != null) {
      mTransactionDataListener.notifyDataReceive(map);
    }
  }

  /**
   * Returns false and shows a tip for an empty price first, then for an empty quantity. Without an
   * application instance it returns true with no check.
   */
  private boolean judgeTradeParamValid(String dealPrice, String dealNum) {
    HexinApplication activity = HexinApplication.getHxApplication();
    if (activity != null) {

      String tip = "";
      int traderight = 0;
      if (TextUtils.isEmpty(dealPrice)) {
        tip = activity.getResources().getString(R.string.buy_price_notice);
        traderight = 0;
        mTransactionDataListener.notifyTipMessage(tip, traderight);
        return false;
      } else if (TextUtils.isEmpty(dealNum)) {
        tip = activity.getResources().getString(R.string.buy_volume_notice);
        traderight = 0;
        mTransactionDataListener.notifyTipMessage(tip, traderight);
        return false;
      } else {
        return true;
      }
    }

    return true;
  }

  /**
   * 处理服务器返回的文本信息
   *
   * @param textStuff
   */
  private void parseTextStruct(StuffTextStruct textStuff) {
    HexinApplication activity = HexinApplication.getHxApplication();
    if (textStuff != null && activity != null) {
      int textid = textStuff.getId();
      String tip = textStuff.getContent().trim();
      if (tip == null) {
        return;
      }
      // Text ids 3016 and 3020 both open the confirmation dialog with model 8, which
      // requestConfirm later matches; 3020 swaps in the sale title and confirm label. Any other id
      // is passed on as a plain tip, with the id as its text id.
      if (textid == 3016 || textid == 3020) {// 买入3016
        if (mTransactionDataListener != null) {
          int requestModel = 8;
          String confirm = activity.getResources().getString(R.string.buy_confirm);
          String bcaction = activity.getResources().getString(R.string.button_cancel);
          String title = activity.getResources().getString(R.string.wt_buy_title);
          if (textid == 3020) {// 卖出
            confirm = activity.getResources().getString(R.string.sale_confirm);
            title = activity.getResources().getString(R.string.wt_sale_title);
          }
          mTransactionDataListener.notifyBuyOrSaleConfirmMessage(title, tip, confirm, bcaction, requestModel);
        }
      } else {
        if (mTransactionDataListener != null) {
          mTransactionDataListener.notifyTipMessage(tip, textid);
        }
      }

    }
  }

  /**
   * 处理推示风险提示信息
   *
   * @param textStuff
   */
  private void parseTuiShiTextStruct(StuffTextStruct textStuff) {
    HexinApplication activity = HexinApplication.getHxApplication();
    if (textStuff != null && activity != null) {
      String tip = textStuff.getContent().trim();
      if (tip == null) {
        return;
      }

      // Model 9 ties the answer to this dialog back to the risk branch of requestConfirm.
      String title = activity.getResources().getString(R.string.danger_prompt);
      String confirm = activity.getResources().getString(R.string.continue_buy);
      String cancel = activity.getResources().getString(R.string.button_cancel);
      if (mTransactionDataListener != null) {
        mTransactionDataListener.notifyBuyOrSaleConfirmMessage(title, tip, confirm, cancel, 9);
      }
    }
  }

  /**
   * 买入请求时候的edit
   */
  private void requestBuyEdit() {
    // Builds the edit with reqctrl 4491; a missing stock code means no request is sent.
    String stockcode = getRequestEdit("4491");
    if (stockcode == null) {
      return;
    }
    // The risk manager is reset only on the buy path, and before the new request goes out.
    if (mKcbKzzRiskManager != null) {
      mKcbKzzRiskManager.reset();
    }
    MiddlewareProxy.request(2682, 1804, getInstanceId(), stockcode);
  }

  /**
   * 卖出请求时候的edit
   */
  private void requestSaleEdit() {
    // The sale edit uses reqctrl 4514 and has no risk manager reset.
    String stockcode = getRequestEdit("4514");
    if (stockcode == null) {
      return;
    }
    MiddlewareProxy.request(2604, 1805, getInstanceId(), stockcode);
  }

  /**
   * 设置买入的ctrlstruct
   *
   * @param ctrlStuff
   */
  private void setCtrlStruct(StuffCtrlStruct ctrlStuff) {
    // Each field below is read only when present, so the map may hold any subset of the keys.
    if (ctrlStuff == null || mStockInfo == null) {
      return;
    }
    HashMap<String, String> map = new HashMap<String, String>();
    String stockname = ctrlStuff.getCtrlContent(2103);// 股票名称
    if (stockname != null) {
      // Server fields arrive as newline-separated text with the value at index 1; a one-line
      // value is kept as it is.
      String[] stocknames = stockname.split("\n");
      if (stocknames.length > 1) {
        stockname = stocknames[1];
      }
      map.put("stockname", stockname);
    }

    String mStockCode = ctrlStuff.getCtrlContent(2102);// 股票代码
    if (mStockCode != null) {
      String[] mStockCodes = mStockCode.split("\n");
      if (mStockCodes.length > 1) {
        mStockCode = mStockCodes[1];
      }
      map.put("stockcode", mStockCode);
    }
    // The default 3 stays when the price field or the stock code is missing. The count chosen here
    // also formats both limit prices.
    int decimals = DEFAULT_PRICE_DECIMALS;
    String mTransacationPrice = ctrlStuff.getCtrlContent(2127);// 价格

    if (mTransacationPrice != null) {
      String[] mTransacationPrices = mTransacationPrice.split("\n");
      if(mTransacationPrices.length > 1){
    	  if (mStockInfo.mStockCode != null) {
    		  // The count comes from the server's price text, for example "12.34" gives 2, so the
    		  // limits below show as many digits as the price.
    		  decimals = decimalsPrice(mStockInfo.mStockCode,mTransacationPrices[1]);
    	  }
    	  // Formatting with the price's own digit count leaves it as received. It changes only
    	  // when the count came from the code prefix: price "12" with a two-decimal code becomes
    	  // "12.00".
    	  mTransacationPrice = mTransacationPrices[1];
    	  mTransacationPrice = displayPrice(mTransacationPrice, decimals);
    	  mTransacationPrice = mTransacationPrice.replaceAll("\n","");
    	  map.put("price", mTransacationPrice);
        // Stored only when the server sent a value line, and the stored text is the formatted one.
        KCBPriceLimitManger.INSTANCE.saveNowPrice(mStockInfo.mStockCode, mTransacationPrice);
      }
    }else if (mStockInfo.mStockCode != null) {
    	  decimals = decimals(mStockInfo.mStockCode);
    }

    String forbidPrice = ctrlStuff.getCtrlContent(36617);// 跌停价格
    if (forbidPrice != null) {
      String[] forbidPrices = forbidPrice.split("\n");
      if (forbidPrices.length > 1) {
        // A limit price that fails the legality check is shown as --. A single-line field is put
        // in the map unchanged.
        if (!HexinUtils.isMaxMinPriceLegal(forbidPrices[1])) {
          forbidPrice = "--";
        } else {
          forbidPrice = forbidPrices[1];
          forbidPrice = displayPrice(forbidPrice, decimals);
        }
      }
      map.put("dieting", forbidPrice);
    }

    String lixi = ctrlStuff.getCtrlContent(36657);// 利息
    if (lixi != null) {
      String[] lixis = lixi.split("\n");
      if (lixis.length > 1) {
        lixi = lixis[1];
      }
      map.put("lixi", lixi);
    }
    // The color is always added, as the decimal text of the int, even when the interest field is
    // absent.
    String lixiColor = ctrlStuff.getCtrlColor(36657) + "";
    map.put("lixiColor", lixiColor);

    String fullOnTrade = ctrlStuff.getCtrlContent(36616);// 涨停价
    if (fullOnTrade != null) {
      String[] fullOnTrades = fullOnTrade.split("\n");
      if (fullOnTrades.length > 1) {
        if (!HexinUtils.isMaxMinPriceLegal(fullOnTrades[1])) {
          fullOnTrade = "--";
        } else {
          fullOnTrade = fullOnTrades[1];
          fullOnTrade = displayPrice(fullOnTrade, decimals);
        }
      }
      map.put("zhangting", fullOnTrade);
    }

    String maxPrice = ctrlStuff.getCtrlContent(36656);// 全价
    if (maxPrice != null) {
      String[] maxPrices = maxPrice.split("\n");
      if (maxPrices.length > 1) {
        maxPrice = maxPrices[1];
      }
      map.put("fullprice", maxPrice);
    }
    String maxPriceColor = ctrlStuff.getCtrlColor(36656) + "";
    map.put("fullpriceColor", maxPriceColor);

    // A third line, if present, is the unit; otherwise the unit is 股. For example "x\n500\n张"
    // gives couldsale 500张, and an empty value line gives 0股.
    String couldSaleNum = ctrlStuff.getCtrlContent(36620);// 可卖股数
    if (couldSaleNum != null) {

      String[] couldSaleNums = couldSaleNum.split("\n");
      if (couldSaleNums.length > 2) {
        couldSaleNum = couldSaleNums[1];
        strUnit = couldSaleNums[2];
      } else {
        couldSaleNum = couldSaleNums.length > 1 ? couldSaleNums[1] : couldSaleNum;
        strUnit = "股";
      }
      couldSaleNum = TextUtils.isEmpty(couldSaleNum) ? "0" : couldSaleNum;
      map.put("couldsale", couldSaleNum + strUnit);
      map.put("tradeunit", strUnit);
      map.put("couldTradeUnit", strUnit);
    }

    // Read after the sellable field, so when both are present tradeunit and couldTradeUnit end up
    // holding the buyable unit.
    String couldBuyNum = ctrlStuff.getCtrlContent(36614);// 可买股数
    if (couldBuyNum != null) {

      String[] couldBuyNums = couldBuyNum.split("\n");
      if (couldBuyNums.length > 2) {
        couldBuyNum = couldBuyNums[1];
        strUnit = couldBuyNums[2];
      } else {
        couldBuyNum = couldBuyNums.length > 1 ? couldBuyNums[1] : couldBuyNum;
        strUnit = "股";
      }

      couldBuyNum = TextUtils.isEmpty(couldBuyNum) ? "0" : couldBuyNum;
      map.put("couldbuy", couldBuyNum + strUnit);
      map.put("tradeunit", strUnit);
      map.put("couldTradeUnit", strUnit);
    }

    if (mTransactionDataListener != null) {
      mTransactionDataListener.notifyDataReceive(map);
    }
    // After the listener update, the same control data goes to AppropriateManager, with true for a
    // buy order.
    Activity hxActivity = MiddlewareProxy.getActivity();
    if (hxActivity != null) {
      AppropriateManager.getInstance(hxActivity).parseCtrlData(ctrlStuff, mOrderType == 1);
    }
    // Created on the first control reply and kept until removeClient. The stock info is set again
    // on each reply before the data is handed over.
    if (mKcbKzzRiskManager == null) {
      mKcbKzzRiskManager = new KcbKzzRiskManager(2682);
    }
    mKcbKzzRiskManager.setStockInfo(mStockInfo);
    mKcbKzzRiskManager.onCtrlStruct(ctrlStuff, false);
  }

  /**
   * Each request registers again through this call. A full queue is logged and -1 is returned, and
   * that -1 is still passed to the middleware.
   */
  private int getInstanceId() {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.register(this);
    } catch (QueueFullException e) {
      e.printStackTrace();
    }
    return instanceId;
  }

  /**
   * 所有的请求项
   *
   * @param reqCtrl
   * @return
   */
  private String getRequestEdit(String reqCtrl) {
    // A missing stock or an empty code returns null, and callers then send nothing.
    if (mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode)) {
      return null;
    } else {
      StringBuffer sb = new StringBuffer();
      // The edit is newline-separated key=value lines: reqtype written as decimal 262144, two
      // controls (the stock code and control 36665 set to 1), the reqctrl, and the market in hex
      // with no trailing newline.
      sb.append("reqtype=").append(0x40000).append("\n");
      sb.append("ctrlcount=").append(2).append("\n");
      sb.append("ctrlid_0=").append(2102).append("\n");
      sb.append("ctrlvalue_0=").append(mStockInfo.mStockCode).append("\n");
      sb.append("ctrlid_1=").append(36665).append("\n");
      sb.append("ctrlvalue_1=").append(1).append("\n");
      sb.append("reqctrl=").append(reqCtrl).append("\n");
      String mkcode = toHexString(mStockInfo.mMarket);
      sb.append("mkcode=").append(mkcode);
      return sb.toString();
    }

  }

  /**
   * Converts a decimal market number to lowercase hex, so "17" becomes "11". Empty text gives an
   * empty string, and non-numeric text gives an empty string after the parse error is logged.
   */
  private String toHexString(String content) {
    if (TextUtils.isEmpty(content)) {
      return "";
    }
    String ret = "";
    try {
      ret = Integer.toHexString(Integer.parseInt(content));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 获取 请求股票交易时的edit
   *
   * @param stockCode
   * @param dealPrice
   * @param dealNum
   * @param dealnumId
   * @param reqctrl
   * @param isbuyorsale
   * @return
   */
  private String getRequestStock(String stockCode, String dealPrice, String dealNum, int dealnumId, String reqctrl, boolean isbuyorsale) {
    // Keyed parameters: 2102 holds the code, 2127 the price, then the quantity goes under
    // dealnumId, and parseString turns them into the request text.
    RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, reqctrl);
    rp.put(2102, stockCode);
    rp.put(2127, dealPrice);
    // The 2213 entry with sbwt is added only when MarketUtils.isKcbInfo or isCybObject is true for
    // the stock.
    if (mStockInfo != null && (MarketUtils.isKcbInfo(mStockInfo)||MarketUtils.isCybObject(mStockInfo))) {
      rp.put(2213, "sbwt");// 委托类型
    }
    rp.put(dealnumId, dealNum);
    // Buy requests that have a risk manager add its show content under 2221.
    if (isbuyorsale && mKcbKzzRiskManager != null) {
      rp.put(2221, mKcbKzzRiskManager.getShowContent());
    }
    String mKey = rp.parseString();
    return mKey;
  }

  /**
   * 价格改变后，查询可买数量
   *
   * @param dealPrice
   * @param reqctrl
   * @return
   */
  private String getRequestTextOnPriceChange(String dealPrice, String reqctrl) {
    // Same line format as getRequestEdit, but with one control: the price under 2127.
    StringBuffer sb = new StringBuffer();
    sb.append("reqtype=").append(0x40000).append("\n");
    sb.append("ctrlcount=").append(1).append("\n");
    sb.append("ctrlid_0=").append(2127).append("\n");
    sb.append("ctrlvalue_0=").append(dealPrice).append("\n");
    sb.append("reqctrl=").append(reqctrl).append("\n");
    String mkcode = toHexString(mStockInfo.mMarket);
    sb.append("mkcode=").append(mkcode);
    return sb.toString();
  }

  /**
   * Created in a field initializer with no explicit looper, so it runs on the looper of the thread
   * that built the client. Each cast relies on receive pairing code 1 with control data and codes
   * 2 and 9 with text data.
   */
  public class MyUIHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        setCtrlStruct((StuffCtrlStruct) msg.obj);
        break;
      case 2:
        parseTextStruct((StuffTextStruct) msg.obj);
        break;
      case 9:
        // 买|卖风险提示对话框
        parseTuiShiTextStruct((StuffTextStruct) msg.obj);
        break;
      default:
        break;
      }
    }
  }

  /**
   * 交易数据的更新的监听 内部接口
   *
   */
  public interface TransactionDataListener {
    /**
     * 数据的更新
     *
     * @param map
     *          数据键值对
     */
    public void notifyDataReceive(HashMap<String, String> map);

    /**
     * 交易的提示信息
     *
     * @param message
     *          信息内容
     * @param textId
     *          提示信息的id
     */
    public void notifyTipMessage(String message, int textId);

    /**
     * 买入、卖出请求时，交易系统返回的提示信息
     *
     * @param title
     *          弹出框的title
     * @param message
     *          弹出框的内容
     * @param confirm
     *          确定按钮内容
     * @param bcaction
     *          取消按钮内容
     * @param requestModel
     *          当前请求的类型
     */
    public void notifyBuyOrSaleConfirmMessage(String title, String message,
                                              String confirm, String bcaction, int requestModel);

  }
}
