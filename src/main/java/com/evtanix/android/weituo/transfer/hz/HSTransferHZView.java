/*
 * Shows a form for moving funds between two accounts of one currency, driven by MiddlewareProxy
 * requests whose replies arrive in receive. The first request asks for the account rules.
 * seParateBZ sorts the returned lines into per-currency account lists and fills mainList, which
 * maps a currency and spinner position back to the index of the rule line it came from; the
 * balance and transfer requests send those indexes. Spinner picks update mCurrencySelectPos,
 * mAccountArray and the two account positions, which clickTransfer and refreshKzzj read. Text
 * replies arrive as StuffTextStruct and are shown through MyHandler as prompt or confirm dialogs,
 * and a confirmed dialog sends a final request. After a send, the transfer button stays disabled
 * until a dialog closes or a five-second timer fires.
 */
package com.evtanix.android.weituo.transfer.hz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.transfer.TransferConfirmDialog;
import com.evtanix.android.weituo.transfer.TransferSpinnerView;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 内部资金划转
 */
public class HSTransferHZView extends LinearLayout implements DataReceiver, Component, View
        .OnClickListener, ComponentContainer, TransferSpinnerView.ItemClickListener {
    /**
     * Message codes for MyHandler: code 1 carries a StuffTextStruct to show as a dialog, and code
     * 2 re-checks whether the transfer button may be enabled.
     */
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;// 显示dialog
    public static final int HANDLER_RESET_TRANSFER_BUTTON = 2;// 解冻划转按钮

    /**
     * Control ids read from each StuffCtrlStruct in receive: 36714 holds the account rule lines
     * and 2110 the transferable balance. 36716 matters only through its type flag, which can hide
     * the password row.
     */
    public static final int[] currencyIds = { 36714, 2110, 36716 };
    /**
     * Accounts of the selected currency, each with its last character stripped. Spinner positions
     * index into this array. When the currency has no accounts it falls back to a single empty
     * string.
     */
    public String[] mAccountArray;

    public View currencyTypeLayout;
    public TransferSpinnerView currencySpinner;
    public TransferSpinnerView rollOutAccountSpinner;
    public TransferSpinnerView rollInAccountSpinner;
    public RelativeLayout dealPasswordRow;
    public ClearableEditText dealPassword;
    public ClearableEditText transferMoney;
    public TextView totalMoney;
    public Button btnTransfer;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // 币种spinner对应的游标
    public int mCurrencySelectPos = -1;
    /**
     * These are positions within mAccountArray picked in the roll-out and roll-in spinners, not
     * server indexes. clickTransfer and refreshKzzj turn them into rule line indexes through
     * mainList.
     */
    public int mRollOutAccountSpinnerPos;
    public int mRollInAccountSpinnerPos;
    /**
     * Maps currency key 0, 1 or 2 to its display name for each currency that appeared in the
     * rules. Because it is a TreeMap, its values come out in key order, and that order becomes
     * currencyTextList.
     */
    public TreeMap<Integer, String> currencyTextMap = new TreeMap<Integer, String>();;
    /**
     * Names shown in the currency spinner. A list position differs from the currency key when a
     * currency is absent, so onItemClick maps the picked name back through getMapKey.
     */
    public ArrayList<String> currencyTextList = new ArrayList<String>();;

    /**
     * Filled by seParateBZ in the order the rule lines arrive, so position n in each list is the
     * n-th account of that currency.
     */
    public ArrayList<String> zjzhRMBList = new ArrayList<String>();;// 中间账号列表，人民币
    public ArrayList<String> zjzhKHList = new ArrayList<String>();;// 中间账号列表，港币
    public ArrayList<String> zjzhDollarList = new ArrayList<String>();;// 中间账号列表，美元

    /**
     * The key is the currency offset (0, 10 or 20) plus the one-based position in that currency's
     * list, and the value is the index of the rule line it came from. For example, a second Hong
     * Kong dollar line found at rule index 4 is stored as 12 -> 4.
     */
    public HashMap<Integer, Integer> mainList = new HashMap<Integer, Integer>();;

    /**
     * Requester id passed to every MiddlewareProxy request. It stays -1 until getInstanceid
     * succeeds and is released in onRemove.
     */
    public int instanceid = -1;
    /**
     * Created with no looper argument in onFinishInflate, so its messages run on the looper of the
     * thread that inflated the view.
     */
    public MyHandler handler;

    // 内部定义spinner的类型
    public static final int TYPE_CURRENCY_SPINNER = 0;
    /**
     * Spinner types passed to TransferSpinnerView.updateSpinner and handed back to onItemClick so
     * it can tell which spinner was picked.
     */
    public static final int TYPE_ROLL_OUT_ACCOUNT = 1;
    public static final int TYPE_ROLL_IN_ACCOUNT = 2;

    public HSTransferHZView(Context context) {
        super(context);
    }

    public HSTransferHZView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks InstanceRegistry for an id on each call and stores it in instanceid. If the queue is
     * full, the previous value, possibly -1, is returned. Only the first request() calls this;
     * requestKzzj, requestNBHZ and the confirm dialog read the stored field.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onClick(View v) {
        // Returns before touching focus or the keyboard whenever HexinUtils reports a double
        // click.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        clearFocus();
        // mSoftKeyboard is created in onForeground, so clicks rely on that having run first.
        mSoftKeyboard.hideKeyboard();
        if (v == btnTransfer) {
            clickTransfer();
        } else if (v == currencySpinner) {
            // The currency spinner offers the names in currencyTextList. updateSpinner returns
            // without opening it when that list is empty.
            updateSpinner(currencyTextList.toArray(new String[currencyTextList.size()]),
                    currencySpinner,
                    TYPE_CURRENCY_SPINNER);
        } else if (v == rollOutAccountSpinner) {
            // Both account spinners offer the same mAccountArray, so the same account can be
            // picked on both sides; clickTransfer rejects that case by comparing positions.
            updateSpinner(mAccountArray,
                    rollOutAccountSpinner,
                    TYPE_ROLL_OUT_ACCOUNT);
        } else if (v == rollInAccountSpinner) {
            updateSpinner(mAccountArray,
                    rollInAccountSpinner,
                    TYPE_ROLL_IN_ACCOUNT);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The handler is created first, then the views are looked up, then the theme is applied,
        // because initTheme reads the views that initView found.
        handler = new MyHandler();
        initView();
        initTheme();
    }

    private void initView() {
        // 币种选择器
        currencySpinner = (TransferSpinnerView) findViewById(R.id.transfer_currency_spinner);
        currencySpinner.setOnClickListener(this);

        // 转出转入账号选择器
        rollOutAccountSpinner = (TransferSpinnerView) findViewById(R.id.roll_out_account);
        rollOutAccountSpinner.setOnClickListener(this);
        rollOutAccountSpinner.hideArrowImage();
        rollInAccountSpinner = (TransferSpinnerView) findViewById(R.id.roll_in_account);
        rollInAccountSpinner.setOnClickListener(this);
        rollInAccountSpinner.hideArrowImage();

        // 资金密码
        dealPasswordRow = (RelativeLayout) findViewById(R.id.deal_password_row);
        dealPassword = (ClearableEditText) findViewById(R.id.deal_password);
        // Both text watchers re-check the transfer button on each edit. The money watcher also
        // puts a zero in front of a leading dot.
        dealPassword.getEditText().addTextChangedListener(new YZZZTextWatch(
                YZZZTextWatch.TYPE_PASSWORD));
        // The done action on the password field is labelled with the transfer string. The keyboard
        // listener in initSoftKeyboard turns that action into clickTransfer.
        dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dealPassword.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer),
                EditorInfo.IME_ACTION_DONE);

        transferMoney = (ClearableEditText) findViewById(R.id.transfer_money);
        transferMoney.getEditText().addTextChangedListener(new YZZZTextWatch(
                YZZZTextWatch.TYPE_MONEY));
        btnTransfer = (Button) findViewById(R.id.button_transfer);
        btnTransfer.setOnClickListener(this);

        totalMoney = (TextView) findViewById(R.id.stock_money_value);
        currencyTypeLayout = findViewById(R.id.currency_type_layout);

        FunctionManager functionMgr = MiddlewareProxy.getFunctionManager();
        if (functionMgr != null) {
            // Only a function setting of exactly 10000 hides the currency row. Any other value, or
            // no FunctionManager at all, leaves the row visible.
            int needHideCurrencyType = functionMgr.getInt("dyh_inner_transfer_hide_currency", 0);
            if (needHideCurrencyType == 10000) {
                currencyTypeLayout.setVisibility(View.GONE);
            }
        }

        // The time tip is built by formatting the schedule text into the template string, and
        // initTheme later recolors that same schedule substring.
        String timeStr = getContext().getString(R.string.bank2stock_time_str);
        String gradualScheduleStr = getContext().getString(R.string.bank2stock_time);
        ((TextView) findViewById(R.id.time_tip)).setText(String.format(timeStr, gradualScheduleStr));
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.gray_CCCCCC);
        int timeTipColor = ThemeManager.getColor(getContext(), R.color.systemsetting_status_text);

        // Colors the button according to its current enabled state. setTransferButtonClickable
        // calls the same method after every change.
        setTransferButtonTheme();
        dealPassword.setTextColor(textColor);
        dealPassword.setHintTextColor(hintTextColor);
        transferMoney.setTextColor(textColor);
        transferMoney.setHintTextColor(hintTextColor);

        ((TextView) findViewById(R.id.transfer_currency)).setTextColor(textColor);
        ((TextView) findViewById(R.id.roll_out)).setTextColor(textColor);
        ((TextView) findViewById(R.id.roll_in)).setTextColor(textColor);
        ((TextView) findViewById(R.id.deal_password_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.transfer_money_tv)).setTextColor(textColor);

        TextView timeView = (TextView) findViewById(R.id.time_tip);
        timeView.setTextColor(timeTipColor);
        // Passes the full tip text, the schedule substring and an orange color to
        // HexinUtils.getSpannbleString, then replaces the tip with the result.
        timeView.setText(HexinUtils.getSpannbleString(getContext(), timeView.getText().toString(),
                getContext().getString(R.string.bank2stock_time), R.color.orange_FF801A));

        int rowColor = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        currencyTypeLayout.setBackgroundColor(rowColor);
        findViewById(R.id.roll_out_row).setBackgroundColor(rowColor);
        findViewById(R.id.roll_in_row).setBackgroundColor(rowColor);
        findViewById(R.id.transfer_money_row).setBackgroundColor(rowColor);
        findViewById(R.id.deal_password_row).setBackgroundColor(rowColor);

        int dzdDividerColor = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);
        findViewById(R.id.split1).setBackgroundColor(dzdDividerColor);
        findViewById(R.id.split2).setBackgroundColor(dzdDividerColor);
        findViewById(R.id.split3).setBackgroundColor(dzdDividerColor);
        findViewById(R.id.split4).setBackgroundColor(dzdDividerColor);

    }

    /**
     * Enables the transfer button only when an amount is entered and either the password row is
     * gone or a password is entered. For example, amount "100" with a visible row and an empty
     * password keeps it disabled.
     */
    private void changeTransferButtonClickableStatus() {
        boolean flag;
        if (transferMoney.getText().length() != 0) {
            if (dealPasswordRow.getVisibility() == View.GONE) {
                flag = true;
            } else if (dealPassword.getText().length() != 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        if (flag) {
            setTransferButtonClickable(true);
        } else {
            setTransferButtonClickable(false);
        }
    }

    /**
     * 更新币种相关数据(转出转入spinner)
     * 
     * @param clearmoney
     *            是否需要刷新可转资金
     */
    private void changeAccount(int position, boolean clearmoney) {
        // Picks the account list for currency key 0, 1 or 2. Any other key, such as -1 when no
        // currency was found, leaves mAccountArray as it was.
        if (position == 0 && zjzhRMBList != null) {
            mAccountArray = zjzhRMBList.toArray(new String[zjzhRMBList.size()]);
        } else if (position == 1 && zjzhKHList != null) {
            mAccountArray = zjzhKHList.toArray(new String[zjzhKHList.size()]);
        } else if (position == 2 && zjzhDollarList != null) {
            mAccountArray = zjzhDollarList.toArray(new String[zjzhDollarList.size()]);
        }

        int index = 0;
        // With no accounts, a single empty entry is shown and the balance request is skipped,
        // since there is no position to look up in mainList. With two or more accounts, roll-in
        // defaults to the second one so the two sides differ. For example, three accounts give
        // roll-out 0 and roll-in 1, while one account gives 0 and 0.
        if (mAccountArray == null || mAccountArray.length < 1) {
            mAccountArray = new String[] { "" };
            clearmoney = false;
        } else if (mAccountArray.length > 1) {
            index = 1;
        }
        rollOutAccountSpinner.updateSpinnerText(mAccountArray[0]);
        mRollOutAccountSpinnerPos = 0;
        rollInAccountSpinner.updateSpinnerText(mAccountArray[index]);
        mRollInAccountSpinnerPos = index;
        // Only the currency spinner path asks for a new balance here; the initial call posted from
        // seParateBZ passes false.
        if (clearmoney) {
            refreshKzzj();
        }
    }

    /**
     * Sorts each rule line into the three lists by its last character or a currency name, drops
     * that last character, and records in mainList where each account came from. For example,
     * "88001R" at line index 3 becomes "88001" in the renminbi list and key 1 -> 3. Lines that
     * match no rule are skipped but still count in the index i.
     */
    private void seParateBZ(String[] mtxt) {
        // A null or empty rule set leaves the previous lists and selection untouched.
        if (mtxt == null || mtxt.length < 1) {
            return;
        }
        zjzhRMBList.clear();
        zjzhDollarList.clear();
        zjzhKHList.clear();
        mainList.clear();
        mAccountArray = null;// 转出转入账号
        String tmpTxt = "";
        int len = mtxt.length;
        for (int i = 0; i < len; i++) {
            String s = mtxt[i];
            // The checks run in this order, so a line ending in "0" goes to renminbi even if it
            // contains another currency's name. A line matched only by name still loses its last
            // character.
            if (s.endsWith("R") || s.endsWith("0") || s.contains("人民币")) {
                tmpTxt = s.substring(0, s.length() - 1);
                zjzhRMBList.add(tmpTxt);
                mainList.put(zjzhRMBList.size() + 0, i);
                if (!currencyTextMap.containsKey(0)) {
                    currencyTextMap.put(0, "人民币");
                }
            } else if (s.endsWith("1") || s.contains("港币")) {
                tmpTxt = s.substring(0, s.length() - 1);
                zjzhKHList.add(tmpTxt);
                mainList.put(zjzhKHList.size() + 10, i);
                if (!currencyTextMap.containsKey(1)) {
                    currencyTextMap.put(1, "港币");
                }
            } else if (s.endsWith("2") || s.contains("美元")) {
                tmpTxt = s.substring(0, s.length() - 1);
                zjzhDollarList.add(tmpTxt);
                mainList.put(zjzhDollarList.size() + 20, i);
                if (!currencyTextMap.containsKey(2)) {
                    currencyTextMap.put(2, "美元");
                }
            }
        }

        // Posted again so the spinner texts change only after the lists are complete. The first
        // key of the TreeMap, the lowest currency key present, becomes the selected currency.
        post(new Runnable() {
            @Override
            public void run() {
                // If no currency was recognised, mCurrencySelectPos keeps its value (-1 on first
                // load), and the changeAccount call below shows the single empty account.
                if (currencyTextMap != null && currencyTextMap.size() > 0) {
                    currencyTextList = new ArrayList<String>(currencyTextMap.values());
                    mCurrencySelectPos = currencyTextMap.firstKey();
                    // 默认选中第一个币种，所以第一步就修改spinner的显示文案
                    currencySpinner.updateSpinnerText(currencyTextMap.get(mCurrencySelectPos));
                }
                // 因为币种切换会切换转出转入帐号，所以依据初始化的币种情况刷一次转出转入帐号
                changeAccount(mCurrencySelectPos, false);
            }
        });
    }

    /**
     * 根据当前币种和转出账号请求可转资金
     */
    private void refreshKzzj() {
        // mainList 的键为 币种游标*10 + 账号序号 + 1
        int index = mainList.get(mRollOutAccountSpinnerPos + mCurrencySelectPos * 10 + 1);
        // For example, currency key 1 and roll-out position 1 look up key 12 and send the rule
        // line index stored there. This runs whenever the roll-out account or the currency
        // changes, and from request() after the first load.
        requestKzzj(index);
    }

    /**
     * 清除数据的方法
     * 
     * @param bController
     *            是否需要同时清除资金情况
     */
    private void clearData(boolean bController) {
        // Passing true also blanks the balance. The confirm path passes false so the balance stays
        // visible while the transfer is submitted.
        if (bController) {
            totalMoney.setText("");
        }
        dealPassword.setText("");
        transferMoney.setText("");
    }

    /**
     * 首次请求币种账号信息，之后刷新可转资金
     */
    @Override
    public void request() {
        // mCurrencySelectPos stays -1 until seParateBZ recognises a currency, so request 20007
        // with an empty body is repeated on each call until that happens. After that, only the
        // balance is refreshed.
        if (mCurrencySelectPos == -1) {
            MiddlewareProxy.request(2904,
                    20007,
                    getInstanceid(),
                    "");
        } else {
            refreshKzzj();
        }
    }

    /**
     * Sends request 20008 with the two rule line indexes, the password and the amount built by
     * getRequestText, using the stored instanceid.
     */
    private void requestNBHZ(int rollOutMain, int rollInMain) {
        MiddlewareProxy.request(2904,
                20008, instanceid,
                getRequestText(rollOutMain, rollInMain));
    }

    private void requestKzzj(int index) {
        // Clears the balance, password and amount before asking, so the balance shows empty until
        // a 2110 control arrives.
        clearData(true);
        // The body carries one control, 36717, whose value is the rule line index from mainList.
        // It starts with a newline and uses \n separators.
        String reqCtrl = "\nctrlcount=1\n" + "ctrlid_0=36717\n"
                + "ctrlvalue_0=" + index;
        MiddlewareProxy.request(2904, 20023, instanceid,
                reqCtrl);
    }

    /**
     * Runs dialog display and the delayed button reset on the handler's thread; any other message
     * code is ignored.
     */
    public class MyHandler extends Handler {

        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Object objMsg = msg.obj;
            switch (msg.what) {
                case HANDLER_SHOW_ALERTDIALOG:
                    // A payload under this code that is not a StuffTextStruct is dropped.
                    if (objMsg instanceof StuffTextStruct) {
                        StuffTextStruct textStruct = (StuffTextStruct) objMsg;
                        showAlertDialog(textStruct);
                    }
                    break;
                case HANDLER_RESET_TRANSFER_BUTTON:
                    // This message is sent five seconds after a transfer request. showAlertDialog
                    // removes it, so once a reply dialog is shown the button is re-checked on
                    // dismiss instead.
                    changeTransferButtonClickableStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The enabled state is changed first because setTransferButtonTheme picks its colors from
     * isEnabled().
     */
    public void setTransferButtonClickable(boolean clickable) {
        btnTransfer.setEnabled(clickable);
        setTransferButtonTheme();
    }

    private void setTransferButtonTheme() {
        if (btnTransfer.isEnabled()) {
            btnTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.global_wt_redbutton_normal_color));
            btnTransfer.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.global_wt_redbutton_textcolor_normal));
        } else {
            btnTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.global_wt_redbutton_disable_color));
            btnTransfer.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.global_wt_redbutton_textcolor_disabled));
        }
    }

    /**
     * Posted so the text changes on the view's queue; an empty or null value shows "--".
     */
    private void setTotalMoney(final String money) {
        post(new Runnable() {
            @Override
            public void run() {
                totalMoney.setText(TextUtils.isEmpty(money) ? "--" : money);
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Shows a reply. Id 3046 gets a confirm dialog whose lines are the content split on newlines,
     * and its confirm button sends request 20009. Any other id gets a one-button prompt, and for
     * id 3004 that button also opens frame 1848. Every dialog re-checks the transfer button when
     * dismissed. Null content shows nothing and leaves the pending reset message in place.
     */
    private void showAlertDialog(final StuffTextStruct textStruct) {
        final String caption = textStruct.getCaption();
        final String content = textStruct.getContent();
        if (content == null) {
            return;
        }
        String title = TextUtils.isEmpty(caption) ? "提示" : caption;
        final int dialogId = textStruct.getId();
        Dialog dialog;
        if (dialogId != 3046) {
            dialog = TransferConfirmDialog.createPromptDialog(getContext(),
                    title,
                    content,
                    "确认");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changeTransferButtonClickableStatus();
                }
            });
            final Dialog fDialog = dialog;
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    if (dialogId == 3004) {
                        // Both the action and its param name frame 1848 before the action is
                        // handed to MiddlewareProxy.executorAction.
                        EQAction gotoAction = new EQGotoFrameAction(0, 1848);
                        EQGotoParam param = new EQGotoParam(5, 1848);
                        gotoAction.setParam(param);
                        MiddlewareProxy.executorAction(gotoAction);
                    }
                    fDialog.dismiss();
                }
            });
        } else {
            dialog = TransferConfirmDialog.createConfirmDialog(getContext(),
                    "转账确认",
                    content.split("\n"),
                    "取消",
                    "确定");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changeTransferButtonClickableStatus();
                }
            });
            final Dialog fDialog = dialog;
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    // Clears the password and amount but keeps the balance, then sends request
                    // 20009 with an empty body under the stored instanceid.
                    clearData(false);
                    MiddlewareProxy.request(2904,
                            20009, instanceid, "");
                    fDialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fDialog.dismiss();
                }
            });
        }
        dialog.show();
        // Removing the five-second reset keeps the button disabled while a dialog is up; the
        // dismiss listeners above re-enable it as the fields allow.
        handler.removeMessages(HANDLER_RESET_TRANSFER_BUTTON);
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) baseStruct;
            // Each of the three ids is checked on its own, so one reply can hide the password row,
            // update the rules and set the balance together.
            for (int i = 0; i < currencyIds.length; i++) {
                String ctrlContent = ctrlStruct.getCtrlContent(currencyIds[i]);
                int type = ctrlStruct.getCtrlType(currencyIds[i]);
                // Tests one bit of the control type. When that bit is set, the row is hidden and
                // the content is ignored; only 36716 has a row tied to it in setViewVisiavle.
                boolean isDisplayCtrl = (type & 0x8000000) == 0x8000000;
                // 控件类型带该标记时隐藏对应行
                if (isDisplayCtrl) {
                    setViewVisiavle(currencyIds[i], View.GONE);
                    continue;
                }
                if (TextUtils.isEmpty(ctrlContent))
                    continue;
                // Drops one leading newline so the first element after the split is the first real
                // line.
                if (ctrlContent.startsWith("\n")) {
                    ctrlContent = ctrlContent.substring(1);
                }
                String[] mtxt = ctrlContent.split("\n");
                // A first line that is empty or the literal text "null" means there is no data,
                // and the id is skipped.
                if (mtxt.length < 1 || TextUtils.isEmpty(mtxt[0]) || "null".equals(mtxt[0])) {
                    continue;
                }

                switch (currencyIds[i]) {
                    case 36714:// 币种规则
                        final String[] rules = mtxt;
                        // Posted so seParateBZ, and the fields it rewrites, run on the view's
                        // queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                seParateBZ(rules);
                            }
                        });
                        break;
                    case 2110:// 可转资金
                        setTotalMoney(mtxt[0]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Text replies go through the handler so the dialog is built on the handler's thread.
        if (baseStruct instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_ALERTDIALOG;
            msg.obj = baseStruct;
            handler.sendMessage(msg);
        }
    }

    /**
     * 根据控件ID对对应的控件做隐藏或者显示操作
     * 
     * @param ctrlId
     *            ：控件id
     * @param visible
     *            ：可见性，View.VISIBLE、View.INVISIBLE、View.GONE
     */
    private void setViewVisiavle(final int ctrlId, final int visible) {
        // Only ctrlId 36716 maps to a view, the password row; other ids do nothing. Hiding that
        // row also drops the password checks in clickTransfer and
        // changeTransferButtonClickableStatus.
        post(new Runnable() {
            @Override
            public void run() {
                if (ctrlId == 36716) {
                    dealPasswordRow.setVisibility(visible);
                }
            }
        });
    }

    /**
     * 组成报文格式
     */
    private String getRequestText(int mainOut, int mainIn) {
        // Joins four controls with \r\n: 36720 is the roll-out index, 36721 the roll-in index,
        // 36719 the password text and 2624 the amount text, the last two as typed. For example,
        // indexes 0 and 2 give ctrlvalue_0=0 and ctrlvalue_1=2.
        String requestText = "ctrlcount=4\r\n" + "ctrlid_0=36720\r\n" + "ctrlvalue_0=" + mainOut
                + "\r\n" + "ctrlid_1=36721\r\n" + "ctrlvalue_1=" + mainIn
                + "\r\n" + "ctrlid_2=36719\r\n" + "ctrlvalue_2=" + dealPassword.getText()
                + "\r\n" + "ctrlid_3=2624\r\n" + "ctrlvalue_3=" + transferMoney.getText();
        return requestText;
    }

    /**
     * Validates the amount, then that both accounts are chosen, then that the positions differ,
     * then the password, and shows only the first failing message. The positions are then mapped
     * through mainList; with currency key 0 and positions 0 and 1, that reads keys 1 and 2. The
     * button is disabled and a reset is scheduled five seconds later, which a reply dialog
     * cancels.
     */
    private void clickTransfer() {
        // 转出转入账号索引
        int mainOut = mRollOutAccountSpinnerPos;
        int mainIn = mRollInAccountSpinnerPos;
        String tip = null;
        if (transferMoney.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(transferMoney.getText())) {
            tip = "请输入转账资金";
        } else if (TextUtils.isEmpty(rollOutAccountSpinner.getSpinnerText())
                || TextUtils.isEmpty(rollInAccountSpinner.getSpinnerText())) {
            tip = "请选择转入和转出帐号";
        } else if (mainOut == mainIn) {
            tip = "不允许自身划转";
        } else if (dealPasswordRow.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(dealPassword.getText())) {
            tip = "请输入资金密码";
        }
        if (!TextUtils.isEmpty(tip)) {
            showAlert(tip);
            return;
        }
        // With no currency selected, the raw spinner positions are sent unchanged.
        if (mCurrencySelectPos >= 0) {
            mainOut = mainList.get(mCurrencySelectPos * 10 + mainOut + 1);
            mainIn = mainList.get(mCurrencySelectPos * 10 + mainIn + 1);
        }

        setTransferButtonClickable(false);
        requestNBHZ(mainOut, mainIn);
        handler.sendEmptyMessageDelayed(HANDLER_RESET_TRANSFER_BUTTON, 5 * 1000);
    }

    /**
     * @param clazz
     *            spinner的选项
     * @param spinnerView
     *            spinner
     * @param spiClassify
     *            spinner的类型（便于判断逻辑）
     */
    public void updateSpinner(String[] clazz, TransferSpinnerView spinnerView,
            final int spiClassify) {
        // 转出转入明细元素判断
        if (clazz == null || clazz.length < 1 || TextUtils.isEmpty(clazz[0])) {
            return;
        }
        // Reaches this only when there are options and the first is non-empty. The placeholder
        // array that changeAccount sets for a currency with no accounts therefore never opens.
        // Picks are reported to onItemClick together with spiClassify.
        spinnerView.updateSpinner(clazz, spiClassify, this);
    }

    @Override
    public void onItemClick(int spiClassify, int p) {
        // p is the picked position in the array handed to updateSpinner for that spinner type.
        switch (spiClassify) {
            /** 币种选择 */
            case TYPE_CURRENCY_SPINNER:
                currencySpinner.updateSpinnerText(currencyTextList.get(p));
                // Maps the picked name back to its currency key. For example, with currencies 0
                // and 2 present the list is [人民币, 美元], and p = 1 gives key 2, so changeAccount
                // loads the dollar list.
                mCurrencySelectPos = getMapKey(currencyTextMap, currencyTextList.get(p));
                changeAccount(mCurrencySelectPos, true);
                currencySpinner.dismissPop();
                break;
            /** 转出账号选择 */
            case TYPE_ROLL_OUT_ACCOUNT:
                String selectstr = mAccountArray[p];
                // Re-picking the account already shown only closes the popup. A different account
                // updates the position and requests its balance.
                if (!selectstr.equals(rollOutAccountSpinner.getSpinnerText())) {
                    rollOutAccountSpinner.updateSpinnerText(selectstr);
                    mRollOutAccountSpinnerPos = p;
                    refreshKzzj();
                }
                rollOutAccountSpinner.dismissPop();
                break;
            /** 转入账号选择 */
            case TYPE_ROLL_IN_ACCOUNT:
                // The roll-in side needs no balance, so only the text and position change.
                rollInAccountSpinner.updateSpinnerText(mAccountArray[p]);
                mRollInAccountSpinnerPos = p;
                rollInAccountSpinner.dismissPop();
                break;
        }
    }

    /**
     * Returns the key of the first entry whose value equals value, in key order for a TreeMap, or
     * -1 when none matches. value must not be null.
     */
    private int getMapKey(Map<Integer, String> map, String value) {
        int key = -1;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                key = entry.getKey();
                break;
            }
        }
        return key;
    }

    /**
     * Shows a one-button prompt with the notice title; its button only dismisses it. Empty text
     * shows nothing.
     */
    private void showAlert(String text) {
        if (TextUtils.isEmpty(text))
            return;
        Dialog alert = TransferConfirmDialog.createPromptDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                text,
                getResources().getString(R.string.button_ok));

        final Dialog myDialog = alert;
        alert.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Watches one of the two fields. The type chosen at construction decides whether the
     * leading-dot rule applies.
     */
    public class YZZZTextWatch implements TextWatcher {
        public static final int TYPE_MONEY = 1;
        public static final int TYPE_PASSWORD = 2;

        public String beforeString = null;
        public int mType;

        private YZZZTextWatch(int type) {
            mType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String afterString = s.toString();
            // A money value such as ".5" is rewritten to "0.5" and the cursor moves to the end;
            // this pass returns without updating the button. A lone "." is left for the focus-loss
            // handling.
            if (mType == TYPE_MONEY && afterString.startsWith(".") && afterString.length() > 1) {
                transferMoney.setText("0" + afterString);
                Selection.setSelection(
                        transferMoney.getEditText().getText(),
                        transferMoney.getEditText().getText().length());
                return;
            }
            changeTransferButtonClickableStatus();
        }
    }

    @Override
    public void onForeground() {
        // The keyboard is built before the fields are cleared, so both fields start empty each
        // time the page comes to the foreground.
        initSoftKeyboard();
        if (dealPassword != null) {
            dealPassword.setText(null);
        }

        if (transferMoney != null) {
            transferMoney.setText(null);
        }
    }

    private void initSoftKeyboard() {
        // Rebuilds only when there is no keyboard or it reports missing listeners, so repeated
        // foregrounds reuse a complete one.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState transferEdit = new HexinCommonSoftKeyboard.EditState(
                    transferMoney.getEditText(), 2);
            mSoftKeyboard.registerEditState(transferEdit);
            HexinCommonSoftKeyboard.EditState passwordEdit = new HexinCommonSoftKeyboard.EditState(
                    dealPassword.getEditText(), 7);
            mSoftKeyboard.registerEditState(passwordEdit);
            SoftKeyboard.KeyboardVisibilityListener simpleListener = new
                    SoftKeyboard.KeyboardVisibilityListener() {
                        private int scrollY = 0;

                        @Override
                        public void onKeyBoardShow(int oldHeight, View viewStub) {
                            // Stores the scroll offset so dismissal scrolls back by exactly the
                            // same amount. The value comes from HexinUtils, given the keyboard
                            // stub and the transfer button.
                            scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(),
                                    viewStub, btnTransfer, false);
                            scrollBy(getLeft(), scrollY);
                        }

                        @Override
                        public void onKeyBoardDismiss(int keyboardType, View viewStub) {
                            scrollBy(getLeft(), -scrollY);
                        }
                    };
            mSoftKeyboard.setKeyBoardStateListener(simpleListener);
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardlistener = new
                    HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

                        @Override
                        public void onHexinFocusChange(View v, boolean hasFocus) {
                            // Each field is passed in turn; handleFocusChangeEvent acts only on
                            // the one whose edit text matches v.
                            super.onHexinFocusChange(v, hasFocus);
                            handleFocusChangeEvent(v, hasFocus, dealPassword);
                            handleFocusChangeEvent(v, hasFocus, transferMoney);
                        }

                        @Override
                        public void onHexinImeAction(int actionId, View v) {
                            handleOnImeActionEvent(actionId, v);
                        }
                    };
            mSoftKeyboard.setHexinListener(keyboardlistener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * With focus and text, the clear icon shows. Otherwise, including a focused empty field, it
     * hides and the amount is normalised: "." becomes "0.00", a trailing dot is dropped, and a
     * numeric value gets two decimals, so "12." becomes "12.00". Text that StringUtils4 does not
     * accept as a number is left as typed.
     */
    private void handleFocusChangeEvent(View v, boolean hasFocus, ClearableEditText editText) {
        if (v == editText.getEditText()) {
            if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                editText.setDeleteViewVisible(View.VISIBLE);
            } else {
                editText.setDeleteViewVisible(View.INVISIBLE);
                if (editText == transferMoney) {
                    String text = transferMoney.getText();
                    if (TextUtils.equals(".", text)) {
                        transferMoney.setText("0.00");
                    } else {
                        if (text.endsWith(".")) {
                            text = text.substring(0, text.length() - 1);
                        }

                        if (StringUtils4.isNumber(text)) {
                            DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("#0.00");
                            transferMoney.setText(df.format(Double.valueOf(text)));
                        }
                    }
                }
            }
        }
    }

    private void handleOnImeActionEvent(int actionId, View v) {
        // Only the -101 action from the password edit submits, and only while the button is
        // enabled, so the field rules of changeTransferButtonClickableStatus apply here too.
        if (actionId == -101 && v == dealPassword.getEditText()
                && btnTransfer.isEnabled()) {
            clickTransfer();
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Hides the system input method for whichever view has focus in the current activity.
        View view = MiddlewareProxy.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Releases the id only if one was obtained.
        if (instanceid != -1)
            InstanceRegistry.releaseInstanceId(instanceid);

        // The lists, maps and keyboard are dropped here, so receive, request and the spinner
        // callbacks that read them are not expected to run after removal.
        zjzhRMBList = null;
        zjzhKHList = null;
        zjzhDollarList = null;
        mainList = null;
        currencyTextMap = null;
        mSoftKeyboard = null;
    }

    /**
     * The remaining Component and ComponentContainer callbacks do nothing. The page takes no
     * runtime parameters and supplies no title struct.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }
}
