/*
 * Builds a screen for adding pledged stock to a loan: it loads the user's holdings, then the loan
 * agreements, lets the user tick holdings and enter an amount for each, and submits the ticked
 * stock codes and share counts against the selected agreement. request() schedules the holdings
 * query on the inner network task. That reply fills allList and positionList and then, through the
 * handler, triggers the agreement query, whose reply fills agreementList and the spinner.
 * Selecting an agreement filters the holdings by market code, asks for that agreement's details
 * and clears every input; ticking a holding that has no price asks for its latest price and pledge
 * ratio, from which its share count is derived. Replies arriving in receive() mostly become
 * handler messages that update the views, and initComponent must run first because it creates the
 * views, adapter, task and handler that every later step uses.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.QsInfoManager;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * <pre>
 * 补充质押，可以对任何持仓信息补充质押
 * </pre>
 */
public class MicroLoanAddPledge
        extends LinearLayout
        implements Component,
        DataReceiver,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** 查询股票的最新价格以及质押系数 */
    public static final String FETCH_PRICE_REQUEST_STR = "ctrlcount=4\r\n"
            + "ctrlid_0=2102\r\n" + "ctrlvalue_0=%s\r\n"
            + "ctrlid_1=36788\r\n" + "ctrlvalue_1=%s\r\n"
            + "ctrlid_2=36795\r\n" + "ctrlvalue_2=%s\r\n"
            + "ctrlid_3=36770\r\n" + "ctrlvalue_3=%s";

    /** 提交请求 */
    public static final String WT_REQUEST_STR = "ctrlcount=4\r\n"
            + "ctrlid_0=36760\r\n" + "ctrlvalue_0=%s\r\n"
            + "ctrlid_1=36752\r\n" + "ctrlvalue_1=%s\r\n"
            + "ctrlid_2=36676\r\n" + "ctrlvalue_2=%s\r\n"
            + "ctrlid_3=36728\r\n" + "ctrlvalue_3=%s";

    /** 根据选中的借款协议查询 */
    public static final String HT_INFO_REQUEST_STR = "ctrlcount=1\r\n"
            + "ctrlid_0=36770\r\n" + "ctrlvalue_0=%s";

    /**
     * Both constructors only forward to LinearLayout; child views are looked up later, in
     * initComponent.
     */
    public MicroLoanAddPledge(Context context) {
        super(context);

    }

    /**
     * Inflation constructor; it does no setup of its own, so nothing here may touch child views.
     */
    public MicroLoanAddPledge(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Day-count divisor in caculateMinAddition, which scales protectRatio by secureStockId times
     * secureRate over this many days.
     */
    public static final int YEAR_DAY_COUNT = 360;

    /** 数据id-证券代码 */
    public static final int DATA_ID_STOCK_ID = 2102;
    /** 数据id-证券名称 */
    public static final int DATA_ID_STOCK_NAME = 2103;
    /** 数据id-可质押数量 */
    public static final int DATA_ID_COULD_PLEDGE_AMOUNT = 2121;
    /** 价格 */
    public static final int DATA_ID_PRICE = 2124;
    /** 数据id-资金用途 */
    public static final int DATA_ID_FUNDS_USE = 2018;
    /** 数据id-起息利率 */
    public static final int DATA_ID_QXLX = 2013;
    /** 数据id-关联合同 */
    public static final int DATA_ID_LINK_HT = 2596;
    /** 产品代码 */
    public static final int DATA_ID_PRODUCT_CODE = 2200;

    /** 数据id-上次到期日，即借款合同的还款日期 */
    public static final int DATA_ID_REPAY_DATE = 2703;
    /** 数据id-交易市场 */
    public static final int DATA_ID_TRADE_MARKET = 3019;
    /** 数据id-利率 */
    public static final int DATA_ID_CONVERT_RATE = 2718;
    /** 借款合同 */
    public static final int DATA_ID_HT_ID = 2135;
    /** 市场代码 */
    public static final int DATA_ID_SCDM = 2021;

    /** 查询返回控件ID */
    public static final int INIT_CTRL_ID = 36725;
    /** 竞价委托请求返回控件ID */
    public static final int ZQDM_CTRL_ID = 36676;
    /** 证券最新价控件ID */
    public static final int PRICE_CTRL_ID = 36784;
    /** 维持担保比例 */
    public static final int WARN_CTRL_ID = 36726;
    /** 证券返回质押系数（折算率） */
    public static final int RATE_CTRL_ID = 36769;
    /** 担保物证券代码控件ID（返回用于查询质押物质押系数的担保物代码） */
    public static final int SECURE_CTRL_ID = 36730;
    /** 日期控件ID（返回查询日期） */
    public static final int DATE_CTRL_ID = 36738;
    /**中登质押系数代码 */
    public static final int ZSL_NEW_CTRL_ID =36785;

    /** 补充质押金额查询页面ID */
    public static final int QUERY_POSITION_PAGE_ID = 21511;
    /** 用户选择借款合同后，联动查询合同对应的具体内容的页面ID */
    public static final int QUERY_HT_INFO_PAGE_ID = 21518;
    /** 查询借款合同页面ID */
    public static final int QUERY_HT_PAGE_ID = 21517;
    /** 补充质押金额更新质押物最新价格及折算系数 */
    public static final int FETCH_PRICE_PAGE_ID = 21520;
    /** 补充质押提交页面ID */
    public static final int ADD_PLEDGE_WT_PAGE_ID = 21519;

    /**
     * Rebuilt from agreementArray each time updateSpinner runs, so the spinner always shows the
     * latest agreement ids.
     */
    public ArrayAdapter<String> spAdapter;
    /**
     * Created in initComponent and released in onRemove; request() does nothing while it is null.
     */
    public AddPledgeNetworkClientTask addPledgeNetworkClientTask;
    /**
     * Agreements from the agreement query reply, in row order; spinner position i maps to element
     * i, so this order must match agreementArray.
     */
    public List<AgreementItem> agreementList;

    /** 用于更新UI，数据处理后的数据 */
    public List<PositionItem> positionList;
    /** 持仓项数据 */
    public List<PositionItem> allList;
    /** 选中需要提交的数据 */
    public List<PositionItem> checkedList;
    /**
     * Every handled reply and most UI changes go through this handler; onRemove clears its queue
     * and then drops it.
     */
    public AddPledgeHandler addPledgeHandler;

    /**
     * Adapter over positionList; it reads the shared list directly, so changes to positionList
     * only show after a notifyDataSetChanged message.
     */
    public AddPledgePositionAdapter addPledgePositionAdapter;
    /**
     * Running total of the amounts on ticked holdings, shown in currentPledgeTv. It is changed by
     * deltas, never recomputed from the list: ticking adds the row's amount, unticking subtracts
     * it, and editing a ticked row subtracts the old text and adds the new one. Example: tick a
     * row holding 500 (total 500), then edit it to 800: 500 - 500 + 800 = 800.
     */
    public Double currentPledgeBak = 0d;
    /**
     * Views found in initComponent; showConfirmDialog also reads currentPledgeTv and minAdditionTv
     * to fill its confirmation text.
     */
    public TextView currentPledgeTv;
    public TextView minAdditionTv;
    public ListView addPledgeLv;
    /**
     * Agreement id passed in through parseRuntimeParam; updateSpinner preselects the agreement
     * whose id equals it.
     */
    public String currentAgreement;
    public Spinner addPledgeSp;
    public TextView tradeMarketTv;
    public TextView stockNameTv;
    public TextView repayDateTv;
    public Button confirmBtn;
    /**
     * Spinner labels, one agreement id per element, in agreementList order.
     */
    public String[] agreementArray;
    /**
     * Index of the selected agreement, -1 until updateSpinner finds a match or onItemSelected
     * runs; the submit request and the price query both read the agreement at this index.
     */
    public int currentAgmIndex = -1;

    /** spinner 变更事件 */
    public static final int UPDATE_SPINNER = 3;
    /** list view 触发 */
    public static final int UPDATE_LIST_VIEW = 2;
    /** 显示无数据提示 */
    public static final int CHANGE_VIEW_TO_NO_DATA_NOTICE = 1;
    /** 最小补充金额更新 */
    public static final int UPDATE_MIN_PLEDGE_VIEW = 4;
    /** 弹出返回消息对话框 */
    public static final int UPDATE_RETURN_DIALOG = 5;
    /** 更新整个页面 */
    public static final int UPDATE_PAGE = 6;
    /** 有数据就需要更新列表 */
    public static final int UPDATE_LIST_VIEW_REQUEST = 7;
    /**
     * Sent when the agreement query returns no rows; an alert is shown instead of filling the
     * spinner.
     */
    public static final int NO_DATA = 8;

    /**
     * Shared click handler: the amount cell of every list row (wired in getView) and the submit
     * button both land here. Submitting needs at least one ticked holding, at least one agreement
     * and an amount on every ticked holding, checked in that order so the first rule that fails
     * picks the message.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.loan_title_jkje:

                // v is the row's amount TextView; handleInputAmount walks up from it to find the
                // row it belongs to.
                showAmountInputDialog(v);
                break;
            case R.id.add_pledge_btn:
                // 获取所有选中的数据
                checkedList = getCheckedList();
                // 提交，有数据，有选择合同，才可以提交
                if (checkedList == null || checkedList.size() == 0) {
                    // checkedList is null only when no holdings reply has arrived yet.
                    showRetMsgDialog("您尚未选择任何持仓证券");
                    return;
                }
                if (agreementList == null || agreementList.size() == 0) {
                    showRetMsgDialog("无可补充质押合同");
                    return;
                }

                // 弹出提示框，输入的金额是否有误
                if (isInputLegal()) {

                    // getCheckedList has just recomputed each ticked holding's share count, and
                    // both the confirmation dialog and the submit request use those counts.
                    showConfirmDialog();
                } else {
                    showRetMsgDialog("您输入的数据有误");
                }
                break;
        }

    }

    /**
     * 是否输入金额合适
     */
    private boolean isInputLegal() {

        // Only checks that an amount is present: a null or empty amount on any ticked holding
        // fails. The number itself was checked when it was entered, because handleInputAmount
        // stores null for an invalid entry.
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i).getInputAmount() == null
                    || "".equals(checkedList.get(i).getInputAmount())) {

                return false;

            }
        }

        return true;

    }

    /**
     * Runs when the spinner selection changes. It asks for the chosen agreement's details, records
     * the index, shows the repayment date, stock name and market, filters the holdings by market
     * and then clears every input through UPDATE_PAGE.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the agreement spinner gets this listener in initComponent; the check still keeps
        // any other AdapterView out.
        if (parent == addPledgeSp) {
            if (agreementList != null && agreementList.size() != 0) {
                // HT_INFO_REQUEST_STR has one placeholder, which is filled with the linked
                // contract of the chosen agreement.
                MiddlewareProxy.request(2601,
                        QUERY_HT_INFO_PAGE_ID, getInstanceId(),
                        String.format(HT_INFO_REQUEST_STR, agreementList
                                .get(position).getLinkHt()));
            }

            // Set before filtering and resetting, because prepareForRequest and
            // adjustCurrentPlegde read the agreement at this index.
            currentAgmIndex = position;
            setValueFromSelected(position);
            // 更新ui
            getShowList(position);
            stockNameTv.setText(agreementList.get(position).getStockName());
            tradeMarketTv.setText(agreementList.get(position).getTradeMarket());
            // Ticks, amounts, share counts, prices, ratios and the total all belonged to the
            // previous selection, so all of them are cleared before the list is redrawn.
            addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 从已选择的item中设置其他的控件
     * @param index 所选的下标
     */
    private void setValueFromSelected(int index) {

        // The repayment date arrives as yyyyMMdd and is shown as yyyy-MM-dd. If it does not parse,
        // the ParseException is swallowed and the field shows an empty string.
        String rawData = agreementList.get(index).getRepayDate();
        String pattern1 = "yyyyMMdd";
        String pattern2 = "yyyy-MM-dd";
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2);
        // Stays empty when parsing fails, so the date field is cleared instead of keeping the
        // previous agreement's date.
        String result = "";
        try {
            result = sdf2.format(sdf1.parse(rawData));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        repayDateTv.setText(result);

    }

    /**
     * 从持仓项中移除市场代码与所选合同不一致的数据
     * @param index 所选合同的下标
     */
    private void removeDiff(int index) {

        // Removes every holding whose market code differs from the agreement's scdm. It deletes
        // the first mismatch and restarts the scan by recursion, so no element is skipped when the
        // list shifts. Holdings with a null market code are kept, and nothing is removed when scdm
        // is null. Example: codes [A, B, A, B] with scdm A lose the B at index 1, then the B at
        // index 2 of the shorter list, which leaves [A, A].
        for (int i = 0; i < positionList.size(); i++) {
            if (agreementList.get(index).getScdm() != null
                    && positionList.get(i).getMarketCode() != null
                    && !agreementList.get(index).getScdm()
                    .equals(positionList.get(i).getMarketCode())) {
                positionList.remove(i);
                removeDiff(index);
                break;
            }
        }

    }

    /**
     * 获取应该显示的列表数据：需要根据所选择的借款合同的交易市场过滤
     * @param index 下拉框所选的下标
     */
    public void getShowList(int index) {
        // Nothing can be filtered until both the holdings reply and the agreement reply have
        // arrived.
        if (allList == null || agreementList == null) {
            return;
        }
        // positionList is rebuilt from allList each time, so filtering for one agreement never
        // loses holdings that another agreement needs. Both lists hold the same PositionItem
        // objects, so state set on a visible item is also seen through allList.
        positionList.clear();
        positionList.addAll(allList);

        // 从原持仓中去除与合同市场代码不一致的数据
        removeDiff(index);

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    /**
     * Registers this view with InstanceRegistry on every call and returns the id sent with each
     * MiddlewareProxy request from the outer view; returns -1 if the registry throws
     * QueueFullException.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Network task that sends only the holdings query and handles only its table reply, apart from
     * the outer receive() that handles agreements, prices and submit results.
     */
    public class AddPledgeNetworkClientTask extends NetWorkClientTask {

        /**
         * The holdings query that is still waiting to run; request() cancels it before scheduling
         * a new one.
         */
        public ScheduledFuture<?> taskFuture = null;
        /**
         * Delay before the holdings query runs; with unit this is 20 milliseconds.
         */
        public long delay = 20L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private AddPledgeNetworkClientTask() {
        }

        /**
         * Unregisters the task and cancels any query still waiting in its delay, so no holdings
         * request is sent after the page is removed.
         */
        @Override
        public void onRemove() {

            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(taskFuture, true);
            this.taskFuture = null;
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Only table replies are handled here; other struct types are ignored.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                handleTableStruct((StuffTableStruct) stuffBaseStruct);
            }
        }

        @Override
        public void request() {

            // The query runs on the scheduled executor rather than the caller's thread, after the
            // delay.
            Runnable task = new Runnable() {

                @Override
                public void run() {

                    MiddlewareProxy.request(
                            2601,
                            QUERY_POSITION_PAGE_ID, getAddPledgeInstanceId(),
                            "");

                }
            };

            // Cancelling first means a second request() within 20 ms replaces the waiting query
            // instead of adding a duplicate.
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        /**
         * The id is registered for the task object itself, not the outer view; -1 is returned if
         * the registry is full.
         */
        private int getAddPledgeInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

    }
    /**
     * Turns the holdings table into PositionItem objects. Both lists are cleared first, so an
     * empty reply leaves no old rows behind. With zero rows it asks the handler to go straight to
     * the agreement query; otherwise it fills allList, copies it into positionList and asks for a
     * list refresh followed by the agreement query. The table is read column by column:
     * getData(headId) returns one array per column, indexed by row.
     */
    private void handleTableStruct(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null) {
            return;
        }
        if (positionList != null) {
            positionList.clear();
        } else {

            positionList = new ArrayList<PositionItem>();
        }
        if (allList != null) {
            allList.clear();
        } else {
            allList = new ArrayList<PositionItem>();
        }
        int rowCount = stuffTableStruct.getRow();
        if (rowCount == 0) {
            addPledgeHandler.sendEmptyMessage(CHANGE_VIEW_TO_NO_DATA_NOTICE);
            return;
        }
        int[] headIds = stuffTableStruct.getTableHeadId();
        // Without column ids no row can be read: the lists stay empty, no message is sent, and so
        // the agreement query is not made in this case.
        if (headIds == null) {
            return;
        }
        int countOfHead = headIds.length;
        for (int i = 0; i < rowCount; i++) {
            PositionItem positionItem = new PositionItem();
            for (int j = 0; j < countOfHead; j++) {
                int currentHeadId = headIds[j];
                // tmpData[i] relies on each column having at least rowCount entries.
                String[] tmpData = stuffTableStruct.getData(currentHeadId);
                switch (currentHeadId) {
                    case DATA_ID_STOCK_ID:// 证券代码
                        positionItem.setStockId(tmpData[i]);

                        break;
                    case DATA_ID_STOCK_NAME:// 证券名称
                        positionItem.setStockName(tmpData[i]);

                        break;
                    case DATA_ID_COULD_PLEDGE_AMOUNT:// 可质押数量
                        positionItem.setCouldPledgeAmount(tmpData[i]);

                        break;
                    case DATA_ID_PRICE:// 参考市价
                        positionItem.setPrice(tmpData[i]);

                        break;
                    // The convert rate column is not stored; the ratio used later comes from the
                    // price query reply.
                    case DATA_ID_CONVERT_RATE:// 折算率

                        break;
                    case DATA_ID_SCDM:// 市场代码
                        positionItem.setMarketCode(tmpData[i]);

                    default:
                        break;
                }

            }
            // A new item has no pledgeRatio or latestPrice, so its loan amount shows 0 until the
            // price query for its stock returns.
            allList.add(positionItem);

        }
        // positionList starts as the full set and is narrowed by market only when an agreement is
        // selected.
        positionList.addAll(allList);
        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW_REQUEST);

    }

    /**
     * Handles replies to requests sent with this view's instance id: agreement tables, control
     * structs and text. The text reply is passed to the handler, and so are the results of the
     * table and control handlers, so their view updates happen in handleMessage.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

        if (stuffBaseStruct instanceof StuffTableStruct) {

            handleTableDataToView((StuffTableStruct) stuffBaseStruct);

        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            // 处理查询无数据时的消息、更新证券最新价格
            handleCtrlDataToView((StuffCtrlStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            // 显示提交质押请求返回的结果
            handleTextData((StuffTextStruct) stuffBaseStruct);
        }
    }

    /**
     * Passes the text to the handler, which shows it in a dialog whose OK resets the page.
     */
    private void handleTextData(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        Message textMsg = Message.obtain();
        textMsg.obj = stuffTextStruct.getContent();
        textMsg.what = UPDATE_RETURN_DIALOG;
        addPledgeHandler.sendMessage(textMsg);
    }

    /**
     * Entry point for loading the page. It passes the call to the task, which delays the holdings
     * query and merges repeated calls. It does nothing before initComponent or after onRemove.
     */
    @Override
    public void request() {
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.request();
        }
    }

    /**
     * Runs after the layout is in place; all view lookups and object creation happen in
     * initComponent.
     */
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        initComponent();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a runtime param of value type 12 is read, and its value is taken as the agreement
        // id to preselect.
        if (arg0 != null && arg0.getValueType() == 12) {
            currentAgreement = (String) arg0.getValue();
        }
    }

    @Override
    public int OnNotifyProcess(String currentUrl) {

        return 0;
    }



    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Unregisters this view, stops the network task and any query still waiting, and drops queued
     * handler messages so no delayed UI update runs on a removed page.
     */
    @Override
    public void onRemove() {

        InstanceRegistry.unregister(this);
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.onRemove();
            addPledgeNetworkClientTask = null;

        }
        if (addPledgeHandler != null) {
            addPledgeHandler.removeCallbacksAndMessages(null);
            addPledgeHandler = null;
        }

    }

    /**
     * 更新spinner，更新list view数据
     */
    private void updateSpinner() {
        // With no agreements the spinner is left as it was; the NO_DATA message covers that case.
        if (agreementList == null || agreementList.size() == 0) {
            return;
        }
        // Labels are the agreement ids in agreementList order. If several ids equal
        // currentAgreement the last one wins, and if none does, currentAgmIndex keeps its previous
        // value.
        agreementArray = new String[agreementList.size()];
        for (int i = 0; i < agreementList.size(); i++) {
            agreementArray[i] = agreementList.get(i).getHtId();
            if (agreementArray[i].equals(currentAgreement)) {
                currentAgmIndex = i;
            }
        }

        spAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item,
                agreementArray);
        spAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // A new adapter on each call replaces the old entries completely.
        addPledgeSp.setAdapter(spAdapter);
        // The selection is passed on through the spinner's listener, this view, whose
        // onItemSelected loads that agreement and filters the holdings.
        addPledgeSp.setSelection(currentAgmIndex);

    }

    /**
     * 处理查询合同信息数据
     * @param stuffTableStruct
     */
    private void handleTableDataToView(StuffTableStruct stuffTableStruct) {
        // Builds agreementList from the agreement table, reading columns the same way as
        // handleTableStruct. Zero rows post NO_DATA, a full table posts UPDATE_SPINNER, and a
        // table without column ids returns after the list is cleared, with no message.
        if (stuffTableStruct == null) {
            return;
        }
        if (agreementList != null) {
            agreementList.clear();
        } else {
            agreementList = new ArrayList<AgreementItem>();
        }
        int rowCount = stuffTableStruct.getRow();
        if (rowCount == 0) {
            addPledgeHandler.sendEmptyMessage(NO_DATA);
            return;
        }
        int[] headIds = stuffTableStruct.getTableHeadId();
        if (headIds == null) {
            return;
        }
        int countOfHead = headIds.length;
        for (int i = 0; i < rowCount; i++) {
            AgreementItem current = new AgreementItem();
            for (int j = 0; j < countOfHead; j++) {
                int currentHeadId = headIds[j];
                String[] tmpData = stuffTableStruct.getData(currentHeadId);
                switch (currentHeadId) {
                    case DATA_ID_HT_ID:// 借款合同
                        current.setHtId(tmpData[i]);

                        break;
                    case DATA_ID_REPAY_DATE:// 还款日期
                        current.setRepayDate(tmpData[i]);

                        break;
                    case DATA_ID_FUNDS_USE:// 资金用途
                        current.setFundsUse(tmpData[i]);

                        break;
                    case DATA_ID_LINK_HT:// 关联合同
                        current.setLinkHt(tmpData[i]);

                        break;
                    case DATA_ID_SCDM:// 市场代码
                        current.setScdm(tmpData[i]);

                        break;
                    case DATA_ID_PRODUCT_CODE:// 产品代码
                        current.setProductCode(tmpData[i]);

                        break;
                    case DATA_ID_STOCK_NAME:
                        // 证券名称
                        current.setStockName(tmpData[i]);
                        break;
                    case DATA_ID_TRADE_MARKET:// 交易市场
                        current.setTradeMarket(tmpData[i]);
                        break;
                    case DATA_ID_QXLX:// 期限类型
                        current.setQxlx(tmpData[i]);

                        break;

                    default:
                        break;
                }
            }
            // Columns not named in the switch are ignored, and a missing column leaves its field
            // null.
            agreementList.add(current);

        }

        addPledgeHandler.sendEmptyMessage(UPDATE_SPINNER);

    }

    /**
     * Handler类
     */
    public class AddPledgeHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates it,
         * which is the thread running initComponent; every message below is handled there.
         */
        private AddPledgeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No holdings: there is nothing to refresh, but agreements are still loaded so the
                // user sees the spinner or the no-loan alert.
                case CHANGE_VIEW_TO_NO_DATA_NOTICE:
                    // 无持仓数据时查询借款合同

                    MiddlewareProxy.request(
                            2601,
                            QUERY_HT_PAGE_ID, getInstanceId(), null);

                    break;
                case UPDATE_LIST_VIEW:

                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }

                    break;
                // Holdings are shown first and agreements are loaded after them, so the market
                // filter already has data when the first agreement is selected.
                case UPDATE_LIST_VIEW_REQUEST:
                    // 有持仓数据时更新列表并查询借款合同
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    MiddlewareProxy.request(
                            2601,
                            QUERY_HT_PAGE_ID, getInstanceId(), null);

                    break;
                case NO_DATA:
                    // 无借款合同时提示
                    showAlter("您暂无任何借款，无需补充质押");
                    break;

                case UPDATE_SPINNER:
                    updateSpinner();
                    break;
                // msg.obj is the rounded minimum amount string built in handleCtrlDataToView.
                case UPDATE_MIN_PLEDGE_VIEW:
                    if (msg != null) {
                        minAdditionTv.setText(msg.obj.toString());
                    }
                    break;
                // Shows the submit result. DialogListener resets the page when OK is pressed, and
                // this form of showRetMsgDialog also requests the holdings again.
                case UPDATE_RETURN_DIALOG:
                    if (msg != null) {
                        showRetMsgDialog(msg.obj.toString(), new DialogListener());
                    }
                    break;
                case UPDATE_PAGE:
                    /** 更新整个页面，则原来的输入、选择、计算数据都清零 */
                    resetPageData();
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }

                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 重置数据，当页面切换时
     */
    public void resetPageData() {
        // The total is set to 0 and shown at once. Each visible holding loses its tick, amount,
        // share count, price and ratio, so the next tick on it fetches its price again.
        currentPledgeBak = 0d;
        currentPledgeTv.setText(String.valueOf(currentPledgeBak));

        if (checkedList != null) {
            checkedList.clear();
        }

        if (positionList != null) {
            for (int i = 0; i < positionList.size(); i++) {
                positionList.get(i).setChecked2(false);
                positionList.get(i).setInputAmount(null);
                positionList.get(i).setPledgeShareCount(null);
                positionList.get(i).setLatestPrice(null);
                positionList.get(i).setPledgeRatio(null);
            }

        }

    }

    /**
     * 重置产品的价格，当下拉框更改时，产品价格应该清除
     */
    public void resetAgreementPrice() {
        // Clears only the latest prices and keeps ticks and amounts, so rows hide their price line
        // and the next tick sends a new price query. The list is then refreshed through
        // UPDATE_LIST_VIEW.
        if (positionList == null) {
            return;
        }
        for (int i = 0; i < positionList.size(); i++) {
            positionList.get(i).setLatestPrice(null);
        }

        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);

    }

    /**
     * OK handler of the submit-result dialog: it closes the dialog and resets the page, so a
     * finished submission leaves no ticks or amounts behind.
     */
    public class DialogListener implements DialogFactory.DialogClickListener {

        @Override
        public void onClick(View v, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }

            addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);
        }

    }

    /**
     * Control replies come in two shapes, told apart by whether ZQDM_CTRL_ID is present. With it,
     * the reply is a price quote for one stock: every holding with that stock id gets the latest
     * price and pledge ratio, and a new share count when the function switch returns 10000.
     * Without it, five control values are passed to caculateMinAddition and the result goes to the
     * minimum top-up field.
     */
    private void handleCtrlDataToView(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct == null) {
            return;
        }
        // 根据控件id的不同进行不同的数据处理
        if (stuffCtrlStruct.getCtrlContent(ZQDM_CTRL_ID) != null) {
            // 处理查询到的证券价格，参考市价、折算率、质押系数
            String stockId = stuffCtrlStruct.getCtrlContent(ZQDM_CTRL_ID);
            String stockPrice = stuffCtrlStruct.getCtrlContent(PRICE_CTRL_ID);
            String pledgeRatio = stuffCtrlStruct.getCtrlContent(ZSL_NEW_CTRL_ID);

            // Matches on stock id and does not stop at the first match, so a stock listed more
            // than once is updated on every row.
            for (int i = 0; i < positionList.size(); i++) {
                if (stockId.equals(positionList.get(i).getStockId())) {
                    positionList.get(i).setLatestPrice(stockPrice);
                     positionList.get(i).setPledgeRatio(pledgeRatio);
                    // 质押股数
                    if (MiddlewareProxy
                            .getFunctionManager()
                            .getFunctionValue("microloan_stock_list_zygs_show",
                                    0) == 10000) {
                        // 只有在功能开关打开时，才显示质押股数
                        positionList.get(i).updateShareCount();
                    }

                }
            }

            // The refresh shows the price line and the new loan amount, because getLoanAmount
            // recomputes from the stored price and ratio.
            addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);

        } else {
            // 处理维持担保比例，协议，担保物证券数据
            String minAddition = stuffCtrlStruct
                    .getCtrlContent(SECURE_CTRL_ID);
            String secureStockId = stuffCtrlStruct
                    .getCtrlContent(DATE_CTRL_ID);
            String secureRate = stuffCtrlStruct
                    .getCtrlContent(RATE_CTRL_ID);
            String protectRatio = stuffCtrlStruct
                    .getCtrlContent(INIT_CTRL_ID);
            String maxProtectRatio = stuffCtrlStruct
                    .getCtrlContent(WARN_CTRL_ID);

            // 计算
            double minAdditionDouble = caculateMinAddition(minAddition, secureStockId, secureRate, protectRatio,
                    maxProtectRatio);

            // Rounded half up to two decimals and followed by 元; a raw result just under 2010,
            // caused by floating-point error, is shown as 2010.00元.
            Message minAdditionMsg = Message.obtain();
            minAdditionMsg.what = UPDATE_MIN_PLEDGE_VIEW;
            minAdditionMsg.obj = BigDecimal.valueOf(minAdditionDouble)
                    .setScale(2, BigDecimal.ROUND_HALF_UP) + "元";
            addPledgeHandler.sendMessage(minAdditionMsg);

        }
    }

    /**
     * 计算最小补充金额
     */
    private double caculateMinAddition(String minAddition, String secureStockId, String secureRate,
            String protectRatio, String maxProtectRatio) {
        // A missing value gives 0 instead of a partial result.
        if (minAddition == null || secureStockId == null
                || secureRate == null || protectRatio == null
                || maxProtectRatio == null) {
            return 0d;
        }
        double result = 0d;
        try {
            // Computes (maxProtectRatio - minAddition) * (protectRatio + protectRatio *
            // secureStockId * secureRate / YEAR_DAY_COUNT). Example: maxProtectRatio 1.5,
            // minAddition 1.3, protectRatio 10000, secureStockId 36 and secureRate 0.05 give 0.2 *
            // (10000 + 50) = 2010, apart from floating-point error. A non-numeric value, a percent
            // string included, is caught and 0 is returned.
            result = (Double.parseDouble(maxProtectRatio) - Double
                    .parseDouble(minAddition))
                    * (Double.parseDouble(protectRatio)
                            + Double.parseDouble(protectRatio)
                            * Double.parseDouble(secureStockId)
                            * Double.parseDouble(secureRate)
                            / YEAR_DAY_COUNT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies the amount entered for one row. currentTv is the row's amount cell; three getParent
     * steps reach the row root, whose checkbox tag holds the index into positionList set by
     * getView. A valid number is stored on the item and shown, while an empty or non-numeric entry
     * puts back the placeholder and clears the stored amount.
     */
    private void handleInputAmount(View currentTv, EditText editText) {
        // Read before the cell changes, because this is the amount to take back out of the total.
        String preAmount = ((TextView) currentTv).getText().toString();
        View v = (View) currentTv.getParent().getParent().getParent();
        if (v == null) {
            return;
        }
        View parent = v;
        CheckBox currentCb = (CheckBox) v.findViewById(R.id.check);

        int index = (Integer) currentCb.getTag();
        if (currentTv == null || editText == null) {
            return;
        }
        if (currentTv instanceof TextView) {
            if ("".equals(editText.getText().toString())
                    || !isInputAmountOk(v, editText)) {
                ((TextView) currentTv)
                        .setText(getResources().getString(R.string.micro_loan_input_jkje));
                positionList.get(index).setInputAmount(null);

            } else {
                ((TextView) currentTv).setText(editText.getText());
                // Stored as entered text; it is parsed again wherever totals or share counts are
                // computed.
                positionList.get(index).setInputAmount(editText.getText().toString());

                // 金额输入正确后，计算质押股数，在计算的时候需要判断有没有信息，有就计算
                if (MiddlewareProxy
                        .getFunctionManager()
                        .getFunctionValue("microloan_stock_list_zygs_show",
                                0) == 10000) {
                    // 只有在功能开关打开时，才显示质押股数
                    positionList.get(index).updateShareCount();

                    PositionItem current = positionList.get(index);

                    TextView shareCountTv = (TextView) parent
                            .findViewById(R.id.loan_title_zygs);
                    if (current.getPledgeShareCount() == null
                            || "".equals(current.getPledgeShareCount())) {
                        shareCountTv.setVisibility(View.GONE);
                    } else {
                        shareCountTv.setVisibility(View.VISIBLE);
                        shareCountTv.setText("质押股数：" + current.getPledgeShareCount());
                    }

                }

            }

        }
        // For a row already ticked, the total changes by the new amount minus the old one. Each
        // parse can fail on its own: placeholder text as preAmount skips the subtraction, and an
        // invalid new entry skips the addition.
        if (v != null) {
            if (currentCb.isChecked()) {
                try {
                    currentPledgeBak -= Double.parseDouble(preAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    currentPledgeBak += Double.parseDouble(editText.getText()
                            .toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                currentPledgeTv.setText(String.valueOf(currentPledgeBak));

            } else {

                // For an unticked row, ticking fires onCheckedChanged, and adjustCurrentPlegde
                // then adds the amount just written into the cell. That is why the total is not
                // changed here: changing it would count the amount twice.
                currentCb.setChecked(true);

            }
        }

    }

    /**
     * 获取持仓项被选中的数据
     */
    private List<PositionItem> getCheckedList() {
        // Returns null only before the first holdings reply. Otherwise it returns a new list,
        // possibly empty, of the ticked visible holdings, each with its share count recomputed
        // whatever the function switch says, since the submit request sends those counts.
        if (positionList == null) {
            return null;
        }
        List<PositionItem> result = new ArrayList<PositionItem>();

        for (int i = 0; i < positionList.size(); i++) {
            // Only items in positionList are considered, so holdings filtered out by market are
            // never submitted.
            if (positionList.get(i).isChecked()) {
                // 更新质押股数
                positionList.get(i).updateShareCount();
                result.add(positionList.get(i));

            }
        }
        return result;

    }

    /**
     * 输入的金额是否合法
     * @param v
     *        父布局
     * @param editText
     *        输入框
     */
    public boolean isInputAmountOk(View v, EditText editText) {
        // Accepts anything Double.parseDouble accepts. The error dialog is posted to this view's
        // queue, so it appears after the input dialog's click handler has finished and closed that
        // dialog; its OK also reloads the holdings, as every one-argument showRetMsgDialog does.
        if (v == null || editText == null) {

            return false;
        }
        String amount = editText.getText().toString();
        try {

            Double.parseDouble(amount);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            post(new Runnable() {

                @Override
                public void run() {
                    showRetMsgDialog("您输入的金额有误");
                }
            });
            return false;
        }

        return true;
    }

    /**
     * 显示 确认对话框，弹出
     */
    private void showConfirmDialog() {

        // Shows the total from currentPledgeTv, the minimum from minAdditionTv and one row per
        // ticked holding with its amount and share count; only the dialog's OK leads on to
        // prepareForRequest.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.component_microloan_okey, null);
        final HexinDialog dialog = DialogFactory.createViewDialog(getContext(), "补充质押确认",
                view, "取消", "确定", true);
        ((TextView) view
                .findViewById(com.mylibrary.R.id.dialog_title))
                        .setText("补充质押确认");
        ((TextView) view.findViewById(R.id.loan_jkje))
                .setText(getResources().getString(R.string.micro_loan_add_amount) + currentPledgeTv.getText() + "元");
        ((TextView) view.findViewById(R.id.loan_jkzq))
                .setText(
                        getResources().getString(R.string.micro_loan_add_amount_at_least) + minAdditionTv.getText());

        Button confirmBtn = (Button) (dialog.findViewById(R.id.ok_btn));
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                prepareForRequest(dialog);
            }
        });

        Button cancelBtn = (Button) (dialog.findViewById(R.id.cancel_btn));
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();

        ListView confirmListView = (ListView) view
                .findViewById(R.id.loan_product_list);
        if (checkedList != null) {
            ConfirmDialogAdapter confirmDialogAdapter = new ConfirmDialogAdapter();
            confirmDialogAdapter.setDate(checkedList);
            confirmListView.setAdapter(confirmDialogAdapter);
        }
        // The list sits inside the dialog's ScrollView; telling the parent not to intercept
        // touches lets the list scroll by itself, and returning false keeps the list's normal
        // touch handling.
        confirmListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                ScrollView parentSV = (ScrollView) dialog.findViewById(com.evtanix.biometric.R.id.sv);
                parentSV.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * 提交请求
     */
    private void prepareForRequest(Dialog dialog) {
        // Stock ids and share counts are each joined with a trailing | in the same order, so the
        // n-th code pairs with the n-th count. Example: ids X and Y with counts 200.0 and 300.0
        // give X|Y| and 200.0|300.0|. WT_REQUEST_STR also takes the linked contract and the
        // product code of the agreement at currentAgmIndex.
        if (checkedList == null || checkedList.size() == 0) {
            return;
        }
        if (agreementList == null || agreementList.size() == 0) {
            return;
        }
        StringBuffer productCodes = new StringBuffer();
        for (int i = 0; i < checkedList.size(); i++) {

            productCodes.append(checkedList.get(i).getStockId());
            productCodes.append("|");
        }
        StringBuffer amounts = new StringBuffer();
        for (int i = 0; i < checkedList.size(); i++) {
            // Share counts, not the entered amounts, are submitted; getCheckedList recomputed them
            // just before the dialog opened, and a row whose price or ratio is missing sends an
            // empty field.
            amounts.append(checkedList.get(i).getPledgeShareCount());
            amounts.append("|");
        }

        // The dialog closes before the request is sent; the result comes back as text and is shown
        // through UPDATE_RETURN_DIALOG.
        if (dialog != null) {
            dialog.dismiss();
        }

        MiddlewareProxy.request(2601,
                ADD_PLEDGE_WT_PAGE_ID, getInstanceId(), String
                        .format(WT_REQUEST_STR, agreementList.get(currentAgmIndex)
                                .getLinkHt(), agreementList
                                        .get(currentAgmIndex)
                                .getProductCode(), productCodes.toString(),
                                amounts.toString()));

    }

    /**
     * 显示 提示信息
     */
    public void showRetMsgDialog(String msg) {

        // Prompt with a single OK button; OK reloads the holdings and closes the dialog.
        DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg,
                "确定", new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        addPledgeNetworkClientTask.request();
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                }).show();

    }

    /**
     * 显示 提示信息
     * @param msg
     * @param listener
     *        点击确定对话框的监听回调
     */
    public void showRetMsgDialog(String msg,
            @NonNull DialogFactory.DialogClickListener listener) {
        // Unlike the one-argument form, this one requests the holdings as soon as the dialog is
        // shown and leaves OK entirely to the given listener.
        DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg,
                "确定", listener).show();
        addPledgeNetworkClientTask.request();
    }
    /**
     * 字符串百分比转为小数
     * @param percent
     */
    public Double transformPersent(String percent) {
        // Turns a percent string into a fraction: 85% gives 0.85, 0.7 gives 0.7 and null gives 0.
        // A string without % is parsed directly, so a malformed one throws NumberFormatException
        // to the caller; with %, a malformed number is caught and 0 is returned.
        Double result = 0d;
        if (percent == null) {
            return result;
        }
        if (!percent.contains("%")) {

            return Double.parseDouble(percent);
        }

        try {
            result = Double.parseDouble(percent.substring(0, percent.length() - 1)) / 100;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 显示 修改选中产品输入金额对话框
     */
    private void showAmountInputDialog(final View v) {
        // Opens an input dialog for one row's amount. v is the clicked amount cell and is final so
        // the OK handler can pass it to handleInputAmount. TYPE_CLASS_NUMBER without the decimal
        // flag limits the keyboard to digits.
        final EditText amountEt = new EditText(getContext());
        amountEt.setTextColor(getContext().getResources().getColor(com.weldera.R.color.black));
        amountEt.setBackgroundResource(R.drawable.set_param_edit_nomal);
        amountEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        final Dialog mDialog = DialogFactory.createViewDialog(getContext(), "质押金额",
                amountEt, "取消", "确定", true);
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v2) {
                // The amount is applied before the dialog is dismissed, so the error dialog posted
                // for an invalid entry shows after this dialog closes.
                handleInputAmount(v, amountEt);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only row checkboxes use this listener, and getView detaches it while rebinding, so a
        // setChecked call made during rebinding never reaches here.
        switch (buttonView.getId()) {
            case R.id.check:
                // 获取checkbox对应的item
                adjustCurrentPlegde(buttonView, isChecked);
                break;

            default:
                break;
        }

    }

    /**
     * 质押金额，由于空仓时不需要查询价格信息，由用户触发查找信息
     * 及联动修改质押金额
     */
    private void adjustCurrentPlegde(View parent, boolean isChecked) {
        // parent is the checkbox, and its direct parent is the view searched for the amount cell
        // and for the checkbox tag. The tick is stored on the item, then the amount in the cell is
        // added to or taken out of the total. Example: ticking a row showing 300 adds 300, and
        // unticking it subtracts 300 and puts back the placeholder. Placeholder text does not
        // parse, so ticking an empty row leaves the total unchanged.
        View v = (View) parent.getParent();
        if (v == null) {
            // Without a parent the row cannot be found, so only the displayed total is refreshed.
            currentPledgeTv.setText(String.valueOf(currentPledgeBak));
            return;
        }

        int index = (Integer) ((CheckBox) v.findViewById(R.id.check)).getTag();

        positionList.get(index).setChecked2(isChecked);

        // Read before any reset, so unticking subtracts the amount that was shown.
        String preAmount = ((TextView) v.findViewById(R.id.loan_title_jkje))
                .getText().toString();
        try {
            if (isChecked) {
                // 选中金额增大

                currentPledgeBak += Double.parseDouble(preAmount);
            } else {
                // 取消选中时清空输入金额并减去原金额

                ((TextView) v.findViewById(R.id.loan_title_jkje))
                        .setText(getResources().getString(R.string.micro_loan_input_jkje));
                positionList.get(index).setInputAmount(null);
                currentPledgeBak -= Double.parseDouble(preAmount);
                ((TextView) v
                        .findViewById(R.id.loan_title_zygs))
                                .setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A row without a latest price sends a price query whether it was ticked or unticked;
        // handleCtrlDataToView applies the reply.
        if (positionList.get(index).getLatestPrice() == null) {
            // 能执行此方法说明有查询数据，可以直接取用
            String product = "";
            String qxlx = "";
            String linkHt = "";
            // Agreement fields stay empty strings when no agreement is selected, so the format
            // call still gets four values, in the order stock id, funds use, qxlx, linked
            // contract.
            if (agreementList != null && agreementList.size() != 0
                    && currentAgmIndex != -1) {

                product = agreementList.get(currentAgmIndex).getFundsUse();
                qxlx = agreementList.get(currentAgmIndex).getQxlx();
                linkHt = agreementList.get(currentAgmIndex).getLinkHt();
            }
            MiddlewareProxy.request(2601,
                    FETCH_PRICE_PAGE_ID, getInstanceId(), String
                            .format(FETCH_PRICE_REQUEST_STR,
                                    positionList.get(index).getStockId(), product,
                                    qxlx, linkHt));

        }

        currentPledgeTv
                .setText(String.valueOf(currentPledgeBak));

    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        // Every field used by the handler, the list and the requests is created here, so this must
        // run before request() or any reply; the click and selection listeners point at this view.
        confirmBtn = (Button) findViewById(R.id.add_pledge_btn);
        confirmBtn.setOnClickListener(this);
        repayDateTv = (TextView) findViewById(R.id.repay_date_tv);
        currentPledgeTv = (TextView) findViewById(R.id.add_money_already_tv);
        minAdditionTv = (TextView) findViewById(R.id.add_money_at_least_tv);
        stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
        tradeMarketTv = (TextView) findViewById(R.id.trade_market_tv);
        addPledgeSp = (Spinner) findViewById(R.id.add_pledge_spinner);
        addPledgeSp.setOnItemSelectedListener(this);
        addPledgeLv = (ListView) findViewById(R.id.add_pledge_listview);

        addPledgePositionAdapter = new AddPledgePositionAdapter();
        addPledgeLv.setAdapter(addPledgePositionAdapter);
        addPledgeNetworkClientTask = new AddPledgeNetworkClientTask();
        addPledgeHandler = new AddPledgeHandler();
    }

    /**
     * <pre>
     * 持仓项
     * </pre>
     */
    public class PositionItem {
        /** 证券代码 */
        public String stockId;
        /** 证券名称 */
        public String stockName;
        /** 可质押数量 */
        public String couldPledgeAmount;
        /** 质押系数 */
        public String pledgeRatio;
        /** 参考市价 */
        public String price;
        /** 质押股数 */
        public String pledgeShareCount;
        /** 可质押金额 */
        public String loanAmount;
        /** 输入的金额 */
        public String inputAmount;
        /** 市场代码 */
        public String marketCode;
        /** 是否选中 */
        public boolean checked = false;
        /** 最新价 */
        public String latestPrice;

        /**
         * One holding row. Values are kept as the server's strings and parsed each time they are
         * used; latestPrice, pledgeRatio, inputAmount and the share count are filled in later by
         * the price reply and by the user.
         */
        private PositionItem() {
        }

        /**
         * Only sets the flag; no view is touched.
         */
        public void setChecked2(boolean isChecked) {
            this.checked = isChecked;

        }

        public void setInputAmount(String amount) {
            this.inputAmount = amount;
        }

        public String getInputAmount() {

            return inputAmount;
        }

        public void setPledgeRatio(String pledgeRatio) {
            this.pledgeRatio = pledgeRatio;
        }

        public String getPledgeRatio() {

            return pledgeRatio;
        }

        public void setLoanAmount(String loanAmount) {
            this.loanAmount = loanAmount;
        }

        /**
         * Recomputed on every call as pledgeRatio × latestPrice × couldPledgeAmount, rounded half
         * up to two decimals and stored in loanAmount. Example: ratio 0.5, price 10 and amount
         * 1000 give 5000.00. If plain parsing fails, the second try reads the ratio and the amount
         * through transformPersent, so a ratio of 50% also gives 5000.00; latestPrice is parsed
         * plainly both times.
         */
        public String getLoanAmount() {
            if (couldPledgeAmount != null && pledgeRatio != null
                    && latestPrice != null) {
                try {
                    loanAmount = String.valueOf(BigDecimal.valueOf(
                            Double.valueOf(Double.parseDouble(pledgeRatio)
                                    * Double.parseDouble(latestPrice)
                                    * Double.parseDouble(couldPledgeAmount)))
                            .setScale(2,
                                    BigDecimal.ROUND_HALF_UP));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    loanAmount = String.valueOf(BigDecimal.valueOf(
                            Double.valueOf(transformPersent(pledgeRatio) * Double.parseDouble(latestPrice)
                                    * transformPersent(couldPledgeAmount))).setScale(2,
                                            BigDecimal.ROUND_HALF_UP));
                }
            } else {
                // With no price yet the row shows 0 until its price query returns.
                loanAmount = "0";
            }
            return loanAmount;
        }

        /**
         * Reference price from the holdings table; the list shows latestPrice, not this value.
         */
        public String getPrice() {
            return price;
        }

        public void setStockId(String stockId) {
            this.stockId = stockId;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getStockName() {
            return stockName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setPledgeShareCount(String pledgeShareCount) {
            this.pledgeShareCount = pledgeShareCount;
        }

        public String getPledgeShareCount() {
            return pledgeShareCount;
        }

        public void setLatestPrice(String latestPrice) {
            this.latestPrice = latestPrice;
        }

        public String getLatestPrice() {
            return latestPrice;
        }

        public void setCouldPledgeAmount(String couldPledgeAmount) {
            this.couldPledgeAmount = couldPledgeAmount;
        }

        public String getCouldPledgeAmount() {
            return couldPledgeAmount;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setMarketCode(String code) {
            this.marketCode = code;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getStockId() {
            return stockId;
        }

        /**
         * Number of shares needed to cover inputAmount, where one share is worth latestPrice ×
         * pledgeRatio. When qsId is "55" the count is rounded up to a whole share: amount 1000 at
         * price 10 and ratio 0.5 (5 per share) gives 200.0, and 1001 gives 200 + 1 = 201.0.
         * Otherwise it is rounded up to a multiple of 100: 1001 gives 200.2, then ceil(2.002) ×
         * 100 = 300.0. The result is the Double's string, with a trailing .0.
         */
        private void calculateShareCount() {
            Double shareCount = 0D;
            if ("55".equals(QsInfoManager.getInstance().qsId)) {

                // 如果输入的金额正好是最新价*质押系数的整数倍
                if ((Double.parseDouble(inputAmount) % (Double.parseDouble(latestPrice) *
                        Double.parseDouble(pledgeRatio)))
                        == 0) {
                    shareCount = Double.parseDouble(inputAmount)
                            / (Double.parseDouble(latestPrice)
                                    * Double.parseDouble(pledgeRatio));

                } else {
                    // Truncating to int and then adding one rounds up any fraction.
                    shareCount = (int) (Double.parseDouble(inputAmount)
                            / (Double.parseDouble(latestPrice)
                                    * Double.parseDouble(pledgeRatio)))
                            + 1.0;
                }
            } else {
                shareCount = Math
                        .ceil(Double
                                .valueOf(Double.parseDouble(inputAmount)
                                        / (Double.parseDouble(latestPrice) * Double.parseDouble(pledgeRatio)))
                                        / 100)
                        * 100;
            }

            pledgeShareCount = String.valueOf(shareCount);
        }

        /**
         * Leaves an empty share count, which hides the share line, until the amount, price and
         * ratio are all present. If a plain parse fails, for example with a ratio of 50%, the
         * fallback reads the ratio through transformPersent and rounds up to a multiple of 100
         * whatever qsId is.
         */
        public void updateShareCount() {

            if (inputAmount == null || pledgeRatio == null
                    || latestPrice == null) {
                pledgeShareCount = "";
                return;
            }

            try {
                calculateShareCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();

                pledgeShareCount = String.valueOf(Double.valueOf(Math
                        .ceil(
                                Double.valueOf(Double.parseDouble(inputAmount)
                                        / (Double.parseDouble(latestPrice) * transformPersent(pledgeRatio)))
                                        / 100)
                        * 100));
            }
        }
    }

    /**
     * <pre>
     * 借款合同数据
     * </pre>
     */
    public class AgreementItem {
        /** 借款合同 */
        public String htId;
        /** 资金用途 */
        public String fundsUse;
        /** 起息利率 */
        public String qxlx;
        /** 还款日期 */
        public String repayDate;
        /** 关联合同 */
        public String linkHt;
        /** 质押系数 */
        public String ratioCode;
        /** 市场代码 */
        public String scdm;
        /** 产品代码 */
        public String productCode;
        /** 交易市场 */
        public String tradeMarket;
        /** 证券名称 */
        public String stockName;

        /**
         * One loan agreement row. htId labels the spinner; linkHt and productCode go into the
         * submit request; fundsUse, qxlx and linkHt go into the price query; scdm filters the
         * holdings; repayDate, stockName and tradeMarket fill the header fields.
         */
        private AgreementItem() {
        }

        public String getHtId() {
            return htId;
        }

        public String getFundsUse() {
            return fundsUse;
        }

        public String getLinkHt() {
            return linkHt;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getQxlx() {
            return qxlx;
        }

        public String getRepayDate() {
            return repayDate;
        }

        public String getScdm() {
            return scdm;
        }

        public String getRatioCode() {
            return ratioCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getTradeMarket() {
            return tradeMarket;
        }

        public void setHtId(String htId) {
            this.htId = htId;
        }

        public void setFundsUse(String fundsUse) {
            this.fundsUse = fundsUse;
        }

        public void setLinkHt(String linkHt) {
            this.linkHt = linkHt;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setQxlx(String qxlx) {
            this.qxlx = qxlx;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public void setScdm(String scdm) {
            this.scdm = scdm;
        }

        public void setRatioCode(String ratioCode) {
            this.ratioCode = ratioCode;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public void setTradeMarket(String tradeMarket) {
            this.tradeMarket = tradeMarket;
        }
    }

    /**
     * List adapter over the shared positionList; it keeps no copy, so callers change positionList
     * and then post a refresh.
     */
    public class AddPledgePositionAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call; each row keeps its own holder in its tag.
         */
        public PositionViewHolder holder;

        private AddPledgePositionAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return positionList != null ? positionList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return positionList != null ? position : 0;
        }

        @Override
        public int getCount() {
            if (positionList != null) {
                return positionList.size();
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows look up their views once and store them in the tag, and recycled rows reuse
            // them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_product_list_item, null);
                holder = new PositionViewHolder();

                PositionViewHolder.setCheckView(holder, (CheckBox) convertView.findViewById(R.id.check));
                PositionViewHolder.setNameView(holder, (TextView) convertView.findViewById(
                        R.id.loan_title_zyzq));

                PositionViewHolder.setLoanAmountView(holder, (TextView) convertView.findViewById(
                        R.id.loan_title_kzyje));
                PositionViewHolder.setInputAmountView(holder, (TextView) convertView.findViewById(
                        R.id.loan_title_jkje));
                // 添加下划线
                PositionViewHolder.getInputAmountView(holder).getPaint().setFlags(PositionViewHolder.getInputAmountView(holder).getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                PositionViewHolder.getInputAmountView(holder).getPaint().setAntiAlias(true);

                // 点击金额时弹出输入框
                PositionViewHolder.getInputAmountView(holder).setOnClickListener(MicroLoanAddPledge.this);
                PositionViewHolder.setDebtLabelView(holder, (TextView) convertView.findViewById(
                        R.id.debt_money_tv));
                PositionViewHolder.getDebtLabelView(holder).setText("补充金额:");

                PositionViewHolder.setAgreementPriceLayout(holder, (LinearLayout) convertView.findViewById(
                        R.id.loan_agreement_price));
                PositionViewHolder.setAgreementPriceView(holder, (TextView) convertView.findViewById(
                        R.id.loan_agreement_price_tv));
                PositionViewHolder.setPledgeShareView(holder, (TextView) convertView.findViewById(
                        R.id.loan_title_zygs));

                convertView.setTag(holder);
            } else {
                holder = (PositionViewHolder) convertView.getTag();
            }
            PositionItem item = positionList.get(position);
            if (item != null) {
                PositionViewHolder.getNameView(holder).setText(
                        item.getStockName() + "\t" + item.getStockId());

                PositionViewHolder.getLoanAmountView(holder).setText(item.getLoanAmount());

                // The listener is removed before setChecked so that restoring a recycled row's
                // tick does not run adjustCurrentPlegde and change the total.
                PositionViewHolder.getCheckView(holder).setOnCheckedChangeListener(null);
                PositionViewHolder.getCheckView(holder).setChecked(item.isChecked());
                PositionViewHolder.getCheckView(holder).setOnCheckedChangeListener(MicroLoanAddPledge.this);
                // The tag holds the row position, which handleInputAmount and adjustCurrentPlegde
                // use as the index into positionList.
                PositionViewHolder.getCheckView(holder).setTag(position);
                // The price line appears only after a price reply for this stock.
                if (item.getLatestPrice() != null) {
                    PositionViewHolder.getAgreementPriceLayout(holder).setVisibility(View.VISIBLE);
                    PositionViewHolder.getAgreementPriceView(holder).setText(item.getLatestPrice() + "元");
                } else {
                    PositionViewHolder.getAgreementPriceLayout(holder).setVisibility(View.GONE);

                }

                if (item.getPledgeShareCount() == null
                        || "".equals(item.getPledgeShareCount())) {
                    PositionViewHolder.getPledgeShareView(holder).setVisibility(View.GONE);
                } else {
                    PositionViewHolder.getPledgeShareView(holder).setVisibility(View.VISIBLE);
                    PositionViewHolder.getPledgeShareView(holder).setText("质押股数：" + item.getPledgeShareCount());
                }

                // A null amount shows the placeholder text, which the total logic cannot parse and
                // so treats as no amount.
                if (item.getInputAmount() != null) {

                    PositionViewHolder.getInputAmountView(holder).setText(item.getInputAmount());

                } else {
                    PositionViewHolder.getInputAmountView(holder).setText(
                            getResources().getString(R.string.micro_loan_input_jkje));
                }

            }

            return convertView;

        }

    }

    /**
     * Views of one holdings row, reached only through these static get and set helpers.
     */
    public static class PositionViewHolder {
        public TextView nameView;
        public TextView loanAmountView;
        public TextView inputAmountView;
        public CheckBox checkView;
        public TextView debtLabelView;
        // 最新价所在布局
        public LinearLayout agreementPriceLayout;
        // 最新价
        public TextView agreementPriceView;
        // 质押股数
        public TextView pledgeShareView;

        private PositionViewHolder() {
        }

        public static CheckBox getCheckView(PositionViewHolder holder) {
            return holder.checkView;
        }

        public static TextView getNameView(PositionViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getLoanAmountView(PositionViewHolder holder) {
            return holder.loanAmountView;
        }

        public static TextView getInputAmountView(PositionViewHolder holder) {
            return holder.inputAmountView;
        }

        public static TextView getDebtLabelView(PositionViewHolder holder) {
            return holder.debtLabelView;
        }

        public static LinearLayout getAgreementPriceLayout(PositionViewHolder holder) {
            return holder.agreementPriceLayout;
        }

        public static TextView getAgreementPriceView(PositionViewHolder holder) {
            return holder.agreementPriceView;
        }

        public static TextView getPledgeShareView(PositionViewHolder holder) {
            return holder.pledgeShareView;
        }

        public static CheckBox setCheckView(PositionViewHolder holder, CheckBox checkView) {
            holder.checkView = checkView;
            return checkView;
        }

        public static TextView setLoanAmountView(PositionViewHolder holder, TextView loanAmountView) {
            holder.loanAmountView = loanAmountView;
            return loanAmountView;
        }

        public static TextView setInputAmountView(PositionViewHolder holder, TextView inputAmountView) {
            holder.inputAmountView = inputAmountView;
            return inputAmountView;
        }

        public static TextView setDebtLabelView(PositionViewHolder holder, TextView debtLabelView) {
            holder.debtLabelView = debtLabelView;
            return debtLabelView;
        }

        public static TextView setAgreementPriceView(PositionViewHolder holder, TextView agreementPriceView) {
            holder.agreementPriceView = agreementPriceView;
            return agreementPriceView;
        }

        public static TextView setPledgeShareView(PositionViewHolder holder, TextView pledgeShareView) {
            holder.pledgeShareView = pledgeShareView;
            return pledgeShareView;
        }

        public static TextView setNameView(PositionViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
            return nameView;
        }

        public static LinearLayout setAgreementPriceLayout(PositionViewHolder holder, LinearLayout agreementPriceLayout) {
            holder.agreementPriceLayout = agreementPriceLayout;
            return agreementPriceLayout;
        }

    }

    /**
     * Lists the ticked holdings in the confirmation dialog as name and code, entered amount with
     * 元, and share count; getItem returns null and the rows are built straight from confirmList.
     */
    public class ConfirmDialogAdapter extends BaseAdapter {
        public List<PositionItem> confirmList;
        public ConfirmViewHolder holder;

        private ConfirmDialogAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (confirmList != null) {
                return confirmList.size();
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ConfirmViewHolder();
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.microloan_add_pledge_item, null);
                holder.stockView = (TextView) convertView
                        .findViewById(R.id.add_pledge_stock);
                holder.moneyView = (TextView) convertView
                        .findViewById(R.id.add_pledge_money);
                holder.amountView = (TextView) convertView
                        .findViewById(R.id.add_pledge_amount);
                convertView.setTag(holder);

            } else {
                holder = (ConfirmViewHolder) convertView.getTag();
            }
            holder.stockView
                    .setText(confirmList.get(position).getStockName()
                            + "\t" + confirmList.get(position).getStockId());
            holder.moneyView.setText(confirmList.get(position).getInputAmount() + "元");
            holder.amountView
                    .setText(confirmList.get(position).getPledgeShareCount());

            return convertView;
        }

        /**
         * Keeps the given list itself, not a copy, so its rows follow later changes to that list.
         */
        public void setDate(List<PositionItem> checkedList) {
            confirmList = checkedList;

        }

    }

    /**
     * Row views of the confirmation list, stored in each row's tag.
     */
    public class ConfirmViewHolder {
        public TextView stockView;
        public TextView moneyView;
        public TextView amountView;

        private ConfirmViewHolder() {
        }
    }

    /**
     * Plain alert whose OK only closes it; it is used when there is no agreement, so nothing is
     * reloaded.
     */
    public void showAlter(String msg) {
        final HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), "提示", msg,
                "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        dialog.show();

    }

}
