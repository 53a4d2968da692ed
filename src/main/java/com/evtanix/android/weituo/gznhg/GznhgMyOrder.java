/*
 * Lists order rows in a RecyclerView and shows a total value taken from a control reply.
 * onFinishInflate finds the child views, binds the data-binding adapter and applies theme colors.
 * onForeground then has the inner HistoryQueryClient fetch the row table, and its reply becomes
 * OrderItem objects handed to the adapter on the UI thread. Each request carries the instance id
 * of whichever object sends it, client or outer component, and the two receive methods handle
 * different replies: the client takes text and tables, the outer one takes text codes and the
 * total. Row buttons go through RowActions.handleClick, and the text codes can open prompt or
 * confirm dialogs that re-query the list or send a confirm request.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.RecycleViewDivider;
import com.evtanix.android.view.SwipeMenuLayout;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameIdProvider;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 我的委托控件
 */
public class GznhgMyOrder extends LinearLayout implements Component, DataReceiver, ComponentContainer {
    // 查询frame id
    public static final int FRAMEID = 2626;
    /**
     * Page id for the row table query, sent by HistoryQueryClient.request together with FRAMEID.
     */
    public static final int WEITUO_HISTORY_PAGEID = 22611;
    /**
     * Page id for the query sent by the outer request() when the login-state check is false; it
     * uses the outer instance id.
     */
    public static final int CAPITAL_REQUEST_PAGEID = 22612;

    //委托日期
    public static final int DATE_TABLE_DATA_ID = 2139;
    //委托时间
    public static final int TIME_TABLE_DATA_ID = 2140;
    //债券代码
    public static final int CODE_TABLE_DATA_ID = 2102;
    //债券名称
    public static final int PRODUCT_TABLE_DATA_ID = 3711;
    //委托状态
    public static final int OPERATION_TABLE_DATA_ID = 3749;
    //回购总市值
    public static final int ASSET_DATA_ID = 2112;

    /**
     * Columns read for every row in receive; the order here does not matter because
     * OrderItem.setColumn matches each value by id, not by position.
     */
    public static final int[] IDS = new int[]{
            TIME_TABLE_DATA_ID,
            DATE_TABLE_DATA_ID,
            CODE_TABLE_DATA_ID,
            PRODUCT_TABLE_DATA_ID,
            OPERATION_TABLE_DATA_ID,
    };

    /**
     * An operation column equal to this value marks a row as withdrawable; any other value,
     * including null, does not.
     */
    public static final String KCWT_FLAG = "0";
    public RecyclerView listView;
    public TextView totalMoney;
    public RelativeLayout listviewLayout;
    public TextView noDataNotice;
    /**
     * Created in init; holds its own instance id, separate from the outer component's.
     */
    public HistoryQueryClient historyQueryClient;
    /**
     * Passed to CbasTracker.logTechEvent when the confirm dialog is dismissed; nothing in this
     * class changes it from 0.
     */
    public int DIALOGID_0 = 0;
    /**
     * Filled from each table reply and passed to the adapter; replaced by a new list before a
     * refill once it holds rows.
     */
    public List<OrderItem> dataList;
    public DatabindingAdapter<OrderItem> adapter;

    /**
     * Which control in a row was pressed; CONTENT has no branch in handleClick, so it only closes
     * an open swipe menu.
     */
    public enum BtnTYpe {LOAN, WITHDRAW, CONTENT, OPERATION}

    /**
     * Views are looked up in onFinishInflate, not here, because the children exist only after
     * inflation.
     */
    public GznhgMyOrder(Context context) {
        super(context);
    }

    public GznhgMyOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgMyOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Title is a string resource; the right-hand view is a text view whose click jumps to frame
     * 4643, with a 15dp right margin so it does not touch the screen edge.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String creditSlogan = getResources().getString(R.string.jh_gznhg_my_order_title);
        titleStruct.setTitle(creditSlogan);
        // 设置右边 view
        String rightTextValue = getResources().getString(R.string.jh_gznhg_my_order_titlebar_right_text);
        View rightTextView = TitleBarViewBuilder.buildLeftTextView(getContext(), rightTextValue, 3, new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction eqAction = new EQGotoFrameAction(1, 4643);
                MiddlewareProxy.executorAction(eqAction);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置右侧的margin
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        rightTextView.setLayoutParams(layoutParams);
        titleStruct.setRightView(rightTextView);
        return titleStruct;
    }


    /**
     * Must run after inflation, as onFinishInflate does, since every findViewById here targets an
     * inflated child; it also creates dataList and historyQueryClient, which later callbacks
     * depend on.
     */
    private void init() {
        listView = findViewById(R.id.slide_list);
        totalMoney = findViewById(R.id.total_money_value);
        noDataNotice = findViewById(R.id.no_data_notice);
        listviewLayout = findViewById(R.id.listview_layout);

        // 62、37 为数据绑定的变量 id
        adapter = new DatabindingAdapter<OrderItem>(R.layout.item_listview_gznhg_my_order, 62, null) {
            @Override
            public void bindView(ViewHolder holder, ViewDataBinding binding, int position) {
                super.bindView(holder, binding, position);
                // Each bound row gets a RowActions carrying its adapter position, so a withdraw
                // click sends the index of the row the user actually pressed.
                binding.setVariable(37, new RowActions(position));
            }
        };
        listView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                getResources().getDimensionPixelSize(R.dimen.line_width_1px), ThemeManager.getColor(getContext(), R.color.dzd_divider_color)));

        // Non-fixed size and a vertical LinearLayoutManager let the list grow with the rows of
        // each reply.
        adapter.setHasFixedSize(false).setScrollingEnabled(true)
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(listView);

        dataList = new ArrayList<OrderItem>();

        historyQueryClient = new HistoryQueryClient();
    }

    /**
     * 设置主题
     */
    private void initTheme() {
        // Every color and drawable is resolved through ThemeManager, so the screen follows the
        // current theme; the ids must exist in the inflated layout or the casts and calls fail.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        findViewById(R.id.top_bg).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        findViewById(R.id.round_area).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jh_gznhg_my_order_round_bg));
        findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_divider_color));
        ((TextView) findViewById(R.id.total_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_cursor_center));
        ((TextView) findViewById(R.id.total_money_value)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
        ((TextView) findViewById(R.id.tips)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.weituo_date_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.weituo_time_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.product_code_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.product_name_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.operation_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        ((TextView) findViewById(R.id.no_data_notice)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init runs before initTheme, although initTheme uses only views it looks up itself.
        init();
        initTheme();
    }

    /**
     * 界面进入前台显示，发送查询请求
     */
    @Override
    public void onForeground() {
        // Each return to the foreground re-sends the table query, so the list is rebuilt from a
        // fresh reply every time.
        if (historyQueryClient != null) {
            historyQueryClient.request();
        }
    }

    /**
     * 界面移除后，去掉注册
     */
    @Override
    public void onRemove() {
        // Both the outer component and the client are unregistered, because each registered its
        // own id through getInstanceId.
        InstanceRegistry.removeInstance(this);
        if (historyQueryClient != null) {
            historyQueryClient.onRemove();
        }
    }

    /**
     * Returns the id registered for this component, or 0 when the registry throws
     * QueueFullException; the withdraw, confirm and capital requests are sent with it.
     */
    private int getInstanceId() {
        int bcnum = 0;
        try {
            bcnum = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return bcnum;
    }

    /**
     * One table row; fields stay null when a column is missing or shorter than the row count.
     */
    public static class OrderItem {
        public String date;
        public String time;
        public String code;
        public String productName;
        public String operation;
        /**
         * 标识当前item属于可撤单状态
         */
        public boolean withdrawable;

        /**
         * Ids not listed in the switch are ignored. Example: (OPERATION_TABLE_DATA_ID, "0") stores
         * "0" and sets withdrawable to true; (OPERATION_TABLE_DATA_ID, "1") sets it to false.
         */
        public void setColumn(int id, String value) {
            switch (id) {
                case DATE_TABLE_DATA_ID:
                    date = value;
                    break;
                case TIME_TABLE_DATA_ID:
                    time = value;
                    break;
                case CODE_TABLE_DATA_ID:
                    code = value;
                    break;
                case PRODUCT_TABLE_DATA_ID:
                    productName = value;
                    break;
                case OPERATION_TABLE_DATA_ID:
                    operation = value;
                    if (KCWT_FLAG.equals(value)) {
                        // 可撤
                        withdrawable = true;
                    } else {
                        withdrawable = false;
                    }
                    break;
            }
        }
    }

    /**
     * Inner class, so its getInstanceId call reaches the outer component's method, and withdraw
     * replies arrive at the outer receive.
     */
    public class RowActions {
        /**
         * 记录对应的撤单请求的position索引，目前等于数据的position索引
         */
        public int position;

        public RowActions(int position) {
            this.position = position;
        }

        /**
         * dataBinding 调用的点击事件
         */
        public void handleClick(View view, OrderItem item, BtnTYpe btnTYpe) {
            //先关闭划开项
            if (SwipeMenuLayout.getmViewCache() != null) {
                // SwipeMenuLayout keeps the currently opened row in a static cache; closing it
                // first means only one row is ever open after a click.
                SwipeMenuLayout.getmViewCache().closeRightMenu();
            }
            if (btnTYpe == BtnTYpe.LOAN) {
                EQAction eqAction = new EQGotoFrameAction(1, 4626);
                // The row's product name and code go to frame 4626 inside a RuntimeParam.
                RuntimeParam runtimeParam = new RuntimeParam(1, new EQBasicStockInfo(item.productName, item.code));
                eqAction.setParam(runtimeParam);
                MiddlewareProxy.executorAction(eqAction);
            } else if (btnTYpe == BtnTYpe.WITHDRAW) {
                // 执行撤单
                int indexId = position;
                int reqtype = 196608;
                // Builds CRLF-separated key=value lines. For the third row, position is 2, and the
                // content is reqtype=196608, keydown=ok, ctrlcount=1 and index=2, each line ending
                // in CRLF.
                String cbasContent = "reqtype=" + reqtype + "\r\n" + "keydown=" + "ok" + "\r\n" + "ctrlcount=1" + "\r\n" + "index=" + indexId + "\r\n";
                MiddlewareProxy.request(2683, 20511, getInstanceId(), cbasContent);
            } else if (btnTYpe == BtnTYpe.OPERATION) {
                // 划开
                openRightMenu(view);
            }
        }
    }

    /**
     * 逐级向上找slidview parent 并打开右侧
     */
    private void openRightMenu(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        View tmpView = v;
        boolean isSWipeMenu = tmpView instanceof SwipeMenuLayout;
        // Walks up the parent chain until a SwipeMenuLayout is found or there is no parent; if the
        // top is reached without one, nothing opens.
        while (!isSWipeMenu && tmpView.getParent() != null) {
            tmpView = (View) tmpView.getParent();
            isSWipeMenu = tmpView instanceof SwipeMenuLayout;
        }
        if (isSWipeMenu) {
            SwipeMenuLayout swipeMenuLayoutView = (SwipeMenuLayout) tmpView;
            swipeMenuLayoutView.openRightMenu();
        }
    }

    /**
     * Handles only the row table query, under its own registry id, so its replies stay apart from
     * the outer component's.
     */
    public class HistoryQueryClient implements DataReceiver {

        private HistoryQueryClient() {
        }

        /**
         * Registers the client itself, not the outer component; falls back to 0 on
         * QueueFullException.
         */
        private int getInstanceId() {
            int bcnum = 0;
            try {
                bcnum = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return bcnum;
        }

        public void onRemove() {
            InstanceRegistry.removeInstance(this);
        }

        @Override
        public void request() {
            // Sends no body; the reply comes back through receive below.
            MiddlewareProxy.request(FRAMEID, WEITUO_HISTORY_PAGEID, getInstanceId(), null);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {

            if (stuffBaseStruct == null) {
                return;
            }

            // A text reply is shown as a message only when its content is non-empty; it is posted
            // because the reply may arrive off the UI thread.
            if (stuffBaseStruct instanceof StuffTextStruct) {
                final String content = ((StuffTextStruct) stuffBaseStruct).getContent();
                if (!TextUtils.isEmpty(content)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showMessage(getContext(), content);
                        }
                    });
                }
            } else if (stuffBaseStruct instanceof StuffTableStruct) {

                final StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
                int rowSize = tableStruct.getRow();

                // An empty table hides the list area and shows the no-data notice; dataList and
                // the adapter keep their old rows, which are only hidden.
                if (rowSize == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listviewLayout.setVisibility(GONE);
                            noDataNotice.setVisibility(VISIBLE);
                        }
                    });
                    return;
                }
                // Rows are rebuilt from scratch, so the list holds only the latest table; a filled
                // list may be held by the adapter, so a fresh list is built and handed over by the
                // setData posted below.
                if (dataList != null && dataList.size() > 0) {
                    dataList = new ArrayList<OrderItem>();
                }
                // Rows are filled column by column; a column shorter than the row count leaves
                // that field null instead of throwing. Example: three rows with a code column of
                // length 2 give the third item a null code.
                for (int i = 0; i < rowSize; i++) {
                    OrderItem currItem = new OrderItem();
                    for (int j = 0; j < IDS.length; j++) {
                        String[] rowData = tableStruct.getData(IDS[j]);
                        if (rowData != null && i < rowData.length) {
                            currItem.setColumn(IDS[j], rowData[i]);
                        }
                    }
                    dataList.add(currItem);
                }

                if (dataList == null || dataList.size() <= 0) {
                    return;
                }

                // The list is captured in a final local so the posted Runnable hands the adapter
                // the list built by this reply.
                final List<OrderItem> rows = dataList;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Shown again here because an earlier empty reply may have hidden it.
                        listviewLayout.setVisibility(VISIBLE);
                        noDataNotice.setVisibility(GONE);
                        adapter.setData(rows);
                    }
                });

            }
        }
    }

    /**
     * Handles replies to requests sent with the outer instance id; every UI change is posted to
     * the view's thread.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct == null) {
            return;
        }
        if (stuffBaseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            post(new Runnable() {
                @Override
                public void run() {
                    int id = textStruct.getId();
                    String caption = textStruct.getCaption();
                    String content = textStruct.getContent();
                    // Message id picks the reaction: 3000 jumps to frame 2602, 3008 and 3009 show
                    // a prompt that re-queries on dismiss, 3024 asks for confirmation, and any
                    // other id is shown as a plain message.
                    switch (id) {
                        case 3000:
                            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
                            gotoFrameAction.setRuningInUIThread(false);
                            MiddlewareProxy.executorAction(gotoFrameAction);
                            break;
                        case 3008:
                        case 3009:
                            showDialog(caption, content, id);
                            break;
                        case 3024:
                            showDialog(caption, content, getContext());
                            break;
                        default:
                            DialogHelper.showMessage(getContext(), content);
                            break;
                    }
                }
            });

        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            // Reads the total from the ASSET_DATA_ID control. An empty or null value shows the
            // default string; otherwise it is trimmed, so " 1000.00 " displays as "1000.00".
            final String money = ((StuffCtrlStruct) stuffBaseStruct).getCtrlContent(ASSET_DATA_ID);
            post(new Runnable() {
                @Override
                public void run() {
                    totalMoney.setText(TextUtils.isEmpty(money) ? getResources().getString(R.string.default_str) : money.trim());
                }
            });
        }
    }

    /**
     * Builds a cancel/OK dialog inside a posted Runnable so it can be called from any thread; the
     * con parameter is not read, and the dialog uses getContext().
     */
    public void showDialog(final String caption, final String content, final Context con) {

        post(new Runnable() {
            @Override
            public void run() {

                String okTxt = getResources().getString(R.string.button_ok);
                String cancelTxt = getResources().getString(R.string.button_cancel);

                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content, cancelTxt, okTxt);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                // OK sends the confirm request before dismissing, so the request goes out even
                // though the dialog then closes.
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRequest();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                // Runs on every dismissal, whether by OK or cancel, and logs DIALOGID_0 under
                // 2683.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CbasTracker.logTechEvent(2683, DIALOGID_0);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 确认框对应的确认请求
     */
    public void confirmRequest() {
        // Sent with the outer instance id, so its reply comes back through the outer receive.
        MiddlewareProxy.request(2619, 20512, getInstanceId(), "reqctrl=2015");
    }

    /**
     * 弹框
     */
    private void showDialog(final String caption, final String content, final int id) {
        // Posted so the dialog is built on the view's thread; receive already posts, so this adds
        // one more queued step.
        post(new Runnable() {
            @Override
            public void run() {

                String okTxt = getResources().getString(R.string.button_ok);
                final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), caption, content, okTxt);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // For 3008 and 3009, closing the prompt by any means re-requests the table so the
                // list shows the latest state; other ids only close.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (3008 == id || 3009 == id) {
                            if (null != historyQueryClient) {
                                historyQueryClient.request();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Runtime parameters are ignored; the screen takes everything from its own queries.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void request() {
        // When the logged-in flag is set, it jumps to the trade page and sends no query; otherwise
        // it sends the capital query with the outer id.
        if (MiddlewareProxy.getmRuntimeDataManager().isPTWeiTuoLoginState()) {
            EQAction eqAction = new EQGotoFrameAction(1, FrameIdProvider.getTradePageId());
            MiddlewareProxy.executorAction(eqAction);
        } else {
            MiddlewareProxy.request(FRAMEID, CAPITAL_REQUEST_PAGEID, getInstanceId(), null);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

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
     * Returns false for every menu item.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Always returns 0 whatever string is passed.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Always false, whatever the screen state.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Going to the background does nothing, so a query already sent can still call back
     * afterwards.
     */
    @Override
    public void onBackground() {

    }

    /**
     * unlock and lock below are empty, so no locking happens around requests or replies.
     */
    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }
}
