package com.evtanix.android.weituo.rzrq;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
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
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.StockInputHelper;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver,
        View.OnClickListener, ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener,
        CompoundButton.OnCheckedChangeListener, ComponentContainer, RzrqWeituoRecord.ItemClickAction,
        PageDataHandler, RzrqFinancingMark.ItemClickListener, RadioGroup.OnCheckedChangeListener,
        RzrqDebtQueryPage.OnMqhkItemClickListener, RzrqWeituoRecord.ItemMQHQClickListener,
        StockWDMMView.StockWDMMDataChangeListener {
    public TextView couldbuy;
    public EditText stockPrice;

    public LinearLayout keppGuaranteeLinear;
    public Button mBtnXianjiaWeituo;
    public AutoCompleteTextView autoStockCode;
    public PriceChangeRequestClient client;
    public StockAdapterController controller;
    public MyUIHandler handler;
    public EQBasicStockInfo stockInfo = null;
    public boolean mShijiaIsOn = false;
    public StockWDMMView stockWDMMView;
    /**
     * Cleared by request() when isKcbShijia() is true.
     */
    public boolean isFirst2ShijiaWithourProtectPriceChange;

    public int shijiatype;
    public int pageType;
    public String decisionCode;
    public String runTimeCode = null;
    public int dafaultPageId;
    public String strMaxAvailableBuyValue;
    public String strMaxAvailableSellValue;
    public TextView pageTitle;
    public Button rzrqMarkButton;
    public boolean isDbpBuyPage;
    public boolean isDbpSellPage;
    public Button buyOrSaleButton;
    public TextView tvTcCode;
    public TextView viewMinPrice;
    public int fundNameIndex = 0;
    public boolean isSupportTcgl = false;
    public boolean mIsChangeSjCheckBox = true;

    public RzrqTransaction(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * Unlike the two-argument constructor, this one does not call init, so the fields that init
     * would set keep their default values.
     */
    public RzrqTransaction(Context context) {
        super(context);
    }

    public class PriceChangeRequestClient implements DataReceiver {

        public ScheduledExecutorService service = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int clientInstanceid = -1;

        /**
         * If registration fails, clientInstanceid stays -1, and that is the id later passed with
         * every request.
         */
        public PriceChangeRequestClient() {
            try {
                clientInstanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {

                e.printStackTrace();
            }

        }

        /**
         * Builds the request as newline-separated key=value lines. Controls 0 (price) and 3
         * (market) are always present. Control 1 is added only when market-price mode is on and
         * decisionCode is non-empty. Control 2 is added only on non-collateral buy (pageType 1) or
         * sell (pageType 2) pages that support tcgl.
         */
        private String getRequestEdit() {
            String price = stockPrice.getText().toString();
            StringBuilder sb = new StringBuilder();

            sb.append("reqtype=").append(0x040000);
            sb.append("\n");
            sb.append("ctrlcount=").append(0x04);

            sb.append("\n");
            sb.append("ctrlid_0=").append(0x084F);
            sb.append("\n");
            sb.append("ctrlvalue_0=").append(price);


            if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
                sb.append("\n");
                sb.append("ctrlid_1=").append(0x8FED);
                sb.append("\n");
                sb.append("ctrlvalue_1=").append(decisionCode);
            }

            if (((pageType == 1 && !isDbpBuyPage) || (pageType == 2 && !isDbpSellPage)) && isSupportTcgl) {
                sb.append("\n");
                sb.append("ctrlid_2=").append(0x0BDF);
                sb.append("\n");
                sb.append("ctrlvalue_2=").append(tvTcCode.getText().toString());
            }


            // Market stays null unless the code box's tag holds an EQBasicStockInfo.
            String market = null;
            if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
                market = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
            }

            sb.append("\n");
            sb.append("ctrlid_3=").append(0x0877);
            sb.append("\n");
            sb.append("ctrlvalue_3=").append(toHexString(market));//需要区分市场 market;

            return sb.toString();

        }

        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) wl;

                strMaxAvailableBuyValue = ctrl.getCtrlContent(36614);
                strMaxAvailableSellValue = ctrl.getCtrlContent(36620);

                // The sell value is parsed only when the buy control is absent, so a reply
                // carrying both updates only the buy text.
                if (strMaxAvailableBuyValue != null) {
                    String[] temp = strMaxAvailableBuyValue.split("\n"); //返回数据中有跨列符"\n"，所以需要字符串分割
                    // Only the text after the first line break is used. If there is no break, or
                    // the second part is empty, the raw content stays in the field and the label
                    // is left unchanged.
                    if (temp.length > 1 && !"".equals(temp[1]) && temp[1] != null) {
                        strMaxAvailableBuyValue = temp[1].trim();

                        if (null != couldbuy) {
                            // With an empty price box the label is not updated, even though the
                            // parsed value has already been stored.
                            if (TextUtils.isEmpty(stockPrice.getText().toString())) {
                                return;
                            }
                            setCouldbuy("可买" + strMaxAvailableBuyValue + getUnit());
                        }
                    }
                } else if (strMaxAvailableSellValue != null) {
                    String[] temp2 = strMaxAvailableSellValue.split("\n"); //返回数据中有跨列符"\n"，所以需要字符串分割
                    if (temp2.length > 1 && !"".equals(temp2[1]) && temp2[1] != null) {
                        strMaxAvailableSellValue = temp2[1].trim();
                        if (null != couldbuy) {
                            if (TextUtils.isEmpty(stockPrice.getText().toString())) {
                                return;
                            }
                            setCouldbuy("可卖" + strMaxAvailableSellValue + getUnit());
                        }
                    }
                }

            } else if (wl instanceof StuffTextStruct) {
                // Posted so that the view reset runs on the UI thread.
                post(new Runnable() {

                    @Override
                    public void run() {
                        resetCouldBuyTextView();
                    }
                });


            }
        }

        @Override
        public void request() {

            final String requestEdit = getRequestEdit();

            // Pages of type 3 and the guarantee-collateral sell page never send this request. If
            // the entered price is invalid, it returns before the pending executor is touched, so
            // a request already queued still goes out.
            if (pageType != 3 && !(pageType == 2 && isDbpSellPage)) {
                if (StockInputHelper.isInvalid(getInputPrice())) {
                    return;
                }
                // The first-time flag is cleared once a request is made in market-price mode.
                if (isKcbShijia()) {
                    isFirst2ShijiaWithourProtectPriceChange = false;
                }

                if (service != null) {
                    try {
                        service.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                service = Executors.newSingleThreadScheduledExecutor();

                // Each call shuts down the previous executor, which drops its still-delayed task,
                // so a burst of calls within the 20 ms delay sends only the last request. The
                // request text is built before scheduling, so it reflects the fields at call time,
                // not at send time.
                service.schedule(() -> {
                    MiddlewareProxy.request(
                            2604,
                            dafaultPageId,
                            clientInstanceid,
                            requestEdit,
                            true,
                            false);
                }, delay, unit);
            }

        }

    }

    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative which is the chosen list index: it is stored, applied, and a
            // price-change request is sent, creating the client on first use. The negative button
            // restores the last stored index. Other buttons do nothing.
            if (which >= 0) {
                this.index = which;
                fundNameIndex = this.index;
                setShijiaSelection(fundNameIndex);
                if (client == null) {
                    client = new PriceChangeRequestClient();
                }
                client.request();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                this.index = fundNameIndex;
                setShijiaSelection(fundNameIndex);
            }

        }
    }


    @Override
    public void onItemClick(EQBasicStockInfo info) {
        this.stockInfo = info;
        if (info != null) {
            isFromParseRunTime = true;
            controller.getStockListAdapter().setStockInfo(info);
            autoStockCode.setText(info.mStockCode);
            mBtnXianjiaWeituo.setVisibility(View.GONE);
        } else {
            controller.getStockListAdapter().setIsEnlager(false);
            showRQMCpage();
            stockWDMMViewRefresh(info);
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = info.mStockCode;
            handler.sendMessage(msg);
        }

    }

    /**
     * Only the five listed ids are remapped; any other id is returned unchanged.
     */
    private int PageIdMap(int pageId) {

        switch (pageId) {
            case 1953:
                pageId = 1964;
                break;
            case 1954:
                pageId = 1976;
                break;
            case 1992:
                pageId = 1983;
                break;
            case 1951:
                pageId = 1985;
                break;
            case 1994:
                pageId = 1984;
                break;
        }
        return pageId;
    }


    public boolean isFromParseRunTime = false;

    /**
     * Returns 10 to the power of minus digit, so digit 3 gives 0.001. Zero or negative digits fall
     * back to 0.01.
     */
    private double getUnit(int digit) {
        if (digit <= 0) {
            return 0.01d;
        } else {
            double result = 1;
            for (; digit > 0; digit--) {
                result /= 10;
            }
            return result;
        }
    }

    /**
     * Dispatches on msg.what, and msg.obj must be of the type each case casts to: a
     * StuffCtrlStruct for 1, a StuffTextStruct for 2, a stock code String for 3, 6 and 8, and an
     * ErrorInfo for 4 and 12.
     */
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 更新控件文本
                    StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) msg.obj;
                    setCtrlStruct(stuffCtrlStruct);
                    break;
                case 2:// 创建对话框
                    //弹出提示
                    {
                        StuffTextStruct struct = (StuffTextStruct) msg.obj;
                        // The dialog is not created when judgePermissionsOpen handles the struct.
                        if (judgePermissionsOpen(struct)) {
                            return;
                        }
                        createDialog(struct);
                    }
                    break;
                case 3:// 获取股票代码并编辑
                    clear(true);
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);

                    break;
                case 4://设置错误对话框
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    createErroDialog(errorInfo);
                    break;
                case 5://提示登录
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case 6:
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();
                    // When mIsChangeSjCheckBox is false, the price mode is left as it is for this
                    // one message and the flag is reset to true for the next one.
                    if (mIsChangeSjCheckBox) {
                        if (shijiatype == 0) {
                            toXianJia();
                            mShijiaIsOn = false;
                        }
                    } else {
                        mIsChangeSjCheckBox = true;
                    }

                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                case 7:// STUFFTABLESTRUCT
                // 设置持仓列表
                {
                    // The holdings list is refreshed only while the bid/ask view is hidden. Page
                    // type 4 skips both the table data and the heading.
                    if (stockWDMMView.getVisibility() == View.GONE) {
                        if (msg.obj instanceof StuffTableStruct
                                && !(pageType == 4)) {
                            controller.getPositionsAdapter().handleTableData(
                                    (StuffTableStruct) msg.obj,
                                    getResources().getIntArray(R.array.rzrq_weituo_chicang_ids));
                        }
                        LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
                        TextView titleView = (TextView) stockSearchLayout.findViewById(R.id.tip);
                        if (!(pageType == 4)) {
                            // The heading is shown only when the holdings list has rows. It reads
                            // "融券券源" on a non-collateral sell page and "我的持仓" otherwise.
                            if (controller.getPositionsAdapter().getCount() > 0) {
                                if (pageType == 2 && !isDbpSellPage) {
                                    stockSearchLayout.setVisibility(View.VISIBLE);
                                    titleView.setText("融券券源");
                                } else {
                                    stockSearchLayout.setVisibility(View.VISIBLE);
                                    titleView.setText("我的持仓");
                                }
                            } else {
                                stockSearchLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                    break;
                // Unlike case 6, this hides the controls, does a partial clear, and does not touch
                // mShijiaIsOn or the code box text.
                case 8:
                    setCtrlVisibility(false);
                    clear(false);
                    if (shijiatype == 0) {
                        toXianJia();
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                case 9:
                    if (runTimeCode != null) {
                        autoStockCode.setText(runTimeCode);
                    }
                case 10:
                    if (isDbpBuyPage) {
                        TextView usePromiseMoney = (TextView) findViewById(R.id.use_promise_money);
                        keppGuaranteeLinear = (LinearLayout) findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        usePromiseMoney.setText("可用余额 ");
                        // This page id is the one the price-change request sends, so the
                        // collateral buy and sell pages query under their own ids.
                        dafaultPageId = 1992;
                        pageTitle = (TextView) findViewById(R.id.rzmr_page_title);
                        pageTitle.setText(getContext().getResources().getString(R.string.credit_bid));
                        rzrqMarkButton.setText("担保品查询");
                        rzrqMarkButton.setVisibility(View.VISIBLE);
                        buyOrSaleButton.setText(getContext().getResources().getString(R.string.credit_bid));
                    } else if (isDbpSellPage) {
                        dafaultPageId = 1994;
                        LinearLayout rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
                        rightLinear.setVisibility(View.GONE);
                        keppGuaranteeLinear = (LinearLayout) findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        pageTitle = (TextView) findViewById(R.id.rzmr_page_title);
                        pageTitle.setText(getContext().getResources().getString(R.string.credit_sell));
                        rzrqMarkButton.setText("担保品查询");
                        rzrqMarkButton.setVisibility(View.VISIBLE);
                        buyOrSaleButton.setText(getContext().getResources().getString(R.string.credit_sell));
                        viewMinPrice.setText("--");
                    }
                    break;
                case 11:
                    mBtnXianjiaWeituo.setVisibility(View.GONE);
                    break;
                case 12://二次确定的提示信息
                    ErrorInfo errorInfo2 = (ErrorInfo) msg.obj;
                    createNoticeDialog(errorInfo2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the messages with what set to 4 and 12.
     */
    public class ErrorInfo {

        public String message;

        public int code;


    }


    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }


    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }


    @Override
    public void requestNextPage(int arg0) {

    }

    @Override
    public void requestHelp(StuffBaseStruct wl) {

    }

    @Override
    public RequestParams getTextParam(RequestParams pm) {
        return pm;
    }

    @Override
    public EQGotoFrameAction getEQAction(EQGotoFrameAction action) {
        return action;
    }

    @Override
    public void notifyDialogClick(boolean confirm, int index) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uictrl) {

    }

    public class TcxxItem {
        public String first;
        public String second;

        private TcxxItem() {}
    }

}
