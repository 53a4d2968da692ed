package com.evtanix.android.weituo.rzrq;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import unnamed.KcbPriceLimitManager;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;
import unnamed.MarketUtils;
import unnamed.StringUtils4;
import unnamed.RequestParams;

public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver, View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, WeiTuoChicangStockList.StockSelectListener,
        ComponentPage, StockWDMMView.SelectChangeListener, PageDataHandler, RzrqFinancingMark.ItemClickListener,
        RadioGroup.OnCheckedChangeListener, KFSJJList.RepurchaseListener, RzrqDebtQueryPage.OnMqhkItemClickListener,
        RzrqWeituoRecord.ItemMQHQClickListener, ComponentContainer, RzrqWeituoRecord.ItemClickAction,
        StockWDMMView.StockWDMMDataChangeListener {

    public AutoCompleteTextView autoStockCode;
    public MyUIHandler handler;
    public TextView stockName;
    public TextView couldbuy;
    public TextView couldbuy_volumn;
    public EditText stockPrice;
    public EditText stockVolume;
    public TextView totalDebt;
    public TextView totalOwn;
    public TextView fzslTv;
    public RadioGroup mqhkRd;
    public TextView viewMinPrice;
    public TextView viewMaxPrice;
    public StockWDMMView stockWDMMView;
    public StockAdapterController controller;
    public RelativeLayout mRlShijiaLayout;
    public RelativeLayout mRlXianjiaLayout;
    public View mPriceTipsView;
    public EQBasicStockInfo stockInfo = null;
    public KcbKzzRiskManager mKcbKzzRiskManager;
    public String strMaxAvailableSellValue;
    public String strMinPrice;
    public String strMaxPrice;
    public String strStockCode;
    public String strStockName;
    public String strMaxAvailableBuyValue;
    public boolean isBuyState;
    public boolean isDbpBuyPage;
    public boolean isDbpSellPage;
    public boolean isRQMCPage;
    public boolean isKcbSupportShowPriceLimit;
    public boolean isCybSupportShowPriceLimit;
    public boolean mIsKcbProtectPrice;
    public boolean isFirst2ShijiaWithourProtectPriceChange;
    public boolean mShijiaIsOn = false;
    public boolean isReqForStockPick = false;
    public double subValue = 0.01;
    public int pageType;
    public TextView promiseMoney;
    public NetComponent tcxxQuery;
    public TextView keepGuarantee;
    public int dafaultPageId;
    public int sendPageId;
    public int is_jiaoyi_unit_adapter = 1;
    public boolean isShowFz = false;
    public boolean isFromList = false;
    public boolean isTcQueryOnce = true;
    public String strStockSj;
    public String marketId;

    private void requestSaleStock() {

        String buffer = getRequestStock(36621,
                "5113", false);
        // A null buffer means nothing is sent.
        if (buffer == null)
            return;

        // sendPageId is recomputed on every send, so switching market order on or off takes effect
        // on the next order.
        sendPageId = dafaultPageId;
        if (mShijiaIsOn) {
            sendPageId = PageIdMap(dafaultPageId);
        }

        MiddlewareProxy.request(2604, sendPageId, getInstanceId(), buffer);
    }

    /**
     * Clears only the side matching isBuyState; the other stored maximum is kept.
     */
    private void resetCouldBuyTextView() {
        if (couldbuy != null) {
            if (isBuyState) {
                couldbuy.setText("可买--股");
                strMaxAvailableBuyValue = "";
            } else {
                couldbuy.setText("可卖--股");
                strMaxAvailableSellValue = "";
            }
        }
    }

    private void setCouldbuy(final String couldbuy) {
        // Posted so the text view is touched on the UI thread. If the code field was cleared
        // meanwhile, the amount is not shown.
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(autoStockCode.getText().toString())) {
                    if (getResources().getBoolean(R.bool.hide_amount_tip_after_request)) {
                        couldbuy_volumn.setVisibility(View.INVISIBLE);
                    }
                    RzrqTransaction.this.couldbuy.setVisibility(View.VISIBLE);
                    RzrqTransaction.this.couldbuy.setText(couldbuy);
                }
            }
        });
    }

    // 请求解析之后处理
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        // Replies without a control struct change nothing.
        if (ctrlStruct == null) {
            return;
        }
        String temp = ctrlStruct.getCtrlContent(2167);
        if (temp != null) {
            // Reply fields are "\n"-separated, with the value in the second entry; shorter content
            // leaves the previous value untouched.
            String[] tempContent = temp.split("\n");
            if (tempContent != null && tempContent.length > 1) {
                marketId = tempContent[1];
            }
        }
        // 股票代码
        strStockCode = ctrlStruct.getCtrlContent(2102);
        if (strStockCode != null) {
            String[] StockArray = strStockCode.split("\n");
            // A new stock code from the reply resets the market-order choice to its default.
            if (StockArray.length > 1) {
                strStockCode = StockArray[1];
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
        }
        // 股票名称
        strStockName = ctrlStruct.getCtrlContent(2103);
        if (strStockName != null) {
            String[] StockNameArray = strStockName.split("\n");
            if (StockNameArray.length > 1) {
                strStockName = StockNameArray[1];
            } else {
                // A name field without a value line shows as blank rather than keeping the raw
                // content.
                strStockName = "";
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }
        // 设置一个封装的对象
        if (stockInfo == null || TextUtils.isEmpty(this.stockInfo.mStockCode)
                || !this.stockInfo.mStockCode.equals(strStockCode) && !TextUtils.isEmpty(strStockCode)) {
            stockInfo = new EQBasicStockInfo(strStockName, strStockCode);
        }

        strMaxAvailableSellValue = ctrlStruct.getCtrlContent(36620);
        // The cached mWtAmount is shown first and then replaced by the freshly parsed amount. A
        // reply with no value in its second line becomes "0". After that fallback the text is
        // never empty, so only a null couldbuy skips the update.
        if (strMaxAvailableSellValue != null) {// 最大可卖数量
            if (!TextUtils.isEmpty(stockInfo.mWtAmount) && couldbuy != null) {
                setCouldbuy("可卖" + transFormate(stockInfo.mWtAmount) + getUnit());
            }
            String[] tempNodenum = strMaxAvailableSellValue.split("\n");
            if (tempNodenum.length > 1 && !TextUtils.isEmpty(tempNodenum[1])) {
                strMaxAvailableSellValue = tempNodenum[1].trim();
            } else {
                strMaxAvailableSellValue = "0";
            }
            if (!TextUtils.isEmpty(strMaxAvailableSellValue) && couldbuy != null) {
                setCouldbuy("可卖" + strMaxAvailableSellValue + getUnit());
                stockInfo.mWtAmount = strMaxAvailableSellValue;
            }
        }
        strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);// 最大可买数量
        // Same pattern as the sell amount above; mWtAmount is shared, so whichever of the two
        // replies arrives last wins.
        if (strMaxAvailableBuyValue != null) {
            if (!TextUtils.isEmpty(stockInfo.mWtAmount) && couldbuy != null) {
                setCouldbuy("可买" + transFormate(stockInfo.mWtAmount) + getUnit());
            }
            String[] tempNodenum = strMaxAvailableBuyValue.split("\n");
            if (tempNodenum.length > 1 && !TextUtils.isEmpty(tempNodenum[1])) {
                strMaxAvailableBuyValue = tempNodenum[1].trim();
            } else {
                strMaxAvailableBuyValue = "0";
            }
            if (!TextUtils.isEmpty(strMaxAvailableBuyValue) && couldbuy != null) {
                setCouldbuy("可买" + strMaxAvailableBuyValue + getUnit());
                stockInfo.mWtAmount = strMaxAvailableBuyValue;
            }
            // A KCB market order clears isReqForStockPick; every other buy-amount reply sets it.
            if (isKcbShijia()) {
                isReqForStockPick = false;
            } else {
                isReqForStockPick = true;
            }
        }
        String temp1 = ctrlStruct.getCtrlContent(36615);
        if (temp1 != null) {// 买入股数
            String[] tempContent = temp1.split("\n");
            if (tempContent.length > 1 && stockVolume != null) {
                // The literal text "null" is ignored, so the volume field keeps what the user
                // typed.
                if (!"null".equals(tempContent[1])) {
                    stockVolume.setText(tempContent[1]);
                }
            }
        }
        String temp2 = ctrlStruct.getCtrlContent(36621);
        if (temp2 != null) {// 卖出股数
            String[] tempContent2 = temp2.split("\n");
            if (tempContent2.length > 1 && stockVolume != null) {
                if (!"null".equals(tempContent2[1])) {
                    stockVolume.setText(tempContent2[1]);
                }
            }
        }
        String temp3 = ctrlStruct.getCtrlContent(2127);
        if (temp3 != null) {// 现价
            String[] tempContent3 = temp3.split("\n");
            String tempPrice = "";
            if (tempContent3.length > 1) {
                tempPrice = tempContent3[1];
                // subValue is the price step derived from the number of decimals in the current
                // price.
                subValue = getUnit(getMantissaLength(tempPrice));
                if (is_jiaoyi_unit_adapter == 1) {
                    setJiaoyiUnitAdapterTheme();
                }
            }
            if (mShijiaIsOn) {
                strStockSj = tempPrice;
            }
            // The current price is saved before the price field is filled. Under a KCB market
            // order the field shows the protection price, or stays blank, instead of this price.
            if (stockInfo != null) {
                // 当前价一定要保存
                KcbPriceLimitManager.INSTANCE.saveNowPrice(stockInfo.mStockCode, tempPrice);
            }
            if (stockPrice != null) {
                // The price field accepts as many decimals as the returned price has, and at most
                // 9 characters. For "12.345": length 6, '.' at index 2, giving 6 - 2 - 1 = 3
                // decimals.
                if (tempPrice.contains(".")) {
                    stockPrice.setFilters(new InputFilter[] {
                            new DecimalInputFilter().setDigits(tempPrice.length() - tempPrice.indexOf(".") - 1), new InputFilter.LengthFilter(9) });
                } else {
                    stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
                }
                if (isKcbShijia()) {
                    setStockPrice(mIsKcbProtectPrice ? getProtectPrice() : "");
                } else {
                    stockPrice.setText(tempPrice);
                }
            }
        }
        strMinPrice = ctrlStruct.getCtrlContent(36617);// 跌停
        if (!TextUtils.isEmpty(strMinPrice)) {
            strMinPrice = strMinPrice.replaceAll("\n", "");
            handleDietingText();
        }
        strMaxPrice = ctrlStruct.getCtrlContent(36616);// 涨停
        // The limit-up price is parsed only when viewMaxPrice exists, while the limit-down price
        // above is parsed regardless of its view.
        if (!TextUtils.isEmpty(strMaxPrice) && viewMaxPrice != null) {
            strMaxPrice = strMaxPrice.replaceAll("\n", "");
            handleZhangtingText();
        }
        String temp7 = ctrlStruct.getCtrlContent(36648);
        if (!TextUtils.isEmpty(temp7) && keepGuarantee != null) {
            String tempStr = temp7.replaceAll("\n", "");
            if (!TextUtils.isEmpty(tempStr)) {
                keepGuarantee.setText(tempStr);
                if (tempStr.contains("%")) {
                    tempStr = tempStr.replace("%", "");
                }
                if (StringUtils4.isNumeric(tempStr)) {
                    double content = Double.valueOf(tempStr);
                    // Thresholds on the guarantee ratio: up to 150 is red, above 150 up to 300 is
                    // new_black, above 300 is textblack2. For example, "180%" becomes 180 and
                    // takes new_black. Non-numeric text keeps its current color.
                    if (content <= 150) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    } else if (content > 150 && content <= 300) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    } else if (content > 300) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.textblack2));
                    }
                }
                // isTcQueryOnce limits tcxxQuery to one request for as long as the flag stays
                // false.
                if (tcxxQuery != null && isTcQueryOnce) {
                    isTcQueryOnce = false;
                    tcxxQuery.request();
                }
            }
        }
        // The available margin is read from a different field on the dbp buy page. promiseMoney is
        // looked up again on every reply.
        if (pageType == 1
                || (pageType == 2 && !isDbpSellPage)) {
            String temp8 = ctrlStruct.getCtrlContent(isDbpBuyPage ? 36646 : 36650);// 可用保证金
            if (temp8 != null) {
                String[] tempContent6 = temp8.split("\n");
                if (tempContent6 != null && tempContent6.length > 1) {
                    promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
                    promiseMoney.setText(tempContent6[1]);
                }
            }
        }
        if (pageType == 2 && !isDbpSellPage) {
            String temp9 = ctrlStruct.getCtrlContent(2124);
            if (!TextUtils.isEmpty(temp9) && viewMinPrice != null) {
                temp9 = temp9.replaceAll("\n", "");
                String cprice = TextUtils.isEmpty(temp9) ? "--" : temp9;
                viewMinPrice.setText("现价" + cprice);
            }
        }
        if (pageType == 3) {
            String temp9 = ctrlStruct.getCtrlContent(36696);
            if (temp9 != null) {
                String[] tempContent9 = temp9.split("\n");
                if (tempContent9.length > 1) {
                    if (totalDebt != null)
                        totalDebt.setText(getResources().getString(R.string.rzrq_mqhk_all_debt) + tempContent9[1]);
                }
            }
            String temp10 = ctrlStruct.getCtrlContent(36697);
            if (temp10 != null) {
                String[] tempContent10 = temp10.split("\n");
                if (tempContent10.length > 1) {
                    if (totalOwn != null)
                        totalOwn.setText("尚欠总金额：" + tempContent10[1]);
                }
            }
        }
        if (pageType == 4) {
            String temp11 = ctrlStruct.getCtrlContent(3643);
            if (temp11 != null && fzslTv != null) {
                String[] tmpContent = temp11.split("\n");
                if (tmpContent.length > 1) {
                    if (fzslTv != null) {
                        // When the selection came from the list, one debt-quantity reply is
                        // skipped and the flag is cleared, so the next reply updates the label.
                        if (isShowFz && !isFromList) {
                            fzslTv.setText("负债数量:" + tmpContent[1]);
                        } else {
                            isFromList = false;
                        }
                    }
                }
            }
        }
        // For a KCB market order the price field stays visible as a protection price input. For
        // other boards under a market order, with the market-order row showing, the price field is
        // hidden.
        if (isKcbShijia() && !isRQMCPage) {
            mRlXianjiaLayout.setVisibility(View.VISIBLE);
            stockPrice.setHint(getContext().getResources().getString(R.string.kcb_transaction_protection_price_tips));
            setStockPrice(mIsKcbProtectPrice ? getProtectPrice() : "");
        } else if (!MarketUtils.isKcbInfo(stockInfo) && mShijiaIsOn && mRlShijiaLayout.getVisibility() == View.VISIBLE) {
            mRlXianjiaLayout.setVisibility(View.GONE);
            stockPrice.setHint(getContext().getResources().getString(R.string.price));
        }
        // The price-limit tip needs both isPriceLimitNeedShow and a stock name from the reply.
        if (isPriceLimitNeedShow() && strStockName != null) {
            mPriceTipsView.setVisibility(View.VISIBLE);
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }

        // This flag survives only while the stock stays a KCB market order.
        if (!isKcbShijia()) {
            isFirst2ShijiaWithourProtectPriceChange = false;
        }

        // Created on first use; it receives the current stockInfo before the reply so that its
        // checks apply to this stock.
        if (mKcbKzzRiskManager == null) {
            mKcbKzzRiskManager = new KcbKzzRiskManager(2604);
        }
        mKcbKzzRiskManager.setStockInfo(stockInfo);
        mKcbKzzRiskManager.onCtrlStruct(ctrlStruct, true);
    }

    // 输入股票代码后请求对应的交易数据
    private void requestBuyEdit() {
        String code = autoStockCode.getText().toString();
        RequestParams rp = new RequestParams("reqtype", "262144");
        rp.put(2102, code);
        // Asks for market-order data only when market order is on.
        if (mShijiaIsOn) {
            rp.put(36845, "Y");
        }
        String market = null;
        if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
            EQBasicStockInfo eqBasicStockInfo = (EQBasicStockInfo) autoStockCode.getTag();
            market = eqBasicStockInfo.mMarket;
        }
        // The market comes from the stock picked in the code field's tag; typed codes without a
        // picked stock pass null here.
        rp.put(2167, toHexString(market));
        rp.put(36665, "1");
        MiddlewareProxy.request(2604, dafaultPageId, getInstanceId(), rp.parseString());
    }

    private void notifyByCodeFocus() {
        BaseLogStockAdapter baseAdapter = controller.getSearchLogListAdapter();
        baseAdapter.runQueryOnBackgroundThread();
        // The search log panel is only ever shown here, never hidden, and only when the log has
        // entries.
        if (baseAdapter.getCount() > 0) {
            LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
            stockSearch.setVisibility(View.VISIBLE);
        }
    }

    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        // The adapter is re-queried after recording so the new entry appears in the list.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    private boolean isRequestAvailable() {
        boolean requestAvailable;
        // Requires a resolved name (not the placeholder label) and exactly six characters in the
        // code field.
        requestAvailable = !"股票名称".equals(stockName.getText().toString()) && !TextUtils.isEmpty(autoStockCode.getText())
                && autoStockCode.getText().length() == 6;
        return requestAvailable;
    }

    private boolean isStockcodeRight(String code) {
        // Only the length is checked; characters are not checked.
        return code != null && code.length() == 6;
    }

    private void requestEditStockCode(String code) {
        if (autoStockCode == null || code == null || "".equals(code)) {
            return;
        }
        // Risk state for the previous stock is cleared before the new code is requested.
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.reset();
        }
        requestBuyEdit();
    }

    private boolean isKcbShijia() {
        return MarketUtils.isKcbInfo(stockInfo) && mShijiaIsOn;
    }

    private boolean isPriceLimitNeedShow() {
        // Under a market order the tip is never shown. CYB is checked before KCB.
        if (mShijiaIsOn) {
            return false;
        } else if (isCybSupportShowPriceLimit && MarketUtils.isCybObject(stockInfo)) {
            return true;
        } else if (isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(stockInfo)) {
            return true;
        }
        return false;
    }

    private void requestBuyStock() {
        String buffer = getRequestStock(36615,
                "5113", true);
        if (buffer == null) {
            return;
        }    

        // Same page selection as the sell request.
        sendPageId = dafaultPageId;
        if (mShijiaIsOn) {
            sendPageId = PageIdMap(dafaultPageId);
        }
        MiddlewareProxy.request(2604, sendPageId, getInstanceId(), buffer);
    }

    /**
     * 
     * 初始化买券还券的持仓/负债切换按钮
     */
    private void initViewRG() {
        mqhkRd = (RadioGroup) findViewById(R.id.mqhk_radiogroup);
        mqhkRd.setVisibility(View.VISIBLE);
        mqhkRd.setOnCheckedChangeListener(this);
        RadioButton mqhk_chicang = (RadioButton) findViewById(R.id.mjhk_chicang);
        RadioButton mqhk_fuzai = (RadioButton) findViewById(R.id.mjhk_fuzai);
        // 设置主题对应的背景和字体颜色
        mqhk_chicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs_blue));
        mqhk_fuzai.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs_blue));
        mqhk_chicang.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mqhk_fuzai.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public static class ErrorInfo {
        public int code; // 错误码
        public String message; // 错误提示信息

        public static int getCode(ErrorInfo errorInfo) {
            return errorInfo.code;
        }

        public static String getMessage(ErrorInfo errorInfo) {
            return errorInfo.message;
        }

        /**
         * The setters return the value they stored.
         */
        public static int setCode(ErrorInfo errorInfo, int code) {
            errorInfo.code = code;
            return code;
        }

        public static String setMessage(ErrorInfo errorInfo, String message) {
            errorInfo.message = message;
            return message;
        }
    }

    /**
     * Returns true when the order must not be sent. The checks run in a fixed order and only the
     * first failure is posted, as message 4 carrying an ErrorInfo. Codes are 0 for the stock code,
     * 1 for the price, 3 for the protection price or price format, and 2 for the volume. Under a
     * market order an empty price passes the price check, except on the KCB board, where a
     * protection price is required.
     */
    private boolean isInputIllegal(boolean isBuyOrSale) {
        boolean isIllegal = false;
        String str_stock_shares = stockVolume.getText().toString();// 获得股数
        String str_stock_code = autoStockCode.getText().toString();
        String str_price = stockPrice.getText().toString();
        ErrorInfo errorInfo = new ErrorInfo();
        Message msg = Message.obtain();
        msg.what = 4;
        if (!isStockcodeRight(str_stock_code)) {
            ErrorInfo.setCode(errorInfo, 0);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.stock_not_exist));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (!mShijiaIsOn && TextUtils.isEmpty(str_price)) {
            ErrorInfo.setCode(errorInfo, 1);
            // On the dbp buy page the buy wording is used even when isBuyOrSale is false.
            if (isBuyOrSale || isDbpBuyPage) {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.buy_price_notice));
            } else {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.sale_price_notice));
            }

            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (mShijiaIsOn && TextUtils.isEmpty(str_price) && MarketUtils.isKcbInfo(stockInfo)) {
            ErrorInfo.setCode(errorInfo, 3);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.kcb_transaction_protection_price_tips));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (!isPriceRight(str_price)) {
            ErrorInfo.setCode(errorInfo, 3);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.transaction_price_notice1));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (TextUtils.isEmpty(str_stock_shares)) {
            ErrorInfo.setCode(errorInfo, 2);
            if (isBuyOrSale || isDbpBuyPage) {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.buy_volume_notice));
            } else {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.sell_volume_notice));
            }
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else {
            // A volume format error sets no code, so the ErrorInfo keeps its default code of 0,
            // the same as a bad stock code.
            if (!isDigital(str_stock_shares)) {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.transaction_volume_format_error_notice));
                msg.obj = errorInfo;
                handler.sendMessage(msg);
                isIllegal = true;
            }
        }
        return isIllegal;
    }

    /**
     * Returns true when the reply was handled by showing the permission dialog. This happens only
     * when the switch value is exactly 10000 and the text contains the flag phrase.
     */
    private boolean judgePermissionsOpen(StuffTextStruct stuffTextStruct) {
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kcb_guide_to_open_permission", 0) == 10000) {
            if (!TextUtils.isEmpty(stuffTextStruct.getContent()) && stuffTextStruct.getContent().contains(getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips))) {
                showOpenPermissionDialog(stuffTextStruct.getContent(), "kcb");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the quote panel is gone, meaning the search view was open and has now been
     * collapsed.
     */
    private boolean setCtrlVisibility(boolean hiddenKeyboard) {
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(hiddenKeyboard);
            return true;
        }
        return false;
    }
}
