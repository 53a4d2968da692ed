/*
 * Drives a form for registering a fund fixed-investment plan, with every field held in an
 * OpenFundDTDataModel bound to the layout. Typing a six-digit fund code sends a fund-info request.
 * Replies come back through receive(), which dispatches by struct type to handlers that fill the
 * model, rebuild option lists or show dialogs. Pickers and date dialogs write the user's choices
 * back into the same model. The confirm button checks the dates and sends the registration, or
 * first runs a risk-level request. onPageFinishInflate must run before anything else, because it
 * creates the handler, model, option maps and keyboard that the rest of the class uses.
 */
package com.evtanix.android.weituo.openfund;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtDjBinding;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.DialogPlusBuilder;
import unnamed.EventDispatcher;
import unnamed.FundConfigChecker;
import unnamed.FundConstants;
import unnamed.FundDTParam;
import unnamed.FundPage;
import unnamed.InstanceRegistry;
import unnamed.ItemClickListener2;
import unnamed.ResponseParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 基金定投页面
 *
 */
public class OpenFundDTDJ extends HXUIScrollView implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer, FundPage {

    /**
     * Holds the same "-1" text that initSffsData writes and onClick checks as the "no charge
     * method options yet" sentinel.
     */
    public static final String DEFAULT_SFFS_INDEX = "-1";

    /**
     * Text-message id that handleTextStruct may show as an account-opening dialog; showDialog
     * sends that dialog's OK button to gotoKHPage and clears the form whenever it is dismissed.
     */
    public static final int MSGID_KH = 3117;

    /**
     * Selectors for showDatePickerDialog, choosing whether the picker edits the model's start date
     * or its end date.
     */
    public static final int DIALOG_STARTTIME = 6;
    public static final int DIALOG_ENDTIME = 7;

    /**
     * Stored in onPageFinishInflate and handed to FundInfoUtil whenever a fund-info dialog is
     * shown.
     */
    public HXUIController mhxuiController;

    /**
     * Message code that StartDateFetcher posts to MyHandler, with the remote Date as its payload.
     */
    public static final int UPDATE_DJ_START_DATE = 0x0000000d;
    /**
     * The TYPE_ values tell showSelectDialog which model field a picked item goes into; setData
     * reacts only to the period and day types.
     */
    public static final int TYPE_SHOUFEIFANGSHI = 0;
    public static final int TYPE_DATAFULLTYPE = 1;
    public static final int TYPE_KOUKUANZHOUQI = 3;
    public static final int TYPE_KOUKUANRIQI = 4;
    public static final int TYPE_PINZHONGDAIMA = 5;

    /**
     * Page id of the registration submit request built in fundDTRequest.
     */
    public static final int JJDT_DIALOG_ID = 20467;

    /**
     * Created lazily by getBinding; all view access goes through that method so the binding exists
     * on first use.
     */
    public PageWeituoOpenfundDtDjBinding mDTBinding;

    /**
     * Created in initDataModelAndView before StartDateFetcher starts, so the fetcher always has a
     * handler to post to. The no-argument Handler binds to the looper of the thread that runs that
     * method.
     */
    public MyHandler handler;

    /**
     * The single source of form state: response handlers and pickers write it, and fundDTRequest
     * reads every submitted value from it.
     */
    public OpenFundDTDataModel mDTDataModel;
    public HexinCommonSoftKeyboard mSoftKeyboard; // 软键盘

    /**
     * Placeholder list until handleTableStruct replaces it with "name\t\tid" entries built from
     * the variety table.
     */
    public String[] strFundPzdm = { "请选择品种代码" };
    /**
     * Picker labels for the charge method. handleCtrlStruct may replace them with the server's
     * newline-separated list, and the position of a chosen label becomes the charge method value.
     */
    public String[] strSffs = { "前端收费", "后端收费", "平行收费" };
    /**
     * Label-to-value dictionary, filled from "label:value" resource entries only when
     * usesSffsDictionary is on; fundDTRequest then sends the mapped value instead of the position.
     */
    public Map<String, String> sffsMap = new HashMap<String, String>();
    public String[] strDateFullType = { "日期区间" };

    /**
     * Deduction-period labels in the order of the jjdt_kkzq_mapping_kkrq resource entries; each is
     * a key into mKkzqMapKzrq.
     */
    public String[] mKouKuanZhouqiArray;

    /**
     * Sent under key 34073 in every registration request.
     */
    public static final String FUND_DT_TAG = "1";

    public static final int JJDT_JJHQ_XXCX = 20466; // 基金定投查询基金信息
    public static final int JJDT_FRAME_ID = 3119;
    public static final int JJDT_CONFRIM_ID = 20468;

    /**
     * Created on the first confirm click that needs a risk check, then reused on later clicks.
     */
    public RiskLevelNetWork mLevelNetWork;
    /**
     * Maps each deduction period to its list of deduction-day options. handleTableStruct may
     * replace the current period's list with days sent by the server.
     */
    public Map<String, String[]> mKkzqMapKzrq;
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    public OpenFundDTDJ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OpenFundDTDJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundDTDJ(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String c) {
        return 0;
    }

    /**
     * Resets the model and then restores defaults in order: dates, the first deduction period,
     * that period's first day, the charge-method sentinel and the only date-range type. The day
     * lookup must come after the period is set, because it keys on getKkzq(). isClearText is
     * passed straight to the model together with whether the start date is editable.
     */
    private void clearData(boolean isClearText) {
        mDTDataModel.clearData(isClearText, FundConfigChecker.isStartDateEditable(getContext()));
        updateDefaultDate();
        setData(mKouKuanZhouqiArray, 0, TYPE_KOUKUANZHOUQI);
        setData(mKkzqMapKzrq.get(mDTDataModel.getKkzq()), 0, TYPE_KOUKUANRIQI);
        initSffsData();
        initQMLX();
    }

    /**
     *  基金定投请求
     *
     */
    private void fundDTRequest() {
        // Nothing is sent when the dates fail. isDTDateCorrect shows a toast for range errors but
        // returns silently when either date is not numeric.
        if (!isDTDateCorrect()) {
            return;
        }
        RequestParams params = RequestParamFactory.create();
        // 基金代码
        params.put(36676, mDTDataModel.getFundCode());
        // 扣款日期
        params.put(34070, mDTDataModel.getKkrq());
        // 定投金额
        params.put(34072, mDTDataModel.getDtje());
        params.put(34073, FUND_DT_TAG);
        // 品种代码
        if (TextUtils.isEmpty(mDTDataModel.getPzdm())) {
            params.put(34074, "");
        } else {
            params.put(34074, StringUtils2.substring(mDTDataModel.getPzdm(),
                    0, mDTDataModel.getPzdm().indexOf("\t\t")));
        }
        // 申请编号
        params.put(34075, mDTDataModel.getSqbh());
        // 定投开始日期
        params.put(36633, mDTDataModel.getStartDate());
        // 定投结束日期
        params.put(36634, mDTDataModel.getEndDate());
        // 收费方式
        params.put(36684, mDTDataModel.getChargeMethodValue());
        // With the dictionary in use, this overwrites the position-based value put just above with
        // the value mapped to the chosen label. If the label is missing or maps to empty, the
        // first non-empty value met while iterating the HashMap is used instead. HashMap iteration
        // order is unspecified.
        if (FundConfigChecker.usesSffsDictionary(getContext())
                && sffsMap != null) {
            String chargeMethodValue = sffsMap.get(mDTDataModel.getSffs());
            if (TextUtils.isEmpty(chargeMethodValue)) {
                for (Map.Entry<String, String> entry : sffsMap.entrySet()) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        chargeMethodValue = value;
                        break;
                    }
                }
            }
            params.put(36684, chargeMethodValue);
        }
        // 扣款周期
        params.put(34071, mDTDataModel.getKkzq());
        // The same key carries either the fund company code or, when the config check is off, the
        // start date again.
        if (FundConfigChecker.needsFunCode(getContext())) {
            params.put(36685, mDTDataModel.getFundCompanyCode());
        } else {
            params.put(36685, mDTDataModel.getStartDate());
        }
        // 申请编号
        params.put(36724, mDTDataModel.getSqbh());
        // 合同编号
        params.put(2135, mDTDataModel.getHtbh());
        // 基金账号
        params.put(36833, mDTDataModel.getJjzh());
        // 产品编目
        params.put(36806, mDTDataModel.getCpbm());
        // 投资目标
        params.put(36805, mDTDataModel.getTzms());
        // 风险等级
        params.put(36807, mDTDataModel.getFxrCode());

        params.put(2200, 1);
        // getInstanceId registers this view so the reply is delivered to receive().
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_DIALOG_ID, getInstanceId(), params.parseString());
    }

    /**
     * Binds this view to its generated binding on the first call and caches it, so later calls
     * return the same object.
     */
    private PageWeituoOpenfundDtDjBinding getBinding() {
        if (mDTBinding == null) {
            mDTBinding = (PageWeituoOpenfundDtDjBinding) DataBindingUtil.bind(this);
            mDTBinding.setVariable(64, null);
        }
        return mDTBinding;
    }

    /**
     * Registers this view with InstanceRegistry and returns its id. When the queue is full, the
     * stack trace is printed and -1 is returned, and callers pass that -1 along in their requests.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Expects a yyyyMMdd string. The month is reduced by one because DatePickerDialog takes
     * 0-based months, so month digits "03" become 2. An empty string, or one that is too short or
     * not numeric, falls back to today's date.
     */
    private DatePickerDialog getPickDateDialog(String startDate,
            DatePickerDialog.OnDateSetListener onDateSetListener) {
        int year, month, date;
        if (!TextUtils.isEmpty(startDate)) {
            try {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                date = Integer.parseInt(startDate.substring(6, 8));
            } catch (Exception e) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                date = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            date = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Panel, onDateSetListener, year, month,
                date);
    }

    /**
     * 去开户流程
     */
    private void gotoKHPage() {
        EQAction eqAction = new EQGotoFrameAction(0, 3008);
        EQGotoParam param = new EQGotoParam(5, 3008);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * Copies each control field into the model only when it is non-empty, so absent fields keep
     * their previous values. The minimum-amount row is the exception: it is hidden when that field
     * is absent.
     */
    private void handleCtrlStruct(StuffCtrlStruct ctrlStruct) {
        String fundcode = ctrlStruct.getCtrlContent(36676);
        if (!TextUtils.isEmpty(fundcode)) {
            fundcode = fundcode.trim();
        }
        String fundDtJE = ctrlStruct.getCtrlContent(36677);
        if (!TextUtils.isEmpty(fundDtJE)) {
            fundDtJE = fundDtJE.trim();
            // The literal text "null" is treated as no amount, so the amount field is set empty.
            if ("null".equals(fundDtJE)) {
                fundDtJE = "";
            }
            mDTDataModel.setDtje(fundDtJE);
        }
        String fundjz = ctrlStruct.getCtrlContent(36680);
        if (!TextUtils.isEmpty(fundjz)) {
            fundjz = fundjz.trim();
            mDTDataModel.setFundJz(fundjz);
        }

        // A risk level in the reply reveals the risk rows even when the risk-display config is
        // off.
        String risklevel = ctrlStruct.getCtrlContent(0xff50);
        if (!TextUtils.isEmpty(risklevel)) {
            risklevel = risklevel.trim();
            showRiskLevelView();
            mDTDataModel.setRiskLevel(risklevel);
        }
        String shoufeifangshi = ctrlStruct.getCtrlContent(36684);
        if (!TextUtils.isEmpty(shoufeifangshi)) {
            shoufeifangshi = shoufeifangshi.trim();
            // The reply's lines become the charge-method options, and the model selects position 0
            // and its label. For example "A\nB" gives options {A, B} with "A" selected and value
            // "0". This also lifts the "-1" sentinel, so the charge-method picker opens.
            strSffs = shoufeifangshi.split("\n");
            mDTDataModel.setChargeMethodValue("0");
            mDTDataModel.setSffs(strSffs[Integer.valueOf(mDTDataModel.getChargeMethodValue())]);
        }

        String fundCompanyCode = ctrlStruct.getCtrlContent(36685);
        if (!TextUtils.isEmpty(fundCompanyCode)) {
            fundCompanyCode = fundCompanyCode.trim();
            mDTDataModel.setFundCompanyCode(fundCompanyCode);
        }
        String fundName = ctrlStruct.getCtrlContent(36686);
        if (!TextUtils.isEmpty(fundName)) {
            fundName = fundName.trim();
            mDTDataModel.setFundName(fundName);
        }

        // The minimum-amount label, value and divider are shown only while the reply carries a
        // minimum.
        String minJE = ctrlStruct.getCtrlContent(36678);
        if (!TextUtils.isEmpty(minJE)) {
            minJE = minJE.trim();
            getBinding().line8.setVisibility(VISIBLE);
            getBinding().minDtJeText.setVisibility(VISIBLE);
            getBinding().minDtJeValue.setVisibility(VISIBLE);
            mDTDataModel.setMinDTJE(minJE);
        } else {
            getBinding().line8.setVisibility(GONE);
            getBinding().minDtJeText.setVisibility(GONE);
            getBinding().minDtJeValue.setVisibility(GONE);
        }
        String cpbm = ctrlStruct.getCtrlContent(0x0A6B);
        if (!TextUtils.isEmpty(cpbm)) {
            cpbm = cpbm.trim();
            mDTDataModel.setCpbm(cpbm);
        }
        String tzms = ctrlStruct.getCtrlContent(3778);
        if (!TextUtils.isEmpty(tzms)) {
            tzms = tzms.trim();
            mDTDataModel.setTzms(tzms);
        }
        String fxrCode = ctrlStruct.getCtrlContent(0x0A6A);
        if (!TextUtils.isEmpty(fxrCode)) {
            fxrCode = fxrCode.trim();
            mDTDataModel.setFxrCode(fxrCode);
        }

        // Requests the variety list when the config always asks for it, or when the variety row is
        // shown and a fund code arrived. The reply comes back as a table struct.
        if (FundConfigChecker.shouldRequestPzdm(getContext())
                || (FundConfigChecker.isPzdmShown(getContext())
                        && !TextUtils.isEmpty(fundcode))) {
            requestJjPzDm(fundcode);
        }
    }

    /**
     * Rebuilds the variety list by joining columns 3711 and 3717 with two tabs; for example names
     * {"X"} and ids {"9"} give "X\t\t9". The first row is then selected. An empty table, or a
     * missing name or id column, leaves the previous list untouched.
     */
    private void handleTableStruct(StuffTableStruct tableStruct) {
        int rowCount = tableStruct.getRow();
        if (rowCount <= 0) {
            return;
        }
        String[] names = tableStruct.getData(3711);
        String[] ids = tableStruct.getData(3717);
        String[] kkrqArray = tableStruct.getData(3684);

        if (names == null || ids == null) {
            return;
        }
        strFundPzdm = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            strFundPzdm[i] = names[i] + "\t\t" + ids[i];
        }

        mDTDataModel.setPzdm(strFundPzdm[0]);
        if (kkrqArray != null && kkrqArray.length > 0) {
            // Only when this resource flag is set do the server's days replace the configured day
            // list for the current period, so the day picker then offers those days. The first
            // server day is selected either way.
            if (getResources().getBoolean(R.bool.jjdt_dt_is_use_default_date)) {
                mKkzqMapKzrq.put(mDTDataModel.getKkzq(), kkrqArray);
            }
            mDTDataModel.setKkrq(kkrqArray[0]);
        }
    }

    /**
     * Posts the work to the view's message queue so dialogs are created on the UI thread. Id 3117,
     * when the config allows, shows a two-button dialog whose OK text is "去开户". Id 3016 shows fund
     * info or a two-button dialog whose OK button sends the confirm request. Any other id,
     * including 3117 when the config is off, gets a single-button prompt. Id 3004 also clears the
     * form, including the fund code.
     */
    private void handleTextStruct(final StuffTextStruct textStruct) {
        final int msgId = textStruct.getId();
        post(new Runnable() {
            @Override
            public void run() {
                if (3117 == msgId && FundConfigChecker.shouldJumpToOpenAccount(getContext())) {
                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, null, "去开户");
                }
                else if (3016 == msgId) {
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct,
                                getBinding().fundCodeValue.getText().toString(), OpenFundDTDJ.this, mhxuiController);
                    } else {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, null, null);
                    }
                } else {

                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, true, null, null);
                }
                if (3004 == msgId) {
                    clearData(true);
                }
            }
        });
    }

    /**
     * Only resources that FundInfoUtil recognises as disclosure tips are shown; all others are
     * ignored.
     */
    private void handlerResourceStruct(final StuffResourceStruct resourceStruct) {
        post(new Runnable() {
            @Override
            public void run() {
                if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                    FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), resourceStruct, OpenFundDTDJ.this,
                            mhxuiController);
                }
            }
        });

    }

    private void hideSoftKeyBoard() {
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * The handler and model must exist before anything writes to the model, which is why
     * initKKzqWithKKrq runs right after the model is bound.
     */
    private void initDataModelAndView() {
        handler = new MyHandler();
        mDTDataModel = new OpenFundDTDataModel();
        getBinding().setDTDataMode(mDTDataModel);
        initKKzqWithKKrq();
        getBinding().fundCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters triggers a fund-info request. Any other length clears a
                // previously loaded fund but keeps the typed text, because clearData is called
                // with false.
                if (s.toString().length() == 6) {
                    hideSoftKeyBoard();
                    requestFundInfo();
                } else if (!TextUtils.isEmpty(mDTDataModel.getFundName())) {
                    clearData(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // When the start date is not editable, the start date comes from the server clock on a
        // background thread and the field gets no click handler. Otherwise the field opens a date
        // picker, and the label text stored as its tag becomes the picker title.
        if (!FundConfigChecker.isStartDateEditable(getContext())) {
            new Thread(new StartDateFetcher()).start();
        } else {
            getBinding().startDateValue.setOnClickListener(this);
            getBinding().startDateValue.setTag(getBinding().startDateText.getText().toString());
        }
        getBinding().endDateValue.setOnClickListener(this);
        getBinding().endDateValue.setTag(getBinding().endDateText.getText().toString());
        getBinding().pzdmValue.setOnClickListener(this);
        getBinding().sffsValue.setOnClickListener(this);
        getBinding().qmlxValue.setOnClickListener(this);
        getBinding().kkzqValue.setOnClickListener(this);
        getBinding().kkrqValue.setOnClickListener(this);
        getBinding().btnConfirm.setOnClickListener(this);
        // Sets the end date, and the start date only when it is editable. A remote date arriving
        // later through MyHandler overwrites both.
        updateDefaultDate();
        if (FundConfigChecker.showsRiskLevelData(getContext())) {
            showRiskLevelView();
        }
        if (FundConfigChecker.isPzdmShown(getContext())) {
            getBinding().pzdmText.setVisibility(VISIBLE);
            getBinding().pzdmValue.setVisibility(VISIBLE);
            // With the variety row shown, the deduction day is not picked by hand;
            // handleTableStruct supplies it from the server.
            getBinding().kkrqValue.setEnabled(false);
        }
        if (FundConfigChecker.shouldHideSffs(getContext())) {
            getBinding().sffsText.setVisibility(GONE);
            getBinding().sffsValue.setVisibility(GONE);
            getBinding().line4.setVisibility(GONE);
            getBinding().qmlxText.setVisibility(GONE);
            getBinding().qmlxValue.setVisibility(GONE);
            getBinding().line3.setVisibility(GONE);
        }
        initQMLX();
        // Each kfsjj_dt_sffs entry is "label:value" and is split on the colon into a dictionary
        // entry.
        if (FundConfigChecker.usesSffsDictionary(getContext())) {
            String[] sffs_array = getResources().getStringArray(R.array.kfsjj_dt_sffs);
            for (String sffs : sffs_array) {
                String[] entry = sffs.split(":");
                sffsMap.put(entry[0], entry[1]);
            }
        }
        initSffsData();
        limitEditTextInputData();
        initSoftKeyBoard();
    }

    /**
     * Each resource entry is "period:arrayName". The period becomes a picker option, and arrayName
     * is resolved to that period's day list; for example "A:b" maps period "A" to the string array
     * named b. The first period and its first day are then selected.
     */
    private void initKKzqWithKKrq() {
        String[] kkzqMapKkrq_arr = getResources().getStringArray(R.array.jjdt_kkzq_mapping_kkrq);
        mKouKuanZhouqiArray = new String[kkzqMapKkrq_arr.length];
        mKkzqMapKzrq = new HashMap<String, String[]>();
        for (int i = 0; i < kkzqMapKkrq_arr.length; i++) {
            String[] keyValue = kkzqMapKkrq_arr[i].split(":");
            mKouKuanZhouqiArray[i] = keyValue[0];
            mKkzqMapKzrq.put(keyValue[0],
                    HexinUtils.getResourceStringArray(getContext(), keyValue[1]));
        }
        setData(mKouKuanZhouqiArray, 0, TYPE_KOUKUANZHOUQI);
        setData(mKkzqMapKzrq.get(mDTDataModel.getKkzq()), 0, TYPE_KOUKUANRIQI);
    }

    private void initQMLX() {
        mDTDataModel.setQmlx(strDateFullType[0]);
    }

    private void initSffsData() {
        // The "-1" sentinel keeps the charge-method picker closed in onClick until
        // handleCtrlStruct supplies options.
        mDTDataModel.setChargeMethodValue("-1");
        mDTDataModel.setSffs("请选择");
    }

    /**
     * Attaches the custom keyboard to the fund code and amount fields. An IME action on the fund
     * code moves focus to the amount.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState mEditState = new HexinCommonSoftKeyboard.EditState(
                getBinding().fundCodeValue, 0);
        mSoftKeyboard.registerEditState(mEditState);
        HexinCommonSoftKeyboard.EditState mEditState1 = new HexinCommonSoftKeyboard.EditState(
                getBinding().dtJeValue, 2);
        mSoftKeyboard.registerEditState(mEditState1);
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int key, View view) {
                handleOnImeActionEvent(key, view);
            }
        });
        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
            public int scrollY = 0;
            public int tempBottom = 0;

            // Only when the amount field gains the keyboard, the page scrolls by the offset that
            // keeps the confirm button visible (never negative), and the child's bottom is
            // extended. Both values are kept so the dismiss callback can reverse them exactly.
            @Override
            public void onKeyBoardShow(int keyBordType, View focusedView) {
                if (isChangeLayout(focusedView)) {
                    int offset = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, focusedView);
                    if (offset < 0) {
                        offset = 0;
                    }
                    scrollY = offset;
                    tempBottom = ResponseParser.adjustBottom(
                            OpenFundDTDJ.this.getChildAt(0), offset, true);
                    OpenFundDTDJ.this.scrollBy(getLeft(), offset);
                }
            }

            @Override
            public void onKeyBoardDismiss(int i, View rootView) {
                if (isChangeLayout(rootView)) {
                    OpenFundDTDJ.this.scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustBottom(
                            OpenFundDTDJ.this.getChildAt(0),
                            tempBottom, false);
                }
            }
        });
    }

    /**
     * Only the amount field shifts the layout; the fund code field sits high enough to stay
     * visible.
     */
    private boolean isChangeLayout(View view) {
        return view == getBinding().dtJeValue;
    }

    /**
     * Dates are compared as yyyyMMdd integers, whose numeric order matches calendar order. The
     * end-before-today check runs before the start-after-end check, so a past end date reports
     * that error first.
     */
    private boolean isDTDateCorrect() {
        if (!StringUtils4.isNumber(mDTDataModel.getStartDate())
                || !StringUtils4.isNumber(mDTDataModel.getEndDate())) {
            return false;
        }
        if (isForWardToToday(mDTDataModel.getEndDate())) {
            Toast.makeText(getContext(), "截止日期不能小于当前日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Integer.parseInt(mDTDataModel.getStartDate()) > Integer.parseInt(mDTDataModel.getEndDate())) {
            Toast.makeText(getContext(), "起始日期不能大于终止日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the end date is strictly earlier than today, so an end date equal to
     * today passes.
     */
    private boolean isForWardToToday(String endDate) {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        String currentDate = parseDateToString(year, month, day);
        int nowDateReal = Integer.parseInt(currentDate);
        return (Integer.parseInt(endDate) < nowDateReal);
    }

    private void limitEditTextInputData() {
        getBinding().dtJeValue.setFilters(new InputFilter[] { new DecimalInputFilter().setDigits(6) });
    }

    /**
     * Zero-pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Adds one to the 0-based Calendar month; for example month 0 and day 5 give the year followed
     * by "0105".
     */
    private String parseDateToString(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder dateValue = new StringBuilder();
        dateValue.append(year).append(pad((monthOfYear + 1))).append(pad(dayOfMonth));
        return dateValue.toString();
    }

    /**
     * Builds the same fields as parseDateToString, separated by slashes.
     */
    private String parseToDisplayDateString(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder dateValue = new StringBuilder();
        dateValue.append(year).append("/").append(pad((monthOfYear + 1))).append("/")
                .append(pad(dayOfMonth));
        return dateValue.toString();
    }

    private void requestFundInfo() {
        hideSoftKeyBoard();
        RequestParams params = RequestParamFactory.create();
        params.put(36676, mDTDataModel.getFundCode());
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_JJHQ_XXCX, getInstanceId(), params.parseString());
    }

    /**
     * The page id for the variety query comes from a resource, and the reply arrives as a table
     * struct.
     */
    private void requestJjPzDm(String fundCode) {
        hideSoftKeyBoard();
        RequestParams params = RequestParamFactory.create();
        params.put(36676, fundCode);
        MiddlewareProxy.request(JJDT_FRAME_ID, getResources().getInteger(R.integer.kfsjj_jjdtdj_pzdm_pageid),
                getInstanceId(), params.parseString());
    }

    /**
     * Null or empty arrays are ignored, and indx must lie inside the array. For day lists, an
     * empty entry hides the day row and a non-empty entry shows it. Both cases store the entry in
     * the model.
     */
    private void setData(String[] data, int indx, int type) {
        if (data != null && data.length > 0) {
            if (type == TYPE_KOUKUANZHOUQI) {//扣款周期
                mDTDataModel.setKkzq(data[indx]);
            } else if (type == TYPE_KOUKUANRIQI) {
                if (TextUtils.isEmpty(data[indx])) {
                    getBinding().kkrqText.setVisibility(GONE);
                    getBinding().kkrqValue.setVisibility(GONE);
                } else {
                    getBinding().kkrqText.setVisibility(VISIBLE);
                    getBinding().kkrqValue.setVisibility(VISIBLE);
                }
                mDTDataModel.setKkrq(data[indx]);
            }
        }
    }

    /**
     * The listeners store the picked day as yyyyMMdd in the model. getContext() must be an
     * Activity, because of the cast. The dialog is skipped while that Activity is finishing, and
     * its title is the label text stored in the view's tag.
     */
    private void showDatePickerDialog(int type, final View view) {
        DatePickerDialog datePickerDialog = null;
        if (type == DIALOG_STARTTIME) {
            datePickerDialog = getPickDateDialog(
                    mDTDataModel.getStartDate(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mDTDataModel.setStartDate(parseDateToString(year, monthOfYear, dayOfMonth));
                }
            });
        } else if (type == DIALOG_ENDTIME) {
            datePickerDialog = getPickDateDialog(
                    mDTDataModel.getEndDate(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mDTDataModel.setEndDate(parseDateToString(year, monthOfYear, dayOfMonth));
                }
            });
        }
        if (!((Activity) getContext()).isFinishing() && datePickerDialog != null) {
            datePickerDialog.setTitle(view.getTag().toString());
            datePickerDialog.show();
        }
    }

    /**
     * Shows nothing when text is empty. A missing title or OK label falls back to resource
     * strings. Cancelable gives a single-button prompt; otherwise a message dialog appears whose
     * cancel label is btnText or the default.
     */
    private void showDialog(String title, String text, final int msgid, boolean cancelable,
            final String btnText,
            String okId) {
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(okId)) {
                okId = getResources().getString(R.string.button_ok);
            }
            final HexinDialog dialog;
            if (cancelable) {
                dialog = DialogFactory.createPromptDialog(getContext(), title, text, okId);
            } else {
                String cancelText = TextUtils.isEmpty(btnText)
                        ? getResources().getString(R.string.button_cancel) : btnText;
                dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) text, cancelText,
                        okId);
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button goes to account opening for 3117 and sends the confirm request
                    // for 3016; it dismisses the dialog in every case.
                    if (msgid == MSGID_KH) {
                        gotoKHPage();
                    } else if (msgid == 3016) {
                        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), "");
                    }
                    dialog.dismiss();
                }
            });
            if (!cancelable)
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // For 3117 the form is cleared on any dismissal, whether from OK, cancel or
                    // outside the dialog.
                    if (msgid == MSGID_KH) {
                        clearData(true);
                    }
                }
            });
            dialog.show();
        }
    }

    private void showRiskLevelView() {
        getBinding().fundRisk.setVisibility(VISIBLE);
        getBinding().fundRiskLevel.setVisibility(VISIBLE);
        getBinding().line1.setVisibility(VISIBLE);
    }

    /**
     * 显示选择dialog
     *
     * @param type 类型
     * @param data data 数据源
     */
    private void showSelectDialog(final int type, final String[] data) {
        // Opens a bottom list dialog; data must not be null, since its length is read below. A
        // tapped item is written to the model field chosen by type. A charge-method pick also
        // stores its position as the value.
        DialogPlusBuilder dpb = DialogPlus.newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, data) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = convertView.findViewById(R.id.textview);
                        textView.setText(getItem(position));
                        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

                        return convertView;
                    }
                })
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        if (type == TYPE_SHOUFEIFANGSHI) {
                            mDTDataModel.setSffs(data[position]);
                            mDTDataModel.setChargeMethodValue(String.valueOf(position));
                        } else if (type == TYPE_DATAFULLTYPE) {
                            mDTDataModel.setQmlx(data[position]);
                        } else if (type == TYPE_KOUKUANZHOUQI) {
                            mDTDataModel.setKkzq(data[position]);
                            // Changing the period re-selects the first day of the new period's
                            // list.
                            setData(mKkzqMapKzrq.get(mDTDataModel.getKkzq()), 0, TYPE_KOUKUANRIQI);
                        } else if (type == TYPE_KOUKUANRIQI) {
                            mDTDataModel.setKkrq(data[position]);
                        } else if (type == TYPE_PINZHONGDAIMA) {
                            mDTDataModel.setPzdm(data[position]);
                        }
                        dialog.dismissWithAnimation();
                    }
                });
        // Long lists are capped at half the screen height.
        if (data.length > FundConstants.columnCount) {
            dpb.setContentHeight(ScreenUtils.getScreenHeight() / 2);
        }
        dpb.create().show();
    }

    /**
     * The end date is today shifted by the configured year count. The start date is set to today
     * only when it is editable; otherwise it stays as is.
     */
    private void updateDefaultDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        // 如果配置为当前日期，就设置默认值
        if (FundConfigChecker.isStartDateEditable(getContext())) {
            mDTDataModel.setStartDate(parseDateToString(year, month, day));
        }

        ca.add(Calendar.YEAR,
                getResources().getInteger(R.integer.kfsjj_dt_dif_year));
        int year_end = ca.get(Calendar.YEAR);
        int month_end = ca.get(Calendar.MONTH);
        int day_end = ca.get(Calendar.DATE);
        mDTDataModel.setEndDate(parseDateToString(year_end, month_end, day_end));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Besides the title, adds a right-side text button that dispatches a frame jump carrying
     * "jjdtdj" as its parameter.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_dj_title));
        View view = TitleBarViewBuilder.buildRightTextView(getContext(), null,
                getResources().getString(R.string.kfsjj_title_jjxxcxdt), null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction eqAction = new EQGotoFrameAction(7501, 3824);
                EQGotoParam param = new EQGotoParam(5, "jjdtdj");
                eqAction.setParam(param);
                MiddlewareProxy.executorAction(eqAction);

            }
        });
        titleStruct.setRightView(view);
        return titleStruct;
    }

    @Override
    public void doOkButtonAction() {
        // Sends the same empty confirm request as the OK button of the 3016 dialog.
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), "");
    }

    /**
     * Always returns true, so the IME action counts as handled for every field.
     */
    public boolean handleOnImeActionEvent(int actionId, View view) {
        if (view == getBinding().fundCodeValue) {
            getBinding().dtJeValue.requestFocus();
        }
        return true;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Hides the fund-info dialog and the keyboard so neither stays on screen while the page is in
     * the background.
     */
    @Override
    public void onBackground() {
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped by the double-click guard before any request or dialog starts.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        hideSoftKeyBoard();
        if (v == getBinding().btnConfirm) {
            RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // When the risk check is configured and runtime data reports the risk level as not
            // right, only the risk request is sent on this click and the registration is not
            // submitted.
            if (FundConfigChecker.isRiskLevelPassed(getContext())
                    && mDataManager != null && !mDataManager.isRiskLevelRight()) {
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
            } else {
                fundDTRequest();
            }

        } else if (v == getBinding().startDateValue) {
            showDatePickerDialog(DIALOG_STARTTIME, v);

        } else if (v == getBinding().endDateValue) {
            showDatePickerDialog(DIALOG_ENDTIME, v);

        } else if (v == getBinding().pzdmValue) {
            showSelectDialog(TYPE_PINZHONGDAIMA, strFundPzdm);

        } else if (v == getBinding().qmlxValue) {
            showSelectDialog(TYPE_DATAFULLTYPE, strDateFullType);
        } else if (v == getBinding().sffsValue) {
            // The charge-method picker opens only once handleCtrlStruct has replaced the "-1"
            // sentinel.
            if (!TextUtils.equals("-1", mDTDataModel.getChargeMethodValue())) {
                showSelectDialog(TYPE_SHOUFEIFANGSHI, strSffs);
            }
        } else if (v == getBinding().kkzqValue) {
            showSelectDialog(TYPE_KOUKUANZHOUQI, mKouKuanZhouqiArray);

        } else if (v == getBinding().kkrqValue) {
            // The day picker lists only the days mapped to the currently selected period.
            showSelectDialog(TYPE_KOUKUANRIQI, mKkzqMapKzrq.get(mDTDataModel.getKkzq()));
        }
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

    /**
     * Rebuilds the keyboard bindings when no edit view is current. mSoftKeyboard is created in
     * initDataModelAndView, so that method must have run first.
     */
    @Override
    public void onForeground() {
        if (mSoftKeyboard.getCurrentEditView() == null) {
            initSoftKeyBoard();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Initialisation runs before the controller is stored, so mhxuiController is still null
        // during initDataModelAndView.
        initDataModelAndView();
        mhxuiController = hxuiController;
    }

    @Override
    public void onRemove() {
        // Unregistering stops replies from reaching this view; FundInfoUtil and the keyboard are
        // then reset and released.
        InstanceRegistry.unregister(this);
        FundInfoUtil.getInstance().reset();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 0 expects a String code, and any other type expects a FundDTParam. In both
        // cases the form is cleared first. Setting the code text fires the watcher, which requests
        // fund info when the code has six characters.
        if (param != null && param.getValue() != null) {
            if (param.getValueType() == 0) {
                if (param.getValue() instanceof String) {
                    clearData(true);
                    getBinding().fundCodeValue.setText((String) param.getValue());
                }

            } else {
                if (param.getValue() instanceof FundDTParam) {
                    clearData(true);
                    FundDTParam fundParam = (FundDTParam) param.getValue();
                    getBinding().fundCodeValue.setText(fundParam.code);

                }
            }
        }
    }

    /**
     * Dispatches each reply by its concrete struct type; any other type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        if (stuffStruct instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) stuffStruct);
        } else if (stuffStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffStruct);
        } else if (stuffStruct instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) stuffStruct);
        } else if (stuffStruct instanceof StuffResourceStruct) {
            handlerResourceStruct((StuffResourceStruct) stuffStruct);
        }
    }

    @Override
    public void request() {
        // Only redirects to login when the user is not logged in; it sends no data request.
        if (!MiddlewareProxy.ptLoginState()) {
            //未登录的情况下，跳转登录界面
            EventDispatcher.gotoLoginPage();
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * Runs off the UI thread and uses the HTTP Date header of the configured URL as today's date,
     * with 8 s connect and 4 s read timeouts. Only a 200 response posts the date to the handler.
     * Errors are printed and leave the start date as it was.
     */
    public class StartDateFetcher implements Runnable {
        @Override
        public void run() {
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(
                        getResources().getString(R.string.kfsjj_dt_startdate_url));
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setConnectTimeout(8000);
                urlConnection.setReadTimeout(4000);
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    Date startDate = new Date(urlConnection.getDate()); // 远程的当前时间
                    Message msg = Message.obtain();
                    msg.what = UPDATE_DJ_START_DATE;
                    msg.obj = startDate;
                    handler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Sets the start date to the fetched date and the end date to that date plus the configured
     * year count, following the same rule as updateDefaultDate but using the server clock.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DJ_START_DATE:
                    if (msg.obj instanceof Date) {
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(((Date) msg.obj));
                        int year = ca.get(Calendar.YEAR);
                        int month = ca.get(Calendar.MONTH);
                        int day = ca.get(Calendar.DATE);
                        mDTDataModel.setStartDate(parseDateToString(year, month, day));
                        ca.add(Calendar.YEAR, getResources().getInteger(R.integer.kfsjj_dt_dif_year));
                        year = ca.get(Calendar.YEAR);
                        month = ca.get(Calendar.MONTH);
                        day = ca.get(Calendar.DATE);
                        mDTDataModel.setEndDate(parseDateToString(year, month, day));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
