/*
 * Drives a fund subscription page. Typing six characters into the fund-code field triggers a
 * lookup, server replies fill the detail views and the fee-mode spinner, and the subscribe button
 * validates code and amount before sending a three-control request. Server packets arrive through
 * receive and reach the views only through MessageHandler2 or post(). Text packets raise dialogs,
 * and a reply carrying control 36713 opens a yes/no dialog whose "yes" sends the 2022
 * confirmation. Each EditText is paired with its own KeyboardHelper in inputSlots; rebuildSlots
 * builds the pairs on inflate and on foreground, and releaseKeyboards tears them down on
 * background.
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
import android.text.InputType;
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
import unnamed.DialogOkListener;
import unnamed.FocusRunnable;

/**
 * The page is both the view and the packet receiver. The Handler built with the no-argument
 * constructor in initViews binds to the looper of the thread that runs onFinishInflate, so handled
 * messages run on that thread.
 */
public class KFSJJjjrg extends LinearLayout implements View.OnClickListener, PageLifecycle, View.OnFocusChangeListener, DataReceiver, AdapterView.OnItemSelectedListener {
    /**
     * Codes for Message.what; MessageHandler2 has cases for UPDATE_CTRL_DATA, HANDLER_LOGIN_FIRST
     * and CLEAR_DATA.
     */
    public static final int SHOW_CONFIRM_DIALOG = 1;
    public static final int SHOW_ERROR_DIALOG = 2;
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static final int CLEAR_DATA = 7;
    /**
     * Frame id that makes showRetMsgDialog build the yes/no dialog; applyResponse passes it when
     * control 36713 is present.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    private Button backButton;
    private Button queryButton;
    private Button subscribeButton;
    private TextView minBuyPriceView;
    private TextView fundValueView;
    private TextView feeTypeValueView;
    private TextView availableBalanceView;
    private TextView fundStateView;
    private EditText amountEdit;
    private EditText foundCodeEdit;
    private Spinner feeModeSpinner;
    private TextView productNameView;
    /**
     * Id of the last StuffTextStruct; ResetStateTask copies it as the frame id, so it picks the
     * dialog form in showRetMsgDialog.
     */
    private int errorCode;
    private String dialogTitle;
    private String dialogMessage;
    private MessageHandler2 handler;
    /**
     * Raw list of InputSlot; null until the first rebuildSlots, then holds exactly two slots: fund
     * code first, amount second.
     */
    private ArrayList inputSlots;
    /**
     * Set just before applyResponse writes presetCode, and reset by FoundCodeWatcher, which runs
     * inside that same setText call.
     */
    private boolean fillPending = false;
    /**
     * Fund code from parseRuntimeParam, written into the code field at the end of the next
     * applyResponse and then emptied, so it applies once.
     */
    private String presetCode = "";
    /**
     * Text of control 36713; the yes/no branch of showRetMsgDialog reads this field, not its
     * message argument.
     */
    private String retMessage = null;
    public KFSJJjjrg(Context context) {
        super(context);
    }
    public KFSJJjjrg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Walks every slot. The slot whose EditText is focusedView gets a posted FocusRunnable and its
     * keyboard shown, and the keyboard of every other slot is hidden if open. Returns c of the
     * last slot whose keyboard had to be hidden, else -1. Example: tapping the amount field while
     * the code keyboard is open hides that keyboard and returns 0.
     */
    private int activateSlot(View focusedView) {
        int returnVal = -1;
        if (this.inputSlots != null && this.inputSlots.size() > 0) {
            for (int i=0; i < this.inputSlots.size(); i++) {
                InputSlot slot = (InputSlot)this.inputSlots.get(i);
                if (slot != null) {
                    KeyboardHelper keyboard = slot.b;
                    if (keyboard != null) {
                        EditText et = slot.a;
                        if (et == focusedView) {
                            this.post(new FocusRunnable(this, focusedView));
                            this.showKeyboard(keyboard);
                            // Below API 14 the focused field also gets the raw input type
                            // TYPE_NULL, so it asks the system for no text input while the custom
                            // keyboard is shown.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (focusedView instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView)focusedView).setRawInputType(InputType.TYPE_NULL);  
                                } else if (focusedView instanceof EditText) {
                                    ((EditText)focusedView).setRawInputType(InputType.TYPE_NULL);
                                }
                            }
                        } else {
                            // one keyboard is active ?
                            boolean bKbVisible = this.hideKeyboardIfShown(keyboard);
                            // Each hidden keyboard overwrites returnVal, so a later slot wins over
                            // an earlier one.
                            if (bKbVisible) {
                                returnVal = slot.c;
                            }
                        }
                    }
                }
            }
        }
        return returnVal;
    }
    /**
     * Must run before any other member touches views, handler or slots; onFinishInflate calls it.
     */
    private void initViews() {
        // Created first because receive, requestLogin and the CLEAR_DATA path all send to this
        // handler.
        this.handler = new MessageHandler2(this);
        this.backButton = (Button)this.findViewById(R.id.btnFh);
        this.backButton.setOnClickListener(this);
        this.queryButton = (Button)this.findViewById(R.id.btnCx);
        this.queryButton.setOnClickListener(this);
        this.subscribeButton = (Button)this.findViewById(R.id.btn_rengou);
        this.subscribeButton.setOnClickListener(this);
        this.minBuyPriceView = (TextView)this.findViewById(R.id.min_buy_price);
        this.fundValueView = (TextView)this.findViewById(R.id.fund_value);
        this.feeTypeValueView = (TextView)this.findViewById(R.id.jjlx_value);
        this.availableBalanceView = (TextView)this.findViewById(R.id.available_balance);
        this.fundStateView = (TextView)this.findViewById(R.id.fund_state_value);
        this.productNameView = (TextView)this.findViewById(R.id.productName);
        this.amountEdit = (EditText)this.findViewById(R.id.rengou_jine_et);
        this.amountEdit.setOnFocusChangeListener(this);
        this.amountEdit.setOnClickListener(this);
        // TYPE_NULL keeps the system keyboard off the field; input comes from the KeyboardHelper
        // attached in rebuildSlots.
        this.amountEdit.setInputType(InputType.TYPE_NULL);
        this.foundCodeEdit = (EditText)this.findViewById(R.id.found_code_et);
        this.foundCodeEdit.setInputType(InputType.TYPE_NULL);
        this.foundCodeEdit.setOnClickListener(this);
        this.foundCodeEdit.setOnFocusChangeListener(this);
        // The watcher starts the fund lookup once the code reaches six characters.
        this.foundCodeEdit.addTextChangedListener(new FoundCodeWatcher(this));
        this.feeModeSpinner = (Spinner)this.findViewById(R.id.shoufei_fangshi_sp);
        this.feeModeSpinner.setOnItemSelectedListener(this);
        // Runs last because the helpers attach to foundCodeEdit and amountEdit, which are only
        // assigned above.
        this.rebuildSlots();
    }
    /**
     * A null array is ignored. The adapter swap is posted, so the spinner changes after this
     * method returns.
     */
    private void populateSpinner(Spinner spinner, String[] array, int selection) {
        if (array != null) {
            SpinnerUpdater spinnerUp = new SpinnerUpdater(this, array, spinner, selection);
            this.post(spinnerUp);
        }
    }
    /**
     * Calls show only when the helper is not already showing, so repeated taps do not show it
     * twice.
     */
    private void showKeyboard(KeyboardHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, this.getContext());
        }
    }
    /**
     * A view is overwritten only when its control is present and non-empty, so controls missing
     * from a reply leave earlier text in place.
     */
    private void applyResponse(QuoteMessage msg) {
        if (msg != null) {
            String strTmp = msg.getCtrlContent(36676); // 基金代码
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
            }

            strTmp = msg.getCtrlContent(36677); // 交易金额
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                // The literal text "null" empties the amount field instead of being displayed.
                if ("null".equals(strTmp)) {
                	this.amountEdit.setText("");
                } else {
                	this.amountEdit.setText(strTmp);
                }
            }

            strTmp = msg.getCtrlContent(36678); // 起点金额
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                this.minBuyPriceView.setText(strTmp);
            }

            strTmp = msg.getCtrlContent(36679); // 可用金币余额
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                this.availableBalanceView.setText(strTmp);
            }

            strTmp = msg.getCtrlContent(36680); // 基金净值
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                this.fundValueView.setText(strTmp);
            }

            strTmp = msg.getCtrlContent(36681); // 基金申购状态
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                this.fundStateView.setText(strTmp);
            }

            strTmp = msg.getCtrlContent(36682); // 基金类型
            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
                this.feeTypeValueView.setText(strTmp);
            }
//申购方式
            strTmp = msg.getCtrlContent(36684);
            if (strTmp != null && !"".equals(strTmp)) {
                // Control 36684 is a newline-separated list; trimming first drops edge newlines,
                // so "A\nB\n" gives the items A and B, with A selected.
                String[] array = strTmp.trim().split("\n");
                this.populateSpinner(this.feeModeSpinner, array, 0);
            }
//基金名称
            strTmp = msg.getCtrlContent(36686);
            if (strTmp != null && !"".equals(strTmp)) {
                strTmp = strTmp.trim();
                this.productNameView.setText(strTmp);
            }
            strTmp = msg.getCtrlContent(36711);

            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
            }

            strTmp = msg.getCtrlContent(36712);

            if (strTmp != null && !strTmp.equals("")) {
                strTmp = strTmp.trim();
            }

            // Assigned even when the control is missing, so a reply without 36713 leaves
            // retMessage null or empty and shows no confirm dialog.
            retMessage = msg.getCtrlContent(36713);
            if (retMessage != null && !retMessage.equals("")) {
                retMessage = retMessage.trim();
                // Shown directly; this method runs from MessageHandler2, not from receive.
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, retMessage);
            }
            // Writing a six-character preset code makes FoundCodeWatcher send the fund lookup, so
            // the page loads that fund after its first reply.
            if (this.presetCode != null && !"".equals(this.presetCode)){
                fillPending = true;
                this.foundCodeEdit.setText(this.presetCode);
                this.presetCode = "";
            }
        }
    }
    /**
     * Old helpers are hidden and released before the list is cleared, so none stays attached when
     * the new pair replaces it. Keyboard type 0 serves the code field with c 0; type 1 serves the
     * amount field with c 2.
     */
    private void rebuildSlots() {
        if (this.inputSlots == null) {
            this.inputSlots = new ArrayList();
        }
        this.releaseKeyboards();
        this.inputSlots.clear();
        // fund code
        KeyboardHelper helper_a = new KeyboardHelper(this.getContext(), 0);
        helper_a.attach(this.foundCodeEdit);
        InputSlot slot_a = new InputSlot(this, null);
        slot_a.a = this.foundCodeEdit;
        slot_a.b = helper_a;
        slot_a.c = 0;
        this.inputSlots.add(slot_a);
        // amount
        KeyboardHelper helper_b = new KeyboardHelper(this.getContext(), 1);
        helper_b.attach(this.amountEdit);
        InputSlot slot_b = new InputSlot(this,null);
        slot_b.a = this.amountEdit;
        slot_b.b = helper_b;
        slot_b.c = 2;
        this.inputSlots.add(slot_b);
    }
    /**
     * Returns true only when it actually hid the keyboard.
     */
    private boolean hideKeyboardIfShown(KeyboardHelper helper) {
        boolean returnVal = false;
        if (helper.isShowing()) {
            helper.hide();
            returnVal= true;
        }
        return returnVal;
    }
    /**
     * Always returns 0, whatever the argument.
     */
    public int OnNotifyProcess(String s) {
        return 0;
    }
    /**
     * First queues the login-first toast on the handler, then sends request 2602 with the
     * run-in-UI-thread flag off.
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = KFSJJjjrg.HANDLER_LOGIN_FIRST;
        this.handler.sendMessage(msg);
        RequestPacket req = new RequestPacket(0, 2602);
        req.setRuningInUIThread(false);
        RequestSender.executeAction(req);
    }
    /**
     * Registers this page again on each call. On RequestException it prints the trace and returns
     * -1, which callers pass on to RequestSender.request unchanged.
     */
    private int getSessionId() {
        int ret = -1;
        try {
            ret = InstanceRegistry.register(this);
        } catch (RequestException re) {
            re.printStackTrace();
        }
        return ret;
    }
    /**
     * Hides at most one keyboard, the first one found showing, and reports whether it hid one.
     */
    public boolean checkForSoftKeyBoards() {
        boolean ret = false;
        for (int i=0; i < this.inputSlots.size(); i++) {
            InputSlot slot = (InputSlot)this.inputSlots.get(i);
            if (slot != null) {
                KeyboardHelper helper = slot.b;
                if (helper != null && helper.isShowing()) {
                    helper.hide();
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        boolean bTop = false;
        
        // The check ignores the key action, so both the down and the up event of a back press run
        // it; only an event that finds a keyboard open is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bTop = this.checkForSoftKeyBoards();
            if (bTop) {
                return true;
            }
        } 
        return super.dispatchKeyEvent(ev);
    }
    @Override
    public void lock() {
    }
    @Override
    public void onActivity() {
    }
    /**
     * Releases rather than only hides; onForeground rebuilds the slots to match.
     */
    @Override
    public void onBackground() {
        this.releaseKeyboards();
    }
    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        switch (id) {
        case R.id.btnFh:
            // Keyboards are released before the back event so no helper stays open over the
            // previous page.
            this.releaseKeyboards();
            // go back
            BackEvent backEvent = new BackEvent(1);
            RequestSender.executeAction(backEvent);
            break;
        case R.id.btnCx:
            // Query button sends RequestPacket 2644 and changes nothing on this page itself.
            RequestPacket req = new RequestPacket(1, 2644);
            RequestSender.executeAction(req);
            break;
        case R.id.btn_rengou:
            String code = this.foundCodeEdit.getText().toString();
            String amount = this.amountEdit.getText().toString();
            String mode = (String)this.feeModeSpinner.getSelectedItem();
            boolean bInvalid = false;
            // An empty code or an amount that is empty or exactly "0" shows a toast and sends
            // nothing; "0.0" passes this check.
            if (code != null && !code.equals("")) {
                if (amount != null && !amount.equals("") && !amount.equals("0")) {
                    StringBuffer text = new StringBuffer();
                    // Only dots are checked. A dot at index 0 gives notice1 and is not counted; a
                    // second dot gives notice2. Example: "1.2.3" reaches dot 2 at index 3 and
                    // stops there.
                    for (int i=0, dot=0; i < amount.length(); i++) {
                        char c = amount.charAt(i);
                        if (c == '.') {
                            if (i == 0) {
                                text.append(getResources().getString(R.string.weituo_price_notice1));
                                bInvalid = true;
                                break;
                            } else {
                                dot++;
                            }
                        }
                        if (dot > 1) {
                            text.append(this.getResources().getString(R.string.weituo_price_notice2));
                            bInvalid = true;
                            break;
                        }
                    }
                    if (bInvalid) {
                        // LENGTH_LONG keeps the message on screen for a few seconds.
                        Toast toast = Toast.makeText(this.getContext(), text.toString(), Toast.LENGTH_LONG);
                        toast.show();
                        // This break leaves the switch, so an invalid amount sends no request.
                        break;
                    }
                    // A code shorter than six characters sends nothing and shows no message; a
                    // longer one is cut to its first six.
                    if (code.length() >= 6) {
                        code = code.substring(0, 6); // truncate to get the code segment
                        StringBuilder sb = new StringBuilder();
                        // Body of key=value lines: reqctrl 2026 with three controls, using the
                        // same ids applyResponse reads (36676 code, 36677 amount, 36684 fee mode).
                        // If the spinner has no items, mode is null and StringBuilder appends the
                        // text "null".
                        sb.append("reqctrl=2026").append("\n");
                        sb.append("ctrlcount=3").append("\n");
                        sb.append("ctrlid_0=36676").append("\n");
                        sb.append("ctrlvalue_0=").append(code).append("\n");
                        sb.append("ctrlid_1=36677").append("\n");
                        sb.append("ctrlvalue_1=").append(amount).append("\n");
                        sb.append("ctrlid_2=36684").append("\n");
                        sb.append("ctrlvalue_2=").append(mode);     
                        RequestSender.request(2632,2021,this.getSessionId(),sb.toString());
                    }
                } else {
                    Toast toast = Toast.makeText(this.getContext(), getResources().getString(R.string.kfsjj_text_rengou_money), Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this.getContext(), getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG);
                toast.show();
            }
            break;
        case R.id.found_code_et:
        case R.id.rengou_jine_et:
            // Both fields are reset to TYPE_NULL before activateSlot so neither can call up the
            // system keyboard.
            this.amountEdit.setInputType(InputType.TYPE_NULL);  
            this.foundCodeEdit.setInputType(InputType.TYPE_NULL);  
            this.activateSlot(clickedView);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // The views are wired before the superclass step, so they are ready once inflation
        // finishes.
        this.initViews();
        super.onFinishInflate();
    }
    @Override
    public void onFocusChange(View focusedView, boolean hasFocus) {
        // Only gaining focus acts; it runs the same path as a tap, so the keyboard opens whether
        // the field is tapped or focused.
        if (hasFocus) {
            this.amountEdit.setInputType(InputType.TYPE_NULL);  
            this.foundCodeEdit.setInputType(InputType.TYPE_NULL);  
            this.activateSlot(focusedView);
        }
    }
    @Override
    public void onForeground() {
        this.rebuildSlots();
    }
    @Override
    public void onPageFinishInflate() {
    }
    @Override
    public void onRemove() {
        // Undoes the registration that getSessionId makes on each request.
        InstanceRegistry.unregister(this);
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Only value type 0 with a non-null value is stored; it waits in presetCode until the
            // next applyResponse.
            if (param.getValueType() == 0){
                String code = (String) param.getValue();
                if (code != null){
                    this.presetCode = code;
                }
            }
        }
    }
    @Override
    public void receive(StuffBaseStruct pack) {
        // Text packets store caption, content and id on the page. Id 3016 shows a titled dialog;
        // any other id with both texts present posts ResetStateTask.
        if (pack instanceof StuffTextStruct) {
            StuffTextStruct errPack = (StuffTextStruct)pack;
            this.dialogMessage = errPack.getContent();
            this.dialogTitle = errPack.getCaption();
            this.errorCode = errPack.getId();

            // A dialog needs both caption and content; the 3004 clear below runs even without
            // them.
            if (dialogMessage != null && dialogTitle != null) {
                if (3016 == errPack.getId()) {
                    this.showDialog(dialogTitle, dialogMessage, this.getContext());
                } else {
                    // The task copies errorCode and dialogMessage now, so a later packet that
                    // overwrites these fields does not change the dialog it shows.
                    ResetStateTask resetTask = new ResetStateTask(this);
                    this.post(resetTask);    
                }
            }
            // 根据返回错误码3004清空页面数据
            if (3004 == errPack.getId()) {
                // For 3004 the clear is queued on the handler, in addition to any dialog posted
                // above.
                Message m = new Message();
                m.what = KFSJJjjrg.CLEAR_DATA;
                this.handler.sendMessage(m);
            }    
        } else if (pack instanceof QuoteMessage) {
            // Quote replies are never applied here; they go to MessageHandler2, which calls
            // applyResponse.
            QuoteMessage qmsg = (QuoteMessage)pack;
            Message msg = new Message();
            msg.what = KFSJJjjrg.UPDATE_CTRL_DATA;
            msg.obj = qmsg;
            this.handler.sendMessage(msg);
        }
    }
    @Override
    public void request() {
    	// A logged-out user gets the login prompt and request 2602 instead; otherwise reqctrl 2028
    	// asks for the page data.
    	if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()){
    		this.requestLogin();
    	}else{
    		StringBuilder sb = new StringBuilder();
    		sb.append("reqctrl=").append(2028);
    		RequestSender.request(2632, 2021, this.getSessionId(), sb.toString());
    	}
    }
    /**
     * Unlike hideKeyboards, this also calls destroy() on each helper, so rebuildSlots must run before
     * the keyboards are used again.
     */
    private void releaseKeyboards() {
        // Does nothing while the list is null or empty, as before the first rebuildSlots; the
        // slots stay in the list.
        if (this.inputSlots != null && this.inputSlots.size() > 0) {
            for (int i=0; i < this.inputSlots.size(); i++) {
                InputSlot slot = (InputSlot)this.inputSlots.get(i);
                if (slot != null) {
                    KeyboardHelper keyboard = slot.b;
                    if (keyboard != null) {
                        keyboard.hide();
                        keyboard.release();
                    }
                }
            }
        }
    }
    /**
     * Unlike releaseKeyboards, this only hides, leaving each helper attached and usable.
     */
    private void hideKeyboards() {
        if (this.inputSlots != null && this.inputSlots.size() > 0) {
            for (int i=0; i < this.inputSlots.size(); i++) {
                InputSlot slot = (InputSlot)this.inputSlots.get(i);
                if (slot != null) {
                    KeyboardHelper keyboard = slot.b;
                    if (keyboard != null) {
                        keyboard.hide();
                    }
                }
            }
        }
    }
    /**
     * The context argument is not used; ShowDialogTask2 takes the page context when the posted
     * task runs.
     */
    public void showDialog(String title, String message, Context context) {
        this.post(new ShowDialogTask2(this, title, message));
    }
    @Override
    public void unlock(){
        
    }
    /**
     * Frame id 1000 gives a yes/no dialog built from the retMessage field, with "是" sending the
     * confirmation; any other id, such as an errorCode from receive, gives a single OK dialog with
     * the message argument.
     */
    public void showRetMsgDialog(int frameId, String message) {
    	AlertDialog dialog = null;
        if (frameId == SHOWSECONDCONFIRMDIALOG) {
            dialog = new AlertDialog.Builder(this.getContext())
            .setTitle(this.getResources().getString(R.string.revise_notice))
            .setMessage(retMessage)
            .setPositiveButton("是", new ConfirmClickListener2(this))
            .setNegativeButton("否", new DialogOkListener(this))
            .create();
        } else {
	        dialog = new AlertDialog.Builder(this.getContext())
	            .setTitle(this.getResources().getString(R.string.revise_notice))
	            .setMessage(message)
	            .setPositiveButton("确定", new DialogOkListener(this))
	            .create();
        }
        // Shown directly, so callers must run on the UI thread, as applyResponse via the handler
        // and ResetStateTask via post() do.
        dialog.show();
    }

    /**
     * 界面线程中处理页面消息：填入控件数据、提示先登录、清空页面
     */
    static class MessageHandler2 extends Handler {
        private final KFSJJjjrg page;

        MessageHandler2(KFSJJjjrg page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // For UPDATE_CTRL_DATA, msg.obj holds the QuoteMessage that receive attached.
            switch (msg.what) {
            case UPDATE_CTRL_DATA:
                page.applyResponse((QuoteMessage) msg.obj);
                break;
            case HANDLER_LOGIN_FIRST:
                Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                break;
            case CLEAR_DATA:
                // Keyboards are hidden before the fields are emptied. Clearing the code field runs
                // FoundCodeWatcher with length 0, which sends nothing. The spinner keeps its
                // items.
                page.hideKeyboards();
                page.foundCodeEdit.setText("");
                page.amountEdit.setText("");
                page.minBuyPriceView.setText("");
                page.fundValueView.setText("");
                page.feeTypeValueView.setText("");
                page.availableBalanceView.setText("");
                page.fundStateView.setText("");
                page.productNameView.setText("");
                break;
            default:
                break;
            }
        }
    }

    /**
     * 输入框(a)、它的小键盘(b)和序号(c)
     */
    static class InputSlot {
        EditText a;
        KeyboardHelper b;
        /**
         * Number that activateSlot returns when this slot's keyboard was hidden: 0 for the code
         * slot, 2 for the amount slot.
         */
        int c;

        /**
         * Both arguments are ignored; callers fill a, b and c after construction.
         */
        InputSlot(KFSJJjjrg page, Object unused) {
        }
    }

    /**
     * 基金代码输满6位时查询该基金的认购信息
     */
    static class FoundCodeWatcher implements TextWatcher {
        private final KFSJJjjrg page;

        FoundCodeWatcher(KFSJJjjrg page) {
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
            // Sends only when the length is exactly six, so a seventh character sends nothing,
            // while deleting back to six sends the lookup again.
            String code = s == null ? "" : s.toString();
            page.fillPending = false;
            if (code.length() == 6) {
                // The lookup uses reqtype 262144 with the code as control 36676; the reply comes
                // back through receive as a QuoteMessage.
                RequestSender.request(2632, 2021, page.getSessionId(),
                        "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + code);
            }
        }
    }

    /**
     * 界面线程中给下拉框换上新的选项并选中 selection
     */
    static class SpinnerUpdater implements Runnable {
        private final KFSJJjjrg page;
        private final String[] array;
        private final Spinner spinner;
        private final int selection;

        SpinnerUpdater(KFSJJjjrg page, String[] array, Spinner spinner, int selection) {
            this.page = page;
            this.array = array;
            this.spinner = spinner;
            this.selection = selection;
        }

        @Override
        public void run() {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.getContext(),
                    android.R.layout.simple_spinner_item, array);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // An out-of-range selection is skipped, leaving the spinner's default selection.
            if (selection >= 0 && selection < array.length) {
                spinner.setSelection(selection);
            }
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ResetStateTask implements Runnable {
        private final KFSJJjjrg page;
        private final int frameId;
        private final String message;

        ResetStateTask(KFSJJjjrg page) {
            this.page = page;
            // Fields are copied at construction, not when run executes.
            this.frameId = page.errorCode;
            this.message = page.dialogMessage;
        }

        @Override
        public void run() {
            page.showRetMsgDialog(frameId, message);
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowDialogTask2 implements Runnable {
        private final KFSJJjjrg page;
        private final String title;
        private final String message;

        ShowDialogTask2(KFSJJjjrg page, String title, String message) {
            this.page = page;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            // Builds and shows the dialog when the posted task runs; the OK button uses the same
            // DialogOkListener as showRetMsgDialog.
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(page)).create().show();
        }
    }

    /**
     * 二次确认框的“是”：确认认购（2022）
     */
    static class ConfirmClickListener2 implements DialogInterface.OnClickListener {
        private final KFSJJjjrg page;

        ConfirmClickListener2(KFSJJjjrg page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The confirmation carries only reqtype 262144 and no control values, then the dialog
            // is dismissed.
            RequestSender.request(2632, 2022, page.getSessionId(), "reqtype=262144");
            dialog.dismiss();
        }
    }
}
