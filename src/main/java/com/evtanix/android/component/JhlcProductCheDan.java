/*
 * Shows one of several server-supplied tables on a draggable-column list and acts on the selected
 * row. parseRuntimeParam picks a request code, business type and title from a type-5 value, and
 * request then asks RequestSender for the table. receive turns each TableResponse into a
 * TableModel, shows text replies in a dialog, and turns a BinaryResponse into HTML for the web
 * view. Selecting a row does one of three things: it confirms and submits a ctrlcount parameter
 * string, it opens page 3013, or, for code 3041, it swaps the list for the web view. initViews
 * must run before parseRuntimeParam, which writes to titleView and refreshButton.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Base64Util;
import unnamed.BinaryResponse;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import android.content.DialogInterface;
import android.webkit.WebViewClient;
import unnamed.TableResponse;

/**
 * 产品撤单
 */
public class JhlcProductCheDan extends ColumnDragableTable implements PageLifecycle, View.OnClickListener,
        DataReceiver {

    /**
     * 请求页的标题
     */
    private TextView titleView;

    private Button moreButton;

    private Button refreshButton;

    private String[] extraNames = null;

    /**
     * 请求页的请求类型
     */
    private int requestCode = -1;

    /**
     * 请求页的请求id
     */
    private int businessType = -1;

    /**
     * Session id last stored by getSessionCode. Scrolling, the refresh button and the 3004 error
     * reload reuse it without asking the registry again, so it holds 0 until getSessionCode first
     * runs.
     */
    private int sessionCode;

    /**
     * 用来拼接成弹框文本内容
     */
    private StringBuffer confirmText = null;

    private RelativeLayout normalLayout;

    private WebView webView;

    /**
     * Both values are set when a 3041 row is selected; the account is later sent by the refresh
     * button while it is labelled 确定.
     */
    private String selectedProductCode, selectedAccount;

    /**
     * The mode value that getActionCode accepts; every caller in this class passes this same
     * value.
     */
    private static int defaultMode = 1;

    private String htmlContent;

    /**
     * Base64-decoded bytes of the latest BinaryResponse, which are read as gb2312 into
     * htmlContent.
     */
    private byte[] decodedBytes;

    private HtmlViewClient webViewClient;

    /**
     * Building blocks of a request parameter string: a ctrlcount=N header, then for each control
     * slot k a CRLF, ctrlid_k=<control id>, CRLF and ctrlvalue_k=<value>. The slot index is fixed
     * inside each piece, so a piece only fits the slot it names.
     */
    private static String countPrefix = "ctrlcount=";

    private static String ctrl36676Prefix = "\r\nctrlid_0=36676\r\nctrlvalue_0=";

    private static String ctrl2135Prefix = "\r\nctrlid_1=2135\r\nctrlvalue_1=";

    private static String ctrl2141Prefix = "\r\nctrlid_2=2141\r\nctrlvalue_2=";

    private static String ctrl36811Prefix = "\r\nctrlid_3=36811\r\nctrlvalue_3=";

    /**
     * Unlike most pieces, this one also carries the header: count 2, with slot 0 as control 36694.
     * buildCountParams follows it with ctrl36695Head as slot 1.
     */
    private static String ctrl36694Prefix = "ctrlcount=2\r\nctrlid_0=36694\r\nctrlvalue_0=";

    private static String ctrl36695Head = "\r\nctrlid_1=36695\r\nctrlvalue_1=";

    /**
     * Three-slot variant used by buildPageParams, which appends slot 2 (ctrl36695Mid) before slot
     * 1 (ctrl36633Mid), so the slots are not written in index order.
     */
    private static String ctrl36694Count3Prefix = "ctrlcount=3\r\nctrlid_0=36694\r\nctrlvalue_0=";

    private static String ctrl36695Mid = "\r\nctrlid_2=36695\r\nctrlvalue_2=";

    private static String ctrl36633Mid = "\r\nctrlid_1=36633\r\nctrlvalue_1=";

    private static String ctrl36736Prefix = "\r\nctrlid_0=36736\r\nctrlvalue_0=";

    private static String ctrl36801Prefix = "\r\nctrlid_0=36801\r\nctrlvalue_0=";

    private static String ctrl36814Prefix = "\r\nctrlid_0=36814\r\nctrlvalue_0=";

    /**
     * Total row count taken from extra field 34056 of the last table, or 0 when absent; it is also
     * stored as the model's totalSize.
     */
    private int totalCount;

    /**
     * Holds one -1 per column of the last table and is handed to the header together with the
     * titles.
     */
    private int[] rowStates;

    private int[] rowKinds;

    /**
     * 是否显示进度条
     */
    private boolean progressEnabled = true;

    public JhlcProductCheDan(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public JhlcProductCheDan(Context context) {
        super(context);
    }

    /**
     * Maps the current request code to the action code used when a confirm dialog submits. With
     * mode 1, 3027 gives 20234, 3014 gives 20213 and 3034 gives 20239; any other code or mode
     * gives -1.
     */
    private int getActionCode(int mode) {
        int actionCode = -1;

        if (mode == defaultMode) {
            if (requestCode == 3027) {
                actionCode = 20234;
            } else if (requestCode == 3014) {
                actionCode = 20213;
            } else if (requestCode == 3034) {
                actionCode = 20239;
            }
        }
        return actionCode;
    }

    /**
     * 构建获取产品列表的参数
     */
    private String buildPageParams(int position, int count) {

        // For position 0 and count 100, the result is ctrlcount=3, then control 36694 with value 0
        // in slot 0, control 36695 with value 100 in slot 2, and control 36633 with today's
        // yyyyMMdd date in slot 1, each pair separated by CRLF.
        StringBuffer sb = new StringBuffer();
        sb.append(ctrl36694Count3Prefix).append(position).append(ctrl36695Mid)
                .append(count).append(ctrl36633Mid).append(getTodayDate());
        return sb.toString();
    }

    /**
     * 构建两个控件的请求参数
     */
    private String buildProductParam(String mode, String moneyType) {
        // Control 36736 in slot 0 takes the second argument and 36633 in slot 1 takes the first.
        // ReserveConfirmListener passes the date first and the row's 2945 value second, so the
        // date lands in 36633.
        StringBuffer sb = new StringBuffer();
        sb.append(countPrefix).append(2).append(ctrl36736Prefix)
                .append(moneyType).append(ctrl36633Mid).append(mode);
        return sb.toString();
    }

    /**
     * 构建查询产品列表的参数
     */
    private String buildCountParams(int position, int count) {

        // For position 20 and count 60, this yields ctrlcount=2, then control 36694 with value 20
        // and control 36695 with value 60, CRLF-separated. Scrolling and request for 3018 both use
        // it.
        StringBuffer sb = new StringBuffer();
        sb.append(ctrl36694Prefix).append(position).append(ctrl36695Head)
                .append(count);
        return sb.toString();
    }

    /**
     * 构建四个控件的请求参数
     */
    private String buildFourParams(String ctrlId1, String ctrlId2,
                                   String ctrlid3, String ctrlid4) {
        StringBuffer sb = new StringBuffer();
        // The arguments fill controls 36676, 2135, 2141 and 36811 in the order given, under a
        // fixed ctrlcount=4 header.
        sb.append(countPrefix).append(4).append(ctrl36676Prefix)
                .append(ctrlId1).append(ctrl2135Prefix).append(ctrlId2)
                .append(ctrl2141Prefix).append(ctrlid3)
                .append(ctrl36811Prefix).append(ctrlid4);
        return sb.toString();
    }

    private int getSessionCode() {
        // Stores the id into the sessionCode field as well as returning it, so later calls that
        // read the field reuse it. The field is reset to -1 first and stays -1 when
        // InstanceRegistry throws RequestException.
        sessionCode = -1;
        try {
            sessionCode = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionCode;
    }

    /**
     * 显示撤单确认框
     */
    private void showConfirmDialog(String title, String msg, String moneyType,
                                   String amount, String businessTypeCode, String flag) {

        // The four strings go unchanged to SellConfirmListener, which submits them only when OK is
        // tapped; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(
                getResources().getString(R.string.button_ok),
                new SellConfirmListener(this, moneyType, amount, businessTypeCode, flag));
        builder.setNegativeButton(
                getResources().getString(R.string.button_cancel),
                new SellCancelListener(this));
        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();

    }

    /**
     * 显示提示信息
     */
    private void showResponseDialog(StuffBaseStruct dp) {
        // Only StuffTextStruct replies with non-null content produce a dialog, and a missing
        // caption becomes 提示:.
        if (dp != null && dp instanceof StuffTextStruct) {
            StuffTextStruct errorRs = (StuffTextStruct) dp;
            String title = errorRs.getCaption();
            String msg = errorRs.getContent();
            if (msg == null) {
                return;
            }
            if (title == null) {
                title = "提示:";
            }
            int errorcode = errorRs.getId();
            // Some ids also trigger a reload before the dialog shows. 3004 resends the request
            // with empty parameters and the stored session id. 3066 asks for the first 100 rows
            // with today's date and a fresh session id.
            if (errorcode == 3004) {
                RequestSender.request(requestCode, businessType, sessionCode, "");
            } else if (errorcode == 3066) {
                String params = buildPageParams(0, 100);
                int statusCode = getSessionCode();
                RequestSender.request(requestCode, businessType, statusCode, params);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setNegativeButton(
                    getResources().getString(R.string.label_ok_key),
                    new ErrorDismissListener(this));
            AlertDialog confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * Confirmation for cancelling a reserved entry: OK hands the date and value to
     * ReserveConfirmListener, which builds the two-control parameters and submits them.
     */
    private void showCancelDialog(String title, String msg, String date,
                                  String value) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(
                getResources().getString(R.string.button_ok),
                new ReserveConfirmListener(this, date, value));
        builder.setNegativeButton(
                getResources().getString(R.string.button_cancel),
                new ReserveCancelListener(this));
        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The adapter, list view and header are fields not declared in this class, and this page
        // registers itself as their scroll, item-click and touch listener.
        this.simpleListAdapter = new TableAdapter3(this);
        this.listview = (ColumnDragableListView) this
                .findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        // 设置列表滚动事件
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) this
                .findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);

        titleView = (TextView) findViewById(R.id.product_subscription_title);

        moreButton = (Button) this.findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        refreshButton = (Button) this.findViewById(R.id.refreshMore);
        refreshButton.setOnClickListener(this);
        normalLayout = (RelativeLayout) this.findViewById(R.id.normal_layout);
        webView = (WebView) this.findViewById(R.id.webview);
        // The web view shows HTML produced by receive. JavaScript is on, this page is exposed to
        // scripts under the name risktestobj, and HtmlViewClient closes the progress bar when a
        // page finishes.
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setJavaScriptEnabled(true);
        webViewClient = new HtmlViewClient(this);
        webView.addJavascriptInterface(this, "risktestobj");
        webView.setWebViewClient(webViewClient);
    }

    public int OnNotifyProcess(String as_process) {
        return 0;
    }

    /**
     * 获取当前日期
     */
    private String getTodayDate() {
        // Formats the device's current date as yyyyMMdd using Locale.CHINA; a new formatter is
        // built on each call.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA);
        return dateFormat.format(date);
    }

    /**
     * 处理滚动加载事件
     */
    @Override
    protected void onVisibleRangeChanged() {
        // Nothing runs while model is null, which is the case before the first table arrives and
        // after onRemove.
        if (model != null) {
            super.onVisibleRangeChanged();
            int index = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            // model.scrollPos is the first row of the loaded window and model.rows is its size. A
            // new window is requested when the first visible row lies before the window, or when
            // the last visible row reaches its end.
            int beginIndex = model.scrollPos;
            if (index < beginIndex
                    || (last >= beginIndex + model.rows && model.rows > 0)) {
                this.mBusy = true;
                // The new window starts 20 rows above the first visible row, never below 0, and
                // spans the visible rows plus 40, capped at 100. Example: window at 0 with 100
                // rows, first visible 90, last visible 105; since 105 >= 100, pos = 70 and count =
                // min(15 + 40, 100) = 55.
                int pos = Math.max(index - 20, 0);
                int count = Math.min(last - index + 40, 100);
                String params = buildCountParams(pos, count);
                RequestSender.request(requestCode, businessType, sessionCode, params);
            }
            super.onVisibleRangeChanged();

        }
    }

    public void dismissProgressBar() {
        try {
            // Closing the progress bar is skipped when progressEnabled is false, and any exception
            // from MiddlewareProxy is printed and swallowed.
            if (progressEnabled) {
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View v) {
        // While the web view is showing, the more button acts as a local back: it hides the web
        // view, shows the list again, hides the refresh button and resets its label to 刷新.
        // Otherwise it sends BackEvent(1) to leave the page.
        if (v.getId() == R.id.btnMore) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                refreshButton.setText("刷新");
                webView.clearView();
            } else {
                BackEvent msg = new BackEvent(1);
                RequestSender.sendBack(msg);
            }
        } else if (v.getId() == R.id.refreshMore) {
            // For 3041, the refresh button is labelled 确定 and serves as the confirm step. It sends
            // action 20254 with the selected account in control 36814, using the stored session
            // id, then returns to the list. Other codes resend the plain request with empty
            // parameters.
            if (requestCode == 3041) {
                StringBuffer value = new StringBuffer();
                value.append(countPrefix).append(1).append(ctrl36814Prefix).append(selectedAccount);
                RequestSender.request(requestCode, 20254, this.sessionCode, value.toString());
                if (webView.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    refreshButton.setText("刷新");
                    webView.clearView();
                }
            } else {
                RequestSender.request(requestCode, businessType, sessionCode, "");
            }
        }
    }


    /**
     * 当双击表格某一行时，弹框确认是否委托
     */
    @Override
    public void onDragableItemSelect(int position) {
        // Each branch reads the row's columns by column id. The 3014, 3027 and 3034 dialogs are
        // shown only when the model has rows.
        if (requestCode == 3014) {
            String productName = model.getValue(position, 2607);
            String productCode = model.getValue(position, 2606);
            String productType = model.getValue(position, 2201);
            String moneyType = model.getValue(position, 2624);
            String businessTypeCode = model.getValue(position, 2135);
            String businessFlag = model.getValue(position, 2139);
            if (model.rows > 0) {
                confirmText = new StringBuffer("产品代码：")
                        .append(productCode)
                        .append("\n产品名称：")
                        .append(productName)
                        .append("\n操作：")
                        .append(productType)
                        .append("\n委托金额：")
                        .append(moneyType)
                        .append("\n你是否确认以上撤单委托？");
                // The arguments reach buildFourParams in this order: the product code into 36676,
                // column 2135 into 2135, column 2139 into 2141, and the amount from column 2624
                // into 36811.
                showConfirmDialog("产品撤单确认", confirmText.toString(), productCode,
                        businessTypeCode, businessFlag, moneyType
                );
            }
        } else if (requestCode == 3015) {

            // 3015 opens page 3013 with the row position as a type-8 parameter and shows no
            // dialog.
            RequestPacket rp = new RequestPacket(0,
                    3013);
            rp.setParam(new EQGotoParam(8, Integer.valueOf(position)));
            RequestSender.gotoPage(rp);

        } else if (requestCode == 3027) {
            String productName = model.getValue(position, 2607);
            String productCode = model.getValue(position, 2606);
            String productType = model.getValue(position, 2201);
            String moneyType = model.getValue(position, 2625);
            String moneyCount = model.getValue(position, 2126);
            String businessTypeCode = model.getValue(position, 2135);
            String businessFlag = model.getValue(position, 2139);

            if (model.rows > 0) {
                confirmText = new StringBuffer("产品代码：")
                        .append(productCode)
                        .append("\n产品名称：")
                        .append(productName)
                        .append("\n操作：")
                        .append(productType)
                        .append("\n委托金额：")
                        .append(moneyType)
                        .append("\n你是否确认以上撤单委托？");
                // Same layout as 3014, except that the dialog shows column 2625 while column 2126
                // is what goes into control 36811.
                showConfirmDialog("产品赎回撤单", confirmText.toString(), productCode,
                        businessTypeCode, businessFlag, moneyCount);
            }
        } else if (requestCode == 3034) {
            String applyForDate = model.getValue(position, 3681); // 申请日期
            String payMoney = model.getValue(position, 4000); // 取款金额
            String taStrandCode = model.getValue(position, 2945);
            if (model.rows > 0) {
                confirmText = new StringBuffer("申请日期：").append(applyForDate)
                        .append("\n取款金额：").append(payMoney)
                        .append("\n你是否确认以上撤单预约流水委托？");
                // ReserveConfirmListener submits the date from column 3681 and the value from
                // column 2945; the amount from column 4000 is only shown in the dialog.
                showCancelDialog("撤销预留流水去确认", confirmText.toString(), applyForDate,
                        taStrandCode);
            }
        } else if (requestCode == 3041) { // 增值计划解约
            // Swaps the list for the web view and relabels the refresh button 确定. The agreement
            // text is requested with action 20250, with the product code in control 36801 and 4 in
            // control 36813, and it arrives in receive as a BinaryResponse.
            normalLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText("确定");
            webView.setVisibility(View.VISIBLE);
            selectedAccount = model.getValue(position, 2122);
            selectedProductCode = model.getValue(position, 2606);
            StringBuffer reqParams = new StringBuffer();
            reqParams.append(countPrefix).append(2).append(ctrl36801Prefix)
                    .append(selectedProductCode).append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append("4");
            RequestSender.request(requestCode, 20250, sessionCode, String.valueOf(reqParams));

        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void onRemove() {
        // 取消注册
        InstanceRegistry.unregister(this);
        // Clearing model makes onVisibleRangeChanged do nothing from here on.
        if (model != null) {
            model = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a type-5 parameter is used, and its value must be an Integer or the cast throws.
        // Each known id sets requestCode, the matching business type and the title; an unknown id
        // leaves the earlier values in place, which are -1 on a fresh page. 3014 leaves the
        // refresh button's visibility unchanged, 3027 shows it, and the other ids hide it.
        if (param != null) {
            int typeId = param.getType();
            switch (typeId) {
                case 5:
                    int index = (Integer) param.getValue();
                    switch (index) {
                        case 3014:
                            String mtitle = getResources().getString(
                                    R.string.jhlc_chedan);
                            requestCode = 3014;
                            businessType = 20212;
                            titleView.setText(mtitle);
                            break;
                        case 3015:
                            String mtitle2 = getResources().getString(
                                    R.string.jhlc_chicangchaxun);
                            requestCode = 3015;
                            businessType = 20214;
                            titleView.setText(mtitle2);
                            refreshButton.setVisibility(View.GONE);
                            break;
                        case 3027:
                            requestCode = 3027;
                            businessType = 20233;
                            titleView.setText("现金产品赎回撤单");
                            refreshButton.setVisibility(View.VISIBLE);
                            break;
                        case 3034:
                            requestCode = 3034;
                            businessType = 20239;
                            titleView.setText("现金预留流水");
                            refreshButton.setVisibility(View.GONE);
                            break;
                        case 3041:
                            requestCode = 3041;
                            businessType = 20253;
                            titleView.setText("增值计划解约");
                            refreshButton.setVisibility(View.GONE); // 不刷新
                            break;
                        case 3020:
                            requestCode = 3020;
                            businessType = 20222;
                            titleView.setText("电子合同查询");
                            refreshButton.setVisibility(View.GONE); // 不刷新
                            break;
                        case 3018:
                            String productSearch = getResources().getString(R.string.jhlc_chanpinaxun);
                            requestCode = 3018;
                            businessType = 20217;
                            titleView.setText(productSearch);
                            refreshButton.setVisibility(View.GONE); // 不刷新
                            break;
                        case 3023:
                            requestCode = 3023;
                            businessType = 20226;
                            titleView.setText("现金产品查询");
                            refreshButton.setVisibility(View.GONE); // 不刷新
                            break;
                    }
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct dp) {
        if (dp instanceof TableResponse) {
            // Column-wise response data is copied into row-major arrays, one column per entry in
            // the id array; a column whose string or int data is missing stays null and 0. Extra
            // field 34056 gives the total size and 34055 the position of the first row, both 0
            // when absent.
            TableResponse tr = (TableResponse) dp;
            int row = tr.getRowCount(); // 总共有多少行
            int column = tr.getColumnCount(); // 总共有多少列
            String[] titles = tr.getTitles();
            int[] cids = tr.getColumnIds();
            if (cids != null) {
                int len = cids.length;
                rowStates = new int[len];
                for (int i = 0; i < len; i++) {
                    rowStates[i] = -1;
                }
                int[][] dataInt = new int[row][len];
                String[][] dataStr = new String[row][len];
                Object object = tr.getExtraData(34056);
                totalCount = object != null ? (Integer) object : 0;
                object = tr.getExtraData(34055);
                int begin = object != null ? (Integer) object : 0;
                int cloumnCount = cids.length;
                for (int i = 0; i < len && i < cloumnCount; i++) {
                    int cid = cids[i];
                    String[] subStr = tr.getStringColumn(cid);
                    int[] subInt = tr.getIntColumn(cid);
                    if (subStr != null && subInt != null) {
                        for (int j = 0; j < row; j++) {
                            dataStr[j][i] = subStr[j];
                            dataInt[j][i] = subInt[j];
                        }
                    }

                }

                // The adapter and the model field get the new table here, while the header update
                // is posted through mHandler. An empty table, with zero rows or zero columns, also
                // posts ReloadTask so the list redraws.
                TableModel tm = new TableModel(this);
                tm.ids = cids;
                tm.rows = row;
                tm.cols = column;
                tm.values = dataStr;
                tm.colors = dataInt;
                tm.totalSize = totalCount;
                tm.scrollPos = begin;
                tm.tableHeads = titles;
                simpleListAdapter.setModel(tm);
                model = tm;
                mHandler.post(new TableUpdateTask(this, tm, titles));
                if (row == 0 || column == 0) {
                    post(new ReloadTask(this));
                }

            }
        } else if (dp instanceof StuffTextStruct) {
            // Text replies are shown by an ErrorTask posted to mHandler.
            mHandler.post(new ErrorTask(this, dp));
        } else if (dp instanceof BinaryResponse) {
            // The reply is GBK text holding JSON, and extend_return.data is Base64 of gb2312 HTML.
            // Anything after the first </html> is cut, and index + 7 keeps the 7-character closing
            // tag itself. Any exception replaces the page with 协议内容加载失败.
            byte[] data = ((BinaryResponse) dp).getData();
            try {
                String extendData = parseExtendData(new String(data, "GBK"));

                decodedBytes = Base64Util.decode(extendData);
                htmlContent = new String(decodedBytes, "gb2312");
                int index = htmlContent.indexOf("</html>");
                if (index >= 0) {
                    htmlContent = htmlContent.substring(0, index + 7);
                }

            } catch (Exception e) {
                e.printStackTrace();
                htmlContent = "协议内容加载失败";
            }
            final String html = htmlContent;
            // Loading is posted with View.post so that the web view is touched on the UI thread.
            post(new Runnable() {
                public void run() {
                    webView.loadDataWithBaseURL(null, html, "text/html",
                            "utf-8", null);
                }
            });

        }
    }

    private String parseExtendData(String alldata) {
        String result = null;
        // Returns null for null or empty input and when the JSON fails to parse. When data is
        // absent or JSON null, a fixed message naming KH_Licence.txt is returned in place of
        // Base64 text.
        if (alldata == null || "".equals(alldata)) {
            return null;
        }

        try {
            JSONObject jb = new JSONObject(alldata);
            if (jb != null) {
                JSONObject jb_return = jb.optJSONObject("extend_return");
                if (jb_return.isNull("data")) {
                    result = "没有找到相应的用户协议文件(KH_Licence.txt)";
                } else {
                    result = jb_return.optString("data");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * For 3018, the first 100 rows are requested with the two-control parameters; for 3034, the
     * first 100 rows plus today's date; for every other code, empty parameters. Each call
     * refreshes the stored session id.
     */
    @Override
    public void request() {
        // 产品查询 默认拼上参数
        if (requestCode == 3018) {
            String params = buildCountParams(0, 100);
            int statusCode = getSessionCode();
            RequestSender.request(requestCode, businessType, statusCode, params);
        } else if (requestCode == 3034) {
            String params = buildPageParams(0, 100);
            int statusCode = getSessionCode();
            RequestSender.request(requestCode, businessType, statusCode, params);
        } else {
            int statusCode = getSessionCode();
            RequestSender.request(requestCode, businessType, statusCode, "");
        }

    }

    @Override
    public void unlock() {
    }

    /**
     * 撤单列表的表格数据，控件号5000：点击行时交给onDragableItemSelect
     */
    public static class TableModel extends TableModel2 {
        public TableModel(JhlcProductCheDan page) {
            super(5000);
        }
    }

    /**
     * 收到表格后在界面线程更新表头
     */
    public static class TableUpdateTask implements Runnable {
        private JhlcProductCheDan page;
        private TableModel2 tableModel;
        private String[] titles;

        public TableUpdateTask(JhlcProductCheDan page, TableModel2 tableModel, String[] titles) {
            this.page = page;
            this.tableModel = tableModel;
            this.titles = titles;
        }

        @Override
        public void run() {
            // Stores the titles in extraNames. When the header exists and the titles are non-null,
            // it hands the header those titles together with the page's current rowStates.
            page.extraNames = titles;
            if (page.header != null && titles != null) {
                page.header.setValues(titles, page.rowStates);
            }
        }
    }

    /**
     * 没有数据时刷新列表，清掉旧的行
     */
    public static class ReloadTask implements Runnable {
        private JhlcProductCheDan page;

        public ReloadTask(JhlcProductCheDan page) {
            this.page = page;
        }

        @Override
        public void run() {
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 在界面线程显示服务端返回的提示
     */
    public static class ErrorTask implements Runnable {
        private JhlcProductCheDan page;
        private StuffBaseStruct packet;

        public ErrorTask(JhlcProductCheDan page, StuffBaseStruct packet) {
            this.page = page;
            this.packet = packet;
        }

        @Override
        public void run() {
            page.showResponseDialog(packet);
        }
    }

    /**
     * 确认撤单：按四个控件（产品、业务类型、标志、金额）提交撤单委托
     */
    public static class SellConfirmListener implements DialogInterface.OnClickListener {
        private JhlcProductCheDan page;
        private String moneyType;
        private String amount;
        private String businessTypeCode;
        private String flag;

        public SellConfirmListener(JhlcProductCheDan page, String moneyType, String amount,
                                   String businessTypeCode, String flag) {
            this.page = page;
            this.moneyType = moneyType;
            this.amount = amount;
            this.businessTypeCode = businessTypeCode;
            this.flag = flag;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Submits with the page's current requestCode and the action code from getActionCode,
            // for example 20213 when the page is on 3014 or 20234 on 3027. The session id is
            // fetched afresh and stored, and the dialog closes after the request is sent.
            String params = page.buildFourParams(moneyType, amount, businessTypeCode, flag);
            RequestSender.request(page.requestCode, page.getActionCode(defaultMode),
                    page.getSessionCode(), params);
            dialog.dismiss();
        }
    }

    /**
     * 取消撤单
     */
    public static class SellCancelListener implements DialogInterface.OnClickListener {
        private JhlcProductCheDan page;

        public SellCancelListener(JhlcProductCheDan page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 确认撤销预留流水：按申请日期和流水号提交
     */
    public static class ReserveConfirmListener implements DialogInterface.OnClickListener {
        private JhlcProductCheDan page;
        private String date;
        private String value;

        public ReserveConfirmListener(JhlcProductCheDan page, String date, String value) {
            this.page = page;
            this.date = date;
            this.value = value;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // On a 3034 page, this sends action 20239 with the two-control parameters, then closes
            // the dialog.
            String params = page.buildProductParam(date, value);
            RequestSender.request(page.requestCode, page.getActionCode(defaultMode),
                    page.getSessionCode(), params);
            dialog.dismiss();
        }
    }

    /**
     * 取消撤销预留流水
     */
    public static class ReserveCancelListener implements DialogInterface.OnClickListener {
        private JhlcProductCheDan page;

        public ReserveCancelListener(JhlcProductCheDan page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭提示
     */
    public static class ErrorDismissListener implements DialogInterface.OnClickListener {
        private JhlcProductCheDan page;

        public ErrorDismissListener(JhlcProductCheDan page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 协议网页加载完后关掉进度条
     */
    public static class HtmlViewClient extends WebViewClient {
        private JhlcProductCheDan page;

        public HtmlViewClient(JhlcProductCheDan page) {
            this.page = page;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            page.dismissProgressBar();
        }
    }
}
