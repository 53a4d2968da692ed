/*
 * Runs a screen for applying to extend a loan's repayment. It fetches the user's loans and keeps
 * those whose flag allows extension. For the chosen loan it fetches extension terms by fund use,
 * then a rate for the chosen term, and finally submits the application. Each reply reaches
 * receive, which sends tables and term or rate controls through MyHandler and shows text replies
 * in a dialog. The handler calls resetView, which fills the fields and, while terms or rate are
 * still missing, issues the next request itself, so the order is loans, then terms, then rate. The
 * steps share state in correntItem, qxList, the two parallel term lists, currentYqqx and
 * currentYqll.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 借款延期申请
 * 
 */
public class WeituoMicroloanYqsq extends LinearLayout implements Component,
        DataReceiver, View.OnClickListener, ComponentContainer {
    /**
     * Placeholder put into the term dropdown when exactly one term is usable; once it is first in
     * the list, the confirm button refuses to submit.
     */
    public static final String NO_YQHY_STR = "该合约暂无延期产品";
    /**
     * Character that isDelayRepay expects at index 2 of a five-character delay flag, as in
     * "00100".
     */
    public static final String DELAY_REPAY_FLAG = "1";
    /**
     * Whole delay flags that isDelayRepay accepts outright, alongside DELAY_REPAY_FLAG_2.
     */
    public static final String DELAY_REPAY_FLAG_1 = "110";
    public static final String DELAY_REPAY_FLAG_2 = "120";
    /**
     * Frame id sent with every request; ALL_ID asks for the loan table that handleTableData
     * parses.
     */
    public static final int FRAME_ID = 3118;
    public static final int ALL_ID = 21501;

    /**
     * Request ids for the three follow-up steps, in the order the flow sends them.
     */
    public static final int PAGE_ZQQX_ID = 21530; // 申请延期期限
    public static final int PAGE_GHLL_ID = 21531; // 申请延期期限返回息率
    public static final int PAGE_QXGH_ID = 21532; // 确定申请延期信息

    /**
     * Table column ids that handleTableData copies into LoanItem fields; any header id not listed
     * here is skipped.
     */
    public static final int DATA_ID_CPMC = 2201; // 产品名称
    public static final int DATA_ID_HTBH = 2135; // 合约编号
    public static final int DATA_ID_HKRQ = 2583; // 还款日期
    public static final int DATA_ID_JKJE = 3906; // 借款金额
    public static final int DATA_ID_YHJE = 2014; // 已还金额
    public static final int DATA_ID_JKRQ = 2019; // 借款日期
    public static final int DATA_ID_HKJE = 2580; // 还款金额
    public static final int DATA_ID_GWBZ = 2041; // 提示（延期还款标志）
    public static final int DATA_ID_ZQDM = 2102; // 证券代码
    public static final int DATA_ID_ZYZQ = 2103; // 质押证券
    public static final int DATA_ID_ZJYT = 2109; // 资金用途
    public static final int DATA_ID_CPDM = 2002; // 产品代码
    public static final int DATA_ID_GLHT = 2596; // 关联合约

    public static final int YQQX = 200;
    public static final int YQYY = 300;
    /**
     * Control id that holds the term list in a reply; receive uses its presence to tell a term
     * reply from a rate reply.
     */
    public static final int YQQXID = 801;
    /**
     * Control id of the rate in a rate reply; the value comes with a percent sign and newline,
     * which receive strips.
     */
    public static final int YQLV = 34563;
    /**
     * Message codes handled by MyHandler.
     */
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int NO_DATA = 4;
    public static final int UPDATE_YQQX = 3;
    public static final int UPDATE_LL = 5;
    
    /**
     * Created in initView, so no request or reply may arrive before onFinishInflate has run.
     */
    public MyHandler handler;
    /**
     * Loans that passed isDelayRepay, in table order; hybhListData holds their contract numbers at
     * the same indexes, and the contract dropdown relies on that to map a clicked position back to
     * a loan.
     */
    public List<LoanItem> dataList;
    /**
     * Popups are built lazily by showPopAccoutList and stored here by mode; yqqxList is set back
     * to null before each show, so the term popup is rebuilt every time.
     */
    public PopupWindow hybhList;
    public PopupWindow yqqxList;
    
    /**
     * Contract number passed in through parseRuntimeParam; after the table loads, the matching
     * loan is preselected, otherwise the first loan is.
     */
    public String currentAgreement;
    /**
     * Loan on display; every follow-up request reads its fund use, security code or related
     * contract from here.
     */
    public LoanItem correntItem;
    public ArrayList<String> hybhListData;
    /**
     * Chosen term as a display name from usefulDateNameList, not a day count; "" means no term is
     * usable. currentYqll is the rate as a number string without the percent sign.
     */
    public String currentYqqx;
    public String currentYqll;
    public TextView hybhTxv;
    public TextView sjjkzqTxv;
    public TextView sjyhjeTxv;
    public TextView cpmcTxV;
    public TextView zqdmTxv;
    public TextView jkrqTxv;
    public TextView jkjeTxv;
    public TextView hkjeTxv;
    public TextView sqyqqxTxv;
    public TextView yqhkrqTxv;
    public Button confirmBtn;
    public RelativeLayout hybhCell;
    public RelativeLayout sqyqqxCell;
    public TextView hkrqTxv;
    /**
     * Term reply split on '|': even indexes hold day counts and odd indexes their names. It is
     * null until the first term reply and is reset to null when a newly picked loan has a
     * different fund use.
     */
    public String[] qxList;
    /**
     * Names of the terms kept by setUsefulDate2List, matched by index to the day counts in
     * userfulqxList; both are recreated on each term reply and nulled by onRemove.
     */
    public ArrayList<String> usefulDateNameList;
    /***
     * 有用的日期ID
     */
    public ArrayList<String> userfulqxList;
    /**
     * Adapter mode for the contract dropdown; YQQX is the mode for the term dropdown.
     */
    public static final int HYBH = 100;
    public RelativeLayout yqhkyyCell;

    /**
     * Maps fund-use text to the code sent on submission when the function setting asks for mapped
     * values; other texts have no entry.
     */
    public static final HashMap<String, String> zjytmap = new HashMap<String, String>() {
        {
            put("小微贷", "0");
            put("新股贷", "1");
            put("投资贷", "2");
        }
    };
    
    /**
     * Created with no Looper argument, so it runs messages on the Looper of the thread that ran
     * initView; replies reach the views only through it or through post.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Table replies rebuild the loan list. Term replies rerun resetView with no term so
            // that a default is picked. Rate replies rerun it with term and rate so the totals
            // show.
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    Object obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) obj);
                    }
                    break;
                case UPDATE_YQQX:
                    resetView(correntItem, null, null);
                    break;
                case HANDLER_LOGIN_FIRST:
                    // The toast lasts 4000 ms; gotoWeituoLoginFirst sends this code before it
                    // switches frames.
                    ToastUtil.makeText(getContext(), getContext().getResources()
                            .getString(R.string.login_first), 4000,
                            1).show();
                    break;
                // Sent by handleTableData when the table has zero rows.
                case NO_DATA:
                    showAlter("您暂无任何借款，无需申请延期");
                    break;
                case UPDATE_LL:
                    resetView(correntItem, currentYqqx, currentYqll);
                    break;
                default:
                    break;
            }
        }

    }

    /* 下拉展示列表 */
    public class XialaListAdapter extends BaseAdapter {

        /**
         * mode is HYBH or YQQX and decides what a row click does. data is the list passed in, held
         * by reference, so later changes to that list show on the next bind.
         */
        public LayoutInflater inflater;
        public ArrayList<String> data;
        public int mode;
        public ViewHolder vh;

        public XialaListAdapter(Context ctx, ArrayList<String> dd, int mode) {
            this.data = dd;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // Count comes straight from the backing list, which the outer class may change between
            // binds.
            return data.size();
        }
        
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Holder reuse: the row layout is inflated once per recycled view, and its label is
            // kept in the view's tag.
            if (convertView == null) {
                inflater = LayoutInflater.from(WeituoMicroloanYqsq.this
                        .getContext());
                convertView = inflater.inflate(
                        R.layout.item_weituo_xed_yqsq, null);
                vh = new ViewHolder();
                vh.label = (TextView) convertView.findViewById(R.id.accout);
                vh.label.setTextColor(ThemeManager.getColor(
                        WeituoMicroloanYqsq.this.getContext(),
                        R.color.text_dark_color));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The row text is the list entry at this position: a contract number or a term name.
            vh.label.setText((String) data.get(position));

            // A new listener is set on every bind so that it captures this row's position. The
            // work is posted to the outer view's queue instead of running inline.
            vh.label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Picking a contract reselects the loan by list position and refilters
                            // terms against its dates, or refetches them when its fund use differs.
                            // currentYqqx is null when terms survive or have not arrived, so
                            // resetView picks a default or requests them, and "" otherwise, so the
                            // term fields are cleared.
                            if (mode == HYBH) {
                                hybhList.dismiss();
                                // Picking the contract already on display only closes the popup.
                                String tmpContractNo = correntItem
                                        .getContractNo();
                                if (!tmpContractNo
                                        .equals((String) getItem(position))) {
                                    String prevFundUse = correntItem.getFundUse();
                                    // The position indexes dataList directly; this holds because
                                    // hybhListData is built in step with it.
                                    correntItem = dataList.get(position);
                                    if (!TextUtils.equals(prevFundUse, correntItem.getFundUse())) {
                                        // Clearing qxList makes resetView request terms for the
                                        // new fund use instead of reusing the old ones.
                                        qxList = null;
                                        resetView(correntItem, null, null);
                                        return;
                                    }
                                    // 有用的延期期限
                                    setUsefulDate2List(qxList);
                                    if (userfulqxList == null || userfulqxList.size() != 0) {
                                        currentYqqx = null;
                                    } else {
                                        currentYqqx = "";
                                    }
                                    resetView(correntItem, currentYqqx, null);
                                }
                            } else if (mode == YQQX) {
                                // The term popup may not exist yet, unlike the contract popup,
                                // which had to be shown for this click to happen.
                                if (yqqxList != null) {
                                    yqqxList.dismiss();
                                }
                                String tmpYqqx = currentYqqx;
                                if (!tmpYqqx.equals((String) getItem(position))) {
                                    currentYqqx = (String) getItem(position);
                                    // Picking the placeholder stores it as the term but leaves the
                                    // fields unchanged; confirm then refuses, because the
                                    // placeholder sits first in the list.
                                    if (!currentYqqx.equals(NO_YQHY_STR)) {
                                        resetView(correntItem, currentYqqx,
                                                null);
                                    }
                                }
                            }
                        }
                    });
                }
            });
            // Theme colors are applied again on every bind, so recycled rows take the current
            // theme.
            convertView.setBackgroundColor(ThemeManager.getColor(
                    WeituoMicroloanYqsq.this.getContext(),
                    R.color.global_bg));
            vh.label.setTextColor(ThemeManager.getColor(
                    WeituoMicroloanYqsq.this.getContext(),
                    R.color.text_dark_color));
            return convertView;
        }

    }

    public WeituoMicroloanYqsq(Context context) {
        super(context);
    }

    public WeituoMicroloanYqsq(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    /**
     * Unregisters this instance and drops both term lists. Until a new term reply recreates them,
     * setUsefulDate2List does nothing and the term cell ignores clicks.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (usefulDateNameList != null) {
            usefulDateNameList.clear();
            usefulDateNameList = null;
        }

        if (userfulqxList != null) {
            userfulqxList.clear();
            userfulqxList = null;
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Only a value of type 12 is used, as the contract number to preselect; any other parameter is
     * ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            if (param.getValueType() == 12) {
                currentAgreement = (String) param.getValue();
            }
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * The title comes from a string resource only; no other title fields are set.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getResources().getString(
                R.string.micro_loan_yqhk_title));
        return titleStruct;
    }

    /**
     * initView must run before initTheme, because initTheme colors the views that initView stores
     * in fields.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
        initTheme();
    }

    /**
     * Registers this view with InstanceRegistry each time it is called and returns the id passed
     * to MiddlewareProxy.request; if the registry queue is full, the id stays -1.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Colors the cells, labels, confirm button and divider lines from ThemeManager's background,
     * text and divider colors.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int backgroundColor = ThemeManager.getColor(getContext(),
                R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);

        ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color);
        int line_bg = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        hybhCell.setBackgroundColor(backgroundColor);
        sqyqqxCell.setBackgroundColor(backgroundColor);
        confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.yellow_btn_bg));
        hybhTxv.setTextColor(textColor);
        cpmcTxV.setTextColor(textColor);
        zqdmTxv.setTextColor(textColor);
        jkrqTxv.setTextColor(textColor);
        jkjeTxv.setTextColor(textColor);
        hkrqTxv.setTextColor(textColor);
        hkjeTxv.setTextColor(textColor);
        sqyqqxTxv.setTextColor(textColor);
        yqhkrqTxv.setTextColor(textColor);
        sjjkzqTxv.setTextColor(textColor);
        sjyhjeTxv.setTextColor(textColor);
        ((LinearLayout) findViewById(R.id.page_weituo_xed_yqsq_second_Ly))
                .setBackgroundColor(backgroundColor);
        ((RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_yqhkrq))
                .setBackgroundColor(backgroundColor);
        ((RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_sjjkzq))
                .setBackgroundColor(backgroundColor);
        ((RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_sjyhje))
                .setBackgroundColor(backgroundColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_hybh_tv))
                .setTextColor(textColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_sqyqqx_arrow_title))
                .setTextColor(textColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_yqhkrq_title))
                .setTextColor(textColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_sjjkzq_title))
                .setTextColor(textColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_sjyhje_title))
                .setTextColor(textColor);
        ((TextView) findViewById(R.id.page_weituo_xed_yqsq_yqhkyy_title))
                .setTextColor(textColor);

        View line = findViewById(R.id.line);
        View line1 = findViewById(com.evtanix.R.id.line1);
        View line2 = findViewById(R.id.line2);
        View line3 = findViewById(com.evtanix.R.id.line3);
        View line4 = findViewById(R.id.line4);
        View line5 = findViewById(R.id.line5);
        line.setBackgroundColor(line_bg);
        line1.setBackgroundColor(line_bg);
        line2.setBackgroundColor(line_bg);
        line3.setBackgroundColor(line_bg);
        line4.setBackgroundColor(line_bg);
        line5.setBackgroundColor(line_bg);

    }

    /**
     * Looks up the views and wires the contract cell, the term cell and the confirm button to
     * onClick; the yqhkyy cell stays hidden.
     */
    private void initView() {
        handler = new MyHandler();
        dataList = new ArrayList<LoanItem>();

        hybhListData = new ArrayList<String>();
        hybhTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_hybh_value);
        hybhCell = (RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_hybh);
        hybhCell.setOnClickListener(this);

        cpmcTxV = (TextView) findViewById(R.id.page_weituo_xed_yqsq_cpmc);
        zqdmTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_zqdm);
        jkrqTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_jkrq);
        jkjeTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_jkje);

        hkrqTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_hkrq);
        hkjeTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_hkje);
        sqyqqxTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_sqyqqx_value);
        sqyqqxCell = (RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_sqyqqx);
        sqyqqxCell.setOnClickListener(this);

        yqhkrqTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_yqhkrq_value);
        sjjkzqTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_sjjkzq_value);
        sjyhjeTxv = (TextView) findViewById(R.id.page_weituo_xed_yqsq_sjyhje_value);
        confirmBtn = (Button) findViewById(R.id.page_weituo_xed_yqsq_confirm);
        confirmBtn.setOnClickListener(this);

        yqhkyyCell = (RelativeLayout) findViewById(R.id.page_weituo_xed_yqsq_yqhkyy);
        yqhkyyCell.setVisibility(GONE);
    }

    /**
     * Starts the flow with the loan-table request, or sends the user to log in first; the reply
     * arrives in receive.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, ALL_ID, getInstanceId(), "");
        }
    }

    // 资金用途
    private void qxRequest() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // Parameters are newline-separated key=value lines: a control count, then an id and a
            // value for each control. Here control 34566 carries the loan's fund use exactly as
            // the table gave it.
            StringBuffer param = new StringBuffer();
            String zjytVal = correntItem.getFundUse();
            param.append("ctrlcount=1\n").append("ctrlid_0=34566\n")
                    .append("ctrlvalue_0=").append(zjytVal).append("\n");
            MiddlewareProxy.request(FRAME_ID, PAGE_ZQQX_ID,
                    getInstanceId(), param.toString());
        }

    }

    // 证券代码+用途+延期期限
    private void qxllRequest(String yqqx) {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // Asks for the rate of one term. The security code, the fund use and the term's day
            // count go as controls 34560 to 34562; an empty count is sent when resetView found no
            // match for the name.
            StringBuffer param = new StringBuffer();
            param.append("ctrlcount=3\n").append("ctrlid_0=34560\n")
                    .append("ctrlvalue_0=")
                    .append(correntItem.getSecurityCode()).append("\n")
                    .append("ctrlid_1=34561\n").append("ctrlvalue_1=")
                    .append(correntItem.getFundUse()).append("\n")
                    .append("ctrlid_2=34562\n").append("ctrlvalue_2=")
                    .append(yqqx).append("\n");
            MiddlewareProxy.request(FRAME_ID, PAGE_GHLL_ID,
                    getInstanceId(), param.toString());
        }
    }

    // 关联合约+延期期限+资金用途
    private void yqghRequest() {
        // Submission needs a loaded loan, a non-empty term and a received rate; otherwise a toast
        // asks the user to retry and nothing is sent.
        if (currentYqll == null || currentYqqx == null || currentYqqx.length() == 0 || correntItem == null) {
            ToastUtil.makeText(
                    getContext(),"购回所需信息不全，请重试", 2000,
                    0).show();
        } else {
            if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                gotoWeituoLoginFirst();
            } else {
                StringBuffer param = new StringBuffer();
                String zjytVal = correntItem.getFundUse();
                // When the function value is 0, the fund-use text is mapped to its code through
                // zjytmap; a name not in the map sends an empty value.
                boolean liandong = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_zjyt_mode", 0) == 0;
                if (liandong) {
                    try {
                        zjytVal = zjytmap.get(correntItem.getFundUse());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sends the related contract, the chosen term's display name and the fund use,
                // mapped or raw, as controls 34564 to 34566.
                param.append("ctrlcount=3\n").append("ctrlid_0=34564\n")
                        .append("ctrlvalue_0=")
                        .append(correntItem.getRelatedContractNo()).append("\n")
                        .append("ctrlid_1=34565\n").append("ctrlvalue_1=")
                        .append(currentYqqx).append("\n")
                        .append("ctrlid_2=34566\n").append("ctrlvalue_2=")
                        .append(zjytVal == null ? "" : zjytVal).append("\n");
                MiddlewareProxy.request(FRAME_ID, PAGE_QXGH_ID,
                        getInstanceId(), param.toString());
            }

        }
    }

    /***
     * 设置延期期限数据,1是期限，2.是日期
     * 
     * @param qx
     */
    public void setUsefulDate2List(String[] qx) {
        // Does nothing without a term array, a current loan, or both target lists. The lists are
        // created only in receive, so this call has no effect before the first term reply or after
        // onRemove.
        if (qx == null || qx.length == 0 || correntItem == null) {
            return;
        }
        if (usefulDateNameList == null || userfulqxList == null) {
            return;
        }
        usefulDateNameList.clear();
        userfulqxList.clear();
        String originDateStr =correntItem.getRepayDate();
        String startdateStr =correntItem.getLoanDate();
        // The loan's current length in days is its repay date minus its loan date. If either date
        // fails to parse, the length stays 0 and every numeric term is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long qxTimes = 0;
        try {
            qxTimes = (sdf.parse(originDateStr).getTime() - sdf.parse(startdateStr).getTime())/1000/3600/24;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Keeps each term whose day count is at least the current length, together with the name
        // after it. For example, a 30-day loan with {"15","a","30","b","60","c"} keeps 30 and 60,
        // named b and c. A non-numeric count drops its pair; a count at the last index is kept
        // without a name.
        for (int i = 0; i < qx.length; i++) {
            if ((i%2) == 0) {
                try {
                    if (Long.valueOf(qx[i])>=qxTimes) {
                        userfulqxList.add(qx[i]);
                        if ((i + 1)<qx.length) {
                            usefulDateNameList.add(qx[i+1]);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
           

            }

        }

    }

    /**
     * Queues the login-first toast on the handler, then runs a goto-frame action for frame 2602
     * that is flagged not to run on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    @Override
    public int OnNotifyProcess(String params) {
        return 0;
    }

    /**
     * Table replies go through the handler and text replies are posted as a dialog, so view work
     * runs on the view's thread instead of the caller's.
     */
    @Override
    public void receive(final StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) stuff;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = table;
            handler.sendMessage(msg);
        } else if (stuff instanceof StuffTextStruct) {
            final StuffTextStruct text = (StuffTextStruct) stuff;
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(text.getContent(), text.getId());
                }
            });
        } else if (stuff instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctl = (StuffCtrlStruct) stuff;
            // A control reply carrying YQQXID is a term list; any other control reply is read as
            // the rate.
            String sh = ctl.getCtrlContent(YQQXID);
            if (sh != null) { // 延期期限还款日
                // Fresh lists are created before filtering so that setUsefulDate2List's null guard
                // passes. They are filled here, before the message is sent, so the handler sees
                // them.
                userfulqxList = new ArrayList<String>();
                usefulDateNameList = new ArrayList<String>();
                try {
                    // Newlines are removed before splitting on '|', which gives the alternating
                    // day-count and name array.
                    qxList = sh.replace("\n", "").split("\\|");
                    setUsefulDate2List(qxList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                Message msg = Message.obtain();
                msg.what = UPDATE_YQQX;
                msg.obj = ctl;
                handler.sendMessage(msg);
            } else { // 延期利率
                // The rate starts as "0" and stays "0" if reading the rate control throws. For
                // example, "6.5%\n" becomes "6.5".
                currentYqll = "0";
                try {
                    currentYqll = ((StuffCtrlStruct) stuff)
                            .getCtrlContent(YQLV).replace("%", "").replace(
                                    "\n", "");
                } catch (Exception e) {
                }
                Message msg = Message.obtain();
                msg.what = UPDATE_LL;
                msg.obj = ctl;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Rebuilds the loan list from the table. An empty table shows the no-loans dialog, and a
     * missing header leaves the old list as it was.
     */
    private void handleTableData(StuffTableStruct table) {
        if (table == null) {
            return;
        }
        int currentRowCount = table.getRow();
        if(currentRowCount==0){
            handler.sendEmptyMessage(NO_DATA);
            return;
        }
        int[] id = table.getTableHeadId();
        if (id == null) {
            return;
        }
        int len = id.length;
        int cid = 0;
        dataList.clear();
        hybhListData.clear();
        // Each header id selects one column array, and the row index picks this loan's cell from
        // it; unknown columns are skipped.
        for (int i = 0; i < table.getRow(); i++) {
            LoanItem loanItem = new LoanItem();
            for (int j = 0; j < len; j++) {
                cid = id[j];
                String[] data = table.getData(cid);
                if (cid == DATA_ID_HTBH) {
                    loanItem.setContractNo(data[i]);
                } else if (cid == DATA_ID_HKRQ) {
                    loanItem.setRepayDate(data[i]);
                } else if (cid == DATA_ID_JKJE) {
                    loanItem.setLoanAmount(data[i]);
                } else if (cid == DATA_ID_YHJE) {
                    loanItem.setRepaidAmount(data[i]);
                } else if (cid == DATA_ID_ZYZQ) {
                    loanItem.setPledgeSecurity(data[i]);
                } else if (cid == DATA_ID_JKRQ) {
                    loanItem.setLoanDate(data[i]);
                } else if (cid == DATA_ID_CPDM) {
                    loanItem.setProductCode(data[i]);
                } else if (cid == DATA_ID_ZQDM) {
                    loanItem.setSecurityCode(data[i]);
                } else if (cid == DATA_ID_HKJE) {
                    loanItem.setRepayAmount(data[i]);
                } else if (cid == DATA_ID_ZJYT) {
                    loanItem.setFundUse(data[i]);
                } else if (cid == DATA_ID_GLHT) {
                    loanItem.setRelatedContractNo(data[i]);
                } else if (cid == DATA_ID_GWBZ) {
                    loanItem.setDelayRepayFlag(data[i]);
                } else if (cid == DATA_ID_CPMC) {
                    loanItem.setProductName(data[i]);
                }
            }
            // Only loans that may be extended enter dataList, and their contract numbers go into
            // hybhListData at the same index.
            if (isDelayRepay(loanItem)) {
                dataList.add(loanItem);
                hybhListData.add(loanItem.getContractNo());
            }
        }
        // Shows the loan named by the runtime parameter, or the first loan when none matches; if
        // no loan qualified, resetView returns and the fields keep their old values.
        resetView(getItemByAgreement(currentAgreement), null, null);
    }

    // 必须是延迟合约，才有操作资格
    public boolean isDelayRepay(LoanItem item) {
        // Expects a non-null flag. "110" and "120" qualify; otherwise only a five-character flag
        // whose third character is "1" qualifies, such as "00100".
        if (item == null) {
            return false;
        }
        if (DELAY_REPAY_FLAG_1.equals(item.getDelayRepayFlag())
                || DELAY_REPAY_FLAG_2.equals(item.getDelayRepayFlag())
                ) {
            return true;
        }

        // 第三位是“1”，代表延期合约，可以申请延期
        return item.getDelayRepayFlag().length() == 5 && item.getDelayRepayFlag().substring(2, 3).equals(DELAY_REPAY_FLAG);
    }

    /**
     * Linear search by contract number. A null argument or no match returns null, which resetView
     * treats as the first loan.
     */
    public LoanItem getItemByAgreement(String ag) {
        if (ag == null) {
            return null;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (ag.equals(dataList.get(i).getContractNo())) {
                return dataList.get(i);
            }
        }
        return null;
    }

    /**
     * Shows item, or the first loan if item is null, then moves the flow on. With qx null it
     * requests terms if none are loaded, otherwise it defaults to the first usable term. With a
     * term but no rate it shows the new repay date and requests the rate. With both it shows the
     * term, the rate and the total. It returns at once when no loans are loaded.
     */
    final void resetView(LoanItem item, String qx, String qxll) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (item == null) {
            correntItem = dataList.get(0);
        } else {
            correntItem = item;
        }

        hybhTxv.setText(correntItem.getContractNo());
        String pName = correntItem.getProductName();
        // The product-name line is shown only for a non-empty name; when the name is empty it
        // keeps its previous text and visibility.
        if (pName != null && !"".equals(pName)) {
            cpmcTxV.setText("当前产品名称：" + correntItem.getProductName());
            cpmcTxV.setVisibility(VISIBLE);
        }

        zqdmTxv.setText("证券代码：" + correntItem.getPledgeSecurity() + " "
                + correntItem.getSecurityCode());
        jkrqTxv.setText("借款日期：" + correntItem.getLoanDate());
        jkjeTxv.setText("借款金额：" + correntItem.getLoanAmount());
        hkjeTxv.setText("还款金额：" + correntItem.getRepayAmount());
        hkrqTxv.setText("还款日期：" + correntItem.getRepayDate());

        // A null term means one must be chosen. With no term array yet, terms are requested and
        // the rest waits for the reply; otherwise the first usable name becomes the default, or ""
        // when none is usable.
        if (qx == null) { // 首次进入
            if (qxList == null || qxList.length == 0) { // 没有延期期限
                qxRequest();
                return;
            } else {
                String aa = userfulqxList != null && userfulqxList.size() != 0 ? usefulDateNameList
                        .get(0) : "";
                currentYqqx = aa;
            }
        } else {
            currentYqqx = qx;
        }

        // No usable term: all term fields are blanked and both lists emptied, so the term cell no
        // longer opens a dropdown.
        if (currentYqqx.equals("")) {
            sqyqqxTxv.setText("");
            sjjkzqTxv.setText("");
            yqhkrqTxv.setText("");
            sjyhjeTxv.setText("");
            if (userfulqxList != null) {
                userfulqxList.clear();
            }
            if (usefulDateNameList != null) {
                usefulDateNameList.clear();
            }
            return;
        } else {
            sqyqqxTxv.setText(currentYqqx);
        }

        // yyyyMMdd
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String bb = "";
        // Finds the day count at the same index as the chosen name; bb stays "" when the name is
        // not in the list.
        for (int i = 0; i < usefulDateNameList.size(); i++) {
            if (currentYqqx.equals(usefulDateNameList.get(i))) {
                bb = userfulqxList.get(i);
                break;
            }
        }
        // The new repay date is the loan date plus the term's days, written as yyyyMMdd; if the
        // date or the day count fails to parse, the field is left blank.
        String yqhkrq = "";
        try {
            yqhkrq = sdf.format(getDateAfter(
                    sdf.parse(correntItem.getLoanDate()),
                    Integer.valueOf(bb)));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        yqhkrqTxv.setText(yqhkrq);

        // Without a rate the flow pauses here until the rate reply comes back through UPDATE_LL.
        if (qxll == null) {
            qxllRequest(bb);
            return;
        } else {
            currentYqll = qxll;
            sjjkzqTxv.setText(currentYqqx + "/" + currentYqll
                            + "%");
            // Total = amount + amount × days × rate / 360 / 100, with the rate in percent over a
            // 360-day year. For example, 10000 for 30 days at 6 gives 10000 + 50 = 10050. A parse
            // failure leaves the total at 0.
            double ll = 0.0;
            try {
                ll = Double.valueOf(correntItem.getLoanAmount())
                        + Double.valueOf(correntItem.getLoanAmount()) * Integer.valueOf(bb)
                        * Double.valueOf(currentYqll) / 360 / 100;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The #.00 pattern shows the total with two decimal places.
            DecimalFormat lldf = new com.evtanix.lib.text.DecimalFormat("#.00");
            sjyhjeTxv.setText(lldf.format(ll));
        }
    }

    // 计算延期后还款日
    public Date getDateAfter(Date d, int day) {
        // Adds day to the day-of-month field; Calendar is lenient by default, so any overflow
        // carries into the following months and years.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * With no popup yet, builds one over a new ListView, sized to the contract cell's layout
     * width, shows it under rl and stores it in the field for its mode. With an existing popup,
     * toggles it open or closed. Empty data shows nothing.
     */
    public void showPopAccoutList(PopupWindow pp, ArrayList<String> data,
            RelativeLayout rl, int mode) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (pp == null) {
            XialaListAdapter ada = new XialaListAdapter(getContext(), data, mode);
            ListView lv = new ListView(getContext());
            lv.setDivider(new ColorDrawable(ThemeManager.getColor(
                    getContext(), R.color.list_divide_color)));
            lv.setDividerHeight(1);
            lv.setAdapter(ada);
            final PopupWindow popupWindow = new PopupWindow(lv,
                    hybhCell.getLayoutParams().width,
                    LayoutParams.WRAP_CONTENT);

            // The popup takes focus, and a transparent background is set on it.
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAsDropDown(rl);
            if (mode == HYBH) {
                hybhList = popupWindow;
            } else if (mode == YQQX) {
                yqqxList = popupWindow;
            }
        } else {
            if (pp.isShowing()) {
                pp.dismiss();
            } else if (!pp.isShowing()) {
                pp.showAsDropDown(rl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_weituo_xed_yqsq_hybh:
                if (hybhListData == null) {
                    // 没有合约
                    return;
                }
                // The contract popup is built once and toggled on later clicks; hybhListData is
                // never null after initView, so this guard only matters before it.
                showPopAccoutList(hybhList, hybhListData, hybhCell, HYBH);
                break;
            case R.id.page_weituo_xed_yqsq_sqyqqx:
                // The term dropdown opens only when some term is usable. With exactly one, its
                // name is overwritten by the placeholder, so that single term cannot be confirmed.
                if (userfulqxList != null && userfulqxList.size() != 0) {
                    if (usefulDateNameList.size() == 1) {
                        usefulDateNameList.set(0, NO_YQHY_STR);
                    }
                    // 每次重新创建下拉列表
                    yqqxList = null;
                    showPopAccoutList(yqqxList, usefulDateNameList,
                            sqyqqxCell, YQQX);
                }
                break;

            case R.id.page_weituo_xed_yqsq_confirm:
                // Refuses when the list is empty, or the chosen term is still the first listed
                // name, compared by reference, or is the placeholder.
                if (usefulDateNameList != null && 

                (usefulDateNameList.isEmpty() || usefulDateNameList.get(0) == currentYqqx || NO_YQHY_STR
                        .equals(usefulDateNameList.get(0)))) {

                    showRetMsgDialog("该产品未做延期操作，请重新选择延期期限", 0);
                } else {
                    // Otherwise, including when the name list is null, yqghRequest makes its own
                    // checks before sending.
                    yqghRequest();
                }
                break;
        }
    }

    /**
     * Shows the text in an alert whose only button closes it.
     */
    public void showRetMsgDialog(String back, int jumpPageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
                .setMessage(back)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Prompt dialog from DialogFactory whose OK button is rewired to dismiss it.
     */
    public void showAlter(String message) {
        HexinDialog dlg = DialogFactory.createPromptDialog(getContext(), "提示",
                message, "确定");
        final Dialog dialog = ((Dialog) dlg);
        dlg.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dlg.show();
    }

    /**
     * Holds the row label so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView label;
        public int flag;
    }

    /**
     * One loan row from the table, with every field kept as the raw string received. Amounts are
     * later parsed with Double.valueOf, and dates are parsed as yyyyMMdd.
     */
    public class LoanItem {
        public String fundUse; // 资金用途
        public String pledgeSecurity;// 质押证券
        /** 证券代码 */
        public String securityCode;
        /** 产品代码 */
        public String productCode;
        public String productName;
        /** 合约编号 */
        public String contractNo;
        /** 借款日期 */
        public String loanDate;
        /** 借款金额 */
        public String loanAmount;
        /** 还款日期 */
        public String repayDate;
        /** 还款金额 */
        public String repayAmount;
        /** 已还金额 */
        public String repaidAmount;
        /**
         * Delay flag read by isDelayRepay, and the related contract number sent as the first
         * control on submission.
         */
        public String delayRepayFlag;
        public String relatedContractNo;

        private LoanItem() {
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

        public String getRelatedContractNo() {
            return relatedContractNo;
        }

        public void setRelatedContractNo(String relatedContractNo) {
            this.relatedContractNo = relatedContractNo;
        }

        public String getDelayRepayFlag() {
            return delayRepayFlag;
        }

        public void setDelayRepayFlag(String delayRepayFlag) {
            this.delayRepayFlag = delayRepayFlag;
        }

        public String getRepayAmount() {
            return repayAmount;
        }

        public void setRepayAmount(String repayAmount) {
            this.repayAmount = repayAmount;
        }

        public String getRepayDate() {
            return repayDate;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getLoanAmount() {
            return loanAmount;
        }

        public void setLoanAmount(String loanAmount) {
            this.loanAmount = loanAmount;
        }

        public String getLoanDate() {
            return loanDate;
        }

        public void setLoanDate(String loanDate) {
            this.loanDate = loanDate;
        }

        public String getRepaidAmount() {
            return repaidAmount;
        }

        public void setRepaidAmount(String repaidAmount) {
            this.repaidAmount = repaidAmount;
        }

        public String getFundUse() {
            return fundUse;
        }

        public void setFundUse(String fundUse) {
            this.fundUse = fundUse;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        /**
         * @return the pledgeSecurity
         */
        public String getPledgeSecurity() {
            return pledgeSecurity;
        }

        /**
         * @param pledgeSecurity
         *            the pledgeSecurity to set
         */
        public void setPledgeSecurity(String pledgeSecurity) {
            this.pledgeSecurity = pledgeSecurity;
        }

    }
}
