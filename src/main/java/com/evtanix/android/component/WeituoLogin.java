/*
 * Drives a trading-account login form: it binds the form's widgets, fills the branch and
 * account-type spinners from a server reply, checks the typed fields, saves or restores account
 * records, and sends login packets through RequestSender. Server replies arrive through receive
 * and parseRuntimeParam, which route text messages to error handling, quote messages to spinner
 * filling, and binary replies to login-result or mobile handling. Widget changes that may come
 * from other threads are posted as small Runnable tasks or sent to a main-looper Handler, and
 * those nested classes reach private state through the static accessors. Nearly every method
 * touches the widget fields, which stay null until initViews runs from onFinishInflate; initViews
 * also registers the view as a data receiver, and onRemove unregisters it.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.BindMobile;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.MessageToast;
import unnamed.AccountManager;
import unnamed.AppManager;
import unnamed.RuntimeParamHolder;
import com.evtanix.app.UserInfo;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.RequestParam;
import unnamed.RuntimeParam;
import unnamed.SpecialRequestHandler;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.BinaryResponse;
import unnamed.KeyValueParser;
import unnamed.AccountRecord;
import unnamed.AccountRecordStore;
import unnamed.BigEndianDataOutput;
import unnamed.LoginInfoStore;
import unnamed.LoginInfo;

/**
 * Serves as its own click, touch, item-selected and checked-change listener for many widgets, so
 * each callback first works out which widget fired by comparing it with the fields or by id.
 */
public class WeituoLogin extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
                AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, PageLifecycle, DataReceiver,
                SpecialRequestHandler {
        /**
         * Branch name from the last pair that restoreAccountInfo loaded; it starts empty so the
         * first real selection always loads a record.
         */
        private String lastYybName = "";
        /**
         * Account-type name paired with lastYybName; both must match the current selections for
         * restoreAccountInfo to skip reloading.
         */
        private String lastAccountName = "";
        /**
         * FillSpinnerTask clears this before filling the branch spinner, so the selection event
         * caused by filling sends no branch query; onItemSelected sets it back to true after every
         * event, so only one event is skipped.
         */
        private boolean allowYybQuery = true;
        /**
         * Set to false in initViews when config weituo_login_to_user_login is 10000; request,
         * isLoginReady and onClick then skip the account-state checks and send directly.
         */
        private boolean normalLogin = true;

        /**
         * Only the constructors reset this, so request allows its first-time fallback send once
         * per instance.
         */
        private int retryCount = 0;//登录请求次数

        /**
         * Set by parseRuntimeParam when an Integer value of 2021 arrives; the next request call
         * switches to the check-code frame and clears it, so it applies to one request only.
         */
        private boolean pendingCheckCode = false;

        /**
         * Indexed by pass mode, in step with passTypeHints: index 0 is the plain trade password
         * and index 1 is the combined mode that WeituoLoginHelper treats specially.
         */
        private String[] passTypeNames = {"交易密码", "动态密码1", "动态密码2"};
        private String[] passTypeHints = {"请输入交易密码", "动态口令+交易密码", "请输入交易密码"};
        /**
         * Written by WeituoLoginHelper.selectPassType; a value of 1 makes sendLoginRequest split
         * the trade-password box into a six-character dynamic code and the trade password.
         */
        private int passMode = 0;
        /**
         * Set in onItemSelected from passTypeIds; sendLoginRequest uses it to pick which of three
         * fields gets the change-pass box's text.
         */
        private int passTypeIndex = 0;//选取的动态密码所在的位置默认0为（交易密码）
        /**
         * Read from a resource array in initViews; maps a changePassSpinner position to a password
         * type 0, 1 or 2.
         */
        private int[] passTypeIds;

        /**
         * validateInputs checks the auth-code box only while this is true; showAuthCode and
         * hideAuthCode keep it in step with the layout's visibility.
         */
        private boolean authCodeShown = false;

        public WeituoLogin(Context context) {
            super(context);
            retryCount = 0;
        }

        public WeituoLogin(Context context, AttributeSet attrs) {
            super(context, attrs);
            retryCount = 0;
        }

        /**
         * Static accessors such as this one let the nested static task, helper and handler classes
         * reach private members; those classes run them from posted tasks, a dialog click or the
         * main-looper handler, so the widget calls happen on the UI thread.
         */
        public static void triggerAuthCodeRefresh(WeituoLogin self) {
            self.refreshAuthCode();
        }

        /**
         * Returns the value just set, not the earlier mode.
         */
        public static int setPassMode(WeituoLogin login, int mode) {
            login.passMode = mode;
            return mode;
        }

        public static int getPassMode(WeituoLogin login) {
            return login.passMode;
        }

        public static Button getGainMessageButton(WeituoLogin login) {
            return login.gainMessageButton;
        }

        public static Button getPassTypeButton(WeituoLogin login) {
            return login.passTypeButton;
        }

        public static WeituoLoginHelper getHelper(WeituoLogin login) {
            return login.helper;
        }

        public static EditText getTradePassEdit(WeituoLogin login) {
            return login.tradePassEdit;
        }

        public static void hideDynamicLayoutOf(WeituoLogin login) {
            login.hideDynamicLayout();
        }

        public static void showDynamicLayoutOf(WeituoLogin login) {
            login.showDynamicLayout();
        }

        /**
         * Ignores the phone number and always reports 0.
         */
        public int OnNotifyProcess(String phoneNumber) {
            return 0;
        }

        /**
         * Looks the notice view up by id each time instead of using the noticeView field, and
         * hides it only when it is currently visible.
         */
        private void hideTransactionNotice() {
            TextView noticeView = (TextView) findViewById(R.id.weituo_tran_pwd_notice);
            if (noticeView.getVisibility() == View.VISIBLE) {
                noticeView.setVisibility(View.GONE);
            }
        }

        /**
         * Also empties comPassEdit; before useChangePassEdit rebinds that field this clears the
         * communication-password box, and afterwards it clears the change-pass box.
         */
        private void hideTransactionLayout() {
            LinearLayout transLayout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
            transLayout.setVisibility(View.GONE);
            comPassEdit.setText("");
        }

        private void showTransactionLayout() {
            LinearLayout transLayout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
            if (transLayout.getVisibility() == View.GONE) {
                transLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Clears the dynamic-code box only when the layout was visible, so hiding an already
         * hidden layout leaves the box's text alone.
         */
        private void hideDynamicLayout() {
            LinearLayout dynamicPasstLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
            if (dynamicPasstLayout.getVisibility() == View.VISIBLE) {
                dynamicPasstLayout.setVisibility(View.GONE);
                dynamicPassEdit.setText("");
            }
        }

        private void showDynamicLayout() {

            LinearLayout dynamicPasstLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
            if (dynamicPasstLayout.getVisibility() == View.GONE) {
                dynamicPasstLayout.setVisibility(View.VISIBLE);
            }

        }

        /**
         * The trade-password check box is set INVISIBLE rather than GONE, so it keeps its space in
         * the row while the two buttons collapse.
         */
        private void hideLianxinControls() {
            passTypeButton.setVisibility(View.GONE);
            lianxinLockButton.setVisibility(View.GONE);
            tradePassCheckBox.setVisibility(View.INVISIBLE);
        }

        /**
         * After this call comPassEdit refers to changePassEdit, so every later read or clear of
         * comPassEdit (sendLoginRequest, clearPasswords, restoreAccountInfo, saveAccountInfo)
         * works on the change-pass box. hideTransactionLayout runs first, so the original box is
         * emptied before the swap. The gain button is set INVISIBLE because showGainMessageButton
         * acts only on that state.
         */
        private void useChangePassEdit() {
            hideTransactionLayout();
            hideDynamicLayout();
            hideLianxinControls();
            comPassEdit = changePassEdit;
            gainMessageButton.setVisibility(View.INVISIBLE);
        }

        /**
         * Sends the mobile-status request, choosing frame and page from pendingCheckCode and
         * deciding whether to send now, send a delayed request, or do nothing from the connection
         * state, the account's user name and retryCount.
         */
        @Override
        public void request() {
            int reqctrl = 1803;
            int frameId;
            int pageId;
            // A pending check code switches to frame 2680, page 1817 and reqctrl 2021, and the
            // flag is cleared here so the following call goes back to frame 2616, page 1803,
            // reqctrl 1803.
            if (pendingCheckCode) {
                frameId = 2680;
                pageId = 1817;
                reqctrl = 2021;
                pendingCheckCode = false;
            } else {
                frameId = 2616;
                pageId = 1803;
            }
            UserInfo state = RequestSender.getAccountState();

            // Non-normal login sends unconditionally; normal login sends at once only when the
            // connection is up and the user name passes StockCodeValidator.
            if (normalLogin) {
                if (!RequestSender.isDisconnected() && StockCodeValidator.isValid(state.getUserName())) {
                    RequestSender.request(frameId, pageId, getRequestId(), "reqctrl=" + reqctrl + "\r\n" + "mobile="
                                    + state.getMobile());
                } else if (retryCount == 0)
                {
                    // First fallback: the counter goes up before sending, so this branch runs
                    // once; a disconnected state gets a DelayedRequest(1, 0, false) instead of the
                    // request itself.
                    retryCount++;
                    if (RequestSender.isDisconnected()) {
                        DelayedRequest request = new DelayedRequest(1, 0, false);
                        RequestSender.sendDelayedRequest(request);
                    } else {
                        RequestSender.request(frameId, pageId, getRequestId(), "reqctrl=" + reqctrl + "\r\n" + "mobile="
                                        + state.getMobile());
                    }
                } else {
                    // Later fallbacks send only while connected; when disconnected nothing is sent
                    // and retryCount is not raised.
                    if (!RequestSender.isDisconnected()) {
                        retryCount++;
                        RequestSender.request(frameId, pageId, getRequestId(), "reqctrl=" + reqctrl + "\r\n" + "mobile="
                                        + state.getMobile());
                    }
                }
            } else {
                RequestSender.request(frameId, pageId, getRequestId(), "reqctrl=" + reqctrl + "\r\n" + "mobile="
                                + state.getMobile());
            }
        }

        /**
         * Posted to the view's message queue, so any thread may call it; the dialog is built later
         * on the UI thread, and a null title or message shows as empty text.
         */
        public void showDialog(CharSequence title, CharSequence message) {
            post(new ShowDialogTask(this, title, message));
        }

        /**
         * Inflates the bind-mobile page with the static appContext; when the inflated root is a
         * BindMobile it gets the dialog so it can close it, and dismissing the dialog clears focus
         * from the login widgets.
         */
        public void createBindMobileDialog(String string) {

            View content = LayoutInflater.from(WeituoLogin.appContext).inflate(R.layout.page_bind_mobile, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(WeituoLogin.appContext);
            builder.setTitle(string);
            builder.setView(content);
            Dialog mDialog = builder.create();
            if (content instanceof BindMobile) {
                ((BindMobile) content).setDialog(mDialog);
            }
            mDialog.setOnDismissListener(new BindMobileDismissListener(this));

            mDialog.show();
        }

        /**
         * Queues an account query only for a non-null state whose user is not an MT user; the
         * reply comes back through receive as a QuoteMessage.
         */
        @Override
        public void doSpecialRequest() {
            UserInfo state = RequestSender.getAccountState();
            if (state != null && !state.isMtUser()) {
                String reqStr = buildAccountQuery(state.getUserName());
                RequestSender.queueRequest(2016, 1002, getRequestId(), reqStr);
            }
        }

        // 控件清除焦点
        private void clearAllFocus() {
            loginButton.clearFocus();
            accountEdit.clearFocus();
            accountCheckBox.clearFocus();
            tradePassEdit.clearFocus();
            comPassEdit.clearFocus();
            comPassCheckBox.clearFocus();
            yybSpinner.clearFocus();
            accountSpinner.clearFocus();
        }

        // 清除密码输入框
        private void clearPasswords() {
            // The trade-password box is always emptied when it holds text.
            if (tradePassEdit != null && tradePassEdit.getText() != null && tradePassEdit.getText().toString().length() > 0) {
                tradePassEdit.setText("");
            }
            // The communication box, or the change-pass box once comPassEdit has been rebound, is
            // kept when its save check box is ticked, so a saved password survives going to the
            // background.
            if (comPassEdit != null && comPassCheckBox.isChecked() == false) {
                if (comPassEdit.getText() != null && comPassEdit.getText().toString().length() > 0) {
                    comPassEdit.setText("");
                }
            }
        }

        /**
         * Returns the runtime state to logged out: login, relogin and risk-check flags are
         * cleared, relogin is then set to its default, the account is set to null and the trade
         * account index to -1. Nothing changes, pendingParam included, when either the manager or
         * its holder is null.
         */
        private void resetSession() {
            AppManager appManager = AccountManager.getInstance();
            if (appManager != null) {
                RuntimeParamHolder holder = appManager.getRuntimeParamHolder();
                if (holder != null) {
                    holder.setLoginFlag(false);
                    holder.setReloginFlag(false);
                    holder.setRiskCheckFlag(false);
                    holder.setReloginFlag(holder.getDefaultReloginFlag());
                    holder.setAccount((String) null);

                    ((HexinApplication) appContext.getApplicationContext()).setTradeAccountIndex(-1);
                    pendingParam = null;
                }
            }
        }

        /**
         * Used when the account-info reply reports status -1: marks the session logged in with the
         * saved account and opens page 2607 off the UI thread without any login packet.
         */
        private void openTradePage() {
            RuntimeParamHolder holder = AccountManager.getInstance().getRuntimeParamHolder();
            holder.setLoginFlag(true);
            holder.setAccount(holder.getSavedAccount());
            RequestPacket request = new RequestPacket(0, 2607);
            request.setRuningInUIThread(false);
            RequestSender.sendRequest(request);
        }

        public static boolean setAllowYybQuery(WeituoLogin component, boolean canQuery) {
            component.allowYybQuery = canQuery;
            return canQuery;
        }

        public static String[] getPassTypeNames(WeituoLogin component) {
            return component.passTypeNames;
        }

        public static String[] getPassTypeHints(WeituoLogin component) {
            return component.passTypeHints;
        }

        /**
         * Each new code also empties the input box, so an entry typed for the old code cannot pass
         * validateInputs.
         */
        private void refreshAuthCode() {
            authCodeView.setText(generateAuthCode());
            authCodeEdit.setText("");
        }

        /**
         * nextInt(9999) gives 0 through 9998 and "%04d" pads to four digits, so 42 shows as
         * "0042".
         */
        private String generateAuthCode() {// generate the test code
            Random random = new Random();
            return String.format("%04d", Integer.valueOf(random.nextInt(9999)));
        }

        /**
         * Checks account, trade password and, when shown, the auth code, in that order; the first
         * failure posts one dialog task, which afterwards focuses the offending box, and returns
         * false so the caller sends nothing.
         */
        private boolean validateInputs() {
            if (accountEdit != null) {
                String account = accountEdit.getText().toString();
                if (account == null || "".equals(account)) {
                    post(new EmptyAccountTask(this));
                    return false;
                }
            }

            if (tradePassEdit != null) {
                String tradePassWord = tradePassEdit.getText().toString();

                if (tradePassWord == null || "".endsWith(tradePassWord)) {
                    post(new EmptyTradePasswordTask(this));
                    return false;
                }
            }

            // The typed code must equal the displayed text exactly; on a mismatch
            // AuthCodeMismatchTask shows its dialog and then draws a new code.
            if (authCodeEdit != null && authCodeShown) {
                String authCode = authCodeEdit.getText().toString();
                if (authCode == null || "".endsWith(authCode)) {
                    post(new EmptyAuthCodeTask(this));
                    return false;
                }
                if (!authCode.equals(authCodeView.getText().toString())) {
                    post(new AuthCodeMismatchTask(this));
                    return false;
                }
            }
            return true;
        }

        /**
         * Loads the saved record for the selected branch and account type into the form. It
         * returns early while either spinner has no TextView selected, for example before an
         * adapter is set, and when the pair equals the last one loaded, so a repeated selection
         * does not overwrite what the user typed.
         */
        private void restoreAccountInfo() {
            String yybName = null;
            if (yybSpinner != null) {
                View spinnerView = yybSpinner.getSelectedView();
                if (spinnerView instanceof TextView) {
                    yybName = ((TextView) spinnerView).getText().toString();
                }
            }

            String accountName = null;
            if (accountSpinner != null) {
                View spinnerView = accountSpinner.getSelectedView();
                if (spinnerView instanceof TextView) {
                    accountName = ((TextView) spinnerView).getText().toString();
                }
            }

            if (yybName == null || accountName == null) {
                return;
            }

            if (lastAccountName.equals(accountName) && lastYybName.equals(yybName)) {
                return;
            }

            // The pair is remembered before the lookup, so a pair with no record is also skipped
            // on its next selection.
            lastAccountName = accountName;
            lastYybName = yybName;

            AccountRecord accountInfo = AccountRecordStore.getInstance().find(yybName, accountName);

            if (null != accountInfo) {
                accountEdit.setText(accountInfo.account);
                accountCheckBox.setChecked(accountInfo.saveAccount);
                comPassEdit.setText(accountInfo.comPassword);

                // Both branches leave the save-password box enabled; its checked state follows the
                // record's saveComPassword flag.
                if (!accountInfo.saveComPassword) {
                    comPassCheckBox.setChecked(false);
                    comPassCheckBox.setEnabled(true);
                } else {
                    comPassCheckBox.setEnabled(true);
                    comPassCheckBox.setChecked(accountInfo.saveComPassword);
                }
            } else {
                // With no record the form falls back to an empty account, save-account ticked and
                // save-password unticked.
                accountEdit.setText("");
                comPassEdit.setText("");
                accountCheckBox.setChecked(true);
                comPassCheckBox.setChecked(false);
                comPassCheckBox.setEnabled(true);
            }

            //清除动态口令框中的内容
            LinearLayout dynamicPasstLayout = (LinearLayout) findViewById(R.id.dynamic_pass);

            // The dynamic-code box is cleared only while its layout is visible, so a hidden box
            // keeps its text.
            if (dynamicPasstLayout.getVisibility() == View.VISIBLE) {
                dynamicPassEdit.setText("");
            }
        }

        /**
         * Builds a record from the current spinner texts and boxes and hands it to the store with
         * both spinner positions. The account and password are stored as empty strings unless
         * their save boxes are ticked, and a spinner whose selected view is not a TextView leaves
         * its name field as the record's default.
         */
        private void saveAccountInfo() {
            accountStore.load();

            boolean saveAccount = accountCheckBox.isChecked();
            boolean saveComPass = comPassCheckBox.isChecked();

            AccountRecord info = new AccountRecord();

            if (yybSpinner != null) {
                View spinnerView = yybSpinner.getSelectedView();
                if (spinnerView instanceof TextView) {
                    info.yybName = ((TextView) spinnerView).getText().toString();
                }
            }

            if (accountSpinner != null) {
                View spinnerView = accountSpinner.getSelectedView();
                if (spinnerView instanceof TextView) {
                    info.accountType = ((TextView) spinnerView).getText().toString();
                }
            }

            info.saveAccount = saveAccount;
            info.account = "";
            if (saveAccount) {
                info.account = accountEdit.getText().toString();
            }

            info.saveComPassword = saveComPass;
            info.comPassword = "";
            if (saveComPass) {
                info.comPassword = comPassEdit.getText().toString();
            }

            AccountRecordStore.getInstance().save(info, yybSpinner.getSelectedItemPosition(), accountSpinner.getSelectedItemPosition());
        }

        /**
         * Builds and sends the login packet. In pass mode 1 the trade box is split before anything
         * else; otherwise, when config is_guangzhou_dynamic_password is 0, passTypeIndex picks
         * which single field carries the change-pass box's text. doubleAuth, set from the last
         * account-info reply, chooses the short packet with request id 70034 or the full one with
         * 70024.
         */
        private void sendLoginRequest() {
            String tradePwd = tradePassEdit.getText().toString();
            String dynamicPwd = dynamicPassEdit.getText().toString();
            String commPwd = comPassEdit.getText().toString();
            String cgPwd = "";

            // Combined mode needs at least seven characters: for "1234569876" the dynamic code is
            // "123456" and the trade password "9876". Shorter input shows the combined-mode hint
            // and sends nothing.
            if (passMode == 1) {
                if (tradePwd.length() < 7) {
                    post(new DynamicPasswordShortTask(this));
                    return;
                }
                dynamicPwd = tradePwd.substring(0, 6);
                tradePwd = tradePwd.substring(6, tradePwd.length());
            } else {
                if (RequestSender.getConfig().getInt("is_guangzhou_dynamic_password", 0) == 0) {
                    // Type 0 sends the text as the communication password, 1 as the dynamic code,
                    // 2 as the last field; the other two become null and are written as empty
                    // fields.
                    switch (passTypeIndex) {
                        case 0:
                            commPwd = changePassEdit.getText().toString();
                            cgPwd = null;
                            dynamicPwd = null;
                            break;
                        case 1:
                            dynamicPwd = changePassEdit.getText().toString();
                            cgPwd = null;
                            commPwd = null;
                            break;
                        case 2:
                            cgPwd = changePassEdit.getText().toString();
                            commPwd = null;
                            dynamicPwd = null;
                            break;
                        default:
                            break;
                    }
                }

            }

            byte[] request;
            // The short packet takes the trade box's full text, so the combined-mode split above
            // does not reach it.
            if (doubleAuth) {
                request = this.buildLoginPacket(accountEdit.getText().toString(), tradePassEdit.getText().toString(), "" + yybSpinner.getSelectedItemPosition(), "" + accountSpinner.getSelectedItemPosition());
                RequestSender.requestBytes(2602, 1803, 70034, request, 0, request.length, false, false);
            } else {
                request = this.buildFullLoginPacket(accountEdit.getText().toString(), tradePwd, commPwd, "" + yybSpinner.getSelectedItemPosition(), "" + accountSpinner.getSelectedItemPosition(), dynamicPwd, cgPwd);
                RequestSender.requestBytes(2602, 1803, 70024, request, 0, request.length, false, false);
            }
        }

        /**
         * Used by the lianxin lock button: sends the full packet with request id 70035, taking the
         * dynamic code straight from dynamicPassEdit and leaving the last field null.
         */
        private void sendDynamicLogin() {//动态密码登陆
            byte[] request;
            request = this.buildFullLoginPacket(accountEdit.getText().toString(), tradePassEdit.getText().toString(), comPassEdit.getText().toString(), "" + yybSpinner.getSelectedItemPosition(), "" + accountSpinner.getSelectedItemPosition(), dynamicPassEdit.getText().toString(), null);
            RequestSender.requestBytes(2602, 1803, 70035, request, 0, request.length, false, false);
        }

        /**
         * Sends a full packet with only account and trade password on frame 2682. The emptiness
         * check uses trimmed text, while the packet carries the text as typed; an empty field
         * shows the revise-notice dialog and nothing is sent.
         */
        private void sendPassRevise() {//密码修改发包
            String tradePwd = tradePassEdit.getText().toString().trim();
            String accountNo = accountEdit.getText().toString().trim();
            byte[] request;
            if (accountNo == null || "".equals(accountNo) || tradePwd == null || "".equals(tradePwd)) {
                String reviseTitle = getResources().getString(R.string.revise_notice);
                String reviseMsg = getResources().getString(R.string.account_or_pass_is_null);
                showDialog(reviseTitle, reviseMsg);
                return;
            } else {
                request = this.buildFullLoginPacket(accountEdit.getText().toString(), tradePassEdit.getText().toString(), null, "" + yybSpinner.getSelectedItemPosition(), "" + accountSpinner.getSelectedItemPosition(), null, null);
                RequestSender.requestBytes(2682, 1803, 70024, request, 0, request.length, false, false);
            }
        }


        /**
         * A null list is ignored; otherwise the adapter swap is posted so it runs on the UI thread
         * even when the reply arrives on another thread.
         */
        private void fillSpinner(Spinner spinner, String[] values, int selected, boolean enable) {
            if (values == null) {
                return;
            }
            post(new FillSpinnerTask(this, values, spinner, selected, enable));
        }

        /**
         * Builds the auth-host query for an account. The trimmed account is URL-encoded as GB2312,
         * so "a b" becomes "a+b"; if the encoding is not supported the raw, untrimmed account is
         * used.
         */
        private String buildAccountQuery(String account) {
            String param = account;
            try {
                param = URLEncoder.encode(account.trim(), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("host=auth").append("\r\n").append("url=verify?reqtype=query_account&notcheck=1").append(
                    "&").append("account=").append(param);
            return builder.toString();
        }

        /**
         * Handles the account-info reply: status -1 goes straight to openTradePage; any other
         * status fills both spinners from controls 36609 and 36610, sets doubleAuth from control
         * 36642, and may send control 36635's first line to the handler to switch the password
         * panel.
         */
        private void handleAccountInfo(QuoteMessage message) {
            boolean loginSucess = message.getStatus() != -1;
            if (!loginSucess) {
                openTradePage();
            } else {
                String[] array = null;
                String content = message.getText(36609);//获取营业部列表
                Logger.debug("WeituoTrace", "content=" + content);

                int spinnerValue = message.getCtrlFlags(36609);//默认选择的营业部
                // The low byte of the control flags is the default index and bit 0x8000000 enables
                // the spinner; flags 0x8000003 give index 3 with the spinner enabled, flags 0x03
                // give index 3 with it disabled.
                int yybindex = spinnerValue & 0xff;
                Logger.debug("WeituoTrace", "defaultSelect=" + yybindex);
                boolean spinnerSelecEnable = (0x8000000 & spinnerValue) == 0x8000000;
                String yybname = null;
                if (content != null) {
                    array = content.split("\n");//转化为数组
                    if (content != null) {
                        fillSpinner(yybSpinner, array, yybindex, spinnerSelecEnable);
                        // The branch name is kept only when the default index lies inside the
                        // list; it is used below to look up the saved account-type index.
                        if (array != null && array.length > yybindex) {
                            yybname = array[yybindex];
                        }
                    }

                }

                array = null;
                content = message.getText(36610);//获取账号列表
                if (content != null) {
                    array = content.split("\n");
                    spinnerValue = message.getCtrlFlags(36610);
                    yybindex = spinnerValue & 0xff;
                    if (yybname != null && array != null) {
                        // A saved account-type index for this branch overrides the server default
                        // when it lies inside the list; -1 means none is saved.
                        int empOrPerson = AccountRecordStore.getInstance().getAccountIndex(yybname);
                        if (empOrPerson != -1 && array.length > empOrPerson) {
                            yybindex = empOrPerson;
                        }
                    }
                    spinnerSelecEnable = (0x8000000 & spinnerValue) == 0x8000000;//用于判断下拉是否可选
                    if (content != null) {
                        fillSpinner(accountSpinner, array, yybindex, spinnerSelecEnable);
                    }
                }
                // Cleared for every reply, so the short login packet is used only when this
                // reply's first line of control 36642 parses as 1; a parse failure leaves it
                // false.
                this.doubleAuth = false;
                content = message.getText(36642);
                if (content != null) {
                    array = content.split("\n");
                    if (array != null && array.length > 0) {
                        try {
                            spinnerValue = Integer.parseInt(array[0]);
                            if (spinnerValue == 1) {
                                this.doubleAuth = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Only when config double_authentication is 0 is the first line of control 36635
                // sent as message 0 to the handler, which passes it to switchPassPanel on the main
                // thread.
                if (RequestSender.getConfig().getInt("double_authentication", 0) == 0) {
                    content = message.getText(36635);
                    if (content != null && content.length() > 0) {
                        array = content.split("\n");
                        if (array.length >= 1) {
                            Message dialogMessage = new Message();
                            dialogMessage.what = 0;
                            dialogMessage.obj = array[0];
                            handler.sendMessage(dialogMessage);
                        }
                    }
                }
                Logger.recordComponent(2616, 1803, message.getInstanceId(),
                        10, "COMPONENT_SHOW_ENTILY");
            }
        }

        /**
         * Chooses between the short and the full login packet in sendLoginRequest; set only by
         * handleAccountInfo.
         */
        private boolean doubleAuth;

        /**
         * Data type 1 is the login result; data type 4 is parsed as key/value pairs whose ckmobile
         * value becomes the account's mobile. Other types are ignored.
         */
        private void handleLoginResponse(BinaryResponse message) {
            switch (message.getDataType()) {
                case 1:
                    handleLoginResult(message);
                    Logger.recordComponent(2602, 1803, message.getInstanceId(),
                            10, "COMPONENT_SHOW_ENTILY");
                    break;
                case 4: {
                    String phoneNumber = null;
                    HashMap map = KeyValueParser.parse(new ByteArrayInputStream(
                            message.getData()));
                    if (map != null) {
                        phoneNumber = (String) map.get("ckmobile");
                    }

                    // The mobile is stored even when it is null, which clears any earlier value; a
                    // null or empty number then opens the bind-mobile dialog.
                    RequestSender.getAccountState().setMobile(phoneNumber);
                    if (phoneNumber == null || phoneNumber.length() == 0) {
                        post(new BindMobileNoticeTask(this));
                    }
                    Logger.recordComponent(2016, 1002,
                            message.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                }
                break;
                default:
                    break;
            }
        }

        /**
         * A missing reply or payload clears the stored login info and sets its time to 0 before
         * showing the notice. Otherwise the session is marked logged in with the typed account,
         * page 2607 is opened off the UI thread, and any pending runtime param is attached once
         * and then dropped.
         */
        private void handleLoginResult(BinaryResponse binary) {
            if (binary == null || binary.getData() == null) {
                LoginInfoStore.getInstance(getContext()).setLoginInfo((LoginInfo) null);
                LoginInfoStore.getInstance(this.getContext()).setLoginTime(0L);
                showDialog(getContext().getResources().getString(R.string.system_info), getContext().getResources().getString(R.string.weituo_notice));
                return;
            }
            RuntimeParamHolder holder = AccountManager.getInstance().getRuntimeParamHolder();
            holder.setLoginFlag(true);
            holder.setAccount(accountEdit.getText().toString());

            RequestPacket request = new RequestPacket(0, 2607);
            request.setRuningInUIThread(false);

            if (pendingParam != null) {
                request.setParam(pendingParam);
            }
            pendingParam = null;
            RequestSender.sendRequest(request);
        }

        /**
         * Handles a text message from the server. Relogin codes 3026, 1026 and 1013 on the listed
         * frames get a hint dialog for ordinary users with a valid name or a mobile, and return
         * there; other codes pick a page, a bind-mobile type or a dialog.
         */
        private void handleErrorMessage(StuffTextStruct errorMessage) {
            int errorCode = errorMessage.getId();
            String errorTitle = "提示";
            // The caption replaces the default title only when non-empty, so errorTitle is never
            // null below.
            if (errorMessage.getCaption() != null && !"".equals(errorMessage.getCaption())) {
                errorTitle = errorMessage.getCaption();
            }
            String errorContent = errorMessage.getContent();

            if ((errorMessage.getFrameId() == 2012 || errorMessage.getFrameId() == 2616 || errorMessage.getFrameId() == 2602 || errorMessage.getFrameId() == 1803 || errorMessage.getFrameId() == 1818
                    || errorMessage.getFrameId() == 1817)
                    && (errorCode == 3026 || errorMessage.getId() == 1026 || errorMessage.getId() == 1013)) {
                UserInfo state = RequestSender.getAccountState();
                // For an MT user a delayed request is sent and, with no return, the message still
                // goes through the code checks below.
                if (state.isMtUser()) {
                    DelayedRequest request = new DelayedRequest(1, 0, false);
                    RequestSender.sendDelayedRequest(request);
                } else if (StockCodeValidator.isValid(state.getUserName()) || (state.getMobile() != null && state.getMobile().length() != 0)) {
                    showLoginHint(errorTitle, errorContent);
                    return;
                }
            }

            // Code 3044 sets the risk-check and login flags and opens page 2647 carrying a runtime
            // param with value xyyyb.
            if (errorCode == 3044) {
                RuntimeParamHolder holder = AccountManager.getInstance().getRuntimeParamHolder();
                holder.setRiskCheckFlag(true);
                holder.setLoginFlag(true);

                RequestPacket request = new RequestPacket(0, 2647);
                RuntimeParam param = new RuntimeParam(0, "xyyyb");
                request.setRuningInUIThread(false);
                request.setParam(param);
                RequestSender.sendRequest(request);
            } else if (errorCode == 3052 || errorCode == 3051) {
                showDialog(errorTitle, errorContent);
            } else if (errorCode == 3080) {
                showDialog(errorTitle, errorContent);
            } else if (errorCode == 3081) {
                ((HexinApplication) getContext().getApplicationContext()).setBindMobileType(1);

                RequestPacket request = new RequestPacket(0, 2968);
                request.setRuningInUIThread(false);
                RequestSender.sendRequest(request);
            } else if (errorCode == 3082) {
                ((HexinApplication) getContext().getApplicationContext()).setBindMobileType(2);

                RequestPacket request = new RequestPacket(0, 2968);
                request.setRuningInUIThread(false);
                RequestSender.sendRequest(request);
            } else if (errorCode == 3083) {
                ((HexinApplication) getContext().getApplicationContext()).setBindMobileType(3);
                RequestPacket request = new RequestPacket(0, 2968);
                request.setRuningInUIThread(false);
                RequestSender.sendRequest(request);
            } else if (errorCode == 3045) {
                // Code 3045 shows fixed local text in place of the server's content.
                post(new ErrorPromptTask(this));
            } else {
                // Since the title is never null here, only a null content leads to logging instead
                // of a dialog.
                if (errorTitle != null && errorContent != null) {
                    showDialog(errorTitle, errorContent);
                } else {
                    Logger.recordComponent(errorMessage.getFrameId(), errorMessage.getPageId(), errorMessage.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                }
            }
        }

        /**
         * Decides whether touching the form may go ahead. It is true when login is not normal, or
         * when the state has a mobile or a valid user name. An MT user gets a delayed request and
         * other users an account query, and both return false, as does a null state.
         */
        private boolean isLoginReady() {
            UserInfo state = RequestSender.getAccountState();
            if (state != null) {
                if (!normalLogin) {
                    return true;
                }

                if (state.isMtUser()) {
                    DelayedRequest request = new DelayedRequest(1, 0, false);
                    RequestSender.sendDelayedRequest(request);
                } else if ((state.getMobile() != null && state.getMobile().length() != 0) || StockCodeValidator.isValid(state.getUserName())) {
                    return true;
                } else {
                    String reqStr = buildAccountQuery(state.getUserName());
                    RequestSender.queueRequest(2016, 1002, getRequestId(), reqStr);
                }
            }
            return false;
        }

        /**
         * Returns the context that the most recent initViews stored; the field is static, so all
         * instances share it.
         */
        public static Context getAppContext() {
            return appContext;
        }

        /**
         * Binds the widgets before clearing focus, since clearAllFocus calls methods on the widget
         * fields.
         */
        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            initViews();
            clearAllFocus();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * Looks up and wires every widget, applies config switches to the layout, and registers
         * the view as a data receiver. The switches run in order: the lxs_function branch and the
         * is_guangzhou_dynamic_password branch both may hide the transaction layout, and
         * useChangePassEdit rebinds comPassEdit to the change-pass box.
         */
        private void initViews() {
            if (initialized) {
                return;
            }

            // The handler is bound to the main looper, so messages sent from handleAccountInfo on
            // any thread update widgets on the UI thread.
            handler = new LoginHandler(this);
            // Stored in a static field, so a second instance replaces the context used by
            // createBindMobileDialog and MessageToast calls in every instance.
            appContext = getContext();
            View titleView = findViewById(R.id.title).findViewById(R.id.navi_title);

            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(R.string.wt_login_title);
            }

            accountStore = AccountRecordStore.getInstance();

            loginButton = (Button) findViewById(R.id.weituo_btn_login);
            loginButton.setOnClickListener(this);

            // 连信锁
            lianxinLockButton = (Button) findViewById(R.id.wt_lianxin_lock);
            lianxinLockButton.setOnClickListener(this);

            passTypeButton = (Button) findViewById(R.id.weituo_pass_type);
            passTypeButton.setOnClickListener(this);

            // Constructed with combined mode 1, matching the index at which sendLoginRequest
            // splits the trade box.
            helper = new WeituoLoginHelper(this, 1);

            accountEdit = (EditText) findViewById(R.id.weituo_edit_account);
            accountEdit.setOnClickListener(this);
            accountEdit.setOnTouchListener(this);

            accountCheckBox = (CheckBox) findViewById(R.id.weituo_cb_account);
            accountCheckBox.setOnCheckedChangeListener(this);
            accountCheckBox.setOnTouchListener(this);

            tradePassCheckBox = (CheckBox) findViewById(R.id.weituo_cb_trade_password);

            tradePassEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
            tradePassEdit.setOnClickListener(this);
            tradePassEdit.setOnTouchListener(this);

            comPassEdit = (EditText) findViewById(R.id.weituo_edit_com_password);
            comPassEdit.setOnClickListener(this);
            comPassEdit.setOnTouchListener(this);

            comPassCheckBox = (CheckBox) findViewById(R.id.weituo_cb_com_password);
            comPassCheckBox.setOnCheckedChangeListener(this);
            comPassCheckBox.setOnTouchListener(this);

            yybSpinner = (Spinner) findViewById(R.id.weituo_sp_yyb);
            yybSpinner.setOnItemSelectedListener(this);
            yybSpinner.setOnTouchListener(this);
            accountSpinner = (Spinner) findViewById(R.id.weituo_sp_account);
            accountSpinner.setOnItemSelectedListener(this);

            noticeView = (TextView) findViewById(R.id.weituo_tran_pwd_notice);

            dynamicPassEdit = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
            changePassEdit = (EditText) findViewById(R.id.change_pass_type_et);
            changePassSpinner = (Spinner) findViewById(R.id.change_pass_type_sp);
            changePassSpinner.setOnItemSelectedListener(this);
            gainMessageButton = (Button) findViewById(R.id.gain_message_bt);
            gainMessageButton.setOnClickListener(this);
            // 验证码
            authCodeEdit = (EditText) findViewById(R.id.weituo_edit_authenticode);
            authCodeView = (TextView) findViewById(R.id.wt_text_authenticode);
            authCodeView.setOnClickListener(this);

            // Each switch below is read with default 0; most of them compare against 10000, so any
            // other value leaves that part of the layout as inflated.
            if (RequestSender.getConfig().getInt("dynamic_token", 0) == 0) {
                hideDynamicLayout();
            }
            if (RequestSender.getConfig().getInt("communication_pass", 0) == 10000) {
                hideTransactionLayout();
            }
            if (RequestSender.getConfig().getInt("trade_pass", 0) == 10000) {
                tradePassEdit.setVisibility(View.GONE);//屏蔽交易密码
                tradePassEdit.setText("");
            }
            if (RequestSender.getConfig().getInt("is_changcheng_passwordstyle", 0) == 10000) {//不局限密码输入长度
                // Replaces the trade box's filters with a single length filter of
                // Integer.MAX_VALUE, so input length is not capped.
                tradePassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            }
            if (RequestSender.getConfig().getInt("weituo_login_to_user_login", 0) == 10000) {
                normalLogin = false;
            }
            // With lxs_function at 10000 the lianxin buttons are hidden; with any other value the
            // transaction and dynamic layouts are hidden instead.
            if (RequestSender.getConfig().getInt("lxs_function", 0) == 10000) {
                hideLianxinControls();//隐藏控件
            } else {
                hideTransactionLayout();
                hideDynamicLayout();
            }
            if (RequestSender.getConfig().getInt("is_guangzhou_dynamic_password", 0) == 10000) {
                hideChangePassLayout();
            } else {
                useChangePassEdit();
            }
            // 10000 shows the auth code and 0 hides it; any other value leaves the layout as
            // inflated with authCodeShown false, so validateInputs skips the check.
            int authCodeFlag = RequestSender.getConfig().getInt("show_qilu_authenticode", 0);
            if (authCodeFlag == 10000) {
                showAuthCode();
            } else if (authCodeFlag == 0) {
                hideAuthCode();
            }

            passTypeIds = getContext().getResources().getIntArray(R.array.change_pass_type_id);

            noticeView.setText(R.string.notice_wt_login_xyyyb);

            accountSpinner.setOnTouchListener(this);

            // Registration lasts until onRemove; replies reach receive only while the view is
            // registered.
            AccountManager.getInstance().getDataCenter().getReceiverRegistry().addReceiver(this);// 设置数据监听对象
        }

        private void hideChangePassLayout() {
            LinearLayout layoutChangePass = (LinearLayout) findViewById(R.id.weituo_layout_change_password);// 隐藏动态密码
            layoutChangePass.setVisibility(View.GONE);
        }

        /**
         * Clears authCodeShown with the layout so validateInputs stops checking the code.
         */
        private void hideAuthCode() {
            LinearLayout authenticodeLayout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);// 隐藏验证码
            authenticodeLayout.setVisibility(View.GONE);
            authCodeShown = false;
        }

        /**
         * Draws a fresh code before marking it shown, so the displayed code is never an empty text
         * view.
         */
        private void showAuthCode() {
            LinearLayout authenticodeLayout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);// 显示验证码
            authenticodeLayout.setVisibility(View.VISIBLE);
            refreshAuthCode();
            authCodeShown = true;
        }

        public static void dispatchSwitch(WeituoLogin login, Object type) {
            login.switchPassPanel(type);
        }

        /**
         * Switches the password areas from a numeric string: "1" hides both, "2" shows the
         * transaction layout, "3" shows the dynamic layout, and any other number shows both plus
         * the notice. A non-numeric string is caught and printed, and a non-String value does
         * nothing.
         */
        private void switchPassPanel(Object type) {
            try {
                int index;
                if (type instanceof String) {
                    index = Integer.parseInt((String) type);
                    Logger.info("test", "type=" + index);
                    switch (index) {
                        case 1:
                            hideTransactionLayout();
                            hideDynamicLayout();
                            hideTransactionNotice();
                            break;
                        case 2:
                            hideDynamicLayout();
                            showTransactionLayout();
                            hideTransactionNotice();
                            break;
                        case 3:
                            hideTransactionLayout();
                            showDynamicLayout();
                            hideTransactionNotice();
                            break;
                        default:
                            showTransactionLayout();
                            showDynamicLayout();
                            showTransactionNotice();
                            break;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        private void showTransactionNotice() {
            TextView noticeView = (TextView) findViewById(R.id.weituo_tran_pwd_notice);
            if (noticeView.getVisibility() == View.GONE) {
                noticeView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Posts the change only when the button is VISIBLE; showGainMessageButton acts only on
         * INVISIBLE, so a button set GONE stays hidden.
         */
        private void hideGainMessageButton() {
            if (gainMessageButton.getVisibility() == View.VISIBLE) {
                post(new HideGainButtonTask(this));
            }
        }

        private void showGainMessageButton() {
            if (gainMessageButton.getVisibility() == View.INVISIBLE) {
                post(new ShowGainButtonTask(this));
            }
        }

        @Override
        public void onPageFinishInflate() {
        }

        /**
         * Each return to the foreground logs the session out, drops focus and draws a new auth
         * code.
         */
        @Override
        public void onForeground() {
            resetSession();
            clearAllFocus();
            refreshAuthCode();
        }

        /**
         * Removes the view from the instance registry and stops it receiving data; getRequestId
         * afterwards relies on InstanceRegistry.
         */
        @Override
        public void onRemove() {
            InstanceRegistry.remove(this);
            // 删除数据监听对象
            AccountManager.getInstance().getDataCenter().getReceiverRegistry().removeReceiver(this);

        }

        /**
         * Drops the pending runtime param, so a param received before going to the background is
         * not attached to a later trade page.
         */
        @Override
        public void onBackground() {
            clearAllFocus();
            clearPasswords();
            pendingParam = null;
        }

        @Override
        public void lock() {

        }

        @Override
        public void unlock() {

        }

        @Override
        public void onActivity() {
        }

        /**
         * Dispatches by the message's runtime type; any other type is ignored.
         */
        @Override
        public void receive(StuffBaseStruct message) {
            if (message instanceof StuffTextStruct) {
                handleErrorMessage((StuffTextStruct) message);
            } else if (message instanceof QuoteMessage) {
                handleAccountInfo((QuoteMessage) message);
            } else if (message instanceof BinaryResponse) {
                handleLoginResponse((BinaryResponse) message);
            }
        }

        /**
         * A param of value type 34 is held for handleLoginResult. Other params carry a value: text
         * codes 2000 and 2001 show a dialog when both caption and content exist, 3000 shows a
         * four-second login-first toast, Integer 2021 arms the check-code request, and a binary
         * reply goes to handleLoginResponse.
         */
        @Override
        public void parseRuntimeParam(RuntimeParam param) {
            if (param == null) {
                return;
            }

            if (param.getValueType() == 34) {
                pendingParam = param;
                return;
            }

            Object value = param.getValue();

            if (value instanceof StuffTextStruct) {
                StuffTextStruct errorMsg = (StuffTextStruct) value;
                int errorCode = errorMsg.getId();
                String errorDialogTitle = errorMsg.getCaption();
                String errorDialogContent = errorMsg.getContent();
                if (errorCode == 2000 || errorCode == 2001) {
                    if (errorDialogTitle != null && errorDialogContent != null) {
                        post(new RuntimeMessageTask(this, errorDialogTitle, errorDialogContent));
                    }
                } else if (errorCode == 3000) {
                    MessageToast.make(appContext,
                            getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                }
            } else if (value instanceof Integer) {
                int dataModel = ((Integer) value).intValue();
                if (dataModel == 2021) {
                    pendingCheckCode = true;
                }

            } else if (value instanceof BinaryResponse) {
                BinaryResponse binary = (BinaryResponse) value;
                handleLoginResponse(binary);
            }
        }

        /**
         * Routes clicks: the gain button sends a password-revise packet, the pass-type button
         * opens the type dialog, the lock button sends the dynamic login, and the auth-code text
         * draws a new code. The login button needs a non-null account state.
         */
        @Override
        public void onClick(View view) {
            UserInfo state = RequestSender.getAccountState();
            if (view == gainMessageButton) {
                sendPassRevise();
            } else if (view == passTypeButton) {
                showPassTypeDialog();
            } else if (view == lianxinLockButton) {
                if (validateInputs()) {//登陆时对输入的检查
                    sendDynamicLogin();
                }
            } else if (view == authCodeView) {
                refreshAuthCode();
            } else if (view == loginButton && state != null) {
                // In normal login an MT user only gets a delayed request, a ready user is
                // validated, saved and logged in, and any other user gets an account query sent
                // with requestWithOptions.
                if (normalLogin) {
                    if (state.isMtUser()) {
                        DelayedRequest request = new DelayedRequest(1, 0, false);
                        RequestSender.sendDelayedRequest(request);
                    } else if (StockCodeValidator.isValid(state.getUserName()) || (state.getMobile() != null && state.getMobile().length() != 0)) {
                        if (validateInputs()) {//登陆时对输入的检查
                            saveAccountInfo();
                            sendLoginRequest();
                        }
                    } else {
                        String reqStr = buildAccountQuery(state.getUserName());
                        RequestSender.requestWithOptions(2016, 1002, getRequestId(), reqStr, true,
                                false);
                    }
                } else if (validateInputs()) {
                    saveAccountInfo();
                    sendLoginRequest();
                }
            }
        }

        /**
         * Unticking save-account also unticks and disables save-password, so a password is never
         * saved without its account; ticking save-account only re-enables it.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.weituo_cb_account) {
                if (isChecked) {
                    comPassCheckBox.setEnabled(true);
                } else {
                    comPassCheckBox.setChecked(false);
                    comPassCheckBox.setEnabled(false);
                }
            } else if (buttonView == comPassCheckBox) {
            }
        }

        /**
         * The change-pass spinner only sets passTypeIndex and the gain button's visibility and
         * returns. Any other spinner clears the trade password, may send a branch query, and
         * reloads the saved account record.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == changePassSpinner) {
                // passTypeIds maps the position to a type; type 2 shows the gain button and types
                // 0 and 1 hide it.
                if (position <= passTypeIds.length) {
                    switch (passTypeIds[position]) {
                        case 0:
                            hideGainMessageButton();
                            passTypeIndex = 0;//选交易密码
                            break;
                        case 1:
                            hideGainMessageButton();
                            passTypeIndex = 1;//选动态密码1
                            break;
                        case 2:
                            showGainMessageButton();
                            passTypeIndex = 2;//选动态密码2
                            break;

                        default:
                            break;
                    }
                }
                return;
            }
            tradePassEdit.setText("");
            // Only a user-driven branch selection with a non-empty list sends the query; the body
            // names control 36609 with the selected position, such as "ctrlvalue_0=2".
            if (allowYybQuery && (parent.getId() == R.id.weituo_sp_yyb)) {
                if (yybSpinner.getCount() > 0) {
                    String content = "reqtype=262144\r\n" + "ctrlcount=1\r\n" + "ctrlid_0=36609\r\n" + "ctrlvalue_0="
                            + yybSpinner.getSelectedItemPosition() + "\r\n" + "reqctrl=4483";
                    RequestSender.queueRequest(2602, 1803,
                            getRequestId(), content);
                }
            }
            // Reset for every event, so the skip set by FillSpinnerTask covers exactly one
            // selection.
            allowYybQuery = true;
            restoreAccountInfo();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * A null title or message shows nothing; otherwise the dialog's button text comes from the
         * label_ok_key string.
         */
        private void showLoginHint(String title, String value) {
            if (title == null || value == null) {
                return;
            }
            String name = getResources().getString(R.string.label_ok_key);
            post(new LoginHintTask(this, title, value, name));

        }

        /**
         * Only ACTION_DOWN on the form's own inputs is examined. Returning true consumes the
         * touch, so an empty spinner cannot open and no input reacts until isLoginReady reports
         * the account is ready; a not-ready check also sends the account query or delayed request
         * as a side effect.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                return false;
            }

            if (!(view == accountEdit || view == comPassEdit || view == tradePassEdit || view == comPassCheckBox
                    || view == accountCheckBox || view == accountSpinner || view == yybSpinner)) {
                return false;
            }

            if (view == yybSpinner) {
                if (yybSpinner.getAdapter() == null || yybSpinner.getAdapter().getCount() <= 0) {
                    return true;
                }
            } else if (view == accountSpinner) {
                if (accountSpinner.getAdapter() == null
                        || accountSpinner.getAdapter().getCount() <= 0) {
                    return true;
                }
            }

            return !isLoginReady();
        }

        /**
         * An empty name list shows nothing; otherwise the dialog is posted so it opens on the UI
         * thread.
         */
        public void showPassTypeDialog() {
            if (passTypeNames == null || passTypeNames.length == 0) {
                return;
            }
            post(new PassTypeDialogTask(this));
        }

        /**
         * Loaded at the start of saveAccountInfo; the save itself goes through
         * AccountRecordStore.getInstance().
         */
        private AccountRecordStore accountStore;
        private WeituoLoginHelper helper;
        private TextView noticeView;
        private CheckBox accountCheckBox;
        private Button loginButton;
        private TextView authCodeView;
        private EditText accountEdit;
        private EditText tradePassEdit;
        private EditText authCodeEdit;
        /**
         * Points at the communication-password box until useChangePassEdit rebinds it to
         * changePassEdit.
         */
        private EditText comPassEdit;
        private CheckBox comPassCheckBox;
        private CheckBox tradePassCheckBox;
        private Spinner yybSpinner;
        private Spinner accountSpinner;

        private EditText dynamicPassEdit;//动态口令
        private EditText changePassEdit;//动态第二种模式
        private Button lianxinLockButton;//连信锁
        private Button passTypeButton;//切换其它动态模式
        private Spinner changePassSpinner;
        private Button gainMessageButton;
        private boolean initialized;
        /**
         * Shared by all instances and set by the latest initViews.
         */
        private static Context appContext;
        private LoginHandler handler;

        /**
         * Runtime param of value type 34 kept until the next login result; cleared there, in
         * onBackground and in resetSession.
         */
        private RuntimeParam pendingParam = null;

        /**
         * Returns -1 when the registry throws, and that value is passed on as the request id.
         */
        private int getRequestId() {
            int requestId = -1;
            try {
                requestId = InstanceRegistry.getInstanceId(this);
            } catch (RequestException ex) {
                ex.printStackTrace();
            }

            return requestId;
        }

        /**
         * Stores the login info and current time, then writes a header of 4, 2 and 0 followed by
         * four fields. Each field is a tag byte, a two-byte length from writeShort and the
         * string's default-charset bytes, with tags 0 to 3 for branch position, account-type
         * position, account and trade password; a null field is its tag and a zero length. An
         * exception during writing returns null.
         */
        private byte[] buildLoginPacket(String accountNumber, String tradePassword, String venuePosition, String accountTypePosition) {
            byte[] request = null;
            LoginInfoStore optionStore = LoginInfoStore.getInstance(this.getContext());
            // requireNonNull throws before anything is written if the store instance is null;
            // otherwise the info is saved even when packing later fails.
            LoginInfo accountInfo = new LoginInfo(Objects.requireNonNull(optionStore), accountNumber, tradePassword, null, venuePosition, accountTypePosition, null, null);
            optionStore.setLoginInfo(accountInfo);
            optionStore.setLoginTime(System.currentTimeMillis());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BigEndianDataOutput dout = new BigEndianDataOutput(out);
            try {
                dout.writeByte(4);
                dout.writeByte(2);
                dout.writeByte(0);
                if (venuePosition != null) {
                    dout.writeShort(venuePosition.length());
                    dout.write(venuePosition.getBytes());
                } else {
                    dout.writeShort(0);
                }
                dout.writeByte(1);
                if (accountTypePosition != null) {
                    dout.writeShort(accountTypePosition.length());
                    dout.write(accountTypePosition.getBytes());
                } else {
                    dout.writeShort(0);
                }
                dout.writeByte(2);
                if (accountNumber != null) {
                    dout.writeShort(accountNumber.length());
                    dout.write(accountNumber.getBytes());
                } else {
                    dout.writeShort(0);
                }

                dout.writeByte(3);
                if (tradePassword != null) {
                    dout.writeShort(tradePassword.length());
                    dout.write(tradePassword.getBytes());
                } else {
                    dout.writeShort(0);
                }
                request = out.toByteArray();
            } catch (Exception e) {

            } finally {
                try {
                    dout.close();
                } catch (IOException e) {
                }
            }
            return request;
        }

        // 全量新协议包
        private byte[] buildFullLoginPacket(String account, String tradePwd, String commPwd, String bussessIndex, String loginTypeIndex, String dynamocode, String yzm) {
            // Stores the login info and time, then writes the full packet: the first byte 0x0f
            // matches the fifteen tagged fields 0 to 14 that follow, using the same tag, length
            // and bytes layout as buildLoginPacket. Tags 0 to 5 carry branch, account type,
            // account, trade password, communication password and dynamic code, tag 9 the hardware
            // id, and tag 14 the last argument.
            LoginInfoStore optionStore = LoginInfoStore.getInstance(this.getContext());
            LoginInfo accountInfo = new LoginInfo(Objects.requireNonNull(optionStore), account, tradePwd, commPwd, bussessIndex, loginTypeIndex, dynamocode, yzm);
            optionStore.setLoginInfo(accountInfo);
            optionStore.setLoginTime(System.currentTimeMillis());
            byte[] request = null;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            BigEndianDataOutput dout = new BigEndianDataOutput(bout);
            String hardid = RequestSender.getHardwareId();
            try {
                // A null or empty hardware id sends tag 9 with zero length.
                boolean identified = hardid != null && hardid.length() != 0;

                dout.writeByte(0x0f);
                dout.writeByte(2);
                dout.writeByte(0);
                if (bussessIndex != null) {
                    dout.writeShort(bussessIndex.length());
                    dout.write(bussessIndex.getBytes());
                } else {
                    dout.writeShort(0);
                }

                dout.writeByte(1);
                if (loginTypeIndex != null) {
                    dout.writeShort(loginTypeIndex.length());
                    dout.write(loginTypeIndex.getBytes());
                } else {
                    dout.writeShort(0);
                }

                dout.writeByte(2);
                if (account != null) {
                    dout.writeShort(account.length());
                    dout.write(account.getBytes());
                } else {
                    dout.writeShort(0);
                }

                dout.writeByte(3);
                if (tradePwd != null) {
                    dout.writeShort(tradePwd.length());
                    dout.write(tradePwd.getBytes());
                } else {
                    dout.writeShort(0);
                }
                dout.writeByte(4);
                if (commPwd != null) {
                    dout.writeShort(commPwd.length());
                    dout.write(commPwd.getBytes());
                } else {
                    dout.writeShort(0);
                }
                int tag = 5;
                // Tags 5 onward are written with write(int), which writes the tag as one byte like
                // the writeByte calls above.
                dout.write(tag);
                if (dynamocode != null) {
                    dout.writeShort(dynamocode.length());
                    dout.write(dynamocode.getBytes());
                } else {
                    dout.writeShort(0);
                }
                // Tags 6 and 7 are always written empty.
                for (int i = 0; i < 2; i++) {
                    tag++;//6 7
                    dout.write(tag);
                    dout.writeShort(0);
                }
                tag++;//8
                dout.write(tag);
                // Tag 8 holds "1" whenever a dynamic code is given, including an empty one, and is
                // empty when the code is null.
                if (dynamocode != null) {
                    dout.writeShort("1".length());
                    dout.write("1".getBytes());
                } else {
                    dout.writeShort(0);
                }
                tag++;//9
                if (identified) {//硬件标识
                    dout.write(tag);
                    dout.writeShort(hardid.length());
                    dout.write(hardid.getBytes());
                } else {
                    dout.write(tag);
                    dout.writeShort(0);
                }
                // Tags 10 to 13 are always written empty, bringing the count up to tag 14.
                for (int i = 0; i < 4; i++) {
                    tag++;//10 11 12 13
                    dout.write(tag);
                    dout.writeShort(0);
                }
                tag++;//14
                dout.write(tag);
                if (yzm != null) {
                    dout.writeShort(yzm.length());
                    dout.write(yzm.getBytes());
                } else {
                    dout.writeShort(0);
                }
                request = bout.toByteArray();
            } catch (Exception ex) {
            } finally {
                try {
                    dout.close();
                } catch (IOException ex) {
                }
            }
            return request;
        }

        /**
         * 弹出提示框：标题、内容和确定按钮
         */
        static class ShowDialogTask implements Runnable {
            final WeituoLogin login;
            private final CharSequence title;
            private final CharSequence message;

            ShowDialogTask(WeituoLogin login, CharSequence title, CharSequence message) {
                this.login = login;
                this.title = title;
                this.message = message;
            }

            @Override
            public void run() {
                // Null title or message become empty text; the OK button has no listener, so
                // tapping it only closes the dialog.
                new AlertDialog.Builder(login.getContext())
                        .setTitle(title == null ? "" : title)
                        .setMessage(message == null ? "" : message)
                        .setPositiveButton(R.string.label_ok_key, null)
                        .show();
            }
        }

        /**
         * 中间件以运行时参数带来的提示（2000、2001）
         */
        static class RuntimeMessageTask extends ShowDialogTask {
            /**
             * Adds nothing to ShowDialogTask.
             */
            RuntimeMessageTask(WeituoLogin login, CharSequence title, CharSequence message) {
                super(login, title, message);
            }
        }

        /**
         * 账号为空
         */
        static class EmptyAccountTask extends ShowDialogTask {
            EmptyAccountTask(WeituoLogin login) {
                super(login, login.getResources().getString(R.string.revise_notice),
                        login.getResources().getString(R.string.wt_notice_account_empty));
            }

            @Override
            public void run() {
                super.run();
                // Runs right after the dialog is shown, so the box gets focus while the dialog is
                // open.
                login.accountEdit.requestFocus();
            }
        }

        /**
         * 交易密码为空
         */
        static class EmptyTradePasswordTask extends ShowDialogTask {
            EmptyTradePasswordTask(WeituoLogin login) {
                super(login, login.getResources().getString(R.string.revise_notice),
                        login.getResources().getString(R.string.wt_notice_password_empty));
            }

            @Override
            public void run() {
                super.run();
                login.tradePassEdit.requestFocus();
            }
        }

        /**
         * 验证码为空
         */
        static class EmptyAuthCodeTask extends ShowDialogTask {
            EmptyAuthCodeTask(WeituoLogin login) {
                super(login, login.getResources().getString(R.string.revise_notice),
                        login.getResources().getString(R.string.wt_notice_authenticode_empty));
            }

            @Override
            public void run() {
                super.run();
                login.authCodeEdit.requestFocus();
            }
        }

        /**
         * 验证码输入错误：提示后换一个验证码
         */
        static class AuthCodeMismatchTask extends ShowDialogTask {
            AuthCodeMismatchTask(WeituoLogin login) {
                super(login, login.getResources().getString(R.string.revise_notice),
                        login.getResources().getString(R.string.wt_notice_authenticode_error));
            }

            @Override
            public void run() {
                super.run();
                // A new code is drawn and the input emptied after each mismatch, so a retry must
                // use the new code.
                WeituoLogin.triggerAuthCodeRefresh(login);
            }
        }

        /**
         * 动态口令+交易密码模式下输入不足：前6位是动态口令，后面是交易密码
         */
        static class DynamicPasswordShortTask extends ShowDialogTask {
            DynamicPasswordShortTask(WeituoLogin login) {
                super(login, login.getResources().getString(R.string.revise_notice),
                        WeituoLogin.getPassTypeHints(login)[1]);
            }

            @Override
            public void run() {
                super.run();
                WeituoLogin.getTradePassEdit(login).requestFocus();
            }
        }

        /**
         * 交易登录返回的错误码3045：登录失败的提示
         */
        static class ErrorPromptTask extends ShowDialogTask {
            ErrorPromptTask(WeituoLogin login) {
                // Fixed local strings; the server's text for code 3045 is not shown.
                super(login, login.getResources().getString(R.string.system_info),
                        login.getResources().getString(R.string.weituo_notice));
            }
        }

        /**
         * 要求重新登录的错误（3026、1026、1013）的提示，按钮文字由调用方给出
         */
        static class LoginHintTask implements Runnable {
            private final WeituoLogin login;
            private final String title;
            private final String message;
            private final String buttonText;

            LoginHintTask(WeituoLogin login, String title, String message, String buttonText) {
                this.login = login;
                this.title = title;
                this.message = message;
                this.buttonText = buttonText;
            }

            @Override
            public void run() {
                // Unlike ShowDialogTask, nulls are not replaced here; showLoginHint returns before
                // posting when either is null.
                new AlertDialog.Builder(login.getContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(buttonText, null)
                        .show();
            }
        }

        /**
         * 账户没有绑定手机：弹出绑定手机的对话框
         */
        static class BindMobileNoticeTask implements Runnable {
            private final WeituoLogin login;

            BindMobileNoticeTask(WeituoLogin login) {
                this.login = login;
            }

            @Override
            public void run() {
                // The dialog title comes from the mobile_bind_title string.
                login.createBindMobileDialog(login.getResources().getString(R.string.mobile_bind_title));
            }
        }

        /**
         * 绑定手机对话框关闭后，登录页的控件不再保留焦点
         */
        static class BindMobileDismissListener implements DialogInterface.OnDismissListener {
            private final WeituoLogin login;

            BindMobileDismissListener(WeituoLogin login) {
                this.login = login;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether the binding finished or the user cancelled.
                login.clearAllFocus();
            }
        }

        /**
         * 把营业部或账号类型列表填进下拉框，选中默认项，按标志决定能否下拉；
         * 填营业部时，这次选中不再发营业部查询
         */
        static class FillSpinnerTask implements Runnable {
            private final WeituoLogin login;
            private final String[] values;
            private final Spinner spinner;
            private final int selected;
            private final boolean enable;

            FillSpinnerTask(WeituoLogin login, String[] values, Spinner spinner, int selected, boolean enable) {
                this.login = login;
                this.values = values;
                this.spinner = spinner;
                this.selected = selected;
                this.enable = enable;
            }

            @Override
            public void run() {
                // The flag is cleared before setAdapter, whose resulting selection event then
                // skips the branch query.
                if (spinner == login.yybSpinner) {
                    WeituoLogin.setAllowYybQuery(login, false);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(login.getContext(),
                        android.R.layout.simple_spinner_item, values);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // An out-of-range default, such as 5 for a three-item list, leaves the adapter's
                // own selection in place.
                if (selected >= 0 && selected < values.length) {
                    spinner.setSelection(selected);
                }
                // Enabled only when the server's flag bit was set; a disabled spinner stays on the
                // chosen item.
                spinner.setEnabled(enable);
            }
        }

        /**
         * 选择密码方式的对话框
         */
        static class PassTypeDialogTask implements Runnable {
            private final WeituoLogin login;

            PassTypeDialogTask(WeituoLogin login) {
                this.login = login;
            }

            @Override
            public void run() {
                new AlertDialog.Builder(login.getContext())
                        .setItems(WeituoLogin.getPassTypeNames(login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row, so it indexes passTypeNames and
                                // passTypeHints directly.
                                WeituoLogin.getHelper(login).selectPassType(which);
                            }
                        })
                        .show();
            }
        }

        /**
         * 显示“获取短信”按钮
         */
        static class ShowGainButtonTask implements Runnable {
            private final WeituoLogin login;

            ShowGainButtonTask(WeituoLogin login) {
                this.login = login;
            }

            @Override
            public void run() {
                WeituoLogin.getGainMessageButton(login).setVisibility(View.VISIBLE);
            }
        }

        /**
         * 隐藏“获取短信”按钮
         */
        static class HideGainButtonTask implements Runnable {
            private final WeituoLogin login;

            HideGainButtonTask(WeituoLogin login) {
                this.login = login;
            }

            @Override
            public void run() {
                WeituoLogin.getGainMessageButton(login).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 切换密码方式：0 交易密码，combinedMode 动态口令和交易密码合在交易密码框里，
         * 其余方式另有动态口令输入框
         */
        static class WeituoLoginHelper {
            private final WeituoLogin login;
            /**
             * The mode whose dynamic code is typed into the trade box; WeituoLogin passes 1.
             */
            private final int combinedMode;

            WeituoLoginHelper(WeituoLogin login, int combinedMode) {
                this.login = login;
                this.combinedMode = combinedMode;
            }

            /**
             * Sets the mode, relabels the pass-type button, empties the trade box and sets its
             * hint from the same index. Mode 0 and the combined mode hide the separate
             * dynamic-code layout; any other index, such as 2, shows it.
             */
            void selectPassType(int index) {
                WeituoLogin.setPassMode(login, index);
                WeituoLogin.getPassTypeButton(login).setText(WeituoLogin.getPassTypeNames(login)[index]);
                EditText tradePassEdit = WeituoLogin.getTradePassEdit(login);
                tradePassEdit.setText("");
                tradePassEdit.setHint(WeituoLogin.getPassTypeHints(login)[index]);
                if (index == 0 || index == combinedMode) {
                    WeituoLogin.hideDynamicLayoutOf(login);
                } else {
                    WeituoLogin.showDynamicLayoutOf(login);
                }
            }
        }

        /**
         * 主线程消息：0 按营业部返回的密码方式（36635）切换密码输入区
         */
        static class LoginHandler extends Handler {
            private final WeituoLogin login;

            LoginHandler(WeituoLogin login) {
                // Bound to the main looper, so handleMessage runs on the UI thread whichever
                // thread sent the message.
                super(Looper.getMainLooper());
                this.login = login;
            }

            @Override
            public void handleMessage(Message msg) {
                // Only message 0 is handled; its obj is the line passed to switchPassPanel, and
                // other codes are ignored.
                if (msg.what == 0) {
                    WeituoLogin.dispatchSwitch(login, msg.obj);
                }
            }
        }

    }
