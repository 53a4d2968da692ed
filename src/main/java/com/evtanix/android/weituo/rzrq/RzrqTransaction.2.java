package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.NumberParser;
import unnamed.PageDataHandler;
import unnamed.DeviceUtil2;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.UiThreadHelper2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券下单界面，处理下单、确认弹框及相关请求
 */
public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver,
        View.OnClickListener, ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener,
        CompoundButton.OnCheckedChangeListener, ComponentContainer, RzrqWeituoRecord.ItemClickAction,
        PageDataHandler, RzrqFinancingMark.ItemClickListener, RadioGroup.OnCheckedChangeListener,
        RzrqDebtQueryPage.OnMqhkItemClickListener, RzrqWeituoRecord.ItemMQHQClickListener,
        StockWDMMView.StockWDMMDataChangeListener {
    public MyUIHandler handler;
    /**
     * This one instance is returned to every caller of getDecimalFormat whose value has fewer than
     * 3 fraction digits.
     */
    public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

    /**
     * 根据价格的小数位数获取格式，小数位数不足3位时使用默认两位小数格式
     */
    private DecimalFormat getDecimalFormat(String value) {
        // This counts the characters after the first '.', e.g. "12.345" gives 3 and the pattern
        // "#0.000". Counts under 3, such as "12.3", return the shared doubleFormat instance.
        int length = value.substring(value.indexOf(".") + 1).length();
        if (length < 3) {
            return doubleFormat;
        }
        StringBuffer buffer = new StringBuffer("#0.");
        for (int i = 0; i < length; i++) {
            buffer.append("0");
        }
        return new DecimalFormat(buffer.toString());
    }

    public String[] ssdialogNames = null;//深市交易类型
    public String[] hsdialogNames = null;//沪市交易类型
    public String[] kcbdialogNames = null;//科创板

    public boolean isBuyState;
    public boolean mIsNeedShowHint;//是否需要显示卖出提示
    public boolean mShijiaIsOn = false;//是否开启市价

    public int pageType;
    public RelativeLayout stockPriceAndstockVolumeLayout;//股价、股数布局，用来隐藏或者显示

    public String htbh;//合同编号
    public String decisionCode;//委托批号

    public StockWDMMView stockWDMMView;//委托买卖的5档行情、股价股量、涨停价等更新view

    public EditText stockPrice;//股价信息输入框
    public EditText stockVolume;//股量信息输入框
    public Button buyOrSaleButton;//买入/卖出按钮
    public AutoCompleteTextView autoStockCode;//下单界面的股票输入框
    public Button refreshBtn;
    public Dialog confirmDialog;//下单确认Dialog
    public Dialog noticeDialog;
    public RelativeLayout debtLayout;//隐藏/显示标的券信息布局

    public static final String[] confirmDialogTitle = new String[]{//交易类型的dialog标题
            "融资买入确认",
            "融券卖出确认",
            "卖券还款确认",
            "买券还券确认"
    };

    public LinearLayout keepProportionLayout;//是否按比例保证金布局，来控制是否隐藏

    public boolean isShowStockList = false; // 显示股票列表

    public boolean isMQHKByHy = false;    // 是否按合约组别划分（接口改造后）
    public boolean isMqhkListType = false; // 按合约组划分（接口改造前）
    public boolean isMqhkHideDebt = false; // 按合约组划分，融资买入和融券卖出页面隐藏标的券相关信息开关
    public boolean isMQHKByHyDateParamListType = false; // 开仓日期是否按列表上送

    public boolean isDbpBuyPage;//是否是担保品买入页面
    public boolean isDbpSellPage;//是否是担保品卖出页面
    public TextView tvSecuritySoldHint;//可融标的券卖出显示提示布局
    public RelativeLayout mRlShijiaLayout;//市价布局

    public String strMaxPrice;//最大最小值
    public String strMinPrice;

    public boolean isSupportTcgl = false;// 是否支持同城管理
    public TextView tvTcCode;

    public boolean mISMjhkZdhy_dwStyle;

    //当前股票信息
    public EQBasicStockInfo stockInfo = null;

    //科创板、可转债风险提示
    public KcbKzzRiskManager mKcbKzzRiskManager;

    public RzrqWeituoRecord rqfzhzListPage;
    public RzrqDebtQueryPage rzrqdebtquerypage;
    public RzrqFinancingMark rzrqfinancingMark;

    public class ErrorInfo {
        public int code;
        public String message;
    }

    /**
     * 根据返回的stuff创建各种dialog
     *
     * @param stuff 返回的文本数据
     */
    private void createDialog(StuffTextStruct stuff) {
        if (stuff == null)
            return;
        final int editId = stuff.getId();
        String caption = stuff.getCaption();
        String content = stuff.getContent();
        if (caption == null && content == null) {
            return;
        }
        //从持仓切换到委托，不再弹出无匹配数据的框
        if (pageType == 3 && content != null
                && content.contains(getResources().getString(R.string.weituo_no_query_result_tips))) {
            return;
        }

        String ok = getResources().getString(R.string.button_ok);
        // Ids 3016, 3020 and 3056 get the two-button order confirmation. 3102 gets the contract
        // confirmation. Every other id gets a one-button notice.
        if (editId == 3016 || editId == 3020 || editId == 3056) {
            String okAction = isBuyState ? "确认买入" : "确认卖出";
            String cancelAction = getResources().getString(R.string.button_cancel);
            //根据不同的交易界面，获取对应的标题
            String title = confirmDialogTitle[pageType - 1];
            if (isDbpBuyPage) {
                title = getContext().getResources().getString(R.string.credit_bid);
            } else if (isDbpSellPage) {
                title = getContext().getResources().getString(R.string.credit_sell);
            }
            confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, cancelAction, okAction);
            Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-enables the button that getRequestStock disabled while the order was
                    // being prepared.
                    buyOrSaleButton.setClickable(true);
                    if (pageType == 1) {
                        if (isDbpBuyPage) {//担保品买入
                            if (mShijiaIsOn) {
                                // Market-order variants send "reqctrl=5122". Limit-order variants
                                // send an empty parameter string.
                                MiddlewareProxy.request(2604, 1983, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1993, getInstanceId(), "");//担保品买入
                            }
                        } else {
                            if (mShijiaIsOn) {
                                MiddlewareProxy.request(2604, 1985, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1955, getInstanceId(), "");
                            }
                        }
                    } else if (pageType == 2) {
                        if (isDbpSellPage) {//担保品卖出
                            if (mShijiaIsOn) {
                                MiddlewareProxy.request(2604, 1984, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1995, getInstanceId(), "");//担保品卖出
                            }
                        } else {
                            MiddlewareProxy.request(2604, 1956, getInstanceId(), "");
                        }
                    } else if (pageType == 3) {
                        if (mShijiaIsOn) {
                            MiddlewareProxy.request(2604, 1976, getInstanceId(), "reqctrl=5122"); // 市价委托
                        } else {
                            MiddlewareProxy.request(2604, 1958, getInstanceId(), "");
                        }
                        // The contract number is cleared only after the repay order has been sent,
                        // so it is not reused by the next order.
                        if (mISMjhkZdhy_dwStyle) {
                            clearHtbh();
                        }
                    } else if (pageType == 4) {
                        if (mShijiaIsOn) {
                            MiddlewareProxy.request(2604, 1964, getInstanceId(), "reqctrl=5122"); // 市价委托
                        } else {
                            MiddlewareProxy.request(2604, 1957, getInstanceId(), "");
                        }
                    }
                    // The fields are cleared only after the matching request has been issued.
                    // stockInfo is reset so the next order starts without the previous stock.
                    clearWDMMView();
                    clear(true);
                    shijiaweituo(true);
                    stockInfo = null;

                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RzrqTransaction.ErrorInfo errorInfo = new RzrqTransaction.ErrorInfo();
                    Message msg = Message.obtain();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    buyOrSaleButton.setClickable(true);
                    // Codes shorter than 6 characters go to the handler as an ErrorInfo with code
                    // 0, which moves no focus; msg.what stays at the Message.obtain default.
                    // Otherwise msg.what 3 carries the code text.
                    if (autoStockCode.getText().toString().length() < 6) {
                        errorInfo.code = 0;
                        errorInfo.message = getResources().getString(R.string.stock_not_exist);
                        msg.obj = errorInfo;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 3;
                        msg.obj = autoStockCode.getText().toString();
                        handler.sendMessage(msg);
                    }
                }
            });
            // Covers every way the dialog can close, such as the back key, so the order button
            // never stays disabled.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                }
            });

            confirmDialog.show();
        } else if (editId == 3102) {
            // The resource value "custom" selects the custom contract dialog, which shows the
            // returned content.
            if (getResources().getString(R.string.rzrq_htcomfirm_dialog_type).equals("custom")) {
                showCustomHtcDialog(content);
            } else {
                showHtComfirmDialog();
            }
        } else {
            // Real-time quote pushes are stopped before the one-button notice is shown.
            stockWDMMView.requestStopRealTimeData();
            HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption == null ? "" : caption.toString(), content != null ? content.toString() : "", ok);
            final Dialog tempDialog = dialog;
            Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ids 3051 and 3005 only close the dialog. Every other id triggers the refresh
                    // below for the current page type.
                    if (editId == 3051 || editId == 3005) {

                    } else {//点击确认后需要刷新数据
                        if (pageType == 2 && rzrqfinancingMark != null && rzrqfinancingMark.model != null
                                && rzrqfinancingMark.model.rows > 0) {
                            rzrqfinancingMark.setHasReqFirst(false);
                            rzrqfinancingMark.sendRefreshRequest();
                        }
                        if (pageType == 1 || (pageType == 2 && !isDbpSellPage)) {
                            String contentSkipTip = (String) getResources().getText(R.string.rzrq_dbp_skip_tip);
                            // The length check matters because content.contains("") is always
                            // true. Without it, an empty resource string would send every notice
                            // down the quote-refresh path.
                            if (contentSkipTip.length() >= 1 && content != null && content.contains(contentSkipTip)) {
                                String contentStock = autoStockCode.getText().toString();
                                // The quote is refreshed only when the code is exactly 6
                                // characters.
                                if (contentStock.length() == 6) {
                                    EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, contentStock);
                                    stockWDMMViewRefresh(stockInfo);
                                }
                            } else {
                                if (editId != 3051) {
                                    //点击确定，重新请求
                                    MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
                                }
                            }
                        } else if (pageType == 3 || (pageType == 2 && isDbpSellPage)) {
                            //点击确定，重新请求标的券数量
                            rzrqdebtquerypage.sendRefreshRequest();
                            // 重新请求刷新委托结果数量
                            MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
                            // Flushes the queued requests for the repay and collateral sell
                            // refresh.
                            MiddlewareProxy.requestFlush(false);
                        } else if (pageType == 4) {
                            //点击确定，重新请求偿还负债
                            rqfzhzListPage._request();
                            hiddenListView(false);
                        }
                    }
                    tempDialog.dismiss();
                }
            });
            // Any way the notice closes also hides the soft keyboard.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //关闭键盘
                    hideSoftKeyboard();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示错误提示框，确认后定位到出错的输入框
     */
    private void createErroDialog(ErrorInfo errorInfo) {
        if (errorInfo == null)
            return;
        final int editId = errorInfo.code;
        String caption = errorInfo.message;

        String ok = getResources().getString(R.string.button_ok);
        String systemInfo = getResources().getString(R.string.system_info);
        HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), systemInfo, caption == null ? "" : caption.toString(), ok);

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 1 moves focus to the price box, 2 to the volume box, and 0 or any other
                // code leaves focus alone. clearFocus runs first so the requested box actually
                // gains focus.
                switch (editId) {
                    case 1:
                        clearFocus();
                        stockPrice.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        stockVolume.requestFocus();
                        break;
                    case 0:
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示提示二次确认对话框
     */
    private void createNoticeDialog(ErrorInfo errorInfo) {
        if (errorInfo == null)
            return;
        final int editId = errorInfo.code;
        String caption = errorInfo.message;

        String systemInfo = getResources().getString(R.string.system_info);
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        noticeDialog = DialogFactory.createTwoButtonDialog(getContext(), systemInfo, (CharSequence) caption, cancel, ok);

        Button okBtn = (Button) noticeDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) noticeDialog.findViewById(R.id.cancel_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only code 0 continues the order through handleEctrust on OK. Cancel just closes
                // the dialog.
                switch (editId) {
                    case 0:
                        handleEctrust();//处理委托
                        break;
                    default:
                        break;
                }
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        noticeDialog.show();
    }

    /**
     * 延迟100毫秒请求刷新列表数据
     */
    private void delayRequest() {
        // A new executor is created on every call. The runnable runs on that executor's thread
        // after 100 ms, not on the UI thread.
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        if (pageType == 4) {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    //点击确定，重新请求偿还负债
                    rqfzhzListPage._request();
                }
            }, 100, TimeUnit.MILLISECONDS);
        } else {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    //点击确定，重新请求标的券数量
                    rzrqdebtquerypage.sendRefreshRequest();
                }
            }, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 显示列表，隐藏下单相关控件
     */
    private void displayListView() {
        stockPriceAndstockVolumeLayout.setVisibility(INVISIBLE);
        if (mShijiaIsOn) {
            mRlShijiaLayout.setVisibility(INVISIBLE);
        }
        //hidden style setup for rzrq
        if (keepProportionLayout != null) {
            keepProportionLayout.setVisibility(View.INVISIBLE);
        }
        if (pageType == 3 && (!isMqhkHideDebt)) {
            debtLayout.setVisibility(View.INVISIBLE);
        }
        if (tvSecuritySoldHint != null && mIsNeedShowHint && isDbpSellPage) {
            tvSecuritySoldHint.setVisibility(View.INVISIBLE);
        }
        // Only the financing-buy page keeps the stock list visible.
        if (pageType != 1) {//不是融资交易时隐藏列表
            ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(INVISIBLE);
        }
        if (pageType == 1 && isShowStockList) {
            if (refreshBtn != null) {
                refreshBtn.setVisibility(View.GONE);
            }
            rqfzhzListPage.setVisibility(View.GONE);
        }

        // The repay page and the collateral sell page request 2605/2010. Financing sell on a
        // non-collateral page requests 2604/1970. All other cases go through notifyByCodeFocus.
        if (pageType == 3 || pageType == 2 && isDbpSellPage) {
            MiddlewareProxy.request(2605, 2010, getInstanceId(), "");
        } else if (pageType == 2
                && !isDbpSellPage) {
            MiddlewareProxy.request(2604, 1970, getInstanceId(), "");
        } else {
            notifyByCodeFocus();
        }
    }

    /**
     * 获取输入框信息
     */
    private String getInputPrice() {
        String stockPriceString = "";
        if (null == stockPrice) {
            return null;
        }
        stockPriceString = stockPrice.getText().toString();
        return stockPriceString;
    }

    private int getInstanceId() {
        // Returns -1 when the registry queue is full, so requests made with it carry -1 as the
        // instance id.
        int instance = -1;
        try {
            instance = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Examples: "12.345" gives 3. Null, empty or dot-free text gives 0.
     */
    private int getMantissaLength(String content) {
        int mantissaLength = 0;
        if (content != null && content.length() > 0) {
            int index = content.indexOf('.');
            if (index != -1)
                mantissaLength = content.substring(index + 1).length();
        }
        return mantissaLength;
    }

    /**
     * 获取保护限价：买入取最大值，卖出取最小值
     */
    private String getProtectPrice() {
        String maxPrice = "";
        String minPrice = "";
        // Buying uses strMaxPrice and selling uses strMinPrice. A value that does not parse or is
        // not above 0 yields an empty string.
        if (isBuyState == true && NumberParser.parseDouble(strMaxPrice, 0.0) > 0) {
            maxPrice = strMaxPrice;
            return maxPrice;
        } else if (isBuyState == false && NumberParser.parseDouble(strMinPrice, 0.0) > 0) {
            minPrice = strMinPrice;
            return minPrice;
        } else {
            return "";
        }
    }

    /**
     * 组装输入股票代码后的请求文本
     */
    private String getRequestEdit() {
        String stockCode = autoStockCode.getText().toString();
        StringBuilder builder = new StringBuilder();
        // The resulting text is one key=value per line, e.g. "reqtype=262144", "ctrlid_0=2102"
        // with the code, and "ctrlid_2=2167" with the market.
        builder.append("reqtype=262144");
        builder.append("\n");
        builder.append("ctrlcount=2");
        builder.append("\n");
        builder.append("ctrlid_0=2102");
        builder.append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(stockCode);
        // The batch number goes out as ctrlid_1 only in market mode and only when decisionCode is
        // non-empty.
        if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
            builder.append("\nctrlid_1=36845\nctrlvalue_1=");
            builder.append(decisionCode);
        }
        // The market comes from the tag only when the tag is an EQBasicStockInfo.
        String market = autoStockCode.getTag() instanceof EQBasicStockInfo
                ? ((EQBasicStockInfo) autoStockCode.getTag()).mMarket : null;
        return builder.append("\nctrlid_2=2167\nctrlvalue_2=").append(market).toString();
    }

    private String getRequestParam(String ctrlvalue1, int ctrlvalue0, String wtsl, String wtdm, String wtjg, boolean isDate) {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, ctrlvalue1);
        params.put(2012, wtdm);//委托代码
        params.put(ctrlvalue0, wtsl);//委托数量
        if (mShijiaIsOn) {//市价：委托批号
            // In market mode the price slot 2127 is "-1". The batch number goes under 2213, and on
            // the sci-tech board the typed price is also sent under 3752.
            params.put(2127, "-1");//市价下委托价格参数
            params.put(2213, decisionCode);//参数：委托批号
            if (MarketUtils.isKcbInfo(stockInfo)) {//科创板市价下增加参数
                params.put(3752, wtjg);
            }
        } else {//限价：普通下单
            params.put(2127, wtjg);//委托价格
        }
        // The contract fields are sent when grouping by contract, or in the dw style once a
        // contract number is set. pageType 4 takes the contract and open date from the repay list,
        // and other pages take them from htbh and the debt query page.
        if (isMQHKByHy || (mISMjhkZdhy_dwStyle && !TextUtils.isEmpty(htbh))) {//接口改造后
            if (pageType == 4) {
                params.put(36760, rqfzhzListPage.getContractId());//合约编号
                params.put(2195, rqfzhzListPage.getKCRQ());//开仓日期
            } else {
                params.put(36760, htbh);
                String date = rzrqdebtquerypage.getKCRQ();
                // 开仓日期按列表类型时上送日期列表
                params.put(2195,
                        isMQHKByHyDateParamListType ? rzrqdebtquerypage.getKCRQList() : date);
                params.put(2167, rzrqdebtquerypage.getMKCD());
            }
        } else if (isMqhkListType) {
            params.put(36760, this.htbh);
        }

        // The same-city value is sent only on non-collateral financing buy or securities sell
        // pages, and only when it is supported.
        if (((pageType == 1 && !isDbpBuyPage) || (pageType == 2 && !isDbpSellPage)) && isSupportTcgl) {
            // 融资买入和融券卖出时，传参同城管理，将当前选中的值传给后台
            params.put(3039, tvTcCode.getText().toString());//同城管理
        }
        // Risk-tip content is added only for limit orders whose caller passed isDate.
        if (!mShijiaIsOn && isDate) {//限价增加参数风险提示
            if (mKcbKzzRiskManager != null) {
                params.put(36616, mKcbKzzRiskManager.getShowContent());
            }
        }
        return params.parseString();
    }

    private String getRequestStock(int ctrlvalue0, String ctrlvalue1, boolean isDate) {
        String wtdm = autoStockCode.getText().toString(); // 委托代码
        String wtjg = stockPrice.getText().toString(); // 委托价格
        String wtsl = stockVolume.getText().toString(); // 委托数量

        // The order button stays unclickable from here until the confirm dialog's OK or cancel
        // handler, or its dismiss listener, sets it clickable again.
        buyOrSaleButton.setClickable(false);

        String requsetStr = getRequestParam(ctrlvalue1, ctrlvalue0, wtsl, wtdm, wtjg, isDate);
        return requsetStr;
    }

    //委托页面确认框的交易类型名称
    private String[] getSjwtDialogNames(String value, EQBasicStockInfo attrInfo) {
        String[] array = new String[0];
        // "1" means Shanghai or the sci-tech board, and "0" means Shenzhen. Any other value gives
        // an empty array. The name fields start as null, so the result is null until they are
        // assigned.
        if (TextUtils.equals(value, "1")) {//沪市或科创板
            if (MarketUtils.isKcbInfo(attrInfo)) {
                //显示科创板交易类型
                array = kcbdialogNames;
            } else {
                //显示沪市交易类型
                array = hsdialogNames;
            }
        } else if (TextUtils.equals(value, "0")) {
            //显示深市交易类型
            array = ssdialogNames;
        }
        return array;
    }

    private String getUnit() {
        String unit = "股";
        Object obj = autoStockCode.getTag();
        if (obj instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) obj;
            String mMarket = stockInfo.mMarket;
            // Markets in list H are priced per bond, so the unit becomes "张".
            if (MarketUtils.isInListH(mMarket)) {
                unit = "张";//债券单位：张
            }
        }
        return unit;
    }

    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        // The handler gets what 5 before the jump to frame 2602, which is not forced onto the UI
        // thread.
        msg.what = 5;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    private void handleBZJLayout() {
        // Hides the right-hand panel on financing and securities pages, except collateral buy,
        // when the device setting says to.
        if ((pageType == 1 || pageType == 2) && DeviceUtil2.isRqmcBzjyeLayoutHidden(getContext()) && !isDbpBuyPage) {
            findViewById(R.id.rightLinear).setVisibility(View.GONE);
        }
    }

    private void handleCankaoPriceChange() {
        // Both limit-price texts are updated on the UI thread because callers may be on other
        // threads.
        UiThreadHelper2.runOnUiThread(this, () -> {
            handleZhangtingText();
            handleDietingText();
        });
    }
}
