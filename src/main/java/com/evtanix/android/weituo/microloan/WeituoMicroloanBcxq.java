/*
 * Shows a list of supplementary pledge detail rows for one contract number, fetched through the
 * middleware. parseRuntimeParam stores the contract number in hybh. request() then either sends a
 * login-first toast and jumps to another frame, or formats hybh into REQUEST_STRING and sends it
 * with a freshly registered instance id. Replies come back through receive(), which hands tables
 * and text to mHandler. Tables are unpacked column by column into the list array that MyAdapter
 * reads, and text is shown in a prompt dialog. initView must run after inflation so the list and
 * adapter exist before any reply arrives, and onRemove unregisters the instance.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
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
import unnamed.ToastUtil;

/**
 * 小额贷-补充质押的明细
 */
public class WeituoMicroloanBcxq extends LinearLayout implements Component, DataReceiver {

    /**
     * Shown after a label in place of any null or empty field value.
     */
    public static final String strDefaultValue = "--";

    public static final int FRAME_ID = 3445;
    public static final int PAGE_ID = 21537;
    /**
     * The single %s is filled with hybh in request(); if hybh was never set, String.format writes
     * the text "null" into the request.
     */
    public static String REQUEST_STRING =
            "ctrlcount=1"
                    + "\nctrlid_0=" + 36760 + "\nctrlvalue_0=%s";



    /**
     * 合约编号的columnid
     */
    public static final int HYBH_DATA_ID = 2002;

    /**
     * 产品名称的columnid
     */
    public static final int CPMC_DATA_ID = 2060;

    /**
     * 补充质押股票名称的columnid
     */
    public static final int GPMC_DATA_ID = 2010;

    /**
     * 补充质押股票代码的columnid
     */
    public static final int GPDM_DATA_ID = 2009;

    /**
     * 补充质押数量的columnid
     */
    public static final int BCSL_DATA_ID = 2012;

    /**
     * 补充质押日期的columnid
     */
    public static final int BCRQ_DATA_ID = 2019;

    /**
     * 合约编号的数组下标
     */
    public static final int HYBH_FLAG = 0;

    /**
     * 产品名称的数组下标
     */
    public static final int CPMC_FLAG = 1;

    /**
     * 补充质押股票名称的数组下标
     */
    public static final int BCZYGPMC_FLAG = 2;

    /**
     * 补充质押股票代码的数组下标
     */
    public static final int BCZYGPDM_FLAG = 3;

    /**
     * 补充质押数量的数组下标
     */
    public static final int BCZYSL_FLAG = 4;

    /**
     * 补充质押日期的数组下标
     */
    public static final int BCZYRQ_FLAG = 5;

    /**
     * Found in initView, so it stays null until onFinishInflate has run.
     */
    public ListView stockListView;

    public MyAdapter mAdapter;

    /**
     * Shown instead of stockListView when a reply has zero rows.
     */
    public TextView noDataTv;

    /**
     * 请求的id
     */
    public static final int[] DATA_IDS = {HYBH_DATA_ID, CPMC_DATA_ID, GPMC_DATA_ID,
            GPDM_DATA_ID, BCSL_DATA_ID, BCRQ_DATA_ID};

    /**
     * Message codes handled in MyHandler: a table reply, a login prompt and a text reply
     * respectively.
     */
    public static final int UPDATE_TABLE_DATA = 1;

    public static final int HANDLER_LOGIN_FIRST = 2;

    public static final int SHOW_MSG_DATA = 3;

    /**
     * Replaced as a whole on every table reply and shared with MyAdapter; while it is null,
     * getCount reports 0.
     */
    public PledgeRow[] list;

    /**
     * Constructed with no explicit Looper, so it posts to the looper of the thread that builds
     * this view.
     */
    public Handler mHandler = new MyHandler();

    /**
     * 补充质押明细界面各项的标题
     */
    public static final String[] menuStrs = new String[]{"合约编号：", "产品名称：", "补充质押股票名称：", "补充质押股票代码：",
            "补充质押数量：", "补充质押日期："};

    /**
     * 合约编号的值
     */
    public String hybh;

    public WeituoMicroloanBcxq(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML, after which onFinishInflate wires up the list.
     */
    public WeituoMicroloanBcxq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view on every request; if the registry queue is full, the stack trace is
     * printed and -1 is returned, and the request is still sent with that id.
     */
    private int getInstanceId() {
        int i = -1;
        try {
            i = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 普通表格数据数组值
     */
    public class PledgeRow {
        /**
         * Raw column strings from the reply; a field stays null when its column is missing from
         * the table.
         */
        public String contractNo;
        public String productName;
        public String stockName;
        public String stockCode;
        public String pledgeCount;
        public String pledgeDate;
    }

    /**
     * Cached as the row view's tag so recycled rows skip the findViewById lookups.
     */
    public class RowHolder {
        public TextView contractNoTv;
        public TextView productNameTv;
        public TextView stockNameTv;
        public TextView stockCodeTv;
        public TextView pledgeCountTv;
        public TextView pledgeDateTv;
    }

    /**
     * Reads the outer list field directly, so it must be told of changes through
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            return list != null ? list.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // No bounds check: position must be below getCount(), and list must not be null.
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder = null;
            // A fresh row is inflated and its holder built only when no recycled view is offered;
            // otherwise the stored holder is reused.
            if (convertView == null) {
                holder = new RowHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_bcxq_item,
                        parent, false);
                convertView.setBackgroundColor(getResources().getColor(R.color.global_bg));
                holder.contractNoTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_hybm);
                holder.productNameTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_cpmc);
                holder.stockNameTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_gpmc);
                holder.stockCodeTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_gpdm);
                holder.pledgeCountTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_zysl);
                holder.pledgeDateTv = (TextView) convertView.findViewById(R.id.microloan_bcxq_zyrq);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            PledgeRow temp = list[position];

            // Contract number and pledge count go through getPartRedStr and Html.fromHtml, so
            // their values appear in red and are not trimmed. The other four fields go through
            // getTextValut as plain text. For example, contractNo "A1" becomes 合约编号： followed by a
            // red A1.
            holder.contractNoTv.setText(Html.fromHtml(getPartRedStr(menuStrs[0], temp.contractNo)));
            holder.productNameTv.setText(getTextValut(1, temp.productName));
            holder.stockNameTv.setText(getTextValut(2, temp.stockName));
            holder.stockCodeTv.setText(getTextValut(3, temp.stockCode));
            holder.pledgeCountTv.setText(Html.fromHtml(getPartRedStr(menuStrs[4], temp.pledgeCount)));
            holder.pledgeDateTv.setText(getTextValut(5, temp.pledgeDate));

            return convertView;
        }

        /**
         * Wraps the value in a red font tag for Html.fromHtml. A null or empty value becomes
         * strDefaultValue; otherwise the value is inserted as-is: it is not trimmed or escaped.
         */
        private String getPartRedStr(String originStr, String str) {
            return originStr + "<font color='#FF0000'>"
                    + (str == null || str.equals("") ? strDefaultValue : str) + "</font>";
        }

        /**
         * 获取显示的文本内容
         */
        private String getTextValut(int i, String temp) {
            // i indexes menuStrs and must be 0 to 5. For example, getTextValut(3, " 600000 ")
            // gives 补充质押股票代码：600000. A string of only spaces is not equal to "", so it is trimmed
            // to nothing and the label shows no value rather than "--".
            StringBuffer tempStr = new StringBuffer(menuStrs[i]);
            if (temp == null || temp.equals("")) {
                tempStr.append(strDefaultValue);
            } else {
                tempStr.append(temp.trim());
            }
            return tempStr.toString();
        }

    }


    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }


    @Override
    public void receive(StuffBaseStruct wl) {
        // Only table and text replies are forwarded to the handler; any other struct type is
        // dropped without notice.
        if (wl instanceof StuffTableStruct) {
            StuffTableStruct stuff = (StuffTableStruct) wl;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        } else if (wl instanceof StuffTextStruct) {
            StuffTextStruct stuff = (StuffTextStruct) wl;
            Message msg = Message.obtain();
            msg.what = SHOW_MSG_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each case checks the object's type again before casting, so a message with a null or
            // wrong obj is ignored.
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    Object table = msg.obj;
                    if (table != null) {
                        if (table instanceof StuffTableStruct) {
                            StuffTableStruct stuffTableStruct = (StuffTableStruct) table;
                            handleTableData(stuffTableStruct);
                        }
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case SHOW_MSG_DATA:
                    Object temp = msg.obj;
                    if (temp != null) {
                        if (temp instanceof StuffTextStruct) {
                            StuffTextStruct txtStr = (StuffTextStruct) temp;
                            // The text reply's content is shown as-is in a modal prompt.
                            showAlter(txtStr.getContent());
                        }
                    }
                    break;

            }
        }

    }

    /**
     * 展示返回给用户的提示信息。
     *
     * @param content 提示信息
     */
    public void showAlter(String content) {
        // The dialog layout must contain ok_btn, or okBtn is null and setOnClickListener throws.
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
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
     * 处理列表数据
     */
    private void handleTableData(final StuffTableStruct stuffTableStruct) {
        // Runs inside handleMessage, on the handler's thread.
        final int row = stuffTableStruct.getRow();
        if (row == 0) {
            // The visibility switch is posted as a further message, so it takes effect after this
            // method returns, once the list below has been rebuilt.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    noDataTv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                }
            });
        }
        // Every element is created up front, so a column absent from the reply leaves that field
        // null instead of leaving the element null.
        list = new PledgeRow[row];
        for (int i = 0; i < row; i++) {
            list[i] = new PledgeRow();
        }
        for (int i = 0; i < DATA_IDS.length; i++) {
            // A returned column must hold at least row entries, or the copy loop below throws
            // ArrayIndexOutOfBoundsException.
            String[] content = stuffTableStruct.getData(DATA_IDS[i]);
            if (content != null) {
                switch (DATA_IDS[i]) {
                    case HYBH_DATA_ID:// 合约编号columnid
                        for (int j = 0; j < row; j++) {
                            list[j].contractNo = content[j];
                        }
                        break;
                    case CPMC_DATA_ID:// 产品名称columnid
                        for (int j = 0; j < row; j++) {
                            list[j].productName = content[j];
                        }
                        break;
                    case GPMC_DATA_ID:// 补充质押股票名称columnid
                        for (int j = 0; j < row; j++) {
                            list[j].stockName = content[j];
                        }
                        break;
                    case GPDM_DATA_ID:// 补充质押股票代码columnid
                        for (int j = 0; j < row; j++) {
                            list[j].stockCode = content[j];
                        }
                        break;
                    case BCSL_DATA_ID:// 补充质押数量columnid
                        for (int j = 0; j < row; j++) {
                            list[j].pledgeCount = content[j];
                        }
                        break;
                    case BCRQ_DATA_ID:// 补充质押日期columnid
                        for (int j = 0; j < row; j++) {
                            list[j].pledgeDate = content[j];
                        }
                        break;
                }
            }
        }
        // The adapter is refreshed at once, before any layout pass sees the new row count.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void request() {
        // Without a login, no request is sent; the user gets a prompt and is moved to another
        // frame.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            StringBuffer temp = new StringBuffer();
            temp.append(String.format(REQUEST_STRING, hybh));
            // Each call registers this view again to get the id that the middleware uses to route
            // the reply back to receive().
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), temp.toString());
        }
    }

    /**
     * 跳转到登录页面。
     */
    private void gotoWeituoLoginFirst() {
        // The toast is queued on mHandler, and the frame switch is then handed to MiddlewareProxy
        // with the flag set to false.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mHandler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * The adapter is created only once, so a second call keeps the same adapter and the current
     * list.
     */
    private void initView() {
        noDataTv = (TextView) findViewById(R.id.nodata_tv);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children exist, since initView looks them up by id.
        initView();
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onRemove() {
        // Undoes the registrations made in getInstanceId.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 5 is taken, and it is cast to String; any other parameter leaves
        // hybh unchanged.
        if (param != null && param.getValueType() == 5) {
            hybh = (String) param.getValue();
        }
    }
}
