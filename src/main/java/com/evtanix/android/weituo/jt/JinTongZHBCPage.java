/*
 * Shows a list of products received from the middleware, lets the user pick one by tapping a table
 * row or through two single-choice dialogs, and shows a confirmation dialog for the chosen
 * product. request() checks the login state, buffers a product request and sets listTable.
 * receive() releases the instance id, turns text replies into dialogs and passes table replies to
 * MyHandler for handleTableData. While listTable is set, the next table reply fills the on-screen
 * table and clears the flag. Otherwise the reply rebuilds tablist and the parallel dialogNames and
 * dialogCodes arrays. Every selection path updates defaultFund, sends a follow-up request and sets
 * listTable again.
 */
package com.evtanix.android.weituo.jt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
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

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.RuntimeReceiver;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class JinTongZHBCPage extends ColumnDragableTableWeiTuo implements View.OnClickListener, Component, DataReceiver,
        RuntimeReceiver, View.OnFocusChangeListener {

    /**
     * Opens the confirmation dialog in onClick, but only while defaultFund is non-null.
     */
    public Button shuhui;

    /**
     * shiuHuiFenE shows the code picked in the code dialog. fundNameTv shows either the picked
     * name or code. The CLEAR_DATA message blanks or re-hints both.
     */
    public TextView shiuHuiFenE, fundNameTv;

    /**
     * instanceid holds the id from the latest getInstanceId call, and receive releases it. msgid
     * keeps the id of the last text reply.
     */
    public int instanceid, msgid;

    /**
     * The what codes that MyHandler dispatches on. Only UPDATE_TABLE_DATA and HANDLER_LOGIN_FIRST
     * are sent from this class.
     */
    public final static int UPDATE_TABLE_DATA = 1, UPDATE_CTRL_DATA = 2, UPDATE_TEXT_DATA = 3, HANDLER_LOGIN_FIRST = 4,
            CLEAR_DATA = 5;

    public static final int SHOWSECONDCONFIRMDIALOG = 0x3e8;

    /**
     * The frame and page ids passed to MiddlewareProxy.request when a product is selected.
     */
    public static final int SHUHUI_PAGE_ID = 2027;

    public static final int SHUHUI_FRAME_ID = 3217;

    public static final int SHUHUI_CONFIRM_ID = 20457;

    /**
     * Shared by onClick, which builds the confirmation text, and receive, which stores the caption
     * and content of text replies, so they hold whichever ran last.
     */
    public String content, title;

    /**
     * Set by parseRuntimeParam. A non-list table reply uses it to preselect the matching product.
     */
    public String runtimeParammCode = null;

    /**
     * Rebuilt from each non-list table reply. Index m holds the name of tablist item m, so one
     * fundNameIndex addresses both.
     */
    public String[] dialogNames;

    /**
     * Parallel to dialogNames and tablist. Index m holds the code of tablist item m.
     */
    public String[] dialogCodes;

    /**
     * Created in init. Every sendMessage call in this class needs init to have run first.
     */
    public MyHandler handler;

    /**
     * The currently selected product. Null means nothing is selected, and the confirm button then
     * does nothing.
     */
    public FundItem defaultFund;

    public ButtonOnClick buttonOnClick;

    public ButtonOnClick1 buttonOnClick1;

    /**
     * Product rows from the last non-list table reply, in reply row order. Lazily created, then
     * cleared and refilled in place.
     */
    public List<FundItem> tablist = null;

    /**
     * Created with the no-argument Handler constructor inside init, so it handles messages on the
     * looper of the thread that inflated the view. That lets receive hand table data over from
     * another thread.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    break;
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) msg.obj);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {

                    }

                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Drops the selection. It blanks the code field, restores the name hint and resets
                // fundNameIndex and defaultFund. The case then falls through to default, which
                // only breaks.
                case CLEAR_DATA:
                    shiuHuiFenE.setText("");
                    fundNameTv.setHint("请选择产品代码");

                    fundNameIndex = 0;
                    defaultFund = null;
                default:
                    break;
            }
        }
    }

    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        ctrlStruct.getCtrlContent(36676);

    }

    /**
     * Copied into each new table model by the model constructor. handleTableData then overwrites
     * the model's tableHeads with the heads from the reply.
     */
    public String[] table_Heads = null;

    /**
     * Copies the reply into row-by-column arrays, indexed by the position of each column id. It
     * then either publishes the arrays as the visible table model (listTable set) or turns them
     * into FundItem rows and dialog arrays (listTable clear).
     */
    private void handleTableData(StuffTableStruct struct) {
        if (struct instanceof StuffTableStruct) {
            final StuffTableStruct stuffTableStruct = struct;
            int row = stuffTableStruct.getRow();
            int col = stuffTableStruct.getCol();
            int i = 0, j = 0;
            String[] tableHeads = stuffTableStruct.getTableHead();
            int[] ids = stuffTableStruct.getTableHeadId();
            // Without column ids there is nothing to index by, so the whole reply is ignored.
            if (ids == null) {
                return;
            }
            // One colour per column, all white, which the header receives together with the column
            // titles.
            columnColors = new int[ids.length];
            for (i = 0; i < ids.length; i++) {
                columnColors[i] = Color.WHITE;
            }
            // Sized rows by ids.length. A column whose data or colour array is null is left as
            // null strings and zero colours. Each non-null data array must have at least row
            // entries.
            int[][] colors = new int[row][ids.length];
            String[][] values = new String[row][ids.length];
            for (i = 0; i < ids.length && i < ids.length; i++) {
                int id = ids[i];
                String data[] = stuffTableStruct.getData(id);
                int color[] = stuffTableStruct.getDataColor(id);
                if (data != null && color != null) {
                    for (j = 0; j < row; j++) {
                        values[j][i] = data[j];
                        colors[j][i] = color[j];
                    }
                }
            }
            // The constructor fills ids and tableHeads from defaultMlds and table_Heads. The
            // assignments below replace them with this reply's values.
            final AndroidMarketOrderTableLandscapeModel landscapeModel =
                    this.new AndroidMarketOrderTableLandscapeModel();
            landscapeModel.ids = ids;
            landscapeModel.rows = row;
            landscapeModel.cols = col;
            landscapeModel.values = values;
            landscapeModel.colors = colors;
            landscapeModel.tableHeads = tableHeads;
            // totalSize equals row and scrollPos is zero, so the model presents the whole reply as
            // a single window starting at row 0.
            landscapeModel.totalSize = row;
            landscapeModel.scrollPos = 0;
            // Clearing listTable here means only the first table reply after a selection or
            // request() reaches the visible list. Later replies take the else branch.
            if (listTable) {
                simpleListAdapter.setItems(landscapeModel);
                listTable = false;
                this.model = landscapeModel;
                // The header and list-header updates are posted to the inherited mHandler rather
                // than applied inline.
                mHandler.post(new Runnable() {
                    public void run() {
                        header.setModel(landscapeModel);
                        header.setValues(tableHeads, columnColors);
                        listview.setListHeader(header);
                        if (simpleListAdapter != null) {
                            simpleListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                if (tablist == null) {
                    tablist = new ArrayList<FundItem>();
                }
                tablist.clear();

                // The dialog arrays are created again whenever the row count changes, so their
                // indexes line up with tablist.
                if (dialogNames == null || dialogNames.length != row) {
                    dialogNames = new String[row];
                }
                if (dialogCodes == null || dialogCodes.length != row) {
                    dialogCodes = new String[row];
                }
                // Each row becomes one FundItem. The column with id 2309 supplies the name and the
                // column with id 2288 the code. For example, ids {2309, 2288} and two rows give
                // two items, with dialogNames[1] = values[1][0] and dialogCodes[1] = values[1][1].
                // Rows lacking either id keep null there.
                for (int m = 0; m < row; m++) {// 交易品种名称/交易品种代码
                    FundItem item = new FundItem();
                    for (int n = 0; n < ids.length; n++) {
                        if (2309 == ids[n]) {
                            item.setName(values[m][n]);
                            dialogNames[m] = values[m][n];
                        } else if (2288 == ids[n]) {
                            item.setCode(values[m][n]);
                            dialogCodes[m] = values[m][n];

                        }
                    }
                    tablist.add(item);
                }
                // An empty reply leaves tablist empty and both dialog arrays at length zero, so
                // the dialogs then show a toast instead of opening.
                if (tablist.size() == 0) {
                    fundNameTv.setHint("没有可补充产品");
                }

                // With a code from parseRuntimeParam, the request is sent whether or not a match
                // exists. The loop then selects the first row with that code. For example, code X
                // with rows [A, X] sets defaultFund to row 1 and fundNameIndex to 1. With no
                // match, the previous selection is kept.
                if (runtimeParammCode != null) {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), "");
                    for (int count = 0; count < row; count++) {
                        FundItem defaultFundItem = tablist.get(count);
                        if (runtimeParammCode.equals(FundItem.codeOf(defaultFundItem))) {
                            defaultFund = defaultFundItem;
                            fundNameIndex = count;
                            break;
                        }
                    }

                }

            }
        }
    }

    /**
     * Index into tablist, dialogNames and dialogCodes for the current selection. Both
     * single-choice dialogs open with this item checked.
     */
    public int fundNameIndex;

    public JinTongZHBCPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JinTongZHBCPage(Context context) {
        super(context);
    }

    /**
     * Obtains a fresh id from InstanceRegistry on each call, so every request sent through it uses
     * a new id. On QueueFullException, -1 is stored and returned.
     */
    private int getInstanceId() {
        try {
            instanceid = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onRemove() {
        // Unregisters this page from InstanceRegistry when it is removed.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * When true, the next table reply is shown in the list instead of rebuilding tablist.
     * request(), onItemClick and both dialog listeners set it, and handleTableData clears it.
     */
    public boolean listTable = false;

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Object object = param.getValue();
        if (object instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) object;
            String stockCode = stockInfo.mStockCode;
            runtimeParammCode = stockCode;
            // set as default stock of current display
        }
    }

    @Override
    public void notifyDialogClick(boolean arg0, int arg1) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Looks up the button, the two text views, the list and its header, and wires this page as
     * their listener. Each lookup must find its view in the inflated layout, because the results
     * are used without null checks.
     */
    private void init() {
        handler = this.new MyHandler();
        shuhui = (Button) findViewById(R.id.btn_shuhui);
        shuhui.setOnClickListener(this);

        shiuHuiFenE = (TextView) findViewById(R.id.shuhui_fene_content_et);
        shiuHuiFenE.setOnFocusChangeListener(this);
        shiuHuiFenE.setOnClickListener(this);

        fundNameTv = (TextView) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);

        // table
        this.simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) this.findViewById(R.id.dragable_listview);
        listview.setAdapter(this.simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);

        // The index 1 given here is replaced by the chosen position on the first list pick.
        buttonOnClick = this.new ButtonOnClick(1);
        buttonOnClick1 = this.new ButtonOnClick1(1);

    }

    @Override
    public void notifySelectColumn(int column) {
        this.defaultFund = tablist.get(column);
        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), "");
        fundNameTv.setText(defaultFund.getCode());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {
            int scrollPos = model.getScrollPos();
            int index = scrollPos > 0 ? position - scrollPos : position;
            defaultFund = tablist.get(index);
            MiddlewareProxy.request(SHUHUI_FRAME_ID, 21731, getInstanceId(),
                    "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=0\nctrlid_1=36695\nctrlvalue_1=20\nctrlid_2=36633\nctrlvalue_2=20140826\nctrlid_3=36634\nctrlvalue_3=20140903");
            // Set after the request is sent, so that request's table reply goes to the visible
            // list.
            listTable = true;
            fundNameTv.setText(defaultFund.getCode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shuhui:
                if (defaultFund != null) {
                    title = "组合拆散确认";
                    StringBuffer sb = new StringBuffer();
                    sb.append("操作：").append("").append("\n产品名称：")
                            .append("").append("\r\n")
                            .append("你是否确认以上组合拆散？");
                    // Stored in the content field as well as passed on, so content holds the
                    // confirmation text until a text reply overwrites it.
                    content = sb.toString();
                    showDialog(title, content, getContext());
                }

                break;
            case R.id.fund_name_content_tv:
                requestProduct();
                break;
            case R.id.shuhui_fene_content_et:
                showZHDMDialog();
                break;

            default:
                break;
        }
    }

    /**
     * The request is asynchronous, so the dialog opened right after it lists dialogNames from the
     * previous non-list reply, not from this request.
     */
    public void requestProduct() {
        MiddlewareProxy.request(SHUHUI_FRAME_ID, 21730, getInstanceId(), "");
        showFundNameDialog();
    }

    public void showZHDMDialog() {
        // An empty code list shows a toast. Otherwise the dialog is posted to the view's queue and
        // opens with fundNameIndex checked.
        if (dialogCodes == null || dialogCodes.length == 0) {
            Toast.makeText(getContext(), "无相应代码", Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(
                            getContext(),
                            "请选择组合代码",
                            dialogCodes, "取消", fundNameIndex, buttonOnClick1).show();
                }
            });

        }
    }

    /**
     * 
     * 显示可拆散基金名称提示框
     * 
     */
    public void showFundNameDialog() {
        // Same guard as the code dialog, but over dialogNames. The chosen position is handled by
        // buttonOnClick.
        if (dialogNames == null || dialogNames.length == 0) {
            Toast.makeText(getContext(), "无持仓产品", Toast.LENGTH_SHORT).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(
                            getContext(),
                            "请选择产品",
                            dialogNames, "取消", fundNameIndex, buttonOnClick).show();
                }
            });

        }

    }

    /**
     * Handles a pick in the name dialog.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int _index) {
            index = _index;

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only list positions, which are zero or above, change the selection. DialogInterface
            // button constants are negative, so the cancel button leaves everything as it was.
            if (which >= 0) {
                index = which;
                if (dialogCodes != null) {
                    // The position indexes dialogNames and tablist together, which relies on both
                    // being built from the same reply.
                    fundNameIndex = index;

                    fundNameTv.setText(dialogNames[fundNameIndex]);

                    // 请求产品信息
                    defaultFund = tablist.get(fundNameIndex);
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, 21731, getInstanceId(),
                            "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=0\nctrlid_1=36695\nctrlvalue_1=20\nctrlid_2=36633\nctrlvalue_2=20140826\nctrlid_3=36634\nctrlvalue_3=20140903");
                    listTable = true;
                }
            }
        }
    }

    /**
     * Handles a pick in the code dialog. It does the same as ButtonOnClick, except that it shows
     * dialogCodes at the picked position in shiuHuiFenE.
     */
    public class ButtonOnClick1 implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick1(int _index) {
            index = _index;

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                if (dialogCodes != null) {
                    fundNameIndex = index;

                    shiuHuiFenE.setText(dialogCodes[fundNameIndex]);

                    defaultFund = tablist.get(fundNameIndex);
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, 21731, getInstanceId(),
                            "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=0\nctrlid_1=36695\nctrlvalue_1=20\nctrlid_2=36633\nctrlvalue_2=20140826\nctrlid_3=36634\nctrlvalue_3=20140903");
                    listTable = true;
                }
            }
        }
    }

    /**
     * Builds and shows a two-button dialog on the view's message queue, so callers may run on any
     * thread. Both the OK and cancel buttons only dismiss it.
     */
    public void showDialog(final String title, final String message, final Context context) {
        post(new Runnable() {
            public void run() {
                String ok = getResources().getString(R.string.ok_str);
                String cancel = getResources().getString(R.string.button_cancel);
                HexinDialog hexinDialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                        (CharSequence) message, cancel, ok);
                final Dialog dialog = hexinDialog;
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                hexinDialog.show();
            }
        });
    }

    /**
     * Shows a single-button notice titled from a library resource string. The button only
     * dismisses the dialog.
     */
    public void showRetMsgDialog(final int msgid, String msg) {
        DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg,
                "确定", new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View arg0, Dialog arg1) {
                        if (arg1 != null) {
                            arg1.dismiss();
                        }

                    }
                }).show();
    }

    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {

        // The id from the latest request is released before the reply is inspected, whatever its
        // type.
        InstanceRegistry.releaseInstanceId(instanceid);
        if (stuffbasestruct instanceof StuffTextStruct) {
            StuffTextStruct stufftextstruct = (StuffTextStruct) stuffbasestruct;
            content = stufftextstruct.getContent();
            title = stufftextstruct.getCaption();
            msgid = stufftextstruct.getId();
            // A caption equal to the resource title gets the one-button notice. Any other
            // non-empty caption gets the two-button dialog, and a null or empty caption shows
            // nothing.
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                // Copied into finals so the posted runnable shows this reply, even if the content
                // and msgid fields change before it runs.
                final int retMsgId = msgid;
                final String retContent = content;
                post(new Runnable() {
                    public void run() {
                        showRetMsgDialog(retMsgId, retContent);
                    }
                });
            } else if (title != null && !"".equals(title)) {
                showDialog(title, content, getContext());
            }
        } else if (stuffbasestruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffbasestruct;
            // Table data is not handled here. It goes through MyHandler so handleTableData runs on
            // that handler's thread. Types other than text and table are ignored.
            Message message = Message.obtain();
            message.what = UPDATE_TABLE_DATA;
            message.obj = stuffTableStruct;
            handler.sendMessage(message);
        }
    }

    /**
     * One colour per table column, rebuilt by each table reply.
     */
    public int[] columnColors;

    @Override
    public void requestNextPage(int paramInt) {

    }

    @Override
    public void request() {
        boolean isLoginState = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLoginState) {
            gotoWeituoLoginFirst();
        } else {
            getInstanceId();
            MiddlewareProxy.addRequestToBuffer(SHUHUI_FRAME_ID, 21730, instanceid, "");
            listTable = true;
        }
    }

    private void gotoWeituoLoginFirst() {
        // The toast goes through MyHandler, while the frame switch to frame 2602 is executed as an
        // action flagged not to run on the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void requestHelp(StuffBaseStruct paramStuffBaseStruct) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    /**
     * Copied into each new table model as its initial ids, before handleTableData overwrites them.
     */
    public int[] defaultMlds;

    /**
     * A TableModel whose constructor seeds ids and tableHeads from this page's defaultMlds and
     * table_Heads fields.
     */
    public class AndroidMarketOrderTableLandscapeModel extends TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            this.ids = defaultMlds;
            this.tableHeads = table_Heads;
        }
    }

    /**
     * A product row. The accessors do not map one-to-one to same-named fields. getName and setName
     * use value, getValue and setValue use amount, getAmount and setAmount use extra, and getDate
     * and setDate use name.
     */
    public static class FundItem {
        public String value;// 交易品种名称
        public String code;// 交易品种代码
        public String type;
        public String amount;
        public String status;
        public String extra;

        public String name;
        public String note;

        public FundItem() {

        }

        public FundItem(String value, String code, String type, String amount, String status, String extra,
                String name,
                String note) {
            this.value = value;
            this.code = code;
            this.type = type;
            this.amount = amount;
            this.status = status;
            this.extra = extra;

            this.name = name;
            this.note = note;

        }

        public String getName() {
            return value;
        }

        public void setName(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return amount;
        }

        public void setValue(String value) {
            this.amount = value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAmount() {
            return extra;
        }

        public void setAmount(String amount) {
            this.extra = amount;
        }

        public String getDate() {
            return name;
        }

        public void setDate(String date) {
            this.name = date;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * Reads the code field directly, the same field getCode returns. The argument must be
         * non-null.
         */
        public static String codeOf(FundItem defaultFund) {
            return defaultFund.code;
        }

    }

    /**
     * Registered on shiuHuiFenE in init, but it takes no action on focus changes.
     */
    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {

    }

}
