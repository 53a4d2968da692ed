/*
 * Lists loan contracts for a logged-in user and lets the user open one from the list. request()
 * either sends the user to a login frame or asks MiddlewareProxy for the page, and receive() gets
 * the reply. A table reply goes through MyHandler to handleTableData, which turns each column,
 * looked up by data ID, into fields of LoanRow objects in the shared list array. MyAdapter shows
 * four of those fields per row, and tapping a contract number posts a message that opens another
 * frame with the whole row as its parameter. A text reply is shown in a one-button dialog.
 * onFinishInflate must run initView before onForeground calls initTheme, because initTheme uses
 * the views that initView looks up.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 小贷合同列表
 */

public class WeituoMicroloanDqhtC extends RelativeLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    public LinearLayout titleBarLayout;
    public ListView stockListView;
    public TextView noDataTv;
    public MyAdapter adapter;

    /**
     * Rows from the latest table reply; handleTableData replaces the whole array each time, and
     * MyAdapter reads it. It stays null until the first reply arrives, and getCount treats that as
     * zero rows.
     */
    public LoanRow[] list;

    public TextView hymcView;
    public TextView gpmcView;
    public TextView hkrqView;
    public TextView hkjeView;

    /**
     * Frame and page IDs sent with every request() call to say which data to return.
     */
    public static final int FRAME_ID = 3110;
    public static final int PAGE_ID = 21516;

    /**
     * Column keys passed to StuffTableStruct.getData; a key takes effect only if it is listed in
     * DATA_IDS and has a case in handleTableData's switch.
     */
    public static final int HGSL_DATA_ID = 2016;//回购数量
    public static final int HLJE_DATA_ID = 2017;//回赎金额
    public static final int ZDLB_DATA_ID = 2037;//指定类别
    public static final int DQLB_DATA_ID = 2039;//到期类别
    public static final int BCZY_DATA_ID = 2333;//补充质押
    public static final int YQHK_DATA_ID = 2044;//逾期还款

    public static final int DQHKJE_DATA_ID = 2042;//到期还款金额
    public static final int JKLV_DATA_ID = 2577;//借款利率
    public static final int HKJE_DATA_ID = 2014;//还款金额
    public static final int JKJE_DATA_ID = 2013;//借款金额
    public static final int DANGQIANLV_DATA_ID = 2965;//当前利率
    public static final int DAOQILV_DATA_ID = 2964;//到期利率
    public static final int ZYSL_DATA_ID = 2012;//质押数量
    public static final int HKSBZ_DATA_ID = 3863;//还款失败

    public static final int HYBH_DATA_ID = 2031;//合约编号
    public static final int CPDM_DATA_ID = 2041;//产品码
    public static final int CPMC_DATA_ID = 2043;//产品名称
    public static final int HKRQ_DATA_ID = 2703;//还款日期
    public static final int YJLB_DATA_ID = 2038;//业务类别
    public static final int GLHTBH_DATA_ID = 2036;//关联合约编号
    public static final int GPMC_DATA_ID = 2103;//股票名称
    public static final int GPDM_DATA_ID = 2102;//股票代码
    public static final int JKRQ_DATA_ID = 2578;//借款日期

    /*
     * ListView顶部自身title
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titlestruct = new TitleStruct();
        // Title text comes from a string resource, so it is not built from the loaded data.
        titlestruct.setTitleText(getContext().getResources().getString(R.string.micro_loan_dqjk_title));
        return titlestruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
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

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up views from the inflated layout; it must run after inflation, which is why
        // onFinishInflate calls it.
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        hymcView = (TextView) findViewById(R.id.microloan_hybh);
        gpmcView = (TextView) findViewById(R.id.microloan_gpmc);
        hkrqView = (TextView) findViewById(R.id.microloan_hkrq);
        hkjeView = (TextView) findViewById(R.id.microloan_hkje);

        noDataTv = (TextView) findViewById(R.id.nodata_tv);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // The adapter is created only once, so calling this again reattaches the same adapter and
        // keeps its data.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
    }

    /**
     * 主题管理
     */
    public void initTheme() {
        // Dereferences titleBarLayout, the header TextViews and stockListView without null checks,
        // so initView must have found them first.
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.ggqq_jiaoyi_global_bg_color));
        int blackFontColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        hymcView.setTextColor(blackFontColor);
        gpmcView.setTextColor(blackFontColor);
        hkrqView.setTextColor(blackFontColor);
        hkjeView.setTextColor(blackFontColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // Divider colour and selector are reset on each call, so a theme change shows up when the
        // page returns to the foreground.
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Theme is applied on every foreground entry, not once at inflation.
        initTheme();
    }

    @Override
    public void onRemove() {
        // Undoes the registration made in getInstanceId when request() sent its query.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public WeituoMicroloanDqhtC(Context context) {
        super(context);
    }

    public WeituoMicroloanDqhtC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Column IDs that handleTableData asks the table for, in this order; every ID here has a
     * matching case in its switch, one per LoanRow field.
     */
    public static final int[] DATA_IDS =
            {HYBH_DATA_ID, GPMC_DATA_ID, HKRQ_DATA_ID, HKJE_DATA_ID, CPMC_DATA_ID,
                    JKRQ_DATA_ID, GPDM_DATA_ID,ZYSL_DATA_ID,JKLV_DATA_ID,JKJE_DATA_ID,
                    DQHKJE_DATA_ID,DAOQILV_DATA_ID,DANGQIANLV_DATA_ID,HGSL_DATA_ID,HLJE_DATA_ID,
                    YJLB_DATA_ID,ZDLB_DATA_ID,DQLB_DATA_ID,BCZY_DATA_ID,YQHK_DATA_ID,
                    HKSBZ_DATA_ID,GLHTBH_DATA_ID,CPDM_DATA_ID};

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * handleMessage and its posted Runnables run on that thread.
     */
    public Handler mHandler = new MyHandler();
    //更新表格数据
    public static final int UPDATE_TABLE_DATA = 1;
    //提示先登录
    public static final int HANDLER_LOGIN_FIRST = 2;
    //跳转到合约详情
    public static final int HANDLER_GOTO_HYXQ = 3;

    //表格数据
    public class LoanRow {
       public String productCode ;//产品码
       public String productName;//产品名称
       public String contractNo;//合约编号
       public String dueType;//到期类别
       public String designatedType;//指定类别
       public String stockCode;//股票代码
       public String stockName;//股票名称
       public String pledgeQty ;//质押数量
       public String repurchaseQty;//回购数量
       public String loanAmount;//借款金额
       public String repayAmount;//还款金额
       public String loanDate;//借款日期
       public String repayDate;//还款日期
       public String loanRate ;//借款利率
       public String expiryRate ;//到期利率
       public String currentRate;//当前利率
       public String interestAmount;//回赎金额
       public String dueRepayAmount;//到期还款金额
       public String businessType;//业务类别
       public String supplementalCollateral;//补充质押
       public String overdueRepayment;//逾期还款
       public String repayStatus;//还款状态
       public String relatedContractNo;//关联合约编号



    }

    /**
     * 行控制类，ListView的行view
     */
    public class RowHolder {
        public TextView hybhView;
        public TextView gpmcView;
        public TextView hkrqView;
        public TextView hkjeView;

        /**
         * 对text等进行设置颜色
         */
        private void applyTextColors() {
            // The contract number is blue and underlined to mark it as the tappable cell; OR-ing
            // the flag keeps the paint's existing flags.
            hybhView.setTextColor(getResources().getColor(com.weldera.R.color.blue));
            hybhView.getPaint().setFlags(hybhView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            hybhView.getPaint().setAntiAlias(true);
            gpmcView.setTextColor(getResources().getColor(R.color.text_dark_color));
            hkrqView.setTextColor(getResources().getColor(R.color.text_dark_color));
            hkjeView.setTextColor(getResources().getColor(R.color.text_dark_color));
        }

    }

    /**
     * 列表的adapter，提供数据源
     */
    public class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can be bound before any data
            // arrives.
            if (list != null) {
                return list.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder();
                // Inflated with no parent, so the ListView attaches it itself; only new rows get
                // the background colour and text colours.
                convertView = View.inflate(WeituoMicroloanDqhtC.this.getContext(), R.layout.page_weituo_microloan_dqht_item, null);
                convertView.setBackgroundColor(getResources().getColor(R.color.global_bg));
                holder.hybhView = (TextView) convertView.findViewById(R.id.microloan_dqht_item_hybh);
                holder.gpmcView = (TextView) convertView.findViewById(R.id.microloan_dqht_item_gpmc);

                holder.hkrqView = (TextView) convertView.findViewById(R.id.microloan_dqht_item_hkrq);
                holder.hkjeView = (TextView) convertView.findViewById(R.id.microloan_dqht_item_hkje);
                holder.applyTextColors();
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder set as the tag when the row was first inflated.
                holder = (RowHolder) convertView.getTag();
            }


            // The row is captured final for the click listener, and the listener is replaced on
            // every bind, so a recycled view always opens the row it now shows.
            final LoanRow struct = WeituoMicroloanDqhtC.this.list[position];
            holder.hybhView.setText(struct.contractNo);
            holder.hybhView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is routed through mHandler as HANDLER_GOTO_HYXQ instead of
                    // navigating directly.
                    Message message = Message.obtain();
                    message.what = HANDLER_GOTO_HYXQ;
                    message.obj = struct;
                    mHandler.sendMessage(message);
                }
            });
            holder.gpmcView.setText(struct.stockName);

            holder.hkrqView.setText(struct.repayDate);
            holder.hkjeView.setText(struct.repayAmount);
            return convertView;
        }
    }


    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Single point where table updates, the login prompt and contract navigation run, all
            // on the handler's thread.
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    // Payloads of any other type are ignored, which also covers a null obj.
                    if (msg.obj != null && msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.login_first),4000,1).show();
                    break;
                case HANDLER_GOTO_HYXQ:
                    if (msg.obj != null && msg.obj instanceof LoanRow) {
                        LoanRow row = (LoanRow) msg.obj;
                        // Opens frame 3441 and passes the tapped LoanRow as the goto parameter, so
                        // the target frame gets all 23 fields, not just the four shown.
                        EQAction action = new EQGotoFrameAction(0,3441);
                        action.setParam(new EQGotoParam(5, row));
                        MiddlewareProxy.executorAction(action);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private int getInstanceId() {
        // Falls back to -1 when registration fails with QueueFullException; request() still sends
        // the query with that ID.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 如果未登陆，就跳转到登陆界面
     */
    private void gotoWeituoLoginFirst() {
        // The toast is queued on mHandler, and the jump to frame 2602 follows at once with
        // setRuningInUIThread(false).
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        mHandler.sendMessage(message);
        //跳到登陆界面
        EQGotoFrameAction gotoTradeFirst = new EQGotoFrameAction(0, 2602);
        gotoTradeFirst.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoTradeFirst);
    }

    private void showAlter(String message){
        // Builds a one-button dialog; tapping the button with id ok_btn dismisses it.
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "提示", message, "确定");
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
    /**
     * Builds list from the table: for each ID in DATA_IDS, getData returns one string per row, and
     * element j goes into row j's matching field. Example: a 3-row table whose stock-name column
     * is {"A","B","C"} sets list[0..2].stockName to those values, and a column with no data leaves
     * that field null in all three rows.
     */
    private void handleTableData(StuffTableStruct stuffTableStruct) {
        int dataLength = stuffTableStruct.getRow();
        if (dataLength == 0) {
            //显示文字说明，没有数据
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    noDataTv.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Visibility changes are queued before the array is rebuilt but run after it, together
            // with the adapter notification posted below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                }
            });
        }
        // Row objects are allocated up front so each column loop can assign into existing rows;
        // earlier rows are dropped.
        list = new LoanRow[dataLength];
        stuffTableStruct.getTableHead();
        for (int i = 0; i < dataLength; i++) {
            list[i] = new LoanRow();
        }
        String[] columnStrs = null;
        // Columns form the outer loop and rows the inner one, so each getData lookup happens once
        // per ID, not once per cell.
        for (int i = 0; i < DATA_IDS.length; i++) {
            columnStrs = stuffTableStruct.getData(DATA_IDS[i]);
            if (columnStrs == null) {
                continue;
            }
            // Assumes every returned column has at least dataLength entries.
            for (int j = 0; j < dataLength; j++) {
                switch (DATA_IDS[i]) {
                    case HYBH_DATA_ID:// 合约编号
                        list[j].contractNo = columnStrs[j];
                        break;
                    case GPDM_DATA_ID:// 股票代码
                        list[j].stockCode = columnStrs[j];
                        break;
                    case GPMC_DATA_ID:// 股票名称
                        list[j].stockName = columnStrs[j];
                        break;
                    case HKRQ_DATA_ID:// 还款日期
                        list[j].repayDate = columnStrs[j];
                        break;
                    case HKJE_DATA_ID:// 还款金额
                        list[j].repayAmount = columnStrs[j];
                        break;
                    case CPDM_DATA_ID:// 产品码
                        list[j].productCode = columnStrs[j];
                        break;
                    case CPMC_DATA_ID:// 产品名称
                        list[j].productName = columnStrs[j];
                        break;
                    case JKRQ_DATA_ID:// 借款日期
                        list[j].loanDate = columnStrs[j];
                        break;
                    case ZYSL_DATA_ID:// 质押数量
                        list[j].pledgeQty = columnStrs[j];
                        break;
                    case JKLV_DATA_ID:// 借款利率
                        list[j].loanRate = columnStrs[j];
                        break;
                    case JKJE_DATA_ID:// 借款金额
                        list[j].loanAmount = columnStrs[j];
                        break;
                    case DQHKJE_DATA_ID://到期还款金额
                        list[j].dueRepayAmount = columnStrs[j];
                        break;
                    case DAOQILV_DATA_ID://到期利率
                        list[j].expiryRate = columnStrs[j];
                        break;
                    case DANGQIANLV_DATA_ID://当前利率
                        list[j].currentRate = columnStrs[j];
                        break;
                    case HGSL_DATA_ID://回购数量
                        list[j].repurchaseQty = columnStrs[j];
                        break;
                    case HLJE_DATA_ID://回赎金额
                        list[j].interestAmount = columnStrs[j];
                        break;
                    case YJLB_DATA_ID://业务类别
                        list[j].businessType = columnStrs[j];
                        break;
                    case ZDLB_DATA_ID://指定类别
                        list[j].designatedType = columnStrs[j];
                        break;
                    case DQLB_DATA_ID://到期类别
                        list[j].dueType = columnStrs[j];
                        break;
                    case BCZY_DATA_ID://补充质押
                        list[j].supplementalCollateral = columnStrs[j];
                        break;
                    case YQHK_DATA_ID://逾期还款
                        list[j].overdueRepayment = columnStrs[j];
                        break;
                    case HKSBZ_DATA_ID://还款状态
                        list[j].repayStatus = columnStrs[j];
                        break;
                    case GLHTBH_DATA_ID://关联合同编号
                        list[j].relatedContractNo = columnStrs[j];
                        break;

                    default:
                        break;
                }
            }
        }

        // An empty result notifies the adapter in the no-data branch above.
        if (dataLength > 0) {
            // Notifies the adapter only after every column has been copied, so the ListView never
            // shows a half-filled row.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public void request() {
        // Login state is checked before each request; when logged out no query is sent.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // Sends the page query with this view's registry ID so the reply can be routed back to
            // receive().
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Table replies go through mHandler as UPDATE_TABLE_DATA; any other struct type besides
        // StuffTextStruct is ignored.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = stuffTableStruct;
            mHandler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textstruct = (StuffTextStruct) stuffBaseStruct;
            // View.post puts the dialog on the UI thread's queue, since this callback may arrive
            // on another thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showAlter(textstruct.getContent());
                }
            });
        }
    }

}
