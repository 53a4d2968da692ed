/*
 * A screen for entering a fund code and an amount, listing rows from a server table and submitting
 * the pair as one request. Server replies reach receive(), which hands quote messages, tables and
 * text replies to UiHandler or posted runnables so the views change on the UI thread. A
 * six-character code, whether typed or picked from a list row, triggers a lookup whose reply fills
 * the name and available-amount fields. The subscribe button validates the input and submits it,
 * and each request carries an instance number freshly obtained from InstanceRegistry. Two
 * KeyboardHelper instances, one per edit field, are built in initViews, released on background and
 * rebuilt on foreground.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.LoginStateChecker;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.FocusRunnable;
import unnamed.TableModel2;
import unnamed.EditorHolder;
import unnamed.TableAdapter3;
import unnamed.StockSelectListener;

/**
 * 开放式基金认购
 */
public class CNJJjjsh extends ColumnDragableTable implements
        View.OnClickListener, View.OnFocusChangeListener, PageLifecycle,
        DataReceiver, StockSelectListener {

    /** 界面更新消息处理 */
    private UiHandler uiHandler;
    private Button backButton;
    private Button subscribeButton;
    private TextView canUsePriceView;
    private TextView productNameView;
    private EditText amountEdit;
    private EditText codeEdit;
    /**
     * Holds one EditorHolder per edit field, code field first and amount field second; rebuilt by
     * initKeyboardHelpers and walked by the hide, release and focus helpers.
     */
    private ArrayList keyboardHelpers;
    private String cachedText = "";
    private boolean itemSelected = false;
    /**
     * Last six-character code the watcher queried; an equal code is not queried again until
     * CLEAR_DATA resets this to null.
     */
    private String lastCode = null;
    /**
     * Caption, content and id of the latest text reply; ShowDialogTask copies the id and content
     * when it is created.
     */
    private String dialogTitle;
    private String dialogMessage;
    private int msgType;
    /**
     * Instance number from the most recent queryAccountId call, -1 when registration threw.
     */
    private int queryResult;
    private String[] columnNames = null;
    private int[] rowOrder;
    private int[] columnOrder;

    /**
     * Message codes for UiHandler; it acts on 3, 4, 6 and 7.
     */
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static final int CLEAR_DATA = 7;
    public static final int SHOW_CONFIRM_DIALOG = 1;
    public static final int SHOW_ERROR_DIALOG = 2;
    /**
     * A text reply with this id gets the yes/no dialog in showRetMsgDialog instead of a single OK
     * button.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;// 识别再次确认的消息 服务器的编号

    public CNJJjjsh(Context context) {
        super(context);
    }

    public CNJJjjsh(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /** 填充价格控件，可用金额、代码、名称 */
    private void fillPriceFields(QuoteMessage message) {
        // Control 2102 goes to the code field, 2103 to the name view and 36620 to the
        // available-amount view, each read the same way: the value is split on newlines and the
        // trimmed second part is shown, so "a\n 110022 " puts 110022 in the code field. A value
        // with no newline, or with an empty second part, leaves the view unchanged.
        if (message != null) {
            String ctrlvalue = message.getCtrlValue(2102);
            if (ctrlvalue != null && !"".equals(ctrlvalue)) {
                String[] arr = ctrlvalue.split("\n");
                if (arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
                    String productCode = arr[1].trim();
                    if (productCode != null && !"".equals(productCode)) {
                        if (codeEdit != null) {
                            // Setting the code fires CodeTextWatcher2, which sends another lookup
                            // if the text is six characters and differs from lastCode.
                            codeEdit.setText(productCode);
                        }
                    }
                }

            }

            ctrlvalue = message.getCtrlValue(2103);
            if (ctrlvalue != null && !"".equals(ctrlvalue)) {
                String[] arr = ctrlvalue.split("\n");

                if (arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
                    String productame = arr[1].trim();
                    if (productame != null && !"".equals(productame)) {
                        if (productNameView != null) {
                            productNameView.setText(productame);
                        }
                    }
                }

            }

            ctrlvalue = message.getCtrlValue(36620);
            if (ctrlvalue != null && !"".equals(ctrlvalue)) {
                String[] arr = ctrlvalue.split("\n");

                if (arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
                    String usePriceString = arr[1].trim();
                    if (usePriceString != null && !"".equals(usePriceString)) {
                        if (canUsePriceView != null) {
                            canUsePriceView.setText(usePriceString);
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs on the UI thread through UiHandler. Copies the response column by column into row-major
     * arrays, so data[j][i] is row j of the i-th column id; a column whose values or attributes
     * are null stays null in data and 0 in pids.
     */
    private void buildTable(TableResponse response) {
        int row = response.getRowCount();
        String[] header = response.getColumnNames();
        final int col = response.getColumnCount();
        final int[] cids = response.getColumnIds();
        if (cids != null) {
            rowOrder = new int[cids.length];
            for (int i = 0; i < cids.length; i++)
                rowOrder[i] = -1;
            final int[][] pids = new int[row][cids.length];
            final String[][] data = new String[row][cids.length];
            if (row < 0)
                return;

            for (int i = 0; i < cids.length; i++) {
                int cid = cids[i];
                String[] cols = response.getColumnValues(cid);
                int[] pid = response.getColumnAttributes(cid);
                if (cols == null || pid == null)
                    continue;
                // Assumes each column array holds at least row entries.
                for (int j = 0; j < row; j++) {
                    data[j][i] = cols[j];
                    pids[j][i] = pid[j];
                }
            }
            // The model shows all rows from the start: totalSize equals rows and scrollPos is 0,
            // which onItemClick relies on when mapping a tapped position.
            final TableModel2 tmodel = new TableModel2(0);
            tmodel.ids = cids;
            tmodel.rows = row;
            tmodel.cols = col;
            tmodel.values = data;
            tmodel.colors = pids;
            tmodel.tableHeads = header;
            tmodel.totalSize = row;
            tmodel.scrollPos = 0;

            // The adapter gets the model before the header refresh is posted, so
            // notifyDataSetChanged in TableUpdateTask2 sees the new rows.
            simpleListAdapter.setModel(tmodel);

            model = tmodel;
            uiHandler.post(new TableUpdateTask2(this, tmodel, header));
        }

    }

    /**
     * Shows only when hidden, so repeated focus events do not reopen an open keyboard.
     */
    private void showKeyboard(KeyboardHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, getContext());
        }
    }

    /**
     * Called from onFinishInflate, so every findViewById resolves against the already inflated
     * children. The handler is created first because receive() and the list code post to it, and
     * the keyboard helpers come last because they need codeEdit and amountEdit.
     */
    private void initViews() {
        uiHandler = new UiHandler(this);
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);
        subscribeButton = (Button) findViewById(R.id.btn_sengou);
        subscribeButton.setOnClickListener(this);
        canUsePriceView = (TextView) findViewById(R.id.can_use_price);
        productNameView = (TextView) findViewById(R.id.productName);
        amountEdit = (EditText) findViewById(R.id.rengou_jine_et);
        amountEdit.setOnFocusChangeListener(this);
        amountEdit.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.found_code_et);
        codeEdit.setOnClickListener(this);
        codeEdit.setOnFocusChangeListener(this);
        codeEdit.addTextChangedListener(new CodeTextWatcher2(this));
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);

        initKeyboardHelpers();
    }

    /**
     * Returns true only when the helper was showing and got hidden, which focusEditor uses to
     * record the key type.
     */
    private boolean hideKeyboard(KeyboardHelper helper) {
        boolean hide = false;
        if (helper.isShowing()) {
            helper.hide();
            hide = true;
        }
        return hide;
    }

    /**
     * Also called from onForeground, so the old helpers are hidden and released before the list is
     * emptied and new ones are attached.
     */
    private void initKeyboardHelpers() {
        if (keyboardHelpers == null)
            keyboardHelpers = new ArrayList();
        releaseKeyboards();
        keyboardHelpers.clear();

        KeyboardHelper helper = new KeyboardHelper(getContext(), 0);
        helper.attachTo(codeEdit);

        EditorHolder eh = new EditorHolder(this, null);
        eh.editText = codeEdit;
        eh.keyboardHelper = helper;
        eh.keyType = 0;
        keyboardHelpers.add(eh);

        helper = new KeyboardHelper(getContext(), 1);
        helper.attachTo(amountEdit);
        eh = new EditorHolder(this, null);
        eh.editText = amountEdit;
        eh.keyboardHelper = helper;
        // focusEditor reports this keyType value, not the argument passed to the KeyboardHelper
        // constructor.
        eh.keyType = 2;
        keyboardHelpers.add(eh);

    }

    /**
     * 如果未登录则先登录
     * */
    private void requestLoginFirst() {
        // Shows the login-first toast through UiHandler, then sends packet 2602 marked not to run
        // on the UI thread; request() calls this when LoginStateChecker reports no login.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        uiHandler.sendMessage(msg);
        RequestPacket rpkt = new RequestPacket(0, 2602);
        rpkt.setRuningInUIThread(false);
        RequestSender.sendPacket(rpkt);
    }

    /** 获取实例编号 */
    private int queryAccountId() {
        // Reset before registering, so a thrown RequestException leaves -1 both returned and
        // stored.
        queryResult = -1;
        try {
            queryResult = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return queryResult;
    }

    /**
     * Hides and releases each helper but keeps the holders in the list, which initKeyboardHelpers
     * empties; null holders or helpers are skipped.
     */
    private void releaseKeyboards() {
        if (keyboardHelpers == null || keyboardHelpers.size() <= 0)
            return;
        for (int i = 0; i < keyboardHelpers.size(); i++) {
            EditorHolder eh = (EditorHolder) keyboardHelpers.get(i);
            if (eh != null && eh.keyboardHelper != null) {
                eh.keyboardHelper.hide();
                eh.keyboardHelper.release();
            }
        }

    }

    /**
     * Hides only, so the helpers stay usable; used when CLEAR_DATA empties the form.
     */
    private void hideKeyboards() {
        if (keyboardHelpers == null || keyboardHelpers.size() <= 0)
            return;
        for (int i = 0; i < keyboardHelpers.size(); i++) {
            EditorHolder eh = (EditorHolder) keyboardHelpers.get(i);
            if (eh != null && eh.keyboardHelper != null) {
                eh.keyboardHelper.hide();
            }
        }
    }

    /**
     * Returns 0 for any notice without acting on it.
     */
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * 隐藏正在显示的键盘，隐藏了则返回 true
     */
    public boolean checkForSoftKeyBoards() {
        // Expects initViews to have run, since keyboardHelpers is not null-checked here. Returns
        // as soon as it hides one showing keyboard and falls through to false when none was
        // showing.
        boolean isHide = false;
        for (int i = 0; i < keyboardHelpers.size(); i++) {
            EditorHolder eh = (EditorHolder) keyboardHelpers.get(i);
            if (eh != null && eh.keyboardHelper != null) {
                if (eh.keyboardHelper.isShowing()) {
                    eh.keyboardHelper.hide();
                    return true;
                }
            }
        }
        return isHide;
    }

    /**
     * 返回键时先隐藏键盘
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press is consumed when it closed a keyboard, so the first back closes the
        // keyboard and only the next one reaches the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void lock() {
    }

    @Override
    public void notifyDialogClick(boolean arg0, int arg1) {
    }

    @Override
    public void notifySelectColumn(int arg0) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Keyboards are released while the page is hidden; onForeground rebuilds them.
        releaseKeyboards();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.btnFh:
            // Releases the keyboards before sending BackEvent(1), so none stays attached after
            // leaving.
            releaseKeyboards();
            RequestSender.sendEvent(new BackEvent(1));
            break;
        case R.id.rengou_jine_et:
        case R.id.found_code_et:
            // Input type 0 keeps the system soft keyboard from opening on either field, leaving
            // input to the KeyboardHelper that focusEditor shows.
            amountEdit.setInputType(0);
            codeEdit.setInputType(0);
            focusEditor(arg0);
            break;
        case R.id.btn_sengou: {
            // Checks run in order: empty code, then an amount that is empty or "0", then the dot
            // rules; each failure shows a toast and sends nothing.
            String code = codeEdit.getText().toString();
            String money = amountEdit.getText().toString();
            if (code == null || code.equals("")) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_input_code),
                        Toast.LENGTH_LONG).show();
            } else if (money == null || money.equals("") || money.equals("0")) {
                Toast.makeText(
                        getContext(),
                        getResources().getString(
                                R.string.kfsjj_text_shengou_money),
                        Toast.LENGTH_LONG).show();
            } else {
                StringBuffer priceerror = new StringBuffer();
                boolean isError = false;
                int dotCount = 0;
                // Only dots are examined. A dot at index 0 fails at once (".5"), and a second dot
                // fails when counted ("1.2.3" stops at index 3), while "12.50" passes.
                for (int i = 0; i < money.length(); i++) {
                    char currentValue = money.charAt(i);
                    if (currentValue == '.') {
                        if (i == 0) {
                            isError = true;
                            priceerror
                                    .append(getResources().getString(
                                            R.string.weituo_price_notice1));
                            break;
                        } else {
                            dotCount++;
                        }

                    }
                    if (dotCount > 1) {
                        isError = true;
                        priceerror.append(getResources().getString(
                                R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (isError) {
                    // 4000 is passed as the toast duration.
                    Toast.makeText(getContext(), priceerror.toString(), 4000)
                            .show();
                } else {
                    // "110022A" submits 110022; with fewer than six characters nothing is
                    // submitted and no toast appears.
                    if (code.length() >= 6) {// 只取前6位数是基金的代码
                        // The content lists two controls: 2102 with the code and 36621 with the
                        // amount text as typed.
                        String ctrlcontent = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0="
                                + code
                                        .substring(0, 6)
                                + "\nctrlid_1=36621\nctrlvalue_1=" + money;
                        // A fresh instance number is registered for each submit.
                        int funAccountID = queryAccountId();
                        RequestSender.submit(2633, 20606, funAccountID,
                                ctrlcontent);
                    }
                }

            }
        }
        default: {
            break;
        }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // initViews needs the inflated children, which exist by the time onFinishInflate is
        // called.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled; the other field's keyboard is closed by focusEditor when
        // this one gains focus.
        if (hasFocus) {
            amountEdit.setInputType(0);
            codeEdit.setInputType(0);
            focusEditor(v);
        }
    }

    /**
     * The holder whose edit is the given view gets a posted FocusRunnable and its keyboard shown,
     * and every other showing keyboard is hidden. Returns the keyType of the last keyboard it hid,
     * or -1 when none was hidden or the list is empty. Example: with the code keyboard open,
     * tapping the amount field hides it and returns 0.
     */
    private int focusEditor(View view) {
        int editKeyType = -1;
        if (keyboardHelpers == null || keyboardHelpers.size() <= 0)
            return editKeyType;
        for (int i = 0; i < keyboardHelpers.size(); i++) {
            EditorHolder eh = (EditorHolder) keyboardHelpers.get(i);
            if (eh != null && eh.keyboardHelper != null) {
                if (eh.editText == view) {
                    post(new FocusRunnable(this, view));
                    showKeyboard(eh.keyboardHelper);
                    // Below API 14 the raw input type is also set to 0 on the focused field.
                    if (Build.VERSION.SDK_INT < 14) {
                        if (view instanceof AutoCompleteTextView) {
                            ((AutoCompleteTextView) view).setRawInputType(0);
                        } else if (view instanceof EditText) {
                            ((EditText) view).setRawInputType(0);
                        }
                    }
                } else {
                    boolean hide = hideKeyboard(eh.keyboardHelper);
                    if (hide) {
                        editKeyType = eh.keyType;
                    }
                }
            }
        }
        return editKeyType;
    }

    @Override
    public void onForeground() {
        // Rebuilds the helpers released by onBackground.
        initKeyboardHelpers();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Only taps within the model's rows are handled. With buildTable's scrollPos of 0, realPos
        // equals pos, so tapping row 2 reads the 2102 value of row 2; a positive scrollPos would
        // shift it back by that many rows.
        if (model != null && (pos >= model.scrollPos && pos < model.scrollPos + model.rows)) {
            int headerCount = model.getScrollPos();
            int realPos = pos;
            if (headerCount > 0)
                realPos -= headerCount;
            String rawValue = model.getValue(realPos, 2102);
            itemSelected = true;
            // setText fires CodeTextWatcher2, which queries the code if it is six characters and
            // not lastCode.
            codeEdit.setText(rawValue);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void receive(StuffBaseStruct msg) {
        // Text replies are kept in fields and shown as dialogs; quote and table replies are handed
        // to UiHandler so view updates run on the handler's thread.
        if (msg instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct) msg;
            dialogTitle = response.getCaption();
            dialogMessage = response.getContent();
            msgType = response.getId();
            // A dialog needs both caption and content. Id 3016 shows them with a title and an OK
            // button, while any other id goes through ShowDialogTask, which shows only the content
            // and picks the buttons by id.
            if (dialogTitle != null && dialogMessage != null) {
                if (3016 == response.getId()) {
                    showDialog(dialogMessage, dialogTitle, getContext());
                } else {
                    post(new ShowDialogTask(this));
                }

            }
            // This is separate from the dialog: id 3004 also clears the form, even when the
            // caption or content was null.
            if (3004 == response.getId()) {
                Message message = new Message();
                message.what = CLEAR_DATA;
                uiHandler.sendMessage(message);
            }
        } else if (msg instanceof QuoteMessage) {
            QuoteMessage response = (QuoteMessage) msg;
            Message message = new Message();
            message.what = UPDATE_CTRL_DATA;
            message.obj = response;
            uiHandler.sendMessage(message);
        } else if (msg instanceof TableResponse) {
            TableResponse response = (TableResponse) msg;
            Message message = new Message();
            message.what = UPDATE_TABLE_DATA;
            message.obj = response;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void request() {
        // Without a login only the login request is sent; otherwise list query 20503 goes out with
        // empty content and a newly registered instance number.
        if (!LoginStateChecker.isWeituoLoggedIn()) {
            requestLoginFirst();
        } else {
            // queryAccountId stores its result in queryResult, which the request below reads.
            queryAccountId();
            String content = "";
            RequestSender.request(2633, 20503, queryResult,
                    content);
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct arg0) {
    }

    @Override
    public void requestNextPage(int arg0) {
    }

    /**
     * The dialog is built with the page's own context when the posted runnable runs.
     */
    public void showDialog(String msg, String title, Context context) {
        post(new ShowDialogRunnable(this, msg, title));
    }

    @Override
    public void unlock() {
    }

    /** 提示功能 */
    public void showRetMsgDialog(int msgNum, String msg) {
        // Both variants use the same title string. Only id 1000 gets 是 and 否, where 是 sends 20607
        // and 否 only dismisses. Must run on the UI thread, which ShowDialogTask ensures by being
        // posted.
        AlertDialog dialog;
        if (msgNum == SHOWSECONDCONFIRMDIALOG) {
            dialog = new AlertDialog.Builder(getContext())
                    .setTitle(
                            getResources().getString(
                                    R.string.revise_notice))
                    .setMessage(msg)
                    .setPositiveButton("是", new PositiveClickListener(this))
                    .setNegativeButton("否", new NegativeClickListener(this))
                    .create();
        } else {
            dialog = new AlertDialog.Builder(getContext())
                    .setTitle(
                            getResources().getString(
                                    R.string.revise_notice))
                    .setMessage(msg)
                    .setPositiveButton("确定", new OkClickListener(this)).create();
        }
        dialog.show();
    }

    /**
     * 界面线程中处理页面消息：填入表格、填入基金信息、清空输入、提示先登录
     */
    static class UiHandler extends Handler {
        private final CNJJjjsh page;

        UiHandler(CNJJjjsh page) {
            this.page = page;
        }

        /**
         * Runs on the thread whose looper was current when initViews created the handler.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    page.buildTable((TableResponse) msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    page.fillPriceFields((QuoteMessage) msg.obj);
                    break;
                case CLEAR_DATA:
                    // Hides keyboards and empties both inputs and both info views. Resetting
                    // lastCode lets the same code be looked up again, and emptying codeEdit fires
                    // the watcher with an empty string, which it ignores.
                    page.hideKeyboards();
                    page.lastCode = null;
                    page.codeEdit.setText("");
                    page.amountEdit.setText("");
                    page.productNameView.setText("");
                    page.canUsePriceView.setText("");
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 基金代码输满6位且与上次不同时，查询该基金的信息（名称、可赎回份额）
     */
    static class CodeTextWatcher2 implements TextWatcher {
        private final CNJJjjsh page;

        CodeTextWatcher2(CNJJjjsh page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a text of exactly six characters that differs from lastCode is queried: typing
            // 11002 sends nothing, 110022 sends query 20601, and retyping 110022 after deleting
            // one character sends nothing again.
            String code = s == null ? "" : s.toString();
            if (code.length() == 6 && !code.equals(page.lastCode)) {
                page.lastCode = code;
                // Cleared on every new query, including one triggered by onItemClick's setText.
                page.itemSelected = false;
                RequestSender.request(2633, 20601, page.queryAccountId(),
                        "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
            }
        }
    }

    /**
     * 界面线程中弹出服务端返回的提示（按消息号决定是否需要二次确认）
     */
    static class ShowDialogTask implements Runnable {
        private final CNJJjjsh page;

        private final int type;
        private final String message;

        /**
         * Copies msgType and dialogMessage when constructed, so a later receive() overwriting
         * those fields before run() does not change this dialog.
         */
        ShowDialogTask(CNJJjjsh page) {
            this.page = page;
            this.type = page.msgType;
            this.message = page.dialogMessage;
        }

        @Override
        public void run() {
            page.showRetMsgDialog(type, message);
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowDialogRunnable implements Runnable {
        private final CNJJjjsh page;
        private final String msg;
        private final String title;

        ShowDialogRunnable(CNJJjjsh page, String msg, String title) {
            this.page = page;
            this.msg = msg;
            this.title = title;
        }

        @Override
        public void run() {
            // Built and shown when run, so it has to be posted to the UI thread, as showDialog
            // does.
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(msg)
                    .setPositiveButton("确定", new OkClickListener(page)).create().show();
        }
    }

    /**
     * 新数据填入后刷新表头和列表
     */
    static class TableUpdateTask2 implements Runnable {
        private final CNJJjjsh page;
        private final TableModel2 model;
        private final String[] header;

        TableUpdateTask2(CNJJjjsh page, TableModel2 model, String[] header) {
            this.page = page;
            this.model = model;
            this.header = header;
        }

        @Override
        public void run() {
            // Header model and values are set before notifying the adapter, so header and rows
            // redraw from the same model.
            page.setHeaderModel(model);
            page.setHeaderValues(header);
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 二次确认框的“是”：确认赎回（20607）
     */
    static class PositiveClickListener implements DialogInterface.OnClickListener {
        private final CNJJjjsh page;

        PositiveClickListener(CNJJjjsh page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Registers a new instance number and sends 20607 with empty content; the confirmation
            // carries no code or amount of its own.
            RequestSender.submit(2633, 20607, page.queryAccountId(), "");
            dialog.dismiss();
        }
    }

    /**
     * 提示框的“否”“确定”：只关闭提示框
     */
    static class OkClickListener implements DialogInterface.OnClickListener {
        /**
         * The page argument is accepted but not kept; dismissing needs only the dialog.
         */
        OkClickListener(CNJJjjsh page) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * A separate type for the 否 button with the same dismiss behaviour.
     */
    static class NegativeClickListener extends OkClickListener {
        NegativeClickListener(CNJJjjsh page) {
            super(page);
        }
    }
}
