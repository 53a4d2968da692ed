/*
 * Runs the money-market fund redemption screen. Typing a six-character fund code asks the server
 * for that fund, and handlerCtrlData fills in the redeemable shares, value and name from the
 * reply. Tapping a holdings row fills the code as well, and in duplicate-config mode it also
 * remembers the row index. The redeem button checks the code and the share amount, then sends the
 * redemption. The server's text reply shows either a one-button notice or a two-button confirm,
 * and the confirm's OK sends the second confirmation. A reply with id 3004 clears the form and
 * reloads holdings. A code from parseRuntimeParam is held in runTimeCode until the next control
 * reply puts it into the code field.
 */
package com.evtanix.android.weituo.hbjj;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 货币基金赎回界面
 * 先请求赎回代码输入框获取证券名，再进行赎回的抛售输入
 */
public class HbJJjjsh extends WeiTuoColumnDragableTable implements View.OnClickListener {

    /**
     * Sentinel for no holdings row chosen; while mLastCcClickIndex equals it, the redemption
     * request carries no control 2020.
     */
    public static final int DEFAULT_CLICK_INDEX = -1;//默认点击的持仓ID 

    /**
     * Position of the holdings row last picked in onItemClick. Every clear resets it to the
     * sentinel, and the redeem click sends it as control 2020 when it is set.
     */
    public int mLastCcClickIndex = DEFAULT_CLICK_INDEX;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public boolean show_resetButton_Type = false;// mini版只显示 行情浏览器才显示
    public boolean fundName_singleLine_Type = false;// mini版名称单行显示，显示在金额输入框下面，浏览器三行显示 

    /**
     * Pending code from parseRuntimeParam; handlerCtrlData copies it into the code field once and
     * then empties it.
     */
    public String runTimeCode = "";// 赎回页面运行时参数
    public TextView fundValue;
    public TextView fundName;
    public EditText shuhuiFeneEt;
    public EditText fundCode;

    public static final int KProtocalID_FUND = 20406;//基金赎回

    public static final int RENGOU_PAGE_ID = 20405;//认购赎回输入框请求

    public static final int RENGOU_FRAME_ID = 2679;//认购赎回输入框请求

    public static final int RENGOU_CONFIRM_ID = 20407;//向服务器发送认购赎回二次确认
    public static final int CHICANG_PAGE_ID = 20404;//持仓

    /**
     * The watcher appends the typed code, so code 123456 gives the lines ctrlcount=1,
     * ctrlid_0=2102, ctrlvalue_0=123456.
     */
    public static final String CODEREQUEST = 
            "ctrlcount=1\n"
                    + "ctrlid_0=2102\n"//证券代码
                    + "ctrlvalue_0=";

    /**
     * With a code appended after this part and a share amount after RENGOU_BUTTON_REQUEST_2, the
     * pair forms a two-control body carrying control 2102 and control 36621.
     */
    public static final String RENGOU_BUTTON_REQUEST_1 = 
            "ctrlcount=2\n"
                    + "ctrlid_0=2102\n"
                    + "ctrlvalue_0=";
    public static final String RENGOU_BUTTON_REQUEST_2 = 
            "\nctrlid_1=36621\n"
                    + "ctrlvalue_1=";

    public HbJJjjsh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HbJJjjsh(Context context) {
        super(context);
    }

    /**
     * 初始化和页面控件和点击事件
     */
    private void init() {
        // Each flag turns on only when the function manager returns 0 for its key; any other value
        // leaves it false.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("show_resetButton_Type",
                10000) == 0) {
            this.show_resetButton_Type = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("fundName_singleLine_Type",
                10000) == 0) {
            this.fundName_singleLine_Type = true;
        }

        Button shuhuiButton = (Button) findViewById(R.id.btn_shuhui);// 赎回按钮
        shuhuiButton.setOnClickListener(this);

        fundValue = (TextView) findViewById(R.id.fund_value);// 每份的基金净值
        shuhuiFeneEt = (EditText) findViewById(R.id.shuhui_fene_et);// 赎回份数EditText

        // Default name view. It is replaced below by the single-line view when
        // fundName_singleLine_Type is on, so all later writes to fundName go to whichever view was
        // chosen.
        fundName = (TextView) findViewById(R.id.productName);

        // The reset button gets its listener and becomes visible only in this mode.
        if (show_resetButton_Type) {
            Button shuhuiResetButton = (Button) findViewById(R.id.btn_shuhui_reset);
            shuhuiResetButton.setOnClickListener(this);
            shuhuiResetButton.setVisibility(VISIBLE);
        }
        if (fundName_singleLine_Type) {
            ((LinearLayout) findViewById(R.id.shuhui_singleLine_fundName)).setVisibility(VISIBLE);
            fundName = (TextView) findViewById(R.id.shuhui_jjmc);
        }

        fundCode = (EditText) findViewById(R.id.found_code_et);// 基金代码EditText
        fundCode.addTextChangedListener(mFundCodeTextWatcher);

        // initSoftKeyBoard registers fundCode and shuhuiFeneEt, so it must run after both are
        // bound.
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        // One keyboard instance serves both inputs; hideKeyboard, dismissKeyboard and release all
        // act on it.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 代码输入框
        HexinCommonSoftKeyboard.EditState mCodeEditState = new HexinCommonSoftKeyboard.EditState(fundCode,
                0);
        mSoftKeyboard.registerEditState(mCodeEditState);
        // 份额输入框
        HexinCommonSoftKeyboard.EditState mPriceEditState = new HexinCommonSoftKeyboard.EditState(shuhuiFeneEt,
                3);

        mSoftKeyboard.registerEditState(mPriceEditState);
    }

    @Override
    public void onFinishInflate() {
        // init looks views up by id, so it can only run here, once the layout's children exist.
        init();
        super.onFinishInflate();
    }

    /**
     * 清空界面数据
     */
    private void clearData(boolean request) {
        // Clearing fundCode fires the code watcher, which also runs clearStockData unless the
        // watcher has been detached. With request true, the holdings list is fetched again, as
        // after a finished redemption.
        fundCode.setText("");
        shuhuiFeneEt.setText("");
        fundValue.setText("");
        fundName.setText("");
        mLastCcClickIndex = -1;
        if (request) {
            MiddlewareProxy.request(RENGOU_FRAME_ID, CHICANG_PAGE_ID, getInstanceId(), null); //持仓
        }

    }

    /**
     * 清空界面数据
     */
    private void clearStockData() {
        // Keeps the typed code; the watcher calls this whenever the code is not exactly six
        // characters.
        fundName.setText("");
        shuhuiFeneEt.setText("");
        fundValue.setText("");
        mLastCcClickIndex = -1;
    }

    /**
     * Each field, shares (36677), value (2116) and name (2103), is written only when present and
     * non-empty, so a reply lacking one leaves that view as it was. A shares value of the text
     * null empties the share field.
     */
    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {// 处理ctrl数据
        if (ctrlStruct == null) {
            return;
        }
        String code = ctrlStruct.getCtrlContent(2102);
        if (null != code && !code.equals("")) {// 基金代码
            code.trim();
        }

        String yingkuiFene = ctrlStruct.getCtrlContent(36677);
        if (yingkuiFene != null && !yingkuiFene.equals("")) {// 可赎回份额
            yingkuiFene = yingkuiFene.trim();
            if ("null".equals(yingkuiFene)) {
                shuhuiFeneEt.setText("");
            } else {
                shuhuiFeneEt.setText(yingkuiFene);
            }
        }

        String netAsset = ctrlStruct.getCtrlContent(2116);
        if (netAsset != null && !netAsset.equals("")) {// 基金市值
            netAsset = netAsset.trim();
            fundValue.setText(netAsset);
        }

        String name = ctrlStruct.getCtrlContent(2103);
        if (null != name && !"".equals(name)) {// 基金名称
            name = name.trim();
            fundName.setText(name);
        }

        // Setting the pending code fires the watcher, which sends the lookup for a six-character
        // code. runTimeCode is emptied right after, so later control replies, including that
        // lookup's own reply, do not set the code again and start another lookup.
        String tempCode = runTimeCode;
        if (null != tempCode && !"".equals(tempCode)) {// 运行时参数非空，说明是首次进入赎回，则输入框不为空
            fundCode.setText(tempCode);// 这里赋值
            this.runTimeCode = "";// 赎回功能输入框请求处理完清空
        }
    }

    /**
     * Any edit that leaves exactly six characters hides the keyboard and requests that code's
     * details. Any other length clears the name, shares, value and chosen row but keeps the text.
     * For example, typing the sixth digit of 000001 sends the lookup, and deleting one digit
     * clears the details.
     */
    public TextWatcher mFundCodeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (fundCode.getText() != null) {
                String code = fundCode.getText().toString();
                int codeLength = code.length();

                if (codeLength == 6) {
                    mSoftKeyboard.hideKeyboard();
                    MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(),
                            CODEREQUEST + code);
                } else {
                    clearStockData();
                }
            }
        }
    };

    /**
     * Redeem checks the code length, then a non-zero amount, then the decimal-point rules,
     * stopping at the first failure with a toast before it sends anything. Reset clears the form
     * without reloading holdings.
     */
    @Override
    public void onClick(View viw) {
        if (viw.getId() == R.id.btn_shuhui) {// 赎回按钮
            mSoftKeyboard.hideKeyboard();
            String code = fundCode.getText().toString();// 代码
            String feneShuhui = shuhuiFeneEt.getText().toString();// 份额

            // 赎回份数不可为空、第一位不能为小数点、不能连续小数点
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.kfsjj_text_input_code),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Empty text, or numeric text equal to zero, is rejected: 0.00 parses to 0f. Text that
            // StringUtils4.isNumber rejects skips the zero test and goes on to the decimal-point
            // loop.
            if (TextUtils.isEmpty(feneShuhui) || (StringUtils4.isNumber(feneShuhui)
                    && (Float.valueOf(feneShuhui) == 0f))) {
                Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.kfsjj_text_shuhui_money),
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                StringBuffer that = new StringBuffer();
                boolean flag = false;
                // i counts decimal points seen so far. A point at index 0 stops with notice1, and
                // a second point anywhere stops with notice2. For example, .5 fails at j=0, and
                // 1.2.3 reaches i=2 at j=3.
                int i = 0;
                
                // 辅助判断点字符串出现在第一位或连续小数点
                for (int j = 0; j < feneShuhui.length(); j++) {
                    if (feneShuhui.charAt(j) == '.') {
                        if (j == 0) {
                            flag = true;
                            that.append(getResources().getString(
                                    R.string.weituo_price_notice1));
                            break;
                        }
                        i++;
                    }

                    if (i > 1) {
                        flag = true;
                        that.append(getResources().getString(
                                R.string.weituo_price_notice2));
                        break;
                    }
                }

                if (flag) {
                    Toast.makeText(getContext(), that.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if (fundCode.getText().toString().length() >= 6) {
                // Only the first six characters are sent, so 1234567 would go out as 123456.
                String code6 = fundCode.getText().toString().substring(0, 6);
                RequestParams rp = new RequestParams();
                rp.put(2102, code6);// 股票代码
                rp.put(36621, feneShuhui);// 赎回份额

                // The row index is sent only when a row was picked and no clear has reset it
                // since.
                if (mLastCcClickIndex != DEFAULT_CLICK_INDEX) {
                    rp.put(2020, String.valueOf(mLastCcClickIndex));
                }

                MiddlewareProxy.request(RENGOU_FRAME_ID, KProtocalID_FUND, getInstanceId(),
                        rp.parseString());
            }
        } else if (viw.getId() == R.id.btn_shuhui_reset) {// 重置按钮
            clearData(false);
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * Dialogs need both caption and content non-null. A caption equal to kfsjj_text_data_title
     * gets a one-button notice; any other caption gets the two-button confirm.
     */
    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        String content = textStruct.getContent();
        String caption = textStruct.getCaption();
        if (content != null && caption != null) {
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(caption)) {
                showMsgDialog(caption, content);
            } else {
                showDialog(caption, content, getContext());// 向服务器发起二次确认请求；
            }
        }
        // Checked apart from the dialogs: id 3004 clears the form and reloads holdings even when
        // caption or content is null.
        if (3004 == textStruct.getId()) {
            clearData(true);// 清空赎回界面数据。
        }
    }

    @Override
    public void request() {
        // When not logged in, the user is sent to trading login first and no holdings request is
        // made.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(RENGOU_FRAME_ID, CHICANG_PAGE_ID, getInstanceId(), null); //赎回持仓
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleText(getContext().getResources().getString(R.string.hbjj_jjsh_title));
        return titleStruct;
    }

    /**
     * The dialog is built and shown inside post(), so this runs later on the UI thread. OK sends
     * RENGOU_CONFIRM_ID with no body and then closes. Cancel only closes, so nothing is confirmed.
     */
    public void showDialog(final String title, String content,
            final Context context) {
        post(new Runnable() {

            @Override
            public void run() {

                String btn_ok = getResources()
                        .getString(R.string.ok_str);
                String btn_cancel = getResources().getString(
                        R.string.button_cancel);
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                        content, btn_cancel, btn_ok);

                Button confirmButton = (Button) dialog
                        .findViewById(R.id.ok_btn);
                Button cancelButton = (Button) dialog
                        .findViewById(R.id.cancel_btn);

                confirmButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MiddlewareProxy.request(RENGOU_FRAME_ID,
                                RENGOU_CONFIRM_ID, getInstanceId(), null);// 向服务器发起二次确认请求；
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });

                cancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });
                dialog.show();
            }
        });
    }

    /**
     * Shown at once, not posted; its single button only closes it.
     */
    public void showMsgDialog(String title, String content) {
        String btn_ok = getResources().getString(R.string.button_ok);
        final Dialog msgDialog = DialogFactory.createOneButtonDialog(getContext(), title, content,
                btn_ok);
        Button okBtn = (Button) msgDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgDialog != null) {
                    msgDialog.dismiss();
                }
            }
        });
        msgDialog.show();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    /**
     * Applies theme colours and backgrounds to the inputs, labels and redeem button. It reads
     * fundCode, shuhuiFeneEt, fundName and fundValue, so it needs init to have bound them.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int mTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int mEditHintTextColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int mEditBackgroundResource = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);

        fundCode.setTextColor(mTextColor);
        fundCode.setHintTextColor(mEditHintTextColor);
        fundCode.setBackgroundResource(mEditBackgroundResource);

        shuhuiFeneEt.setTextColor(mTextColor);
        shuhuiFeneEt.setHintTextColor(mEditHintTextColor);
        shuhuiFeneEt.setBackgroundResource(mEditBackgroundResource);

        fundName.setTextColor(mTextColor);
        fundValue.setTextColor(mTextColor);
        Button shuhuiButton = (Button) findViewById(R.id.btn_shuhui);// 赎回按钮
        shuhuiButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));

        TextView fundCodeTxt = (TextView) findViewById(R.id.found_code_tv);
        fundCodeTxt.setTextColor(mTextColor);
        TextView shuhuiFTxt = (TextView) findViewById(R.id.shuhui_fene_tv);
        shuhuiFTxt.setTextColor(mTextColor);
        TextView jjmcTxt = (TextView) findViewById(R.id.productName2);
        jjmcTxt.setTextColor(mTextColor);
        TextView jjmcTitleTxt = (TextView) findViewById(R.id.shuhui_jjmc_title);
        jjmcTitleTxt.setTextColor(mEditHintTextColor);
        TextView jjjzTitleTxt = (TextView) findViewById(R.id.fund_value_title);
        jjjzTitleTxt.setTextColor(mEditHintTextColor);

    }

    /**
     * Only a value of type 0 is taken, as a String code; a null value leaves any earlier pending
     * code in place. The code is shown later by handlerCtrlData, not here.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {// 解析运行参数
        if (param != null && param.getValueType() == 0) {
            String tempCode = (String) param.getValue();// 运行时参数
            if (tempCode != null) {
                runTimeCode = tempCode;
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
    }

    /**
     * The keyboard is released together with the screen, and the field is set to null.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * The row's value at id 2606 goes into the code field. With the duplicate config on, the row's
     * name (2607) and value (2626) are filled too, and its index is kept for control 2020.
     * Otherwise the code is set with the watcher live, so a six-character code triggers the normal
     * lookup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model == null) {
            return;
        }
        String code = model.getValueById(position, 2606);
        if (JJDuplicateManager.isJJDupConfigOpen()) {
            // Detaching the watcher first means clearing and refilling the code neither sends a
            // lookup nor runs clearStockData. clearStockData would reset mLastCcClickIndex and
            // blank the name and value set below.
            fundCode.removeTextChangedListener(mFundCodeTextWatcher);
            clearData(false);
            mLastCcClickIndex = position;
            fundCode.setText(code);
            // Moves the cursor to the end of the new code.
            fundCode.setSelection(code.length());
            fundName.setText(model.getValueById(position, 2607));
            fundValue.setText(model.getValueById(position, 2626));
            fundCode.addTextChangedListener(mFundCodeTextWatcher);
        } else {
            clearData(false);
            fundCode.setText(code);
            fundCode.setSelection(code.length());
        }
    }
}
