/*
 * Runs a pledge-loan screen. request() fetches a product table whose rows fill the fund-use
 * spinner; any table without a filled column 3909 is treated as holdings and fills the list. The
 * user ticks holdings and, through an input dialog, enters a pledge quantity and a loan amount per
 * holding. Each confirmation updates the LoanEntry at the same index as its StockEntry, and
 * updateMidView re-sums the ticked rows. Confirming sends one submission per ticked row, one at a
 * time: each text reply is counted and triggers the next send, and after the last reply UIHandler
 * shows a tally and re-requests the creation amount.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * The view is the click listener for the confirm button and every pledge-quantity cell, and the
 * check listener for every row checkbox; the row is found from the Integer tag on the view that
 * fired.
 */
public class MicroLoanByNum extends LinearLayout implements View.OnClickListener, Component, DataReceiver, ComponentContainer, CompoundButton.OnCheckedChangeListener {

    public static final int FETCH_FEE_PAGE_ID = 21526;
    /**
     * Column id in the product table whose per-row value becomes ProductInfo.fundUseId, the single
     * entry shown in the loan cycle spinner.
     */
    public static final int DATA_ID_FUND_USE = 2594;
    /**
     * 资金用途选择id
     */
    public static final int FUND_SRC_ID = 2746;

    public Spinner spFundsUse;
    public Spinner spLoanCycle;
    public TextView tvLoanMoney; //借款金额
    public TextView tvLendableMoney; //可贷款金额
    public TextView tvRepay; // 应还金额
    public TextView tvRepay1; //应还金额
    public TextView tvBrokerage;//券商佣金
    public TextView tvExpectInterest;//预估利息1
    public TextView tvExpectInterest1;//预估利息2
    public TextView tvPledgeRegFee;//质押登记费
    public EditText etMoney;//弹出框内借款金额的输入框
    public ListView listView;
    public Button btnSure;
    public String[] spinnerTexts1;
    public String spinnerTexts2; //spinnerTexts2只保存当前展示项目对应的产品代码
    public ArrayList<ProductInfo> pInfoLists;
    public ArrayList<StockEntry> datas; // 存放质押证券
    /**
     * Index of the chosen product in pInfoLists, set from the fund-use spinner position and reset
     * to 0 when a product table arrives; every request body and interest calculation reads the
     * product through it.
     */
    public int spPosition1;
    public MyAdapter adapter;
    public MyDialogAdapter dialogAdapter;
    public UIHandler handler;
    /**
     * Sent unchanged as control 6 of each loan submission.
     */
    public String loan_wt_type = "erb_rzcsjy";
    /**
     * Has two roles: while popupConfirmDialog validates, it counts ticked rows; after that it is
     * the number of submissions still to send, and sendLoopRequest1 decrements it before each
     * send.
     */
    public int requestcount;// 借款请求次数
    /**
     * Kept index-aligned with datas: handleChiCang adds one entry per holding row, so position i
     * in both lists and in MyAdapter means the same holding.
     */
    public ArrayList<LoanEntry> inputModels; //用户的输入项
    /**
     * Last pledge quantity for which a fee query was sent; sendRequestForGetMoney skips when the
     * quantity equals it, and confirming or closing the input dialog resets it to 0.
     */
    public double preAmount; // 之前取的质押数量
    /**
     * Both values are written by MyTextWatch while the input dialog is open and copied into the
     * row's LoanEntry when that dialog is confirmed; dismissal resets them to 0.
     */
    public double curAmonut; // 当前的质押数量
    public double curMoney; // 当前的借款金额
    /**
     * Set only by the quantity watcher; while true, the input dialog's OK button does nothing.
     */
    public boolean isHasErrorInput; // 表示是否有非法内容的输入
    /**
     * Formats the summary figures, per-row repayment and stored interest.
     */
    public DecimalFormat decimalFormat;
    public String ret_msg;// 提交所有请求后，返回结果的提示
    /**
     * Number of submissions in the current round; receive posts the tally only once success plus
     * failure replies equal it, and 0 means no round is active.
     */
    public int sumRequest;
    public int succesRequest; //请求成功次数
    public int faileRequest;// 请求失败次数

    /**
     * 资金用途的值
     */
    public String[] fundSrcId;

    /**
     * Message codes for UIHandler: table replies are handed over as UPDATE_TABLE_DATA and the
     * end-of-round reply as HANDLER_SHOW_ALERTDIALOG.
     */
    public static final int UPDATE_TABLE_DATA = 2;
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;

    public MicroLoanByNum(Context context) {
        super(context);
    }

    public MicroLoanByNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Order matters: views must be looked up before initEvent attaches listeners, and
        // initDatas must create adapter before initEvent hands it to the list.
        super.onFinishInflate();
        initView();
        initDatas();
        initEvent();
    }

    private void initDatas() {
        adapter = new MyAdapter();
        dialogAdapter = new MyDialogAdapter();
        pInfoLists = new ArrayList<ProductInfo>();
        datas = new ArrayList<StockEntry>();
        inputModels = new ArrayList<LoanEntry>();
        spinnerTexts1 = new String[0];
        spinnerTexts2 = "";
        // The no-argument Handler constructor binds it to the looper of the thread running
        // onFinishInflate, so messages sent from receive are handled there.
        handler = new UIHandler();
        requestcount = 0;
        preAmount = 0;
        isHasErrorInput = false;
        decimalFormat = new DecimalFormat("0.##");
        ret_msg = "";
        sumRequest = 0;
        faileRequest = 0;
        succesRequest = 0;
    }

    private void initEvent() {
        spFundsUse.setOnItemSelectedListener(new MyItemSelectedListener());
        spLoanCycle.setOnItemSelectedListener(new MyItemSelectedListener());
        listView.setAdapter(adapter);
        btnSure.setOnClickListener(this);
    }

    private void initView() {
        spFundsUse = (Spinner) findViewById(R.id.spinner_fund_use);
        spLoanCycle = (Spinner) findViewById(R.id.spinner_loan_cycle);
        tvLoanMoney = (TextView) findViewById(R.id.tv_loan_money);
        tvLendableMoney = (TextView) findViewById(R.id.tv_lendable_money);
        tvRepay = (TextView) findViewById(R.id.tv_repay_money);
        tvRepay1 = (TextView) findViewById(R.id.tv_repay_money1);
        tvBrokerage = (TextView) findViewById(R.id.tv_brokerage);
        tvExpectInterest = (TextView) findViewById(R.id.tv_expect_interest);
        tvExpectInterest1 = (TextView) findViewById(R.id.tv_expect_interest1);
        tvPledgeRegFee = (TextView) findViewById(R.id.tv_plede_reg_fee);
        listView = (ListView) findViewById(R.id.lv_product);
        btnSure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
      // Releases the registrations made by getInstanceId for the requests.
      InstanceRegistry.unregister(this);
    }


    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    public String createPriceReqText(String paramString1, Object paramObject, String paramString2, String paramString3) {
        return "";
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Null is returned when the config value is nonzero, so this view then supplies no title.
        TitleStruct ts = null;
        if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_title_transform_by_pagenavi", 0) == 0) {
            ts = new TitleStruct();
            String title = getContext().getResources().getString(R.string.micro_loan_title);
            ts.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), title));
        }
        return ts;
    }


    /**
     * 获取资金用途和借款周期
     */
    @Override
    public void request() {
        // The reply arrives asynchronously in receive and is routed by handleTableDataReply as a
        // product table or a holdings table.
        MiddlewareProxy.request(3105, 21510, getInstanceId(), "");
    }

    public void handleCtrlStruct(StuffCtrlStruct stuffCtrlStruct) {
    }

    public void handleFeeResponse(StuffCtrlStruct stuffCtrlStruct) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    private int getInstanceId(){
        // Registers this view anew on every call and returns the id passed to
        // MiddlewareProxy.request; if the registry queue is full, the stack trace is printed and
        // -1 is returned.
        int instanceId = -1;
        try{
            instanceId = InstanceRegistry.register(this);
        }catch(QueueFullException e){
            e.printStackTrace();
        }
        return instanceId;
    }


    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // A table with a non-empty column 3909 is taken as the product list; any other table,
        // including one whose column 3909 is empty, is handled as holdings.
        if (stuffTableStruct.getData(3909) != null && stuffTableStruct.getData(3909).length > 0) {
            handleProductInfo(stuffTableStruct);
        } else {
            handleChiCang(stuffTableStruct);
        }
    }

    private void handleCSJE(StuffCtrlStruct stuffCtrlStruct) {
        final String content = stuffCtrlStruct.getCtrlContent(3015);//创设金额
        // A creation amount of "0" leaves the input dialog untouched.
        if ("0".equals(content)) {
            return;
        } else {
            // Posted so the EditText changes on the UI thread. etMoney is the amount field of the
            // most recently built input dialog, so nothing happens if none was ever opened;
            // setting the text fires its watcher, which copies the value into curMoney.
            post(new Runnable() {
                @Override
                public void run() {
                    if (etMoney != null) {
                        etMoney.setEnabled(true);
                        etMoney.setText(content);
                    }
                }
            });
        }
    }

    private void handleProductInfo(StuffTableStruct stuffTableStruct) {
        String[] pNames = stuffTableStruct.getData(2321);
        String[] interestRates = stuffTableStruct.getData(3909);
        String[] pCodes = stuffTableStruct.getData(2200);
        String[] durations = stuffTableStruct.getData(2724);//周期
        String[] fundIds = stuffTableStruct.getData(DATA_ID_FUND_USE);
        fundSrcId = stuffTableStruct.getData(FUND_SRC_ID);
        ArrayList<String> items1 = new ArrayList<String>();
        // Expects every column to have at least pNames.length entries. Each row appends a
        // ProductInfo to pInfoLists, and its label joins name, cycle and rate, e.g. name A, cycle
        // 7 and rate 5.5 give "A", a tab, then "周期7/利率5.5".
        for (int i = 0; i < pNames.length; i++) {
            ProductInfo pi = new ProductInfo();
            pi.setProductName(pNames[i]);
            pi.setCycle(durations[i]);
            pi.setProductCode(pCodes[i]);
            pi.setRate(interestRates[i]);
            pi.setFundUseId(fundIds[i]);
            pInfoLists.add(pi);
            items1.add(pNames[i] + "\t周期" + durations[i] + "/利率" + interestRates[i]);
        }
        // With no products, the spinner update and the creation amount request are both skipped.
        if (pNames.length < 1) {
            return;
        }
        // toArray with the empty array returns a new array sized to items1.
        spinnerTexts1 = items1.toArray(spinnerTexts1);
        spPosition1 = 0;
        updateSpinner(spinnerTexts1, spFundsUse);
        //获取创设金额
        MiddlewareProxy.request(3106, 21511, getInstanceId(), "");
    }

    private void updateSpinner(String[] items, Spinner sp) {
        if (items == null) {
            return;
        }
        // Each call gives the spinner a new ArrayAdapter built from items.
        ArrayAdapter<String> adp = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, items);
        adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adp);
    }

    /**
     * 处理持仓数据
     *
     * @param stuffTableStruct
     */
    private void handleChiCang(StuffTableStruct stuffTableStruct) {
        // A null head-id array or a negative row count abandons the reply before either list is
        // touched.
        int rows = stuffTableStruct.getRow();
        int[] hids = stuffTableStruct.getTableHeadId();
        if (hids == null) {
            return;
        }

        int[] ids = new int[hids.length];
        for (int i = 0; i < hids.length; i++) {
            ids[i] = -1;
        }
        if (rows < 0) {
            return;
        }
        // Old holdings and the user's inputs are dropped together so the two lists stay aligned;
        // every new row starts with an unticked, zeroed LoanEntry.
        if (datas.size() > 0) {
            datas.clear();
            inputModels.clear();
        }
        String[] names = stuffTableStruct.getData(2103); // 名称
        String[] codes = stuffTableStruct.getData(2102); // 证券代码
        String[] marketValues = stuffTableStruct.getData(2125); // 市值
        String[] maxPledgeAmounts = stuffTableStruct.getData(2121); // 可质押数量
        String[] businessFlags = stuffTableStruct.getData(2718); //维度代码
        String[] constractStockPrice = stuffTableStruct.getData(2124);//约定购回价格
        String[] lendableAmount = stuffTableStruct.getData(2306);//可贷款金额
        // Every column is read at index i for each of the rows, so each must hold at least rows
        // entries.
        for (int i = 0; i < rows; i++) {
            StockEntry de = new StockEntry();
            de.setStockName(names[i]);
            de.setStockCode(codes[i]);
            de.setExtraInfo1(marketValues[i]);
            de.setAgreementPrice(constractStockPrice[i]);
            de.setMaxPledgeAmount(maxPledgeAmounts[i]);
            de.setExtraInfo2(businessFlags[i]);
            de.setLendableAmount(lendableAmount[i]);
            datas.add(de);
            LoanEntry loanModels = new LoanEntry(); //与de一一对应
            inputModels.add(loanModels);
        }
        // The list refresh is posted to the UI thread after both lists are filled.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    /**
     * 处理server返回的数据,数据以StuffBaseStruct的子类实例的形式返回
     *
     * @param base
     */
    @Override
    public void receive(StuffBaseStruct base) {
        // Tables go through the handler, so their parsing and view updates happen on the handler's
        // thread.
        if (base instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) base;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = table;
            handler.sendMessage(msg);
        } else if (base instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) base;
            // A text reply with id 3008 counts as success and any other id as failure; every
            // reply's content is added to ret_msg for the tally.
            if (textStruct.getId() == 3008) {
                succesRequest++;
            } else {
                faileRequest++;
            }
            ret_msg += textStruct.getContent() + "\n";
            // The next submission is sent only after the previous one answers, so at most one is
            // outstanding; with three ticked rows, the first send happens on confirm and the other
            // two on the first two replies.
            if (requestcount > 0) { //还有请求未发
                sendLoopRequest1();
            } else {
                // The tally is posted only when sumRequest is nonzero and every submission of the
                // round has answered, so text replies outside a round, where sumRequest is 0, show
                // nothing.
                if (sumRequest != 0 && sumRequest == succesRequest + faileRequest) {//已收到所有请求的返回
                    Message msg = Message.obtain();
                    msg.what = HANDLER_SHOW_ALERTDIALOG;
                    msg.obj = textStruct;
                    handler.sendMessage(msg);
                }
            }
        } else if (base instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) base;
            // Only a control reply tagged "querycsje" is used; other control replies are ignored.
            if (stuffCtrlStruct.getCtrlContent(2219) != null && "querycsje".equals(stuffCtrlStruct.getCtrlContent(2219))) {  //创设金额
                handleCSJE(stuffCtrlStruct);
            }
        }
    }

    /**
     * 计算所有被选中的项的值
     */
    private void updateMidView() {
        post(new Runnable() {

            @Override
            public void run() {
                // Sums only ticked rows: two ticked rows with loans of 1000 and 500 and interest
                // of 10 and 5 give a loan total of 1500 and a repayment of 1515, shown in both
                // repay fields.
                double totalLoanMoney = 0.0;
                double repayMoney = 0.0;
                double interestMoney = 0.0;
                double lendableMoney = 0.0;
                double brokerageMoney = 0.0;
                double pledgeRegFeeMoney = 0.0;
                for (int i = 0; i < datas.size(); i++) {
                    LoanEntry loanEntry = inputModels.get(i);
                    StockEntry de = datas.get(i);
                    if (loanEntry.isSelected()) {
                        totalLoanMoney += loanEntry.getLoanAmount();
                        // The lendable amount is the holding's server string, so it must be
                        // numeric for every ticked row or parseDouble throws.
                        lendableMoney += (Double.parseDouble(de.getLendableAmount()));
                        brokerageMoney += loanEntry.getBrokerage();
                        interestMoney += loanEntry.getInterest();
                        pledgeRegFeeMoney += loanEntry.getPledgeRegFee();
                    }
                }
                repayMoney = totalLoanMoney + interestMoney;
                tvLoanMoney.setText(decimalFormat.format(totalLoanMoney));
                tvLendableMoney.setText(decimalFormat.format(lendableMoney));
                tvRepay.setText(decimalFormat.format(repayMoney));
                tvRepay1.setText(decimalFormat.format(repayMoney));
                // Brokerage and pledge fee are shown by plain double-to-string conversion, not
                // through decimalFormat.
                tvBrokerage.setText(brokerageMoney + "");
                tvExpectInterest.setText(decimalFormat.format(interestMoney));
                tvExpectInterest1.setText(decimalFormat.format(interestMoney));
                tvPledgeRegFee.setText(pledgeRegFeeMoney + "");
            }
        });
    }


    /**
     * Blanks the eight summary fields but leaves inputModels as is; the next updateMidView fills
     * them again from the rows.
     */
    private void clearShowData() {
        tvLoanMoney.setText("");
        tvRepay1.setText("");
        tvExpectInterest1.setText("");
        tvBrokerage.setText("");
        tvLendableMoney.setText("");
        tvPledgeRegFee.setText("");
        tvRepay.setText("");
        tvExpectInterest.setText("");
    }

    /**
     * Zeroes every row's input and unticks it; the caller then refreshes the list so the rows show
     * the quantity prompt again.
     */
    private void clearInputData() {
        for (int i = 0; i < inputModels.size(); i++) {
            LoanEntry loanEntry = inputModels.get(i);
            loanEntry.setBrokerage(0);
            loanEntry.setInterest(0);
            loanEntry.setLoanAmount(0);
            loanEntry.setPledgeRegFee(0);
            loanEntry.setPledgeAmount(0);
            loanEntry.setSelected(false);
        }
    }

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    public class MyItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == spFundsUse.getId()) {
                // spPosition1 must be set before updateSpinner2, which reads it; spinnerTexts2
                // then holds the chosen product's code, sent as control 4 of each submission.
                spPosition1 = position;
                updateSpinner2(); //更新第二个spinner
                spinnerTexts2 = pInfoLists.get(position).getProductCode();
            } else if (parent.getId() == spLoanCycle.getId()) {
                //借款周期变化时
                clearInputData();
                // The summary and list are cleared too, so no figure computed under the old cycle
                // stays on screen.
                clearShowData();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * 根据用户资金用途的选择显示借款周期
     */
    private void updateSpinner2() {
        // The cycle spinner gets exactly one item, the chosen product's fund-use id, so it changes
        // only when the fund-use spinner does.
        ArrayList<String> items2 = new ArrayList<String>();
        ProductInfo pi = pInfoLists.get(spPosition1);
        //切换借款周期spinner会导致 用户的操作数据都清空了
        String item2 = pi.getFundUseId();
        items2.add(item2);
        String[] spinnerItem = new String[items2.size()];
        spinnerItem = items2.toArray(spinnerItem);
        updateSpinner(spinnerItem, spLoanCycle);
    }


    /**
     * Each row is one holding, with its LoanEntry at the same position supplying tick state,
     * quantity and loan amount.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so the tag
            // checked below is null each time and the listeners and position tags are always set.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_bynum_product_list_item, null);
            ItemViewHolder holder = new ItemViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.tvStockNameCode = (TextView) convertView.findViewById(R.id.tv_pledge_zyzq);
            holder.tvMaxAmount = (TextView) convertView.findViewById(R.id.tv_pledge_max_amount);
            holder.tvPledgeAmount = (TextView) convertView.findViewById(R.id.tv_pledge_amount);
            holder.tvAgreementPrice = (TextView) convertView.findViewById(R.id.tv_agreement_price);
            holder.tvPledgeMoney = (TextView) convertView.findViewById(R.id.tv_pledge_money);

            if (holder.tvPledgeAmount.getTag() == null) {
                holder.tvPledgeAmount.getPaint().setFlags((Paint.UNDERLINE_TEXT_FLAG));
                // The position tag is how onClick and onCheckedChanged find the row; the underline
                // marks the quantity as tappable.
                holder.tvPledgeAmount.setTag(Integer.valueOf(position));
                holder.tvPledgeAmount.setClickable(true);
                holder.tvPledgeAmount.setOnClickListener(MicroLoanByNum.this);
                holder.checkBox.setTag(Integer.valueOf(position));
                holder.checkBox.setOnCheckedChangeListener(MicroLoanByNum.this);
            }
            LoanEntry loanEntry = inputModels.get(position);
            StockEntry stockEntry = datas.get(position);
            holder.tvStockNameCode.setText(stockEntry.getStockName() + "  " + stockEntry.getStockCode());
            holder.tvMaxAmount.setText(stockEntry.getMaxPledgeAmount());
            holder.tvAgreementPrice.setText(stockEntry.getAgreementPrice() + "元" + "  ");
            // setChecked runs after the listener is attached, so checking a new box for a ticked
            // row calls onCheckedChanged, which sets the same flag and recomputes the summary.
            holder.checkBox.setChecked(loanEntry.isSelected());
            // A quantity of 0 means none has been entered yet, so the prompt is shown instead.
            if (loanEntry.getPledgeAmount() == 0) {
                holder.tvPledgeAmount.setText("请输入质押数量");
            } else {
                holder.tvPledgeAmount.setText(loanEntry.getPledgeAmount() + "");
            }
            holder.tvPledgeMoney.setText(loanEntry.getLoanAmount() + "");
            return convertView;
        }

        public class ItemViewHolder {
            public CheckBox checkBox; // 勾选框
            public TextView tvStockNameCode; // 名称，代码
            public TextView tvMaxAmount; // 最大可质押数量
            public TextView tvPledgeAmount; // 质押数量
            public TextView tvAgreementPrice;//约定购回价格
            public TextView tvPledgeMoney; // 借款金额
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A view without a position tag is ignored.
        Integer position = (Integer) buttonView.getTag();
        if (position != null) {
            LoanEntry loanEntry = inputModels.get(position);
            loanEntry.setSelected(isChecked);
            updateMidView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            popupConfirmDialog();
        } else if (v.getId() == R.id.tv_pledge_amount) {
            // All quantity cells share one id, so only the tag tells which row was tapped.
            int position = (Integer) v.getTag();
            popupInputDialog(position);
        }
    }

    /**
     * Lists only ticked rows, mapping each of its positions to a row index with convertPos.
     */
    public class MyDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Recounts on every call, so the count follows the tick flags at the moment the dialog
            // list asks.
            int count = 0;
            for (int i = 0; i < inputModels.size(); i++) {
                if (inputModels.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns an Integer row index rather than an entry; sendLoopRequest1 casts it back.
            return convertPos(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_bynum_product_list_dialog_item, null);
                holder = new DialogViewHolder();
                holder.tvPledgeSecurity = (TextView) convertView.findViewById(R.id.tv_pledge_security);
                holder.tvPledgeAmount = (TextView) convertView.findViewById(R.id.tv_pledge_amount);
                holder.tvShouldRepay = (TextView) convertView.findViewById(R.id.tv_should_repay);
                convertView.setTag(holder);
            } else {
                holder = (DialogViewHolder) convertView.getTag();
            }

            // Converts the position among ticked rows to an index into datas and inputModels
            // before reading.
            position = convertPos(position);
            LoanEntry loanEntry = inputModels.get(position);
            holder.tvPledgeSecurity.setText(datas.get(position).getStockName() + "  " + datas.get(position).getStockCode());
            holder.tvPledgeAmount.setText(loanEntry.getPledgeAmount() + "");
            // Repayment per row is loan plus interest, e.g. a loan of 1000 with interest of 10
            // shows 1010.
            holder.tvShouldRepay.setText(decimalFormat.format(loanEntry.getLoanAmount() + loanEntry.getInterest()));
            return convertView;
        }

        /**
         * 把已选项中的位置转换为全部输入项中的位置
         *
         * @param position
         * @return
         */
        private int convertPos(int position) {
            // Walks the rows counting ticked ones: ticks [no, yes, no, yes] map position 0 to 1
            // and position 1 to 3. A position at or past the ticked count returns
            // inputModels.size().
            int converPos = 0;
            int i = 0;
            for (i = 0; i < inputModels.size(); i++) {
                if (inputModels.get(i).isSelected()) {
                    if (converPos == position) {
                        return i;
                    }
                    converPos++;
                }
            }
            return i;
        }

        public class DialogViewHolder {
            public TextView tvPledgeSecurity; // 质押证券
            public TextView tvPledgeAmount; // 质押数量
            public TextView tvShouldRepay; // 应还金额
        }
    }

    /**
     * 准备以及发送数据
     *
     * @param positon
     */
    private void sendRequestForGetMoney(int positon) {
        // Skips when no quantity was typed (0) or when it equals the last quantity queried, so
        // repeated focus loss with the same value sends one query.
        if (curAmonut == 0 || preAmount == curAmonut) {
            return;
        }
        preAmount = curAmonut;
        StockEntry stockEntry = datas.get(positon);
        ProductInfo productInfo = pInfoLists.get(spPosition1);
        String strCurrentStockCode = stockEntry.getStockCode();
        String strProductCode = productInfo.getProductCode();
        double nowPledgequantity = curAmonut;
        String strEntrustYears = productInfo.getCycle();
        // The quantity is a double, so typing 100 sends "100.0" as control 2.
        String body = "ctrlcount=4" + "\nctrlid_0=36676" + "\nctrlvalue_0="
                + strCurrentStockCode + "\nctrlid_1=36748" + "\nctrlvalue_1="
                + strProductCode + "\nctrlid_2=36719" + "\nctrlvalue_2="
                + nowPledgequantity + "\nctrlid_3=36753" + "\nctrlvalue_3="
                + strEntrustYears;
        MiddlewareProxy.request(3107, 21512, getInstanceId(), body);
    }

    /**
     * 弹出列表，显示用户的所有已选的信息
     * <p/>
     * 发送请求，获取相关的信息
     */
    private void popupConfirmDialog() {
        // 每个已选项分开发送，多次请求
        requestcount = 0;
        // The first ticked row missing a quantity or an amount stops validation with a toast
        // naming it by 1-based position, e.g. the third row gives 第3项; requestcount is zeroed so
        // no round starts.
        for (int i = 0; i < inputModels.size(); i++) {
            LoanEntry loanEntry = inputModels.get(i);
            if (loanEntry.isSelected()) {
                if (loanEntry.getPledgeAmount() == 0) {
                    Toast.makeText(getContext(),
                            "第" + (i + 1) + "项未输入质押数量", Toast.LENGTH_LONG)
                            .show();
                    requestcount = 0;
                    return;
                } else if (loanEntry.getLoanAmount() == 0) {
                    Toast.makeText(getContext(),
                            "第" + (i + 1) + "项未输入借款金额", Toast.LENGTH_LONG)
                            .show();
                    requestcount = 0;
                    return;
                }
                requestcount++;
            }
        }
        // No ticked row means nothing to submit.
        if (requestcount < 1) {
            Toast.makeText(getContext(), "未选择借款项", Toast.LENGTH_LONG).show();
            return;
        }

        // The counters are reset and sumRequest is fixed before the dialog opens; cancelling
        // zeroes requestcount and sumRequest again.
        faileRequest = 0;
        succesRequest = 0;
        sumRequest = requestcount;// 最多的请求次数

        View myView = LayoutInflater.from(getContext()).inflate(R.layout.component_microloan_okey, null);
        final HexinDialog dialog = DialogFactory.createContentViewDialog(getContext(), "借款确认", myView, "取消", "确认", true);
        TextView tvConfirmJkje = (TextView) myView.findViewById(R.id.loan_jkje);
        TextView tvConfirmJkzq = (TextView) myView.findViewById(R.id.loan_jkzq);
        ListView lv = (ListView) myView.findViewById(R.id.loan_product_list);
        // The total is copied from the summary field that updateMidView last filled.
        tvConfirmJkje.setText("借款金额: " + tvLoanMoney.getText().toString());
        // The round stops when the chosen product is not in the product list.
        if (spPosition1 >= pInfoLists.size()) {
            Toast.makeText(getContext(), "数据异常，请刷新页面", Toast.LENGTH_LONG).show();
            requestcount = 0;
            sumRequest = 0;
            return;
        }
        ProductInfo productInfo = pInfoLists.get(spPosition1);
        tvConfirmJkzq.setText(getContext().getString(R.string.micro_loan_jkcycle_rate) + productInfo.getCycle() + "/" + productInfo.getRate());// 借款周期/利率
        if (lv != null)
        {
            lv.setAdapter(dialogAdapter);
            // Touching the inner list asks the dialog's ScrollView not to intercept, so the list
            // scrolls instead of the dialog; returning false still lets the list handle the touch.
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ((ScrollView) dialog.findViewById(com.evtanix.biometric.R.id.sv)).requestDisallowInterceptTouchEvent(true);
                    //使小的ListView滑动，大的ScrollView不滑动
                    return false;
                }
            });
        }
        Button sureBtn = (Button) dialog.findViewById(R.id.ok_btn);
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing left to send, the dialog just closes.
                if (requestcount == 0) {
                    dialog.dismiss();
                    return;
                }
                // ret_msg is cleared before the first send so the tally holds only this round's
                // messages; the remaining sends are driven by receive.
                ret_msg = ""; // 每次提交请求前刷新一次请求返回
                sendLoopRequest1();
                dialog.dismiss();
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zeroing both ends the round before anything is sent.
                requestcount = 0;
                sumRequest = 0;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示请求返回结果的提示
     *
     * @param content 显示的内容
     */
    public void showRetMsgDialog(String content) {
        // Shows content in a notice dialog with a single confirm button; UIHandler uses it for the
        // end-of-round tally.
        DialogFactory.createNoticeDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
                "确定").show();
    }

    /**
     * 提交借款请求
     * 点击确定后输入循环调用这个函数
     */
    private void sendLoopRequest1() { //发送请求
        // Decrementing first turns requestcount into the index, among ticked rows, of the row to
        // send, so rows go out last to first: with three ticked rows the calls use ticked
        // positions 2, 1 and 0, and after the third requestcount is 0.
        requestcount--;
        int position = (Integer) dialogAdapter.getItem(requestcount);
        StockEntry stockEntry = datas.get(position);
        LoanEntry loanModel = inputModels.get(position);
        ProductInfo productInfo = pInfoLists.get(spPosition1);
        // Amounts are doubles turned into text, e.g. a loan of 5000 becomes "5000.0" and a
        // quantity of 200 becomes "200.0".
        String loanMoney = loanModel.getLoanAmount() + "";
        String strCodeStr = stockEntry.getStockCode();
        String strBusinessCodeStr = productInfo.getProductCode();
        String strEntrustAmount = loanModel.getPledgeAmount() + "";
        String strEntrustFund = loanMoney; //借款金额
        String strinterestRate = productInfo.getRate();
        String strEntrustYears = productInfo.getCycle();

        StringBuilder builder = new StringBuilder();
        // The count says 10 controls, but control 5 is added only when fundSrcId has an entry for
        // the chosen product.
        builder.append("ctrlcount=10");
        builder.append("\nctrlid_0=36676");
        builder.append("\nctrlvalue_0=");
        builder.append(strCodeStr);
        builder.append("\nctrlid_1=36748");
        builder.append("\nctrlvalue_1=");
        builder.append(strBusinessCodeStr);
        builder.append("\nctrlid_2=36719");
        builder.append("\nctrlvalue_2=");
        builder.append(strEntrustAmount);
        builder.append("\nctrlid_3=36725");
        builder.append("\nctrlvalue_3=");
        builder.append(strEntrustFund);
        builder.append("\nctrlid_4=36749");
        builder.append("\nctrlvalue_4=");
        // spinnerTexts2 was set from the same spinner position as spPosition1, so it carries the
        // same product code as control 1; control 9 repeats it again.
        builder.append(spinnerTexts2);
        if (fundSrcId != null && spPosition1 < fundSrcId.length) {
            builder.append("\nctrlid_5=36750");
            builder.append("\nctrlvalue_5=");
            builder.append(fundSrcId[spPosition1]);
        }
        builder.append("\nctrlid_6=36751");
        builder.append("\nctrlvalue_6=");
        builder.append(loan_wt_type);
        builder.append("\nctrlid_7=36752");
        builder.append("\nctrlvalue_7=");
        builder.append(strinterestRate);
        builder.append("\nctrlid_8=36753");
        builder.append("\nctrlvalue_8=");
        builder.append(strEntrustYears);
        builder.append("\nctrlid_9=36754");
        builder.append("\nctrlvalue_9=");
        builder.append(strBusinessCodeStr);

        // Each submission goes out as its own request, and its text reply comes back through
        // receive.
        MiddlewareProxy.request(3107, 21512, getInstanceId(), builder.toString());
    }

    /**
     * Builds a confirm dialog like popupConfirmDialog, but sums the ticked loan amounts itself and
     * shows the total as a plain double, e.g. 1500.0, without the row checks and counters that
     * popupConfirmDialog sets up.
     */
    public void showDialog(Context context) {
        View myView = LayoutInflater.from(getContext()).inflate(
                R.layout.component_microloan_okey, null);
        final HexinDialog dialog = DialogFactory.createContentViewDialog(getContext(), "借款确认", myView, "取消", "确认", true);
        TextView tvConfirmJkje = (TextView) myView.findViewById(R.id.loan_jkje);
        TextView tvConfirmJkzq = (TextView) myView.findViewById(R.id.loan_jkzq);
        ListView lv = (ListView) myView.findViewById(R.id.loan_product_list);
        double totalLoanMoney = 0.0;
        for (int i = 0; i < inputModels.size(); i++) {
            if (inputModels.get(i).isSelected()) {
                totalLoanMoney += inputModels.get(i).getLoanAmount();
            }
        }
        tvConfirmJkje.setText(totalLoanMoney + "");
        tvConfirmJkzq.setText(getContext().getString(R.string.micro_loan_jkcycle_rate) + pInfoLists.get(spPosition1).getCycle() + "/" + pInfoLists.get(spPosition1).getRate());// 借款周期/利率
        lv.setAdapter(dialogAdapter);
        requestcount = 0;
        Button sureBtn = (Button) dialog.findViewById(R.id.ok_btn);
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendLoopRequest1();
                dialog.dismiss();
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 点击质押数量时，弹出此框
     *
     * @param position 在那一行操作了
     */
    private void popupInputDialog(int position) {
        // Each tap builds a new dialog and points etMoney at its amount field, replacing any
        // earlier one.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_microloan_bynum_input, null);
        EditText etPledgeAmount = (EditText) view.findViewById(R.id.et_pledge_num);
        etMoney = (EditText) view.findViewById(R.id.et_pledge_money);
        TextView tvHint1 = (TextView) view.findViewById(R.id.tv_hint1);
        TextView tvHint2 = (TextView) view.findViewById(R.id.tv_hint2);

        // Passing null as the money field makes this the quantity watcher, which checks the row's
        // maximum and shows tvHint1 when it is exceeded.
        etPledgeAmount.addTextChangedListener(new MyTextWatch(position, etPledgeAmount, null,tvHint1));
        etPledgeAmount.setTag(position);
        // Leaving the quantity field sends the fee query for the row stored in its tag, using the
        // quantity the watcher last saved.
        etPledgeAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    sendRequestForGetMoney((Integer) view.getTag());
                }
            }
        });
        // The root view takes focus on touch, which makes the quantity field lose focus and so
        // triggers that query.
        view.setOnTouchListener(new View.OnTouchListener() { // 触摸弹出框时，让输入框失去焦点
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return false;
            }
        });
        // This watcher stores the amount in curMoney and, when created, writes the row's maximum
        // into the quantity field's hint.
        etMoney.addTextChangedListener(new MyTextWatch(position, etPledgeAmount, etMoney,tvHint2));

        final Dialog dialog = DialogFactory.createContentViewDialog(getContext(), "借款", view, "取消", "确定", true);
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        btnOk.setTag(position);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An over-maximum quantity blocks confirmation and keeps the dialog open.
                if(isHasErrorInput){
                    return;
                }
                preAmount = 0;
                int position = (Integer) v.getTag();
                LoanEntry loanEntry = inputModels.get(position);
                // Copies what the watchers last saved; a field never edited holds 0 from the
                // previous dismissal, and popupConfirmDialog later rejects such a row.
                loanEntry.setPledgeAmount(curAmonut);
                loanEntry.setLoanAmount(curMoney);
                ProductInfo pinfo = pInfoLists.get(spPosition1);
                // Interest is the loan times the rate in percent, e.g. 10000 at rate 5.5 gives
                // 550; the rate must parse as a number. The result is passed through decimalFormat
                // and parsed back before it is stored.
                double interest = curMoney * (Double.parseDouble(pinfo.getRate())) / 100;
                loanEntry.setInterest(Double.parseDouble(decimalFormat.format(interest)));
                // Confirming ticks the row even if its box was unticked.
                loanEntry.setSelected(true);
                updateMidView();
                if (dialog != null) {
                    dialog.dismiss();
                }
                adapter.notifyDataSetChanged();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the shared input state on every dismissal, so the next dialog starts from
                // 0 and its first nonzero quantity is queried.
                preAmount = 0;
                curAmonut = 0;
                curMoney = 0;
            }
        });
        dialog.show();
    }

    /**
     * One watcher per field of the input dialog; both write into the view's shared fields rather
     * than into the row.
     */
    public class MyTextWatch implements TextWatcher {
        public TextView tvHint;
        public double maxPledgeAmount;
        public boolean isInputingAmount; //是否是输入质押数量

        public MyTextWatch(int position, EditText etPledgeAmount, EditText etPledgeMoney,TextView tvhint) {
            tvHint = tvhint;
            StockEntry stockEntry = datas.get(position);
            try {
                // A missing or non-numeric maximum becomes 0, so any positive quantity is then
                // flagged as over the limit.
                maxPledgeAmount = Double.parseDouble(stockEntry.getMaxPledgeAmount());
            } catch (Exception e) {
                maxPledgeAmount =  0;
            }
            if (etPledgeMoney == null) { //说明是输入数量框
                isInputingAmount = true;
            } else {
                isInputingAmount = false;
                // Only the amount watcher sets the hint, e.g. a maximum of 1000 shows
                // "可质押1000.0股".
                etPledgeAmount.setHint("可质押" + maxPledgeAmount + "股");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            double moneyChangeToNum = 0;
            // Empty or non-numeric text leaves the value at 0.
            try {
                moneyChangeToNum = Double.parseDouble(content);
            } catch (Exception e) {
            }
            if (isInputingAmount) { //是输入质押数量的视图
                // With a maximum of 1000, typing 1500 shows the hint and sets the error flag,
                // while typing 800 or exactly 1000 hides it and clears the flag.
                if (moneyChangeToNum > maxPledgeAmount) {
                    tvHint.setVisibility(View.VISIBLE);
                    isHasErrorInput = true;
                } else {
                    isHasErrorInput = false;
                    tvHint.setVisibility(View.INVISIBLE);
                }
                // curAmonut takes the value even when it is over the maximum; only the flag keeps
                // it from being saved.
                curAmonut = moneyChangeToNum;
            } else {
                // The amount is not checked against any limit here.
                curMoney = moneyChangeToNum;
            }
        }
    }

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_ALERTDIALOG:
                    if (msg.obj instanceof StuffTextStruct) {
                        // Shown only once nothing is left to send; the text starts with the
                        // counts, e.g. 成功2条 失败1条, followed by each reply's message on its own
                        // line.
                        if (requestcount < 1) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("成功" + String.valueOf(succesRequest) + "条   " + "失败" + String.valueOf(faileRequest) + "条\n");
                            sb.append(ret_msg);
                            showRetMsgDialog(sb.toString());
                            ret_msg = "";
                            // Clears the summary and asks for the creation amount again; row ticks
                            // and inputs are left as they are.
                            clearShowData(); // 提交成功或者失败后，要刷新中部显示数据
                            MiddlewareProxy.request(3106, 21511, getInstanceId(), "");
                        }
                    }
                    break;
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        // Product and holdings tables are parsed here, on the handler's thread.
                        handleTableDataReply((StuffTableStruct) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One holdings row as received, with every value kept as a string; the list, the dialogs and
     * the requests read name, code, price, maximum and lendable amount from it.
     */
    public class StockEntry {
        public String stockName;
        public String stockCode;
        public String extraInfo1; //股票市值
        public String agreementPrice; // 约定购回价格
        public String extraInfo2; // 维度代码
        public String maxPledgeAmount; // 可质押数量
        public String lendableAmount ; //单只证券可贷款金额

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getAgreementPrice() {
            return agreementPrice;
        }

        public void setAgreementPrice(String agreementPrice) {
            this.agreementPrice = agreementPrice;
        }

        public String getLendableAmount() {
            return lendableAmount;
        }

        public void setLendableAmount(String lendableAmount) {
            this.lendableAmount = lendableAmount;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setExtraInfo1(String extraInfo1) {
            this.extraInfo1 = extraInfo1;
        }

        public void setExtraInfo2(String extraInfo2) {
            this.extraInfo2 = extraInfo2;
        }

        public String getMaxPledgeAmount() {
            return maxPledgeAmount;
        }

        public void setMaxPledgeAmount(String maxPledgeAmount) {
            this.maxPledgeAmount = maxPledgeAmount;
        }
    }

    /**
     * One product row; its rate is parsed as a percent for interest and sent with the cycle and
     * code in each request.
     */
    public class ProductInfo {
        public String productName; // 产品名称
        public String cycle; // 周期
        public String rate; // 利率
        public String productCode; // 产品代码
        public String fundUseId; //资金用途id

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getFundUseId() {
            return fundUseId;
        }

        public void setFundUseId(String fundUseId) {
            this.fundUseId = fundUseId;
        }
    }

    /**
     * 存放用户的输入数据，与StockEntry一一对应
     */
    public class LoanEntry {
        /**
         * A new entry starts unticked with every amount at 0, and clearInputData returns an entry
         * to that state.
         */
        public boolean selected; // 用户已经选择了
        public double pledgeAmount; // 质押数量
        public double loanAmount; // 借款金额
        public double interest; // 利息
        public double brokerage; // 券商佣金
        public double pledgeRegFee ; // 质押登记费

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public double getPledgeAmount() {
            return pledgeAmount;
        }

        public void setPledgeAmount(double pledgeAmount) {
            this.pledgeAmount = pledgeAmount;
        }

        public double getLoanAmount() {
            return loanAmount;
        }

        public void setLoanAmount(double loanAmount) {
            this.loanAmount = loanAmount;
        }

        public double getInterest() {
            return interest;
        }

        public void setInterest(double interest) {
            this.interest = interest;
        }

        public double getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(double brokerage) {
            this.brokerage = brokerage;
        }

        public double getPledgeRegFee() {
            return pledgeRegFee;
        }

        public void setPledgeRegFee(double pledgeRegFee) {
            this.pledgeRegFee = pledgeRegFee;
        }
    }
}
