/*
 * Runs a fund order form in which the user types a six-digit fund code and a share quantity, then
 * submits them to the middleware. Each time the code field changes, the shown fund details are
 * cleared. A complete six-character code sends a query, and the ctrl reply fills the name, price,
 * available share, risk level and account text through handlerCtrlData. The confirm button checks
 * the quantity text and sends the order. Text replies become either a plain alert or a two-button
 * confirm that sends the confirm request, and a trade-mode flag in a ctrl reply is routed through
 * MyHandler to a mode confirm dialog. The setMainCode flag is shared with the code watcher and
 * keeps replies that write the code from starting a new query. mJJDupManager resolves codes that
 * match more than one fund.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountRecord;
import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * Implements View.OnClickListener for the confirm, reset, query and account-drop buttons, and the
 * spinner listener so the account dropdown can report the picked row back to
 * onHexinSpinnerItemClick.
 */
public class JjphywJJHB extends WeiTuoColumnDragableTable implements View.OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {
    /**
     * Body of the mode confirm request, in newline-separated key=value lines. It holds one control
     * and is sent with RENGOU_CONFIRM_ID only after the user accepts the trade-mode dialog.
     */
    public static final String JJTRADE_MODE_CONFIRM = "ctrlcount=1\nctrlid_0=35585\nctrlvalue_0=1";
    /** 基金信息查询请求报文的前半部分 */
    public static final String JJXXCX_REQUEST = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
    /** 基金信息查询请求报文的后半部分 */
    public static final String JJXXCX_REQUEST1 = "\nctrlid_1=35584\nctrlvalue_1=2";
    /**
     * 数回基金代码搜索请求报文的前半部分
     * ctrlcount=4
     * ctrlid_0=2102
     * ctrlvalue_0=xxxxxx
     * ctrlid_1=35584
     * ctrlvalue_1=2
     * ctrlid_2=2106
     * ctrlvalue_2=xxxxx
     * ctrlid_3=2167
     * ctrlvalue_3=xxxxx
     */
    public static final String CODEREQUEST = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Page id of the submit request built by the confirm button from the first six code characters
     * and the quantity text.
     */
    public static final int KProtocalID_FUND = 21792;
    public static final int RENGOU_PAGE_ID = 21791;// 认购的页面ID
    public static final int RENGOU_CONFIRM_ID = 21794;// 认购确认请求ID
    /** 认购页面代码请求报文的前半部分 */
    public static final String RENGOU_BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
    /** 认购页面代码请求报文的后半部分 */
    public static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36621\nctrlvalue_1=";
    /**
     * Appended right after the code. For code 000001, CODEREQUEST + code + CODEREQUEST1 gives
     * "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=000001\nctrlid_1=35584\nctrlvalue_1=2".
     */
    public static final String CODEREQUEST1 = "\nctrlid_1=35584\nctrlvalue_1=2";
    /**
     * GDZHREQUEST and SCDMREQUEST are appended only by the account dropdown handler, which adds
     * controls 2 and 3 to the code query with values from the chosen AccountRecord.
     */
    public static final String GDZHREQUEST = "\nctrlid_2=2106\nctrlvalue_2=";
    public static final String SCDMREQUEST = "\nctrlid_3=2167\nctrlvalue_3=";
    /**
     * What codes read by MyHandler: CLEAR_DATA comes from handlerTextData, and SHOW_MODE_RETMSG
     * comes from handlerCtrlData.
     */
    public static final int CLEAR_DATA = 1;
    public static final int SHOW_MODE_RETMSG = 2;
    public TextView fundName, price, fundValue, riskLevelValue;// 基金名称、最新价、个人可数回份额（可用份额）、风险等级值
    public EditText fundCode;// 基金代码
    public EditText shuhuiFeneEt;// 数回份额编辑框
    public Button confirm;// 确定按钮{btn_shuhui}
    /**
     * Created only when the cached account list is null or empty. onRemove removes it from
     * InstanceRegistry.
     */
    public GdzhNetWorkClientTask gdzhNetWorkClientTask;
    /**
     * Caption and body of the last text reply. showAlertDialog reads the title field, not its
     * argument, when it builds the dialog.
     */
    public String content, title;

    /**
     * 跳转时传入的基金代码
     */
    public String runTimeCode = "";
    /** 正在由程序设置代码框内容，此时不触发代码查询 */
    public boolean setMainCode = false;

    /**
     * Created in init, so it uses the looper of the thread running onFinishInflate. The reply
     * handlers defer the clear and the mode dialog to it.
     */
    public MyHandler handler;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Tracks whether the entered code matches several funds and whether the user picked one. It is
     * consulted only when JJDuplicateManager.isJinZhengGuiTai() is true.
     */
    public JJDuplicateManager mJJDupManager = new JJDuplicateManager();

    /**
     * 股东帐户下拉querry
     */
    public RelativeLayout gdzhLayout; // 股东账号下拉布局
    public LinearLayout gdzhZone;
    public ImageView iv_gdzhdrop;
    public TextView tv_gdzh;
    public ArrayList<AccountRecord> gdzhdatas;
    /**
     * Non-null only while the account popup is open; the popup's dismiss listener clears it and
     * sets it back to null.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null; // 股东账号下拉列表
    public PopupWindow popupWindow = null;

    public TextView hbslTextview;
    public LinearLayout riskLevelLL;// 风险等级

    public JjphywJJHB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JjphywJJHB(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        if (gdzhNetWorkClientTask != null) {
            InstanceRegistry.removeInstance(gdzhNetWorkClientTask);
        }

        if (mJJDupManager != null) {
            mJJDupManager.onRemove();
        }
    }

    /**
     * Binds the views, attaches the code watcher, registers the keyboard, hides the price row for
     * one broker, and enables the optional account and risk-level rows from function values.
     */
    private void init() {
        handler = new MyHandler();
        confirm = (Button) findViewById(R.id.btn_shuhui);
        confirm.setOnClickListener(this);
        fundValue = (TextView) findViewById(R.id.fund_value);
        price = (TextView) findViewById(R.id.dq_price_value);
        shuhuiFeneEt = (EditText) findViewById(R.id.shuhui_fene_et);
        fundName = (TextView) findViewById(R.id.productName);
        fundCode = (EditText) findViewById(R.id.found_code_et);
        fundCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher fires for every change, including setText calls made by this class.
                // The setMainCode guard is the only way to skip it.
                if (fundCode.getText() != null && !setMainCode) {
                    String code = fundCode.getText().toString();
                    // Any edit, even to a partial code, wipes the fund details and the quantity.
                    // Five or seven characters clear the fields and send nothing.
                    clearCtrl();
                    if (code.length() == 6) {
                        String request = CODEREQUEST + code + CODEREQUEST1;
                        mSoftKeyboard.hideKeyboard();
                        // In this mode, checkDuplicated resolves the code before anything is sent.
                        // The listener builds the body with RequestParams instead of string pieces
                        // and adds the main code under 2167.
                        if (JJDuplicateManager.isJinZhengGuiTai()) {
                            mJJDupManager.checkDuplicated(code, fundCode, new JJDuplicateManager.OnResultListener() {

                                @Override
                                public void onResult(String code, String mainCode) {
                                    RequestParams rt = new RequestParams();
                                    rt.put(2102, code);
                                    rt.put(2167, mainCode);
                                    rt.put(35584, "2");
                                    MiddlewareProxy.request(3126, RENGOU_PAGE_ID, getInstanceId(), rt.parseString());
                                }
                            });
                        }
                        else {
                            MiddlewareProxy.request(3126, RENGOU_PAGE_ID, getInstanceId(), request);
                        }
                    }
                }
            }
        });
        hbslTextview = (TextView) findViewById(R.id.shuhui_fene_tv);
        riskLevelLL = (LinearLayout) findViewById(R.id.risk_level_ll);
        riskLevelValue = (TextView) findViewById(R.id.risk_level_value);
        initSoftKeyBoard();
        showPriceLay();
        // Only the value 10000 shows the account zone. With any other value, including the default
        // 0, gdzhZone, gdzhLayout, iv_gdzhdrop and tv_gdzh stay null.
        int isNeedGdzh = MiddlewareProxy.getFunctionManager().getFunctionValue("jjfc_hb_need_gdzh", 0);
        if (isNeedGdzh == 10000) {
            gdzhZone = (LinearLayout) findViewById(R.id.gdzh_lay);
            gdzhZone.setVisibility(View.VISIBLE);
            gdzhLayout = (RelativeLayout) findViewById(R.id.gdzh_spinner);
            iv_gdzhdrop = (ImageView) findViewById(R.id.iv_gdzhdrop);
            tv_gdzh = (TextView) findViewById(R.id.tv_gdzh);
            iv_gdzhdrop.setOnClickListener(this);
            gdzhdatas = AppContext.getInstance().getRuntimeDataManager().getGdzhDatas();
            // A cached list shows its first record by default, as the 2171 value, two tabs, then
            // the 2106 value.
            if (gdzhdatas != null && !gdzhdatas.isEmpty()) {
                AccountRecord ar = gdzhdatas.get(0);
                tv_gdzh.setText(ar.getValue(2171) + "\t\t" + ar.getValue(2106));
            }
            else {
                gdzhNetWorkClientTask = new GdzhNetWorkClientTask();
                gdzhNetWorkClientTask.setOnGdzhDataSetListener(new GdzhNetWorkClientTask.OnGdzhDataSetListener() {

                    @Override
                    public void onGdzhDataSet() {
                        // post moves setGdzhText onto the view's UI thread, whichever thread calls
                        // the listener.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                setGdzhText();
                            }
                        });
                    }
                });
                gdzhNetWorkClientTask.request();
            }
        }
        // 10000 shows the risk-level row from the start. Otherwise handlerCtrlData shows it only
        // when a reply carries control 65328.
        int isShowRiskLevel = MiddlewareProxy.getFunctionManager().getFunctionValue("fund_is_show_risk_level_data", 0);
        if (isShowRiskLevel == 10000) {
            findViewById(R.id.newline2).setVisibility(View.VISIBLE);
            riskLevelLL.setVisibility(View.VISIBLE);
        }
    }

    private void initSoftKeyBoard() {
        // Both edit fields are registered with the custom keyboard. The integer given to EditState
        // is the mode value: 0 for the code field, and 2 or 3 for the quantity field depending on
        // the jjph_keyboard_use_dot resource.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState codeEditState = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
        mSoftKeyboard.registerEditState(codeEditState);
        HexinCommonSoftKeyboard.EditState updateAmountEditState = null;
        boolean isUseDot = getResources().getBoolean(R.bool.jjph_keyboard_use_dot);
        if (isUseDot) {
            updateAmountEditState = new HexinCommonSoftKeyboard.EditState(shuhuiFeneEt, 2);
            int xsnum = getResources().getInteger(R.integer.jjfc_xs_num);
            // A jjfc_xs_num of 0 leaves the input type and filters unchanged. Any other value
            // allows decimal input limited to that many fraction digits through
            // DecimalInputFilter.
            if (xsnum != 0) {
                shuhuiFeneEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                shuhuiFeneEt.setFilters(new InputFilter[] { new DecimalInputFilter().setDigits(getResources().getInteger(R.integer.jjfc_xs_num)) });
            }
        }
        else {
            updateAmountEditState = new HexinCommonSoftKeyboard.EditState(shuhuiFeneEt, 3);
        }
        mSoftKeyboard.registerEditState(updateAmountEditState);
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleImeAction(actionId, v);
            }
        });
    }

    private void handleImeAction(int actionId, View v) {
        // An IME action on the code field moves focus to the quantity field. Actions from other
        // views are ignored.
        if (v == fundCode) {
            shuhuiFeneEt.requestFocus();
        }

    }

    private void setGdzhText() {
        // Re-reads the list after the fetch completes and shows its first record in the same
        // format as init. An empty result leaves the text unchanged.
        gdzhdatas = AppContext.getInstance().getRuntimeDataManager().getGdzhDatas();
        if (gdzhdatas != null && !gdzhdatas.isEmpty()) {
            AccountRecord ar = gdzhdatas.get(0);
            tv_gdzh.setText(ar.getValue(2171) + "\t\t" + ar.getValue(2106));
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int btnBackgroud = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);
        int tableBackground = ThemeManager.getColor(getContext(), R.color.global_bg);

        int bgLayoutResId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        setBackgroundColor(tableBackground);
        fundCode.setTextColor(textColor);
        fundCode.setHintTextColor(textHintColor);
        shuhuiFeneEt.setTextColor(textColor);
        shuhuiFeneEt.setHintTextColor(textHintColor);
        fundName.setTextColor(textColor);
        riskLevelValue.setTextColor(textColor);
        confirm.setBackgroundResource(btnBackgroud);
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        bgLayout.setBackgroundResource(bgLayoutResId);

        findViewById(R.id.vline).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.newline2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // These views are looked up by id instead of through the fields, because the fields stay
        // null when the account zone is disabled.
        ImageView gdzhImg = (ImageView) findViewById(R.id.iv_gdzhdrop);
        gdzhImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_list_group_expand));
        TextView gdzhTv = (TextView) findViewById(R.id.gdzh_title);
        gdzhTv.setTextColor(textColor);
        TextView tvGdzh = (TextView) findViewById(R.id.tv_gdzh);
        tvGdzh.setTextColor(textColor);
        TextView fundCodeTv = (TextView) findViewById(R.id.found_code_tv);
        fundCodeTv.setTextColor(textColor);
        TextView priceTitle = (TextView) findViewById(R.id.dq_price_title);
        priceTitle.setTextColor(textColor);
        TextView priceValue = (TextView) findViewById(R.id.dq_price_value);
        priceValue.setTextColor(textColor);
        TextView productName = (TextView) findViewById(R.id.productName2);
        productName.setTextColor(textColor);
        TextView fundValueTitle = (TextView) findViewById(R.id.fund_value_title);
        fundValueTitle.setTextColor(textColor);
        TextView fundValue = (TextView) findViewById(R.id.fund_value);
        fundValue.setTextColor(textColor);
        TextView riskLevelTitle = (TextView) findViewById(R.id.risk_level_title);
        riskLevelTitle.setTextColor(textColor);
        hbslTextview.setTextColor(textColor);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_shuhui) {

            mSoftKeyboard.hideKeyboard();
            String code = fundCode.getText().toString();
            String shuhuiFene = shuhuiFeneEt.getText().toString();
            // Rejects codes shorter than six characters. getText().toString() does not return
            // null, so the empty and short checks carry the test.
            if (code == null || code.equals("") || code.length() < 6) {
                showAlter(getResources().getString(R.string.kfsjj_text_input_code));
            }
            else {
                // When the code matches several funds and the user has not picked one, submission
                // stops with a selection prompt.
                if (JJDuplicateManager.isJinZhengGuiTai() && mJJDupManager != null && mJJDupManager.isDupCode() && !mJJDupManager.isUserSelected()) {
                    showAlter(getResources().getString(R.string.kfsjj_jjcm_xz));
                }
                else if (shuhuiFene == null || shuhuiFene.equals("") || (StringUtils4.isNumber(shuhuiFene) && Float.valueOf(shuhuiFene).floatValue() == 0.0F)) {
                    showAlter(getResources().getString(R.string.jjphyw_hebing_hint));
                } else {

                    /**
                     * 校验合并数中的小数点
                     * */
                    Boolean isConformRegular = true;//合并数格式是否正确
                    int dotCount = 0;
                    StringBuffer buffer = new StringBuffer();//拼接提示语
                    // Examples: ".5" fails at i=0 with notice5, "1.2.3" fails at the second dot
                    // with notice6, and "1.5" passes. Both checks break, so the toast holds
                    // exactly one message.
                    for (int i = 0; i < shuhuiFene.length(); i++) {
                        char current = shuhuiFene.charAt(i);
                        if (current == '.') {
                            if (i == 0) {//首位不为点
                                isConformRegular = false;
                                buffer.append(hbslTextview.getText() + getResources().getString(R.string.weituo_price_notice5));
                                break;
                            }
                            dotCount++;
                        }
                        if (dotCount > 1) {//只有一个点
                            isConformRegular = false;
                            buffer.append(hbslTextview.getText() + getResources().getString(R.string.weituo_price_notice6));
                            break;
                        }

                    }
                    if (!isConformRegular) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getContext(), buffer.toString(), 0).show();
                        return;
                    }

                    // Always true here after the length check above. Only the first six characters
                    // are sent: code 000001 with quantity 100 gives
                    // "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=000001\nctrlid_1=36621\nctrlvalue_1=100".
                    if (code.length() >= 6) {
                        String request = RENGOU_BUTTON_REQUEST_1 + code.substring(0, 6) + RENGOU_BUTTON_REQUEST_2 + shuhuiFene;
                        MiddlewareProxy.request(3126, KProtocalID_FUND, getInstanceId(), request);

                    }
                }
            }

        } else if (id == R.id.btn_shuhui_reset) {
            // Clearing the code also fires the watcher, so clearCtrl runs and mJJDupManager is
            // sent to the background.
            fundCode.setText("");
            fundName.setText("");
            shuhuiFeneEt.setText("");
            fundValue.setText("");
            mSoftKeyboard.hideKeyboard();
        }
        else if (id == R.id.btnCx) {
            // Opens frame 3128 and passes "HB" as its parameter, the same parameter the title
            // button passes to frame 3453.
            EQAction action = new EQGotoFrameAction(1, 3128);
            action.setParam(new EQGotoParam(0, "HB"));
            MiddlewareProxy.executorAction(action);

        } else if (id == R.id.iv_gdzhdrop) {
            // With no accounts loaded, the drop icon does nothing.
            if (gdzhdatas == null || gdzhdatas.size() == 0) {
                return;
            }
            String[] chooseGdzhStrs = new String[gdzhdatas.size()];
            for (int i = 0; i < gdzhdatas.size(); i++) {
                AccountRecord tempAR = gdzhdatas.get(i);
                // A record whose 2171 value is "沪HK" gets four tabs before its 2106 value, and the
                // others get two.
                if ("沪HK".equals(tempAR.getValue(2171))) {
                    chooseGdzhStrs[i] = tempAR.getValue(2171) + "\t\t\t\t" + tempAR.getValue(2106);
                }
                else {
                    chooseGdzhStrs[i] = tempAR.getValue(2171) + "\t\t" + tempAR.getValue(2106);
                }
            }
            // The popup rows are built in gdzhdatas order. onHexinSpinnerItemClick relies on this
            // by indexing gdzhdatas with the row position.
            showPopWindow(gdzhLayout, chooseGdzhStrs, 1);

        }
    }

    private void showAlter(final String content) {

        // One-button dialog whose OK button only dismisses it.
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", content, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void request() {
        // When not logged in, this shows the login flow instead. Otherwise it loads page 21795
        // with no body, the same request MyHandler resends after CLEAR_DATA.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        else {
            MiddlewareProxy.request(3126, 21795, getInstanceId(), null);
        }
    }

    public void clearCtrl() {
        // Leaves the code field untouched, because it is called from the code watcher; clearing
        // the code here would re-enter that watcher.
        fundName.setText("");
        price.setText("");
        shuhuiFeneEt.setText("");
        fundValue.setText("");
        riskLevelValue.setText("");
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    public void clearEdit() {
        // Unlike clearCtrl, this also clears the code. That fires the watcher, which runs
        // clearCtrl as well unless setMainCode is set.
        fundCode.setText("");
        fundName.setText("");
        price.setText("");
        shuhuiFeneEt.setText("");
        fundValue.setText("");
        riskLevelValue.setText("");
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The default 0 adds the fund-info title button, which opens frame 3453 with "HB". Any
        // other value returns null.
        int isNeedJjxx = MiddlewareProxy.getFunctionManager().getFunctionValue("jjfc_hb_need_btn_jjxx", 0);
        if (isNeedJjxx == 0) {
            TitleStruct title = new TitleStruct();
            String titleStr = "基金信息";
            //添加按钮
            TextView jjxx = (TextView) TitleBarViewBuilder.createTextView(getContext(), titleStr);
            jjxx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EQAction action = new EQGotoFrameAction(1, 3453);
                    action.setParam(new EQGotoParam(0, "HB"));
                    MiddlewareProxy.executorAction(action);
                }
            });
            title.addView(jjxx);
            return title;
        }
        else {
            return null;
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtime) {
        // Only a value of type 0 is read as a code. The setText fires the watcher, so a
        // six-character code passed in is queried immediately.
        if (runtime != null && runtime.getValueType() == 0) {
            String tempCode = (String) runtime.getValue();
            if (tempCode != null) {
                runTimeCode = tempCode;
                fundCode.setText(runTimeCode);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Column 0 of the clicked table row is the code and column 1 is the name. The code is set
        // first because its watcher clears the name; setting the name afterward keeps it shown.
        String fundCodeStr = model.getValues()[position][0];
        String productName = model.getValues()[position][1];
        fundCode.setText(fundCodeStr);
        if (!JJDuplicateManager.isJinZhengGuiTai()) {
            fundName.setText(productName);
        }
    }

    private void showPopWindow(View parent, String[] values, int viewType) {
        // A null or empty row array opens nothing.
        if (values == null || values.length <= 0) {
            return;
        }
        // 类型1表示显示股东账号信息
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), values, viewType, this);
        popupWindow = new PopupWindow(parent);
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is the anchor width plus twice marginLeft and is shifted left by marginLeft.
        // For example, a 300-pixel anchor and a margin of 10 give a 320-wide popup starting 10
        // pixels to the left.
        popupWindow.setWidth(parent.getWidth() + (int) (marginLeft * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(parent, -(int) marginLeft, -(int) marginTop);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the adapter data and the field reference after each dismissal, so every
                // opening inflates a fresh list.
                if (hexinSpinnerExpandView != null) {
                    hexinSpinnerExpandView.clearData();
                    hexinSpinnerExpandView = null;
                }
            }
        });
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout linearLayout, int position, long id,
            int viewType) {

        // Dismissed before the choice is read. Only viewType 1, the account list, is handled.
        popupWindow.dismiss();
        if (viewType == 1) {
            // 股东账号选择
            TextView yybTextView = (TextView) linearLayout.findViewById(R.id.yyb_text);
            String gdzhStr = yybTextView.getText().toString();
            String selectedGdzh = tv_gdzh.getText().toString();
            tv_gdzh.setText(yybTextView.getText());
            // The fund is queried again only when the picked text is non-empty and differs from
            // the account shown before. Re-picking the same account does nothing.
            if (gdzhStr != null && !"".equals(gdzhStr) && !gdzhStr.equals(selectedGdzh)) {
                // 请求基金信息
                String code = fundCode.getText().toString();
                if (code.length() == 6) {
                    fundName.setText("");
                    // gdzhdatas.get(position) must still match the row order of the list built in
                    // onClick. It supplies the 2106 and 2167 values for controls 2 and 3.
                    String request = CODEREQUEST + code + CODEREQUEST1 + GDZHREQUEST + gdzhdatas.get(position).getValue(2106) + SCDMREQUEST
                    + gdzhdatas.get(position).getValue(2167);
                    mSoftKeyboard.hideKeyboard();
                    MiddlewareProxy.request(3126, RENGOU_PAGE_ID, getInstanceId(), request);
                }
            }
        }
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        // Each control below updates its view only when it is non-empty. Missing controls leave
        // the earlier text in place.
        if (ctrlStruct == null)
            return;
        String fundCodePast = ctrlStruct.getCtrlContent(2111);
        if (!TextUtils.isEmpty(fundCodePast)) {
            // The setMainCode guard keeps the watcher from clearing the fields and resending the
            // query while the reply writes the code back.
            setMainCode = true;
            fundCode.setText(fundCodePast.trim());
            setMainCode = false;
        }
        String priceRecieved = ctrlStruct.getCtrlContent(2102);
        if (!TextUtils.isEmpty(priceRecieved)) {
            price.setText(priceRecieved.trim());
        }

        String fundValueCtrl = ctrlStruct.getCtrlContent(2116);
        if (!TextUtils.isEmpty(fundValueCtrl)) {
            fundValue.setText(fundValueCtrl.trim());
        }
        String productNameCtrl = ctrlStruct.getCtrlContent(2103);
        if (!TextUtils.isEmpty(productNameCtrl)) {
            fundName.setText(productNameCtrl.trim());
        }
        // Any non-empty 65328 value also reveals the risk row, even when the function value hid
        // it.
        String riskLevelValueCtrl = ctrlStruct.getCtrlContent(65328);
        if (!TextUtils.isEmpty(riskLevelValueCtrl)) {
            findViewById(R.id.newline2).setVisibility(View.VISIBLE);
            riskLevelLL.setVisibility(View.VISIBLE);
            riskLevelValue.setText(riskLevelValueCtrl.trim());
        }
        // 股东账号
        String codogValue = ctrlStruct.getCtrlContent(2106);
        if (codogValue != null && !"".equals(codogValue)) {
            // The value is split on newlines, and its second line is compared with each record's
            // 2106 value. The first match sets the account text.
            String[] tempStr = codogValue.split("\n");
            // With no account list loaded, the shown account text is left as it is. The trade-mode
            // check below still runs.
            if (gdzhdatas != null) {
                for (int i = 0; i < gdzhdatas.size(); i++) {
                    AccountRecord tempAr = gdzhdatas.get(i);
                    if (tempStr[1].equals(tempAr.getValue(2106))) {
                        tv_gdzh.setText(tempAr.getValue(2171) + "\t\t" + tempAr.getValue(2106));
                        break;
                    }
                }
            }
        }
        // The presence of 36712 decides whether the mode dialog appears, while the text shown in
        // it comes from 36713. A null 36713 becomes an empty message in MyHandler.
        String btnFlag = ctrlStruct.getCtrlContent(36713);
        String modeFlag = ctrlStruct.getCtrlContent(36712);
        if (modeFlag != null && !"".equals(modeFlag)) {
            //交易模式字段存在时，弹出交易模式确认框
            Message msg = Message.obtain();
            msg.what = SHOW_MODE_RETMSG;
            msg.obj = btnFlag;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void handlerTextData(final StuffTextStruct textData) {
        // The caption and body are stored in fields because showAlertDialog later reads title from
        // them.
        content = textData.getContent();
        title = textData.getCaption();
        if (content != null && title != null) {
            // A caption equal to jjphyw_text_data_title, or one containing "系统", gets a plain
            // alert. Any other caption gets the two-button confirm.
            if (getResources().getString(R.string.jjphyw_text_data_title).equals(title) || title.contains("系统")) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        showAlter(content);
                    }
                });
            }
            else {
                showAlertDialog(textData);
            }
        }

        // Reply id 3004 clears the form and reloads through MyHandler. This runs whether or not a
        // dialog was shown.
        if (3004 == textData.getId()) {
            //清空输入并重新请求
            Message msg = Message.obtain();
            msg.what = CLEAR_DATA;
            handler.sendMessage(msg);
        }

    }

    private void showAlertDialog(final StuffTextStruct stuffTextStruct) {
        // Builds the dialog inside post so it runs on the UI thread. OK sends RENGOU_CONFIRM_ID
        // with no body, and cancel only dismisses.
        post(new Runnable() {
            @Override
            public void run() {
                if (stuffTextStruct == null) {
                    return;
                }
                String content = stuffTextStruct.getContent();
                if (content == null) {
                    return;
                }
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content,
                        cancel, ok);
                Button btn = (Button) dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MiddlewareProxy.request(3126, RENGOU_CONFIRM_ID, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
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

    private void showModeAlertDialog(final String modeFlag) {

        // Same two-button dialog as showAlertDialog, but its OK sends JJTRADE_MODE_CONFIRM with
        // the confirm id.
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);

                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示", modeFlag,
                        cancel, ok);
                Button btn = (Button) dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MiddlewareProxy.request(3126, RENGOU_CONFIRM_ID, getInstanceId(), JJTRADE_MODE_CONFIRM);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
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

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the fields, the code included, which also fires the watcher. It then
                // reloads page 21795 without the login check that request() makes.
                case CLEAR_DATA:
                    shuhuiFeneEt.setText("");
                    price.setText("");
                    fundValue.setText("");
                    fundCode.setText("");
                    fundName.setText("");
                    MiddlewareProxy.request(3126, 21795, getInstanceId(), null);

                    break;
                case SHOW_MODE_RETMSG:
                    showModeAlertDialog(msg.obj == null ? "" : msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /** 部分券商不显示最新价栏 */
    private void showPriceLay() {
        // Hides the price row only when the broker id equals "33". Any other id leaves the row as
        // the layout defines it.
        String qsid = QsInfoManager.getInstance().qsId;
        if ("33".equals(qsid)) {
            ((LinearLayout) findViewById(R.id.price_lay)).setVisibility(View.GONE);
        }
    }
}
