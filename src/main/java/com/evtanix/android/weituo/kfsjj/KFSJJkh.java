/*
 * Shows a list of rows from a middleware table reply and submits the first-column values of the
 * checked rows together with customer details; pageType 1 gives a checkbox per row and pageType 2
 * a plain list. request sends a one-control query, and receive turns table replies into dataValues
 * and the static customerinfo. The confirm button leads to khOption, which either jumps to frame
 * 3048 and waits for an "agree" runtime parameter or builds and sends the submission text itself.
 * Text replies become dialogs, while control or resource replies carrying Base64 html go through
 * innerHandler to frame 3067 along with the stored request. customerinfo, userClass and zjType are
 * static, so their values outlive one instance. pageType must be set by the attribute constructor
 * before onFinishInflate, and confirm stays disabled until a table reply has created dataSelect
 * and a row is checked.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * Acts as its own click, list-item, scroll, spinner and data-receiver listener, so every callback
 * works on the shared fields below instead of passing state around; the two scroll callbacks are
 * empty.
 */
public class KFSJJkh extends LinearLayout implements View.OnClickListener, DataReceiver, Component,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
        HexinSpinnerExpandView.SpinnerItemListener {

    public static final String TAG = "KFSJJkh";

    /**
     * The submission text is newline-separated key=value lines: ctrlcount says how many
     * ctrlid_n/ctrlvalue_n pairs follow, and each constant ends with "ctrlvalue_n=" so the caller
     * appends that field's value right after it. Appended in order, REQUEST_1 to REQUEST_13 yield
     * pairs 0 through 12, matching ctrlcount=13; REQUEST_13 is appended with no value after it.
     */
    public static final String REQUEST_1 = "ctrlcount=13\nctrlid_0=36734\nctrlvalue_0=";
    public static final String REQUEST_2 = "\nctrlid_1=36833\nctrlvalue_1=";
    public static final String REQUEST_3 = "\nctrlid_2=36834\nctrlvalue_2=";
    public static final String REQUEST_4 = "\nctrlid_3=36835\nctrlvalue_3=";
    public static final String REQUEST_5 = "\nctrlid_4=36836\nctrlvalue_4=";
    public static final String REQUEST_6 = "\nctrlid_5=36837\nctrlvalue_5=";
    public static final String REQUEST_7 = "\nctrlid_6=36838\nctrlvalue_6=";
    public static final String REQUEST_8 = "\nctrlid_7=36839\nctrlvalue_7=";
    public static final String REQUEST_9 = "\nctrlid_8=36840\nctrlvalue_8=";
    public static final String REQUEST_10 = "\nctrlid_9=36841\nctrlvalue_9=";
    public static final String REQUEST_11 = "\nctrlid_10=36842\nctrlvalue_10=";
    public static final String REQUEST_12 = "\nctrlid_11=36843\nctrlvalue_11=";
    public static final String REQUEST_13 = "\nctrlid_12=36721\nctrlvalue_12=";

    /**
     * Same text that getKHRequestText builds inline, without the trailing value.
     */
    public static final String CODEREQUEST_1 = "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=";

    /**
     * Seven-pair variant of the same format, used on the userClass 1 branches of khOption and
     * parseRuntimeParam; CODEREQUEST_3 opens it with ctrlcount=7 and CODEREQUEST_9 closes it with
     * an empty last value.
     */
    public static final String CODEREQUEST_3 = "ctrlcount=7\nctrlid_0=36734\nctrlvalue_0=";

    public static final String CODEREQUEST_4 = "\nctrlid_1=36774\nctrlvalue_1=";
    public static final String CODEREQUEST_5 = "\nctrlid_2=36775\nctrlvalue_2=";
    public static final String CODEREQUEST_6 = "\nctrlid_3=36776\nctrlvalue_3=";
    public static final String CODEREQUEST_7 = "\nctrlid_4=36777\nctrlvalue_4=";
    public static final String CODEREQUEST_8 = "\nctrlid_5=36778\nctrlvalue_5=";
    public static final String CODEREQUEST_9 = "\nctrlid_6=36721\nctrlvalue_6=";

    /**
     * First argument of every MiddlewareProxy.request call in this view; a page id and an instance
     * id follow it.
     */
    public static final int FRAME_ID = 3008;
    /**
     * Keys for tableStruct.getExtData in receive; each looks up one extra value that arrives
     * beside the table rows and is copied into userClass, zjType or a customerinfo field.
     */
    public static final int ADDRESS_ID = 3101;
    public static final int EMAL_ID = 3100;
    public static final int MSGDATAID = 3096;
    public static final int ZJDATAID = 3097;
    public static final int ZJ_NUMBER_ID = 3098;
    public static final int ZJ_BILL_TYPE_ID = 3099;
    public static final int ZJ_NAME_ID = 3110;
    public static final int MOBI_NUMBER_ID = 3102;
    public static final int POST_CODE_ID = 3103;
    public static final int TEL_NUMBER_ID = 3104;
    public static final int WORK_PHONE_ID = 3105;
    public static final int HOME_PHONE_ID = 3106;
    public static final int NAME_ID = 3107;
    public static final int FUND_ACCOUNT_ID = 3108;
    public static final int SEX_INDEX_ID = 3109;

    /**
     * Message code that innerHandler acts on; its obj is a ResponseData.
     */
    public static final int HANDLE_PASS_TOAGREEMENT_PAGE = 1;
    public static final int HANDLE_SHOW_ALERT = 2;

    /**
     * NONE (0) is both the unchecked flag in dataSelect and the starting value of every option
     * index, so a fresh int array means nothing is checked and every index starts at the first
     * option.
     */
    public interface NoneConstants {
        int NONE = 0;
    }

    /**
     * Passed to showPopWindow and handed back as the type argument of onHexinSpinnerItemClick,
     * which uses it to pick the form field that receives the chosen label and position.
     */
    public interface PopupType {
        int POPUP_CERT_TYPE = 1;
        int POPUP_BILL_TYPE = 2;
        int POPUP_SEX = 3;
        int POPUP_OPEN_FLAG = 4;
    }

    /**
     * Static, so the details parsed by receive and edited in the dialogs are shared by every
     * instance and survive recreation of the view; khOption and parseRuntimeParam read it to build
     * the submission.
     */
    public static CustomerInfo customerinfo = new CustomerInfo();

    /**
     * Parsed from the MSGDATAID extra in receive and reset to 0 when the extras fail to parse; the
     * value 1, together with qsYype or type, switches confirm, the dialog layout and the
     * submission to the agent-information path.
     */
    public static int userClass = 0;

    public static final int WKH = 1;
    public static final int YKH = 2;

    /**
     * CX is used by the first query in request, GSCX by the repeat queries in onForeground and
     * after a prompt dialog, and KH_PAGE by the submission.
     */
    public final int KFSJJ_KH_CX_PAGE_ID = 2044;
    public final int KFSJJ_KH_PAGE_ID = 2045;
    public final int KFSJJ_KH_GSCX_PAGE_ID = 2046;

    /**
     * Read from the layout attribute with default 1; 1 gives checkboxes, the select button and a
     * confirm button, 2 a read-only list. The one-argument constructor leaves it 0, and init then
     * creates no adapter.
     */
    public int pageType;
    public LayoutInflater inflater;
    /**
     * Indexed [row][column] in the order of getTableHeadId; column 0 is shown as the code and
     * appended to submissions, column 1 is shown as the name.
     */
    public String[][] dataValues;
    public ListView mJJWKHList = null;
    /**
     * Same length as dataValues; rebuilt with all zeros on each table reply when pageType is 1 and
     * then written by the checkbox listeners and the select button.
     */
    public int[] dataSelect; // 1选中 0未选中

    /**
     * Also stored in customerinfo.zjType; its labels fill the agent cert-type spinner and its
     * codes give the value saved as agentCertType. Reset to null when the extras fail to parse.
     */
    public static ZjTypeData zjType;
    /**
     * Bound only when showAlertDialog inflates the full customer form; read back by that form's OK
     * button.
     */
    public EditText strName, strCertNumber, strZjAccount,
            strJjAccount, strEmal, strAddress, strPostCode, strMobilePhone,
            strTelephone, strWorkPhone, strHomePhone;

    /**
     * The four RelativeLayouts act as spinners in the customer form: a click opens showPopWindow
     * with the matching option labels, and the pick lands in their spinner_view text.
     */
    public RelativeLayout strOpenFlag;

    public RelativeLayout BillSort;// 账单方向

    public RelativeLayout strSex;

    public RelativeLayout certType;

    public Button mCXBtn = null;
    public JJKHAdapter mJJKHAdapter;
    /**
     * False until request sends the first query; afterwards onForeground repeats the query on the
     * GSCX page.
     */
    public boolean hasRequest = false;

    /**
     * Sized to the column count and set to white on each table reply; dropped in onRemove.
     */
    public int[] columnColors; // 各列的背景色
    public RiskLevelNetWork mLevelNetWork; // 风险等级网络请求
    /**
     * Created in init, so it is bound to the looper of the thread that inflated the view and
     * handleMessage runs there, whichever thread receive is called on.
     */
    public innerHandler mHandler;

    /**
     * Reads no attributes, so pageType stays 0.
     */
    public KFSJJkh(Context context) {
        super(context);
    }

    public KFSJJkh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Reads the first attribute of the KFSJJTransaction styleable as pageType, defaulting to
        // 1, then recycles the TypedArray as the API requires.
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.KFSJJTransaction);
        pageType = a.getInt(0, 1);
        a.recycle();
    }

    /**
     * Must run after init: mJJWKHList is used without a check, while the two buttons are checked
     * because they are bound only when pageType is 1.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        if (mBtnSelect != null) {
            mBtnSelect.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        if (mCXBtn != null) {
            mCXBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_btn_buy_bg2));

        }
        mJJWKHList.setDivider(new ColorDrawable(ThemeManager.getColor(
                getContext(), R.color.list_divide_color)));
        mJJWKHList.setDividerHeight(1);
        int textectColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        TextView jjgsdmText = (TextView) findViewById(R.id.fund_company_code);
        jjgsdmText.setTextColor(textectColor);
        TextView jjgsmcText = (TextView) findViewById(R.id.fund_company_name);
        jjgsmcText.setTextColor(textectColor);
    }

    @Override
    public void onFinishInflate() {
        // init binds the views that initTheme then colors, so this order matters.
        super.onFinishInflate();
        init();
        initTheme();
    }

    // 初始化数据||添加监听事件
    private void init() {
        // Binds the list and, by pageType, the buttons and adapter, then reads three config
        // values; type defaults to 10000 and qsYype to 0. A missing or 0 is_kfsjj_wkh_select_all
        // makes selectAllType true, which shows the select button and lets rows be checked freely;
        // any other value hides it and the checkbox listener keeps one row checked at a time.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        mJJWKHList = (ListView) findViewById(R.id.lv_wkhlist);
        mJJWKHList.setOnItemClickListener(this);
        mJJWKHList.setOnScrollListener(this);

        type = MiddlewareProxy.getFunctionManager().getInt(
                "is_kfsjj_kaihu_web", 10000);

        if (pageType == 1) {
            mCXBtn = (Button) findViewById(R.id.cxBtn);
            mCXBtn.setOnClickListener(this);
            // Stays disabled until checkEnable finds a checked row.
            mCXBtn.setEnabled(false);

            mBtnSelect = (Button) findViewById(R.id.btn_select);
            mBtnSelect.setOnClickListener(this);

            int selectAll = MiddlewareProxy.getFunctionManager()
                    .getInt("is_kfsjj_wkh_select_all", 0);
            selectAllType = selectAll == NoneConstants.NONE;
            if (selectAllType) {
                mBtnSelect.setVisibility(View.VISIBLE);
            } else {
                mBtnSelect.setVisibility(View.GONE);
            }

            mJJKHAdapter = new JJKHAdapter();
            mJJWKHList.setAdapter(mJJKHAdapter);
            mJJWKHList.setOnItemClickListener(this);

        } else if (pageType == 2) {
            mJJKHAdapter = new JJKHAdapter();
            mJJWKHList.setAdapter(mJJKHAdapter);
        }
        qsYype = MiddlewareProxy.getFunctionManager().getInt(
                "is_kfsjj_kaihu_info", 0);
        // Used as a suffix on the preference keys in setJGInfo and getJGInfo, so each account
        // keeps its own agent details.
        weituoAccount = TransAutoReloginManager.getInstance(getContext())
                .getWeiTuoAccount();
        mHandler = new innerHandler();
    }

    /**
     * Repeats the list query only after request has sent the first one, with control value 1 for
     * pageType 1 and 2 otherwise. Clearing reqStr means a control reply that arrives later finds
     * no stored request and shows the prompt dialog instead of opening frame 3067. Clearing
     * "agree" keeps request from holding back its first query because of a stale value.
     */
    @Override
    public void onForeground() {
        if (hasRequest) {
            if (pageType == 1) {// 未开户
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_GSCX_PAGE_ID,
                        getInstanceId(), getKHRequestText(1));
            } else {// 已开户
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_GSCX_PAGE_ID,
                        getInstanceId(), getKHRequestText(2));
            }
        }
        reqStr = null;
        if ("agree".equals(paramType) || "userclass".equals(paramType)) {
            paramType = null;
        }
    }

    @Override
    public void onRemove() {
        this.columnColors = null;
        this.dataValues = null;
        this.dataSelect = null;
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

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * "agree" submits only while isWebShow is set, and only khOption's type 0 branch sets it, so
     * here type != 10000 holds and the agent variant is picked whenever userClass is 1. The text
     * is sent only for pageType 1, and isWebShow is cleared so a repeated "agree" does not submit
     * twice. "userclass" opens the details dialog.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam Param) {
        if (Param.getValue() == null) {
            return;
        }
        paramType = Param.getValue().toString();
        if (isWebShow && "agree".equals(paramType)) {
            StringBuilder request = new StringBuilder();
            if (userClass == 1 && type != 10000) {
                StringBuilder seletedIds = new StringBuilder();
                for (int i = 0; i < dataSelect.length; i++) {
                    if (dataSelect[i] == 1) {
                        seletedIds.append(dataValues[i][0]);
                        seletedIds.append("|");
                    }
                }
                // Removes the trailing "|": checked values "001" and "002" become "001|002".
                seletedIds.deleteCharAt(seletedIds.length() - 1);
                request.append(CODEREQUEST_3).append(seletedIds);
                request.append(CODEREQUEST_4).append(customerinfo.legalName);
                request.append(CODEREQUEST_5).append(customerinfo.agentName);
                request.append(CODEREQUEST_6).append(customerinfo.agentPhone);
                request.append(CODEREQUEST_7)
                        .append(customerinfo.agentCertType);
                request.append(CODEREQUEST_8).append(
                        customerinfo.agentCertNumber);
                request.append(CODEREQUEST_9);
            } else {
                // Values go straight into ctrlvalue_0, so the trailing "|" is removed from the
                // whole builder.
                request.append(REQUEST_1);
                for (int i = 0; i < dataSelect.length; i++) {
                    if (dataSelect[i] == 1) {
                        request.append(dataValues[i][0]);
                        request.append("|");
                    }
                }
                request.deleteCharAt(request.length() - 1);
                request.append(REQUEST_2).append(customerinfo.zjAccount);
                request.append(REQUEST_3).append(customerinfo.mobilePhone);
                request.append(REQUEST_4).append(customerinfo.address);
                // The index fields send list positions, not the codes parsed into zjType or
                // billType.
                request.append(REQUEST_5).append(customerinfo.certTypeIndex);
                request.append(REQUEST_6).append(customerinfo.billTypeIndex);
                request.append(REQUEST_7).append(customerinfo.name);
                request.append(REQUEST_8).append(customerinfo.certNumber);
                request.append(REQUEST_9).append(customerinfo.email);
                request.append(REQUEST_10).append(customerinfo.telephone);
                request.append(REQUEST_11).append(customerinfo.postCode);
                request.append(REQUEST_12).append(customerinfo.sexIndex);
                request.append(REQUEST_13);
            }
            if (pageType == 1) {// 未开户
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_PAGE_ID,
                        getInstanceId(), request.toString());
            }
            isWebShow = false;
        } else if ("userclass".equals(paramType)) {
            // Clearing the value makes a second parse of the same param return at the null check
            // instead of reopening the dialog.
            showAlertDialog();
            Param.setValue(null);
        }
    }

    // 数据请求
    @Override
    public void request() {
        // Without login it calls gotoWeituoLoginFirst instead of querying. The first query goes
        // out once and is held back while paramType is "agree", so a return from the frame 3048
        // flow does not reload the list; the "agree" value is consumed here either way.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }
        if (!hasRequest && !"agree".equals(paramType)) {
            if (pageType == 1) {
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_CX_PAGE_ID,
                        getInstanceId(), getKHRequestText(1));
            } else {
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_CX_PAGE_ID,
                        getInstanceId(), getKHRequestText(2));
            }
            hasRequest = true;
        }
        if ("agree".equals(paramType)) {
            paramType = null;
        }

    }

    private void gotoWeituoLoginFirst() {
        // The toast is posted to the UI thread, while the frame action is marked as not needing
        // the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.makeText(getContext(), getContext().getResources()
                        .getString(R.string.login_first),
                        4000, 1).show();

            }
        });
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    public String reqStr = null;

    /**
     * Calls allocateInstanceId with this view on every call, so each request gets its own call to
     * InstanceRegistry; a full queue prints the trace and the request goes out with -1.
     */
    public int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    // 获取请求参数
    private String getKHRequestText(int type) {
        // One control whose value is the given number; 1 gives
        // "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=1". The parameter hides the field of the same
        // name.
        return "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=" + type;
    }

    /**
     * Toggling the row's checkbox fires the listener set in getView, which updates dataSelect;
     * rows of a pageType 2 list do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (pageType == 1) {
            ((CheckBox) view.findViewById(R.id.select)).toggle();
        }
    }

    /**
     * Receives picks from the agent cert-type spinner, whose updateSpinner call in onClick passes
     * type 0; showAlertDialog also calls it directly to preselect. The position indexes
     * zjType.labels here and zjType.codes when the dialog's OK button saves it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id, int type) {
        if (type == 0) {
            mjbrzjlx.updateSpinnerText(zjType.labels[position]);
            mJbrzjlxSelectPos = position;
            mjbrzjlx.dismissPop();
        }

    }

    /**
     * For confirm, when pass_judge_risk_level is 10000 and the runtime risk check fails, a
     * RiskLevelNetWork request replaces the submission. When userClass is 1 and qsYype is 10000,
     * missing agent fields open the dialog, whose OK button submits; otherwise khOption runs at
     * once. The select button flips dataSelect between all 1 and all 0. Each form spinner opens
     * only when its option list exists.
     */
    @Override
    public void onClick(View v) {
        if (v == mCXBtn) {
            int riskLevel = MiddlewareProxy.getFunctionManager().getInt(
                    "pass_judge_risk_level", 0);
            RuntimeDataManager runtimeDataManager = AppContext.getInstance()
                    .getRuntimeDataManager();
            // 判断风险等级
            if (riskLevel == 10000) {
                if (!runtimeDataManager.isRiskLevelRight()) {
                    mLevelNetWork = new RiskLevelNetWork();
                    mLevelNetWork.request();
                    return;
                }
            }
            // Both must hold; any other combination submits without looking at the agent fields.
            if (userClass == 1 && qsYype == 10000) {
                if (customerinfo.isIncomplete()) {
                    showAlertDialog();
                } else {
                    khOption();
                }
            } else {
                khOption();
            }
        } else if (v.getId() == R.id.btn_select) {// 全选全不选按钮
            // isAllSelected true means the button currently offers to check everything; after the
            // press it offers to clear.
            if (isAllSelected) {// 当前显示状态为全选
                setAllSelected(1);
                mBtnSelect.setText(R.string.kfsjj_button_cancle);
                isAllSelected = false;// 下一次显示状态换为全不选
            } else {
                setAllSelected(0);
                mBtnSelect.setText(R.string.kfsjj_button_select);
                isAllSelected = true;
            }
            // Redraws so getView sets each checkbox from the new flags, then re-evaluates confirm.
            mJJKHAdapter.upDataUi();
            checkEnable();
        }
        if (v == certType) {
            if (customerinfo.zjType != null) {
                showPopWindow(certType, customerinfo.zjType.labels,
                        PopupType.POPUP_CERT_TYPE);
            }
        }
        if (v == BillSort) {
            if (customerinfo.billType != null) {
                showPopWindow(BillSort, customerinfo.billType.labels,
                        PopupType.POPUP_BILL_TYPE);
            }
        }
        if (v == strSex) {
            if (customerinfo.sexOptions != null) {
                showPopWindow(strSex, customerinfo.sexOptions.labels,
                        PopupType.POPUP_SEX);
            }
        }
        if (v == strOpenFlag) {
            if (customerinfo.openFlagOptions != null) {
                showPopWindow(strOpenFlag,
                        customerinfo.openFlagOptions.labels,
                        PopupType.POPUP_OPEN_FLAG);
            }
        } else if (v == mjbrzjlx && zjType != null) {
            // Opens the spinner list; picks come back through onItemClick with type 0.
            mjbrzjlx.updateSpinner(zjType.labels, 0, this);
        }
    }

    // 有选中项时确认按钮才可用
    private void checkEnable() {
        // Enables confirm as soon as one entry is 1; a null dataSelect, before any table reply,
        // disables it.
        Boolean hasChecked = false;
        if (dataSelect != null) {
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    hasChecked = true;
                    break;
                }
            }
        }
        setEnable(hasChecked);
    }

    private void setEnable(Boolean b) {
        // mCXBtn is null unless pageType is 1, so this does nothing for the read-only list.
        if (mCXBtn != null)
            mCXBtn.setEnabled(b); // 确认
    }

    // 设置当前列表所有内容全选或全不选
    private void setAllSelected(int Select) {
        // Changes only the flags; the checkboxes follow once the caller notifies the adapter and
        // getView re-syncs each row.
        if (dataSelect != null && dataSelect.length > 0) {
            for (int i = 0; i < dataSelect.length; i++) {
                dataSelect[i] = Select;
            }
        }
    }

    /**
     * Keeps the select button's label and isAllSelected in line with single checks. With 3 rows
     * and isAllSelected true, checking the third gives count 3, so the label offers to cancel and
     * the flag becomes false; unchecking one then gives count 2 and flips both back.
     */
    private void checkIsSelectAll() {
        int count = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                count++;
            }
        }
        if (count == dataSelect.length && isAllSelected) {
            mBtnSelect.setText(R.string.kfsjj_button_cancle);
            isAllSelected = false;
        } else if (count != dataSelect.length && !isAllSelected) {
            mBtnSelect.setText(R.string.kfsjj_button_select);
            isAllSelected = true;
        }
    }

    /**
     * Cached on each row view through setTag; checkBox is set only for the pageType 1 layout.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView codeText;
        public TextView nameText;
        public TextView extraText;
    }

    private void UpdataListView() {
        // Posts to the UI thread. For pageType 1 it enables confirm when rows exist, then clears
        // every flag, and checkEnable disables it again, so a new list starts with nothing checked
        // and confirm off.
        post(new Runnable() {

            @Override
            public void run() {
                if (mJJKHAdapter != null) {
                    mJJKHAdapter.notifyDataSetChanged();
                    if (pageType == 1) {
                        setEnable(dataValues.length > 0);
                        setAllSelected(0);
                        checkEnable();
                    }
                }
            }
        });
    }

    @Override
    public void onPageFinishInflate(HXUIController baseUIController) {

    }

    /**
     * Dispatches on the reply type: a table reply fills customerinfo from its extras and rebuilds
     * dataValues, a text reply becomes a dialog, and control or resource replies yield a
     * ResponseData for frame 3067. View work in each branch is posted to the UI thread or sent
     * through mHandler.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff != null) {
            if (stuff instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) stuff;

                // Guards against a null left by other code, since the field is public and static.
                if (customerinfo == null) {
                    customerinfo = new CustomerInfo();
                }
                // A failure anywhere in this block, such as a non-numeric MSGDATAID extra, skips
                // the fields after it, keeps those already copied and resets userClass and zjType.
                try {
                    Object jigoutype = tableStruct.getExtData(MSGDATAID);
                    Object zjinfo = tableStruct.getExtData(ZJDATAID);
                    Object zjhno = tableStruct.getExtData(ZJ_NUMBER_ID);
                    Object zjtype = tableStruct.getExtData(ZJ_BILL_TYPE_ID);
                    Object emalinfo = tableStruct.getExtData(EMAL_ID);
                    Object address = tableStruct.getExtData(ADDRESS_ID);
                    Object postCode = tableStruct.getExtData(POST_CODE_ID);
                    Object mobiNumber = tableStruct.getExtData(MOBI_NUMBER_ID);
                    Object telNumber = tableStruct.getExtData(TEL_NUMBER_ID);
                    Object workPhone = tableStruct.getExtData(WORK_PHONE_ID);
                    Object homePhone = tableStruct.getExtData(HOME_PHONE_ID);
                    Object name = tableStruct.getExtData(NAME_ID);
                    Object zjAccount = tableStruct.getExtData(FUND_ACCOUNT_ID);
                    Object sexIndex = tableStruct.getExtData(SEX_INDEX_ID);
                    Object zjname = tableStruct.getExtData(ZJ_NAME_ID);

                    if (jigoutype instanceof String) {// 账户类型
                        // Integer.valueOf throws NumberFormatException on non-digits, which lands
                        // in the outer catch.
                        userClass = Integer.valueOf((String) jigoutype);
                    }
                    if (zjinfo instanceof String) {// 证件类型
                        zjType = parserZJType((String) zjinfo);
                        customerinfo.zjType = zjType;
                    }
                    if (zjhno instanceof String) {// 证件号码
                        customerinfo.certNumber = (String) zjhno;
                    }

                    if (zjtype instanceof String) {// 账单方向
                        String json = (String) zjtype;
                        // An empty bill-type string leaves the previous billType in place.
                        if (!TextUtils.isEmpty(json)) {
                            BillTypeData billTypeData = parserBillType(json);

                            customerinfo.billType = billTypeData;
                        }

                    }
                    if (emalinfo instanceof String) {// 电子邮件
                        // Text extras are trimmed before storing.
                        customerinfo.email = ((String) emalinfo).trim();
                    }
                    if (address instanceof String) {// 通讯地址
                        customerinfo.address = ((String) address).trim();
                    }
                    if (postCode instanceof String) {// 邮编地址
                        customerinfo.postCode = ((String) postCode).trim();

                    }
                    if (mobiNumber instanceof String) {// 手机号码
                        customerinfo.mobilePhone = ((String) mobiNumber).trim();
                    }
                    if (telNumber instanceof String) {// 固定电话
                        customerinfo.telephone = ((String) telNumber).trim();
                    }
                    if (workPhone instanceof String) {// 工作电话
                        customerinfo.workPhone = ((String) workPhone).trim();
                    }
                    if (homePhone instanceof String) {// 家庭电话
                        customerinfo.homePhone = ((String) homePhone).trim();
                    }

                    if (name instanceof String) {// 客户姓名
                        customerinfo.name = ((String) name).trim();
                    }
                    if (zjAccount instanceof String) {// 资金账号
                        customerinfo.zjAccount = ((String) zjAccount).trim();
                    }

                    if (sexIndex instanceof String) {// 性别
                        // Maps the server value to a position in sexOptions: "1" matches
                        // values[1], so sexIndex becomes 1. A bad number is caught for each entry
                        // and leaves the index unchanged.
                        for (int i = 0; i < customerinfo.sexOptions.values.length; i++) {
                            try {
                                if (customerinfo.sexOptions.values[i] == Integer.valueOf(
                                        (String) sexIndex).intValue()) {
                                    mSexIndex = i;
                                    customerinfo.sexIndex = i;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Same mapping for an extra that arrives as an Integer.
                    if (sexIndex instanceof Integer) {
                        for (int i = 0; i < customerinfo.sexOptions.values.length; i++) {
                            if (customerinfo.sexOptions.values[i] == (Integer) sexIndex) {
                                mSexIndex = i;
                                customerinfo.sexIndex = i;
                            }
                        }

                    }

                    // Matches the name against the parsed labels and stores the first matching
                    // position; it needs zjType from this reply or an earlier one.
                    if (zjname instanceof String) {// 证件类型
                        if (customerinfo.zjType != null) {
                            String temp = (String) zjname;
                            for (int i = 0; i < customerinfo.zjType.labels.length; i++) {
                                if (customerinfo.zjType.labels[i].equals(temp)) {
                                    mCertIndex = i;
                                    customerinfo.certTypeIndex = i;
                                    break;
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    userClass = 0;
                    zjType = null;
                    Logger2.error(TAG, "账户类型查询失败或者证件类型获取失败");
                }

                // A reply without column ids returns here, before the list or dataSelect change.
                int row = tableStruct.getRow();
                int[] colId = tableStruct.getTableHeadId();
                if (colId == null) {
                    return;
                }

                columnColors = new int[colId.length];
                for (int i = 0; i < colId.length; i++) {
                    columnColors[i] = Color.WHITE;
                }

                int size = colId.length;

                // Row 3 with two column ids gives a 3x2 array; a column whose data is null stays
                // null in every row.
                dataValues = new String[row][size];
                for (int i = 0; i < size; i++) {
                    String[] strContents = tableStruct.getData(colId[i]);
                    if (strContents == null) {
                        continue;
                    }
                    for (int j = 0; j < row; j++) {
                        // Empty strings are not stored, so those cells stay null.
                        if (!"".equals(strContents[j])) {
                            dataValues[j][i] = "--";
                            dataValues[j][i] = strContents[j];
                        }
                    }
                }

                // Zero rows post a toast; the empty list is still refreshed below.
                if (this.dataValues.length == 0) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(KFSJJkh.this.getContext(),
                                    "没有查询到符合条件的基金公司", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }
                if (pageType == 1) {
                    // Fresh zeros every time, so earlier checks do not carry over to the new rows.
                    dataSelect = new int[dataValues.length];// 全部数据中的选中状态都置零了
                }
                // Refreshes the list and the confirm button on the UI thread once the arrays are
                // ready.
                UpdataListView();
            } else if (stuff instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) stuff;
                final int id = textStruct.getId();

                // Kept in fields because the posted runnable reads them later; an empty caption is
                // replaced by a string resource there.
                title = textStruct.getCaption();
                content = textStruct.getContent();

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(title)) {
                            title = getResources().getString(
                                    com.evtanix.qrcodelib.R.string.revise_notice);
                        }
                        HexinDialog dialog;
                        // Id 3062 gets a two-button dialog whose right button jumps to frame 2642
                        // with EQGotoParam(5, 2642); its left listener does nothing.
                        if (id == 3062) {
                            dialog = DialogFactory.createMessageDialog(
                                    getContext(),
                                    title,
                                    content,
                                    getContext().getResources().getString(
                                            R.string.button_cancel),
                                    getContext().getResources().getString(
                                            R.string.button_ok));
                            dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                                @Override
                                public void onClick(View v, Dialog hexinDialog) {
                                    if (hexinDialog != null) {
                                        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                                                0, 2642);
                                        gotoFrameAction.setParam(new EQGotoParam(
                                                5, 2642));
                                        MiddlewareProxy.executorAction(gotoFrameAction);
                                    }
                                }
                            });
                            dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                                @Override
                                public void onClick(View v, Dialog hexinDialog) {
                                }
                            });
                        } else {
                            dialog = DialogFactory.createPromptDialogWithListener(
                                    getContext(),
                                    title,
                                    content,
                                    getContext().getResources().getString(
                                            R.string.button_ok),
                                    new DialogFactory.DialogClickListener() {
                                        @Override
                                        public void onClick(View v,
                                                Dialog hexinDialog) {
                                            if (hexinDialog != null) {
                                                hexinDialog.dismiss();
                                                // 3062 is handled above, so this runs for 3059 to
                                                // 3061 and 3063: checks are cleared, the select
                                                // button is relabelled and a pageType 1 list is
                                                // queried again on the GSCX page.
                                                if (id <= 3063 && id >= 3059) {
                                                    setAllSelected(0);
                                                    mJJKHAdapter.upDataUi();
                                                    checkEnable();
                                                    mBtnSelect
                                                            .setText(R.string.kfsjj_button_select);
                                                    if (pageType == 1) {
                                                        MiddlewareProxy
                                                                .request(FRAME_ID,
                                                                        KFSJJ_KH_GSCX_PAGE_ID,
                                                                        getInstanceId(),
                                                                        getKHRequestText(1));
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                        dialog.show();
                    }
                });

            } else if (stuff instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;

                String nextFlagStr = null;
                String html = null;
                ResponseData responseData = new ResponseData();
                nextFlagStr = ctrlStruct.getCtrlContent(36721);
                if (nextFlagStr != null) {
                    String[] flagStr = nextFlagStr.split("\n");
                    if (flagStr.length > 1 && flagStr[1] != null) {
                        responseData.nextFlag = flagStr[1];
                    }
                }
                html = ctrlStruct.getCtrlContent(36713);
                if (html != null) {
                    String[] htmlStrs = html.split("\n");
                    if (htmlStrs.length > 1 && htmlStrs[1] != null) {
                        String str = htmlStrs[1].replace("%3D", "=");
                        try {
                            byte[] bs = Base64Weituo.decode(str, 0);
                            str = new String(bs, getContext().getString(
                                    R.string.kfsjj_kh_xy_charset));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        responseData.html = str;
                    }
                }
                responseData.request = reqStr;
                // Forwarded only when both html and the stored request exist; after onForeground
                // cleared reqStr, the prompt dialog is shown instead.
                if (responseData.html != null && responseData.request != null) {

                    // Message.obtain takes a pooled message; mHandler turns it into the frame jump
                    // on its own thread.
                    Message msg = Message.obtain();

                    msg.what = HANDLE_PASS_TOAGREEMENT_PAGE;
                    msg.obj = responseData;
                    mHandler.sendMessage(msg);
                } else {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            DialogFactory.createSimpleDialog(getContext(),
                                    "提示", "请重新请求", "确定").show();
                        }
                    });
                }

            } else if (stuff instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) stuff;
                byte[] buffer = resourceStruct.getBuffer();
                try {
                    ResponseData responseData = new ResponseData();
                    // The resource is GBK text holding JSON, and retmsg and next_flag come from
                    // its extend_return object. Upper- and lower-case escapes for "=", "/" and "+"
                    // are undone before the html is Base64-decoded as UTF-8. Any failure,
                    // including a missing extend_return, is printed and nothing is forwarded.
                    // Unlike the control branch, this one forwards even when reqStr is null.
                    String res = new String(buffer, "gbk");
                    JSONObject rets = new JSONObject(res);
                    JSONObject returns = rets.optJSONObject("extend_return");
                    String herfStr = returns.optString("retmsg");
                    responseData.nextFlag = returns.optString("next_flag");
                    herfStr = replaceStr(herfStr, "%3D", "=");
                    herfStr = replaceStr(herfStr, "%3d", "=");
                    herfStr = replaceStr(herfStr, "%2F", "/");
                    herfStr = replaceStr(herfStr, "%2f", "/");
                    herfStr = replaceStr(herfStr, "%2B", "+");
                    herfStr = replaceStr(herfStr, "%2b", "+");
                    byte[] bs = Base64Weituo.decode(herfStr, 0);
                    String htmlStr = new String(bs, "utf-8");
                    int index = htmlStr.lastIndexOf("</html>");
                    // Adding 7, the length of "</html>", keeps the closing tag and drops anything
                    // after it. If the tag is absent, the html is kept whole.
                    if (index >= 0) {
                        htmlStr = htmlStr.substring(0, index + 7);
                    }
                    responseData.html = htmlStr;
                    responseData.request = reqStr;
                    Message msg = Message.obtain();

                    msg.what = HANDLE_PASS_TOAGREEMENT_PAGE;
                    msg.obj = responseData;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns source unchanged when oldString is absent; a null source throws.
     */
    public static String replaceStr(String source, String oldString,
            String newString) {
        return source.contains(oldString) ? source.replace(oldString,
                newString) : source;
    }

    /**
     * Sent as msg.obj and then as the EQGotoParam value for frame 3067; request carries reqStr,
     * the submission text that led to this reply.
     */
    public static class ResponseData {
        public String nextFlag;
        public String html;
        public String request;
    }

    /**
     * Read from is_kfsjj_kaihu_web with default 10000. khOption jumps to frame 3048 and waits for
     * "agree" when it is 0, and submits directly for any other value.
     */
    public int type = 0;
    public String weituoAccount;
    /**
     * Read from is_kfsjj_kaihu_info with default 0; with userClass 1, 10000 makes confirm check
     * the agent fields first, and any non-zero value picks the agent dialog layout.
     */
    public int qsYype = 0;

    /**
     * Takes the part after the first "#" when there is one, then reads code|label pairs:
     * "head#0|A|1|B" gives codes {"0","1"} and labels {"A","B"}. An odd last item is dropped by
     * the division by 2, and with more than one "#" only the text between the first two is used.
     */
    private ZjTypeData parserZJType(String zjinfo) {
        String[] items = zjinfo.split("#");
        String idsAndLabesl;
        if (items.length == 1)
            idsAndLabesl = items[0];
        else
            idsAndLabesl = items[1];// 这里截取labes

        items = idsAndLabesl.split("\\|");
        ZjTypeData zjType = new ZjTypeData();
        String[] codes = new String[items.length / 2];
        String[] labels = new String[items.length / 2];
        for (int i = 0, index = 0; i < items.length / 2; i++) {
            codes[i] = items[index];
            labels[i] = items[index + 1];
            index += 2;
        }
        zjType.codes = codes;
        zjType.labels = labels;

        return zjType;
    }

    /**
     * Same code|label pairing without the "#" prefix; "0|A|1|B" gives two entries.
     */
    private BillTypeData parserBillType(String billTypeJson) {
        String[] items = billTypeJson.split("\\|");
        BillTypeData billTypeData = new BillTypeData();
        String[] codes = new String[items.length / 2];
        String[] labels = new String[items.length / 2];
        for (int i = 0, index = 0; i < items.length / 2; i++) {
            codes[i] = items[index];
            labels[i] = items[index + 1];
            index += 2;
        }
        billTypeData.codes = codes;
        billTypeData.labels = labels;

        return billTypeData;
    }

    /**
     * Holds the personal fields for the thirteen-pair submission and the agent fields for the
     * seven-pair one. The index fields are positions into the option arrays, and showAlertDialog
     * reads labels by them, so each must stay within its array.
     */
    public static class CustomerInfo {
        public String name;
        public String zjAccount;
        public ZjTypeData zjType;
        public String certNumber;
        public BillTypeData billType;
        public String jjAccount;
        public String email;
        public String address;
        public String postCode;
        public String mobilePhone;
        public String telephone;
        public String workPhone;
        public String homePhone;

        public String legalName = "";
        public String agentName = "";
        public String agentPhone = "";
        public String agentCertNumber = "";
        public String agentCertType = "";

        public int certTypeIndex = NoneConstants.NONE; // 证件类型
        public int billTypeIndex = NoneConstants.NONE; // 账单方向
        public int sexIndex = NoneConstants.NONE; // 性别
        public int openFlagIndex = NoneConstants.NONE;

        public SexOptions sexOptions = new SexOptions();
        public OpenFlagOptions openFlagOptions = new OpenFlagOptions();

        /**
         * Resets only the agent fields, before getJGInfo reloads them; personal fields keep their
         * values.
         */
        public void clear() {
            legalName = "";
            agentName = "";
            agentPhone = "";
            agentCertNumber = "";
            agentCertType = "";
        }

        public boolean isIncomplete() {
            // True when any agent field equals ""; a null field does not count as empty because
            // "".equals(null) is false.
            return ("".equals(legalName) || "".equals(agentName)
                    || "".equals(agentPhone) || "".equals(agentCertNumber) || "".equals(agentCertType));
        }
    }

    public static class SexOptions {
        /**
         * labels and values are parallel; receive turns a server value into an index through
         * values.
         */
        public String[] labels = {
                "男", "女"};

        public int[] values = {
                0, 1};

        private SexOptions() {
        }
    }

    public static class OpenFlagOptions {
        /**
         * Position 0 disables the jjAccount field in onHexinSpinnerItemClick, and position 1
         * enables it.
         */
        public String[] values = {
                "0", "1"};

        public String[] labels = {
                "首次开设基金账号", "已有基金账户"};

        private OpenFlagOptions() {
        }
    }

    /**
     * Non-static with a private constructor, so instances come only from the parsers here and each
     * holds a reference to the view that created it.
     */
    public class BillTypeData {
        public String[] codes;
        public String[] labels;

        private BillTypeData() {
        }
    }

    public class ZjTypeData {
        public String[] codes;
        public String[] labels;

        private ZjTypeData() {
        }
    }

    /**
     * Reads dataValues and dataSelect from the enclosing view at bind time, so replacing those
     * arrays and notifying is enough to refresh it. Theme colors are read once, when the adapter
     * is built.
     */
    public class JJKHAdapter extends BaseAdapter {

        public int textDarkColor;

        public int itemColor;

        public JJKHAdapter() {
            textDarkColor = ThemeManager.getColor(KFSJJkh.this.getContext(),
                    R.color.text_dark_color);
            itemColor = ThemeManager.getColor(KFSJJkh.this.getContext(),
                    R.color.list_item_bg);

        }

        @Override
        public int getCount() {
            // Null after onRemove or before the first table reply, which gives an empty list.
            if (KFSJJkh.this.dataValues == null) {
                return 0;
            } else
                return KFSJJkh.this.dataValues.length;
        }

        @Override
        public Object getItem(int position) {
            if (KFSJJkh.this.dataValues == null) {
                return null;
            } else
                return KFSJJkh.this.dataValues[position];

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            // The layout is picked by pageType on first inflation; recycled views match because in
            // this code pageType is set only by the attribute constructor.
            if (convertView == null) {
                holder = new ViewHolder();
                if (KFSJJkh.this.pageType == 1) {// 未开户页面
                    convertView = KFSJJkh.this.inflater.inflate(
                            R.layout.view_list_kfsjj_wkh, null);
                    holder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.select);
                } else {
                    convertView = KFSJJkh.this.inflater.inflate(
                            R.layout.view_list_kfsjj_ykh, null);
                }
                holder.codeText = (TextView) convertView
                        .findViewById(R.id.tv_jjgsdm);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_jjgsmc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (KFSJJkh.this.dataValues != null) {
                if (KFSJJkh.this.pageType == 1) {// 未开户
                    // The listener is replaced before setChecked on every bind, so a change fired
                    // by setChecked reaches a listener holding this row's position rather than the
                    // one the recycled view last showed.
                    holder.checkBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    // Multi-select: the flag follows the box and the select
                                    // button's label is re-checked.
                                    if (KFSJJkh.this.selectAllType) {// 勾选一个或取消一个
                                        if (isChecked) {
                                            dataSelect[position] = 1;
                                        } else {
                                            dataSelect[position] = NoneConstants.NONE;
                                        }
                                        checkEnable();
                                        checkIsSelectAll();
                                    } else {
                                        // Single-select: checking clears every other flag first,
                                        // so dataSelect {0,1,0} becomes {0,0,1} when row 2 is
                                        // checked, and upDataUi redraws the other rows to uncheck
                                        // them.
                                        if (isChecked) {
                                            for (int i = 0; i < dataSelect.length; i++) {
                                                dataSelect[i] = NoneConstants.NONE;
                                            }
                                            dataSelect[position] = 1;
                                        } else {
                                            dataSelect[position] = NoneConstants.NONE;
                                        }
                                        checkEnable();
                                        upDataUi();
                                    }
                                }
                            });
                    // Sets the box from the flag; if the state changes, the listener above fires
                    // and writes the same value back.
                    if (dataSelect[position] == NoneConstants.NONE) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }

                // Columns 0 and 1 must exist in every row.
                holder.codeText.setText(dataValues[position][0]);
                holder.codeText.setTextColor(textDarkColor);

                holder.nameText.setText(dataValues[position][1]);
                holder.nameText.setTextColor(textDarkColor);
            }
            return convertView;
        }

        /**
         * Only notifies the list; callers pair it with checkEnable when flags changed.
         */
        public void upDataUi() {
            notifyDataSetChanged();
        }

    }

    // 是否全选
    public boolean isAllSelected = true;

    /**
     * Set when khOption jumps to frame 3048; parseRuntimeParam submits on "agree" only while it is
     * true and clears it afterwards.
     */
    public boolean isWebShow = false;
    /**
     * Last runtime parameter value as text; "agree" and "userclass" are the values acted on, and
     * request and onForeground clear "agree".
     */
    public String paramType = null;
    public int mJbrzjlxSelectPos;

    /**
     * Pending picks in the customer form; its OK button copies them into customerinfo and its
     * cancel button restores them from it.
     */
    public int mCertIndex = NoneConstants.NONE; // 证件类型
    public int mBillIndex = NoneConstants.NONE; // 账单方向
    public int mSexIndex = NoneConstants.NONE; // 性别
    public int mOpenFlagIndex = NoneConstants.NONE;

    /**
     * Set in init from is_kfsjj_wkh_select_all; chooses between the two checkbox behaviours in
     * getView.
     */
    public boolean selectAllType = true;

    /**
     * Stores each agent field under its own preference file name and a key ending in
     * weituoAccount; a null account becomes the text "null" in the key through string
     * concatenation.
     */
    private void setJGInfo() {
        PreferenceHelper
                .putString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm"
                        + weituoAccount, customerinfo.legalName);
        PreferenceHelper
                .putString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm"
                        + weituoAccount, customerinfo.agentName);
        PreferenceHelper
                .putString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj"
                        + weituoAccount, customerinfo.agentPhone);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrzjhm",
                "sb_key_xd_jgkh_jbrzjhm" + weituoAccount,
                customerinfo.agentCertNumber);
        PreferenceHelper
                .putString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx"
                        + weituoAccount, customerinfo.agentCertType);
    }

    private void getJGInfo() {
        // Reads the same five file and key pairs that setJGInfo writes, for the same
        // weituoAccount.
        String legalName = PreferenceHelper.getString(this.getContext(),
                "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + weituoAccount);
        String agentName = PreferenceHelper.getString(this.getContext(),
                "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + weituoAccount);
        String agentPhone = PreferenceHelper.getString(this.getContext(),
                "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + weituoAccount);
        String agentCertNumber = PreferenceHelper.getString(this.getContext(),
                "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + weituoAccount);
        String agentCertType = PreferenceHelper.getString(this.getContext(),
                "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + weituoAccount);

        // A missing preference leaves the field empty.
        customerinfo.clear();
        if (legalName != null)
            customerinfo.legalName = legalName;
        if (agentName != null)
            customerinfo.agentName = agentName;
        if (agentPhone != null)
            customerinfo.agentPhone = agentPhone;
        if (agentCertNumber != null)
            customerinfo.agentCertNumber = agentCertNumber;
        if (agentCertType != null)
            customerinfo.agentCertType = agentCertType;
    }

    private void khOption() {
        // Does nothing when no row is checked, which also keeps the "|" removal below from running
        // on an empty builder.
        int beSelectedCount = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                beSelectedCount++;
            }
        }
        if (beSelectedCount > 0) {
            // type 0 hands over to frame 3048 and marks isWebShow, so the submission waits for an
            // "agree" parameter; any other type builds it here.
            if (type == 0) {
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                        0, 3048);
                gotoFrameAction.setParam(new EQGotoParam(
                        5, 3048));
                gotoFrameAction.setGotoFrameId(3048);
                MiddlewareProxy.executorAction(gotoFrameAction);
                isWebShow = true;
            } else {

                StringBuilder request = new StringBuilder();
                // Here the agent variant needs type 10000 as well as userClass 1.
                if (userClass == 1 && type == 10000) {

                    StringBuilder seletedIds = new StringBuilder();
                    for (int i = 0; i < dataSelect.length; i++) {
                        if (dataSelect[i] == 1) {
                            seletedIds.append(dataValues[i][0]);
                            seletedIds.append("|");
                        }
                    }
                    seletedIds.deleteCharAt(seletedIds.length() - 1);
                    request.append(CODEREQUEST_3).append(seletedIds);
                    request.append(CODEREQUEST_4).append(customerinfo.legalName);
                    request.append(CODEREQUEST_5).append(customerinfo.agentName);
                    request.append(CODEREQUEST_6).append(
                            customerinfo.agentPhone);
                    request.append(CODEREQUEST_7).append(
                            customerinfo.agentCertType);
                    request.append(CODEREQUEST_8).append(
                            customerinfo.agentCertNumber);
                    request.append(CODEREQUEST_9);
                } else {
                    request.append(REQUEST_1);

                    for (int i = 0; i < dataSelect.length; i++) {
                        if (dataSelect[i] == 1) {
                            request.append(dataValues[i][0]);
                            request.append("|");
                        }
                    }
                    request.deleteCharAt(request.length() - 1);
                    request.append(REQUEST_2).append(customerinfo.zjAccount);
                    request.append(REQUEST_3).append(customerinfo.mobilePhone);
                    request.append(REQUEST_4).append(customerinfo.address);
                    request.append(REQUEST_5).append(customerinfo.certTypeIndex);
                    request.append(REQUEST_6).append(customerinfo.billTypeIndex);
                    request.append(REQUEST_7).append(customerinfo.name);
                    request.append(REQUEST_8).append(customerinfo.certNumber);
                    request.append(REQUEST_9).append(customerinfo.email);
                    request.append(REQUEST_10).append(customerinfo.telephone);
                    request.append(REQUEST_11).append(customerinfo.postCode);
                    request.append(REQUEST_12).append(customerinfo.sexIndex);
                    request.append(REQUEST_13);
                }
                if (pageType == 1) {// 未开户
                    // Kept so the reply's ResponseData can carry the text that produced it; only a
                    // pageType 1 view stores and sends it.
                    reqStr = request.toString();
                    MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_PAGE_ID,
                            getInstanceId(), reqStr);
                }
            }
        }
    }

    /**
     * A null or empty option list opens nothing. The popup is the anchor's width plus twice the
     * left margin and is shifted left and up by the margins: a 300 px anchor with a 10 px margin
     * gives a 320 px popup starting 10 px left of it. type travels with the adapter and comes back
     * in onHexinSpinnerItemClick.
     */
    private void showPopWindow(View popupAttachToViewView,
            String[] popupArray, int type) {
        if (popupArray == null || popupArray.length <= 0) {
            return;
        }
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater
                .from(getContext()).inflate(
                        R.layout.component_weituo_spinner_expand_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), popupArray, type, this);
        popupWindow = new PopupWindow(popupAttachToViewView);
        float xx = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        float yy = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_top);
        popupWindow.setWidth(popupAttachToViewView.getWidth() + (int) (xx * 2));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(popupAttachToViewView, -(int) xx, -(int) yy);
        // Clearing the list and the field on dismiss lets the next showPopWindow start from a
        // fresh view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (hexinSpinnerExpandView != null) {
                    hexinSpinnerExpandView.clearData();
                    hexinSpinnerExpandView = null;
                }
            }
        });
    }

    /**
     * 下拉选择框
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> arg0, LinearLayout view,
            int position, long id, int type) {
        // Dismisses first, then copies the picked row's label into the matching spinner text and
        // stores the position in a pending index; customerinfo changes only when the form's OK
        // button is pressed.
        popupWindow.dismiss();
        switch (type) {
            case PopupType.POPUP_CERT_TYPE:
                // spinner_view inside the anchor layout shows the pick; yyb_text is the label view
                // inside the clicked list row.
                TextView strCertTypeValue = (TextView) certType
                        .findViewById(R.id.spinner_view);
                strCertTypeValue.setText(((TextView) view
                        .findViewById(R.id.yyb_text)).getText());
                mCertIndex = position;
                break;
            case PopupType.POPUP_BILL_TYPE:
                TextView strBillTypeText = (TextView) BillSort
                        .findViewById(R.id.spinner_view);
                strBillTypeText.setText(((TextView) view
                        .findViewById(R.id.yyb_text)).getText());
                mBillIndex = position;
                break;
            case PopupType.POPUP_SEX:
                TextView strSexTypeText = (TextView) strSex
                        .findViewById(R.id.spinner_view);
                strSexTypeText.setText(((TextView) view
                        .findViewById(R.id.yyb_text)).getText());
                mSexIndex = position;
                break;
            case PopupType.POPUP_OPEN_FLAG:
                TextView strOpenTypeText = (TextView) strOpenFlag
                        .findViewById(R.id.spinner_view);
                strOpenTypeText.setText(((TextView) view
                        .findViewById(R.id.yyb_text)).getText());
                mOpenFlagIndex = position;
                // Position 0 locks the jjAccount field against editing, and any other position
                // unlocks it.
                if (position == 0) {
                    strJjAccount.setEnabled(false); // 禁用
                    strJjAccount.setFocusable(false); // 不可写
                } else {
                    strJjAccount.setEnabled(true);
                    strJjAccount.setFocusable(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Current popup and its list; replaced on each showPopWindow, and the list is cleared on
     * dismiss.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    public PopupWindow popupWindow = null;

    public String title = null;
    public String content = null;

    /**
     * Opens frame 3067 with the ResponseData as its parameter; other message codes are ignored.
     */
    public class innerHandler extends Handler {
        private innerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_PASS_TOAGREEMENT_PAGE) {
                EQAction action = new EQGotoFrameAction(0, 3067);
                action.setParam(new EQGotoParam(5, msg.obj));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    /**
     * Builds one of two dialogs. With userClass 1 and non-zero qsYype it shows the agent form
     * reloaded from preferences, whose OK button validates, saves and submits through khOption.
     * Otherwise it shows the full customer form filled from customerinfo, whose OK button stores
     * the edits and saves the agent preferences without submitting.
     */
    private void showAlertDialog() {
        Resources resources = getResources();
        String dialogTitle = resources.getString(R.string.kfsjj_text_kh_kfxx);

        String cancel = resources.getString(R.string.button_cancel);
        String ok = resources.getString(R.string.button_ok);

        final View modifyView;
        int textDarkColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int round_rectangle_bg = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);

        // 对话框中的内容（布局）
        if (userClass != 1 || qsYype == 0) {
            // The layout condition is the exact negation of the branch test below, so each layout
            // gets the views its branch looks up.
            modifyView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_kfsjj_khxx_dialog_new, null);
        } else {
            modifyView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_kfsjj_khxx_dialog, null);
        }

        final HexinDialog dialog = DialogFactory.createSwitchableViewDialog(
                getContext(), dialogTitle, modifyView, cancel, ok, true);
        if (userClass == 1 && qsYype != 0) {
            // Reloads this account's agent values before filling the fields.
            getJGInfo();

            mFrxm = (EditText) modifyView.findViewById(R.id.found_kh_frxm);
            mFrxm.setText(customerinfo.legalName);
            mFrxm.setTextColor(textDarkColor);
            mFrxm.setHintTextColor(textLightColor);
            mFrxm.setBackgroundResource(round_rectangle_bg);
            mjbrxm = (EditText) modifyView.findViewById(R.id.found_kh_jbrxm);
            mjbrxm.setText(customerinfo.agentName);
            mjbrxm.setTextColor(textDarkColor);
            mjbrxm.setHintTextColor(textLightColor);
            mjbrxm.setBackgroundResource(round_rectangle_bg);
            mjbrsj = (EditText) modifyView.findViewById(R.id.found_kh_jbrsj);
            mjbrsj.setText(customerinfo.agentPhone);
            mjbrsj.setTextColor(textDarkColor);
            mjbrsj.setHintTextColor(textLightColor);
            mjbrsj.setBackgroundResource(round_rectangle_bg);
            mjbrzjhm = (EditText) modifyView
                    .findViewById(R.id.found_kh_jbrzjhm);
            mjbrzjhm.setText(customerinfo.agentCertNumber);
            mjbrzjhm.setTextColor(textDarkColor);
            mjbrzjhm.setHintTextColor(textLightColor);
            mjbrzjhm.setBackgroundResource(round_rectangle_bg);
            TextView frxmText = (TextView) modifyView
                    .findViewById(R.id.frxm_text);
            frxmText.setTextColor(textDarkColor);
            TextView jbrxmText = (TextView) modifyView
                    .findViewById(R.id.jbrxm_text);
            jbrxmText.setTextColor(textDarkColor);
            TextView jbrsjText = (TextView) modifyView
                    .findViewById(R.id.jbrsj_text);
            jbrsjText.setTextColor(textDarkColor);
            TextView jbrzjlxText = (TextView) modifyView
                    .findViewById(R.id.jbrzjlx_text);
            jbrzjlxText.setTextColor(textDarkColor);
            TextView jbrzjhmText = (TextView) modifyView
                    .findViewById(R.id.jbrzjhm_text);
            jbrzjhmText.setTextColor(textDarkColor);

            mjbrzjlx = (HexinSpinnerView) modifyView
                    .findViewById(R.id.found_kh_jbrzjlx);
            mjbrzjlx.setOnClickListener(this);
            if (zjType != null) {
                // Preselects the stored agentCertType, falling back to position 0.
                int position = getSelectedPosition();
                onItemClick(null, null, position, 0, 0);
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Values are written into customerinfo before validation, so a
                            // rejected OK still keeps the typed text.
                            customerinfo.legalName = mFrxm.getText()
                                    .toString();
                            customerinfo.agentName = mjbrxm.getText()
                                    .toString();
                            customerinfo.agentPhone = mjbrsj.getText()
                                    .toString();
                            customerinfo.agentCertNumber = mjbrzjhm.getText()
                                    .toString();
                            // This needs zjType; when the cert types failed to parse, the stored
                            // agent cert type is kept.
                            if (zjType != null) {
                                customerinfo.agentCertType = zjType.codes[mJbrzjlxSelectPos];
                            }
                            if (dialog != null) {
                                // Toasts name the first empty field in the order shown; only a
                                // complete set is saved to preferences and submitted.
                                if ("".equals(customerinfo.legalName)
                                        || "".equals(customerinfo.agentName)
                                        || "".equals(customerinfo.agentPhone)
                                        || "".equals(customerinfo.agentCertType)
                                        || "".equals(customerinfo.agentCertNumber)) {
                                    if ("".equals(customerinfo.legalName)) {
                                        ToastUtil.makeText(getContext(), getResources().getString(R.string.jhlc_text_frxmnote), 2000, 0)
                                                .show();
                                    } else if ("".equals(customerinfo.agentName)) {
                                        ToastUtil.makeText(getContext(), getResources().getString(R.string.jhlc_text_jbrxmnote), 2000, 0)
                                                .show();
                                    } else if ("".equals(customerinfo.agentPhone)) {
                                        ToastUtil.makeText(getContext(), getResources().getString(R.string.jhlc_text_jbrsjnote), 2000, 0)
                                                .show();
                                    } else if ("".equals(customerinfo.agentCertNumber)) {
                                        ToastUtil.makeText(getContext(), getResources().getString(R.string.jhlc_text_jbrzjhmnote), 2000, 0)
                                                .show();
                                    }
                                } else {
                                    // Saved before khOption so the next dialog for this account
                                    // shows these values.
                                    setJGInfo();
                                    khOption();
                                    dialog.dismiss();
                                }
                            }
                        }

                    });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

        } else {

            int jiaoyi_login_arrow_down = ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_login_arrow_down);
            int round_rectangle_normal = ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);

            strName = (EditText) modifyView.findViewById(R.id.form_name_et);
            strName.setTextColor(textDarkColor);
            strName.setHintTextColor(textLightColor);
            strName.setBackgroundResource(round_rectangle_bg);

            strZjAccount = (EditText) modifyView
                    .findViewById(R.id.form_zj_account_et);
            strZjAccount.setTextColor(textDarkColor);
            strZjAccount.setHintTextColor(textLightColor);
            strZjAccount.setBackgroundResource(round_rectangle_bg);

            strCertNumber = (EditText) modifyView
                    .findViewById(R.id.form_cert_number_et);
            strCertNumber.setTextColor(textDarkColor);
            strCertNumber.setHintTextColor(textLightColor);
            strCertNumber.setBackgroundResource(round_rectangle_bg);

            TextView strBillTypeLabel = (TextView) modifyView
                    .findViewById(R.id.from_bill_sort_tv);
            BillSort = (RelativeLayout) modifyView
                    .findViewById(R.id.form_bill_sort_sp);
            BillSort.setBackgroundResource(round_rectangle_normal);

            certType = (RelativeLayout) modifyView
                    .findViewById(R.id.form_cert_type_sp);
            certType.setBackgroundResource(round_rectangle_normal);

            strSex = (RelativeLayout) modifyView
                    .findViewById(R.id.form_sex_sp);
            strSex.setBackgroundResource(round_rectangle_normal);

            TextView strOpenFlagLabel = (TextView) modifyView
                    .findViewById(R.id.form_open_flag_tv);
            strOpenFlag = (RelativeLayout) modifyView
                    .findViewById(R.id.form_open_flag_sp);
            strOpenFlag.setBackgroundResource(round_rectangle_normal);

            TextView strJjAccountLabel = (TextView) modifyView
                    .findViewById(R.id.form_jj_account_tv);
            strJjAccount = (EditText) modifyView
                    .findViewById(R.id.form_jj_account_et);
            strJjAccount.setTextColor(textDarkColor);
            strJjAccount.setHintTextColor(textLightColor);
            strJjAccount.setBackgroundResource(round_rectangle_bg);

            strEmal = (EditText) modifyView.findViewById(R.id.form_emal_et);
            strEmal.setTextColor(textDarkColor);
            strEmal.setHintTextColor(textLightColor);
            strEmal.setBackgroundResource(round_rectangle_bg);

            strAddress = (EditText) modifyView
                    .findViewById(R.id.form_address_et);
            strAddress.setTextColor(textDarkColor);
            strAddress.setHintTextColor(textLightColor);
            strAddress.setBackgroundResource(round_rectangle_bg);

            strPostCode = (EditText) modifyView
                    .findViewById(R.id.form_post_code_et);
            strPostCode.setTextColor(textDarkColor);
            strPostCode.setHintTextColor(textLightColor);
            strPostCode.setBackgroundResource(round_rectangle_bg);

            strMobilePhone = (EditText) modifyView
                    .findViewById(R.id.form_mobile_phone_et);
            strMobilePhone.setTextColor(textDarkColor);
            strMobilePhone.setHintTextColor(textLightColor);
            strMobilePhone.setBackgroundResource(round_rectangle_bg);

            strTelephone = (EditText) modifyView
                    .findViewById(R.id.form_telephone_et);
            strTelephone.setTextColor(textDarkColor);
            strTelephone.setHintTextColor(textLightColor);
            strTelephone.setBackgroundResource(round_rectangle_bg);

            strWorkPhone = (EditText) modifyView
                    .findViewById(R.id.form_work_phone_et);
            strWorkPhone.setTextColor(textDarkColor);
            strWorkPhone.setHintTextColor(textLightColor);
            strWorkPhone.setBackgroundResource(round_rectangle_bg);

            strHomePhone = (EditText) modifyView
                    .findViewById(R.id.form_home_phone_et);
            strHomePhone.setTextColor(textDarkColor);
            strHomePhone.setHintTextColor(textLightColor);
            strHomePhone.setBackgroundResource(round_rectangle_bg);

            strBillTypeLabel.setTextColor(textDarkColor);
            strOpenFlagLabel.setTextColor(textDarkColor);
            strJjAccountLabel.setTextColor(textDarkColor);

            TextView strNameLabel = (TextView) modifyView
                    .findViewById(R.id.form_name_text);
            strNameLabel.setTextColor(textDarkColor);

            TextView strZjAccountLabel = (TextView) modifyView
                    .findViewById(R.id.zj_account_text);
            strZjAccountLabel.setTextColor(textDarkColor);
            TextView strCertTypeLabel = (TextView) modifyView
                    .findViewById(R.id.cert_type_text);
            strCertTypeLabel.setTextColor(textDarkColor);
            TextView strCertNumberLabel = (TextView) modifyView
                    .findViewById(R.id.cert_number_text);
            strCertNumberLabel.setTextColor(textDarkColor);
            TextView strSexLabel = (TextView) modifyView
                    .findViewById(R.id.sex_text);
            strSexLabel.setTextColor(textDarkColor);
            TextView strEmailLabel = (TextView) modifyView
                    .findViewById(R.id.email_text);
            strEmailLabel.setTextColor(textDarkColor);
            TextView strAddressLabel = (TextView) modifyView
                    .findViewById(R.id.address_text);
            strAddressLabel.setTextColor(textDarkColor);

            TextView strPostCodeLabel = (TextView) modifyView
                    .findViewById(R.id.post_code_text);
            strPostCodeLabel.setTextColor(textDarkColor);

            TextView strMobilePhoneLabel = (TextView) modifyView
                    .findViewById(R.id.mobile_phone_text);
            strMobilePhoneLabel.setTextColor(textDarkColor);
            TextView strTelephoneLabel = (TextView) modifyView
                    .findViewById(R.id.telphone_text);
            strTelephoneLabel.setTextColor(textDarkColor);
            TextView strWorkPhoneLabel = (TextView) modifyView
                    .findViewById(R.id.work_phone_text);
            strWorkPhoneLabel.setTextColor(textDarkColor);
            TextView strHomePhoneLabel = (TextView) modifyView
                    .findViewById(R.id.home_phone_text);
            strHomePhoneLabel.setTextColor(textDarkColor);

            // For qsId "55" the bill type, open flag and jjAccount rows are hidden, but their
            // values are still copied into customerinfo on OK.
            if ("55".equals(QsInfoManager.getInstance().qsId)) {
                strBillTypeLabel.setVisibility(View.GONE);
                BillSort.setVisibility(View.GONE);
                strOpenFlagLabel.setVisibility(View.GONE);
                strOpenFlag.setVisibility(View.GONE);
                strJjAccountLabel.setVisibility(View.GONE);
                strJjAccount.setVisibility(View.GONE);
            }

            if (customerinfo != null) {
                strName.setText(customerinfo.name);
                strZjAccount.setText(customerinfo.zjAccount);

                certType.setOnClickListener(this);
                TextView strCertTypeValue = (TextView) certType
                        .findViewById(R.id.spinner_view);
                strCertTypeValue.setTextColor(textDarkColor);
                ImageView certArrowImg = (ImageView) certType
                        .findViewById(R.id.spinner_arrow_image);
                certArrowImg.setBackgroundResource(jiaoyi_login_arrow_down);

                // Labels are read by the stored index, so certTypeIndex, billTypeIndex, sexIndex
                // and openFlagIndex must be valid positions; they start at 0.
                if (customerinfo.zjType != null) {
                    strCertTypeValue
                            .setText(customerinfo.zjType.labels[customerinfo.certTypeIndex]);
                }

                strCertNumber.setText(customerinfo.certNumber);

                if (customerinfo.billType != null) {
                    BillSort.setOnClickListener(this);
                    TextView strBillTypeText = (TextView) BillSort
                            .findViewById(R.id.spinner_view);
                    strBillTypeText.setTextColor(textDarkColor);
                    strBillTypeText.setText(customerinfo.billType.labels[customerinfo.billTypeIndex]);
                    ImageView arrowImg = (ImageView) BillSort
                            .findViewById(R.id.spinner_arrow_image);
                    arrowImg.setBackgroundResource(jiaoyi_login_arrow_down);
                }
                if (customerinfo.sexOptions != null) {
                    strSex.setOnClickListener(this);
                    TextView strSexText = (TextView) strSex
                            .findViewById(R.id.spinner_view);
                    strSexText.setTextColor(textDarkColor);
                    strSexText
                            .setText(customerinfo.sexOptions.labels[customerinfo.sexIndex]);

                    ImageView arrowImg = (ImageView) strSex
                            .findViewById(R.id.spinner_arrow_image);
                    arrowImg.setBackgroundResource(jiaoyi_login_arrow_down);
                }

                if (customerinfo.openFlagOptions != null) {
                    strOpenFlag.setOnClickListener(this);
                    TextView strOpenFlagText = (TextView) strOpenFlag
                            .findViewById(R.id.spinner_view);
                    strOpenFlagText.setTextColor(textDarkColor);
                    strOpenFlagText
                            .setText(customerinfo.openFlagOptions.labels[customerinfo.openFlagIndex]);

                    ImageView arrowImg = (ImageView) strOpenFlag
                            .findViewById(R.id.spinner_arrow_image);
                    arrowImg.setBackgroundResource(jiaoyi_login_arrow_down);

                }
                strJjAccount.setText(customerinfo.jjAccount);
                strEmal.setText(customerinfo.email);
                strAddress.setText(customerinfo.address);
                strPostCode.setText(customerinfo.postCode);
                strMobilePhone.setText(customerinfo.mobilePhone);
                strTelephone.setText(customerinfo.telephone);
                strWorkPhone.setText(customerinfo.workPhone);
                strHomePhone.setText(customerinfo.homePhone);
            }

            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customerinfo.name = strName.getText().toString();
                            customerinfo.zjAccount = strZjAccount.getText()
                                    .toString();
                            customerinfo.certNumber = strCertNumber.getText()
                                    .toString();
                            customerinfo.jjAccount = strJjAccount.getText()
                                    .toString();

                            customerinfo.address = strAddress.getText()
                                    .toString();
                            customerinfo.email = strEmal.getText().toString();
                            customerinfo.postCode = strPostCode.getText()
                                    .toString();
                            customerinfo.mobilePhone = strMobilePhone.getText()
                                    .toString();
                            customerinfo.telephone = strTelephone.getText()
                                    .toString();
                            customerinfo.workPhone = strWorkPhone.getText()
                                    .toString();
                            customerinfo.homePhone = strHomePhone.getText()
                                    .toString();
                            // Pending picks become committed here, and khOption later sends these
                            // positions.
                            customerinfo.certTypeIndex = mCertIndex;
                            customerinfo.billTypeIndex = mBillIndex;
                            customerinfo.sexIndex = mSexIndex;
                            customerinfo.openFlagIndex = mOpenFlagIndex;

                            if (dialog != null) {
                                // Saves the agent fields, which this form does not edit; nothing
                                // is submitted from here.
                                setJGInfo();
                            }
                            dialog.dismiss();
                        }

                    });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discards popup picks made since the last OK by restoring the
                            // committed indexes.
                            mCertIndex = customerinfo.certTypeIndex;
                            mBillIndex = customerinfo.billTypeIndex;
                            mSexIndex = customerinfo.sexIndex;
                            mOpenFlagIndex = customerinfo.openFlagIndex;
                            dialog.dismiss();
                        }
                    });

        }
        dialog.show();
    }

    /**
     * 根据证件类型获取selectPosition
     */
    private int getSelectedPosition() {
        // Returns the first position whose code equals agentCertType, or 0 when none does; zjType
        // must be non-null.
        for (int i = 0; i < zjType.codes.length; i++) {
            String zjCodeStr = zjType.codes[i];
            if (zjCodeStr.equals(customerinfo.agentCertType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Agent-dialog views, bound in showAlertDialog.
     */
    public HexinSpinnerView mjbrzjlx;

    public EditText mFrxm, mjbrxm, mjbrsj, mjbrzjhm;

    /**
     * Bound only for pageType 1 and null otherwise.
     */
    public Button mBtnSelect = null;

}
