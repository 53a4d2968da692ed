/*
 * A fund subscription page built as a LinearLayout: it reads a fund code, an amount and a fee
 * mode, asks the server for that fund's details and sends the subscription. Server replies arrive
 * through receive, which turns text replies into dialogs and forwards quote and table packets to
 * UiHandler3, so that handleCtrlData fills the views on the handler's thread. Typing a
 * six-character code triggers a lookup through FoundCodeWatcher2. A confirmation prompt from the
 * server leads to ConfirmClickListener3 sending the final request. initViews must run first, from
 * onFinishInflate, because it creates the handler, finds every view and builds the custom keyboard
 * entries that onForeground rebuilds and onBackground releases.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.DialogOkListener;
import unnamed.FocusRunnable;

public class KFSJJjjsg extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, DataReceiver, PageLifecycle {
    /**
     * Message codes for uiHandler. receive and gotoLogin send the literal values 3, 4, 6 and 7,
     * which equal these constants, and UiHandler3 switches on them.
     */
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static final int CLEAR_DATA = 7;
    public static final int SHOW_CONFIRM_DIALOG = 1;
    public static final int SHOW_ERROR_DIALOG = 2;
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    /**
     * Dialog type that showRetMsgDialog turns into a yes/no prompt; any other value gives a
     * single-button dialog.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;// 显示用户确认提示框

    private Button backButton;
    private Button queryButton;
    private Button subscribeButton;
    private TextView minBuyPriceView;
    private TextView fundValueView;
    private TextView feeTypeValueView;
    private TextView availableBalanceView;
    private TextView fundStateView;
    private TextView productNameView;
    private Spinner feeModeSpinner;
    private EditText foundCodeEdit;
    private EditText amountEdit;

    private UiHandler3 uiHandler;

    /**
     * Raw list of InputHelperEntry objects, one per input field that has a custom keyboard; it is
     * rebuilt by initInputHelpers and cast back on every read.
     */
    private ArrayList inputHelpers;

    /**
     * Last id returned by requestInstanceId, or -1 if the registry threw; request sends it with
     * the page's query.
     */
    private int sessionId;
    /**
     * Fund code handed in by parseRuntimeParam. handleCtrlData writes it into the code field on
     * the next control-data reply and then empties it, so it is used once.
     */
    private String pendingFoundCode = "";
    /**
     * Set true by handleCtrlData just before it fills the code field; FoundCodeWatcher2 resets it
     * to false on each change of the code text.
     */
    private boolean codeFilled = false;
    private String retMessage = null; // 返回的提示消息

    /**
     * Caption, content and id of the last text packet taken by receive; ErrorDisplayTask copies
     * errorCode and dialogMessage when it is built.
     */
    private String dialogTitle;
    private String dialogMessage;
    private int errorCode;

    public KFSJJjjsg(Context context) {
        super(context);
    }

    public KFSJJjjsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 点中的输入框及初始化
    private int showKeyboardFor(View view) {
        // Walks every entry. The entry bound to view gets focus posted and its keyboard shown, and
        // each other entry whose keyboard was showing is hidden. Returns the index of the last
        // entry hidden this way, or -1 if none was showing; for example, tapping the amount field
        // while the code keyboard is up returns 0.
        int i = -1;
        if ((this.inputHelpers != null) && (this.inputHelpers.size() > 0)) {
            for (int j = 0; j < this.inputHelpers.size(); j++) {
                InputHelperEntry entry = (InputHelperEntry) this.inputHelpers.get(j);
                if ((entry != null) && (entry.keyboardHelper != null)) {
                    if (entry.view == view) {
                        post(new FocusRunnable(this, view));
                        showKeyboard(entry.keyboardHelper);
                        // Before API 14 the raw input type is also set to 0 (no input class), so
                        // the system keyboard does not open over the custom one.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if ((view instanceof AutoCompleteTextView)) {
                                ((AutoCompleteTextView) view).setRawInputType(0);
                            } else if ((view instanceof EditText)) {
                                ((EditText) view).setRawInputType(0);
                            }
                        }
                    } else if (hideKeyboard(entry.keyboardHelper)) {
                        i = entry.index;
                    }
                }
            }
        }
        return i;
    }

    // 填充下拉框的选项
    private void fillSpinner(Spinner spinner, String[] items, int selection) {
        // Null items are ignored; the adapter is swapped later on the view's thread through post,
        // not during this call.
        if (items != null) {
            post(new SpinnerFillTask(this, items, spinner, selection));
        }
    }

    private void showKeyboard(KeyboardHelper keyboardHelper) {
        // Shows only when not already showing, so repeated focus and click events for the same
        // field do not call show twice.
        if (!keyboardHelper.isShowing()) {
            keyboardHelper.show(true, getContext());
        }
    }

    private void handleCtrlData(QuoteMessage quoteMessage) {
        // Each control value is written only when present and non-empty, so keys missing from a
        // reply leave the view's previous text in place.
        if (quoteMessage != null) {
            String fundCode = quoteMessage.getValue(36676);// 基金代码
            if ((fundCode != null) && (!fundCode.equals(""))) {
            }
            String amount = quoteMessage.getValue(36677);// 申购金额
            if ((amount != null) && (!amount.equals(""))) {
                String trimmedAmount = amount.trim();
                // A literal string "null" from the server clears the amount field instead of
                // showing the word.
                if ("null".equals(trimmedAmount)) {
                    this.amountEdit.setText("");
                } else {
                    this.amountEdit.setText(trimmedAmount);
                }
            }
            String minBuyAmount = quoteMessage.getValue(36678);// 最低申购金额
            if ((minBuyAmount != null) && (!minBuyAmount.equals(""))) {
                this.minBuyPriceView.setText(minBuyAmount.trim());
            }
            String availableFunds = quoteMessage.getValue(36679);// 可用资金
            if ((availableFunds != null) && (!availableFunds.equals(""))) {
                this.availableBalanceView.setText(availableFunds.trim());
            }
            String netValue = quoteMessage.getValue(36680);// 净值
            if ((netValue != null) && (!netValue.equals(""))) {
                this.fundValueView.setText(netValue.trim());
            }
            String fundState = quoteMessage.getValue(36681);// 基金状态
            if ((fundState != null) && (!fundState.equals(""))) {
                this.fundStateView.setText(fundState.trim());
            }
            String feeType = quoteMessage.getValue(36682);// 费用类型
            if ((feeType != null) && (!feeType.equals(""))) {
                this.feeTypeValueView.setText(feeType.trim());
            }
            String feeModeText = quoteMessage.getValue(36684);// 手续费方式
            if ((feeModeText != null) && (!feeModeText.equals(""))) {
                // Fee modes arrive as one newline-separated string; for example, a value with two
                // lines gives a two-item spinner with the first item selected.
                String[] feeModes = feeModeText.split("\n");
                fillSpinner(this.feeModeSpinner, feeModes, 0);
            }
            String fundName = quoteMessage.getValue(36686);// 基金名称
            if ((fundName != null) && (!"".equals(fundName))) {
                this.productNameView.setText(fundName.trim());// 基金名称
            }

            String s10 = quoteMessage.getValue(36711);
            if ((s10 != null) && (!s10.equals(""))) {
                String str9 = s10.trim();
            }

            String s11 = quoteMessage.getValue(36712);
            if ((s11 != null) && (!s11.equals(""))) {
                String str10 = s11.trim();
            }

            // Kept in retMessage; a non-empty message opens the yes/no dialog, whose yes button
            // sends the confirming request.
            this.retMessage = quoteMessage.getValue(36713);// 返回提示消息
            if ((this.retMessage != null) && (!this.retMessage.equals(""))) {
                this.retMessage = this.retMessage.trim();
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, this.retMessage);
            }
            // Runs after the other fields, so the code from parseRuntimeParam is filled once the
            // page has data. The setText goes through FoundCodeWatcher2, which sends a lookup when
            // the code is six characters long.
            if ((this.pendingFoundCode != null) && (!"".equals(this.pendingFoundCode))) {
                this.codeFilled = true;// 设为true
                this.foundCodeEdit.setText(this.pendingFoundCode);// 填上传参数的基金代码
                this.pendingFoundCode = "";// 回置为空
            }
        }
    }

    private void handleTableData(TableResponse tableResponse) {
    }

    /**
     * Static accessors over private state, used by the nested handler, watcher, task and listener
     * classes.
     */
    public static EditText getFoundCodeEdit(KFSJJjjsg view) {
        return view.foundCodeEdit;
    }

    public static void updateCtrlData(KFSJJjjsg view, QuoteMessage quoteMessage) {
        view.handleCtrlData(quoteMessage);
    }

    public static void updateTableData(KFSJJjjsg view, TableResponse tableResponse) {
        view.handleTableData(tableResponse);
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setCodeFilled(KFSJJjjsg view, boolean codeFilled) {
        view.codeFilled = codeFilled;
        return codeFilled;
    }

    public static boolean isCodeFilled(KFSJJjjsg view) {
        return view.codeFilled;
    }

    public static void hideKeyboards(KFSJJjjsg view) {
        view.hideAllKeyboards();
    }

    public static int getInstanceId(KFSJJjjsg view) {
        return view.requestInstanceId();
    }

    public static TextView getProductNameView(KFSJJjjsg view) {
        return view.productNameView;
    }

    public static int getErrorCode(KFSJJjjsg view) {
        return view.errorCode;
    }

    public static String getDialogMessage(KFSJJjjsg view) {
        return view.dialogMessage;
    }

    public static EditText getAmountEdit(KFSJJjjsg view) {
        return view.amountEdit;
    }

    public static TextView getMinBuyPriceView(KFSJJjjsg view) {
        return view.minBuyPriceView;
    }

    public static TextView getFundValueView(KFSJJjjsg view) {
        return view.fundValueView;
    }

    public static TextView getFeeTypeValueView(KFSJJjjsg view) {
        return view.feeTypeValueView;
    }

    public static TextView getAvailableBalanceView(KFSJJjjsg view) {
        return view.availableBalanceView;
    }

    public static TextView getFundStateView(KFSJJjjsg view) {
        return view.fundStateView;
    }

    private int requestInstanceId() {
        // Starts at -1, so a RequestException leaves -1 both in sessionId and in the result.
        int id = -1;
        try {
            id = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // Stored so that request can send sessionId right after refreshing it here.
        this.sessionId = id;
        return id;
    }

    private void initViews() {
        // The handler is built with no looper argument, so it delivers on the thread running
        // onFinishInflate; receive relies on it to move UI updates there.
        this.uiHandler = new UiHandler3(this);
        this.backButton = ((Button) findViewById(R.id.btnFh));
        this.backButton.setOnClickListener(this);
        this.queryButton = ((Button) findViewById(R.id.btnCx));
        this.queryButton.setOnClickListener(this);
        this.subscribeButton = ((Button) findViewById(R.id.btn_sengou));
        this.subscribeButton.setOnClickListener(this);

        this.minBuyPriceView = ((TextView) findViewById(R.id.min_buy_price));
        this.fundValueView = ((TextView) findViewById(R.id.fund_value));
        this.feeTypeValueView = ((TextView) findViewById(R.id.jjlx_value));
        this.availableBalanceView = ((TextView) findViewById(R.id.available_balance));
        this.fundStateView = ((TextView) findViewById(R.id.fund_state_value));
        this.productNameView = ((TextView) findViewById(R.id.productName));

        // Both edit fields get click and focus listeners so that either gesture reaches
        // showKeyboardFor; only the code field also gets the watcher that triggers lookups.
        this.amountEdit = ((EditText) findViewById(R.id.rengou_jine_et));
        amountEdit.setOnFocusChangeListener(this);
        this.amountEdit.setOnClickListener(this);
        this.foundCodeEdit = ((EditText) findViewById(R.id.found_code_et));
        this.foundCodeEdit.setOnClickListener(this);
        this.foundCodeEdit.setOnFocusChangeListener(this);
        foundCodeEdit.addTextChangedListener(new FoundCodeWatcher2(this));
        this.feeModeSpinner = ((Spinner) findViewById(R.id.shoufei_fangshi_sp));
        this.feeModeSpinner.setOnItemSelectedListener(this);

        // Must follow the findViewById calls, since the entries bind to foundCodeEdit and
        // amountEdit.
        initInputHelpers();
    }

    private void initInputHelpers() {
        // Releases the keyboards of the old entries before clearing the list, so calling this
        // again from onForeground does not leave earlier helpers attached.
        if (this.inputHelpers == null) {
            this.inputHelpers = new ArrayList();
        }
        releaseKeyboards();
        this.inputHelpers.clear();
        KeyboardHelper codeHelper = new KeyboardHelper(getContext(), 0);
        codeHelper.bindView(foundCodeEdit);
        InputHelperEntry codeInputInfo = new InputHelperEntry(this, null);
        codeInputInfo.view = foundCodeEdit;
        codeInputInfo.keyboardHelper = codeHelper;
        // The index values 0 and 2 are what showKeyboardFor returns when it hides this entry's
        // keyboard.
        codeInputInfo.index = 0;
        inputHelpers.add(codeInputInfo);

        KeyboardHelper numHelper = new KeyboardHelper(getContext(), 1);
        numHelper.bindView(amountEdit);
        InputHelperEntry amountInputInfo = new InputHelperEntry(this, null);
        amountInputInfo.view = amountEdit;
        amountInputInfo.keyboardHelper = numHelper;
        amountInputInfo.index = 2;
        inputHelpers.add(amountInputInfo);
    }

    private boolean hideKeyboard(KeyboardHelper keyboardHelper) {
        boolean bool = false;
        if (keyboardHelper.isShowing()) {
            keyboardHelper.hide();
            bool = true;
        }
        return bool;
    }

    private void gotoLogin() {
        // The toast goes through uiHandler so it shows on the handler's thread; the 2602 page
        // action is then sent with setRuningInUIThread(false).
        Message message = new Message();
        message.what = HANDLER_LOGIN_FIRST;
        this.uiHandler.sendMessage(message);

        RequestPacket packet = new RequestPacket(0, 2602);
        packet.setRuningInUIThread(false);
        RequestSender.sendPageAction(packet);
    }

    private void hideAllKeyboards() {
        // Hides without releasing, so the same helpers can be shown again; releaseKeyboards also
        // releases them.
        if ((this.inputHelpers != null) && (this.inputHelpers.size() > 0)) {
            for (int i = 0; i < this.inputHelpers.size(); i++) {
                InputHelperEntry entry = (InputHelperEntry) this.inputHelpers.get(i);
                if ((entry != null) && (entry.keyboardHelper != null))
                    entry.keyboardHelper.hide();
            }
        }
    }

    private void releaseKeyboards() {
        // Each helper is hidden before release. The entries stay in the list until
        // initInputHelpers rebuilds it.
        if ((this.inputHelpers != null) && (this.inputHelpers.size() > 0))
            for (int i = 0; i < this.inputHelpers.size(); i++) {
                InputHelperEntry entry = (InputHelperEntry) this.inputHelpers.get(i);
                if ((entry != null) && (entry.keyboardHelper != null)) {
                    entry.keyboardHelper.hide();
                    entry.keyboardHelper.release();
                }
            }
    }

    public int OnNotifyProcess(String notice) {
        return 0;
    }

    public boolean checkForSoftKeyBoards() {
        boolean bool = false;
        // Hides only the first showing keyboard it finds and returns true; false means none was
        // showing. inputHelpers must already exist here, which initViews ensures.
        for (int i = 0; i < this.inputHelpers.size(); i++) {
            InputHelperEntry entry = (InputHelperEntry) this.inputHelpers.get(i);
            if ((entry != null) && (entry.keyboardHelper != null) && (entry.keyboardHelper.isShowing())) {
                entry.keyboardHelper.hide();
                return true;
            }
        }
        return bool;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. When a custom keyboard was showing, it is hidden and the
        // event is consumed instead of leaving the page.
        if (event.getKeyCode() == 4) {
            if (!checkForSoftKeyBoards())
                return super.dispatchKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Keyboards are released when the page goes to the background and built again in
        // onForeground.
        releaseKeyboards();
    }

    @Override
    public void onClick(View view) {
        String strA = null;

        switch (view.getId()) {
            case R.id.btnFh:
                releaseKeyboards();// 释放键盘
                RequestSender.sendBackAction(new BackEvent(1));// 返回按钮
                break;

            case R.id.rengou_jine_et:// 申购金额
            case R.id.found_code_et:// 基金代码
                // Input type 0 stops the system keyboard for both fields, so the custom keyboard
                // from showKeyboardFor is the only one.
                this.amountEdit.setInputType(0);
                this.foundCodeEdit.setInputType(0);
                showKeyboardFor(view);// 选中的输入框以及键盘职位
                break;

            case R.id.btn_sengou:
                String fundCode = this.foundCodeEdit.getText().toString();// 申购代码
                String amount = this.amountEdit.getText().toString();// 申购金额
                String feeMode = (String) this.feeModeSpinner.getSelectedItem();// 手续方式
                // Checks run in order: empty code, then an empty or exactly "0" amount, then dot
                // placement. Each failure shows a toast and sends nothing.
                if ((fundCode == null) || (fundCode.equals(""))) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG).show();
                } else if ((amount == null) || (amount.equals("")) || (amount.equals("0"))) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shengou_money), Toast.LENGTH_LONG).show();
                } else {
                    boolean flag = false;
                    int dotCount = 0;
                    StringBuffer stringbuffer = new StringBuffer();

                    // Scans the amount for dots. A dot at position 0 fails at once, as in ".5";
                    // otherwise the second dot fails, so "1.2.3" stops at index 3, while "12.5"
                    // passes with one dot.
                    for (int i = 0; i < amount.length(); i++) {
                        if (amount.charAt(i) == '.') {
                            if (i == 0) {
                                stringbuffer.append(getResources().getString(R.string.weituo_price_notice1));// 第一位输了"."
                                flag = true;
                                break;
                            }
                            dotCount++;
                        }
                        if (dotCount > 1) {
                            stringbuffer.append(getResources().getString(R.string.weituo_price_notice2));// 多次输入了"."
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        Toast.makeText(getContext(), stringbuffer.toString(), 4000).show();// 申购金额不合法,提示出来
                    } else {
                        // Only the first six characters of the code are sent; a code shorter than
                        // six sends no request and shows no message.
                        if (fundCode.length() >= 6) {
                            // The request body is newline-separated key=value pairs: three control
                            // ids carrying the code, the amount and the selected fee mode, the
                            // same ids that handleCtrlData reads.
                            strA = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=" + fundCode.substring(0, 6) + "\nctrlid_1=36677\nctrlvalue_1=" + amount + "\nctrlid_2=36684\nctrlvalue_2=" + feeMode;
                            RequestSender.sendTradeRequest(2633, 2024, requestInstanceId(), strA);
                        }
                    }
                }
                break;

            case R.id.btnCx:// 查询按钮
                RequestSender.sendPageAction(new RequestPacket(1, 2645));// 查询按钮
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs before super.onFinishInflate, once the child views exist for
        // findViewById.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the keyboards as they are.
        if (hasFocus) {
            this.amountEdit.setInputType(0);
            this.foundCodeEdit.setInputType(0);
            showKeyboardFor(view);
        }
    }

    @Override
    public void onForeground() {
        initInputHelpers();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Unregisters the page from InstanceRegistry, the same registry that requestInstanceId
        // asks for an id.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            // Only type 0 is read, and its value is cast to String; a non-null value replaces any
            // pending code.
            if (runtimeParam.getType() == 0) {
                // 类型为0时记下传入的基金代码
                String str = (String) runtimeParam.getValue();
                if (str != null) {
                    this.pendingFoundCode = str;
                }
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct dataPacket) {
        // Text packets become dialogs through post, while quote and table packets go to uiHandler
        // as messages 4 and 3 with the packet in obj.
        boolean bool = dataPacket instanceof StuffTextStruct;
        if (bool) {
            StuffTextStruct errorResponse = (StuffTextStruct) dataPacket;
            this.dialogMessage = errorResponse.getContent();
            this.dialogTitle = errorResponse.getCaption();
            this.errorCode = errorResponse.getId();

            // Both caption and content must be non-null for a dialog. Id 3016 gets a titled dialog
            // through showDialog; any other id gets ErrorDisplayTask, whose dialog is the yes/no
            // one only when the id is 1000.
            if ((this.dialogMessage != null) && (this.dialogTitle != null)) {
                if (3016 != errorResponse.getId())
                    post(new ErrorDisplayTask(this));
                else
                    showDialog(this.dialogTitle, this.dialogMessage, getContext());
            }
            // Id 3004 also clears the page through message 7, whether or not a dialog was shown.
            if (3004 == errorResponse.getId()) {
                Message clearMessage = new Message();
                clearMessage.what = 7;
                this.uiHandler.sendMessage(clearMessage);
            }
        } else if ((dataPacket instanceof QuoteMessage)) {
            QuoteMessage quoteMessage = (QuoteMessage) dataPacket;
            Message ctrlMessage = new Message();
            ctrlMessage.what = 4;
            ctrlMessage.obj = quoteMessage;
            this.uiHandler.sendMessage(ctrlMessage);
        } else if ((dataPacket instanceof TableResponse)) {

            TableResponse tableResponse = (TableResponse) dataPacket;
            Message tableMessage = new Message();
            tableMessage.what = 3;
            tableMessage.obj = tableResponse;
            this.uiHandler.sendMessage(tableMessage);
        }
    }

    @Override
    public void request() {
        // Without a logged-in user, only the login toast and the page action are sent. Otherwise
        // the instance id is refreshed before the 2028 request, so sessionId is current.
        if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
            gotoLogin();
        } else {
            requestInstanceId();
            StringBuilder buffer = new StringBuilder();
            buffer.append("reqctrl=").append(2028);
            RequestSender.sendRequest(2633, 2024, this.sessionId, buffer.toString());
        }
    }

    public void showDialog(String dialogTitle, String dialogMessage, Context context) {
        // The dialog is built inside a posted task, so this can be called from any thread.
        post(new ShowDialogTask3(this, dialogTitle, dialogMessage));
    }

    //提示框显示
    public void showRetMsgDialog(int dialogType, String message) {
        // Builds the dialog on the view's context directly, so the caller must be on the UI
        // thread; handleCtrlData reaches it through uiHandler, and ErrorDisplayTask through post.
        if (dialogType == SHOWSECONDCONFIRMDIALOG) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(message).setPositiveButton("是", new ConfirmClickListener3(this)).setNegativeButton("否", new DialogOkListener(this)).create();
            dialog.show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(message).setPositiveButton("确定", new DialogOkListener(this)).create();
            dialog.show();
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * 界面线程中处理页面消息：填入控件数据、表格数据、提示先登录、清空页面
     */
    static class UiHandler3 extends Handler {
        /**
         * Holds the page strongly for as long as messages are queued.
         */
        private final KFSJJjjsg view;

        UiHandler3(KFSJJjjsg view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    updateCtrlData(view, (QuoteMessage) msg.obj);
                    break;
                case UPDATE_TABLE_DATA:
                    updateTableData(view, (TableResponse) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(view.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                // Clearing hides the keyboards and empties both edit fields and the six info
                // views; the fee-mode spinner keeps its items. Emptying the code field also runs
                // FoundCodeWatcher2, which sends nothing for an empty code.
                case CLEAR_DATA:
                    hideKeyboards(view);
                    getFoundCodeEdit(view).setText("");
                    getAmountEdit(view).setText("");
                    getMinBuyPriceView(view).setText("");
                    getFundValueView(view).setText("");
                    getFeeTypeValueView(view).setText("");
                    getAvailableBalanceView(view).setText("");
                    getFundStateView(view).setText("");
                    getProductNameView(view).setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 输入框、它的小键盘和序号
     */
    static class InputHelperEntry {
        /**
         * The field, its keyboard helper and the index that showKeyboardFor reports; both
         * constructor arguments are ignored.
         */
        View view;
        KeyboardHelper keyboardHelper;
        int index;

        InputHelperEntry(KFSJJjjsg page, Object unused) {
        }
    }

    /**
     * 基金代码输满6位时查询该基金的申购信息
     */
    static class FoundCodeWatcher2 implements TextWatcher {
        private final KFSJJjjsg view;

        FoundCodeWatcher2(KFSJJjjsg view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change, empty or not, resets codeFilled. A lookup is sent only when the text
            // is exactly six characters long, for example on typing the sixth digit but not the
            // seventh.
            String code = s == null ? "" : s.toString();
            setCodeFilled(view, false);
            if (code.length() == 6) {
                RequestSender.sendRequest(2633, 2024, getInstanceId(view),
                        "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + code);
            }
        }
    }

    /**
     * 界面线程中给下拉框换上新的选项并选中 selection
     */
    static class SpinnerFillTask implements Runnable {
        private final KFSJJjjsg view;
        private final String[] items;
        private final Spinner spinner;
        private final int selection;

        SpinnerFillTask(KFSJJjjsg view, String[] items, Spinner spinner, int selection) {
            this.view = view;
            this.items = items;
            this.spinner = spinner;
            this.selection = selection;
        }

        @Override
        public void run() {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // An out-of-range selection keeps the adapter's default selection.
            if (selection >= 0 && selection < items.length) {
                spinner.setSelection(selection);
            }
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ErrorDisplayTask implements Runnable {
        private final KFSJJjjsg view;
        private final int code;
        private final String message;

        ErrorDisplayTask(KFSJJjjsg view) {
            // Code and message are copied when the task is built, so a later receive that changes
            // the fields does not alter this dialog.
            this.view = view;
            this.code = getErrorCode(view);
            this.message = getDialogMessage(view);
        }

        @Override
        public void run() {
            view.showRetMsgDialog(code, message);
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowDialogTask3 implements Runnable {
        private final KFSJJjjsg view;
        private final String title;
        private final String message;

        ShowDialogTask3(KFSJJjjsg view, String title, String message) {
            this.view = view;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            // A single-button dialog with the server caption as its title, unlike
            // showRetMsgDialog, which uses a fixed title.
            new AlertDialog.Builder(view.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(view)).create().show();
        }
    }

    /**
     * 二次确认框的“是”：确认申购（2025）
     */
    static class ConfirmClickListener3 implements DialogInterface.OnClickListener {
        private final KFSJJjjsg view;

        ConfirmClickListener3(KFSJJjjsg view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the 2025 request with a freshly requested instance id, then closes the dialog.
            RequestSender.sendRequest(2633, 2025, getInstanceId(view), "reqtype=262144");
            dialog.dismiss();
        }
    }
}
