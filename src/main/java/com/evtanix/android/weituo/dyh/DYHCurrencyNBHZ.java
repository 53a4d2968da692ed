/*
 * Provides a screen for moving money between two fund accounts of one customer in a chosen
 * currency. request() asks the middleware for the page data, and receive() takes back the account
 * list, the available balance and whether the password field is shown; seParateBZ splits the
 * account lines into three currency lists while mainList remembers each account's position in the
 * server's full list. Picks in the currency, roll-out and roll-in spinners go through onItemClick,
 * which rebuilds mAccountArray or asks for the roll-out account's balance. The transfer button
 * validates the form, maps spinner positions back to server positions and sends the transfer; text
 * replies come back through receive and MyHandler as dialogs.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.app.FunctionManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.MoneyValueFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 资金内部转账
 */
public class DYHCurrencyNBHZ extends LinearLayout implements DataReceiver, Component,
        View.OnClickListener, ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Message codes for MyHandler: this one shows a captioned dialog built by showAlertDialog,
     * while HANDLER_SHOW_ALER shows the fixed-title alert from showAlert.
     */
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;// 弹框类型弹出
    public static final int HANDLER_SHOW_ALER = 2;// 气泡提示类型弹出
    /**
     * Stays -1 until getInstanceid registers this view; requestNBHZ, requestKzzj and the 3046
     * dialog send the field as it stands, so request() must have run before them.
     */
    public int instanceid = -1;
    /**
     * Filled only by seParateBZ, each entry being one server line with its last character dropped;
     * changeAccount picks this list for currency position 0, zjzhKHList for 1 and zjzhDollarList
     * for 2.
     */
    public ArrayList<String> zjzhRMBList = new ArrayList<String>();// 资金账号列表
    public ArrayList<String> zjzhDollarList = new ArrayList<String>();// 资金账号列表
    public ArrayList<String> zjzhKHList = new ArrayList<String>();// 资金账号列表

    public String[] currencyText;// 币种

    public HexinSpinnerView currencySpinner;// 币种下拉

    public HexinSpinnerView rollOutAccountSpinner;// 转出资金账号

    public HexinSpinnerView rollInAccountSpinner;// 转入资金账号

    public EditText dealPassword;// 资金密码

    /**
     * receive() walks these ids in order; an id whose control type has the 0x8000000 bit set is
     * skipped, and for the fund password id that also hides the password field.
     */
    public static final int[] currencyIds = new int[] {
            36714, // 大账户集合
            2110, // 查可用余额
            36716, // 资金密码
    };

    /**
     * Entries shown by both account spinners; replaced by seParateBZ and changeAccount, and set to
     * a single empty string when the chosen currency has no accounts, so index 0 is readable after
     * either runs.
     */
    public String[] mAccountArray;

    public Button btnTransfer;// 转账按钮

    public EditText transferMoney;// 转账金额

    public TextView totalMoney;// 库存资金（总计）

    public MyHandler handler;

    public View currencyTypeLayout;

    /**
     * Positions in mAccountArray, not server positions; onClick and refreshKzzj turn them into
     * server positions through mainList.
     */
    public int mRollOutAccountSpinnerPos;
    public int mRollInAccountSpinnerPos;
    public int mCurrencySelectPos;
    /**
     * Server position of the account whose balance was last requested; refreshKzzj compares
     * against it to avoid asking again for the same roll-out account. seParateBZ resets it to 0
     * and an empty currency list sets it to 1.
     */
    public int lastIndex = -1;
    /**
     * Passed to the spinner as its style and handed back as spinnerId in onItemClick, which
     * switches on these values; TYPE_ROLL_IN_ACCOUNT is 3, not 2.
     */
    public static final int TYPE_CURRENCY_SPINNER = 0;
    public static final int TYPE_ROLL_OUT_ACCOUNT = 1;
    public static final int TYPE_ROLL_IN_ACCOUNT = 3;

    public HashMap<Integer, Integer> mainList = new HashMap<Integer, Integer>();// 保存资金账号和主账户的对应关系
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // 清空数据的类型
    public static final int CLEAR_ALL_DATA = 1;
    /**
     * CLEAR_ALL_DATA also empties the balance text; CLEAR_EDIT_DATA only clears the password and
     * amount fields.
     */
    public static final int CLEAR_EDIT_DATA = 2;

    // 成功返回后，标志点击时需不需要更新库存资料
    public boolean isAlertSuccess = false;

    public DYHCurrencyNBHZ(Context context) {
        super(context);
    }

    public DYHCurrencyNBHZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view anew on each call and stores the returned id; if the registry is full
     * the exception is only printed and the previous id is returned.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getResources().getString(R.string.dyhzj_zjnbhz_text));
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onBackground() {}

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure with an alert: amount present
        // (only when the field is visible), both positions set, positions different, then password
        // present (only when visible).
        if (view == btnTransfer) {
            clearFocus();
            String sMoneyString = transferMoney.getText().toString();
            if (transferMoney.getVisibility() == View.VISIBLE && (null == sMoneyString
                    || "".equals(sMoneyString))) {
                /* 转账金额不能为空 */
                transferMoney.requestFocus();
                showAlert(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            int out = mRollOutAccountSpinnerPos;
            int in = mRollInAccountSpinnerPos;
            if (out < 0 || in < 0) {
                showAlert("请选选择转入和转出帐号");
                return;
            }
            // Both positions index the same currency list, so equal positions mean the same
            // account.
            if (out == in) {
                showAlert("转入转出账号不能为同一个账号");
                return;
            }
            if (dealPassword.getVisibility() == View.VISIBLE
                    && "".equals(dealPassword.getText().toString())) {
                dealPassword.requestFocus();
                showAlert("请输入资金密码");
                return;
            }
            // Turns list positions into server positions; the +1 matches the 1-based list size
            // seParateBZ used when it wrote the key.
            if (mCurrencySelectPos >= 0) {
                out = mainList.get(mCurrencySelectPos * 10 + mRollOutAccountSpinnerPos + 1);
                in = mainList.get(mCurrencySelectPos * 10 + mRollInAccountSpinnerPos + 1);
            }
            mSoftKeyboard.hideSoftKeyboard();
            // Sent before clearData because getRequestText reads the password and amount fields;
            // clearing first would send them empty.
            requestNBHZ(out, in);
            // 请求提交之后，就清空页面的所有数据
            clearData(CLEAR_EDIT_DATA);
        } else if (view == currencySpinner) {
            // Each spinner opens only when its item array has a non-empty first entry, as checked
            // in updateSpinner.
            updateSpinner(currencyText, currencySpinner, TYPE_CURRENCY_SPINNER);
        } else if (view == rollOutAccountSpinner) {
            updateSpinner(mAccountArray, rollOutAccountSpinner, TYPE_ROLL_OUT_ACCOUNT);
        } else if (view == rollInAccountSpinner) {
            updateSpinner(mAccountArray, rollInAccountSpinner, TYPE_ROLL_IN_ACCOUNT);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Views are looked up here, so initTheme and every handler that touches them rely on
        // inflation having finished.
        btnTransfer = (Button) findViewById(R.id.button_transfer);
        btnTransfer.setOnClickListener(this);
        currencySpinner = (HexinSpinnerView) findViewById(R.id.transfer_currency_spinner);
        currencySpinner.setOnClickListener(this);
        rollOutAccountSpinner = (HexinSpinnerView) findViewById(R.id.roll_out_account);
        rollOutAccountSpinner.setOnClickListener(this);
        rollOutAccountSpinner.hideArrowImage();
        rollInAccountSpinner = (HexinSpinnerView) findViewById(R.id.roll_in_account);
        rollInAccountSpinner.setOnClickListener(this);
        rollInAccountSpinner.hideArrowImage();
        dealPassword = (EditText) findViewById(R.id.deal_password);
        totalMoney = (TextView) findViewById(R.id.stock_money_value);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        currencyTypeLayout = findViewById(R.id.currency_type_layout);
        // The no-argument Handler binds to the looper of the inflating thread, so messages sent
        // from receive are handled there.
        handler = new MyHandler();
        currencyText = getContext().getResources().getStringArray(R.array.dyh_transfer_currency);

        // 指定券商隐藏币种选择
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            currencyTypeLayout.setVisibility(View.GONE);
        }

        // 功能控制点，隐藏币种选择
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int value = functionManager.getFunctionValue("dyh_inner_transfer_hide_currency", 0);
            if (value == 10000) {
                currencyTypeLayout.setVisibility(View.GONE);
            }
        }
        initTheme();
    }

    @Override
    public void onForeground() {
        // Resets the currency label and position to the first entry but does not call
        // changeAccount, so mAccountArray keeps whatever list it held.
        if (currencyText != null && currencyText.length > 0) {
            currencySpinner.updateSpinnerText(currencyText[0]);
            mCurrencySelectPos = 0;
        }
        initSoftKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3,
            int spinnerId) {
        // spinnerId is the style passed in updateSpinner, which tells which spinner raised the
        // click.
        switch (spinnerId) {
            case TYPE_CURRENCY_SPINNER:
                mCurrencySelectPos = position;
                currencySpinner.updateSpinnerText(currencyText[position]);
                // Reloads both account spinners for the new currency and asks for the balance.
                changeAccount();
                currencySpinner.dismissPop();
                break;
            case TYPE_ROLL_OUT_ACCOUNT:
                mRollOutAccountSpinnerPos = position;
                rollOutAccountSpinner.updateSpinnerText(mAccountArray[position]);
                // true makes refreshKzzj skip the request when the chosen account maps to the same
                // server position as the last request.
                this.refreshKzzj(true);
                rollOutAccountSpinner.dismissPop();
                break;
            case TYPE_ROLL_IN_ACCOUNT:
                mRollInAccountSpinnerPos = position;
                rollInAccountSpinner.updateSpinnerText(mAccountArray[position]);
                rollInAccountSpinner.dismissPop();
                // Choosing the roll-in account requests nothing; only the roll-out account's
                // balance is shown.
                break;
            default:
                break;
        }

    }

    /**
     * 币种改变后资金账号要联动
     */
    private void changeAccount() {
        // Set when the list has at least two accounts, so the roll-in spinner can start on a
        // different account than the roll-out spinner.
        boolean isChangeAccount = false;
        if (mCurrencySelectPos == 0 && zjzhRMBList != null) {
            mAccountArray = zjzhRMBList.toArray(new String[zjzhRMBList.size()]);
            if (zjzhRMBList.size() > 1) {
                isChangeAccount = true;
            }
        } else if (mCurrencySelectPos == 1 && zjzhKHList != null) {
            mAccountArray = zjzhKHList.toArray(new String[zjzhKHList.size()]);
            if (zjzhKHList.size() > 1) {
                isChangeAccount = true;
            }
        } else if (mCurrencySelectPos == 2 && zjzhDollarList != null) {
            mAccountArray = zjzhDollarList.toArray(new String[zjzhDollarList.size()]);
            if (zjzhDollarList.size() > 1) {
                isChangeAccount = true;
            }
        }

        // An empty list gives a single empty-string placeholder and skips the balance request,
        // since there is no account to ask about.
        boolean isPass = true;
        if (mAccountArray == null || mAccountArray.length < 1) {
            isPass = false;
            mAccountArray = new String[] {
                ""
            };
        }
        rollOutAccountSpinner.updateSpinnerText(mAccountArray[0]);
        mRollOutAccountSpinnerPos = 0;
        // Example: with accounts A and B, roll-out shows A at 0 and roll-in shows B at 1; with
        // only A, both show A at 0 and onClick rejects the pair.
        if (isChangeAccount) {
            rollInAccountSpinner.updateSpinnerText(mAccountArray[1]);
            mRollInAccountSpinnerPos = 1;
        } else {
            rollInAccountSpinner.updateSpinnerText(mAccountArray[0]);
            mRollInAccountSpinnerPos = 0;
        }
        // Clears balance, password and amount so values of the previous currency are not left on
        // screen.
        clearData(CLEAR_ALL_DATA);

        if (isPass) {
            refreshKzzj(false);
        }
    }

    @Override
    public void onRemove() {
        // Hides the system input method from whatever view holds focus in the current activity
        // before this page goes away.
        View v = MiddlewareProxy.getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager im =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = v.getWindowToken();
            im.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Unregisters only if getInstanceid ever stored an id; the lists, map, currency texts and
        // keyboard are then set to null.
        if (instanceid != -1) {
            InstanceRegistry.unregister(instanceid);
        }
        zjzhRMBList = null;
        zjzhKHList = null;
        zjzhDollarList = null;
        mainList = null;
        currencyText = null;
        mSoftKeyboard = null;

    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) arg0;
            int length = currencyIds.length;
            for (int i = 0; i < length; i++) {
                // The flag bit is tested before any content is read; a flagged id contributes
                // nothing else.
                if ((ctrlStruct.getCtrlType(currencyIds[i]) & 0x8000000) == 0x8000000) {
                    if (currencyIds[i] == 36716) {// 资金密码
                        setViewVisiavle(dealPassword, View.GONE);
                    }
                    continue;
                }
                String content = ctrlStruct.getCtrlContent(currencyIds[i]);
                // Drops one leading newline so that the first line is real data; only one is
                // removed.
                if (content != null && content.startsWith("\n")) {
                    content = content.substring(1); // 处理增加前面的一个"\n",如果出现底层修改要做相应的修改
                }
                if (content != null) {
                    final String[] lines = content.split("\n");
                    boolean flag = true;
                    if (lines.length > 0) {
                        final String firstLine = lines[0];
                        // An empty or literal "null" first line means the id carries no usable
                        // data and is ignored.
                        if (firstLine == null || "".equals(firstLine)
                                || "null".equals(firstLine)) {
                            flag = false;
                        }
                        if (flag) {
                            switch (currencyIds[i]) {
                                case 36714:
                                    // View updates are posted so they run on the UI thread
                                    // whatever thread delivers the data; the lines array is final
                                    // so the Runnable can capture it.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            seParateBZ(lines);
                                        }
                                    });
                                    break;
                                case 2110:
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only the first line of the balance content is shown.
                                            totalMoney.setText(firstLine);
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } else if (arg0 instanceof StuffTextStruct) {
            final StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
            // 收到弹框类型数据
            final Message msg = Message.obtain();
            switch (stuffTextStruct.getId()) {
                // 3004 marks the next alert's OK as one that should reload the balance and 3005
                // clears that mark; the flag is read only later, when OK is tapped, so setting it
                // after sendMessage is in time.
                case 3004:
                    msg.what = HANDLER_SHOW_ALER;
                    msg.obj = stuffTextStruct;
                    handler.sendMessage(msg);
                    isAlertSuccess = true;
                    break;
                case 3005:
                    msg.what = HANDLER_SHOW_ALER;
                    msg.obj = stuffTextStruct;
                    handler.sendMessage(msg);
                    isAlertSuccess = false;
                    break;
                default:
                    msg.what = HANDLER_SHOW_ALERTDIALOG;
                    msg.obj = stuffTextStruct;
                    handler.sendMessage(msg);
                    break;
            }

        }
    }

    @Override
    public void request() {
        // Registers the instance and asks for the page data with an empty body; the replies arrive
        // in receive.
        MiddlewareProxy.addRequestToBuffer(2904, 20007, getInstanceid(), "");
    }

    @Override
    public void unlock() {

    }

    private void seParateBZ(String[] lines) {
        // All three lists and mainList are rebuilt from scratch on each account reply.
        zjzhRMBList.clear();
        zjzhDollarList.clear();
        zjzhKHList.clear();
        mAccountArray = null;
        int length = lines.length;
        mainList.clear();
        // i counts every line, including ones that match no currency and are skipped, so mainList
        // values are positions in the full server list.
        for (int i = 0; i < length; i++) {
            String tempZJZH = lines[i];
            // 分币种
            if (tempZJZH.endsWith("R") || tempZJZH.endsWith("0") || tempZJZH.contains("人民币")) {
                String zhHao = tempZJZH.substring(0, tempZJZH.length() - 1);
                zjzhRMBList.add(zhHao);
                // The key uses the list size after adding, so the first account of this list gets
                // key 1; dollar keys start at 21 and the third list's at 11.
                mainList.put(zjzhRMBList.size(), i);

            } else if (tempZJZH.endsWith("2") || tempZJZH.contains("美元")) {
                String zhHao = tempZJZH.substring(0, tempZJZH.length() - 1);
                zjzhDollarList.add(zhHao);
                mainList.put(zjzhDollarList.size() + 20, i);
            } else if (tempZJZH.endsWith("1") || tempZJZH.contains("港币")) {
                String zhHao = tempZJZH.substring(0, tempZJZH.length() - 1);
                zjzhKHList.add(zhHao);
                mainList.put(zjzhKHList.size() + 10, i);
            }
        }

        // The spinners are reset to the first currency list here regardless of the currency
        // position currently chosen.
        if (zjzhRMBList.size() < 1) {
            mAccountArray = new String[] {
                ""
            };
        } else {
            mAccountArray = zjzhRMBList.toArray(new String[zjzhRMBList.size()]);
        }
        rollOutAccountSpinner.updateSpinnerText(mAccountArray[0]);
        // lastIndex 0 means a later roll-out pick that maps to server position 0 will not request
        // its balance when showNotice is true.
        lastIndex = 0;
        mRollOutAccountSpinnerPos = 0;
        rollInAccountSpinner.updateSpinnerText(mAccountArray[0]);
        mRollInAccountSpinnerPos = 0;
    }

    /**
     * Fills a plain Android Spinner through an ArrayAdapter with the platform drop-down layout.
     */
    public void updateSpinner(String[] items, Spinner spinner) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void updateSpinner(String[] items, HexinSpinnerView spinner, int STYLE) {
        // Skips empty arrays and the single empty-string placeholder, so a currency without
        // accounts opens no drop-down.
        if (items == null || items.length < 1 || TextUtils.isEmpty(items[0])) {
            return;
        }
        spinner.updateSpinner(items, STYLE, this);
    }

    /**
     * 发出内部转账请求
     * 
     * @param out
     *            转出账号
     * @param in
     *            转入账号
     */
    private void requestNBHZ(int out, int in) {
        // Uses the instanceid field as it stands rather than registering again.
        MiddlewareProxy.request(2904, 20008, instanceid, getRequestText(out, in));
    }

    private String getRequestText(int out, int in) {
        // Four control id/value pairs in key=value lines joined by CRLF; out and in are server
        // positions from mainList when a currency is selected, and the last pair has no trailing
        // separator.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ctrlcount=4\r\n");
        buffer.append("ctrlid_0=36720\r\n");
        buffer.append("ctrlvalue_0=").append(out).append("\r\n");
        buffer.append("ctrlid_1=36721\r\n");
        buffer.append("ctrlvalue_1=").append(in).append("\r\n");
        buffer.append("ctrlid_2=36719\r\n");
        buffer.append("ctrlvalue_2=").append(dealPassword.getText().toString()).append("\r\n");
        buffer.append("ctrlid_3=2624\r\n");
        buffer.append("ctrlvalue_3=").append(transferMoney.getText().toString());
        return buffer.toString();
    }

    /**
     * 根据不同的请求类型来隐藏显示控件
     */
    private void setViewVisiavle(final View view, final int viewState) {
        // Posted so the visibility change runs on the UI thread when called from receive.
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(viewState);
            }
        });
    }

    // 查看资金账号信息
    private void refreshKzzj(boolean showNotice) {
        // index stays -1 for a currency position outside 0..2, and is still sent when showNotice
        // is false.
        int index = -1;
        switch (mCurrencySelectPos) {
            case 0:
                // An empty list sets lastIndex to 1 and returns without a request.
                if (zjzhRMBList.size() < 1) {// 如果该资金账号没有人民币账号
                    lastIndex = 1;
                    return;
                } else {
                    // Same key scheme as mainList: currency offset plus 1-based roll-out position.
                    index = mainList.get(mRollOutAccountSpinnerPos + 1);
                    break;
                }
            case 1:
                if (zjzhKHList.size() < 1) {
                    lastIndex = 1;
                    return;
                } else {
                    index = mainList.get(mRollOutAccountSpinnerPos + 10 + 1);
                    break;
                }
            case 2:
                if (zjzhDollarList.size() < 1) {
                    lastIndex = 1;
                    return;
                } else {
                    index = mainList.get(mRollOutAccountSpinnerPos + 20 + 1);
                    break;
                }
            default:
                break;
        }
        // Example: with lastIndex 3, a new roll-out account mapping to 3 gives no request, while
        // one mapping to 4 requests 4. Without showNotice the request is always sent.
        if (showNotice) {
            // 如果需要检测上一次是否相等,即在转出后选择数据变换的情况,需要判断是不是上一次的存在了
            if (index != -1 && lastIndex != -1 && lastIndex != index) {
                requestKzzj(index);
            }
        } else {
            requestKzzj(index);
        }
        // Stored even when no request went out.
        lastIndex = index;
    }

    /**
     * 请求库存资金
     */
    private void requestKzzj(int index) {
        // Clears the old balance and edit fields first, so the balance stays empty until receive
        // sets it again.
        clearData(CLEAR_ALL_DATA);
        StringBuilder builder = new StringBuilder();
        // Unlike getRequestText, this body starts with a newline and separates lines with a bare
        // newline.
        builder.append("\n");
        builder.append("ctrlcount=1\n");
        builder.append("ctrlid_0=36717\n");
        builder.append("ctrlvalue_0=").append(index);
        MiddlewareProxy.request(2904, 20023, instanceid, builder.toString());
    }

    /**
     * Runs on the looper it was created with in onFinishInflate and turns queued text structs into
     * dialogs.
     */
    public class MyHandler extends Handler {
        private MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_ALERTDIALOG:
                    // Cast without a type check; receive only puts a StuffTextStruct in obj.
                    showAlertDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SHOW_ALER:
                    if (msg.obj instanceof StuffTextStruct) {
                        StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
                        String content = textStruct.getContent();
                        if (content != null) {
                            // 只有前面3004提示成功后，再弹框的提示成功，才需要更新库存
                            showAlert(content);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 匹配主题换肤
     */
    private void initTheme() {
        // 获取主题颜色
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // Theme colours and drawables are resolved once here; the views must already be bound in
        // onFinishInflate.
        final int text_dark_color =
                ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int textColorPrompt =
                ThemeManager.getColor(getContext(), R.color.text_light_color);

        final int bg =
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        final int btnBg =
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);

        // editText
        dealPassword.setTextColor(text_dark_color);
        dealPassword.setHintTextColor(textColorPrompt);
        dealPassword.setBackgroundResource(bg);

        transferMoney.setTextColor(text_dark_color);
        transferMoney.setHintTextColor(textColorPrompt);
        transferMoney.setBackgroundResource(bg);

        // The amount field gets a money filter limited to the digit count from money_value_limit,
        // plus a TextLengthWatcher built with 12.
        int digits = getResources().getInteger(R.integer.money_value_limit);
        transferMoney.setFilters(new InputFilter[] {
            new MoneyValueFilter().setDigits(digits)
        });
        transferMoney.addTextChangedListener(new TextLengthWatcher(transferMoney, 12));
        // textView
        totalMoney.setTextColor(text_dark_color);

        btnTransfer.setBackgroundResource(btnBg);
        ((TextView) findViewById(R.id.transfer_currency)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.roll_out)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.roll_in)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.stock_money)).setTextColor(text_dark_color);
    }

    /**
     * 清空数据
     */
    private void clearData(int clearType) {
        if (clearType == CLEAR_ALL_DATA) {
            totalMoney.setText("");
        }
        dealPassword.setText("");
        transferMoney.setText("");
    }

    /**
     * 根据返回的文本数据弹出对话框
     */

    private void showAlertDialog(StuffTextStruct stuffTextStruct) {
        // Nothing is shown when the struct or its content is null; a missing caption falls back to
        // a default.
        if (stuffTextStruct == null) {
            return;
        }
        String caption = stuffTextStruct.getCaption();
        String msg = stuffTextStruct.getContent();
        if (msg == null) {
            return;
        }
        if (caption == null) {
            caption = "提示:";
        }

        // 3046 gets a confirm dialog whose OK clears the edit fields and sends a follow-up request
        // with an empty body; cancel only closes it.
        if (stuffTextStruct.getId() == 3046) {
            final HexinDialog noticeDialog =
                    DialogFactory.createTwoButtonDialog(getContext(),
                            getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                            (CharSequence) msg,
                            getResources().getString(R.string.button_cancel),
                            getResources().getString(R.string.button_ok));
            final Dialog dialog = noticeDialog;
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearData(CLEAR_EDIT_DATA);
                    MiddlewareProxy.request(2904, 20009, instanceid, "");
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            noticeDialog.show();
        } else {
            // Other ids show the server's caption and content with a single OK.
            final HexinDialog alertDialog =
                    DialogFactory.createOneButtonDialog(getContext(), caption, msg,
                            getResources().getString(R.string.button_ok));
            final Dialog dialog = alertDialog;
            alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * 气泡提示框,提示信息
     */
    private void showAlert(String content) {
        // Used both for local validation messages and for 3004/3005 replies; an empty message
        // shows nothing.
        if (!TextUtils.isEmpty(content)) {
            final HexinDialog alertDialog =
                    DialogFactory.createOneButtonDialog(getContext(),
                            getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                            content, getResources().getString(R.string.button_ok));
            final Dialog dialog = alertDialog;
            alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the balance only while the 3004 mark is set, and clears the mark on
                    // every OK; a validation alert confirmed while the mark is still set reloads
                    // as well.
                    if (isAlertSuccess) {
                        refreshKzzj(false);
                    }
                    isAlertSuccess = false;
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController subFrame) {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    private void initSoftKeyboard() {
        // A keyboard already on screen is kept; otherwise a new one is built on each foreground
        // and registered with the page.
        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Registers the amount and password fields with keyboard types 2 and 9.
        HexinCommonSoftKeyboard.EditState state1 = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
        mSoftKeyboard.registerEditState(state1);
        HexinCommonSoftKeyboard.EditState state2 = new HexinCommonSoftKeyboard.EditState(dealPassword, 9);
        mSoftKeyboard.registerEditState(state2);
        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
            // Holds the offset of the last show so dismiss scrolls back by exactly that amount.
            private int scrollY = 0;

            @Override
            public void onKeyBoardShow(int state, View currentView) {
                // Scrolls the page by the offset HexinUtils computes from the focused field and
                // the transfer button.
                scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), currentView, btnTransfer, false);
                scrollBy(0, scrollY);
            }

            @Override
            public void onKeyBoardDismiss(int state, View currentView) {
                scrollBy(0, -scrollY);
            }
        });
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

}
