/*
 * Shows a dividend-setting page for open-ended funds. It lists held funds in a table, lets the
 * user pick a fund and a dividend mode, and submits that choice as a newline-separated key=value
 * request. request() asks for the holdings page once a user is logged in. receive() hands table
 * and control replies to UiHandler2 as messages, and the handler fills the list, the fund fields
 * and the mode button. Text replies open a dialog, and one result id also clears the selection.
 * initViews, run from onFinishInflate, creates the handler and binds the views, so inflation must
 * finish before request or receive is called.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.StockSelectListener;
import unnamed.DialogOkListener;
import unnamed.FenhongItem;

/**
 * 开放式基金分红设置页面
 */
public class KFSJJfhsz extends LinearLayout implements View.OnFocusChangeListener,
        View.OnClickListener, PageLifecycle, DataReceiver, StockSelectListener {

    /**
     * 帧ID
     */
    public static final int FRAME_ID = 2604;

    /**
     * 页面ID
     */
    public static final int FENGHONG_PAGE_ID = 2034;

    /**
     * 持仓页面ID
     */
    public static final int CICANG_PAGE_ID = 2027;

    /**
     * Message code for UiHandler2; msg.obj carries a TableResponse that updateTable turns into
     * list rows.
     */
    public static final int UPDATE_TABLE_DATA = 1;

    /**
     * Message code whose msg.obj is a QuoteMessage; updateFenhongInfo reads the mode choices and
     * the current setting from it.
     */
    public static final int UPDATE_CTRL_DATA = 2;

    /**
     * Message code that makes UiHandler2 show the log-in-first toast; requestLoginFirst sends it.
     */
    public static final int HANDLER_LOGIN_FIRST = 3;

    /**
     * 清空数据
     */
    public static final int CLEAR_DATA = 4;

    /**
     * 列ID
     */
    private final int[] columnIds = new int[] { 2607, 2606, 2616, 2633 };

    /**
     * 表格样式
     */
    private int tableStyleId = 2;

    /**
     * 基金代码
     */
    private TextView fundCodeText;

    /**
     * 列表
     */
    private KFSJJList repurchaseList;

    /**
     * 基金名称
     */
    private Button fundNameButton;

    /**
     * Fund names by table row, written by updateTable and shown in the fund picker; index i
     * matches fundCodes and fenhongModels at i.
     */
    private String[] fundNames;

    /**
     * Fund codes by table row, written in the same loop as fundNames.
     */
    private String[] fundCodes;

    /**
     * Holds the selected fund's current dividend setting, taken from the picked row or from
     * control 36711 of a quote reply.
     */
    private TextView currentSettingText;

    /**
     * Opens the dividend-mode picker; its text is the chosen mode, or the first choice after a
     * quote reply.
     */
    private Button newFenhongButton;

    /**
     * Sends a BackEvent when clicked.
     */
    private Button fenhongButton;

    /**
     * Submits the selected fund and mode; only sends when selectedItem is set.
     */
    private Button confirmButton;

    /**
     * One FenhongItem per table row, cleared and rebuilt on every updateTable call;
     * notifySelectColumn indexes it by row.
     */
    private List fenhongModels = null;

    /**
     * Created in initViews and stays null until then, so receive and requestLoginFirst need the
     * view to be inflated first.
     */
    private UiHandler2 uiHandler;

    /**
     * Content of the last text reply; InitDialogTask reads it when it runs.
     */
    private String message;

    /**
     * Caption of the last text reply; it decides which dialog receive shows.
     */
    private String title;

    /**
     * Index of the chosen mode in fenhongItems, set by the mode picker and sent as ctrlvalue_2; it
     * stays 0 until the user picks.
     */
    private int fenhongType = 0;

    /**
     * Row the user picked; null means no fund is chosen, and the confirm click then only shows a
     * toast.
     */
    private FenhongItem selectedItem;

    /**
     * Row index of the last fund pick.
     */
    private int selectedColumn = 0;

    /**
     * Last id from fetchRequestId, sent with each request; -1 when the registry lookup threw.
     */
    private int requestId;

    /**
     * Picker of type 1; a pick calls notifySelectColumn with the row index.
     */
    private FundSelectDialog fundNameDialog;

    /**
     * Picker of type 2; a pick sets fenhongType and the mode button text.
     */
    private FundSelectDialog fenhongDialog;

    /**
     * Mode choices split by line from control 36693; null until a quote reply fills it, and
     * showFenHongDialog does nothing while it is null.
     */
    private String[] fenhongItems;

    /**
     * Id of the last text reply, passed to showRetMsgDialog as its type.
     */
    private int resultCode;

    /**
     * Index last picked in either picker.
     */
    private int dialogIndex = 0;

    public KFSJJfhsz(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor; views are looked up later, in
     * onFinishInflate.
     */
    public KFSJJfhsz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 供对话框、处理器等辅助类访问的静态方法

    public static int resultCodeOf(KFSJJfhsz view) {
        return view.resultCode;
    }

    /**
     * Stores the value and returns it, as the other set methods here do.
     */
    public static int setSelectedColumn(KFSJJfhsz view, int selectedColumn) {
        view.selectedColumn = selectedColumn;
        return selectedColumn;
    }

    public static FenhongItem setSelectedItem(KFSJJfhsz view, FenhongItem selectedItem) {
        view.selectedItem = selectedItem;
        return selectedItem;
    }

    public static void callUpdateFenhongInfo(KFSJJfhsz view, QuoteMessage response) {
        view.updateFenhongInfo(response);
    }

    public static void callUpdateTable(KFSJJfhsz view, TableResponse response) {
        view.updateTable(response);
    }

    public static int setFenhongType(KFSJJfhsz view, int fenhongType) {
        view.fenhongType = fenhongType;
        return fenhongType;
    }

    public static String messageOf(KFSJJfhsz view) {
        return view.message;
    }

    /**
     * Refreshes requestId as a side effect and returns the new value.
     */
    public static int callFetchRequestId(KFSJJfhsz view) {
        return view.fetchRequestId();
    }

    public static int setDialogIndex(KFSJJfhsz view, int dialogIndex) {
        view.dialogIndex = dialogIndex;
        return dialogIndex;
    }

    public static String[] fundNamesOf(KFSJJfhsz view) {
        return view.fundNames;
    }

    public static int selectedColumnOf(KFSJJfhsz view) {
        return view.selectedColumn;
    }

    public static FundSelectDialog fundNameDialogOf(KFSJJfhsz view) {
        return view.fundNameDialog;
    }

    public static String[] fenhongItemsOf(KFSJJfhsz view) {
        return view.fenhongItems;
    }

    public static int dialogIndexOf(KFSJJfhsz view) {
        return view.dialogIndex;
    }

    public static FundSelectDialog fenhongDialogOf(KFSJJfhsz view) {
        return view.fenhongDialog;
    }

    public static TextView fundCodeTextOf(KFSJJfhsz view) {
        return view.fundCodeText;
    }

    public static TextView currentSettingTextOf(KFSJJfhsz view) {
        return view.currentSettingText;
    }

    public static Button fundNameButtonOf(KFSJJfhsz view) {
        return view.fundNameButton;
    }

    public static String[] fundCodesOf(KFSJJfhsz view) {
        return view.fundCodes;
    }

    public static List fenhongModelsOf(KFSJJfhsz view) {
        return view.fenhongModels;
    }

    public static Button newFenhongButtonOf(KFSJJfhsz view) {
        return view.newFenhongButton;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void onFinishInflate() {
        // Binds child views and creates the handler once the inflated children exist; findViewById
        // would find nothing before that.
        initViews();
        super.onFinishInflate();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // A Handler made with no looper binds to the current thread's looper, so UiHandler2 runs
        // its messages on the inflating thread.
        uiHandler = new UiHandler2(this);
        repurchaseList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        // Gives the list the KFSJJ table layout with style tableStyleId (2).
        repurchaseList.setTableStyle(KFSJJList.KFSJJ, tableStyleId);

        fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameButton.setOnClickListener(this);
        newFenhongButton = (Button) findViewById(R.id.new_fenhong_content_tv);
        newFenhongButton.setOnClickListener(this);

        fundCodeText = (TextView) findViewById(R.id.fund_code_value_tv);
        currentSettingText = (TextView) findViewById(R.id.current_setting_value_tv);

        fenhongButton = (Button) findViewById(R.id.btnFh);
        fenhongButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.bth_confirm);
        confirmButton.setOnClickListener(this);

        // Both pickers start with index 0 checked.
        fundNameDialog = new FundSelectDialog(this, 0, 1);
        fenhongDialog = new FundSelectDialog(this, 0, 2);

    }

    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    /**
     * 请求列表数据
     */
    public void request() {
        // Without a logged-in user, no list request goes out; requestLoginFirst shows a toast and
        // sends packet 2602 instead.
        if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
            requestLoginFirst();
        }
        else {
            // Refreshes requestId before the request because the request reads the field, not a
            // return value.
            fetchRequestId();
            // Asks for the holdings page with empty parameters; the table reply arrives in
            // receive.
            RequestSender.request(FRAME_ID, CICANG_PAGE_ID, requestId, "");
        }
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    public void onBackground() {
        // Stops row clicks from reaching this page while it is hidden; onForeground registers it
        // again.
        repurchaseList.removeItemClickStockSelectListner(this);
    }

    public void onForeground() {
        repurchaseList.addItemClickStockSelectListner(this);
    }

    public void onRemove() {
        // Removes this page from InstanceRegistry, which also supplies the request ids.
        InstanceRegistry.removeInstance(this);
    }

    public void lock() {
    }

    public void onActivity() {
    }

    public void unlock() {
    }

    public void receive(StuffBaseStruct dataPacket) {
        // A text reply stores its content, caption and id, then shows a dialog.
        if (dataPacket instanceof StuffTextStruct) {
            StuffTextStruct respone = (StuffTextStruct) dataPacket;
            message = respone.getContent();
            title = respone.getCaption();
            resultCode = respone.getId();
            // When the caption equals the data-title string, showRetMsgDialog shows the message
            // under the notice title; any other caption is shown as it came, through showDialog.
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                post(new InitDialogTask(this));
            }
            else {
                showDialog(title, message, getContext());
            }
            // 清空数据
            if (3004 == respone.getId()) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                uiHandler.sendMessage(msg);
            }
        }
        else if (dataPacket instanceof TableResponse) {
            // Table replies are handed to UiHandler2 rather than applied here, so the list changes
            // on the handler's thread.
            TableResponse response = (TableResponse) dataPacket;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            uiHandler.sendMessage(msg);
        }
        else if (dataPacket instanceof QuoteMessage) {
            QuoteMessage quoteMessage = (QuoteMessage) dataPacket;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = quoteMessage;
            uiHandler.sendMessage(msg);
        }
    }

    public void showDialog(String title, String content, Context context) {
        // Posts to this view's queue so the dialog is built on the UI thread.
        post(new ShowInfoDialogTask(this, title, content));
    }

    /**
     * 更新分红设置信息
     * 
     * @param response
     */
    private void updateFenhongInfo(QuoteMessage response) {
        if (response != null) {
            // Control 36693 holds the mode choices, one per line, and the first choice becomes the
            // button text. For example, "A\nB\n" trims to "A\nB", which splits into {A, B}, and A
            // is shown.
            String value = response.getCtrlValue(36693);
            // A missing or empty value leaves fenhongItems and the button text as they were.
            if (value != null && !"".equals(value)) {
                value = value.trim();
                fenhongItems = value.split("\n");
                newFenhongButton.setText(fenhongItems[0]);
            }
            // Control 36711 is shown, trimmed, as the current setting; an empty value keeps the
            // old text.
            value = response.getCtrlValue(36711);
            if (value != null && !"".equals(value)) {
                value = value.trim();
                currentSettingText.setText(value);

            }
        }
    }

    /**
     * 更新列表数据
     * 
     * @param updateResponse
     */
    private void updateTable(TableResponse updateResponse) {
        // Builds a grid of rows × 4 cells in columnIds order. Empty cells become "--", and cells
        // of a column the reply lacks stay null. For example, 3 rows give a 3×4 grid.
        int shareCount = updateResponse.getRowCount();
        int totalCount = columnIds.length;
        String[][] tableElements = new String[shareCount][totalCount];

        for (int j = 0; j < totalCount; j++) {
            String[] stockCodesArray = updateResponse.getColumnValues(columnIds[j]);
            if (stockCodesArray != null) {
                for (int i = 0; i < shareCount; i++) {
                    if ("".equals(stockCodesArray[i])) {
                        tableElements[i][j] = "--";
                    }
                    else {
                        tableElements[i][j] = stockCodesArray[i];
                    }
                }
            }
        }
        // The list and the two arrays are created only the first time. fundNames and fundCodes
        // keep their first length, and later calls overwrite them from index 0.
        if (fenhongModels == null) {
            fenhongModels = new ArrayList();
        }
        if (fundNames == null) {
            fundNames = new String[shareCount];
        }

        if (fundCodes == null) {
            fundCodes = new String[shareCount];
        }

        fenhongModels.clear();

        // Maps each row to a FenhongItem by column id: 2607 is the name, 2606 the code, 2616 the
        // status and 2633 the current setting. The name and code are also stored in fundNames and
        // fundCodes at the same index.
        for (int i = 0; i < shareCount; i++) {
            FenhongItem settingItem = new FenhongItem(this);
            for (int j = 0; j < totalCount; j++) {
                if (2607 == columnIds[j]) {
                    settingItem.setName(tableElements[i][j]);
                    fundNames[i] = tableElements[i][j];
                }
                else if (2606 == columnIds[j]) {
                    settingItem.setCode(tableElements[i][j]);
                    fundCodes[i] = tableElements[i][j];
                }
                else if (2616 == columnIds[j]) {
                    settingItem.setStatus(tableElements[i][j]);
                }
                else if (2633 == columnIds[j]) {
                    settingItem.setCurrentSetting(tableElements[i][j]);
                }
            }
            fenhongModels.add(settingItem);
        }
        // The list is given the model only when there is at least one row.
        if (fenhongModels != null && fenhongModels.size() != 0) {
            repurchaseList.setFenHongDataModel(fenhongModels);
        }
        // Keeps a selected fund's name on the button across refreshes; otherwise it prompts the
        // user to choose a fund.
        if (fundNames != null && fundNames.length != 0) {
            if (selectedItem != null) {
                fundNameButton.setText(FenhongItem.nameOf(selectedItem));
            }
            else {
                fundNameButton.setText("请选择基金");
            }
        }
    }

    /**
     * 获得请求ID
     * 
     * @return
     */
    private int fetchRequestId() {
        try {
            // When the registry throws, the error is printed and -1 is stored and returned.
            requestId = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
            requestId = -1;
        }
        return requestId;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFh:
                // The back button posts a BackEvent with argument 1.
                RequestSender.sendEvent(new BackEvent(1));
                break;
            case R.id.fund_name_content_tv:
                showFundNameDialog();
                break;
            case R.id.new_fenhong_content_tv:
                showFenHongDialog();
                break;
            case R.id.bth_confirm:
                if (selectedItem != null) {
                    // Builds one key=value pair per line: reqctrl, a count of 3, then the id and
                    // value pairs for code, name and mode. For example, code 000001, name X and
                    // type 1 end with
                    // "ctrlvalue_0=000001\nctrlid_1=36686\nctrlvalue_1=X\nctrlid_2=36693\nctrlvalue_2=1".
                    StringBuffer bf = new StringBuffer("reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=");
                    bf.append(FenhongItem.codeOf(selectedItem)).append("\nctrlid_1=36686\nctrlvalue_1=");
                    bf.append(FenhongItem.nameOf(selectedItem)).append("\nctrlid_2=36693\nctrlvalue_2=");
                    // 分红方式
                    bf.append(fenhongType);

                    // Takes a fresh requestId just before submitting.
                    fetchRequestId();

                    RequestSender.submit(FRAME_ID, FENGHONG_PAGE_ID, requestId, bf.toString());
                }
                else {
                    // With no fund picked, only a toast is shown and nothing is sent.
                    Toast toast = Toast.makeText(getContext(), "请选择基金", 4000);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求未登录
     */
    private void requestLoginFirst() {
        // 请先登录
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        uiHandler.sendMessage(msg);
        // After the toast is queued, packet 2602 is sent with setRuningInUIThread(false).
        RequestPacket packet = new RequestPacket(0, 2602);
        packet.setRuningInUIThread(false);
        RequestSender.send(packet);
    }

    /**
     * The index must be a valid row of fenhongModels, which updateTable fills. The row's code,
     * setting and name go into the fields, and the row becomes the one that confirm submits.
     */
    public void notifySelectColumn(int index) {
        this.selectedColumn = index;
        this.selectedItem = (FenhongItem) fenhongModels.get(index);
        fundCodeText.setText(selectedItem.getCode());
        currentSettingText.setText(selectedItem.getCurrentSetting());
        fundNameButton.setText(FenhongItem.nameOf(selectedItem));
    }

    /**
     * 展示基金名称的列表
     */
    public void showFundNameDialog() {
        // Before the first table reply (null) or with no rows, a toast appears instead of an empty
        // picker.
        if (fundNames == null || fundNames.length == 0) {
            // 基金名称为空，提示
            Toast toast = Toast.makeText(getContext(), "无持仓基金", 3000);
            toast.show();
            return;
        }
        // Posted so that the dialog is built on the UI thread.
        post(new FundNameDialogTask(this));
    }

    /**
     * 展示分红的列表
     */
    public void showFenHongDialog() {
        // Nothing opens until a quote reply has filled fenhongItems.
        if (fenhongItems == null) {
            return;
        }
        post(new FenhongDialogTask(this));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void notifyDialogClick(boolean isFundName, int selectedIndex) {

    }

    public void requestHelp(StuffBaseStruct dataPacket) {
    }

    /**
     * 返回信息dialog
     * 
     * @param message
     */
    public void showRetMsgDialog(int type, String message) {
        // Shows the message under the notice title; the OK button goes to DialogOkListener.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(message).setPositiveButton("确定", new DialogOkListener(this)).create().show();
    }

    @Override
    public void requestNextPage(int pageIndex) {

    }

    /**
     * 界面线程中处理页面消息：填入列表、填入分红信息、提示先登录、清空数据
     */
    static class UiHandler2 extends Handler {
        private final KFSJJfhsz view;

        UiHandler2(KFSJJfhsz view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches by the message codes declared on the page.
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    callUpdateTable(view, (TableResponse) msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    callUpdateFenhongInfo(view, (QuoteMessage) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(view.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                case CLEAR_DATA:
                    // Clears the selection and blanks the four fields; fenhongType and the list
                    // rows are left as they were.
                    setSelectedItem(view, null);
                    fundCodeTextOf(view).setText("");
                    currentSettingTextOf(view).setText("");
                    fundNameButtonOf(view).setText("");
                    newFenhongButtonOf(view).setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 基金名称（类型1）或分红方式（类型2）的单选框
     */
    static class FundSelectDialog {
        private final KFSJJfhsz view;
        /**
         * Row that is checked when the dialog opens; each pick updates it, so reopening highlights
         * the last choice.
         */
        private int checkedIndex;
        /**
         * 1 picks funds; any other value picks dividend modes.
         */
        private final int type;

        FundSelectDialog(KFSJJfhsz view, int checkedIndex, int type) {
            this.view = view;
            this.checkedIndex = checkedIndex;
            this.type = type;
        }

        /**
         * Builds a new single-choice dialog on each call from the given items; for type 1, the
         * items must line up with fenhongModels by index.
         */
        void show(final String[] items) {
            new AlertDialog.Builder(view.getContext())
                    .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position in items; it is used as the row index for type
                            // 1 and as the mode value for type 2.
                            checkedIndex = which;
                            setDialogIndex(view, which);
                            if (type == 1) {
                                view.notifySelectColumn(which);
                            } else {
                                setFenhongType(view, which);
                                newFenhongButtonOf(view).setText(items[which]);
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 界面线程中弹出基金名称的选择框
     */
    static class FundNameDialogTask implements Runnable {
        private final KFSJJfhsz view;

        FundNameDialogTask(KFSJJfhsz view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Reads fundNames when the task runs, not when it was posted.
            fundNameDialogOf(view).show(fundNamesOf(view));
        }
    }

    /**
     * 界面线程中弹出分红方式的选择框
     */
    static class FenhongDialogTask implements Runnable {
        private final KFSJJfhsz view;

        FenhongDialogTask(KFSJJfhsz view) {
            this.view = view;
        }

        @Override
        public void run() {
            // fenhongItems is read when the task runs; showFenHongDialog has already checked that
            // it is not null.
            fenhongDialogOf(view).show(fenhongItemsOf(view));
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowInfoDialogTask implements Runnable {
        private final KFSJJfhsz view;
        private final String title;
        private final String content;

        ShowInfoDialogTask(KFSJJfhsz view, String title, String content) {
            this.view = view;
            this.title = title;
            this.content = content;
        }

        @Override
        public void run() {
            // Shows the reply's caption and content with a single OK button handled by
            // DialogOkListener.
            new AlertDialog.Builder(view.getContext()).setTitle(title).setMessage(content)
                    .setPositiveButton("确定", new DialogOkListener(view)).create().show();
        }
    }

    /**
     * 界面线程中按返回信息弹出提示框（标题为数据提示时）
     */
    static class InitDialogTask implements Runnable {
        private final KFSJJfhsz view;

        InitDialogTask(KFSJJfhsz view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Reads resultCode and message when the task runs, so a newer text reply that arrives
            // first replaces them.
            view.showRetMsgDialog(resultCodeOf(view), messageOf(view));
        }
    }
}
