/*
 * Runs a form that converts held open-end fund shares from one fund into another. request() asks
 * for the holdings list, and receive() hands that table through MyHandler to handleTableData,
 * which fills zhuanChuList and enables the code fields. Matching or picking a transfer-out code
 * starts a myNetWorkClientTask query, and receiveData parses its reply into zhuanRuList. Picking a
 * transfer-in fund fills the charge-method arrays. onClick checks the form and sends the
 * conversion. Text and ctrl replies then open dialogs, and text id 3004 clears the form through
 * CLEAR_DATA. The watchers, pickers and handler all share the selection indexes, the default
 * models, the charge arrays and companyCode.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.FundInfoHandler;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * receive() takes replies to requests sent under instanceid. receiveData() takes replies for the
 * network client task that this page registers itself with. Both paths write the same form state.
 */
public class KFSJJjjzh extends LinearLayout implements View.OnClickListener, Component, ComponentContainer, DataReceiver, DataReceiver2, CompoundButton.OnCheckedChangeListener, DataReceiver3, FundInfoHandler {
    /**
     * Used as the first argument of every direct and buffered middleware request here, whatever
     * frame JJZH_FRAME_ID selects.
     */
    public static final int CHICANG_FRAME_ID = 2604;
    /**
     * Static and set by parseRuntimeParam, so every instance shares it. When it is 3662, the page
     * uses other page ids (22271 for submit and confirm, 22266 for the transfer-in query, 22258
     * for holdings), adds the company code to the submit request and uses the other title.
     */
    public static int JJZH_FRAME_ID = 2604;
    /**
     * Each of these codes selects one case in MyHandler.handleMessage.
     */
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_TEXT_DATA = 2;
    public static final int CLEAR_DATA = 4;
    public static final int UPDATE_CTRL_DATA = 5;
    /**
     * For these three msgids, and for 0, confirming the reply dialog in showRetMsgDialog does not
     * request the holdings again.
     */
    public static final int QUERY_ACCOUNT_ERROR = 3050;// queryaccount
    public static final int QUERY_ACCOUNT_FAIN = 3073;
    public static final int FUND_KH_WKH = 3100;// user not register
    /**
     * An internal msgid. handleCtrlData uses it when a ctrl reply has content but no info id. The
     * "yes" button then sends a request with reqtype 262144.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;// 二次确认对话框

    /**
     * Used as the holdings page in request() and as the reqctrl value of the transfer-in query.
     */
    public static final int CHICANG_PAGE_ID = 2027; // 持仓页面ID

    /**
     * The page for both the submit request and the transfer-in query, except when JJZH_FRAME_ID is
     * 3662.
     */
    public static final int ZHUANHUAN_PAGE_ID = 2029;

    /**
     * handleCtrlData maps the info id "2044" to this msgid. Its dialog's "yes" button goes to
     * frame 3008.
     */
    public static final int KFSJJKH = 2044;// 开放式基金非交易账户未开户判断信号
    /**
     * Id of the latest text reply. receive() copies it into a final local before posting, because
     * a later reply overwrites this field.
     */
    public int msgid;
    /**
     * Holds the registry id from the latest getInstanceId() call, or -1 when the registry queue
     * was full.
     */
    public int instanceid;
    /**
     * Created in initSoftKeyBoard and set to null in onRemove, so it can only be used between
     * inflation and removal.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Made visible in init when the risk-level function value is 10000, or by the transfer-in
     * watcher when a matched fund has a risk level. Nothing here hides it again.
     */
    public LinearLayout riskLevelLL;
    public TextView riskLevelValue;


    public class KeyboardBinding {
        public static final int MODE_NORMAL = 0;
        public static final int MODE_ALPHA = 1;
        public static final int MODE_NUMERIC = 2;
        public View view;
        public SoftKeyboard keyboard;
        public int  inputType;
    }



    /**
     * One row of the holdings table built by handleTableData. Every value stays a string as
     * received, and empty cells become "--". Being static, it needs no outer instance.
     */
    public static class ZhuanChuFund {
        public String fundName; //转出基金名称
        public String fundCode; //转出基金代码
        public String fundCategory;//基金类别
        public String availableAmount;//可用份额
        public String fundValue; //最新净值
        public String fundDate; //净值日期
        public String fundStatus;//交易状态
        public String fundRate;// 手续费
        public String chargeMethods;// 收费方式代码
        public String companyCode;// 公司代码
        public String fundTag;// 分级基金类别

        public ZhuanChuFund() {

        }

        /**
         * This constructor sets every field except fundTag, which stays null.
         */
        public ZhuanChuFund(String fundName, String fundCode, String fundCategory,
                     String availableAmount, String fundValue, String fundDate, String fundStatus,
                     String fundRate, String chargeMethods, String companyCode) {
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.fundCategory = fundCategory;
            this.availableAmount = availableAmount;
            this.fundValue = fundValue;
            this.fundDate = fundDate;
            this.fundStatus = fundStatus;
            this.fundRate = fundRate;
            this.chargeMethods = chargeMethods;
            this.companyCode = companyCode;
        }

        public String getFundCategory() {
            return fundCategory;
        }

        public String getFundCode() {
            return fundCode;
        }

        public String getFundName() {
            return fundName;
        }

        public String getFundValue() {
            return fundValue;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getFundDate() {
            return fundDate;
        }

        public String getFundStatus() {
            return fundStatus;
        }

        public String getFundRate() {
            return fundRate;
        }

        public String getFundTag() {
            return fundTag;
        }

        public String getChargeMethods() {
            return chargeMethods;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public void setFundCategory(String fundCategory) {
            this.fundCategory = fundCategory;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setFundValue(String fundValue) {
            this.fundValue = fundValue;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setFundDate(String fundDate) {
            this.fundDate = fundDate;
        }

        public void setFundStatus(String fundStatus) {
            this.fundStatus = fundStatus;
        }

        public void setFundRate(String fundRate) {
            this.fundRate = fundRate;
        }

        public void setFundTag(String fundTag) {
            this.fundTag = fundTag;
        }

        public void setChargeMethods(String chargeMethods) {
            this.chargeMethods = chargeMethods;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        /**
         * These static readers use the field directly, so the argument must not be null.
         */
        public static String nameOf(ZhuanChuFund fund) {
            return fund.fundName;
        }

        public static String codeOf(ZhuanChuFund fund) {
            return fund.fundCode;
        }

        public static String valueOf(ZhuanChuFund fund) {
            return fund.fundValue;
        }

        public static String availableOf(ZhuanChuFund fund) {
            return fund.availableAmount;
        }

        public static String companyCodeOf(ZhuanChuFund fund) {
            return fund.companyCode;
        }
    }

    /**
     * One row of the transfer-in table built by receiveData. Each field is filled by the setter
     * that matches its column id. The watcher and the picker read fundName, fundCode, fundValue
     * and chargeMethods directly.
     */
    public class ZhuanRuFund {
        public String fundName; //转入基金名称
        public String fundCode; //转入基金代码
        public String fundValue; //最新净值
        public String riskLevel; // 风险等级
        public String fundCategory;// 基金类别
        public String fundDate; //净值日期
        public String fundStatus;// 交易状态
        public String fundRate; // 手续费
        public String chargeMethods; // 收费方式代码
        /**
         * Filled from column 2645. It is read only when this row's code equals the current
         * transfer-out code, to fill the minimum conversion amount.
         */
        public String leastCovertAmount;

        public String getFundValue() {
            return fundValue;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCategory(String fundCategory) {
            this.fundCategory = fundCategory;
        }


        /**
         * @return the riskLevel
         */
        public String getRiskLevel() {
            return riskLevel;
        }


        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setFundValue(String fundValue) {
            this.fundValue = fundValue;
        }

        public void setFundDate(String fundDate) {
            this.fundDate = fundDate;
        }

        public void setFundStatus(String fundStatus) {
            this.fundStatus = fundStatus;
        }

        public void setFundRate(String fundRate) {
            this.fundRate = fundRate;
        }

        public void setLeastCovertAmount(String leastCovertAmount) {
            this.leastCovertAmount = leastCovertAmount;
        }
        public void setRiskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
        }

        public void setChargeMethods(String chargeMethods) {
            this.chargeMethods = chargeMethods;
        }
    }

    /**
     * A label. Tapping it flips juEShuHuiCB through onClick, and that updates checkBoxChecked.
     */
    public TextView juEShuHuiTv;
    /**
     * Caption and content of the latest text reply. Each reply to receive() overwrites them.
     */
    public String content;
    public String title;

    public EditText zhuanChuCodeEt;
    public Button zhuanChuNameTv;
    public EditText zhuanRuCodeEt;
    public Button zhuanRuNameTv;
    public EditText zhuanHuanFenEEt;
    public Button zhuanHuanBtn;
    public TextView zhuanChuFundValueTV;
    public TextView zhuanRuFundValueTV;
    public TextView availableValueTV;
    public LinearLayout leastCovertAmount;
    public TextView leastCovertAmountContent;
    /**
     * Handed from the parsing loop in receiveData to its posted runnable. The runnable sets each
     * one back to null after showing it, so a value is shown once.
     */
    public String zhuanChuFundValue = null;
    public String leastCovertAmountValue = null;
    public CheckBox juEShuHuiCB;
    /**
     * Default column ids for the transfer-in table. receiveData replaces this array with the
     * table's own head ids whenever the table supplies them, and the replacement stays in place
     * for later parses. Columns 2622 and 2645 are read only when such a head lists them.
     */
    public int[] inListId = {2607, 2615, 100, 2606, 2630, 2634, 2623, 2632};
    /**
     * The holdings columns that handleTableData copies, in this order. Its length sets the column
     * count of the parsed matrix.
     */
    public final int[] outListId = new int[] {2607,//基金名称
            2606,//基金代码
            2616,//基金类别
            2626,//可用份额
            2618,//最新净值
            2634,//净值日期
            2125,//交易状态
            2147,//手续费
            2632,//费用代码
            2631//公司机构号
    };

    /**
     * zhuanRuList, zhuanRuSpTitle and zhuanRuSpCode run in parallel: entry i of each describes the
     * same row. The same holds for the zhuanChu trio. The pickers pass an index, and ButtonOnClick
     * checks that the code at that index still matches the list row.
     */
    public List<ZhuanRuFund> zhuanRuList;
    public List<ZhuanChuFund> zhuanChuList;
    public String[] zhuanRuSpTitle;
    public String[] zhuanRuSpCode;
    public String[] zhuanChuSpTitle;
    public String[] zhuanChuSpCode;
    /**
     * Created in init. A Handler built with no arguments binds to the looper of the thread that
     * creates it, so table, ctrl, clear and login messages are applied there.
     */
    public MyHandler handler;
    public HXUIController mhxuiController;

    /**
     * Replaced by a new task each time a typed or picked transfer-out code matches a holding.
     */
    public myNetWorkClientTask mNetWorkClient;

    public TextView tvTitle = null;

    /**
     * Registers this page with InstanceRegistry on every call and stores the result in instanceid.
     * Each request method calls this first, so that the reply is routed back to this page.
     */
    private int getInstanceId() {
        int id;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            id = -1;
        }
        instanceid = id;
        return id;
    }

    /**
     * Runs from onFinishInflate. It must finish before initTheme, which colors the views assigned
     * here. The soft keyboard is set up last because it registers the three edit fields found
     * above.
     */
    private void init() {
        tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(),
                getContext().getString(R.string.kfsjj_jjzh_title));
        zhuanChuNameTv = (Button) findViewById(R.id.zhuanchu_fund_name_tv);
        zhuanChuNameTv.setOnClickListener(this);
        zhuanRuNameTv = (Button) findViewById(R.id.zhuanru_fund_name_tv);
        zhuanRuNameTv.setOnClickListener(this);

        shouFeiFangShiTv = (Button) findViewById(R.id.shoufei_fangshi_tv);
        shouFeiFangShiTv.setOnClickListener(this);

        shoufeifangshiTitleTV = (TextView) findViewById(R.id.shoufei_fangshi_title_tv);
        // The title follows the resource integer: 0 means the charge methods come from the
        // transfer-in fund, any other value labels them as coming from the transfer-out fund.
        if(showShoufeifangshiByType()==0){
            shoufeifangshiTitleTV.setText("转入基金收费方式");
        }else{
            shoufeifangshiTitleTV.setText("转出基金收费方式");
        }
        // A nonzero value makes fillShouFeiCodeAndTitle return at once and skips several
        // charge-title updates. init also hides the charge, large-redemption and minimum-amount
        // rows when it is nonzero.
        shoufeifanghide = MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sffs_hide", 0);
        juEShuHuiTv = (TextView) findViewById(R.id.ju_e_shuhui_tv);
        juEShuHuiTv.setOnClickListener(this);
        zhuanChuCodeEt = (EditText) findViewById(R.id.zhuanchu_code_et);
        zhuanChuCodeEt.setOnClickListener(this);
        // Both code fields stay disabled until handleTableData gets at least one holding row.
        zhuanChuCodeEt.setEnabled(false);
        zhuanChuCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 填写转出基金代码后，根据持仓信息自动填写转出基金名称、净值，并查询转入基金列表
             */
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every change to the transfer-out code, including text set by the
                // picker and by CLEAR_DATA.
                if (zhuanChuCodeEt.getText() == null) {
                    return;
                }
                String code = zhuanChuCodeEt.getText().toString();

                // Only a full six-character code is looked up. Any other length, for example five
                // digits while typing or after a deletion, resets the dependent fields in the else
                // branch.
                if (code.length() == 6) {
                    // When no holdings are loaded, a six-digit code does nothing and shows no
                    // toast.
                    if (zhuanChuList == null || zhuanChuList.size() == 0) {

                    } else {
                        boolean isFindCode = false;

                        // Linear search, and the first row whose code equals the text wins. The
                        // match records the model, its index and companyCode, which the
                        // transfer-in query sent below will carry.
                        for (int i = 0; i < zhuanChuList.size(); i++) {
                            final ZhuanChuFund fund = zhuanChuList.get(i);
                            if (code.equals(ZhuanChuFund.codeOf(fund))) {
                                zhuanChuFundValueTV.setText(ZhuanChuFund.valueOf(fund));
                                availableValueTV.setText(ZhuanChuFund.availableOf(fund));
                                defaultZhuanChuModel = fund;
                                companyCode = fund.getCompanyCode();
                                ZhuanChuIndex = i;
                                isFindCode = true;
                                // Charge methods are parsed from the transfer-out fund only in
                                // mode 1. In mode 0 they wait for a transfer-in pick.
                                if (showShoufeifangshiByType() == 1) {
                                    fillShouFeiCodeAndTitle(fund.getChargeMethods());
                                }
                                break;
                            }
                        }
                        if (isFindCode == true) {
                           // Posted to the UI thread. It shows the matched name and drops any
                           // earlier transfer-in choice and charge index, because the transfer-in
                           // list is about to be queried again for this fund.
                           post(new Runnable() {
                                public void run() {
                                    zhuanChuNameTv.setText(ZhuanChuFund.nameOf(defaultZhuanChuModel));
                                    zhuanRuNameTv.setText("基金名称");
                                    ZhuanRuIndex = 0;
                                    defaultZhuanRuModel = null;
                                    zhuanRuCodeEt.setText("");
                                    shouFeiTypeIndex = 0;
                                    if (showShoufeifangshiByType() == 1) {
                                        // An empty or hidden charge list can leave this array
                                        // null or empty, and then the text is cleared.
                                        shouFeiFangShiTv.setText(firstShouFeiTitle());
                                    } else {
                                        shouFeiTypeSpTitle = null;
                                        shouFeiFangShiTv.setText("");
                                    }
                                }
                            });
                            // 每次隐藏软键盘
                            mSoftKeyboard.hideKeyboard();
                            // A fresh task for each match. Registering the page as its delegate
                            // routes the reply to receiveData. request() reads the code field and
                            // companyCode at the moment it is called.
                            mNetWorkClient = new myNetWorkClientTask();
                            mNetWorkClient.registerDataHandleDelegat(KFSJJjjzh.this);
                            mNetWorkClient.request();
                        } else {
                            // Shown when six digits were typed and none of the holdings has that
                            // code.
                            Toast.makeText(getContext(), "持仓中没有该基金代码", Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    // Clearing zhuanRuList also keeps showZhuanRuDialog from opening and stops
                    // typed transfer-in codes from matching until the next query returns rows.
                    zhuanChuNameTv.setText("基金名称");
                    zhuanRuNameTv.setText("基金名称");
                    zhuanRuCodeEt.setText("");
                    zhuanChuFundValueTV.setText("");
                    zhuanRuFundValueTV.setText("");
                    availableValueTV.setText("");
                    if (zhuanRuList != null) {
                        zhuanRuList.clear();
                    }
                    shouFeiFangShiTv.setText("");
                }
                // Puts the cursor at the end of the text after every change, including text set by
                // the picker.
                zhuanChuCodeEt.setSelection(arg0.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        // Same scheme as the transfer-out field, but the lookup uses zhuanRuList from the latest
        // transfer-in query.
        zhuanRuCodeEt = (EditText) findViewById(R.id.zhuanru_code_et);
        zhuanRuCodeEt.setOnClickListener(this);
        zhuanRuCodeEt.setEnabled(false);
        zhuanRuCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * 填写转入基金代码后，根据查询接口获取到的基金列表，自动填写相关信息
             */
            @Override
            public void afterTextChanged(Editable arg0) {

                if (zhuanRuCodeEt.getText() == null) {
                    return;
                }
                String code = zhuanRuCodeEt.getText().toString();
                // A match needs exactly six characters. For example, "110022" is compared with
                // each row's fundCode.
                if (code.length() == 6) {// 转入基金代码是6位
                    // Before the transfer-in query has answered, the list is empty or null and
                    // nothing happens.
                    if (zhuanRuList == null || zhuanRuList.size() == 0) {

                    } else {
                        boolean isFindCode = false;
                        for (int i = 0; i < zhuanRuList.size(); i++) {
                            ZhuanRuFund fund = zhuanRuList.get(i);
                            // The first matching row wins. In mode 0 its chargeMethods string
                            // rebuilds the charge arrays before the charge title is shown below.
                            if (code.equals(fund.fundCode)) {
                                zhuanRuFundValueTV.setText(fund.fundValue);
                                zhuanRuNameTv.setText(fund.fundName);
                                ZhuanRuIndex = i;
                                if (showShoufeifangshiByType() == 0) {
                                    fillShouFeiCodeAndTitle(fund.chargeMethods);
                                }
                                isFindCode = true;

                                // The risk row is shown only when the fund has a value. For a
                                // fund without one, the value is cleared.
                                if (!TextUtils.isEmpty(fund.getRiskLevel())) {
                                    riskLevelLL.setVisibility(View.VISIBLE);
                                    riskLevelValue.setText(fund.getRiskLevel());
                                } else {
                                    riskLevelValue.setText("");
                                }
                                // Set only on a match. A code that matches nothing, or one cut
                                // below six characters, keeps the previous model. That is why
                                // onClick also checks that the name button no longer shows the
                                // placeholder.
                                defaultZhuanRuModel = fund;
                                mSoftKeyboard.hideKeyboard();
                                break;
                            }

                        }
                        // An unknown six-digit code gives this toast, and the fields keep their
                        // earlier values.
                        if (!isFindCode) {
                            Toast.makeText(getContext(), "代码不存在", Toast.LENGTH_LONG).show();
                        } else {
                            // This shows shouFeiTypeSpTitle[0] when titles exist, and clears the
                            // text otherwise.
                            if(shoufeifanghide == 0){
                                shouFeiFangShiTv.setText(firstShouFeiTitle());
                            }
                        }
                    }
                } else {
                    // A shorter code resets only the shown transfer-in name, value and charge
                    // text. The model and ZhuanRuIndex stay as they were.
                    zhuanRuNameTv.setText("基金名称");
                    zhuanRuFundValueTV.setText("");
                    shouFeiFangShiTv.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
        // The share amount field is registered with keyboard mode 2. The two code fields use mode
        // 0.
        zhuanHuanFenEEt = (EditText) findViewById(R.id.zhuanhuan_fene_et);
        zhuanHuanFenEEt.setOnClickListener(this);
        zhuanChuFundValueTV = (TextView) findViewById(R.id.zhuanchu_value_content);
        zhuanRuFundValueTV = (TextView) findViewById(R.id.zhuanru_value_content);
        availableValueTV = (TextView) findViewById(R.id.available_value_content);
        leastCovertAmount = (LinearLayout) findViewById(R.id.least_covert_amount);
        leastCovertAmountContent = (TextView) findViewById(R.id.least_covert_amount_content);
        juEShuHuiCB = (CheckBox) findViewById(R.id.ju_e_shuhui_cb);
        juEShuHuiCB.setOnCheckedChangeListener(this);

        zhuanHuanBtn = (Button) findViewById(R.id.btn_zhuanhuan);
        zhuanHuanBtn.setOnClickListener(this);

        riskLevelLL = (LinearLayout) findViewById(R.id.risk_level_ll);
        riskLevelValue = (TextView) findViewById(R.id.risk_level_value);
        // The risk row starts visible only when this function value equals 10000. Otherwise it
        // keeps its layout default until a fund with a risk level is matched.
        int isShowFundRiskLevel = MiddlewareProxy.getFunctionManager().getFunctionValue("fund_is_show_risk_level_data", 0);
        if (isShowFundRiskLevel == 10000) {
            riskLevelLL.setVisibility(View.VISIBLE);
        }
        handler = new MyHandler();
        // One listener per picker, each created with index 0. Each is reused by every dialog of
        // its kind and keeps the last chosen index.
        zhuanChubuttonOnClick = new ButtonOnClick(0, ButtonOnClick.ZHUANCHU_ID);
        zhuanRubuttonOnClick = new ButtonOnClick(0, ButtonOnClick.ZHUANRU_ID);
        sffsbuttonOnClick = new ButtonOnClick(0, ButtonOnClick.SHOUFEI_ID);
        // Replaced by a new task on each transfer-out match, so this first instance only exists
        // until then.
        mNetWorkClient = new myNetWorkClientTask();

        sffsLayout = findViewById(R.id.sffs_layout);
        jeshCheckboxLayout = findViewById(R.id.jesh_checkbox_layout);

        // For these two qsId values, and also when kfjj_sffs_hide is nonzero, the charge-method,
        // large-redemption and minimum-amount rows are hidden.
        String qsid = QsInfoManager.getInstance().qsId;
        if ("166".equals(qsid) || "55".equals(qsid)) {
            sffsLayout.setVisibility(View.GONE);
            jeshCheckboxLayout.setVisibility(View.GONE);
            leastCovertAmount.setVisibility(View.GONE);
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sffs_hide", 0) != 0) {
            sffsLayout.setVisibility(View.GONE);
            jeshCheckboxLayout.setVisibility(View.GONE);
            leastCovertAmount.setVisibility(View.GONE);
        }

        // Must come after the three edit fields have been assigned, since it registers each of
        // them.
        initSoftKeyBoard();
    }

    /**
     * Registers the two code fields with mode 0 and the share amount field with mode 2 on one
     * shared keyboard instance.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 基金代码与转换份额输入框注册到软键盘
        HexinCommonSoftKeyboard.EditState edit1 = new HexinCommonSoftKeyboard.EditState(zhuanChuCodeEt, 0);
        mSoftKeyboard.registerEditState(edit1);
        HexinCommonSoftKeyboard.EditState edit2 = new HexinCommonSoftKeyboard.EditState(zhuanRuCodeEt, 0);
        mSoftKeyboard.registerEditState(edit2);
        HexinCommonSoftKeyboard.EditState edit3 = new HexinCommonSoftKeyboard.EditState(zhuanHuanFenEEt, 2);
        mSoftKeyboard.registerEditState(edit3);
    }

    /**
     * Applies theme colors and backgrounds. It expects every view field that init assigns to be
     * non-null.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        zhuanHuanBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int inputBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        zhuanChuNameTv.setBackgroundResource(inputBgRes);
        zhuanChuNameTv.setTextColor(textLightColor);
        zhuanRuNameTv.setBackgroundResource(inputBgRes);
        zhuanRuNameTv.setTextColor(textLightColor);
        shouFeiFangShiTv.setBackgroundResource(inputBgRes);
        zhuanChuCodeEt.setTextColor(textDarkColor);
        zhuanChuCodeEt.setHintTextColor(textLightColor);
        zhuanChuCodeEt.setBackgroundResource(inputBgRes);
        zhuanRuCodeEt.setTextColor(textDarkColor);
        zhuanRuCodeEt.setHintTextColor(textLightColor);
        zhuanRuCodeEt.setBackgroundResource(inputBgRes);
        zhuanHuanFenEEt.setTextColor(textDarkColor);
        zhuanHuanFenEEt.setHintTextColor(textLightColor);
        zhuanHuanFenEEt.setBackgroundResource(inputBgRes);
        zhuanChuFundValueTV.setTextColor(textDarkColor);
        zhuanRuFundValueTV.setTextColor(textDarkColor);
        availableValueTV.setTextColor(textDarkColor);
        leastCovertAmountContent.setTextColor(textDarkColor);
        shoufeifangshiTitleTV.setTextColor(textDarkColor);
        riskLevelValue.setTextColor(textDarkColor);
        juEShuHuiTv.setTextColor(textLightColor);
        ((TextView) findViewById(R.id.zhuanchu_fund_name_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.zhuanru_fund_name_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.zhuanchu_fund_code_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.zhuanru_fund_code_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.risk_level_title)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.zhuanchu_value_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.zhuanru_value_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.available_value_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.least_covert_amount_title)).setTextColor(textLightColor);
    }

    /**
     * 收费方式取自转入基金(0)还是转出基金(1)
     */
    private int showShoufeifangshiByType() {
        // Read from resources on every call. Only 0 and 1 lead to parsing. Any other value gets
        // the transfer-out title, but no charge list is parsed from either fund.
        int showType = getResources().getInteger(R.integer.kfsjj_jjzh_show_sf_type);
        return showType;
    }

    /**
     * 跳转到委托登录页
     */
    private void gotoWeituoLoginFirst() {
        // Queues the "log in first" toast on the handler, then sends a frame action to 2602 with
        // the UI-thread flag set to false.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoWeituoAction = new EQGotoFrameAction(0, 2602);
        gotoWeituoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoWeituoAction);
    }

    /**
     * Order matters: init assigns the fields that initTheme colors, and the superclass call comes
     * last.
     */
    @Override
    public void onFinishInflate() {
        init();
        initTheme();
        super.onFinishInflate();
    }

    public KFSJJjjzh(Context context) {
        super(context);
    }

    public KFSJJjjzh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Dispatches by view id. The submit branch checks the form in order and stops at the first
     * failure with a toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_zhuanhuan) {
            mSoftKeyboard.hideKeyboard();
            // The checks run in this order: transfer-out chosen, transfer-in chosen, both names
            // differ from the placeholder, amount not empty, codes differ. For example, "110022"
            // in both code fields passes the first four checks and fails the last.
            if (defaultZhuanChuModel == null) {
                Toast.makeText(getContext(), "请选择转出基金", Toast.LENGTH_LONG).show();
            } else if (defaultZhuanRuModel == null) {
                Toast.makeText(getContext(), "请选择转入基金", Toast.LENGTH_LONG).show();
            } else if ("基金名称".equals(zhuanChuNameTv.getText().toString())) {
                Toast.makeText(getContext(), "转出基金名称与代码不匹配", Toast.LENGTH_LONG).show();
            } else if ("基金名称".equals(zhuanRuNameTv.getText().toString())) {
                Toast.makeText(getContext(), "转入基金名称与代码不匹配", Toast.LENGTH_LONG).show();
            } else if (zhuanHuanFenEEt.getText().toString() == null || "".equals(zhuanHuanFenEEt.getText().toString())){
                Toast.makeText(getContext(), "请输入转换份额", Toast.LENGTH_LONG).show();
            }else if (zhuanChuCodeEt.getText().toString() != null && zhuanRuCodeEt.getText().toString() != null
                    && zhuanChuCodeEt.getText().toString().equals(zhuanRuCodeEt.getText().toString())) {
                Toast.makeText(getContext(), "请选择不同的转入和转出基金!", Toast.LENGTH_LONG).show();
            } else {//用户输入正确，转换按钮可点击
                // Maps the shown charge title back to its code. A title that is not found, such as
                // the empty text when the charge row is hidden, becomes "0".
                String feetype = getChargeMethodNum(shouFeiFangShiTv.getText().toString());

                // Builds the conversion request: the codes and names of both funds, the amount,
                // the large-redemption flag as "0" or "1", the charge code, and ctrl value 1 under
                // key 2200.
                RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
                params.put(36688, zhuanChuCodeEt.getText().toString());
                params.put(36689,
                        ZhuanChuFund.nameOf(defaultZhuanChuModel));
                params.put(36690, zhuanRuCodeEt.getText().toString());
                params.put(36691, defaultZhuanRuModel.fundName);
                params.put(36692, zhuanHuanFenEEt.getText().toString());
                params.put(36687, "" + checkBoxChecked);
                params.put(36684, feetype);
                params.put(2200, 1);// ctrl控件值
                int framid = ZHUANHUAN_PAGE_ID;
                // The 3662 frame submits to page 22271 and adds the chosen holding's company code
                // under key 36677.
                if (JJZH_FRAME_ID == 3662) {
                    framid = 22271;
                    String chuzhanCompanyCode = ZhuanChuFund.companyCodeOf(defaultZhuanChuModel);
                    params.put(36677, chuzhanCompanyCode);
                }

                // A new registry id is taken just before sending, so that the reply reaches
                // receive().
                instanceid = getInstanceId();
                MiddlewareProxy.request(CHICANG_FRAME_ID, framid, instanceid, params.parseString());
            }
        } else if (id == R.id.ju_e_shuhui_tv) {
            // checkBoxChecked only holds 0 or 1, so the tap always flips the box. onCheckedChanged
            // then updates the field.
            if (checkBoxChecked == 0) {
                juEShuHuiCB.setChecked(true);
            } else if (checkBoxChecked == 1) {
                juEShuHuiCB.setChecked(false);
            }
        } else if (id == R.id.zhuanchu_fund_name_tv) {
            showZhuanChuDialog();
        } else if (id == R.id.zhuanru_fund_name_tv) {
            showZhuanRuDialog();
        } else if (id == R.id.shoufei_fangshi_tv) {
            showShouFeiDialog();
        }
    }

    /**
     * Mirrors juEShuHuiCB and is sent as a string with the conversion request.
     */
    public int checkBoxChecked = 0;// 巨额赎回选项，0：未选；1：选中

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkBoxChecked = 1;
        } else {
            checkBoxChecked = 0;
        }
    }

    /**
     * Runs on the handler's looper. It copies the outListId columns into a row-by-column matrix,
     * builds one ZhuanChuFund per row, and enables the code fields when there is at least one row.
     */
    private void handleTableData(StuffTableStruct tableData) {
        if (tableData instanceof StuffTableStruct) {
            String[][] data = null;
            int[][] datacolor = null;

            int row = tableData.getRow();
            // The column count comes from outListId and not from the table, so columns the server
            // does not send stay null.
            int col = outListId.length;

            datacolor = new int[row][col];
            data = new String[row][col];
            for (int j = 0; j < col; j++) {
                int key = outListId[j];
                String datatmp[] = tableData.getData(key);
                int actcolor[] = tableData.getDataColor(key);

                // A column is copied only when both its data and color arrays exist. Otherwise
                // every row's cell for that column stays null, and the matching setter receives
                // null.
                if (datatmp != null && actcolor != null) {
                    for (int i = 0; i < row; i++) {
                        //判断数据是否为空
                        if ("".equals(datatmp[i])) {
                            data[i][j] = "--";
                        } else {
                            data[i][j] = datatmp[i];
                        }
                        datacolor[i][j] = actcolor[i];
                    }
                }
            }
            // The list is reused and cleared, so any reference to it sees the new rows.
            if (zhuanChuList == null) {
                zhuanChuList = new ArrayList<ZhuanChuFund>();
            } else {
                zhuanChuList.clear();
            }
            // The title and code arrays are reallocated only when the row count changes. Otherwise
            // they are overwritten in place.
            if (zhuanChuSpTitle == null || zhuanChuSpTitle.length != row) {
                zhuanChuSpTitle = new String[row];
            }
            if (zhuanChuSpCode == null || zhuanChuSpCode.length != row) {
                zhuanChuSpCode = new String[row];
            }
            for (int i = 0; i < row; i++) {

                ZhuanChuFund fund = new ZhuanChuFund();
                // Fields are chosen by column id, not by position, so reordering outListId does
                // not change which setter a value reaches.
                for (int j = 0; j < col; j++) {
                    if (2607 == outListId[j]) {
                        fund.setFundName(data[i][j]);
                        zhuanChuSpTitle[i] = data[i][j];
                    } else if (2606 == outListId[j]) {
                        fund.setFundCode(data[i][j]);
                        zhuanChuSpCode[i] = data[i][j];
                    } else if (2616 == outListId[j]) {
                        fund.setFundCategory(data[i][j]);
                    } else if (2626 == outListId[j]) {
                        fund.setAvailableAmount(data[i][j]);
                    } else if (2618 == outListId[j]) {
                        fund.setFundValue(data[i][j]);
                    } else if (2634 == outListId[j]) {
                        fund.setFundDate(data[i][j]);
                    } else if (2125 == outListId[j]) {
                        fund.setFundStatus(data[i][j]);
                    } else if (2147 == outListId[j]) {
                        fund.setFundRate(data[i][j]);
                    } else if (2645 == outListId[j]){
                        fund.setFundTag(data[i][j]); // 分级基金的类别
                    }else if( 2632== outListId[j] ){
                        fund.setChargeMethods(data[i][j]);
                    } else if (2631 == outListId[j]) {
                        fund.setCompanyCode(data[i][j]);
                    }
                }
                zhuanChuList.add(fund);
            }
            // With no rows, the code fields keep their earlier enabled state and hint. With rows,
            // the name button shows the earlier choice if there is one, and the placeholder
            // otherwise.
            if (zhuanChuList != null && zhuanChuList.size() != 0) {
                zhuanChuCodeEt.setEnabled(true);
                zhuanChuCodeEt.setHint("转出代码");
                zhuanRuCodeEt.setEnabled(true);
                zhuanRuCodeEt.setHint("转入代码");
                if (defaultZhuanChuModel != null) {
                    zhuanChuNameTv.setText(ZhuanChuFund.nameOf(defaultZhuanChuModel));
                } else {
                    zhuanChuNameTv.setText("基金名称");
                }
            }
        }
    }

    public ButtonOnClick sffsbuttonOnClick;
    public View sffsLayout;
    public View jeshCheckboxLayout;
    /**
     * Single-choice listener for the three pickers, with type choosing which one. Each dialog
     * starts on the page's own index field, such as ZhuanRuIndex, not on this object's index.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public static final int ZHUANCHU_ID = 1;
        public static final int ZHUANRU_ID = 2;
        public static final int SHOUFEI_ID = 3;

        public int index;
        public int type;

        public ButtonOnClick(int index, int zhuancyId) {
            this.index = index;
            type = zhuancyId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative which is the tapped item's position. The negative button, whose value
            // is below zero, takes the other branch and copies the page's stored index back.
            if (which >= 0) {
                index = which;
                switch (type) {
                    case ZHUANRU_ID: {
                        // Returns without any change when the data is missing, or when the code at
                        // the picked index differs from that list row's code.
                        if (zhuanRuSpCode == null || zhuanRuList == null || zhuanRuList.size() == 0) {
                            return;
                        }
                        ZhuanRuIndex = index;
                        String zhuanruCode = zhuanRuSpCode[ZhuanRuIndex];
                        ZhuanRuFund fund = zhuanRuList.get(ZhuanRuIndex);
                        if (zhuanruCode == null || fund == null || !zhuanruCode.equals(fund.fundCode)) {
                            return;
                        }
                        zhuanRuNameTv.setText(fund.fundName);
                        // Setting the code fires the transfer-in watcher synchronously. It matches
                        // the same row again before the following lines run.
                        zhuanRuCodeEt.setText(zhuanruCode);
                        zhuanRuFundValueTV.setText(fund.fundValue);
                        // A new transfer-in pick clears the share amount.
                        zhuanHuanFenEEt.setText("");
                        if (showShoufeifangshiByType() == 0) {
                            if(shoufeifanghide == 0){
                               fillShouFeiCodeAndTitle(fund.chargeMethods);
                                shouFeiFangShiTv.setText(firstShouFeiTitle());
                            }
                        }
                        defaultZhuanRuModel = fund;
                        break;
                    }
                    case ZHUANCHU_ID: {

                        if (zhuanChuSpCode == null || zhuanChuList == null || zhuanChuList.size() == 0) {
                            return;
                        }
                        ZhuanChuIndex = index;
                        String zhuanchuCode = zhuanChuSpCode[ZhuanChuIndex];
                        ZhuanChuFund fund = zhuanChuList.get(ZhuanChuIndex);

                        if (zhuanchuCode == null || fund == null || !zhuanchuCode.equals(ZhuanChuFund.codeOf(fund))) {
                            return;
                        }
                        // This company code is sent with the next transfer-in query. Typing a
                        // matching code sets it too.
                        companyCode = fund.getCompanyCode();
                        zhuanChuNameTv.setText(ZhuanChuFund.nameOf(fund));
                        // Setting the code fires the transfer-out watcher synchronously. The
                        // watcher finds this fund again and starts the transfer-in query, and
                        // companyCode is already assigned above so the query carries it.
                        zhuanChuCodeEt.setText(zhuanchuCode);
                        zhuanChuFundValueTV.setText(ZhuanChuFund.valueOf(fund));
                        availableValueTV.setText(ZhuanChuFund.availableOf(fund));
                        defaultZhuanChuModel = fund;
                        zhuanRuNameTv.setText("基金名称");
                        ZhuanRuIndex = 0;
                        defaultZhuanRuModel = null;
                        zhuanRuCodeEt.setText("");
                        shouFeiTypeIndex = 0;// 默认显示零下标的信息
                        // Charge methods follow the transfer-out fund only in mode 1 with the
                        // charge row shown. In every other case the titles are dropped and the
                        // text is cleared.
                        if (showShoufeifangshiByType() == 1 && shoufeifanghide == 0) {
                            fillShouFeiCodeAndTitle(fund.getChargeMethods());
                            shouFeiFangShiTv.setText(firstShouFeiTitle());
                        } else {
                            shouFeiTypeSpTitle = null;
                            shouFeiFangShiTv.setText("");
                        }

                        break;
                    }
                    case SHOUFEI_ID: {
                            // The picker was built from shouFeiTypeSpTitle, so the picked position
                            // indexes that same array.
                            shouFeiTypeIndex = index;
                            shouFeiFangShiTv.setText(shouFeiTypeSpTitle[shouFeiTypeIndex]);
                        break;
                    }
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // On cancel, the listener's index falls back to the page's stored selection for
                // its picker.
                switch (type) {
                    case ZHUANRU_ID: {
                        index = ZhuanRuIndex;
                        break;
                    }
                    case ZHUANCHU_ID: {
                        index = ZhuanChuIndex;
                        break;
                    }
                    case SHOUFEI_ID:{
                        index = shouFeiTypeIndex;
                        break;
                    }
                }
            }
        }
    }

    public ButtonOnClick zhuanChubuttonOnClick;
    public ButtonOnClick zhuanRubuttonOnClick;

    /**
     * Applies queued replies on the handler's looper, so view updates from parsed tables and ctrl
     * replies happen there.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA: {
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    break;
                }
                case UPDATE_CTRL_DATA: {
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrl = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(ctrl);
                    }
                    break;
                }
                case UPDATE_TEXT_DATA: {
                    boolean isText = msg.obj instanceof StuffTextStruct;
                    break;
                }
                // Shows the "log in first" text, passing 4000 and 1 to ToastUtil.
                case HANDLER_LOGIN_FIRST: {

                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                }
                // Sent when a text reply has id 3004. Emptying the two code fields also fires
                // their watchers, which reset the name buttons. zhuanChuList is kept, so the code
                // fields stay enabled and a typed holding can still match.
                case CLEAR_DATA: {
                    String empty = "";
                    zhuanChuCodeEt.setText(empty);
                    zhuanRuCodeEt.setText(empty);
                    zhuanHuanFenEEt.setText(empty);
                    zhuanChuFundValueTV.setText(empty);
                    zhuanRuFundValueTV.setText(empty);
                    availableValueTV.setText(empty);
                    juEShuHuiCB.setChecked(false);

                    zhuanChuNameTv.setText("基金名称");
                    zhuanRuNameTv.setText("基金名称");
                    shouFeiFangShiTv.setText("");

                    ZhuanChuIndex = 0;
                    ZhuanRuIndex = 0;
                    shouFeiTypeIndex = 0;

                    defaultZhuanChuModel = null;
                    defaultZhuanRuModel = null;
                    zhuanRuList = null;
                    break;
                }
            }
        }
    }

    /**
     * Only a param of value type 5 that holds an Integer changes the frame id. tvTitle must
     * already exist, so this depends on init having run.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 5) {
            if (param.getValue() instanceof Integer) {
                JJZH_FRAME_ID = (Integer) param.getValue();
                if (JJZH_FRAME_ID == 3662) {
                    tvTitle.setText(getContext().getString(R.string.otc_jjzh_title));
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }


    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Stored for the fund-info helper calls in receive().
     */
    @Override
    public void onPageFinishInflate(HXUIController mhxuiController) {
        this.mhxuiController = mhxuiController;
    }

    /** 隐藏基金信息弹出框 */
    public void hidePopupView() {
        HexinDialog currentDialog = FundInfoUtil.getInstance().getDialog();
        if (null != currentDialog) {
            currentDialog.dismiss();
        }
    }

    /**
     * Hides the fund-info dialog and the keyboard when the page goes to the background.
     */
    @Override
    public void onBackground() {
        //隐藏基金信息弹出框
        HexinDialog currentDialog = FundInfoUtil.getInstance().getDialog();
        if (null != currentDialog) {
            currentDialog.dismiss();
        }
        // 退出页面隐藏键盘
        mSoftKeyboard.dismissKeyboard();
    }

    /**
     * Unregisters from InstanceRegistry, releases and drops the keyboard, and resets the shared
     * fund-info helper.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        FundInfoUtil.getInstance().reset();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitleView(tvTitle);
        return title;
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * These indexes preselect the items in the pickers. Picking a new transfer-out fund or
     * CLEAR_DATA resets them to 0.
     */
    public int ZhuanRuIndex = 0, ZhuanChuIndex = 0;
    public int shouFeiTypeIndex = 0;// 收费方式弹出框被选择的下标记录
    public ZhuanRuFund defaultZhuanRuModel;
    public ZhuanChuFund defaultZhuanChuModel;

    /**
     * Set by handleCtrlData. Both ctrl-driven dialogs show this field, not the message passed to
     * showRetMsgDialog.
     */
    public String secondConfirmMsg = null;// 二次确认提示语
    public int shoufeifanghide = 0;//收费方式默认不隐藏
    /**
     * 点击转出基金名称，显示可转出基金列表
     */
    public void showZhuanChuDialog() {

        if (zhuanChuList == null || zhuanChuList.size() == 0) {
            Toast.makeText(getContext(), "无可转出基金", Toast.LENGTH_LONG).show();
        } else {
            post(new Runnable() {
                public void run() {
                    HexinDialog createSingleChoiceDialog = null;
                    String title = "请选择转出基金";
                    createSingleChoiceDialog = DialogFactory.createSingleChoiceDialog(
                            getContext(), title, zhuanChuSpTitle, "取消",
                            ZhuanChuIndex, zhuanChubuttonOnClick);
                    createSingleChoiceDialog.show();
                }
            });
        }
    }

    /**
     * 该方法用于转入基金名称点击后，显示弹出框的内容
     */
    public void showZhuanRuDialog() {
        //转入基金数据解析完成后才可弹出
        if (zhuanRuList != null && zhuanRuList.size() != 0 && hasParseZhuanRuData) {
            // Opens only when the transfer-in list has rows and receiveData has finished parsing.
            // Otherwise the tap does nothing.
            post(new Runnable() {
                public void run() {
                    HexinDialog createSingleChoiceDialog = null;
                    String title = "请选择转入基金";
                    createSingleChoiceDialog = DialogFactory.createSingleChoiceDialog(
                            getContext(), title, zhuanRuSpTitle, "取消",
                            KFSJJjjzh.this.ZhuanRuIndex, zhuanRubuttonOnClick);
                    createSingleChoiceDialog.show();
                }
            });

        }
    }

    /**
     * Shows a reply of text id 3016 when it is not routed to the fund-info helper. OK sends the
     * confirming request: page 22271 with "reqctrl=5001" for frame 3662, otherwise page 2030 with
     * empty params.
     */
    public void showDialog(String title, String content, Context context) {
        post(new Runnable() {
            public void run() {
                String okText = getResources().getString(R.string.button_ok);
                String cancelText = getResources().getString(R.string.button_cancel); //取消

                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancelText, okText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A new registry id is taken before the confirming request so that
                                // its reply returns here.
                                if (JJZH_FRAME_ID == 3662) {
                                    instanceid = getInstanceId();
                                    MiddlewareProxy.request(CHICANG_FRAME_ID, 22271, instanceid, "reqctrl=5001");
                                } else {
                                    instanceid = getInstanceId();
                                    MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, instanceid, "");
                                }

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(
                        new View.OnClickListener() {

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

    /**
     * Routes each reply by type. Tables and ctrl replies go through the handler, text replies open
     * dialogs, and resource replies go to the fund-info helper only for a disclosure tip.
     */
    @Override
    public void receive(StuffBaseStruct structBase) {
        if (structBase instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) structBase;
            content = textStruct.getContent();
            title = textStruct.getCaption();
            msgid = textStruct.getId();
            // A text reply needs both content and caption before a dialog is shown. The 3004 check
            // below runs even without them.
            if (content != null && title != null) {
                if (3016 == textStruct.getId()) {
                    //处理基金信息 文本信息
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog) && JJZH_FRAME_ID == CHICANG_FRAME_ID) {
                        // The fund-info helper is used only when the resource flag is set and
                        // JJZH_FRAME_ID equals CHICANG_FRAME_ID. It receives the current
                        // transfer-in code.
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct, zhuanRuCodeEt.getText().toString(), this, mhxuiController);
                    } else {
                        showDialog(title, content, getContext());
                    }

                } else {

                    // Other texts are shown on the UI thread. The id and content are copied
                    // first, so a later message cannot overwrite them before this runs.
                    final int retMsgId = msgid;
                    final String retContent = content;
                    post(new Runnable() {
                        public void run() {
                            showRetMsgDialog(retMsgId, retContent);
                        }
                    });
                }
            }
            // Id 3004 also queues CLEAR_DATA. showRetMsgDialog then requests the holdings again
            // when its dialog closes.
            if (3004 == textStruct.getId()) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (structBase instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) structBase;

            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        } else if (structBase instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) structBase;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = ctrlStruct;
            handler.sendMessage(msg);
        } else if (structBase instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) structBase;
            if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), resourceStruct, this, mhxuiController);
            }
        }
    }


    /**
     * Shows the chosen charge title. At submit, getChargeMethodNum turns this text back into a
     * code.
     */
    public Button shouFeiFangShiTv;
    public TextView shoufeifangshiTitleTV;
    // 收费方式代码
    public String[] shouFeiTypeSpCode;
    // 收费方式名称
    public String[] shouFeiTypeSpTitle;

    /**
     * Returns the first charge title, or "" when the array is null or empty. Callers can set the
     * text without checking first.
     */
    private String firstShouFeiTitle() {
        return shouFeiTypeSpTitle != null && shouFeiTypeSpTitle.length > 0 ? shouFeiTypeSpTitle[0] : "";
    }

    /**
     * 获取到table的activitylist后，解析成代码和类别中文,收费方式可能没有值所以需要额外处理
     */
    private void fillShouFeiCodeAndTitle(String activitylist) {
        // When the charge method is hidden by the function switch, the arrays are left as they
        // were. Callers show shouFeiTypeSpTitle[0] only when that array holds a title.
        if(shoufeifanghide !=0 ) return;
        // An empty list clears the previous arrays, so a fund with no charge methods shows no
        // titles.
        if (activitylist == null || "".equals(activitylist)) {
            shouFeiTypeSpCode = null;
            shouFeiTypeSpTitle = null;
            return;
        }
        // The string alternates code and title. For example, "A|front|B|back" gives the codes [A,
        // B] and the titles [front, back].
        String[] split = activitylist.split("\\|");

        if (split != null) {
            shouFeiTypeSpCode = new String[split.length / 2];
            shouFeiTypeSpTitle = new String[split.length / 2];

            for (int i = 0; i < split.length; i++) {
                // With an odd count, such as "A|front|B", the arrays hold one pair (3/2 = 1), and
                // this stop drops the unpaired "B".
                if (i >= shouFeiTypeSpCode.length * 2) {
                    break;
                }
                if (i % 2 == 0) {
                    shouFeiTypeSpCode[i / 2] = split[i];
                } else {
                    shouFeiTypeSpTitle[i / 2] = split[i];
                }
            }
        }
    }

    /**
     * Returns the code next to the first title equal to the given text. A null title, missing
     * arrays or no match all give "0".
     */
    public String getChargeMethodNum(String title) {
        if (title != null && shouFeiTypeSpCode != null && shouFeiTypeSpTitle != null) {
            for (int i = 0; i < shouFeiTypeSpTitle.length; i++) {
                if (shouFeiTypeSpTitle[i].equals(title)) {
                    return shouFeiTypeSpCode[i];
                }
            }
        }
        return "0";
    }

    /**
     * Opens only when charge titles exist, with shouFeiTypeIndex preselected. ButtonOnClick with
     * type SHOUFEI_ID applies the choice.
     */
    public void showShouFeiDialog() {
        if (shouFeiTypeSpTitle != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    HexinDialog createSingleChoiceDialog = DialogFactory
                            .createSingleChoiceDialog(getContext(), "请选择收费方式",
                                    shouFeiTypeSpTitle, "取消", shouFeiTypeIndex, sffsbuttonOnClick);
                    createSingleChoiceDialog.show();
                }
            });
        }
    }

    /**
     * Three cases. The second-confirm dialog resends with reqtype 262144, the account dialog goes
     * to frame 3008, and any other msgid gets a single-button notice.
     */
    public void showRetMsgDialog(int msgid, String msg) {
        HexinDialog dialog = null;
        if (SHOWSECONDCONFIRMDIALOG == msgid) {//二次确认对话框
            dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) secondConfirmMsg, "否", "是");
            dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View v, Dialog dialog) {
                    instanceid = getInstanceId();
                    // A new registry id is taken so that the reply to this second confirmation
                    // reaches receive().
                    MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, instanceid, "reqtype=" + 262144);
                }
            });
            dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View v, Dialog dialog) {

                }
            });
        }
        else if (msgid == KFSJJKH) {

            dialog = DialogFactory.createMessageDialog(getContext(),
                    getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) secondConfirmMsg,
                    "否", "是");

            dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View v, Dialog dialog) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3008));
                }
            });

            dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View v, Dialog dialog) {

                }
            });
        }
        else {
            dialog = DialogFactory.createConfirmDialog(
                    getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定", new DialogFactory.DialogClickListener() {

                        @Override
                        public void onClick(View v, Dialog dialog) {

                            // Confirming the notice requests the holdings again and flushes the
                            // middleware buffer, so the request queued by request() goes out,
                            // unless msgid is 0 or one of the three account codes.
                            if (msgid != 0 && msgid != QUERY_ACCOUNT_ERROR
                                    && msgid != QUERY_ACCOUNT_FAIN && msgid != FUND_KH_WKH) {
                                request();
                                MiddlewareProxy.requestFlush(true);
                            }
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                        }
                    });
            // For id 3004, closing the dialog in any way requests the holdings again. Pressing the
            // button also dismisses it, so that path runs request() from both places.
            if (msgid == 3004) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        request();
                    }
                });
            }
        }
        dialog.show();
    }

    /**
     * 生命周期回调onlock
     */
    @Override
    public void lock() {
    }

    /**
     * 生命周期回调unlock
     */
    @Override
    public void unlock() {
    }

    /**
     * 生命周期回调request
     */
    @Override
    public void request() {
        // Without a login, the page redirects to the login frame. Otherwise it takes a new
        // registry id and buffers the holdings request, page 22258 for frame 3662 and
        // CHICANG_PAGE_ID otherwise.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            getInstanceId();
            MiddlewareProxy.addRequestToBuffer(CHICANG_FRAME_ID, JJZH_FRAME_ID == 3662 ? 22258 : CHICANG_PAGE_ID, instanceid, "");
        }
    }

    /**
     * 生命周期回调，增加注册
     */
    @Override
    public void addNetWorkClientTask(NetWorkClientTask netWorkClient) {
        // Routes the given task's replies to receiveData on this page.
        netWorkClient.registerDataHandleDelegat(this);
    }

    /**
     * Sends the same confirming request as the non-3662 OK button in showDialog, with a new
     * registry id.
     */
    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(), "");
    }

    /**
     * Reads the info id and content from the ctrl reply. With non-empty content, the info id
     * "2044" opens the account dialog, an empty info id opens the second-confirm dialog, and any
     * other info id opens nothing.
     */
    private void handleCtrlData(StuffCtrlStruct stuffctrlstruct) {
        if (stuffctrlstruct == null) {
            return;
        }
        String infoId = stuffctrlstruct.getCtrlContent(36733);
        if (infoId != null && !infoId.equals("")) {
            infoId = infoId.trim();
        }

        String capId = stuffctrlstruct.getCtrlContent(36711);
        if (capId != null && !capId.equals("")) {
            capId = capId.trim();
        }

        String Caption = stuffctrlstruct.getCtrlContent(36712);
        if (Caption != null && !Caption.equals("")) {
            Caption = Caption.trim();
        }
        String Content = stuffctrlstruct.getCtrlContent(36713);
        // Set before the empty check, so a reply without content leaves secondConfirmMsg null or
        // empty.
        secondConfirmMsg = Content;
        if (Content != null && !Content.equals("")) {
            secondConfirmMsg = Content.trim();
            if (infoId != null && !"".equals(infoId)) {
                if ("2044".equals(infoId)) {
                    showRetMsgDialog(KFSJJKH, secondConfirmMsg);
                }

            } else {
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, secondConfirmMsg);
            }
        }

    }

    /**
     * False while receiveData parses a transfer-in table and true afterwards. It is volatile
     * because showZhuanRuDialog reads it when a tap arrives.
     */
    public volatile boolean hasParseZhuanRuData = false;

    /**
     * Parses the transfer-in table into zhuanRuList and its parallel arrays, then posts resets of
     * the transfer-in fields. Text replies to the query show a tip dialog.
     */
    @Override
    public void receiveData(StuffBaseStruct structBase, NetWorkClientTask clientTask) {
        // 获取数据 转入基金
        if (structBase instanceof StuffTableStruct) {
            hasParseZhuanRuData = false;//解析完成前不弹出转入基金选择框
            StuffTableStruct tableData = (StuffTableStruct) structBase;

            String[][] data = null;
            int[][] datacolor = null;
            int row = tableData.getRow();
            int[] listid = tableData.getTableHeadId();
            // The table's own head ids, when given, decide which columns are read, and they
            // replace inListId for later parses too.
            if (listid != null) {
                inListId = tableData.getTableHeadId();
            }

            // As in handleTableData, a column without both data and color stays null for every
            // row, and empty cells become "--".
            int col = inListId.length;
            datacolor = new int[row][col];
            data = new String[row][col];
            for (int j = 0; j < col; j++) {
                int key = inListId[j];
                String datatmp[] = tableData.getData(key);
                int actcolor[] = tableData.getDataColor(key);
                if (datatmp != null && actcolor != null) {
                    for (int i = 0; i < row; i++) {
                        if ("".equals(datatmp[i])) {// 数据为空时显示--
                            data[i][j] = "--";
                        } else {
                            data[i][j] = datatmp[i];
                        }
                        datacolor[i][j] = actcolor[i];
                    }
                }
            }
            if (zhuanRuList == null) {
                zhuanRuList = new ArrayList<ZhuanRuFund>();
            }
            zhuanRuList.clear();
            // Both arrays are always rebuilt at the new row count, so an earlier picker index may
            // now point past their end. The pickers guard against that only by comparing codes.
            zhuanRuSpTitle = new String[row];
            zhuanRuSpCode = new String[row];
            for (int i = 0; i < row; i++) {

                ZhuanRuFund fund = new ZhuanRuFund();
                for (int j = 0; j < col; j++) {
                    if (2607 == inListId[j]) {
                        fund.setFundName(data[i][j]);
                        zhuanRuSpTitle[i] = data[i][j];
                    } else if (2615 == inListId[j]) {
                        fund.setFundValue(data[i][j]);
                    } else if (100 == inListId[j]) {
                        fund.setFundCategory(data[i][j]);
                    } else if (2606 == inListId[j]) {
                        fund.setFundCode(data[i][j]);
                        zhuanRuSpCode[i] = data[i][j];
                    } else if (2630 == inListId[j]) {
                        fund.setFundDate(data[i][j]);
                    } else if (2634 == inListId[j]) {
                        fund.setFundStatus(data[i][j]);
                    } else if (2623 == inListId[j]) {
                        fund.setFundRate(data[i][j]);
                    } else if (2632 == inListId[j]) {
                        fund.setChargeMethods(data[i][j]);
                    } else if (2645 == inListId[j]) {
                        fund.setLeastCovertAmount(data[i][j]);
                    } else if (2622 == inListId[j]) {
                        fund.setRiskLevel(data[i][j]);
                    }
                }
                // When the transfer-out fund also appears in this list, its net value from this
                // table replaces the shown one, and its minimum conversion amount is taken.
                if (zhuanChuCodeEt.getText().toString().trim().equals(fund.getFundCode())) {
                    zhuanChuFundValue = fund.getFundValue().trim();
                    leastCovertAmountValue = fund.leastCovertAmount;
                }
                zhuanRuList.add(fund);
                // In mode 0 the charge titles belonged to the previous transfer-in choice, so they
                // are dropped together with defaultZhuanRuModel.
                if (showShoufeifangshiByType() == 0) {
                    shouFeiTypeSpTitle = null;
                }
                defaultZhuanRuModel = null;

                // One runnable is posted per row. Whichever run first sees a pending value shows
                // it and sets it back to null, and every run clears the transfer-in code, value
                // and name.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (zhuanChuFundValue != null) {
                            zhuanChuFundValueTV.setText(zhuanChuFundValue);
                            zhuanChuFundValue = null;
                        }
                        if (leastCovertAmountValue != null) {
                            leastCovertAmountContent.setText(leastCovertAmountValue);
                            leastCovertAmountValue = null;
                        }
                        zhuanRuCodeEt.setText("");
                        zhuanRuFundValueTV.setText("");
                        zhuanRuNameTv.setText("基金名称");
                    }
                });
            }
            // The picker is allowed to open from here on. Runnables posted by the loop may still
            // be waiting to run.
            hasParseZhuanRuData = true;
        } else if (structBase instanceof StuffTextStruct)
        {
            StuffTextStruct textStruct = (StuffTextStruct) structBase;
            // A text reply to the transfer-in query is shown as a one-button prompt built with the
            // given context.
            showTipDialog(textStruct.getCaption(), textStruct.getContent(), getContext());
        }
    }

    /**
     * Builds the prompt on the UI thread. Its only button just dismisses it.
     */
    public void showTipDialog(String title, String content, Context context) {
        post(new Runnable() {

            @Override
            public void run() {

                final HexinDialog dialog = DialogFactory.createPromptDialog(context, title, content, "确定");

                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(
                        new View.OnClickListener() {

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

    /**
     * The transfer-in query. It sends the current transfer-out code and companyCode, with
     * CHICANG_PAGE_ID as reqctrl, to page 22266 for frame 3662 and to ZHUANHUAN_PAGE_ID otherwise.
     */
    public class myNetWorkClientTask extends NetWorkClientTask {

        public myNetWorkClientTask() {
            super();
        }

        @Override
        public void request() {
            RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, CHICANG_PAGE_ID);
            params.put(36676, zhuanChuCodeEt.getText().toString());
            // The value is empty until a transfer-out fund is matched or picked.
            params.put(36677, companyCode);
            int framid = ZHUANHUAN_PAGE_ID;
            if (JJZH_FRAME_ID == 3662) {
                framid = 22266;
            }
            MiddlewareProxy.request(CHICANG_FRAME_ID, framid, instanceId, params.parseString());
        }
    }

    /**
     * Updated from the matched holding by the transfer-out watcher and the transfer-out picker.
     * CLEAR_DATA does not change it.
     */
    public String companyCode = "";
}
