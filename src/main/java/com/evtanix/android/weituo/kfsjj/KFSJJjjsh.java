/*
 * Shows a redemption form for the funds a user holds, filled from a table model of holdings and
 * from control and text replies sent back by the middleware. request() asks for the holdings list
 * once the user is logged in. afterModelDataUpdate turns the model rows into FundItem objects and
 * into name and code arrays that line up with them. Choosing a fund by dialog, by table tap or by
 * runtime parameter stores it in defaultFund and requests its details, which handlerCtrlData
 * writes into the form. onClick checks the entered share count and sends the redemption, and
 * handlerTextData routes the replies to dialogs whose buttons send follow-up requests.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard.EditState;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.DialogFactory.DialogClickListener;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.RuntimeParam;
import unnamed.RuntimeReceiver;
import unnamed.StuffBaseStruct;

public class KFSJJjjsh extends WeiTuoColumnDragableTable implements View.OnClickListener, RuntimeReceiver, CompoundButton.OnCheckedChangeListener {
    /**
     * The five fragments are joined in onClick in this order: prefix, code, fragment 2, share
     * amount, fragment 3, keShunYan, fragment 4, name, fragment 5, extra code. ctrlcount=5 matches
     * the five ctrlid/ctrlvalue pairs, so adding a pair means changing both.
     */
    public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
    public static final String BUTTON_REQUEST_3 = "\nctrlid_2=36687\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_4 = "\nctrlid_3=36686\nctrlvalue_3=";
    public static final String BUTTON_REQUEST_5 = "\nctrlid_4=36688\nctrlvalue_4=";
    /**
     * Detail request by fund code alone, used when the fund has no purchase mode. The code is
     * appended right after the last "=", so code 000001 ends the text with "ctrlvalue_0=000001".
     */
    public static final String CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
    public static final int FUND_KH_WKH = 3100;
    /**
     * 场内基金根据代码和申赎方式获取数据
     */
    public static final String ITEM_ONCLICK_CODE_REQUEST = "reqtype=262144\nctrlcount=2\nctrlid_0=36676\nctrlvalue_0=%1$s\nctrlid_1=36684\nctrlvalue_1=%2$s";
    /**
     * QUERY_ACCOUNT_ERROR, QUERY_ACCOUNT_FAIN and FUND_KH_WKH are the reply ids for which
     * confirming the prompt in showRetMsgDialog neither resets the runtime fund nor reloads the
     * page.
     */
    public static final int QUERY_ACCOUNT_ERROR = 3050;
    public static final int QUERY_ACCOUNT_FAIN = 3073;
    /**
     * A local marker rather than a reply id: handlerCtrlData passes it to showRetMsgDialog to get
     * the yes/no dialog instead of the one-button prompt.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    /**
     * 赎回
     */
    public static final int SHUHUI_CONFIRM_ID = 20457;
    /**
     * 赎回frame单实例
     */
    public static final int SHUHUI_FRAME_ID = 2634;
    /**
     * 赎回
     */
    public static final int SHUHUI_PAGE_ID = 2027;
    public TextView availableAmountTv;// 可用份额
    public ButtonOnClick buttonOnClick;
    /**
     * Set by a dialog choice, a table tap or a runtime-parameter match. onClick refuses to submit
     * while it is null, and clearData resets it.
     */
    public FundItem defaultFund;// 默认基金
    public TextView fundCodeTv;// 基金代码
    public Button fundNameTv;// 基金名称
    public TextView fundStateTv;// 基金状态等
    public TextView fundValueTv;// 基金市值
    /**
     * Null until the first model update, and ButtonOnClick treats null as "no list loaded".
     */
    public String[] dialogCodes;// 代码的对话框 提供list选择
    public String[] dialogNames;// 名称的对话框 提供list选择
    /**
     * Kept equal to the putOff state by onCheckedChanged and sent as the third control value of
     * the redemption request.
     */
    public int keShunYan = 0;// 是否顺延 true 1 顺延 false 0 不顺延
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public TextView juEShuiHuiTv;// 拒绝顺延
    public CheckBox putOff;// 拒绝顺延
    /**
     * Also the preselected row when the fund dialog opens. clearData resets it to 0.
     */
    public int fundNameIndex = 0;// 选中基金在数组中的索引
    /**
     * Kept across model updates until a prompt is confirmed whose id is non-zero and outside the
     * three account ids. While it is set, each afterModelDataUpdate requests its details again and
     * selects it again.
     */
    public String runtimeParammCode = null;// 从自选股基金跳转该页面时候的基金代码
    public String runtimeParammSffs = null;
    public Button shuhui;// 赎回
    public EditText shiuHuiFenE;// 赎回份额
    /**
     * Holds the trimmed text of control 36713 from the latest control reply. Text that is not
     * empty opens the yes/no dialog.
     */
    public String secondConfirmMsg = null;// 是否二次确认的钩子
    /**
     * Cleared and refilled on each model update, not replaced, so ButtonOnClick, onItemClick and
     * notifySelectColumn keep indexing the same list instance.
     */
    public List<FundItem> tablist = null;

    public KFSJJjjsh(Context context) {
        super(context);
    }

    public KFSJJjjsh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空输入框中的信息 当委托问题之后清空输入框 更换基金的时候 全部清空
     */
    private void clearData() {
        shiuHuiFenE.setText("");
        fundNameTv.setText("请选择基金");
        // The dialog's preselection goes back to the first row.
        fundNameIndex = 0;
        defaultFund = null;
        fundCodeTv.setText("");
        fundValueTv.setText("");
        availableAmountTv.setText("");
        fundStateTv.setText("");
        // Unchecking fires onCheckedChanged, which sets keShunYan back to 0.
        putOff.setChecked(false);
    }

    /**
     * 清空输入框中的信息 当委托问题之后清空输入框
     */
    private void clearStockData() {
        // Unlike clearData, this keeps fundNameTv, fundNameIndex and defaultFund, so the chosen
        // fund stays selected while its detail fields are refilled.
        shiuHuiFenE.setText("");
        fundCodeTv.setText("");
        fundValueTv.setText("");
        availableAmountTv.setText("");
        fundStateTv.setText("");
        putOff.setChecked(false);
    }

    /**
     * 初始化
     */
    private void init() {
        // Binds every view field used later. The other methods read these fields without null
        // checks, so this must run first.
        shuhui = (Button) findViewById(R.id.btn_shuhui);
        shuhui.setOnClickListener(this);
        putOff = (CheckBox) findViewById(R.id.put_off);
        putOff.setOnCheckedChangeListener(this);
        shiuHuiFenE = (EditText) findViewById(R.id.shuhui_fene_content_et);
        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        fundCodeTv = (TextView) findViewById(R.id.fund_code_value);
        fundValueTv = (TextView) findViewById(R.id.fund_value_value);
        availableAmountTv = (TextView) findViewById(R.id.available_amount_value);
        fundStateTv = (TextView) findViewById(R.id.fund_state_value);
        juEShuiHuiTv = (TextView) findViewById(R.id.checkbox_textview);
        juEShuiHuiTv.setOnClickListener(this);
        // The starting index is overwritten on each list click. The row the dialog preselects
        // comes from fundNameIndex, not from this value.
        buttonOnClick = new ButtonOnClick(1);
        initSoftKeyBoard();
    }

    /**
     * 初始化软键盘
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 赎回份额
        EditState state = new EditState(shiuHuiFenE, 2);
        // Only the share field is registered, so the custom keyboard serves that one input.
        mSoftKeyboard.registerEditState(state);
    }

    @Override
    public void afterModelDataUpdate() {
        // rows is the number of rows in the model's current data and ids are its column ids, so
        // each cell is read by row and column id.
        int size = model.rows;
        int[] ids = model.ids;
        int idLen = ids.length;
        if (tablist == null) {
            tablist = new ArrayList<KFSJJjjsh.FundItem>();
        }
        tablist.clear();
        // The name and code arrays are created again whenever the row count changes. Their
        // indexes line up with tablist, which the single-choice dialog and ButtonOnClick rely on.
        if (this.dialogNames == null || this.dialogNames.length != size) {
            dialogNames = new String[size];
        }
        if (this.dialogCodes == null || this.dialogCodes.length != size) {
            this.dialogCodes = new String[size];
        }
        // Each row becomes one FundItem. A column id that ids lacks leaves that FundItem field
        // null, and ids not listed below are ignored.
        for (int i = 0; i < size; i++) {
            FundItem fundItem = new FundItem();
            for (int j = 0; j < idLen; j++) {
                if (2607 == ids[j]) {// 基金名称
                    fundItem.setFundName(model.getValueById(i, ids[j]));
                    dialogNames[i] = model.getValueById(i, ids[j]);
                } else if (2606 == ids[j]) {// 基金代码
                    fundItem.setFundCode(model.getValueById(i, ids[j]));
                    dialogCodes[i] = model.getValueById(i, ids[j]);
                } else if (2616 == ids[j]) {// 基金状态
                    fundItem.setFundStatus(model.getValueById(i, ids[j]));
                } else if (2626 == ids[j]) {// 基金份额
                    fundItem.setAvailableAmount(model.getValueById(i, ids[j]));
                } else if (2618 == ids[j]) {// 基金限额
                    fundItem.setFundLimit(model.getValueById(i, ids[j]));
                } else if (2634 == ids[j]) {// 净值
                    fundItem.setFundNetValue(model.getValueById(i, ids[j]));
                } else if (2125 == ids[j]) {// 费率
                    fundItem.setFundRate(model.getValueById(i, ids[j]));
                } else if (2147 == ids[j]) {// 最小申购金额
                    fundItem.setMinPurchaseAmount(model.getValueById(i, ids[j]));
                } else if (2106 == ids[j]) {// 基金代码附加
                    fundItem.setExtraCode(model.getValueById(i, ids[j]));
                } else if (2632 == ids[j]) {// 申赎方式
                    fundItem.setPurchaseMode(model.getValueById(i, ids[j]));
                }
            }
            tablist.add(fundItem);
        }
        // A fund that is already chosen keeps its name on the button across refreshes. Otherwise
        // the button shows the prompt, or the no-fund text when there are zero rows.
        if (defaultFund != null) {
            fundNameTv.setText(FundItem.getFundName(defaultFund));
        } else {
            if (dialogNames == null || dialogNames.length == 0) {// 没有 可赎回的
                if (tablist.size() == 0) {
                    fundNameTv.setText("没有可赎回基金");
                }
            } else {
                fundNameTv.setText("请选择基金");
            }
        }
        // A fund passed in from another page takes priority. Its details are requested, then the
        // first row with the same code becomes the selection, and the purchase mode must also
        // match when one was given. For example, code 000001 with an empty mode selects the first
        // 000001 row, whatever that row's mode is.
        if (this.runtimeParammCode != null) {
            if (TextUtils.isEmpty(runtimeParammSffs)) {
                // The detail request goes out before the matching loop, so it is sent even when no
                // row matches the code.
                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                        getInstanceId(), CODE_REQUEST + runtimeParammCode);
            } else {
                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                        getInstanceId(), String.format(ITEM_ONCLICK_CODE_REQUEST,
                                runtimeParammCode, runtimeParammSffs));
            }
            for (int i = 0; i < size; i++) {
                FundItem item = tablist.get(i);
                if (runtimeParammCode.equals(FundItem.getFundCode(item))) {
                    // 申赎方式不同的同代码基金跳过
                    if (!TextUtils.isEmpty(runtimeParammSffs)
                            && !runtimeParammSffs.equals(FundItem.getPurchaseMode(item))) {
                        continue;
                    }
                    defaultFund = item;
                    fundNameIndex = i;
                    break;
                }
            }
        }
    }

    // 基金名称 选择list对话框 的 监听类
    public class ButtonOnClick implements DialogInterface.OnClickListener {

        public int index; // 这里是你选中的条目index

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // List rows report 0 or higher and BUTTON_NEGATIVE is negative, so the cancel branch
            // is reached only by the cancel button.
            if (whichButton >= 0) {
                index = whichButton;
                if (dialogCodes != null) {// 列表数据未加载时不处理

                    // The old detail fields are cleared before the new name is shown, and the
                    // detail reply refills them through handlerCtrlData.
                    clearStockData();
                    fundNameIndex = index;// 首先拿到选中索引
                    fundNameTv.setText(dialogNames[fundNameIndex]);
                    defaultFund = tablist.get(fundNameIndex);
                    // A fund with no purchase mode is looked up by code alone. Otherwise code and
                    // mode are formatted into ITEM_ONCLICK_CODE_REQUEST: code 000001 with mode 1
                    // gives ctrlvalue_0=000001 and ctrlvalue_1=1.
                    if (TextUtils.isEmpty(defaultFund.getPurchaseMode())) {
                        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                                getInstanceId(), CODE_REQUEST + defaultFund.getFundCode());
                    } else {
                        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                                getInstanceId(),
                                String.format(ITEM_ONCLICK_CODE_REQUEST, defaultFund.getFundCode(), defaultFund.getPurchaseMode()));
                    }
                }
            } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {// 点击取消按钮的时候
                // index falls back to the last confirmed selection, and the toast only reports
                // that nothing was chosen.
                index = fundNameIndex;
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 接收赎回页面的控件数据
     */
    @Override
    public void handlerCtrlData(final StuffCtrlStruct stuffCtrlStruct) {
        // Each control is applied only when the reply contains it, so a partial reply updates only
        // its own fields and leaves the rest as they were.
        if (stuffCtrlStruct == null) {
            return;
        }
        String fund_code = stuffCtrlStruct.getCtrlContent(36676);// 基金代码36676
        if (fund_code != null) {
            fundCodeTv.setText(fund_code.trim());
        }
        String fjjmc = stuffCtrlStruct.getCtrlContent(36677);
        if (fjjmc != null && !fjjmc.equals("")) {
            ("null").equals(fjjmc.trim());
        }
        String fund_ava = stuffCtrlStruct.getCtrlContent(36679);// 可用份额
        if (fund_ava != null) {
            availableAmountTv.setText(fund_ava.trim());
        }
        String fund_value = stuffCtrlStruct.getCtrlContent(36680);// 基金市值fjjsz
        if (fund_value != null) {
            fundValueTv.setText(fund_value.trim());
        }
        String fund_state = stuffCtrlStruct.getCtrlContent(36681);// 状态fjjzt
        if (fund_state != null) {
            fundStateTv.setText(fund_state.trim());
        }
        String is_shun_yan = stuffCtrlStruct.getCtrlContent(36687);// 是否顺延
        String fund_name = stuffCtrlStruct.getCtrlContent(36686);// 基金名称
        // The name from the reply replaces whatever the button showed when the fund was picked,
        // including the code that onItemClick and notifySelectColumn put there.
        if (fund_name != null) {
            fundNameTv.setText(fund_name.trim());
        }
        String can_xiu = stuffCtrlStruct.getCtrlContent(36711);// 能修
        if (can_xiu != null && !can_xiu.equals("")) {
            can_xiu.trim();
        }
        String can_fei = stuffCtrlStruct.getCtrlContent(36712);// 能废
        if (can_fei != null && !can_fei.equals("")) {
            can_fei.trim();
        }
        // 二次确认的钩子
        secondConfirmMsg = stuffCtrlStruct.getCtrlContent(36713);
        // Text that is not empty opens the yes/no dialog, where choosing yes sends a request to
        // SHUHUI_CONFIRM_ID.
        if (secondConfirmMsg != null && !secondConfirmMsg.equals("")) {
            secondConfirmMsg = secondConfirmMsg.trim();
            showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, secondConfirmMsg);
        }
    }

    /**
     * 继续之后的页面接收
     */
    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {

        String result = stuffTextStruct.getContent();
        String caption = stuffTextStruct.getCaption();
        int retId = stuffTextStruct.getId();
        // Id 3016 gets a two-button dialog whose OK sends a request to page 2028. Any other reply
        // with a caption gets a prompt through showRetMsgDialog. A reply with no caption shows
        // nothing.
        if (3016 == stuffTextStruct.getId()) {
            showDialog(caption, result, getContext());
        } else if (caption != null && !"".equals(caption)) {
            showRetMsgDialog(retId, result);
        }
        // Separately from the dialog chosen above, id 3004 clears the whole form, including the
        // selected fund.
        if (3004 == stuffTextStruct.getId()) {
            clearData();
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // The dark and light colours are resolved once and shared by the edit box, the value
        // fields and the titles below.
        final int dColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int lColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        final int bg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        // 更改赎回份额编辑框
        shiuHuiFenE.setTextColor(dColor);
        shiuHuiFenE.setHintTextColor(lColor);
        shiuHuiFenE.setBackgroundResource(bg);
        // 选择基金
        fundNameTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        fundNameTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));

        // 赎回button bg
        shuhui.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        // 参数textview
        fundCodeTv.setTextColor(dColor);
        fundValueTv.setTextColor(dColor);
        availableAmountTv.setTextColor(dColor);
        fundStateTv.setTextColor(dColor);
        juEShuiHuiTv.setTextColor(lColor);

        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(dColor);
        ((TextView) findViewById(R.id.shuhui_fene_title_tv)).setTextColor(dColor);
        ((TextView) findViewById(R.id.fund_code_title)).setTextColor(lColor);
        ((TextView) findViewById(R.id.fund_value_title)).setTextColor(lColor);
        ((TextView) findViewById(R.id.available_amount_title)).setTextColor(lColor);
        ((TextView) findViewById(R.id.fund_state_title)).setTextColor(lColor);

    }

    @Override
    public void notifySelectColumn(int value) {

        // value is used directly as a tablist index with no scroll adjustment. The detail request
        // uses the code alone, even for funds that carry a purchase mode.
        defaultFund = tablist.get(value);
        String fund_code = defaultFund.getFundCode();// 基金代码36676
        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                getInstanceId(), CODE_REQUEST + fund_code);
        fundNameTv.setText(defaultFund.getFundCode());
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Hides the custom keyboard when the page leaves the foreground.
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the checkbox state to the 1/0 value sent in the redemption request.
        if (isChecked) {
            keShunYan = 1;
        } else {
            keShunYan = 0;
        }
    }

    /**
     * 赎回 点击继续 赎回
     */
    @Override
    public void onClick(View v) {
        // Three views share this listener: the redeem button, the fund-name button and the label
        // next to the checkbox.
        int vId = v.getId();
        if (vId == R.id.btn_shuhui) {
            mSoftKeyboard.hideKeyboard();
            // 首先判断是否点击时选择了基金
            if (defaultFund != null) {
                // 输入数据
                String money = shiuHuiFenE.getText().toString();
                // 判断input
                if (money == null || money.equals("") || money.equals("0")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shuhui_money), Toast.LENGTH_LONG).show();
                    return;
                }
                // 判断输入份额是否合理：“.”不超过1个，且首字符不能是“.”
                StringBuffer buffer = new StringBuffer();
                int move = 0;
                boolean isErr = false;

                // Scans the input for '.' (char 46). A dot at position 0 fails at once, and a
                // second dot fails as soon as it is counted. For example, ".5" fails with notice1,
                // "1.2.3" fails on the dot at index 3 with notice2, and "12.5" passes.
                int ch = 0, dotCount = 0;
                while (move < money.length()) {
                    ch = money.charAt(move);
                    if (ch == 46) {
                        if (move == 0) {
                            buffer.append(getResources().getString(R.string.shuhui_price_notice1));
                            isErr = true;
                            break;
                        }
                        dotCount += 1;

                    }
                    if (dotCount > 1) {
                        buffer.append(getResources().getString(R.string.shuhui_price_notice2));
                        isErr = true;
                        break;
                    }
                    move += 1;
                }

                if (isErr) {
                    Toast.makeText(getContext(), buffer.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: code 000001, amount 100, keShunYan 1, name N and extra code E give
                // ctrlvalue_0=000001, ctrlvalue_1=100, ctrlvalue_2=1, ctrlvalue_3=N and
                // ctrlvalue_4=E in one request.
                StringBuffer sbf = new StringBuffer(BUTTON_REQUEST_1);
                sbf.append(FundItem.getFundCode(defaultFund)).append(BUTTON_REQUEST_2).append(money)
                        .append(BUTTON_REQUEST_3).append(keShunYan).append(BUTTON_REQUEST_4)
                        .append(FundItem.getFundName(defaultFund)).append(BUTTON_REQUEST_5)
                        .append(FundItem.getExtraCode(defaultFund));
                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                        getInstanceId(), sbf.toString());
            } else {// 没有选择
                Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_LONG).show();
            }
        } else if (vId == R.id.fund_name_content_tv) {
            showFundNameDialog();// 点击选择基金（listDialog）
        } else if (vId == R.id.checkbox_textview) {
            // 点击拒绝顺延
            if (keShunYan == 0) {
                putOff.setChecked(true);
            } else if (keShunYan == 1) {
                putOff.setChecked(false);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // init binds the views and keyboard before the parent's own onFinishInflate runs.
        init();
        super.onFinishInflate();
    }

    /**
     * 请求表格 中基金的信息 列表 的时候点击条目所做的处理
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        if (model != null) {
            // Only taps inside the loaded window from scrollPos up to, but not including,
            // scrollPos + rows are handled. For example, scrollPos 20 and rows 10 accept 20 to 29,
            // and a tap at 23 with getScrollPos() returning 20 becomes tablist index 3.
            int startPos = model.scrollPos;
            int ranger = startPos + model.rows;
            if (index >= startPos && index < ranger) {
                int pos = model.getScrollPos();
                if (pos > 0)
                    index = index - pos;

                defaultFund = tablist.get(index);// 得到选中的基金信息data的index位置

                if (TextUtils.isEmpty(defaultFund.getPurchaseMode())) {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                            getInstanceId(), CODE_REQUEST + defaultFund.getFundCode());
                } else {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                            getInstanceId(),
                            String.format(ITEM_ONCLICK_CODE_REQUEST, defaultFund.getFundCode(), defaultFund.getPurchaseMode()));
                }

                // Clears the detail fields but keeps the defaultFund just set. The button shows
                // the fund code until a control reply that carries a name replaces it.
                clearStockData();
                fundNameTv.setText(defaultFund.getFundCode());
                // Stores the index relative to the loaded window, which also becomes the dialog's
                // preselected row.
                fundNameIndex = index;
            }
        }

    }

    @Override
    public void notifyDialogClick(boolean p_bYes_No, int id) {

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After this mSoftKeyboard is null, so the methods that use the keyboard must not run
        // again on this instance.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only an EQBasicStockInfo value sets the code and mode. Any other value leaves the
        // previous runtime fund in place.
        if (param.getValue() instanceof EQBasicStockInfo) {
            EQBasicStockInfo pushStockInfo = (EQBasicStockInfo) param.getValue();
            this.runtimeParammCode = pushStockInfo.mStockCode;
            this.runtimeParammSffs = pushStockInfo.getmJJSffs();
        }
    }

    @Override
    public void request() {
        // Without a login the page goes to the login flow and sends nothing. Otherwise it buffers
        // an empty-text request for the holdings page.
        boolean isLoginState = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLoginState) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.addRequestToBuffer(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
                    getInstanceId(), "");
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct arg0) {

    }

    @Override
    public void requestNextPage(int arg0) {

    }

    // 赎回一个dialog
    public void showDialog(String title, String result, Context cx) {
        final String rs = result;
        final String ti = title;
        // The dialog is built inside post, so it is created and shown from the view's message
        // queue.
        post(new Runnable() {
            @Override
            public void run() {
                String okStr = getResources().getString(R.string.button_ok);
                String cancelStr = getResources().getString(R.string.button_cancel);
                final HexinDialog shuhuiDialog = DialogFactory.createMessageDialog(getContext(), ti, rs, cancelStr, okStr);
                final Dialog dialog = shuhuiDialog;
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // OK sends an empty request to page 2028 on the same frame, then closes
                        // the dialog.
                        MiddlewareProxy.request(SHUHUI_FRAME_ID, 2028, getInstanceId(), "");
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
                shuhuiDialog.show();
            }
        });
    }

    // 选择基金名称的列表对话框
    public void showFundNameDialog() {
        // With no loaded names there is nothing to choose from, so a toast is shown instead of an
        // empty dialog.
        if (dialogNames == null || dialogNames.length == 0) {
            Toast.makeText(getContext(), "无持仓基金", Toast.LENGTH_LONG).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // The dialog opens on fundNameIndex and reports clicks to the shared
                    // buttonOnClick, which updates the selection.
                    HexinDialog hexinDialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金", dialogNames, "取消", fundNameIndex,
                            buttonOnClick);
                    hexinDialog.show();
                }
            });
        }
    }

    // 根据信息弹出对话框，然后在回调函数里面走stuffText圈子
    public void showRetMsgDialog(int retId, final String msg) {
        HexinDialog shuhuiDialog = null;
        final int fretId = retId;
        // The yes/no dialog: the right "是" button sends the confirm request, and the left "否"
        // listener adds no action of its own.
        if (retId == SHOWSECONDCONFIRMDIALOG) {
            shuhuiDialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "否", "是");
            shuhuiDialog.setRightBtnClickListener(new DialogClickListener() {
                @Override
                public void onClick(View v, Dialog t) {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_CONFIRM_ID, getInstanceId(), "");
                }

            });

            shuhuiDialog.setLeftBtnClickListener(new DialogClickListener() {
                @Override
                public void onClick(View v, Dialog t) {
                }
            });
        } else {
            shuhuiDialog = DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定",
                    new DialogClickListener() {
                        @Override
                        public void onClick(View v, Dialog t) {
                            // Id 3093 moves to frame 3008 instead of reloading this page.
                            if (fretId == 3093) {
                                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 3008);
                                MiddlewareProxy.executorAction(gotoFrameAction);
                            } else if (fretId != 0) {
                                // Any other non-zero id outside the three account ids drops the
                                // runtime fund and requests the page again, so later model updates
                                // no longer reselect that fund. Id 0 does neither.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fretId != QUERY_ACCOUNT_ERROR && fretId != QUERY_ACCOUNT_FAIN && fretId != FUND_KH_WKH) {
                                            runtimeParammCode = null;
                                            runtimeParammSffs = null;
                                            MiddlewareProxy.request(SHUHUI_FRAME_ID,
                                                    SHUHUI_PAGE_ID, getInstanceId(), "");
                                        }
                                    }
                                });
                            }
                            // The prompt is closed in every case, after any action above has been
                            // started.
                            if (t != null) {// 关闭对话框
                                t.dismiss();
                            }
                        }
                    });
        }

        shuhuiDialog.show();
    }

    /**
     * One fund row built by afterModelDataUpdate. Its public fields are set through the setters,
     * and any column absent from the model stays null.
     */
    public static class FundItem {
        public String availableAmount;// 份额
        public String extraCode;// 基金代码附加，场内基金代码组装用
        public String fundCode;// 基金代码
        public String fundLimit;// 限额
        public String fundName;
        public String fundNetValue;// 净值
        public String fundRate;// 费率
        public String fundStatus;// 基金状态
        public String fundValue;// 基金市值(元)
        public String minPurchaseAmount;// 最小申购金额
        public String purchaseMode;// 申赎方式

        public FundItem() {
            super();
        }

        /**
         * These static accessors read the same fields as the instance getters, taking the item as
         * an argument.
         */
        public static String getExtraCode(FundItem item) {
            return item.extraCode;
        }

        public static String getFundCode(FundItem item) {
            return item.fundCode;
        }

        public static String getFundName(FundItem item) {
            return item.fundName;
        }

        public static String getPurchaseMode(FundItem item) {
            return item.purchaseMode;
        }

        /**
         * Sets eight fields and leaves extraCode, purchaseMode and fundValue null, so a request
         * built from such an item has no extra code or purchase mode.
         */
        public FundItem(String fundName, String fundCode, String fundStatus,
                        String availableAmount, String fundLimit, String fundNetValue,
                        String fundRate, String minPurchaseAmount) {
            super();
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.fundStatus = fundStatus;
            this.availableAmount = availableAmount;
            this.fundLimit = fundLimit;
            this.fundNetValue = fundNetValue;
            this.fundRate = fundRate;
            this.minPurchaseAmount = minPurchaseAmount;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getExtraCode() {
            return extraCode;
        }

        public String getFundCode() {
            return fundCode;
        }

        public String getFundLimit() {
            return fundLimit;
        }

        public String getFundName() {
            return fundName;
        }

        public String getFundNetValue() {
            return fundNetValue;
        }

        public String getFundRate() {
            return fundRate;
        }

        public String getFundStatus() {
            return fundStatus;
        }

        public String getFundValue() {
            return fundValue;
        }

        public String getMinPurchaseAmount() {
            return minPurchaseAmount;
        }

        public String getPurchaseMode() {
            return purchaseMode;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setExtraCode(String extraCode) {
            this.extraCode = extraCode;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundLimit(String fundLimit) {
            this.fundLimit = fundLimit;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setFundNetValue(String fundNetValue) {
            this.fundNetValue = fundNetValue;
        }

        public void setFundRate(String fundRate) {
            this.fundRate = fundRate;
        }

        public void setFundStatus(String fundStatus) {
            this.fundStatus = fundStatus;
        }

        public void setFundValue(String fundValue) {
            this.fundValue = fundValue;
        }

        public void setMinPurchaseAmount(String minPurchaseAmount) {
            this.minPurchaseAmount = minPurchaseAmount;
        }

        public void setPurchaseMode(String purchaseMode) {
            this.purchaseMode = purchaseMode;
        }

    }
}
