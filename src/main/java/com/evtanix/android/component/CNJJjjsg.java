/*
 * Runs a fund purchase form: a code field and an amount field, each with its own custom keyboard,
 * plus buy and back buttons. Typing exactly six characters into the code field sends a lookup. Its
 * QuoteMessage reply comes through receive and is posted to UiHandler, which fills the code, name
 * and available-amount views. Buy checks the inputs and sends an order with primaryRequestId; a
 * non-blank 36713 value in a reply opens a yes/no dialog whose yes sends secondaryRequestId.
 * Incoming packets reach the views only through the handler or posted runnables, and runtime
 * parameters can queue a code or switch the page to the 20604/20605 request pair.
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
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.FocusRunnable;
import unnamed.InputHelper;
import unnamed.InstanceRegistry;
import unnamed.LoginStateChecker;
import unnamed.KeyboardHelper;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

public class CNJJjjsg extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener, PageLifecycle, DataReceiver {

    /**
     * Content, caption and id of the latest StuffTextStruct. ShowErrorRunnable copies content and
     * id when it is built, so a later packet doesn't change a dialog already queued.
     */
    private String noticeText;

    private int messageCode;
    private String noticeTitle;

    private EditText stockCodeEdit;
    private EditText amountEdit;
    private TextView availablePriceView;
    private TextView amountLabel;
    private TextView titleView;
    private TextView productNameView;

    private Button buyButton;
    private Button backButton;


    /**
     * Created in initViews, so receive, request and parseRuntimeParam must not run before
     * onFinishInflate, since each of them sends messages through it.
     */
    private UiHandler handler;

    /**
     * Holds one InputHelper per edit field. setupInputHelpers rebuilds it and resetInputHelpers
     * empties it.
     */
    private ArrayList inputHelpers;

    /**
     * Holds the value last returned by queryStatus, or -1 when registration threw.
     */
    private int lastStatus;

    /**
     * Code given by a type 0 runtime parameter. It is written into the code field after the next
     * query result is applied, then reset to empty.
     */
    private String pendingText = "";

    /**
     * applyQueryResult sets this true just before writing pendingText. CodeTextWatcher sets it
     * false on each text change, including the one that setText causes.
     */
    private boolean pendingInput = false;


    private String retMessage = null;

    /**
     * Ids for placing the order and for the yes-confirmation. CHANGE_PAGE_STYLE replaces both with
     * 20604/20605.
     */
    private int primaryRequestId = 20602;
    private int secondaryRequestId = 20603;

    /**
     * Passed to showRetMsgDialog to choose the yes/no dialog. The constants below are message
     * codes for UiHandler.
     */
    public final static int SHOWSECONDCONFIRMDIALOG = 1000;
    public final static int SHOW_CONFIRM_DIALOG = 1;
    public final static int SHOW_ERROR_DIALOG = 2;
    public final static int UPDATE_TABLE_DATA = 3;
    public final static int UPDATE_CTRL_DATA = 4;
    public final static int UPDATE_TEXT_DATA = 5;
    public final static int HANDLER_LOGIN_FIRST = 6;
    public final static int CLEAR_DATA = 7;
    public final static int CHANGE_PAGE_STYLE = 8;



    public CNJJjjsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNJJjjsg(Context context) {
        super(context);
    }

    /**
     * Child views exist only after inflation, so initViews runs here, before the superclass call.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Finds the child views by id and registers this as the listener for both buttons and both
     * edit fields. It also attaches the code watcher and builds the keyboards.
     */
    private void initViews() {
        handler = new UiHandler(this);

        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);

        buyButton = (Button) findViewById(R.id.btn_sengou);
        buyButton.setOnClickListener(this);

        availablePriceView = (TextView) findViewById(R.id.can_use_price);
        titleView = (TextView) findViewById(R.id.page_title_tv);
        amountLabel = (TextView) findViewById(R.id.rengou_jine_tv);
        productNameView = (TextView) findViewById(R.id.productName);

        amountEdit = (EditText) findViewById(R.id.rengou_jine_et);
        amountEdit.setOnFocusChangeListener(this);
        amountEdit.setOnClickListener(this);
        stockCodeEdit = (EditText) findViewById(R.id.found_code_et);
        stockCodeEdit.setOnClickListener(this);
        stockCodeEdit.setOnFocusChangeListener(this);

        // Each change to the code field goes through CodeTextWatcher, which sends a lookup at
        // exactly six characters.
        stockCodeEdit.addTextChangedListener(new CodeTextWatcher(this));

        setupInputHelpers();

    }

    /**
     * Runs at inflation and on each onForeground. resetInputHelpers first hides and releases
     * keyboards from an earlier call before new ones are attached.
     */
    private void setupInputHelpers() {

        if (inputHelpers == null) {
            inputHelpers = new ArrayList();
        }
        resetInputHelpers();
        inputHelpers.clear();

        // The code field gets keyboard helper 0 and the amount field gets helper 1. keyboardType
        // is a separate value on InputHelper, 0 and 2, and is what prepareInput returns.
        KeyboardHelper helper1 = new KeyboardHelper(getContext(), 0);
        helper1.attach(this.stockCodeEdit);
        InputHelper inputHelper1 = new InputHelper(this, null);
        inputHelper1.view = this.stockCodeEdit;
        inputHelper1.keyboard = helper1;
        inputHelper1.keyboardType = 0;
        inputHelpers.add(inputHelper1);

        KeyboardHelper helper2 = new KeyboardHelper(getContext(), 1);
        helper2.attach(this.amountEdit);
        InputHelper inputHelper2 = new InputHelper(this, null);
        inputHelper2.view = this.amountEdit;
        inputHelper2.keyboard = helper2;
        inputHelper2.keyboardType = 2;
        inputHelpers.add(inputHelper2);
    }

    private void showKeyboardIfHidden(KeyboardHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, getContext());
        }
    }

    /**
     * Returns true only when a keyboard was visible and got hidden, which lets prepareInput report
     * which one it closed.
     */
    private boolean hideKeyboardIfShown(KeyboardHelper helper) {
        boolean hasHidden = false;
        if (helper.isShowing()) {
            helper.hide();
            hasHidden = true;
        }
        return hasHidden;
    }

    // Shows the keyboard of the given view and hides the others; returns the type of the last keyboard hidden, or -1.
    private int prepareInput(View view) {
        int nextStockType = -1;
        if (inputHelpers != null && inputHelpers.size() > 0) {
            for (int i = 0; i < inputHelpers.size(); i++) {
                InputHelper inputHelper = (InputHelper) inputHelpers.get(i);
                if (inputHelper != null) {
                    KeyboardHelper helper = inputHelper.keyboard;
                    if (helper != null) {

                        // Identity check: the view must be the same EditText object registered in
                        // setupInputHelpers.
                        if (inputHelper.view == view) {
                            // FocusRunnable is posted to the view's message queue, so it runs
                            // after the current click or focus callback returns.
                            post(new FocusRunnable(this, view));
                            showKeyboardIfHidden(helper);
                            // Below API 14 the raw input type is also set to 0 (TYPE_NULL), on top
                            // of the setInputType calls made by the callers.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        } else {
                            // Example: tapping the amount field while the code keyboard is showing
                            // hides that keyboard and returns 0, the code helper's keyboardType.
                            if (hideKeyboardIfShown(helper)) {
                                nextStockType = inputHelper.keyboardType;
                            }
                        }
                    }
                }
            }
        }
        return nextStockType;
    }

    /**
     * Hides every keyboard but, unlike resetInputHelpers, doesn't release them. CLEAR_DATA uses
     * it.
     */
    private void closeInputKeyboards() {
        if (inputHelpers != null && inputHelpers.size() > 0) {
            for (int i = 0; i < inputHelpers.size(); i++) {
                InputHelper inputHelper = (InputHelper) inputHelpers.get(i);
                if (inputHelper != null) {
                    KeyboardHelper helper = inputHelper.keyboard;
                    if (helper != null) {
                        helper.hide();
                    }
                }
            }
        }
    }

    /**
     * Hides only the first visible keyboard it finds, then stops and returns true. inputHelpers
     * must be non-null, which holds once initViews has run.
     */
    public boolean checkForSoftKeyBoards() {
        boolean ret = false;
        for (int i = 0; i < inputHelpers.size(); i++) {
            InputHelper inputHelper = (InputHelper) inputHelpers.get(i);
            if (inputHelper != null) {
                KeyboardHelper helper = inputHelper.keyboard;
                if (helper != null) {
                    if (helper.isShowing()) {
                        helper.hide();
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only when it closed a keyboard. Otherwise it goes through the normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides and releases each keyboard, then empties the list. After this, prepareInput,
     * closeInputKeyboards and checkForSoftKeyBoards find nothing until setupInputHelpers runs
     * again.
     */
    private void resetInputHelpers() {
        if (inputHelpers != null && inputHelpers.size() > 0) {
            for (int i = 0; i < inputHelpers.size(); i++) {
                InputHelper inputHelper = (InputHelper) inputHelpers.get(i);
                if (inputHelper != null) {
                    KeyboardHelper helper = inputHelper.keyboard;
                    if (helper != null) {
                        helper.hide();
                        helper.release();
                    }
                }
            }
            inputHelpers.clear();
        }
    }

    /**
     * Registers this view with InstanceRegistry and returns the result. Each sendRequest call
     * passes that result as its third argument. On RequestException it stores and returns -1.
     */
    private int queryStatus() {

        int status = -1;
        try {
            status = InstanceRegistry.registerInstance(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        lastStatus = status;

        return status;

    }

    /**
     * Posts the login prompt toast through the handler, then dispatches RequestPacket(0, 2602)
     * marked not to run on the UI thread.
     */
    private void requestLoginFirst() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        RequestPacket pkg = new RequestPacket(0, 2602);
        pkg.setRuningInUIThread(false);
        RequestSender.dispatchAction(pkg);
    }

    @Override
    public void request() {

        // When logged in, sends request 20610 with an empty body and a newly fetched status.
        // Otherwise it takes the login-prompt path.
        if (LoginStateChecker.isWeituoLoggedIn()) {
            RequestSender.sendRequest(2633, 20610, queryStatus(), "");
        } else {
            requestLoginFirst();
        }
    }

    @Override
    public void onForeground() {
        setupInputHelpers();

    }

    @Override
    public void onBackground() {
        // Pairs with onForeground: keyboards are released here and rebuilt there.
        resetInputHelpers();
    }

    @Override
    public void onRemove() {
        // Undoes the registration that queryStatus makes.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }


    public int OnNotifyProcess(String id) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh:
                // Keyboards are released before BackEvent(1) is dispatched to leave the page.
                resetInputHelpers();
                RequestSender.dispatchAction(new BackEvent(1));
                break;
            case R.id.found_code_et:
            case R.id.rengou_jine_et:

                // Both fields get TYPE_NULL on every tap, before prepareInput shows the custom
                // keyboard for the tapped one.
                amountEdit.setInputType(InputType.TYPE_NULL);
                stockCodeEdit.setInputType(InputType.TYPE_NULL);

                prepareInput(v);
                break;
            case R.id.btn_sengou:

                // Checks run in order: empty code, then an empty or literal "0" amount, then
                // decimal points. Each failure shows a toast and sends nothing.
                String code = stockCodeEdit.getText().toString();
                String money = amountEdit.getText().toString();
                if (code == null || code.equals("")) {
                    Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.kfsjj_text_input_code),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (money == null || money.equals("") || money.equals("0")) {
                        Toast.makeText(
                                getContext(),
                                getResources().getString(R.string.kfsjj_text_shengou_money),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Scans the amount for '.' only. A point at index 0 stops with notice1,
                        // and a second point stops with notice2. Example: ".5" fails at i=0,
                        // "1.2.3" fails at i=3 when pointcnt reaches 2, and "12.50" passes with
                        // pointcnt 1.
                        StringBuffer sbuffer = new StringBuffer();
                        boolean textntmber = false;
                        int pointcnt = 0;
                        NEXTNUM:
                        for (int i = 0; i < money.length(); i++) {
                            char ch = money.charAt(i);
                            if (ch == '.') {
                                if (i == 0) {
                                    textntmber = true;
                                    sbuffer.append(getResources().getString(R.string.weituo_price_notice1));
                                    break NEXTNUM;
                                } else {
                                    pointcnt++;
                                }
                            }
                            if (pointcnt > 1) {
                                textntmber = true;
                                sbuffer.append(getResources().getString(R.string.weituo_price_notice2));
                                break NEXTNUM;
                            }
                        }

                        if (textntmber) {
                            Toast.makeText(getContext(), sbuffer.toString(), 4000)
                                    .show();
                        } else {

                            // A code shorter than six characters sends nothing and shows no
                            // message; a longer one is cut to its first six. The body is a
                            // newline-separated key=value list with two controls: 2102 holds the
                            // code and 36615 holds the amount as typed.
                            if (code.length() >= 6) {
                                String placeOrder = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + code.substring(0, 6) + "\nctrlid_1=36615\nctrlvalue_1=" + money;
                                RequestSender.sendRequest(2633, primaryRequestId, queryStatus(), placeOrder);
                            }
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on gaining focus and repeats the tap handling of the edit fields, so keyboard
        // moves also work by focus.
        if (hasFocus) {
            amountEdit.setInputType(InputType.TYPE_NULL);
            stockCodeEdit.setInputType(InputType.TYPE_NULL);
            prepareInput(v);
        }
    }

    /**
     * Runs on the handler thread. Fields 2102, 2103 and 2116 are split on newlines, and the
     * trimmed second line goes into the code field, name view and available view. A value with one
     * line or a blank second line leaves the view unchanged. Example: "x\n000001 " sets the code
     * field to "000001".
     */
    private void applyQueryResult(QuoteMessage entity) {

        if (entity != null) {

            String code = entity.getData(2102);
            final String CODE_SEP = "\n";
            if (code != null && !code.equals("")) {
                String[] code_val = code.split(CODE_SEP);
                if (code_val.length > 1 && code_val[1] != null && !"".equals(code_val[1])) {
                    String tmpStr = code_val[1].trim();
                    if (tmpStr != null && !"".equals(tmpStr)) {
                        // The field is set only when the value differs. setText runs
                        // CodeTextWatcher, and a six-character value would send another lookup
                        // that comes back here.
                        if (stockCodeEdit != null && !tmpStr.equals(stockCodeEdit.getText().toString())) {
                            stockCodeEdit.setText(tmpStr);
                        }
                    }
                }
            }

            code = entity.getData(2103);
            if (code != null && !"".equals(code)) {
                String[] code_val = code.split(CODE_SEP);
                if (code_val.length > 1 && code_val[1] != null && !"".equals(code_val[1])) {
                    String tmpCode = code_val[1].trim();
                    if (tmpCode != null && !"".equals(tmpCode)) {
                        if (productNameView != null) {
                            productNameView.setText(tmpCode);
                        }
                    }
                }
            }

            code = entity.getData(2116);
            if (code != null && !"".equals(code)) {
                String[] code_val = code.split(CODE_SEP);
                if (code_val.length > 1 && code_val[1] != null && !"".equals(code_val[1])) {
                    String aprice = code_val[1].trim();
                    if (aprice != null && !"".equals(aprice)) {
                        if (availablePriceView != null) {
                            availablePriceView.setText(aprice);
                        }
                    }
                }
            }

            code = entity.getData(36711);
            if (code != null && !code.equals("")) {
                code = code.trim();
            }

            code = entity.getData(36712);
            if (code != null && !code.equals("")) {
                code = code.trim();
            }

            // 36713 is not split: a non-blank value is trimmed and shown in the yes/no dialog,
            // whose yes sends the secondary request.
            code = entity.getData(36713);
            retMessage = code;
            if (code != null && !code.equals("")) {
                code = code.trim();
                retMessage = code;
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, retMessage);
            }

            // A queued code is applied once, after the reply's values, then cleared. If it has six
            // characters, the watcher run by setText sends a new lookup for it.
            if (pendingText != null && !"".equals(pendingText)) {
                this.pendingInput = true;
                stockCodeEdit.setText(pendingText);
                pendingText = "";
            }
        }
    }

    private void applyTableResult(TableResponse tableResponse) {
    }

    /**
     * Posts ShowDialogRunnable, so the dialog is built and shown on this view's thread.
     */
    public void showDialog(String title, String msg, Context context) {
        post(new ShowDialogRunnable(this, title, msg));
    }

    /**
     * SHOWSECONDCONFIRMDIALOG gives a yes/no dialog using ConfirmListener and CancelListener. Any
     * other value gives a single button that only dismisses. It builds and shows the dialog
     * directly, so it must run on the UI thread.
     */
    public void showRetMsgDialog(int confirm, String notice) {
        AlertDialog dialog;
        if (confirm == SHOWSECONDCONFIRMDIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.revise_notice));
            builder.setMessage(notice);
            builder.setPositiveButton("是", new ConfirmListener(this));
            builder.setNegativeButton("否", new CancelListener(this));
            dialog = builder.create();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.revise_notice));
            builder.setMessage(notice);
            builder.setPositiveButton("确定", new OkListener(this));
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public void receive(StuffBaseStruct packet) {

        // StuffTextStruct, QuoteMessage and TableResponse are the only packet types handled; any
        // other type is ignored. Quote and table results are passed on through the handler, so the
        // views are updated from its thread.
        if (packet instanceof StuffTextStruct) {

            StuffTextStruct response = (StuffTextStruct) packet;

            noticeText = response.getContent();
            noticeTitle = response.getCaption();
            messageCode = response.getId();

            if (noticeText != null && noticeTitle != null) {

                // Id 3016 shows caption and content as a titled dialog. Other ids go to
                // ShowErrorRunnable, which uses the fixed notice title and passes the id as the
                // confirm flag.
                if (3016 == response.getId()) {
                    showDialog(noticeTitle, noticeText, getContext());
                } else {
                    post(new ShowErrorRunnable(this));
                }
            }

            // Id 3004 also clears the inputs and info views, whether or not a dialog was shown
            // above.
            if (3004 == response.getId()) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);

            }
        } else if (packet instanceof QuoteMessage) {

            QuoteMessage entity = (QuoteMessage) packet;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = entity;
            handler.sendMessage(msg);

        } else if (packet instanceof TableResponse) {
            TableResponse response = (TableResponse) packet;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 0 stores a String to apply after the next query result, and a non-String value
        // throws ClassCastException at the cast. Type 5 with Integer 3002 posts CHANGE_PAGE_STYLE,
        // and a non-Integer value throws ClassCastException. Other types are ignored.
        if (param != null && (param.getType() == 0)) {
            String value = (String) param.getValue();
            if (value != null) {
                pendingText = value;
            }
        } else if (param != null && param.getType() == 5) {
            Object obj = param.getValue();
            if (obj instanceof Integer) {
                int pageStyle = (Integer) obj;
                if (pageStyle == 3002) {
                    sendChangePageStyleMessage();
                }
            } else {
                throw new ClassCastException("The index's value is not Integer");
            }
        }
    }

    private void sendChangePageStyleMessage() {
        Message msg = new Message();
        msg.what = CHANGE_PAGE_STYLE;
        handler.sendMessage(msg);
    }

    // Accessors used by the helper classes in the unnamed package.

    public static int setPrimaryRequestId(CNJJjjsg view, int id) {
        view.primaryRequestId = id;
        return id;
    }

    public static int setSecondaryRequestId(CNJJjjsg view, int id) {
        view.secondaryRequestId = id;
        return id;
    }

    public static int getSecondaryRequestId(CNJJjjsg view) {
        return view.secondaryRequestId;
    }

    public static boolean setPendingInput(CNJJjjsg view, boolean pending) {
        view.pendingInput = pending;
        return pending;
    }

    public static boolean isPendingInput(CNJJjjsg view) {
        return view.pendingInput;
    }

    /**
     * UiHandler uses these so the private apply methods run on the handler's thread.
     */
    public static void handleQueryResult(CNJJjjsg view, QuoteMessage entity) {
        view.applyQueryResult(entity);
    }

    public static void handleTableResult(CNJJjjsg view, TableResponse response) {
        view.applyTableResult(response);
    }

    public static void closeKeyboards(CNJJjjsg view) {
        view.closeInputKeyboards();
    }

    /**
     * Each call registers again through queryStatus, so listener requests carry a newly fetched
     * value.
     */
    public static int fetchStatus(CNJJjjsg view) {
        return view.queryStatus();
    }

    public static int getMessageCode(CNJJjjsg view) {
        return view.messageCode;
    }

    public static String getNoticeText(CNJJjjsg view) {
        return view.noticeText;
    }

    public static EditText getStockCodeEdit(CNJJjjsg view) {
        return view.stockCodeEdit;
    }

    public static EditText getAmountEdit(CNJJjjsg view) {
        return view.amountEdit;
    }

    public static TextView getAvailablePriceView(CNJJjjsg view) {
        return view.availablePriceView;
    }

    public static TextView getProductNameView(CNJJjjsg view) {
        return view.productNameView;
    }

    public static TextView getTitleView(CNJJjjsg view) {
        return view.titleView;
    }

    public static TextView getAmountLabel(CNJJjjsg view) {
        return view.amountLabel;
    }

    public static Button getBuyButton(CNJJjjsg view) {
        return view.buyButton;
    }

    /**
     * 界面线程中处理页面消息：填入查询结果、清空输入、提示先登录、切换为认购页面
     */
    static class UiHandler extends Handler {
        private final CNJJjjsg view;

        UiHandler(CNJJjjsg view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case runs on the thread that created the handler, which is the thread that ran
            // initViews.
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    handleQueryResult(view, (QuoteMessage) msg.obj);
                    break;
                case UPDATE_TABLE_DATA:
                    handleTableResult(view, (TableResponse) msg.obj);
                    break;
                case CLEAR_DATA:
                    // Clearing the code field also runs CodeTextWatcher, which sends nothing
                    // because the length is 0.
                    closeKeyboards(view);
                    getStockCodeEdit(view).setText("");
                    getAmountEdit(view).setText("");
                    getProductNameView(view).setText("");
                    getAvailablePriceView(view).setText("");
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(view.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                case CHANGE_PAGE_STYLE:
                    // 认购用 20604 下单、20605 确认
                    setPrimaryRequestId(view, 20604);
                    setSecondaryRequestId(view, 20605);
                    // Only the label and button text change here. The id pair is set above, and no
                    // message switches it back.
                    getAmountLabel(view).setText(R.string.cnjj_rengou_amount);
                    getBuyButton(view).setText(R.string.cnjj_btn_rengou);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 基金代码输满6位时查询该基金的信息（名称、可用资金等）
     */
    static class CodeTextWatcher implements TextWatcher {
        private final CNJJjjsg view;

        CodeTextWatcher(CNJJjjsg view) {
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
            // Runs on every edit, including setText from applyQueryResult and CLEAR_DATA. Only a
            // length of exactly 6 sends lookup 20601 with the text as control 2102, so 5 or 7
            // characters send nothing.
            setPendingInput(view, false);
            if (s != null && s.length() == 6) {
                RequestSender.sendRequest(2633, 20601, fetchStatus(view),
                        "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + s.toString());
            }
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowDialogRunnable implements Runnable {
        private final CNJJjjsg view;
        private final String title;
        private final String msg;

        ShowDialogRunnable(CNJJjjsg view, String title, String msg) {
            this.view = view;
            this.title = title;
            this.msg = msg;
        }

        @Override
        public void run() {
            // Built when the posted runnable runs. Its single button only dismisses.
            new AlertDialog.Builder(view.getContext()).setTitle(title).setMessage(msg)
                    .setPositiveButton("确定", new OkListener(view)).create().show();
        }
    }

    /**
     * 界面线程中弹出服务端返回的提示
     */
    static class ShowErrorRunnable implements Runnable {
        private final CNJJjjsg view;

        private final int code;
        private final String text;

        ShowErrorRunnable(CNJJjjsg view) {
            this.view = view;
            // Code and text are copied when receive builds this, so run shows those values even if
            // another packet arrives first.
            this.code = getMessageCode(view);
            this.text = getNoticeText(view);
        }

        @Override
        public void run() {
            // The message code is used as the confirm flag: only a code equal to
            // SHOWSECONDCONFIRMDIALOG gives the yes/no dialog.
            view.showRetMsgDialog(code, text);
        }
    }

    /**
     * 二次确认框的“是”：发出确认请求
     */
    static class ConfirmListener implements DialogInterface.OnClickListener {
        private final CNJJjjsg view;

        ConfirmListener(CNJJjjsg view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the current secondaryRequestId (20603, or 20605 after the style change) with
            // an empty body and a newly fetched status.
            RequestSender.sendRequest(2633, getSecondaryRequestId(view), fetchStatus(view), "");
            dialog.dismiss();
        }
    }

    /**
     * 提示框的“否”“确定”：只关闭提示框
     */
    static class OkListener implements DialogInterface.OnClickListener {
        OkListener(CNJJjjsg view) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Behaves like OkListener, only dismissing. It is used for the 否 button of the yes/no dialog.
     */
    static class CancelListener extends OkListener {
        CancelListener(CNJJjjsg view) {
            super(view);
        }
    }
}
