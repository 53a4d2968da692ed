/*
 * Shows a form for converting holdings from one fund into another, wiring its child views when
 * inflated and talking to the server through RequestSender. The holdings table arrives through
 * receive and is passed via FundConvertHandler to applyZhuanChuData, which fills the source-fund
 * list. Choosing a source fund, from a popup or by typing a six-character code, runs
 * selectZhuanChu. That sends a ZhuanRuRequest whose table reply receiveData turns into the
 * target-fund list, and selectZhuanRu then picks from it. The convert button validates the choices
 * and submits them; text replies open dialogs whose buttons submit follow-up requests or reload
 * the holdings. Each code or amount field is paired with a KeyboardHelper in an InputWrapper, so
 * focus, back-key and lifecycle events can show or hide the right panel.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.PageStateSaver;
import unnamed.NetworkClientTask;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;

/**
 * Acts as its own click, focus and checkbox listener, receives server payloads through
 * DataReceiver, and gets page lifecycle calls through PageLifecycle; the nested static classes
 * reach its private state only through the static get/set methods below.
 */
public class KFSJJjjzh extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener,
        PageLifecycle,
        DataReceiver,
        PageStateSaver {

    /**
     * 表格更新
     */
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * 文本更新
     */
    public static final int UPDATE_TEXT_DATA = 2;
    /**
     * 先登录
     */
    public static final int HANDLER_LOGIN_FIRST = 3;
    /**
     * 清空数据
     */
    public static final int CLEAR_DATA = 4;

    /**
     * 二次确认对话框
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    /**
     * 控件数据刷新
     */
    public static final int UPDATE_CTRL_DATA = 5;
    /**
     * 持仓页页ID
     */
    public static final int CHICANG_PAGE_ID = 2027;
    /**
     * 转换页ID
     */
    public static final int ZHUANHUAN_PAGE_ID = 2029;

    /**
     * Passed as the frame id by every RequestSender.request and RequestSender.submit call in this
     * file; the page id argument then picks the holdings query, the conversion submit or the
     * follow-up submit.
     */
    public static final int CHICANG_FRAME_ID = 2604;

    /**
     * Refreshed by fetchSessionId just before this view's own request and submit calls, and set to
     * -1 when the registry throws QueueFullException.
     */
    private int sessionId; // session id

    /**
     * Holds one ZhuanChuFundItem per holdings row; applyZhuanChuData clears and refills it, and
     * CLEAR_DATA leaves it untouched.
     */
    private List zhuanChuFunds;
    /**
     * Holds one ZhuanRuFundItem per row of the target-fund reply; CLEAR_DATA sets it to null,
     * which silences the target popup until a new reply arrives.
     */
    private List zhuanRuFunds;

    private EditText zhuanChuCodeEt;
    private EditText zhuanRuCodeEt;
    private EditText zhuanHuanFenEt;

    private Button zhuanChuFundNameBtn;
    private Button zhuanRuFundNameBtn;
    private Button shouFeiFangShiBtn;

    private TextView zhuanChuValueTv;
    private TextView zhuanRuValueTv;
    private TextView availableValueTv;
    private TextView juEShuHuiTv;

    private CheckBox juEShuHuiCb;

    private Button fhButton;
    private Button zhuanHuanButton;

    private FundConvertHandler handler;

    private FundPopup zhuanChuPopup;
    private FundPopup zhuanRuPopup;
    private FundPopup feePopup;

    private FundAdapter fundAdapter;

    /**
     * Names and codes are parallel to zhuanChuFunds, so index i in either array is list row i; the
     * popup shows the names, and FundPopup copies the code at the chosen index into the code
     * field.
     */
    private String[] zhuanChuNames;
    private String[] zhuanChuCodes;

    /**
     * Parallel to zhuanRuFunds in the same way, and rebuilt on every target-fund reply.
     */
    private String[] zhuanRuNames;
    private String[] zhuanRuCodes;

    /**
     * Charge-method names and their codes are parallel arrays filled together by
     * fillChargeMethods; getChargeMethodNum maps a shown name back to the code at the same index.
     */
    private String[] chargeMethodNames;
    private String[] chargeMethodNums;

    /**
     * Content, caption and type of the last StuffTextStruct seen by receive; ShowErrorTask copies
     * type and content when it is built.
     */
    private String dialogContent;

    private String dialogTitle;

    private int lastMsgType;

    private ZhuanChuFundItem zhuanChuFund; //转出的基金

    private ZhuanRuFundItem zhuanRuFund;

    /**
     * Set by receiveData when a target row's code equals the typed source code while the source
     * value view is empty; ResetSelectionTask shows it and then sets it back to null so it is
     * applied once.
     */
    public String zhuanChuFundValue = null;
    /**
     * Holdings columns read in this order, so column i of the temporary grid belongs to the id at
     * index i; the setter chain matches by id rather than position, so reordering is harmless, but
     * a new id also needs its own branch there.
     */
    private final int[] zhuanChuFieldIds = new int[]{2607, 2606, 2616, 2626, 2618, 2634, 2125, 2147};
    /**
     * Target-fund columns, used the same way by receiveData.
     */
    private final int[] zhuanRuFieldIds = new int[]{2607, 2615, 100, 2606, 2630, 2634, 2623, 2632};
    /**
     * Mirrors the checkbox as 0 or 1; it is sent as the sixth value of the conversion submit, and
     * the label click reads it to decide which way to toggle.
     */
    private int juEShuHuiState = 0;

    /**
     * Selected rows that FundAdapter.checked passes to the choice dialogs as the preselected item;
     * CLEAR_DATA resets all three to 0.
     */
    private int zhuanChuRow = 0;
    private int zhuanRuRow = 0;
    private int shouFeiRow = 0;
    /**
     * Holds three InputWrapper entries after initInputWrappers, with inputId 0 for the source
     * code, 1 for the target code and 2 for the amount.
     */
    private ArrayList inputWrappers;

    private String retMsg = null;


    /**
     * Neither constructor touches child views; they are looked up in onFinishInflate, so the view
     * has to come from a layout that contains the ids used in initViews.
     */
    public KFSJJjjzh(Context context) {
        super(context);
    }

    public KFSJJjjzh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 初始化外观
    private void initViews() {

        // Each cast assumes the inflated layout has this id with this widget type; a missing id
        // yields null, and the listener call on the next line then throws NullPointerException.
        zhuanChuFundNameBtn = (Button) this.findViewById(R.id.zhuanchu_fund_name_tv);
        zhuanChuFundNameBtn.setOnClickListener(this);

        zhuanRuFundNameBtn = (Button) this.findViewById(R.id.zhuanru_fund_name_tv);
        zhuanRuFundNameBtn.setOnClickListener(this);

        shouFeiFangShiBtn = (Button) this.findViewById(R.id.shoufei_fangshi_tv);
        shouFeiFangShiBtn.setOnClickListener(this);

        juEShuHuiTv = (TextView) this.findViewById(R.id.ju_e_shuhui_tv);
        juEShuHuiTv.setOnClickListener(this);

        zhuanChuCodeEt = (EditText) this.findViewById(R.id.zhuanchu_code_et);
        zhuanChuCodeEt.setOnClickListener(this);
        zhuanChuCodeEt.setOnFocusChangeListener(this);
        // Both code fields start disabled and are enabled by applyZhuanChuData once a holdings
        // reply has at least one row.
        zhuanChuCodeEt.setEnabled(false);
        // Typing a full code selects the matching source fund without opening the popup.
        zhuanChuCodeEt.addTextChangedListener(new ZhuanChuTextWatcher(this));

        zhuanRuCodeEt = (EditText) this.findViewById(R.id.zhuanru_code_et);
        zhuanRuCodeEt.setOnClickListener(this);
        zhuanRuCodeEt.setOnFocusChangeListener(this);
        zhuanRuCodeEt.setEnabled(false);
        zhuanRuCodeEt.addTextChangedListener(new ZhuanRuTextWatcher(this));

        // The amount field is not disabled, so it can be edited before any holdings arrive.
        zhuanHuanFenEt = (EditText) this.findViewById(R.id.zhuanhuan_fene_et);
        zhuanHuanFenEt.setOnClickListener(this);
        zhuanHuanFenEt.setOnFocusChangeListener(this);

        zhuanChuValueTv = (TextView) this.findViewById(R.id.zhuanchu_value_content);
        zhuanRuValueTv = (TextView) this.findViewById(R.id.zhuanru_value_content);
        availableValueTv = (TextView) this.findViewById(R.id.available_value_content);
        juEShuHuiCb = (CheckBox) this.findViewById(R.id.ju_e_shuhui_cb);
        juEShuHuiCb.setOnCheckedChangeListener(this);
        fhButton = (Button) this.findViewById(R.id.btnFh);
        fhButton.setOnClickListener(this);
        zhuanHuanButton = (Button) this.findViewById(R.id.btn_zhuanhuan);
        zhuanHuanButton.setOnClickListener(this);
        // FundConvertHandler calls the no-argument Handler constructor, so its messages run on the
        // Looper of the thread that inflates this view; receive relies on this to move view
        // updates off the caller's thread.
        handler = new FundConvertHandler(this);
        // The third argument selects what FundPopup.onClick does (1 source fund, 2 target fund, 3
        // charge method); the second is not stored.
        zhuanChuPopup = new FundPopup(this, 0, 1);
        zhuanRuPopup = new FundPopup(this, 0, 2);
        feePopup = new FundPopup(this, 0, 3);
        fundAdapter = new FundAdapter(this);

        // init InputWrapper
        initInputWrappers();

    }

    /**
     * show input panel
     */
    private void showInputPanel(KeyboardHelper inputV) {
        // Showing only when hidden keeps repeated focus and click events from calling show twice.
        if (!inputV.isShowing()) {
            inputV.show(true, this.getContext());
        }
    }

    /**
     * handle returned message
     */
    private void handleRetMsg(QuoteMessage qm) {
        // Runs on the handler thread for UPDATE_CTRL_DATA messages.
        if (qm == null) {
            return;
        }

        String confirmType = qm.getCtrlValue(36711);
        if (confirmType != null && !confirmType.equals("")) {
            confirmType = confirmType.trim();
        }

        String confirmId = qm.getCtrlValue(36712);
        if (confirmId != null && !confirmId.equals("")) {
            confirmId = confirmId.trim();
        }

        // A missing or blank value in control 36713 ends the method without a dialog; otherwise
        // the trimmed text is kept in retMsg, because the second-confirm branch of
        // showRetMsgDialog reads this field rather than its msg argument.
        retMsg = qm.getCtrlValue(36713);
        if (retMsg == null || retMsg.equals("")) {
            return;
        }
        retMsg = retMsg.trim();

        showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, retMsg);
    }


    /**
     * handle 基金转出
     */
    private void applyZhuanChuData(TableResponse tableResponse) {
        // The parameter is already typed as TableResponse, so this test only returns early for
        // null.
        if (!(tableResponse instanceof TableResponse)) {
            return;
        }

        // Builds a row-by-column grid one field at a time. For example, with two rows and values
        // ["A", ""] for field 2607, temp[0][0] becomes "A" and temp[1][0] becomes "--". A field
        // whose values or types array is null leaves its column null in every row. Each returned
        // array must have at least rowcount entries.
        int rowcount = tableResponse.getRowCount();
        int columncount = zhuanChuFieldIds.length;
        int[][] vtypes = new int[rowcount][columncount];
        String[][] temp = new String[rowcount][columncount];
        for (int i = 0; i < columncount; i++) {
            int fieldid = zhuanChuFieldIds[i];
            String[] values_temp = tableResponse.getValues(fieldid);
            int[] types_temp = tableResponse.getTypes(fieldid);
            if (values_temp == null || types_temp == null) {
                continue;
            }
            for (int j = 0; j < rowcount; j++) {
                if ("".equals(values_temp[j])) {
                    temp[j][i] = "--";
                } else {
                    temp[j][i] = values_temp[j];
                }
                vtypes[j][i] = types_temp[j];
            }
        }

        // The list is created when null and otherwise cleared, and the two arrays are recreated
        // whenever their size differs from this response's row count.
        if (zhuanChuFunds == null) {
            zhuanChuFunds = new ArrayList<ZhuanChuFundItem>();
        } else {
            zhuanChuFunds.clear();
        }

        if (zhuanChuNames == null || zhuanChuNames.length != rowcount) {
            zhuanChuNames = new String[rowcount];
        }

        if (zhuanChuCodes == null || zhuanChuCodes.length != rowcount) {
            zhuanChuCodes = new String[rowcount];
        }

        // Items are added in row order, so list index i, zhuanChuNames[i] and zhuanChuCodes[i] all
        // describe the same row.
        for (int i = 0; i < rowcount; i++) {
            ZhuanChuFundItem zhuanChuFundItem = new ZhuanChuFundItem(this);

            for (int j = 0; j < columncount; j++) {
                if (2607 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setName(temp[i][j]);
                    zhuanChuNames[i] = temp[i][j];
                } else if (2606 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setCode(temp[i][j]);
                    zhuanChuCodes[i] = temp[i][j];
                } else if (2616 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2616(temp[i][j]);
                } else if (2626 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2626(temp[i][j]);
                } else if (2618 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2618(temp[i][j]);
                } else if (2634 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2634(temp[i][j]);
                } else if (2125 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2125(temp[i][j]);
                } else if (2147 == zhuanChuFieldIds[j]) {
                    zhuanChuFundItem.setField2147(temp[i][j]);
                }

            }
            zhuanChuFunds.add(zhuanChuFundItem);
        }

        // With zero rows the code fields keep their previous enabled state and hints, and the name
        // button keeps its text.
        if (zhuanChuFunds != null && zhuanChuFunds.size() != 0) {
            zhuanChuCodeEt.setEnabled(true);
            zhuanChuCodeEt.setHint("转出代码");
            zhuanRuCodeEt.setEnabled(true);
            zhuanRuCodeEt.setHint("转入代码");

            // A fund chosen before this reply stays selected, and its name is shown again even
            // though the list holds new item objects.
            if (zhuanChuFund != null) {
                zhuanChuFundNameBtn.setText(ZhuanChuFundItem.getFundName(zhuanChuFund));
            } else {
                zhuanChuFundNameBtn.setText("基金名称");
            }
        }

    }

    /**
     * 调度方法
     */
    public static void dispatchRetMsg(KFSJJjjzh fcv, QuoteMessage qm) {
        // Static bridge so FundConvertHandler can reach the private handleRetMsg.
        fcv.handleRetMsg(qm);
    }

    /**
     * 调度方法
     */
    public static void dispatchZhuanChuData(KFSJJjjzh fcv, TableResponse tableResponse) {
        // Static bridge so FundConvertHandler can reach the private applyZhuanChuData.
        fcv.applyZhuanChuData(tableResponse);
    }

    /**
     * Like the other static setters here, stores the value on the given view and returns the same
     * value.
     */
    public static String[] setChargeMethodNames(KFSJJjjzh fundConvertView, String[] cNames) {
        fundConvertView.chargeMethodNames = cNames;
        return cNames;
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    public static int setShouFeiRow(KFSJJjjzh fundConvertView, int shouFeiRow) {
        fundConvertView.shouFeiRow = shouFeiRow;
        return shouFeiRow;
    }

    public static List getZhuanChuFunds(KFSJJjjzh fundConvertView) {
        return fundConvertView.zhuanChuFunds;
    }

    /**
     * Makes this view the task's client; selectZhuanChu calls this before task.request(), and the
     * table reply is handled by receiveData.
     */
    public void addNetWorkClientTask(NetworkClientTask ta) {
        ta.setClient(this);
    }


    /**
     * 初始化各个键盘
     */
    private void initInputWrappers() {

        // The list is cleared before refilling, so calling this again rebuilds three wrappers
        // instead of adding duplicates.
        if (inputWrappers == null) {
            inputWrappers = new ArrayList();
        }

        inputWrappers.clear();

        // 转出代码键盘
        KeyboardHelper zhuanChuCodeKeyboard = new KeyboardHelper(this.getContext(), 0);
        zhuanChuCodeKeyboard.bindEditText(zhuanChuCodeEt);

        InputWrapper inputWrapper_zhuanChuCode = new InputWrapper(this, null);
        inputWrapper_zhuanChuCode.view = zhuanChuCodeEt;
        inputWrapper_zhuanChuCode.keyboard = zhuanChuCodeKeyboard;
        inputWrapper_zhuanChuCode.inputId = 0;
        inputWrappers.add(inputWrapper_zhuanChuCode);

        // 转入代码键盘
        KeyboardHelper zhuanRucodeKeyboard = new KeyboardHelper(this.getContext(), 0);
        zhuanRucodeKeyboard.bindEditText(zhuanRuCodeEt);

        InputWrapper inputWrapper_zhuanRuCode = new InputWrapper(this, null);
        inputWrapper_zhuanRuCode.view = zhuanRuCodeEt;
        inputWrapper_zhuanRuCode.keyboard = zhuanRucodeKeyboard;
        inputWrapper_zhuanRuCode.inputId = 1;
        inputWrappers.add(inputWrapper_zhuanRuCode);

        // 转换份额
        KeyboardHelper zhuanHuanFenKeyboard = new KeyboardHelper(this.getContext(), 1);
        zhuanHuanFenKeyboard.bindEditText(zhuanHuanFenEt);

        InputWrapper inputWrapper_zhuanHuanFen = new InputWrapper(this, null);
        inputWrapper_zhuanHuanFen.view = zhuanHuanFenEt;
        inputWrapper_zhuanHuanFen.keyboard = zhuanHuanFenKeyboard;
        inputWrapper_zhuanHuanFen.inputId = 2;
        inputWrappers.add(inputWrapper_zhuanHuanFen);
    }

    /**
     * 隐藏可能的已经显示了的输入键盘
     */
    private boolean hideInputIfShown(KeyboardHelper k) {
        // Returns true only when this call actually hid a showing panel.
        boolean ret = false;
        if (k.isShowing()) {
            k.hide();
            ret = true;
        }
        return ret;
    }

    public static String[] setChargeMethodNums(KFSJJjjzh fundConvertView, String[] cNums) {
        fundConvertView.chargeMethodNums = cNums;
        return cNums;
    }

    public static int getSessionId(KFSJJjjzh fcv) {
        return fcv.sessionId;
    }

    public static EditText getZhuanHuanFenEt(KFSJJjjzh fcv) {
        return fcv.zhuanHuanFenEt;
    }

    public static CheckBox getJuEShuHuiCb(KFSJJjjzh fcv) {
        return fcv.juEShuHuiCb;
    }

    public static String[] getZhuanChuCodes(KFSJJjjzh fcv) {
        return fcv.zhuanChuCodes;
    }

    public static String[] getZhuanRuCodes(KFSJJjjzh fcv) {
        return fcv.zhuanRuCodes;
    }

    /**
     * Visits every wrapper: the one whose view is the given view gets its panel shown and a
     * FocusScrollTask posted, and every other showing panel is hidden. The result is the inputId
     * of the last wrapper hidden, or -1. For example, tapping the source code field while the
     * amount panel is open shows panel 0, hides panel 2 and returns 2.
     */
    private int handleViewFocus(View view) {

        if (inputWrappers == null || inputWrappers.size() <= 0) {
            return -1;
        }

        int ret = -1;

        // find input view
        for (int i = 0; i < inputWrappers.size(); i++) {
            InputWrapper wrapper = (InputWrapper) inputWrappers.get(i);
            if (wrapper != null) {
                KeyboardHelper inputView = wrapper.keyboard;
                if (inputView != null) {
                    if (wrapper.view == view) {
                        // Posting defers the focus request and scroll until the current event has
                        // been handled.
                        this.post(new FocusScrollTask(this, view));
                        // show
                        this.showInputPanel(inputView);

                        // below API 14, suppress the system soft keyboard
                        if (Build.VERSION.SDK_INT < 14) {
                            if (view instanceof AutoCompleteTextView) {
                                ((AutoCompleteTextView) view).setRawInputType(0);
                            } else if (view instanceof EditText) {
                                ((EditText) view).setRawInputType(0);
                            }
                        }

                    } else {
                        // hide
                        if (hideInputIfShown(inputView)) {
                            // the input view's id
                            ret = wrapper.inputId;
                        }
                    }
                }
            }
        }

        return ret;
    }

    public static int setZhuanChuRow(KFSJJjjzh fundConvertView, int zhuanChuRow) {
        fundConvertView.zhuanChuRow = zhuanChuRow;
        return zhuanChuRow;
    }

    public static EditText getZhuanChuCodeEt(KFSJJjjzh fcv) {
        return fcv.zhuanChuCodeEt;
    }

    // FundConvertHandler delegate methods
    public static List setZhuanRuFunds(KFSJJjjzh fundConvertView, List rsfList) {
        fundConvertView.zhuanRuFunds = rsfList;
        return rsfList;
    }

    public static ZhuanRuFundItem setZhuanRuFund(KFSJJjjzh fundConvertView, ZhuanRuFundItem rfItem) {
        fundConvertView.zhuanRuFund = rfItem;
        return rfItem;
    }

    public static ZhuanChuFundItem setZhuanChuFund(KFSJJjjzh fundConvertView, ZhuanChuFundItem cfItem) {
        fundConvertView.zhuanChuFund = cfItem;
        return cfItem;
    }

    public static FundAdapter setFundAdapter(KFSJJjjzh fundConvertView, FundAdapter fa) {
        fundConvertView.fundAdapter = fa;
        return fa;
    }

    public static int setZhuanRuRow(KFSJJjjzh fundConvertView, int zhuanRuRow) {
        fundConvertView.zhuanRuRow = zhuanRuRow;
        return zhuanRuRow;
    }

    public static TextView getZhuanChuValueTv(KFSJJjjzh fcv) {
        return fcv.zhuanChuValueTv;
    }

    public static TextView getAvailableValueTv(KFSJJjjzh fcv) {
        return fcv.availableValueTv;
    }

    /**
     * 隐藏并重置所有键盘
     */
    private void resetInputs() {

        // Hides and resets every panel; used when the page goes to the background and before the
        // back action.
        if (inputWrappers == null || inputWrappers.size() <= 0) {
            return;
        }

        for (int i = 0; i < inputWrappers.size(); i++) {
            InputWrapper wrapper = (InputWrapper) inputWrappers.get(i);

            if (wrapper != null) {
                KeyboardHelper inputView = wrapper.keyboard;
                if (inputView != null) {
                    inputView.hide();
                    inputView.reset();
                }
            }
        }
    }

    public static ZhuanChuFundItem getZhuanChuFund(KFSJJjjzh fcv) {
        return fcv.zhuanChuFund;
    }

    public static Button getZhuanChuFundNameBtn(KFSJJjjzh fcv) {
        return fcv.zhuanChuFundNameBtn;
    }

    /**
     * The toast goes through the handler, and request 2602 is sent with
     * setRuningInUIThread(false).
     */
    private void requestLoginFirst() {

        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        RequestPacket first = new RequestPacket(0, 2602);
        first.setRuningInUIThread(false);
        RequestSender.executeRequest(first);
    }

    public static Button getZhuanRuFundNameBtn(KFSJJjjzh fcv) {
        return fcv.zhuanRuFundNameBtn;
    }

    public static EditText getZhuanRuCodeEt(KFSJJjjzh fcv) {
        return fcv.zhuanRuCodeEt;
    }

    public static Button getShouFeiFangShiBtn(KFSJJjjzh fcv) {
        return fcv.shouFeiFangShiBtn;
    }

    /**
     * Static bridge to the private hideAllInputs.
     */
    public static void invokeHideAllInputs(KFSJJjjzh fcv) {
        fcv.hideAllInputs();
    }

    public static FundAdapter getFundAdapter(KFSJJjjzh fcv) {
        return fcv.fundAdapter;
    }

    public static List getZhuanRuFunds(KFSJJjjzh fcv) {
        return fcv.zhuanRuFunds;
    }

    public static TextView getZhuanRuValueTv(KFSJJjjzh fcv) {
        return fcv.zhuanRuValueTv;
    }

    public static String[] getChargeMethodNums(KFSJJjjzh fcv) {
        return fcv.chargeMethodNums;
    }

    public static String[] getChargeMethodNames(KFSJJjjzh fcv) {
        return fcv.chargeMethodNames;
    }

    public static String[] getZhuanChuNames(KFSJJjjzh fcv) {
        return fcv.zhuanChuNames;
    }

    public static int getZhuanRuRow(KFSJJjjzh fcv) {
        return fcv.zhuanRuRow;
    }

    public static FundPopup getZhuanChuPopup(KFSJJjjzh fcv) {
        return fcv.zhuanChuPopup;
    }

    public static String[] getZhuanRuNames(KFSJJjjzh fcv) {
        return fcv.zhuanRuNames;
    }

    public static int getZhuanChuRow(KFSJJjjzh fcv) {
        return fcv.zhuanChuRow;
    }

    public static FundPopup getZhuanRuPopup(KFSJJjjzh fcv) {
        return fcv.zhuanRuPopup;
    }

    public static int getShouFeiRow(KFSJJjjzh fcv) {
        return fcv.shouFeiRow;
    }

    public static FundPopup getFeePopup(KFSJJjjzh fcv) {
        return fcv.feePopup;
    }

    public static int getLastMsgType(KFSJJjjzh fcv) {
        return fcv.lastMsgType;
    }

    public static String getDialogContent(KFSJJjjzh fcv) {
        return fcv.dialogContent;
    }

    /**
     * Unlike getSessionId, this asks the registry for a new id first; the dialog confirm listeners
     * use it so their submit carries a current id.
     */
    public static int refreshSessionId(KFSJJjjzh fcv) {
        return fcv.fetchSessionId();
    }

    // PageLifecycle methods
    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Panels are hidden and reset so none is left open when the page returns.
        resetInputs();
    }

    /**
     * 监听基金转换界面开关的状态切换事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 开关
        if (isChecked) {
            // Reached both by ticking the checkbox and by tapping its label, which toggles the
            // checkbox.
            juEShuHuiState = 1;
        } else {
            juEShuHuiState = 0;
        }

    }

    // On click, different btns will do differernt things
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnFh:
                // Panels are hidden and reset before the back event is sent, so none outlives the
                // page.
                resetInputs();
                // back button
                RequestSender.executeBack(new BackEvent(1));
                break;
            case R.id.zhuanchu_fund_name_tv:
                // 选基金下拉框
                showZhuanChuDialog();
                break;
            case R.id.zhuanru_fund_name_tv:
                // 选基金下拉框
                showZhuanRuDialog();
                break;
            case R.id.shoufei_fangshi_tv:
                // 收费方式下拉框
                showShouFeiDialog();
                break;
            case R.id.btn_zhuanhuan:
                // Panels are hidden before any check, so they close even when validation fails
                // below.
                hideAllInputs();
                // 提交输入的基金信息
                if (zhuanChuFund == null) {
                    Toast.makeText(this.getContext(), "请选择转出基金", 4000).show();
                    return;
                }

                if (zhuanRuFund == null) {
                    Toast.makeText(this.getContext(), "请选择转入基金", 4000).show();
                    return;
                }

                if (zhuanHuanFenEt.getText().toString() == null || "".equals(zhuanHuanFenEt.getText().toString())) {
                    Toast.makeText(this.getContext(), "请输入转换份额", 4000).show();
                    return;
                }

                // Compares the typed code texts, not the selected items; for example "000001" in
                // both fields is rejected.
                if (zhuanChuCodeEt.getText().toString() != null && zhuanRuCodeEt.getText().toString() != null && zhuanChuCodeEt.getText().toString().equals(zhuanRuCodeEt.getText().toString())) {
                    Toast.makeText(this.getContext(), "请选择不同的转入和转出基金!", 4000).show();
                    return;
                }

                // 收费方式代码
                String chargeMethodNum = this.getChargeMethodNum(shouFeiFangShiBtn.getText().toString());

                // The body is newline-separated key=value lines: reqctrl=2026, ctrlcount=7, then
                // ctrlid_n/ctrlvalue_n pairs for n from 0 to 6, so ctrlcount has to change
                // whenever a pair is added or removed. The last value ends without a newline.
                StringBuffer paramsbuffer = new StringBuffer();
                paramsbuffer.append("reqctrl=2026\n").append("ctrlcount=7\n")
                        .append("ctrlid_0=36688\nctrlvalue_0=")
                        .append(zhuanChuCodeEt.getText().toString()).append("\n")
                        .append("ctrlid_1=36689\nctrlvalue_1=").append(ZhuanChuFundItem.getFundName(zhuanChuFund)).append("\n")
                        .append("ctrlid_2=36690\nctrlvalue_2=").append(zhuanRuCodeEt.getText().toString()).append("\n")
                        .append("ctrlid_3=36691\nctrlvalue_3=").append(zhuanRuFund.fundName).append("\n")
                        .append("ctrlid_4=36692\nctrlvalue_4=").append(zhuanHuanFenEt.getText().toString()).append("\n")
                        .append("ctrlid_5=36687\nctrlvalue_5=").append(juEShuHuiState).append("\n").append("ctrlid_6=36684\nctrlvalue_6=").append(chargeMethodNum);
                // Refreshes the sessionId field that the submit below reads; if the registry is
                // full, -1 is sent.
                fetchSessionId();
                RequestSender.submit(CHICANG_FRAME_ID,
                        ZHUANHUAN_PAGE_ID,
                        sessionId, paramsbuffer.toString());
                break;

            case R.id.ju_e_shuhui_tv:

                // Toggling the checkbox fires onCheckedChanged, which updates juEShuHuiState, so
                // the label and the checkbox stay in step.
                if (juEShuHuiState == 0) {
                    juEShuHuiCb.setChecked(true);
                } else if (juEShuHuiState == 1) {
                    juEShuHuiCb.setChecked(false);
                }
                break;
            // A tap on a field that already has focus brings no focus change, so clicks are also
            // routed to handleViewFocus to reopen its panel.
            case R.id.zhuanchu_code_et:
            case R.id.zhuanru_code_et:
            case R.id.zhuanhuan_fene_et:
                handleViewFocus(v);
                break;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs once the children are inflated, so findViewById can reach them.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View view_in, boolean view_out) {

        // Acts only when a field gains focus; losing focus hides nothing here, because
        // handleViewFocus for the newly focused field hides the others.
        if (view_out == true) {
            handleViewFocus(view_in);
        }

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Removes this view from the registry that fetchSessionId reads ids from.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Text structs open dialogs; tables and control messages are queued on the handler so their
     * view updates run on its thread.
     */
    @Override
    public void receive(StuffBaseStruct dp) {
        if (dp instanceof StuffTextStruct) {
            StuffTextStruct errorResponse = (StuffTextStruct) dp;
            dialogContent = errorResponse.getContent();
            dialogTitle = errorResponse.getCaption();
            lastMsgType = errorResponse.getType();
            // A dialog appears only when both content and caption are non-null. Type 3016 opens
            // the confirm dialog, whose OK submits page 2030; any other type goes through
            // ShowErrorTask.
            if (dialogContent != null && dialogTitle != null) {
                if (3016 == errorResponse.getType()) {
                    showDialog(dialogTitle, dialogContent, this.getContext());
                } else {
                    post(new ShowErrorTask(this));
                }

            }

            // Checked separately from the dialog branch, so a 3004 message with text both clears
            // the form and shows a dialog whose dismissal reloads the holdings.
            if (3004 == errorResponse.getType()) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (dp instanceof TableResponse) {
            TableResponse tbr = (TableResponse) dp;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tbr;
            handler.sendMessage(msg);
        } else if (dp instanceof QuoteMessage) {
            QuoteMessage quoteMessage = (QuoteMessage) dp;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = quoteMessage;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveData(StuffBaseStruct dp, NetworkClientTask task) {
        // Handles the target-fund reply directly rather than through the handler; the view changes
        // it needs are posted as ResetSelectionTask. The grid is built exactly as in
        // applyZhuanChuData.
        if (dp instanceof TableResponse) {// 转入基金信息

            TableResponse tableResponse = (TableResponse) dp;

            int rowcount = tableResponse.getRowCount();
            int columncount = zhuanRuFieldIds.length;
            int[][] vtypes = new int[rowcount][columncount];
            String[][] temp = new String[rowcount][columncount];
            for (int i = 0; i < columncount; i++) {
                int fieldid = zhuanRuFieldIds[i];
                String[] values_temp = tableResponse.getValues(fieldid);
                int[] types_temp = tableResponse.getTypes(fieldid);
                if (values_temp == null || types_temp == null) {
                    continue;
                }
                for (int j = 0; j < rowcount; j++) {
                    if ("".equals(values_temp[j])) {
                        temp[j][i] = "--";
                    } else {
                        temp[j][i] = values_temp[j];
                    }
                    vtypes[j][i] = types_temp[j];
                }
            }

            if (zhuanRuFunds == null) {
                zhuanRuFunds = new ArrayList<ZhuanRuFundItem>();
            } else {
                zhuanRuFunds.clear();
            }

            // Unlike the source arrays, these are recreated on every reply, so a zero-row reply
            // leaves empty arrays.
            zhuanRuNames = new String[rowcount];
            zhuanRuCodes = new String[rowcount];

            for (int i = 0; i < rowcount; i++) {
                ZhuanRuFundItem zhuanRuFundItem = new ZhuanRuFundItem(this);

                for (int j = 0; j < columncount; j++) {
                    if (2607 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setName(temp[i][j]);
                        zhuanRuNames[i] = temp[i][j];
                    } else if (2615 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField2615(temp[i][j]);
                    } else if (100 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField100(temp[i][j]);
                    } else if (2606 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setCode(temp[i][j]);
                        zhuanRuCodes[i] = temp[i][j];
                    } else if (2630 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField2630(temp[i][j]);
                    } else if (2634 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField2634(temp[i][j]);
                    } else if (2623 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField2623(temp[i][j]);
                    } else if (2632 == zhuanRuFieldIds[j]) {
                        zhuanRuFundItem.setField2632(temp[i][j]);
                    }
                }
                // If the typed source code equals this row's code while the source value view is
                // empty, the row's trimmed value is kept for ResetSelectionTask to display.
                if ((zhuanChuCodeEt.getText().toString().trim()).equals(zhuanRuFundItem.getMatchCode()) && (zhuanChuValueTv.getText().equals(""))) {
                    zhuanChuFundValue = zhuanRuFundItem.getValue().trim();
                }

                zhuanRuFunds.add(zhuanRuFundItem);

                // These run once per row, so an n-row reply posts n ResetSelectionTask runs; a
                // zero-row reply runs none of them and leaves the earlier target selection in
                // place.
                chargeMethodNames = null;
                zhuanRuFund = null;
                post(new ResetSelectionTask(this));

            }
        }
    }

    @Override
    public void request() {
        // A logged-out user gets the login toast and request 2602; otherwise the holdings are
        // requested with an empty parameter string.
        if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {// 未登录
            requestLoginFirst();
        } else {
            fetchSessionId();
            RequestSender.request(CHICANG_FRAME_ID, CHICANG_PAGE_ID, sessionId, "");
        }
    }

    /**
     * The dialog is built in a posted ShowDialogTask; the context argument is not read.
     */
    public void showDialog(String title, String content, Context context) {
        post(new ShowDialogTask(this, title, content));

    }

    /**
     * show revise confirm dialog
     */
    public void showRetMsgDialog(int what, String msg) {
        // SHOWSECONDCONFIRMDIALOG builds a yes/no dialog from the retMsg field, where yes submits
        // again through ConfirmListener. Any other value builds a single OK dialog from msg, and
        // for 3004 a DismissListener reloads the holdings once the dialog closes.
        AlertDialog dlg = null;
        switch (what) {
            case SHOWSECONDCONFIRMDIALOG:// 二次确认的dialog
                dlg = new AlertDialog.Builder(this.getContext())
                        .setTitle(this.getResources().getString(R.string.revise_notice))
                        .setMessage(retMsg) // show revise message
                        .setPositiveButton("是", new ConfirmListener(this))
                        .setNegativeButton("否", new DialogOkListener(this)).create();
                break;
            default:
                dlg = new AlertDialog.Builder(this.getContext())
                        .setTitle(this.getResources().getString(R.string.revise_notice))
                        .setMessage(msg).setPositiveButton("确定", new DialogOkListener(this)).create();
                if (what == 3004) {
                    dlg.setOnDismissListener(new DismissListener(this));
                }
                break;
        }
        dlg.show();
    }

    /**
     * Does nothing until fillChargeMethods has loaded names.
     */
    public void showShouFeiDialog() {
        if (chargeMethodNames != null) {
            post(new ShowShouFeiTask(this));
        }
    }

    /**
     * An empty or missing holdings list gets a toast instead of a popup.
     */
    public void showZhuanChuDialog() {
        if (zhuanChuFunds == null || zhuanChuFunds.size() == 0) {
            Toast.makeText(this.getContext(), "无可转出基金", 3000).show();
        } else {
            post(new ShowZhuanChuTask(this));
        }
    }

    /**
     * Unlike the source popup, an empty target list does nothing.
     */
    public void showZhuanRuDialog() {
        if (zhuanRuFunds != null && zhuanRuFunds.size() != 0) {
            post(new ShowZhuanRuTask(this));
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * Hides the first showing panel it finds and reports true; unlike the other loops, it assumes
     * initInputWrappers has already run.
     */
    public boolean checkForSoftKeyBoards() {
        for (int i = 0; i < inputWrappers.size(); i++) {
            InputWrapper wrapper = (InputWrapper) inputWrappers.get(i);
            if (wrapper != null) {
                KeyboardHelper inputView = wrapper.keyboard;
                if (inputView != null && inputView.isShowing()) {
                    inputView.hide();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; the event is consumed when a panel was just hidden,
        // so back closes the panel before it leaves the page.
        if (event.getKeyCode() == 4 && checkForSoftKeyBoards()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 根据收费方式得到代码
     */
    public String getChargeMethodNum(String name) {
        // A null name or missing chargeMethodNames returns "0" without reading the arrays.
        // chargeMethodNums must be at least as long as chargeMethodNames.
        if (name != null && chargeMethodNames != null) {
            // Returns the code at the first index whose name matches, so with duplicate names the
            // earlier code wins.
            for (int i = 0; i < chargeMethodNames.length; i++) {
                if (chargeMethodNames[i].equals(name)) {
                    return chargeMethodNums[i];
                }
            }
        }
        return "0";
    }

// 得到本次的sessionid

    private int fetchSessionId() {
        // Stores the id in the sessionId field as well as returning it, so callers that read the
        // field after this call see the new value.
        try {
            sessionId = InstanceRegistry.getInstanceId(this);
        } catch (com.evtanix.exception.QueueFullException e) {
            e.printStackTrace();
            sessionId = -1;
        }
        return sessionId;
    }

    /**
     * 隐藏所有的键盘
     */
    private void hideAllInputs() {

        // Hides the panels without calling reset, unlike resetInputs.
        if (inputWrappers == null || inputWrappers.size() <= 0) {
            return;
        }

        for (int i = 0; i < inputWrappers.size(); i++) {
            InputWrapper wrapper = (InputWrapper) inputWrappers.get(i);
            if (wrapper != null) {
                KeyboardHelper inputView = wrapper.keyboard;
                if (inputView != null) {
                    inputView.hide();
                }
            }
        }
    }

    /**
     * 转出基金：持仓中的一只基金
     */
    static class ZhuanChuFundItem {
        /**
         * fundName and fundCode come from fields 2607 and 2606 of the holdings table; any field
         * missing from the reply stays null.
         */
        String fundName;
        String fundCode;
        String fundCategory; // 2616 基金类别
        String availableAmount; // 2626 可用份额
        String fundValue; // 2618 最新净值
        String fundDate; // 2634 净值日期
        String fundStatus; // 2125 交易状态
        String chargeMethods; // 2147 收费方式

        /**
         * The page argument is not stored.
         */
        ZhuanChuFundItem(KFSJJjjzh page) {
        }

        void setName(String name) {
            fundName = name;
        }

        void setCode(String code) {
            fundCode = code;
        }

        void setField2616(String value) {
            fundCategory = value;
        }

        void setField2626(String value) {
            availableAmount = value;
        }

        void setField2618(String value) {
            fundValue = value;
        }

        void setField2634(String value) {
            fundDate = value;
        }

        void setField2125(String value) {
            fundStatus = value;
        }

        void setField2147(String value) {
            chargeMethods = value;
        }

        /**
         * Static accessor used by applyZhuanChuData and by the conversion submit; a null item
         * throws NullPointerException.
         */
        static String getFundName(ZhuanChuFundItem item) {
            return item.fundName;
        }
    }

    /**
     * 转入基金：转出基金可以转入的一只基金
     */
    static class ZhuanRuFundItem {
        /**
         * fundName and fundCode come from fields 2607 and 2606 of the target-fund table.
         */
        String fundName;
        String fundCode;
        String fundValue; // 2615 最新净值
        String fundCategory; // 100
        String fundDate; // 2630 净值日期
        String fundStatus; // 2634 交易状态
        String fundRate; // 2623
        String chargeMethods; // 2632 收费方式

        ZhuanRuFundItem(KFSJJjjzh page) {
        }

        void setName(String name) {
            fundName = name;
        }

        void setCode(String code) {
            fundCode = code;
        }

        void setField2615(String value) {
            fundValue = value;
        }

        void setField100(String value) {
            fundCategory = value;
        }

        void setField2630(String value) {
            fundDate = value;
        }

        void setField2634(String value) {
            fundStatus = value;
        }

        void setField2623(String value) {
            fundRate = value;
        }

        void setField2632(String value) {
            chargeMethods = value;
        }

        /** 与转出代码比较的基金代码 */
        String getMatchCode() {
            // Compared with the trimmed source code text in receiveData.
            return fundCode;
        }

        String getValue() {
            // Returns "" instead of null, so the trim in receiveData cannot throw.
            return fundValue == null ? "" : fundValue;
        }
    }

    /**
     * 一个输入框和它的键盘
     */
    static class InputWrapper {
        /**
         * view is compared by reference in handleViewFocus; inputId is what that method reports
         * for a hidden panel.
         */
        View view;
        KeyboardHelper keyboard;
        int inputId;

        InputWrapper(KFSJJjjzh page, Object unused) {
        }
    }

    /**
     * 收费方式串（代码|名称|代码|名称...）拆成代码与名称两组
     */
    static void fillChargeMethods(KFSJJjjzh page, String methods) {
        // An empty or null string leaves the previous charge arrays and button text as they were.
        if (methods == null || "".equals(methods)) {
            return;
        }
        // The bar is escaped because split takes a regular expression. For example, "1|A|2|B"
        // gives codes ["1", "2"], names ["A", "B"] and the button shows "A". An odd count drops
        // the last piece, and a "--" cell gives empty arrays and a blank button.
        String[] split = methods.split("\\|");
        String[] nums = new String[split.length / 2];
        String[] names = new String[split.length / 2];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = split[i * 2];
            names[i] = split[i * 2 + 1];
        }
        setChargeMethodNums(page, nums);
        setChargeMethodNames(page, names);
        // The first method becomes the selected one each time new methods are loaded.
        setShouFeiRow(page, 0);
        getShouFeiFangShiBtn(page).setText(names.length > 0 ? names[0] : "");
    }

    /**
     * 选定转出基金：显示它的名称、净值和可用份额，清空转入基金，并查询可转入的基金
     */
    static void selectZhuanChu(KFSJJjjzh page, int row) {
        // row must be a valid index into zhuanChuFunds. The source fund is recorded and shown, the
        // target choice is cleared, the charge methods switch to the source fund's, and then the
        // target funds for its code are requested.
        ZhuanChuFundItem fund = (ZhuanChuFundItem) getZhuanChuFunds(page).get(row);
        setZhuanChuRow(page, row);
        setZhuanChuFund(page, fund);
        getZhuanChuFundNameBtn(page).setText(fund.fundName);
        getZhuanChuValueTv(page).setText(fund.fundValue);
        getAvailableValueTv(page).setText(fund.availableAmount);
        getZhuanRuFundNameBtn(page).setText("基金名称");
        setZhuanRuRow(page, 0);
        setZhuanRuFund(page, null);
        fillChargeMethods(page, fund.chargeMethods);
        // The reply replaces zhuanRuFunds through receiveData.
        ZhuanRuRequest task = new ZhuanRuRequest(fund.fundCode);
        page.addNetWorkClientTask(task);
        task.request();
    }

    /**
     * 选定转入基金：显示它的名称、代码和净值，收费方式取它的
     */
    static void selectZhuanRu(KFSJJjjzh page, int row) {
        // row must be a valid index into zhuanRuFunds. The amount is cleared, and the charge
        // methods switch to the target fund's, replacing those loaded from the source fund.
        ZhuanRuFundItem fund = (ZhuanRuFundItem) getZhuanRuFunds(page).get(row);
        setZhuanRuRow(page, row);
        setZhuanRuFund(page, fund);
        getZhuanRuFundNameBtn(page).setText(fund.fundName);
        getZhuanRuValueTv(page).setText(fund.fundValue);
        getZhuanHuanFenEt(page).setText("");
        fillChargeMethods(page, fund.chargeMethods);
    }

    /**
     * 查询转出代码可转入的基金，应答回到 receiveData
     */
    static class ZhuanRuRequest extends NetworkClientTask {
        private final String code;

        ZhuanRuRequest(String code) {
            this.code = code;
        }

        @Override
        public void request() {
            // Uses the task's own instanceId rather than the view's sessionId. For code "000001"
            // the body is "reqctrl=2027\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=000001".
            RequestSender.request(CHICANG_FRAME_ID, ZHUANHUAN_PAGE_ID, instanceId,
                    "reqctrl=" + CHICANG_PAGE_ID + "\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + code);
        }
    }

    /**
     * 转出代码输入满6位时，在持仓中找到这只基金并选定它
     */
    static class ZhuanChuTextWatcher implements TextWatcher {
        private final KFSJJjjzh page;

        ZhuanChuTextWatcher(KFSJJjjzh page) {
            this.page = page;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String code = s.toString();
            List funds = getZhuanChuFunds(page);
            // Only an exact six-character code is matched, and only once holdings exist; shorter
            // or longer text is ignored.
            if (code.length() != 6 || funds == null) {
                return;
            }
            ZhuanChuFundItem current = getZhuanChuFund(page);
            // When FundPopup writes the code of a fund it just selected, this return keeps the
            // same fund from being selected, and its targets requested, a second time.
            if (current != null && code.equals(current.fundCode)) {
                return;
            }
            for (int i = 0; i < funds.size(); i++) {
                if (code.equals(((ZhuanChuFundItem) funds.get(i)).fundCode)) {
                    selectZhuanChu(page, i);
                    // A new source fund invalidates the typed target code.
                    getZhuanRuCodeEt(page).setText("");
                    return;
                }
            }
        }
    }

    /**
     * 转入代码输入满6位时，在可转入列表中找到这只基金并选定它
     */
    static class ZhuanRuTextWatcher implements TextWatcher {
        private final KFSJJjjzh page;

        ZhuanRuTextWatcher(KFSJJjjzh page) {
            this.page = page;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String code = s.toString();
            List funds = getZhuanRuFunds(page);
            // Clearing the field, as ResetSelectionTask does, yields length 0 and returns here.
            if (code.length() != 6 || funds == null) {
                return;
            }
            // When FundPopup writes the target code after choosing it, this loop finds the same
            // row and runs selectZhuanRu again, which clears the amount once more.
            for (int i = 0; i < funds.size(); i++) {
                if (code.equals(((ZhuanRuFundItem) funds.get(i)).fundCode)) {
                    selectZhuanRu(page, i);
                    return;
                }
            }
        }
    }

    /**
     * 选择框的选中：type 1 转出基金，2 转入基金，3 收费方式
     */
    static class FundPopup implements DialogInterface.OnClickListener {
        private final KFSJJjjzh page;
        private final int type;

        FundPopup(KFSJJjjzh page, int index, int type) {
            this.page = page;
            this.type = type;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Non-negative values are list positions; negative values are dialog buttons and only
            // dismiss.
            if (which >= 0) {
                if (type == 1) {
                    selectZhuanChu(page, which);
                    // The code is written after selectZhuanChu has set the current fund, so
                    // ZhuanChuTextWatcher sees a matching code and returns.
                    getZhuanChuCodeEt(page).setText(getZhuanChuCodes(page)[which]);
                    getZhuanRuCodeEt(page).setText("");
                } else if (type == 2) {
                    selectZhuanRu(page, which);
                    getZhuanRuCodeEt(page).setText(getZhuanRuCodes(page)[which]);
                } else if (type == 3) {
                    setShouFeiRow(page, which);
                    getShouFeiFangShiBtn(page).setText(getChargeMethodNames(page)[which]);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * 选择框的条目与当前选中行
     */
    static class FundAdapter {
        private final KFSJJjjzh page;

        FundAdapter(KFSJJjjzh page) {
            this.page = page;
        }

        /**
         * Any type other than 1 or 2 yields the charge-method names.
         */
        String[] items(int type) {
            if (type == 1) {
                return getZhuanChuNames(page);
            } else if (type == 2) {
                return getZhuanRuNames(page);
            }
            return getChargeMethodNames(page);
        }

        int checked(int type) {
            if (type == 1) {
                return getZhuanChuRow(page);
            } else if (type == 2) {
                return getZhuanRuRow(page);
            }
            return getShouFeiRow(page);
        }

        /**
         * Opens a single-choice list with the current row preselected; picking an item calls the
         * given FundPopup, and the cancel button has no listener, so it just closes the dialog.
         */
        void show(String title, int type, FundPopup popup) {
            new AlertDialog.Builder(page.getContext()).setTitle(title)
                    .setSingleChoiceItems(items(type), checked(type), popup)
                    .setNegativeButton("取消", null).show();
        }
    }

    static class ShowZhuanChuTask implements Runnable {
        private final KFSJJjjzh page;

        ShowZhuanChuTask(KFSJJjjzh page) {
            this.page = page;
        }

        /**
         * Posted by showZhuanChuDialog via View.post, so the dialog is built on the UI thread.
         */
        public void run() {
            getFundAdapter(page).show("请选择转出基金", 1, getZhuanChuPopup(page));
        }
    }

    static class ShowZhuanRuTask implements Runnable {
        private final KFSJJjjzh page;

        ShowZhuanRuTask(KFSJJjjzh page) {
            this.page = page;
        }

        /**
         * Posted by showZhuanRuDialog in the same way.
         */
        public void run() {
            getFundAdapter(page).show("请选择转入基金", 2, getZhuanRuPopup(page));
        }
    }

    static class ShowShouFeiTask implements Runnable {
        private final KFSJJjjzh page;

        ShowShouFeiTask(KFSJJjjzh page) {
            this.page = page;
        }

        /**
         * Posted by showShouFeiDialog in the same way.
         */
        public void run() {
            getFundAdapter(page).show("请选择收费方式", 3, getFeePopup(page));
        }
    }

    /**
     * 转入列表更新后：显示转出基金的净值，清空转入基金
     */
    static class ResetSelectionTask implements Runnable {
        private final KFSJJjjzh page;

        ResetSelectionTask(KFSJJjjzh page) {
            this.page = page;
        }

        public void run() {
            // For example, a stored "1.2345" is shown as the source value and then cleared, so a
            // later reply does not show it again.
            if (page.zhuanChuFundValue != null) {
                getZhuanChuValueTv(page).setText(page.zhuanChuFundValue);
                page.zhuanChuFundValue = null;
            }
            // Emptying the target code field also runs ZhuanRuTextWatcher, which ignores text that
            // is not six characters long.
            getZhuanRuCodeEt(page).setText("");
            getZhuanRuValueTv(page).setText("");
            getZhuanRuFundNameBtn(page).setText("基金名称");
        }
    }

    /**
     * 让输入框取得焦点并滚到可见处
     */
    static class FocusScrollTask implements Runnable {
        private final View view;

        /**
         * Only the view is kept; the rectangle covers the whole view in its own coordinates.
         */
        FocusScrollTask(KFSJJjjzh page, View view) {
            this.view = view;
        }

        public void run() {
            view.requestFocus();
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()));
        }
    }

    /**
     * 显示应答的提示
     */
    static class ShowErrorTask implements Runnable {
        private final KFSJJjjzh page;
        private final int type;
        private final String content;

        /**
         * Type and content are read now, so a later receive that overwrites the fields does not
         * change what this dialog shows.
         */
        ShowErrorTask(KFSJJjjzh page) {
            this.page = page;
            this.type = getLastMsgType(page);
            this.content = getDialogContent(page);
        }

        public void run() {
            page.showRetMsgDialog(type, content);
        }
    }

    /**
     * 确认委托：确定时提交转换确认(2030)
     */
    static class ShowDialogTask implements Runnable {
        private final KFSJJjjzh page;
        private final String title;
        private final String content;

        ShowDialogTask(KFSJJjjzh page, String title, String content) {
            this.page = page;
            this.title = title;
            this.content = content;
        }

        public void run() {
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK submits page 2030 with a freshly fetched session id and empty
                            // parameters.
                            RequestSender.submit(CHICANG_FRAME_ID, 2030, refreshSessionId(page), "");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogOkListener(page)).create().show();
        }
    }

    /**
     * 二次确认的“是”：以 reqtype=262144 再次提交(2030)
     */
    static class ConfirmListener implements DialogInterface.OnClickListener {
        private final KFSJJjjzh page;

        ConfirmListener(KFSJJjjzh page) {
            this.page = page;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Resubmits page 2030 with the parameter "reqtype=262144" and a freshly fetched
            // session id.
            RequestSender.submit(CHICANG_FRAME_ID, 2030, refreshSessionId(page), "reqtype=262144");
            dialog.dismiss();
        }
    }

    /**
     * 数据清空(3004)的提示关闭后重新请求持仓
     */
    static class DismissListener implements DialogInterface.OnDismissListener {
        private final KFSJJjjzh page;

        DismissListener(KFSJJjjzh page) {
            this.page = page;
        }

        public void onDismiss(DialogInterface dialog) {
            // Goes through request, so a user who has logged out in the meantime gets the login
            // prompt instead of a reload.
            page.request();
        }
    }

    /**
     * UPDATE_TABLE_DATA：持仓（转出基金）；UPDATE_CTRL_DATA：二次确认；HANDLER_LOGIN_FIRST：提示先登录；CLEAR_DATA：清空输入与选择
     */
    static class FundConvertHandler extends Handler {
        private final KFSJJjjzh page;

        FundConvertHandler(KFSJJjjzh page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper thread this handler was created on; a message whose obj has the
            // wrong type is dropped.
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof TableResponse) {
                        dispatchZhuanChuData(page, (TableResponse) msg.obj);
                    }
                    break;
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof QuoteMessage) {
                        dispatchRetMsg(page, (QuoteMessage) msg.obj);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
                    break;
                case CLEAR_DATA:
                    // Resets the fields, the selection and the rows and nulls the target list, but
                    // keeps zhuanChuFunds, the name and code arrays and the charge arrays, so the
                    // source popup still lists the previous holdings.
                    getZhuanChuCodeEt(page).setText("");
                    getZhuanRuCodeEt(page).setText("");
                    getZhuanHuanFenEt(page).setText("");
                    getZhuanChuValueTv(page).setText("");
                    getZhuanRuValueTv(page).setText("");
                    getAvailableValueTv(page).setText("");
                    getJuEShuHuiCb(page).setChecked(false);
                    getZhuanChuFundNameBtn(page).setText("基金名称");
                    getZhuanRuFundNameBtn(page).setText("基金名称");
                    getShouFeiFangShiBtn(page).setText("");
                    setZhuanChuRow(page, 0);
                    setZhuanRuRow(page, 0);
                    setShouFeiRow(page, 0);
                    setZhuanChuFund(page, null);
                    setZhuanRuFund(page, null);
                    setZhuanRuFunds(page, null);
                    break;
                default:
                    break;
            }
        }
    }
}
