/*
 * Drives an order-entry screen: the user picks a stock and a return mode, then a price, quantity
 * and optional contract number are posted to the middleware for confirmation. A stock can be
 * chosen by typing into the auto-complete field, from the search-history list, from the
 * quick-search results, or from the inherited holdings table. Each choice goes through
 * MyUIHandler, which clears the form, resolves the market if needed (message 1006), asks for the
 * stock's order data and the five-level quote, and collects matching contract numbers from the
 * holdings rows. Replies come back through handlerCtrlData, which fills the name, limit prices,
 * available quantity, price and price step. Submitting validates the fields, sends reqctrl 2027,
 * shows the text reply 3071 as a confirm dialog, and the confirm button sends reqctrl 2028.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;

/**
 * The view is its own listener for clicks, touches, list item clicks, quote selection and page
 * callbacks, so onClick and onItemClick must tell their sources apart by view id or by reference.
 * Views are bound in init after inflation. The soft keyboard exists only between onForeground and
 * onRemove.
 */
public class RzrqZxMqhq extends WeiTuoColumnDragableTable implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, ComponentPage {

    /**
     * Both ids are static but not final, so any code that assigns them changes them for every
     * instance. PAGEID is the page id on every code, edit, order and confirm request; the list
     * refresh uses its own page id.
     */
    public static int FRAMEID = 2604;

    public static int PAGEID = 20752;

    /**
     * These codes share one switch in MyUIHandler with the literal 1006, which means a stock whose
     * market is already known. New codes must not clash with 1006.
     */
    public static final int HANDLER_SET_EDIT_CODE = 1;

    public static final int HANDLER_EDIT_ERRO = 2;

    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 3;

    public static final int HANDLER_AUTO_SEARCH = 4;

    /**
     * 按钮文字——还券方式
     */
    public static String[] returnSecurityModes = {
            "按顺序还券", "按编号还券"
    };
    //与上面返回值对应
    public static final int[] returnSecurityValues = {
            0, 1
    };
    /**
     * 按钮文字——合同编号列表
     */
    public static String[] waterNumbers = null;
    /**
     * Column ids for reading the holdings model in setWaterNumbers. 2102 and 2135 are also the
     * field ids of the order request built in getRequestStock.
     */
    public static final int ID_CONTRACT_CODE = 2135;// 合同编号2135
    public static final int ID_MARKET_NAME = 2108;      //市场名称2108
    public static final int ID_STOCK_CODE = 2102;//股票代码

    public static final String BUY_CONFIRM_TYPE = "买券还券";

    /**
     * Created in init without a Looper argument, so it runs on the thread that inflated the view.
     * Errors, code choices and market lookups all go through it rather than being handled inline.
     */
    public MyUIHandler handler;
    public AutoCompleteTextView autoStockCode;// 股票代码
    /**
     * These are replaced each time createDialog runs. onClick tells them apart by reference, so a
     * click from an older dialog's buttons falls through.
     */
    public Button cancelButton;// 确认框的取消键
    public TextView stockName;// 股票代码后面的股票名称
    public Button buyOrSaleButton;
    public StockWDMMView stockWDMMView;// 五档买卖
    public StockAdapterController controller;
    public ListView listView;
    public TextView content_price_sub;// 价格-
    public TextView content_price_add;// 价格+
    public Button returnSecurityBtn; // 还券方式
    public Button waterNumberBtn; // 流水编号
    public TextView couldbuy;// 可买数量
    public TextView viewMinPrice;//跌停价
    public TextView viewMaxPrice;// 涨停价
    public EditText stockPrice;// 报价
    public EditText stockVolume;// 数量
    public Button confirmButton;// 确认框的确认键
    public Dialog confirmDialog;// 确认框

    /**
     * The four strings hold the last values parsed by handlerCtrlData. clear() resets only the two
     * limit prices.
     */
    public String strStockName; // 股票名称
    public String strMinPrice; // 跌停价
    public String strMaxPrice; // 涨停价
    public String strMaxAvailableBuyValue; // 最大可买股数

    /**
     * Set on the first run of init, so a second call, for example after the view is inflated
     * again, does not bind listeners twice.
     */
    public boolean isInit = false;

    public Animation hiddenAnimation;

    public int dipWidth_4;
    public int dipWidth_10;

    public DecimalFormat doubleFormat = new DecimalFormat("#0.00");
    public int subPriceBgId = R.drawable.jiaoyi_buy_minus_bg;
    public int addPriceBgId = R.drawable.jiaoyi_buy_plus_bg;

    public ButtonOnClick returnSecurityOnClick;
    /**
     * The same index reads both returnSecurityModes (label) and returnSecurityValues (value sent).
     * ButtonOnClick sets it. clear() puts it back to 0.
     */
    public int returnSecurityIndex = 0; // 按钮点击显示选中项
    public ButtonOnClick waterNumberOnClick;
    /**
     * Index into the static waterNumbers list. setWaterNumbers resets it to 0 each time it
     * rebuilds the list. clear() leaves it alone.
     */
    public int waterNumberIndex = 0;
    /**
     * The last stock whose market was resolved (message 1006). request() uses it to reload the
     * form after the page returns, and the confirm button sets it back to null.
     */
    public EQBasicStockInfo stockInfo = null;
    /**
     * While true, handlerCtrlData drops replies, so a late answer does not fill the form of a
     * hidden page.
     */
    public boolean isInBackground = false;
    public boolean enlager = false;
    public StockSearchClient mStockSearchClient;


    public RzrqZxMqhq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqZxMqhq(Context context) {
        super(context);
    }

    /**
     * The child views exist only after inflation, so every findViewById in init has to run here
     * and not in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Reloads the history adapter first so that getCount reflects the latest saved searches. The
     * panel is shown only when there is at least one entry, which keeps an empty panel from
     * covering the form.
     */
    private void notifyByCodeFocus() {
        BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
        adapter.runQueryOnBackgroundThread();
        if (adapter.getCount() > 0) {
            findViewById(R.id.stock_search).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 函数功能：精度不超过两位时按两位小数来显示，否则按精度来显示。
     */
    private DecimalFormat getDecimalFormat(String stockPriceStr) {
        // Counts the digits after the point to choose a pattern. "0.01" gives "01", length 2, so
        // the shared "#0.00" is used. "0.001" gives length 3, so the pattern "#0.000" is built.
        // Steps with two or fewer decimals therefore always show two places.
        String strs = stockPriceStr.substring(stockPriceStr.indexOf(".") + 1);// 截取精度
        int length = strs.length();// 获得精度
        if (length < 3) {
            return doubleFormat;
        }
        StringBuffer jingdu = new StringBuffer("#0.");// 定义变量存储“#0.”字符串
        for (int i = 0; i < length; i++) {
            jingdu.append("0");// 添加精度
        }
        return new DecimalFormat(jingdu.toString());
    }

    /**
     * Reverses displayListView and animates the history panel out. When changeForce is true, focus
     * moves to the quantity field only after the animation ends, not before.
     */
    private void hiddenListView(final boolean changeForce) {
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_buy_stock);
        // INVISIBLE is the state displayListView leaves the form and holdings list in. Checking
        // for it means a form that is already visible is not touched.
        if (contentStock.getVisibility() == View.INVISIBLE) {
            contentStock.setVisibility(View.VISIBLE);
            RelativeLayout view = (RelativeLayout) findViewById(R.id.stock_list);
            view.setVisibility(View.VISIBLE);
        }
        final LinearLayout view = (LinearLayout) this.findViewById(R.id.stock_search);
        // The listener is set again on each call because the animation object is shared. Without
        // the visibility check, the animation would run on a panel that is already gone.
        if (view.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    view.setVisibility(View.GONE);
                    if (changeForce) {
                        stockVolume.requestFocus();
                    }
                }
            });
            view.startAnimation(hiddenAnimation);
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Hides the keyboard, leaves search mode and drops any open confirm dialog. It also sets
     * isInBackground, so replies that arrive later are ignored, and pauses the search controller
     * until onForeground resumes it.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        isInBackground = true;
        setCtrlVisibility(false);
        // Dismissing the dialog and dropping the reference means a stale confirmation cannot be
        // tapped after the page comes back. The dismiss listener also makes the buy button
        // clickable again.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        controller.pause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The error holder and the message are made for every click, but they are only sent on the
        // validation-failure paths below.
        ErrorInfo action = new ErrorInfo();
        Message message = Message.obtain();

        // The back button leaves the page only when the order form is showing. While the search
        // overlay is up, it instead restores the form, clears every field including the code, and
        // drops focus.
        if (id == R.id.btnFh) {
            if (((RelativeLayout) findViewById(R.id.content_buy_stock)).getVisibility() == View.VISIBLE) {
                hideSoftKeyboard();
                EQBackAction eqBackAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(eqBackAction);
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(true);
                clear(true);
                clearFocus();
            }
        } else if (id == R.id.btn_buy) {
            hideSoftKeyboard();
            String stockCode = autoStockCode.getText().toString();
            // An empty code is reported with error code 0, so the dialog in createErroDialog moves
            // focus nowhere.
            if (TextUtils.isEmpty(stockCode)) {
                ErrorInfo.setErrorCode(action, 0);
                ErrorInfo.setErrorMessage(action, getResources().getString(R.string.stock_input_first));
                message.what = HANDLER_EDIT_ERRO;
                message.obj = action;
                handler.sendMessage(message);
            } else {
                // The code is recorded before validation runs. The quantity is cleared after
                // requestBuyStock has read it, and this happens whether or not validation passed.
                AppContext.getInstance().getRuntimeDataManager().setSaleStockCode(stockCode);
                requestBuyStock();
                stockVolume.setText(null);
            }
        } else if (v == confirmButton) {
            // Order: re-enable the buy button, send the confirmation (reqctrl 2028) as a raw
            // parameter string, stop and clear the quote, wipe the form, and forget stockInfo so
            // that request() will not reload this stock.
            setBtnClickableState(true);
            MiddlewareProxy.request(3141, PAGEID, getInstanceId(), "reqctrl=2028");
            clearWDMMView();
            clear(true);
            stockInfo = null;
            if (confirmDialog != null) confirmDialog.dismiss();
        } else if (v == cancelButton) {
            // Cancelling re-enables the buy button. A code shorter than six characters is reported
            // as a missing stock. Otherwise a code message is posted to the handler.
            if (confirmDialog != null) confirmDialog.dismiss();
            setBtnClickableState(true);
            String stockCodeStr = autoStockCode.getText().toString();
            if (stockCodeStr.length() < 6) {
                ErrorInfo.setErrorCode(action, 0);
                message.what = HANDLER_EDIT_ERRO;
                ErrorInfo.setErrorMessage(action, getResources().getString(R.string.stock_not_exist));
                message.obj = action;
                handler.sendMessage(message);
            } else {
                message.what = HANDLER_SET_EDIT_CODE;
                message.obj = autoStockCode.getText().toString();
                handler.sendMessage(message);
            }
        } else if (v == content_price_sub) {
            // The price is stepped only when the field holds a number. For example, with "10.50"
            // and a step of 0.01, the result is 10.49, formatted with "#0.00" as "10.49".
            // Formatting with the step's own decimals keeps the text matching the step.
            String priceStr = stockPrice.getText().toString();
            if (StringUtils4.isNumber(priceStr)) {
                stockPrice.requestFocus();
                double priceValue = Double.parseDouble(priceStr) - subValue;
                stockPrice.setText(getDecimalFormat("" + subValue).format(priceValue));
                Editable editable = stockPrice.getText();
                if (editable != null) {
                    // Moves the caret to the end so that further typing adds to the new price
                    // instead of landing at the start.
                    Selection.setSelection(editable, editable.toString().length());
                }
            }
        } else if (v == content_price_add) {
            String priceStr = stockPrice.getText().toString();
            if (StringUtils4.isNumber(priceStr)) {
                stockPrice.requestFocus();
                // The mirror of the minus button: "10.50" plus 0.01 gives "10.51", formatted with
                // the step's precision.
                double priceValue = Double.parseDouble(priceStr) + subValue;
                stockPrice.setText(getDecimalFormat("" + subValue).format(priceValue));
                Editable editable = stockPrice.getText();
                if (editable != null) {
                    Selection.setSelection(editable, editable.toString().length());
                }
            }
        } else if (id == R.id.button_return_mode) {// 用户点击还券方式下拉菜单
            // The keyboard is hidden first so that the choice dialog is not covered by it.
            hideSoftKeyboard();
            showSingleChoiceDialog(id);
        } else if (id == R.id.button_water_number) { // 流水编号
            // The contract-number picker opens only when the selected mode's value is 1 and
            // setWaterNumbers found at least one contract for this stock. Otherwise the click does
            // nothing.
            if (1 == returnSecurityValues[returnSecurityIndex] &&
                    waterNumbers != null && waterNumbers.length > 0) { // 选择按编号还券时
                hideSoftKeyboard();
                showSingleChoiceDialog(id);
            }
        }
    }

    /**
     * The error code chooses which field gets focus once the user taps OK. 0 leaves focus as it
     * is, 1 moves it to the price field, and 2 moves it to the quantity field. clearFocus runs
     * first so that requestFocus actually moves it.
     */
    private void createErroDialog(ErrorInfo data) {
        if (data == null) {
            return;
        }
        final int editId = ErrorInfo.getErrorCode(data);
        String message = ErrorInfo.getErrorMessage(data);
        String label = getResources().getString(R.string.system_info);

        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), label, message,
                getResources().getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog captcha) {
                        switch (editId) {
                            case 0: {// 股票代码不正确
                                break;
                            }
                            case 1: {// 股票价格不正确
                                clearFocus();
                                stockPrice.requestFocus();
                                break;
                            }
                            case 2: {// 股票数量不正确
                                clearFocus();
                                stockVolume.requestFocus();
                                break;
                            }
                        }
                        if (captcha != null) {
                            captcha.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * 发送委托请求
     **/
    private void requestBuyStock() {
        // A null return means validation failed and getRequestStock has already posted the error.
        // Only a complete parameter string reaches the middleware.
        String buyEditText = getRequestStock();
        if (buyEditText == null) {
            return;
        }
        MiddlewareProxy.request(3141, PAGEID, getInstanceId(), buyEditText);
    }

    /**
     * 同步股票基础资料时的请求参数
     * @param reqctrl 请求控制号
     * @param stockInfo 需要同步的股票
     * @return 请求字符串
     */
    private String getRequestEdit(String reqctrl, EQBasicStockInfo stockInfo) {
        // Builds a request that carries only the stock code and market. 2026 is the control number
        // used to fetch the stock's order data.
        RequestParams requestParams = RequestParamFactory.createRequest("262144", reqctrl, new int[0], new String[0]);
        requestParams.put(ID_STOCK_CODE, stockInfo.mStockCode);
        // An empty market is sent as an empty string. Any other market goes through
        // NumberParser.convertMarket first.
        requestParams.put(2167, TextUtils.isEmpty(stockInfo.mMarket) ? "" : NumberParser.convertMarket(stockInfo.mMarket));
        return requestParams.parseString();
    }


    /**
     * Sent on message 1006, once the market is known. The reply comes back through handlerCtrlData
     * and fills the name, limits, available quantity and price.
     */
    private void requestBuyEdit(EQBasicStockInfo stockInfo) {
        String buyEditText = getRequestEdit("2026", stockInfo);
        if (buyEditText == null) return;

        MiddlewareProxy.request(3141, PAGEID, getInstanceId(), buyEditText);
    }

    /**
     * 显示确认框
     **/
    private void createDialog(String content) {
        // Called when the order reply has id 3071. The dialog's buttons come back into this
        // class's onClick, and each new dialog replaces the fields that refer to the previous one.
        if (content == null) return;

        confirmDialog = DialogFactory.createMessageDialog(
                getContext(),
                "专项买券还券确认",
                content,
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok));
        cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
        cancelButton = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        // Both buttons are wired to this object's onClick, which tells them apart by comparing
        // against the cancelButton and confirmButton fields assigned here.
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(this);
        // Any way of closing the dialog, including the back key, makes the buy button clickable
        // again. getRequestStock disabled it.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBtnClickableState(true);
            }
        });
        confirmDialog.show();
    }

    /**
     * 拼入参数
     **/
    private String getRequestStock() {
        // Reads all three fields, checks them in a fixed order (code, then price, then quantity),
        // and reports only the first failure.
        String stockCode = autoStockCode.getText().toString();
        String stockPriceStr = stockPrice.getText().toString();
        String stockVolumeStr = stockVolume.getText().toString();

        ErrorInfo action = new ErrorInfo();
        Message message = Message.obtain();
        // Every failure uses the same message code. The error code inside ErrorInfo (0 code, 1
        // price, 2 quantity) is what tells createErroDialog which field to focus.
        message.what = HANDLER_EDIT_ERRO;
        /** 判断股票代码是否合法 **/
        if (!isStockcodeRight(stockCode)) {
            ErrorInfo.setErrorCode(action, 0);
            ErrorInfo.setErrorMessage(action, getResources().getString(R.string.stock_not_exist));
            message.obj = action;
            handler.sendMessage(message);
            return null;
        }
        /** 判断股票价格是否合法 **/
        int priceFlag = isPriceRight(stockPriceStr);
        // The flags from isPriceRight map to messages here: 0 means empty, 1 means not above zero,
        // 2 means not a number. All of them use error code 1, so the price field gets focus.
        if (priceFlag != 3) {
            ErrorInfo.setErrorCode(action, 1);
            if (priceFlag == 0) {
                ErrorInfo.setErrorMessage(action, getResources().getString(R.string.buy_price_notice));
            } else if (priceFlag == 1) {
                ErrorInfo.setErrorMessage(action, getResources().getString(R.string.transaction_price_notice1));
            } else if (priceFlag == 2) {
                ErrorInfo.setErrorMessage(action, getResources().getString(R.string.transaction_price_notice4));
            }
            message.obj = action;
            handler.sendMessage(message);
            return null;
        }
        /** 判断股票数量是否合法 **/
        if (TextUtils.isEmpty(stockVolumeStr)) {
            ErrorInfo.setErrorCode(action, 2);
            ErrorInfo.setErrorMessage(action, getResources().getString(R.string.buy_volume_notice));
            message.obj = action;
            handler.sendMessage(message);
            return null;
        }
        // "0" is sent when there is no contract list or when the index is past its end. For
        // example, with an empty or null list the contract field is "0".
        String waterNumber = "0";
        if (null != waterNumbers &&
                waterNumbers.length > waterNumberIndex) {
            waterNumber = waterNumbers[waterNumberIndex];
        }

        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, "2027");

        requestParams.put(2102, stockCode);// 股票代码
        requestParams.put(2127, stockPriceStr);// 报价
        requestParams.put(36615, stockVolumeStr);// 数量
        // The mode is sent as its numeric value, not its label. Index 1 sends "1" whichever label
        // set init chose.
        requestParams.put(36766, returnSecurityValues[returnSecurityIndex] + ""); // 还券方式
        requestParams.put(2135, waterNumber); //合同编号

        // The buy button stays disabled until the confirm dialog closes or a cancel or confirm
        // click re-enables it. This blocks a second submission while one is pending.
        setBtnClickableState(false);
        return requestParams.parseString();
    }

    /**
     * The quote view is GONE only while stretchAET has the search overlay open. In that case the
     * layout is restored and the method returns true, so the back-key handler treats the key as
     * used.
     */
    private boolean setCtrlVisibility(boolean changeForce) {
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(changeForce);
            return true;
        }
        return false;
    }

    /**
     * 判断股票代码是否合法
     **/
    private boolean isStockcodeRight(String stockCodeStr) {
        return !TextUtils.isEmpty(stockCodeStr) && stockCodeStr.length() == 6;
    }

    /**
     * 判断输入的价格是否合法。 0:输入为空 1：输入的价格应该大于0 2:输入的价格不是数字 3:输入的价格合法
     **/
    private int isPriceRight(String priceStr) {
        // The order of the checks matters. An empty string returns 0 before the number test. Only
        // strings StringUtils4 accepts as numbers reach the parse, and a parsed value at or below
        // zero returns 1.
        if (TextUtils.isEmpty(priceStr)) {
            return 0;
        }
        if (!StringUtils4.isNumber(priceStr)) {
            return 2;
        }
        if (Float.valueOf(priceStr) <= 0) {
            return 1;
        }
        return 3;
    }

    /**
     * Live updates are stopped before the data is cleared, so a late update cannot fill the view
     * again.
     */
    private void clearWDMMView() {
        stockWDMMView.requestStopRealTimeData();
        stockWDMMView.clearData();
    }

    // clearCode为true时同时清空股票代码，否则保持股票代码不变
    public void clear(boolean clearCode) {
        // The step is reset only in the adapter layout, because only that layout shows the step as
        // button text.
        if (price_is_adapter == 10000) {
            resetPriceAddOrSubAdapterText();
        }
        stockName.setText("股票名称");
        viewMinPrice.setText("跌停价");
        viewMaxPrice.setText("涨停价");
        strMinPrice = null;
        strMaxPrice = null;
        couldbuy.setText("可买数量");
        // The return mode goes back to the first entry. The contract list and waterNumberIndex are
        // kept until setWaterNumbers rebuilds them.
        returnSecurityIndex = 0;
        returnSecurityBtn.setText(returnSecurityModes[returnSecurityIndex]);
        waterNumberBtn.setText(null);
        if (clearCode) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        // 清空过滤器
        stockPrice.setFilters(new InputFilter[]{});
        stockVolume.setText(null);

        clearFocus();
        // Clears the stock stored in the runtime data, so other pages do not see the stock that
        // was just cleared from this form.
        AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
    }

    /**
     * 处理ctrl消息
     */
    @Override
    public void handlerCtrlData(StuffCtrlStruct stuffCtrlStruct) {
        // Each field is optional and is handled on its own. A field can hold several lines, and
        // then only the second one is used: "A\nB" becomes "B", while "B" with no newline is used
        // as it is.
        if (stuffCtrlStruct != null && !isInBackground) {
            // 股票名称
            // 2103
            strStockName = stuffCtrlStruct.getCtrlContent(2103);
            if (strStockName != null) {
                String values[] = strStockName.split("\n");
                if (values.length > 1) {
                    strStockName = values[1];
                }
                if (stockName != null) {
                    stockName.setText(strStockName);
                }
            }
            // 跌停价
            strMinPrice = stuffCtrlStruct.getCtrlContent(36617);
            if (strMinPrice != null) {
                String values[] = strMinPrice.split("\n");
                if (values.length > 1) {
                    strMinPrice = values[1];
                }
                if (viewMinPrice != null) {
                    viewMinPrice.setText("跌停" + strMinPrice);
                }
            }
            // 涨停价
            // 36616
            strMaxPrice = stuffCtrlStruct.getCtrlContent(36616);
            if (strMaxPrice != null) {
                String values[] = strMaxPrice.split("\n");
                if (values.length > 1) {
                    strMaxPrice = values[1];
                }
                if (viewMaxPrice != null) {
                    viewMaxPrice.setText("涨停" + strMaxPrice);
                }
            }
            // 可买
            strMaxAvailableBuyValue = stuffCtrlStruct.getCtrlContent(3016);
            if (strMaxAvailableBuyValue != null) {
                String values[] = strMaxAvailableBuyValue.split("\n");
                if (values.length > 1) {
                    strMaxAvailableBuyValue = values[1];
                    // When the second line is empty, "0" is shown, giving the label "可买0股" instead
                    // of "可买股".
                    if (strMaxAvailableBuyValue == null || "".equals(strMaxAvailableBuyValue)) {
                        strMaxAvailableBuyValue = "0";
                    }
                }
                if (couldbuy != null) {
                    couldbuy.setText("可买" + strMaxAvailableBuyValue + "股");
                }
            }
            // 当前价格
            String listPrice = stuffCtrlStruct.getCtrlContent(2127);
            if (listPrice != null) {
                String values[] = listPrice.split("\n");
                if (values.length > 1) {
                    listPrice = values[1];
                }
                if (stockPrice != null) {
                    // The number of decimals in the quoted price sets the input filter. "12.345"
                    // gives 3, so typing is limited to three places. A price with no point removes
                    // the limit.
                    listPrice = listPrice.trim();
                    if (listPrice.contains(".")) {
                        int length = listPrice.substring(listPrice.indexOf(".") + 1).length();
                        InputFilter filter = new DecimalInputFilter().setDigits(length);
                        stockPrice.setFilters(new InputFilter[]{filter});
                    } else {
                        stockPrice.setFilters(new InputFilter[]{});
                    }
                    stockPrice.setText(listPrice);
                }
            }
            // The price step is derived from the same price string. If the reply had no price,
            // listPrice is null and the step is left unchanged.
            setAddAndSubButtonText(listPrice);
            // In the adapter layout the step buttons show the step as text, so they are refreshed
            // after the step changes.
            if (price_is_adapter == 10000) {
                setPriceAddOrSubAdapterBackground();
            }
            // Once the data has loaded, focus moves to quantity, the only field the user still has
            // to fill.
            stockVolume.requestFocus();
        }
    }

    /**
     * 处理警告信息
     **/
    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        // A reply with id 3071 is an order to be confirmed and opens the confirm dialog. Any other
        // id is shown as a plain tip. An empty caption falls back to a default title.
        final int id = stuffTextStruct.getId();
        String title = stuffTextStruct.getCaption();
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        if (id != 3071) {
            showTipsDialog(title, stuffTextStruct.getContent());
            return;
        }
        // 显示确认框
        createDialog(stuffTextStruct.getContent());
    }

    /**
     * The dialog is posted rather than shown at once, so it opens after the current click has been
     * handled. The contract picker is skipped while there is no list.
     */
    public void showSingleChoiceDialog(final int id) {
        if (id == R.id.button_return_mode) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), null, returnSecurityModes,
                            null, returnSecurityIndex, returnSecurityOnClick).show();
                }
            });
        } else if (id == R.id.button_water_number) {
            if (waterNumbers != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        DialogFactory.createSingleChoiceDialog(getContext(), null, waterNumbers,
                                null, waterNumberIndex, waterNumberOnClick).show();
                    }
                });
            }
        }
    }

    /**
     * One instance is made for each picker. type tells which button and index field the choice
     * updates, and index keeps the last choice.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public static final int RETURN_MODE_ID = 1;
        public static final int WATER_NUMBER_ID = 2;

        public int type; //用于区分是哪一个按钮的对话框
        public int index;

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Only list rows are accepted. A row tap gives a position of 0 or more, while the
            // dialog's own buttons pass negative constants and are ignored.
            if (whichButton >= 0) {
                this.index = whichButton;
                switch (type) {
                    case RETURN_MODE_ID:
                        returnSecurityIndex = this.index;
                        returnSecurityBtn.setText(returnSecurityModes[returnSecurityIndex]);
                        break;
                    case WATER_NUMBER_ID:
                        waterNumberIndex = this.index;
                        waterNumberBtn.setText(waterNumbers[waterNumberIndex]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 从右侧点击五档买卖价格时调用
     */
    @Override
    public void notifySelectPrice(String price) {
        // An empty quote, "--", is ignored. A valid price replaces the field, takes focus and puts
        // the caret at the end so it can be edited.
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            stockPrice.setText(price);
            stockPrice.requestFocus();
            Editable editable = stockPrice.getText();
            if (editable != null) {
                String text = editable.toString();
                if (text != null) {
                    Selection.setSelection(editable, text.length());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There are three sources. listView is the search history, listview is the inherited
        // holdings table, and any other parent is the auto-complete drop-down. All three end in
        // handleCode with HANDLER_SET_EDIT_CODE_FROM_LIST.
        if (parent == listView) { // 快搜历史列表
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }

            EQBasicStockInfo info = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(position));
            saveCodeToSeachLog(info);
            handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);

        } else if (parent == listview) { // 持仓列表
            // The holdings row is read through the model by column id. 2102 is the code and 2103
            // the name.
            String stockCode = model.getValueById(position, 2102);
            String stockNameStr = model.getValueById(position, 2103);
            EQBasicStockInfo info = null;
            // A row without both code and name leaves info null. handleCode then only hides the
            // keyboard.
            if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockNameStr)) {
                info = new EQBasicStockInfo(stockNameStr, stockCode);
            }
            handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);

        } else { // 快搜列表
            // A quick-search pick is recorded in the history and also written to the stock
            // database. History picks are only recorded.
            if (controller.getStockListAdapter() == null) {
                return;
            }

            StockListItem stockItem = controller.getStockListAdapter().getItem(position);
            EQBasicStockInfo info = EQBasicStockInfo.converter(stockItem);
            saveCodeToSeachLog(info);
            MiddlewareProxy.updateStockInfoToDb(info);
            handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    }

    /**
     * Records the pick, then reloads the history adapter so the list shows it the next time the
     * overlay opens.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(info);
        BaseLogStockAdapter logAdapter = controller.getSearchLogListAdapter();
        logAdapter.runQueryOnBackgroundThread();
    }

    /**
     * The keyboard is hidden even when info is null. The handler is used instead of a direct call,
     * so the form is reset on the handler's queue.
     */
    private void handleCode(EQBasicStockInfo info, int action) {
        hideSoftKeyboard();
        if (info == null)
            return;
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * Passes 1006 with the stock to the search client, which was built on this page's handler. Any
     * exception is swallowed, so a failed lookup leaves the form with only the code filled in.
     */
    private void queryStockInfo(EQBasicStockInfo info) {
        try {
            if (info == null || mStockSearchClient == null) {
                return;
            }
            mStockSearchClient.fillMarket(info, 1006);
        } catch (Exception e) {
        }
    }

    /**
     * Releases the keyboard and sets the field to null, so initSoftKeyBoard builds a new one. The
     * search controller is destroyed for good.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        controller.destroy();
    }

    /**
     * Runs once. It binds every view and listener, builds the search controller, loads the
     * history, applies the two text options from FunctionManager, and chooses the price-button
     * layout.
     */
    private void init() {
        if (isInit) return;
        isInit = true;

        FunctionManager m = MiddlewareProxy.getFunctionManager();
        if (m != null) {
            // 根据配置调整还券方式的文字
            if (m.getInt("rzrq_zx_mqhq_hqfs", 0) == 10000) {
                // The option value 10000 replaces the static labels. This affects every instance
                // and all later calls to clear and ButtonOnClick.
                returnSecurityModes = new String[]{
                        "按顺序还券", "按合约编号还券"
                };
            }
        }

        // dip2px
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Turns dp into px with rounding. With a scale of 2.0, 4 dp gives (int)(8 + 1) = 9 and 10
        // dp gives 21. shrinkAET and stretchAET use these as right margins.
        dipWidth_4 = (int) (4 * scale + 1.0f);
        dipWidth_10 = (int) (10 * scale + 1.0f);

        handler = new MyUIHandler();
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);

        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);

        // The controller watches the code field. Typing feeds the quick-search adapter bound to
        // it, and the history adapter is built alongside it.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
                        .setObservedTextView(autoStockCode)
                        .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();

        autoStockCode.setAdapter(controller.getStockListAdapter());

        stockName = (TextView) findViewById(R.id.stockname);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);

        // 快搜历史记录
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        // The history is queried before it is bound. An empty result hides the history panel from
        // the start.
        listView.setAdapter(controller.getSearchLogListAdapter());

        if (controller.getSearchLogListAdapter().getCount() <= 0) {
            findViewById(R.id.stock_search).setVisibility(View.GONE);
        }
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        content_price_sub = (TextView) findViewById(R.id.content_price_sub);
        content_price_add = (TextView) findViewById(R.id.content_price_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
        //还券方式
        returnSecurityBtn = (Button) findViewById(R.id.button_return_mode);
        returnSecurityBtn.setOnClickListener(this);
        //流水编号
        waterNumberBtn = (Button) findViewById(R.id.button_water_number);
        waterNumberBtn.setOnClickListener(this);
        TextView waterNumberBtnTV = (TextView) findViewById(R.id.water_number_text);
        // The option value 10000 changes only the hint of the contract field. The values sent are
        // the same.
        if (m != null && m.getInt("rzrq_zx_mqhq_bhmc", 0) == 10000) {
            waterNumberBtnTV.setHint("合约编号");
        }

        couldbuy = (TextView) findViewById(R.id.couldbuy);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnClickListener(this);
        buyOrSaleButton = (Button) findViewById(R.id.btn_buy);
        buyOrSaleButton.setOnClickListener(this);

        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnClickListener(this);

        // The two pickers each get their own listener, starting at index 0, so a choice in one
        // never changes the other's index.
        returnSecurityOnClick = new ButtonOnClick(0, ButtonOnClick.RETURN_MODE_ID);
        waterNumberOnClick = new ButtonOnClick(0, ButtonOnClick.WATER_NUMBER_ID);

        // 10000 turns on the adapter layout, where the step buttons use other drawables and show
        // the step as text. Any other value keeps the default drawables.
        price_is_adapter = MiddlewareProxy.getFunctionManager().getInt("pt_jiaoyi_price_picture_adapter", 0);
        if (price_is_adapter == 10000) {
            setPriceAddOrSubAdapterBackground();
        } else {
            setPriceDefaultBackground();
        }

        // The client gets this page's handler, so lookups started in queryStockInfo report back
        // through MyUIHandler.
        mStockSearchClient = new StockSearchClient(handler);
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Returns false when the keyboard was released by onRemove or not yet built, so callers
        // can call this at any time.
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only an EQBasicStockInfo passed in by another page is used. It loads that stock the same
        // way as a code entry.
        if (data == null) {
            return;
        }
        Object object = data.getValue();

        if (object instanceof EQBasicStockInfo) {
            handleCode((EQBasicStockInfo) object, HANDLER_SET_EDIT_CODE);
        }
    }

    @Override
    public void request() {
        // Without a login, the user is sent to log in first. Otherwise the remembered stock is
        // loaded again and the holdings list is refreshed.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (stockInfo != null) {
                handleCode(stockInfo, HANDLER_SET_EDIT_CODE);
            }
            sendRefreshRequest();
        }
    }

    /**
     * 发送对列表的刷新请求，列表的pageid是20754
     */
    public void sendRefreshRequest() {
        MiddlewareProxy.addRequestToBuffer(3141, 20754, getInstanceId(), "");
    }

    @Override
    public void setBtnClickableState(boolean isClickable) {
        // Only the buy button is toggled. The step buttons and pickers stay active while an order
        // is pending.
        if (buyOrSaleButton != null) {
            buyOrSaleButton.setClickable(isClickable);
        }
    }

    /**
     * Runs every form change that follows a code choice. Every path to requestEditStockCode first
     * clears the form, so data from the previous stock never mixes with the new one.
     */
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Used for runtime parameters and for request(). It wipes the form including the
                // code, writes the new code, and starts the market check.
                case HANDLER_SET_EDIT_CODE: {
                    if (msg.obj != null && msg.obj instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) msg.obj;
                        clear(true);
                        if (autoStockCode != null && !TextUtils.isEmpty(info.mStockCode)) {
                            autoStockCode.setText(info.mStockCode);
                        }
                        requestEditStockCode(info);
                    }
                    break;
                }
                case HANDLER_EDIT_ERRO: {
                    ErrorInfo action = (ErrorInfo) msg.obj;
                    createErroDialog(action);
                    break;
                }
                // Used for list and IME picks. It also closes the search overlay, forcing focus to
                // the quantity field once the panel has animated out, before loading the stock.
                case HANDLER_SET_EDIT_CODE_FROM_LIST: {
                    if (msg.obj == null || !(msg.obj instanceof EQBasicStockInfo)) {
                        return;
                    }
                    EQBasicStockInfo info = (EQBasicStockInfo) msg.obj;
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();

                    if (autoStockCode != null && !TextUtils.isEmpty(info.mStockCode)) {
                        autoStockCode.setText(info.mStockCode);
                    }
                    clearFocus();
                    requestEditStockCode(info);
                    break;
                }
                default:
                    break;

                // Unlike the list path, this leaves the code text in place (clear(false)) and
                // restores the form without forcing focus.
                case HANDLER_AUTO_SEARCH: {
                    if (msg.obj == null || !(msg.obj instanceof EQBasicStockInfo)) {
                        return;
                    }
                    EQBasicStockInfo info = (EQBasicStockInfo) msg.obj;
                    setCtrlVisibility(false);
                    clear(false);
                    requestEditStockCode(info);
                    break;
                }

                // The market is known at this point. The stock is remembered, its order data and
                // five-level quote are requested, and the contract numbers are taken from the
                // holdings already loaded.
                case 1006: {
                    if (msg.obj instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) msg.obj;
                        stockInfo = info;
                        // 查询买入基本信息
                        requestBuyEdit(info);
                        stockWDMMView.setStockInfo(info);
                        stockWDMMView.request();
                        clearFocus();
                        setWaterNumbers(info);
                    }
                    break;
                }
            }
        }

    }

    /**
     * A stock whose market is valid goes straight to 1006 through the handler. Otherwise the
     * search client is asked to fill in the market first.
     */
    private void requestEditStockCode(EQBasicStockInfo info) {
        if (autoStockCode == null || info == null) return;

        if (info.isMarketIdValiable()) {
            handleCode(info, 1006);
        } else{
            queryStockInfo(info);
        }

    }

    /**
     * Search mode: hides the quote and name to give the code field room and narrows its right
     * margin to 4 dp. setCtrlVisibility relies on the quote being GONE to detect this mode.
     */
    private void stretchAET() {
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        lp.rightMargin = dipWidth_4;
        content.setLayoutParams(lp);
    }

    /**
     * Undoes stretchAET, showing the quote and name again and setting the margin back to 10 dp.
     */
    private void shrinkAET() {
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);

        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        lp.rightMargin = dipWidth_10;
        content.setLayoutParams(lp);
    }

    /**
     * Clears the background flag so replies are used again, resumes the search controller, closes
     * any search overlay without moving focus, and builds the keyboard if needed.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        isInBackground = false;
        controller.resume();
        hiddenListView(false);
        clearFocus();
        initSoftKeyBoard();
    }

    /**
     * Dragging the history list hides the keyboard. Returning false lets the list still scroll and
     * take item clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == listView && MotionEvent.ACTION_MOVE == action) {
            hideSoftKeyboard();
        }

        return false;
    }

    /**
     * Derives the price step from the number of decimals in the quote: "12.34" gives 2 decimals
     * and a step of 0.01, "1.234" gives 0.001. A quote with no point keeps the default step of
     * 0.01, so "100" gives 0.01.
     */
    private void setAddAndSubButtonText(String listPrice) {
        if (listPrice != null) {
            int dotIndex = listPrice.indexOf(".");
            int sub = dotIndex < 0 ? 2 : listPrice.substring(dotIndex + 1).length();
            double value = 1;
            for (int i = 0; i < sub; i++) {
                value = (value / 10);
            }
            subValue = value;
        }
    }

    /**
     * 用于判断是否是适配版
     */
    public int price_is_adapter = -1;
    /**
     * 价格+-按钮的点击尺寸
     */
    public double subValue = 0.01;

    /**
     * 设置+-的背景为适配版背景
     */
    private void setPriceAddOrSubAdapterBackground() {
        // The drawable ids are stored so that initTheme applies the adapter drawables again on a
        // theme change instead of the defaults.
        subPriceBgId = R.drawable.jiaoyi_buy_minus_bg_adapter;
        addPriceBgId = R.drawable.jiaoyi_buy_plus_bg_adapter;

        content_price_sub.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), subPriceBgId));
        // Both buttons show the current step as text, so the label follows whatever step
        // handlerCtrlData last derived.
        content_price_sub.setText(String.valueOf(subValue));

        content_price_add.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), addPriceBgId));
        content_price_add.setText(String.valueOf(subValue));
    }

    /**
     * The default layout shows only the plus and minus drawables. The step is never shown as text.
     */
    private void setPriceDefaultBackground() {
        content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_buy_minus_bg));
        content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_buy_plus_bg));
    }

    /**
     * Sets the step back to its default and shows it on both buttons. clear() calls this only in
     * the adapter layout.
     */
    private void resetPriceAddOrSubAdapterText() {
        if (subValue != 0.01) {
            subValue = 0.01;
        }
        content_price_sub.setText(String.valueOf(subValue));
        content_price_add.setText(String.valueOf(subValue));
    }

    /**
     * Applies the theme's colours and drawables to every input, label and the history panel. The
     * plus and minus buttons use the stored drawable ids, so the adapter layout keeps its look.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int tHitColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int drawableInput = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        ThemeManager.getColor(getContext(), R.color.btn_text_color);
        int priceInputRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        stockName.setTextColor(textColor);
        couldbuy.setTextColor(textColor);
        autoStockCode.setTextColor(textColor);
        autoStockCode.setHintTextColor(tHitColor);
        autoStockCode.setBackgroundResource(priceInputRes);

        stockPrice.setTextColor(textColor);
        stockPrice.setHintTextColor(tHitColor);
        stockPrice.setBackgroundResource(priceInputRes);
        content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                subPriceBgId));
        content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                addPriceBgId));
        viewMaxPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        viewMinPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
        returnSecurityBtn.setBackgroundResource(drawableInput);
        returnSecurityBtn.setTextColor(textColor);
        waterNumberBtn.setBackgroundResource(drawableInput);
        waterNumberBtn.setTextColor(textColor);
        stockVolume.setBackgroundResource(priceInputRes);
        stockVolume.setTextColor(textColor);
        stockVolume.setHintTextColor(tHitColor);
        buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        TextView textView = (TextView) this.findViewById(R.id.return_mode_text);
        textView.setHintTextColor(tHitColor);
        textView = (TextView) this.findViewById(R.id.water_number_text);
        textView.setHintTextColor(tHitColor);
        textView = (TextView) this.findViewById(R.id.should_return_tv);
        textView.setTextColor(textColor);
        LinearLayout lView = (LinearLayout) this.findViewById(R.id.stock_search);
        lView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        textView = (TextView) lView.findViewById(R.id.tip);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    private void setWaterNumbers(EQBasicStockInfo info) {
        // Needs a loaded holdings model and a stock with both code and market. Otherwise the
        // previous list and button text stay as they are.
        if (model == null || model.rows <= 0 || info == null
                || TextUtils.isEmpty(info.mStockCode)
                || TextUtils.isEmpty(info.mMarket)) {
            return;
        }
        try {
            List<String> list = new ArrayList<String>();
            waterNumberIndex = 0;
            for (int row = 0; row < model.rows; row++) {
                // A row matches when its code is equal to the stock's and HexinUtils matches the
                // row's market name to the stock's numeric market. Each match adds that row's
                // contract number, in row order.
                if (info.mStockCode.equals(model.getValueById(row, ID_STOCK_CODE)) &&
                        HexinUtils.isMatchingByHexinMarketAndMarketName(
                                Integer.valueOf(info.mMarket),
                                model.getValueById(row, ID_MARKET_NAME))) {
                    String waterNumber = model.getValueById(row, ID_CONTRACT_CODE);
                    list.add(waterNumber);
                }
            }
            // Matches fill the list and show the first one. No matches set the list to null and
            // blank the button, which also keeps onClick from opening the picker.
            if (list.size() > 0) {
                waterNumbers = list.toArray(new String[0]);
                waterNumberBtn.setText(waterNumbers[waterNumberIndex]);
            } else {
                waterNumbers = null;
                waterNumberBtn.setText("");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickCallBack(int which) {
        // Wipes the form, including the code, and stops the quote before hiding the keyboard.
        clear(true);
        clearWDMMView();

        hideSoftKeyboard();
    }

    // ---- 软键盘相关代码 ---- start
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Only key-down events are handled. The back key hides the keyboard. When the code field was
     * the one being edited, the return value reports whether search mode was closed.
     */
    public boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean flag = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null){
                    flag = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
                        flag = setCtrlVisibility(false); //返回到另一个小页面
                    }
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * When the code field gains focus, the caret moves to the end and the page switches to search
     * mode, showing history when there is any.
     */
    public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v == autoStockCode) {
                Editable editable = autoStockCode.getText();
                if (editable != null) {
                    String code = editable.toString();
                    if (code != null) {
                        Selection.setSelection(editable, code.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * The check uses the code field's own IME action id, not the actionId passed in. With results,
     * the first row is chosen as if it had been tapped. Without results, the keyboard hides and
     * search mode closes.
     */
    public void handleOnImeActionEvent(int actionId, View v) {
        if (autoStockCode == null) {
            return;
        }
        if (autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter adapter = controller.getStockListAdapter();
            if (adapter.getCount() > 0) {// 搜索列表有结果时取第一项
                try {
                    StockListItem stockItem = (StockListItem) adapter.getItem(0);
                    EQBasicStockInfo info = EQBasicStockInfo.converter(stockItem);
                    saveCodeToSeachLog(info);
                    MiddlewareProxy.updateStockInfoToDb(info);
                    handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }
        }
    }

    /**
     * A keyboard that still has all its listeners is reused. Otherwise a new one is built, the
     * code, price and quantity fields are registered with it, and it is attached to the current
     * page.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) return;

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState stockEditState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(stockEditState);
        HexinCommonSoftKeyboard.EditState buyStockPriceState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
        mSoftKeyboard.registerEditState(buyStockPriceState);
        HexinCommonSoftKeyboard.EditState stockHandState = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
        mSoftKeyboard.registerEditState(stockHandState);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinClick(View view) {
                if (view instanceof EditText) {
                    if (view == autoStockCode) {
                        stretchAET();
                        displayListView();
                    }
                }
            }

            @Override
            public void onHexinFocusChange(View view, boolean hasFocus) {
                handleOnFocusChangeEvent(view, hasFocus);
            }

            @Override
            public void onHexinImeAction(int actionId, View view) {
                handleOnImeActionEvent(actionId, view);
            }

            @Override
            public boolean onHexinKey(View view, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(view, keyCode, event);
            }

            @Override
            public void onHexinSpecialKey(int specialKeyType, View view,
                                          int[] valueList) {
            }
        };
        mSoftKeyboard.setHexinListener(listener);
        // Registration is needed so the page delivers key events to this keyboard.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Search mode: hides the form and holdings list but keeps their layout space (INVISIBLE), then
     * shows the history panel if it has entries.
     */
    private void displayListView() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
        notifyByCodeFocus();
    }
    // ---- 软键盘相关代码 ---- end

    public static class ErrorInfo {
        /**
         * errorCode chooses the field to focus in createErroDialog: 0 for code, 1 for price, 2 for
         * quantity.
         */
        public int errorCode;// 错误码
        public String errorMessage;// 错误消息

        public static int getErrorCode(ErrorInfo action){
            return action.errorCode;
        }

        /**
         * The setters return the value they store, so a call can be used as that value.
         */
        public static int setErrorCode(ErrorInfo action, int errorCode){
            action.errorCode = errorCode;
            return errorCode;
        }

        public static String getErrorMessage(ErrorInfo action){
            return action.errorMessage;
        }

        public static String setErrorMessage(ErrorInfo action, String errorMessage){
            action.errorMessage = errorMessage;
            return errorMessage;
        }

    }


}
