package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.KcbPriceLimitManager;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.PageDataHandler;
import unnamed.QsInfoManager;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 融资融券 委托页面
 */
public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver,
        View.OnClickListener, ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener,
        CompoundButton.OnCheckedChangeListener, ComponentContainer, RzrqWeituoRecord.ItemClickAction, PageDataHandler,
        RzrqFinancingMark.ItemClickListener, RadioGroup.OnCheckedChangeListener,
        RzrqDebtQueryPage.OnMqhkItemClickListener, RzrqWeituoRecord.ItemMQHQClickListener,
        StockWDMMView.StockWDMMDataChangeListener {

    public class StringPair {
        public String first;
        public String second;

        private StringPair() {}
    }

    public class ErrorInfo {
        public int code;

        public String message;
    }

    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

    /**
     * Whole-string match. "12" and "0.5" pass; ".5", "5." and "-1" fail.
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");

    /**
     * 列表展示样式：2 负债列表，-1 持仓列表（默认）
     */
    public static int listViewStyle = -1;

    public TextView allChiCang;

    public AutoCompleteTextView autoStockCode;

    public Dialog confirmDialog;

    public Button contentBtn;

    public Button content_price_add;

    public Button content_price_sub;

    public StockAdapterController controller;

    public TextView couldbuy;

    public EditText stockPrice;

    /**
     * 页面ID
     */
    public int dafaultPageId;

    public TextView stockName;

    public EditText stockVolume;

    public StockWDMMView stockWDMMView;

    public EQBasicStockInfo stockInfo = null;

    public HashMap<String, String> decideMap = null;

    public Button mBtnShijiaWeituo;
    public Button mBtnXianjiaWeituo;
    public Button mStockVolumeAdd;
    public Button mStockVolumeSub;
    public RelativeLayout mRlShijiaLayout;
    public View mPriceTipsView;
    public boolean mShijiaIsOn = false;
    public String runTimeCode = null;
    public boolean isParsRunPar = false;

    /**
     * 市价模式下选中的价格
     */
    public String fifthOrderPrice;

    public double subValue = 0.01;
    public boolean isReqForStockPick = false;
    public boolean isShowFz = false;
    public boolean isFromList = false;
    public TextView fzslTv;
    public String htbh;

    public int pageType;

    public MyUIHandler handler;

    public HexinCommonSoftKeyboard mSoftKeyboard;
    public boolean isKcbSupportShowPriceLimit;  //科创板是否显示参考价格限制
    public boolean isCybSupportShowPriceLimit;  //创业板是否显示参考价格限制

    public boolean isBuyState;
    public boolean isDbpBuyPage;
    public boolean isDbpSellPage;
    public boolean isFromParseRunTime;
    public Dialog noticeDialog;
    public TextView halfChiCang;
    public TextView oneFourChiCang;
    public TextView oneThirdChiCang;
    public RzrqWeituoRecord rqfzhzListPage;
    public RzrqDebtQueryPage rzrqdebtquerypage;
    public String strMaxPrice;
    public String strMinPrice;
    public TextView viewMaxPrice;
    public TextView viewMinPrice;
    public CheckBox zdCheckBox;
    public boolean singleCheckBoxType = true;
    public boolean mIsChangeSjCheckBox = true;
    public boolean mIsGoToQueryPage = false;

    /**
     * 清除页面数据
     */
    @Override
    public void clearPageData() {
        // Does nothing unless both the order-book view and the keyboard exist. Real-time data is
        // stopped before the fields are cleared.
        if (stockWDMMView != null && mSoftKeyboard != null) {
            stockWDMMView.requestStopRealTimeData();

            this.clear(true);
            clearWDMMView();
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 功能列表点击事件
     */
    @Override
    public void clickAction(JSONArray infoset) {
        if (infoset != null && infoset.length() > 0) {
            try {
                // Reads element 2102 of the array. A shorter array or a non-string element throws
                // before any field is assigned, and the catch leaves the page as it was.
                runTimeCode = (String) infoset.get(2102);
                stockInfo = new EQBasicStockInfo("", runTimeCode);
                stockInfo.mMarketName = infoset.optString(2108);
                controller.getStockListAdapter().setStockInfo(stockInfo);
                this.clear(true);
                Message msg = Message.obtain();
                msg.what = 9;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        String qsid = QsInfoManager.getInstance().qsId;

        View view = null;
        if (pageType == 1) { //买入
            if (!isDbpBuyPage) {
                view = TitleBarViewBuilder.createTextView(getContext(), "融资标的");
            } else {
                ts.setTitle(getContext().getResources().getString(R.string.credit_bid));
                // qsid "166" gets the title but no query button.
                if (!"166".equals(qsid)) {
                    view = TitleBarViewBuilder.createTextView(getContext(), "担保品查询");
                }
            }
        } else if (pageType == 2) {
            if (isDbpSellPage) { //担保品卖出
                ts.setTitle(getContext().getResources().getString(R.string.credit_sell));
                if (!"166".equals(qsid)) {
                    view = TitleBarViewBuilder.createTextView(getContext(), "担保品查询");
                }
            }

        } else if (pageType == 3) {
            int showGo = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_is_show_repayment_priority", 0);
            // The repayment-priority button appears only when the function value is 10000; the
            // default of 0 hides it.
            if (showGo == 10000) {
                view = TitleBarViewBuilder.createTextView(getContext(), getResources().getString(R.string.rzrq_repay_priority));
            }
        }

        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toQueryPage();
                }
            });
            ts.setRightView(view);
        }
        return ts;
    }

    public void handleAutoCodeBack() {
        String autoCode = autoStockCode.getText().toString();
        // Only a six-character code triggers a lookup. Anything else empties the form and forgets
        // the current stock.
        if (!TextUtils.isEmpty(autoCode) && autoCode.length() == 6) {
            handleCode(autoCode, "", 6);
        } else {
            clear(false);
            clearWDMMView();
            stockInfo = null;
        }
    }

    /**
     * 处理代码输入框的键盘动作事件
     */
    public void handleOnImeActionEvent(int actionId, View v) {
        if (autoStockCode == null)
            return;

        // Acts only for IME action id 7.
        if (autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter stockListAdapter = controller.getStockListAdapter();
            int count = stockListAdapter.getCount();
            final String inputCode = autoStockCode.getText().toString();
            // A non-empty suggestion list takes priority: its first row is used with flag 6.
            // Otherwise a valid raw code is sent with flag 8. Any failure while reading the
            // suggestion is swallowed with no change.
            if (count > 0 && !TextUtils.isEmpty(inputCode)) {
                try {
                    StockListItem stockListItem = (StockListItem) stockListAdapter.getItem(0);
                    final String autoCode = stockListItem.stockCode;
                    final int marketCode = stockListItem.marketId;
                    EQBasicStockInfo stockBasicInfo = EQBasicStockInfo.converter(stockListItem);
                    saveCodeToSeachLog(stockBasicInfo);
                    MiddlewareProxy.updateStockInfoToDb(stockBasicInfo);
                    handleCode(autoCode, marketCode + "", 6);
                } catch (Exception e) {
                    // 异常时不做处理
                }
            } else if (StringUtils4.isValidStockCode(inputCode)) {
                this.handleCode(inputCode, "", 8);
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }

            //输入框内的代码被清空禁用市价委托
            if (TextUtils.isEmpty(inputCode)) {
                this.mShijiaIsOn = false;
            }
        }
    }

    /**
     * 隐藏手机虚拟键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * 根据布局属性初始化页面类型
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        // Attribute index 0 defaults to 1, the buy page. Page ids do not follow the type order:
        // type 3 maps to 1954 and type 4 to 1953. Any other value leaves the page id at 0 and
        // isBuyState false.
        this.pageType = array.getInt(0, 1);
        if (pageType == 1) {
            isBuyState = true;
            dafaultPageId = 1951;
        } else if (pageType == 2) {
            dafaultPageId = 1952;
            isBuyState = false;
        } else if (pageType == 3) {
            dafaultPageId = 1954;
            isBuyState = false;
        } else if (pageType == 4) {
            dafaultPageId = 1953;
            isBuyState = true;
        }
        // The TypedArray must not be read after recycle.
        array.recycle();
        decideMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (decideMap != null) {
            setDeciSelection();
        }
        isKcbSupportShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
    }

    /**
     * 判断是否为不以0开头的数字
     */
    public boolean isDigital(String code) {
        boolean result = false;
        // matches() requires the whole string to fit. "120" is true; "", "0" and "012" are false.
        Matcher matcher = DIGITAL_PATTERN.matcher(code);
        if (matcher.matches()) {
            result = true;
        }
        return result;
    }


    /**
     * 判断输入价格是否在最低价与最高价之间
     *
     * @return
     */
    public boolean isPriceLegal() {
        // Defaults to legal. If either limit is missing, non-numeric or not above zero, or the
        // input is non-numeric, no range check applies. Both bounds are inclusive: with limits
        // 9.00 and 11.00, 11.00 passes and 11.01 fails.
        boolean isLegal = true;

        if (strMinPrice != null && strMaxPrice != null) {

            if (StringUtils4.isNumerical(strMinPrice) && StringUtils4.isNumerical(strMaxPrice)
                    && StringUtils4.isNumerical(stockPrice.getText().toString())) {
                float minPrice = Float.valueOf(strMinPrice);
                float maxPrice = Float.valueOf(strMaxPrice);
                if (minPrice > 0 && maxPrice > 0) {
                    float inputPrice = Float.valueOf(stockPrice.getText().toString());

                    if (inputPrice < minPrice) {
                        isLegal = false;
                    } else if (inputPrice > maxPrice) {
                        isLegal = false;
                    }
                }
            }
        }
        return isLegal;

    }

    /**
     * 判断输入价格是否合法
     *
     * @param priceStr
     * @return
     */
    public boolean isPriceRight(String priceStr) {
        boolean result = false;
        Matcher matcher = PRICE_PATTERN.matcher(priceStr);
        if (matcher.matches()) {
            // 判断大于0
            if (Float.parseFloat(priceStr) > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 负债明细信息项点击事件
     */
    @Override
    public void itemMQHQClick(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            this.stockInfo = stockInfo;
            isParsRunPar = true;
            htbh = stockInfo.getHtbh();
            // The debt amount is shown, and isFromList set, only when isShowFz is on. isParsRunPar
            // and isFromParseRunTime are set regardless.
            if (isShowFz) {
                fzslTv.setVisibility(View.VISIBLE);
                fzslTv.setText("负债数量: " + stockInfo.mFzAmount);
                isFromList = true;
            }
            isFromParseRunTime = true;
            controller.getStockListAdapter().setStockInfo(stockInfo);
            autoStockCode.setText(stockInfo.mStockCode);
        }
    }

    /**
     * 选中列表中的某一条数据
     */
    @Override
    public void notifySelectColumn(int columnId) {
        if (stockCodes == null || rqfzl == null) {
            return;
        }
        if (!(columnId > stockCodes.length || columnId > rqfzl.length)) {
            // stockCodes and rqfzl are parallel arrays read at the same column index.
            stockInfo = new EQBasicStockInfo(null, stockCodes[columnId]);
            stockInfo.mWtAmount = rqfzl[columnId];
            stockWDMMViewRefresh(stockInfo);
            clearFocus();
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = stockInfo.mStockCode;
            handler.sendMessage(msg);
        }
    }


   /**
     * 选择价格
     *
     * @param priceStr
     */
    @Override
    public void notifySelectPrice(String priceStr) {
        if (priceStr != null && !"".equals(priceStr) && !"--".equals(priceStr)) {
            // In market-order mode, taps on the order book are ignored for non-KCB stocks. For KCB
            // stocks the tapped price is kept in fifthOrderPrice and also written into the price
            // field. In limit mode it only fills the price field.
            if (!mShijiaIsOn || MarketUtils.isKcbInfo(stockInfo)) {
                isReqForStockPick = false;
                if (mShijiaIsOn) {
                    fifthOrderPrice = priceStr;
                    if (MarketUtils.isKcbInfo(stockInfo)) {
                        setStockPrice(priceStr);
                    }
                } else {
                    setStockPrice(priceStr);
                }
            }
        }
    }

    /**
     * 选择股票
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        // info must be non-null, because its code is dereferenced below.
        this.stockInfo = info;
        // 更新界面
        stockWDMMViewRefresh(info);
        clearFocus();
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = info.mStockCode;
        handler.sendMessage(msg);
    }


    public String[] stockCodes;

    public String[] rqfzl;

    @Override
    public void onBackground() {
        setCtrlVisibility(false);
        //清除键盘
        if (mSoftKeyboard != null) {
            mSoftKeyboard.dismissKeyboard();
        }
        controller.pause();
        if (rqfzhzListPage != null) {
            rqfzhzListPage.setItemClickAction(null);
        }
        runTimeCode = null;
        // Only a dialog that is currently showing is dismissed and dropped. A reference to a
        // hidden dialog is kept.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        // mIsGoToQueryPage is a one-shot flag. Leaving for the query page keeps
        // mIsChangeSjCheckBox and consumes the flag; any other move to the background resets
        // mIsChangeSjCheckBox to false.
        if (mIsGoToQueryPage) {
            mIsGoToQueryPage = false;
        } else {
            mIsChangeSjCheckBox = false;  //页面切换至后台时将值变为false
        }

    }

    /**
     * 重写基类OnClickListener的事件接口
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        Message msg = Message.obtain();
        ErrorInfo errInfo = new ErrorInfo();
        // The checks run in a fixed order and only the first failure is reported: empty code,
        // unsupported market order, malformed price (toast), isInputIllegal, then the min/max
        // price range.
        if (id == R.id.btn_buy) { // 委托按钮
            hideSoftKeyboard();
            if (TextUtils.isEmpty(autoStockCode.getText().toString())) {
                // 提示请先输入代码

                errInfo.code = 0;
                if(pageType == 4 && zdCheckBox != null && zdCheckBox.isChecked()){
                    errInfo.message = getResources().getString(R.string.please_pick_item_from_list);
                }else{
                    errInfo.message = getResources().getString(R.string.security_input_first);
                }
                msg.what = 4;
                msg.obj = errInfo;
                handler.sendMessage(msg);
            } else if (mRlShijiaLayout.getVisibility() != View.GONE && contentBtn.getText().toString().equals("不支持市价委托")) {
                // 提示不支持市价委托
                errInfo.code = 0;
                errInfo.message = getResources().getString(R.string.shijia_input_first);
                msg.what = 4;
                msg.obj = errInfo;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(stockPrice.getText().toString()) && !StringUtils4.isNumerical(stockPrice.getText().toString())) {
                // 提示请先输入正确格式的价格
                Toast.makeText(getContext(), "请输入正确的价格", Toast.LENGTH_LONG).show();
            } else if (isInputIllegal(isBuyState)) {
                // 提示输入数据不合法
                Logger2.log("RzrqTransaction", "param inputIllegal,please check input");
            } else if (!(mShijiaIsOn && !isKcbShijia()) && MiddlewareProxy.getFunctionManager().getFunctionValue("is_price_legal", 0) == 10000 && !isPriceLegal()) {
                // 价格不在最低价与最高价之间
                errInfo.code = 0;
                // Reached only after the earlier checks pass. The range check is skipped for
                // non-KCB market orders, and runs only when the "is_price_legal" function value is
                // 10000; its default of 0 disables it.
                errInfo.message = getResources().getString(R.string.price_is_illegal);
                msg.what = 12;
                msg.obj = errInfo;
                handler.sendMessage(msg);

            }else {
                if(pageType == 3){
                    if(zdCheckBox!=null && zdCheckBox.isChecked()){
                        // Page 3 with the checkbox ticked cannot submit without a contract. It
                        // returns before handleEctrust when the debt list's selection string is
                        // "/-1/" while singleCheckBoxType is false, or when no contract number
                        // htbh has been captured.
                        if(("/-1/".equals(RzrqDebtQueryPage.listViewSelPosStr) && !singleCheckBoxType) || htbh == null){
                            errInfo.code = 0;
                            errInfo.message = "请从下方选择一条合约";
                            msg.what = 4;
                            msg.obj = errInfo;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                }
                // 具体委托执行方法
                handleEctrust();
            }
        } else if (v == content_price_sub) { // 价格减
            String curPrice = stockPrice.getText().toString();
            if (StringUtils4.isNumerical(curPrice)) {
                stockPrice.requestFocus();
                // Steps the price down by subValue but never to zero or below. With a price of
                // 0.01 and a step of 0.01 the result is 0, so the field keeps 0.01.
                double res = Double.parseDouble(curPrice) - subValue;
                if (!(res > 0)) {
                    res = Double.parseDouble(curPrice);
                }

                if (strMinPrice != null) {
                    if (res <= 0.0d) {
                        res = 0.0d;
                    }

                }
                // Decimal places come from the step's text, so "0.01" gives two decimals. A
                // formatted result longer than 9 characters is dropped and the field is left
                // unchanged.
                String resStr = getDecimalFormat("" + subValue).format(res);
                if (resStr.length() > 9) {
                    return;
                }
                stockPrice.setText(resStr);

                Editable ea = stockPrice.getText();
                if (ea != null) {
                    // Puts the caret after the new text.
                    Selection.setSelection(ea, ea.toString().length());
                }
            }
        } else if (v == content_price_add) { // 价格加
            String curPrice = stockPrice.getText().toString();
            if (StringUtils4.isNumerical(curPrice)) {
                stockPrice.requestFocus();
                double res = Double.parseDouble(curPrice) + subValue;
                stockPrice.setText(getDecimalFormat("" + subValue).format(res));

                Editable ea = stockPrice.getText();
                if (ea != null) {
                    Selection.setSelection(ea, ea.toString().length());
                }
            }
        } else if (id == R.id.btnSx) { // 跳转查询页
            toQueryPage();
        } else if (id == R.id.btn_refresh) { // 刷新按钮
            // The extra request for page type 1 is sent even when the code field is empty. The
            // quote reload below needs exactly six characters.
            if (this.pageType == 1) {
                MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
            }
            String requestCode = autoStockCode.getText().toString();
            if (requestCode.length() == 6) {
                autoStockCode.setText(requestCode);
                // 请求
                msg.what = 3;
                msg.obj = requestCode;
                handler.sendMessage(msg);
            }
        } else if (id == R.id.spinner_shijia_weituo) {
            // No market-order menu while the name field still shows its placeholder.
            if (stockName.getText().equals("股票名称")) {
                return;
            }
            if (mRlShijiaLayout.getVisibility() != View.GONE && contentBtn.getText().toString().equals("不支持市价委托")) {
                return;
            }
            showShiJiaDialog();
        } else if (id == R.id.tcxx_content) {
            showTcxxList();
        }else if(v == allChiCang || v == oneFourChiCang ||v == oneThirdChiCang || v == halfChiCang){
            // The view tag must be a numeric string, or Integer.valueOf throws. Taps do nothing
            // while the buyable amount is hidden.
            String tag = (String) v.getTag();
            if(couldbuy.getVisibility() == View.VISIBLE){
                handleOnHexinSpecialKeyClickedEvent(Integer.valueOf(tag), stockVolume, null);
            }

        }else if (v == viewMinPrice || v == viewMaxPrice){
            writePrice((TextView) v);
        }else if(v == mBtnShijiaWeituo || v == mBtnXianjiaWeituo) {
            shijiaweituo(mShijiaIsOn);
        }else if(v == mStockVolumeAdd || v == mStockVolumeSub) {
            setStockVolume(v == mStockVolumeAdd);
        } else if (v == mPriceTipsView) {
            KcbPriceLimitManager.INSTANCE.showLimitDialog(getContext());
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initFunctionManager();
        // 融资融券初始化
        init();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // listViewStyle is static, so this choice is shared by every instance: 2 selects the debt
        // list and -1 the position list.
        if (checkedId == R.id.mjhk_fuzai) {
            rzrqdebtquerypage.setMQHKHY(true);
            rzrqdebtquerypage.sendRefreshRequest();
            listViewStyle = 2;
        } else if (checkedId == R.id.mjhk_chicang) {
            rzrqdebtquerypage.setMQHKHY(false);
            rzrqdebtquerypage.sendRefreshRequest();
            listViewStyle = -1;
        }

    }


}
