/*
 * Builds a form that lists held products from a table reply, lets the user pick one and submit an
 * amount for it in two steps. Once logged in, request asks frame 3097 page 20360 for the list, and
 * afterModelDataUpdate turns each row into a FundItem plus parallel name and code arrays for the
 * picker. A pick by dialog, row tap or column selection sets defaultFund, which the submit button
 * needs before it checks the typed amount and sends a control request to page 20342. Text and
 * control replies then show either a confirm dialog whose yes button sends page 20358 or a notice.
 * A text reply with id 3004 posts CLEAR_DATA, which resets the form and asks for the list again.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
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
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class YHLCcpsh extends WeiTuoColumnDragableTable implements View.OnClickListener, KFSJJList.RepurchaseListener {
    /**
     * The four parts are joined in order with the product code, the typed amount, fundCompany and
     * the name to form the submit body.
     */
    public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
    public static final String BUTTON_REQUEST_3 = "\nctrlid_2=36752\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_4 = "\nctrlid_3=36686\nctrlvalue_3=";
    /**
     * MyHandler acts on this value and no other; handlerTextData sends it when a text reply has id
     * 3004.
     */
    public static final int CLEAR_DATA = 5;
    public static final String CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
    public static final int HANDLER_LOGIN_FIRST = 4;
    /**
     * showRetMsgDialog compares against the literal 1000, which equals this value, to choose the
     * yes/no confirm dialog over the single-button notice.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    public static final int SHUHUI_CONFIRM_DIALOG_ID = 20342;
    public static final int SHUHUI_CONFIRM_ID = 20358;
    public static final int SHUHUI_FRAME_ID = 3097;
    public static final int SHUHUI_PAGE_ID = 20360;
    public static final int UPDATE_CTRL_DATA = 2;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_TEXT_DATA = 3;
    public TextView availableAmountTv;
    public ButtonOnClick buttonOnClick;
    public String content;
    /**
     * The product being acted on, null until one is picked. The submit button refuses to build a
     * request while it is null, and the reset handler sets it back to null.
     */
    public FundItem defaultFund;
    /**
     * Parallel to dialogNames and to tablist. Index i in all three refers to row i of the latest
     * table reply.
     */
    public String[] dialogCodes;
    public String[] dialogNames;
    public TextView fundCodeTv;
    public TextView fundCompanyTv;
    public Button fundNameTv;
    public MyHandler handler;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Holds the id of the last text reply. The posted notice reads it later, so a second reply
     * arriving before that runnable runs replaces it.
     */
    public int msgid;
    public EditText shiuHuiFenE;
    public Button shuhui;
    public String title;
    /**
     * Rebuilt from scratch on every table update, so indexes kept from an earlier reply may point
     * at a different row.
     */
    public List<FundItem> tablist = null;
    /**
     * Set only by parseRuntimeParam. Nothing in this class clears it, so every later list update
     * sends the code request again and selects the matching row again.
     */
    public String runtimeParammCode = null;
    /**
     * Serves both as the checked row in the picker dialog and as the index into tablist for the
     * picked product.
     */
    public int fundNameIndex = 0;
    /**
     * Filled from control 36713 on each control reply. A non-empty value opens the yes/no confirm
     * dialog.
     */
    public String secondConfirmMsg = null;

    /**
     * Created with the no-argument Handler constructor inside init, so it posts to the looper of
     * the thread that inflated the view.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                // Asks for the list again at once with request rather than the buffered call, then
                // blanks every field so a stale product cannot be submitted twice.
                MiddlewareProxy.request(3097, 20360, YHLCcpsh.this.getInstanceId(), "");
                shiuHuiFenE.setText("");
                fundNameTv.setText("请选择产品");
                fundNameIndex = 0;
                defaultFund = null;
                fundCodeTv.setText("");
                fundCompanyTv.setText("");
                availableAmountTv.setText("");
            }
        }
    }

    /**
     * One instance serves both the single-choice list and the cancel button of the picker. Item
     * taps arrive as non-negative positions and button presses as negative constants.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int i) {
            this.index = i;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                this.index = which;
                // The position is used to index tablist, which relies on tablist and dialogCodes
                // having been built from the same reply and so having the same length.
                if (dialogCodes != null) {
                    fundNameIndex = this.index;
                    defaultFund = tablist.get(fundNameIndex);
                    final String code = defaultFund.getFundCode();
                    final String name = defaultFund.getFundName();
                    final String amount = defaultFund.getAvailableAmount();
                    // The company view shows the subtitle, which comes from column 2623. The
                    // submit body sends fundCompany, which comes from column 2631, so the two can
                    // differ.
                    final String company = defaultFund.getSubtitle();
                    // The view changes are posted so they run after the dialog callback returns,
                    // on the view's message queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fundCodeTv.setText(code);
                            fundCompanyTv.setText(company);
                            availableAmountTv.setText(amount);
                            fundNameTv.setText(name);
                        }
                    });
                }
                dialog.dismiss();
            } else if (which != -1 && which == -2) {
                this.index = fundNameIndex;
            }
        }
    }

    public YHLCcpsh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YHLCcpsh(Context context) {
        super(context);
    }

    /**
     * Runs from onFinishInflate, so the child views exist. initTheme, onClick and the handler all
     * dereference these fields and need it to have run first.
     */
    private void init() {
        handler = new MyHandler();
        shuhui = (Button) findViewById(R.id.btn_shuhui);
        shuhui.setOnClickListener(this);
        shiuHuiFenE = (EditText) findViewById(R.id.shuhui_fene_content_et);
        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        fundCodeTv = (TextView) findViewById(R.id.fund_code_value);
        fundCompanyTv = (TextView) findViewById(R.id.fund_value_value);
        availableAmountTv = (TextView) findViewById(R.id.available_amount_value);
        // The starting index 1 is replaced by the first item the user taps.
        this.buttonOnClick = new ButtonOnClick(1);
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Binds the amount field to the custom keyboard, so onClick and onBackground can hide or
        // dismiss it.
        mSoftKeyboard.registerEditState(new HexinCommonSoftKeyboard.EditState(shiuHuiFenE, 3));
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Dismissing here keeps the keyboard from staying on screen after the page leaves the
        // foreground.
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After this the keyboard field is null, so onBackground or a submit tap arriving later
        // would fail. Removal has to be the last call.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void afterModelDataUpdate() {
        // Turns the table model into FundItems by matching each column id. It also refreshes the
        // picker arrays, sets the product button label and applies any preselected code.
        int dataNums = this.model.rows;
        int[] p = this.model.ids;
        int LabelNums = p.length;
        if (tablist == null) {
            this.tablist = new ArrayList<>();
        }
        // Clearing the list rather than reallocating it keeps the same list object, but its
        // contents always come only from this reply.
        this.tablist.clear();
        // The arrays are sized again whenever the row count changes, so they always match the
        // latest reply.
        if (this.dialogNames == null || this.dialogNames.length != dataNums) {
            this.dialogNames = new String[dataNums];
        }
        if (this.dialogCodes == null || this.dialogCodes.length != dataNums) {
            this.dialogCodes = new String[dataNums];
        }
        for (int i = 0; i < dataNums; i++) {
            FundItem fundItem = new FundItem();
            for (int j = 0; j < LabelNums; j++) {
                // Columns are matched by id and ids not listed here are skipped. For example, a
                // row with ids [2102, 2103, 2121] fills code, name and amount and leaves the other
                // four fields null.
                if (2103 == p[j]) {
                    fundItem.setFundName(this.model.getValueById(i, p[j]));
                    this.dialogNames[i] = this.model.getValueById(i, p[j]);
                } else if (2102 == p[j]) {
                    fundItem.setFundCode(this.model.getValueById(i, p[j]));
                    this.dialogCodes[i] = this.model.getValueById(i, p[j]);
                } else if (2631 == p[j]) {
                    fundItem.setFundCompany(this.model.getValueById(i, p[j]));
                } else if (2121 == p[j]) {
                    fundItem.setAvailableAmount(this.model.getValueById(i, p[j]));
                } else if (2618 == p[j]) {
                    fundItem.setExtraInfo(this.model.getValueById(i, p[j]));
                } else if (2623 == p[j]) {
                    fundItem.setSubtitle(this.model.getValueById(i, p[j]));
                } else if (2632 == p[j]) {
                    fundItem.setExtraTag(this.model.getValueById(i, p[j]));
                }
            }
            this.tablist.add(fundItem);
        }
        // A picked product keeps its name on the button. With zero rows the arrays have length 0
        // and tablist is empty, so the empty-list text is shown. Any other case shows the prompt.
        if (this.defaultFund != null) {
            this.fundNameTv.setText(FundItem.nameOf(this.defaultFund));
        } else if (this.dialogNames == null || this.dialogNames.length == 0) {
            if (this.tablist.size() == 0) {
                this.fundNameTv.setText("没有可赎回产品");
            }
        } else {
            this.fundNameTv.setText("请选择产品");
        }
        // The code request goes out on every update while a code is held. The loop then picks the
        // first row whose code matches and returns; with no match, defaultFund and fundNameIndex
        // stay as they were.
        if (this.runtimeParammCode != null) {
            MiddlewareProxy.request(3097, 20360, getInstanceId(), "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + this.runtimeParammCode);
            for (int i2 = 0; i2 < dataNums; i2++) {
                FundItem item = this.tablist.get(i2);
                if (this.runtimeParammCode.equals(FundItem.codeOf(item))) {
                    this.defaultFund = item;
                    this.fundNameIndex = i2;
                    return;
                }
            }
        }
    }

    /**
     * A plain holder for one table row. The static accessors read the fields directly, so passing
     * null to them throws NullPointerException.
     */
    public static class FundItem {
        public String availableAmount;
        public String extraInfo;
        public String extraTag;
        public String fundCode;
        public String fundCompany;
        public String fundName;
        public String subtitle;

        public FundItem() {
        }

        /**
         * The arguments are name, code, company, amount, extra info, subtitle and tag, in that
         * order.
         */
        public FundItem(String fundName, String fundCode, String fundCompany, String availableAmount, String extraInfo, String subtitle, String extraTag) {
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.availableAmount = availableAmount;
            this.extraInfo = extraInfo;
            this.fundCompany = fundCompany;
            this.subtitle = subtitle;
            this.extraTag = extraTag;
        }

        public String getFundCode() {
            return this.fundCode;
        }

        public String getFundName() {
            return this.fundName;
        }

        public String getExtraInfo() {
            return this.extraInfo;
        }

        public String getExtraTag() {
            return this.extraTag;
        }

        public String getAvailableAmount() {
            return this.availableAmount;
        }

        public String getFundCompany() {
            return this.fundCompany;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setExtraTag(String extraTag) {
            this.extraTag = extraTag;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setFundCompany(String fundCompany) {
            this.fundCompany = fundCompany;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public static String nameOf(FundItem fundItem) {
            return fundItem.fundName;
        }

        public static String companyOf(FundItem fundItem) {
            return fundItem.fundCompany;
        }

        public static String codeOf(FundItem fundItem) {
            return fundItem.fundCode;
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void requestHelp(StuffBaseStruct stuffBaseStruct) {
    }

    /**
     * When logged in, the list request is only queued. The notice dialog's OK path calls
     * requestFlush right after this to send it.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.addRequestToBuffer(3097, 20360, getInstanceId(), "");
        }
    }

    /**
     * Saves caption, content and id in fields, then chooses a dialog by id. The 3004 check is
     * separate, so that reply both shows its notice, when it has a caption, and resets the form.
     */
    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        this.content = stuffTextStruct.getContent();
        this.title = stuffTextStruct.getCaption();
        this.msgid = stuffTextStruct.getId();
        // Id 3016 gets the factory dialog whose confirm sends page 20358. Other ids get a notice
        // only when the caption is non-empty; an empty caption shows nothing.
        if (3016 == stuffTextStruct.getId()) {
            showDialog(this.title, this.content, getContext());
        } else if (this.title != null && !"".equals(this.title)) {
            post(new Runnable() {
                @Override
                public void run() {
                    YHLCcpsh.this.showRetMsgDialog(YHLCcpsh.this.msgid, YHLCcpsh.this.content);
                }
            });
        }
        if (3004 == stuffTextStruct.getId()) {
            Message msg = Message.obtain();
            msg.what = 5;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Copies each non-null control value, trimmed, into its view. Control 36676 is also the
     * control id the code and submit requests fill, and 36686 overwrites the product button label.
     */
    @Override
    public void handlerCtrlData(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct != null) {
            String fundCode = stuffCtrlStruct.getCtrlContent(36676);
            if (fundCode != null) {
                this.fundCodeTv.setText(fundCode.trim());
            }
            String content2 = stuffCtrlStruct.getCtrlContent(36677);
            if (content2 != null && !content2.equals("")) {
                "null".equals(content2.trim());
            }
            String amount = stuffCtrlStruct.getCtrlContent(36679);
            if (amount != null) {
                this.availableAmountTv.setText(amount.trim());
            }
            String company = stuffCtrlStruct.getCtrlContent(36680);
            if (company != null) {
                this.fundCompanyTv.setText(company.trim());
            }
            stuffCtrlStruct.getCtrlContent(36687);
            String name = stuffCtrlStruct.getCtrlContent(36686);
            if (name != null) {
                this.fundNameTv.setText(name.trim());
            }
            String text = stuffCtrlStruct.getCtrlContent(36711);
            if (!(text == null || text.equals(""))) {
                text.trim();
            }
            String text2 = stuffCtrlStruct.getCtrlContent(36712);
            if (!(text2 == null || text2.equals(""))) {
                text2.trim();
            }
            // Assigned even when the control is absent, so an empty or missing 36713 clears the
            // previous message and shows no dialog.
            this.secondConfirmMsg = stuffCtrlStruct.getCtrlContent(36713);
            if (this.secondConfirmMsg != null && !this.secondConfirmMsg.equals("")) {
                this.secondConfirmMsg = this.secondConfirmMsg.trim();
                showRetMsgDialog(1000, this.secondConfirmMsg);
            }
        }
    }

    /**
     * Type 1000 builds a yes/no dialog whose yes button sends page 20358 with an empty body. Every
     * other type gets a single OK button: 3093 goes to frame 3008, other non-zero types request
     * the list again and flush, and 0 does nothing extra.
     */
    public void showRetMsgDialog(final int type, String message) {
        Dialog dialog;
        if (type == 1000) {
            dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(message).setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MiddlewareProxy.request(3097, 20358, YHLCcpsh.this.getInstanceId(), "");
                    dialog.dismiss();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        } else {
            dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For example, a reply with id 3004 takes the non-zero branch. It requests the
                    // list and flushes, on top of the reset that CLEAR_DATA already started.
                    if (type == 3093) {
                        dialog.dismiss();
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3008));
                    } else if (type != 0) {
                        YHLCcpsh.this.request();
                        MiddlewareProxy.requestFlush(true);
                        dialog.dismiss();
                    }
                }
            }).create();
        }
        // Shows on the calling thread. handlerTextData posts its call, while handlerCtrlData calls
        // this directly.
        dialog.show();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.yhlc_cpsh_title));
        return titleStruct;
    }

    @Override
    public void initTheme() {
        // Uses the views found in init, so it needs onFinishInflate to have run first.
        super.initTheme();
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dlTitleColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        this.shuhui.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        this.fundNameTv.setTextColor(color);
        this.fundNameTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        this.shiuHuiFenE.setTextColor(color);
        this.shiuHuiFenE.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.shiuHuiFenE.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.shuhui_fene_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.fund_code_title)).setTextColor(dlTitleColor);
        ((TextView) findViewById(R.id.fund_value_title)).setTextColor(dlTitleColor);
        ((TextView) findViewById(R.id.available_amount_title)).setTextColor(dlTitleColor);
        ((TextView) findViewById(R.id.fund_code_value)).setTextColor(color);
        ((TextView) findViewById(R.id.fund_value_value)).setTextColor(color);
        ((TextView) findViewById(R.id.available_amount_value)).setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // The submit button and the product button share this listener, told apart by view id.
        int id = v.getId();
        if (id == R.id.btn_shuhui) {
            this.mSoftKeyboard.hideKeyboard();
            if (this.defaultFund == null) {
                Toast.makeText(getContext(), "请选择产品", 1).show();
                return;
            }
            String shuhuiFeneString = this.shiuHuiFenE.getText().toString();
            // Empty text and the literal "0" are stopped here. Text such as "0.0" passes and is
            // caught by the parse check below.
            if (shuhuiFeneString == null || shuhuiFeneString.equals("") || shuhuiFeneString.equals("0")) {
                Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shuhui_money), 0).show();
                return;
            }
            StringBuffer sb = new StringBuffer();
            boolean inputError = false;
            int i = 0;
            int dotCount = 0;
            // a leading dot or more than one dot is invalid input
            while (true) {
                if (i >= shuhuiFeneString.length()) {
                    break;
                }
                if (shuhuiFeneString.charAt(i) == '.') {
                    if (i == 0) {
                        sb.append(getResources().getString(R.string.yhlc_sh_input_notice));
                        inputError = true;
                        break;
                    }
                    dotCount++;
                }
                if (dotCount > 1) {
                    sb.append(getResources().getString(R.string.yhlc_sh_input_notice));
                    inputError = true;
                    break;
                }
                i++;
            }
            if (!inputError) {
                try {
                    // Catches zero written as "0.00", which parses to 0.0. Text that fails to
                    // parse is only logged, so inputError stays false and the text is sent as
                    // typed.
                    if (Double.parseDouble(shuhuiFeneString) == 0.0d) {
                        sb.append(getResources().getString(R.string.yhlc_sh_input_notice));
                        inputError = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (inputError) {
                Toast.makeText(getContext(), sb.toString(), 0).show();
                return;
            }
            // For example, code 000001 and amount 100 give ctrlvalue_0=000001 and ctrlvalue_1=100.
            // Then come company and name under ctrlid_2 and ctrlid_3.
            StringBuffer st = new StringBuffer(BUTTON_REQUEST_1);
            st.append(FundItem.codeOf(this.defaultFund)).append(BUTTON_REQUEST_2).append(shuhuiFeneString).append(BUTTON_REQUEST_3).append(FundItem.companyOf(this.defaultFund)).append(BUTTON_REQUEST_4).append(FundItem.nameOf(this.defaultFund));
            // Page 20342 answers with a text or control reply, and its confirm dialog sends the
            // second step to page 20358.
            MiddlewareProxy.request(3097, 20342, getInstanceId(), st.toString());
        } else if (id == R.id.fund_name_content_tv) {
            showFundNameDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must come after super so findViewById sees the inflated children.
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param.getValue() instanceof EQBasicStockInfo) {
            this.runtimeParammCode = ((EQBasicStockInfo) param.getValue()).mStockCode;
        }
    }

    /**
     * The dialog opens with fundNameIndex checked and uses the shared ButtonOnClick for both rows
     * and cancel. The picker's arrays come from the last table reply.
     */
    public void showFundNameDialog() {
        if (this.dialogNames == null || this.dialogNames.length == 0) {
            Toast.makeText(getContext(), "无持仓产品", 1).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder b = new AlertDialog.Builder(YHLCcpsh.this.getContext());
                    b.setTitle("请选择产品");
                    b.setSingleChoiceItems(YHLCcpsh.this.dialogNames, YHLCcpsh.this.fundNameIndex, YHLCcpsh.this.buttonOnClick);
                    b.setNegativeButton("取消", YHLCcpsh.this.buttonOnClick);
                    b.show();
                }
            });
        }
    }

    /**
     * Builds the factory dialog on the view's queue. The factory takes cancel then confirm text,
     * and the buttons are then wired by view id.
     */
    public void showDialog(final String dialogTitle, final String dialogContent, Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                String confirm = YHLCcpsh.this.getResources().getString(R.string.button_ok);
                String cancel = YHLCcpsh.this.getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(YHLCcpsh.this.getContext(), dialogTitle, (CharSequence) dialogContent, cancel, confirm);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Sends the confirming step with an empty body, the same request the yes
                        // button of the type-1000 dialog sends.
                        MiddlewareProxy.request(3097, 20358, YHLCcpsh.this.getInstanceId(), "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int selectRealItem;
        if (this.model != null && position >= this.model.scrollPos && position < this.model.scrollPos + this.model.rows) {
            int scrollPos = this.model.getScrollPos();
            if (scrollPos > 0) {
                selectRealItem = position - scrollPos;
            } else {
                selectRealItem = position;
            }
            // Unlike the picker, this does not update fundNameIndex, so the picker can still show
            // an earlier row checked.
            this.defaultFund = this.tablist.get(selectRealItem);
            final String code = this.defaultFund.getFundCode();
            final String name = this.defaultFund.getFundName();
            final String amount = this.defaultFund.getAvailableAmount();
            final String company = this.defaultFund.getSubtitle();
            post(new Runnable() {
                @Override
                public void run() {
                    YHLCcpsh.this.fundCodeTv.setText(code);
                    YHLCcpsh.this.fundCompanyTv.setText(company);
                    YHLCcpsh.this.availableAmountTv.setText(amount);
                    YHLCcpsh.this.fundNameTv.setText(name);
                }
            });
        }
    }

    /**
     * Left empty, so these callbacks have no effect on this page.
     */
    @Override
    public void notifyDialogClick(boolean isOver, int position) {
    }

    @Override
    public void requestNextPage(int pageNum) {
    }

    /**
     * Treats columnId as a tablist index, then asks page 20360 for that code. The button shows the
     * code until a control reply with 36686 puts a name there.
     */
    @Override
    public void notifySelectColumn(int columnId) {
        this.defaultFund = this.tablist.get(columnId);
        String code = this.defaultFund.getFundCode();
        MiddlewareProxy.request(3097, 20360, getInstanceId(), CODE_REQUEST + code);
        this.fundNameTv.setText(this.defaultFund.getFundCode());
    }
}
