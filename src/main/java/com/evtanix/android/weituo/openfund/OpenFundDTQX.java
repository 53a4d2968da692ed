/*
 * Drives a scroll-view form for setting up a recurring open-end fund purchase. Once the layout is
 * inflated, it creates the data model, binds it to the layout, and fills defaults for the dates,
 * deduction period and date, charge method and expiry type. Typing a six-character fund code
 * queries the middleware. receive then routes replies by type: control replies fill fund fields
 * and may trigger a variety-code query, table replies fill variety codes and deduction dates, and
 * text replies open prompt dialogs. The confirm button validates the date range and sends the
 * purchase request, and the OK button of a message-3016 dialog sends a follow-up confirmation
 * request. Tapping the fund code or name sets mHasReceiveParm and opens another frame, and
 * parseRuntimeParam copies fields back from a FundDTParam only while that flag is set.
 */
package com.evtanix.android.weituo.openfund;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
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

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtQxBinding;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.RuntimeDataManager;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.FundConfigChecker;
import unnamed.FundConstants;
import unnamed.TitleStruct;
import unnamed.FundDTParam;
import unnamed.InstanceRegistry;
import unnamed.DialogPlusBuilder;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ItemClickListener2;
import unnamed.RequestParamFactory;
import unnamed.ScreenUtils;
import unnamed.RequestParams;

/**
 * 开放式基金定投页面
 */
public class OpenFundDTQX extends HXUIScrollView implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    /**
     * Passed to showDatePickerDialog to choose whether the picker edits the start date or the end
     * date; any other value builds no dialog and nothing is shown.
     */
    public final static int DIALOG_STARTTIME = 6;
    public final static int DIALOG_ENDTIME = 7;

    /**
     * Sent under key 34073 in every purchase request built by fundDTRequest.
     */
    public static final String FUND_DT_TAG = "3";  // 基金定投标识

    /**
     * Selectors for showSelectDialog that decide which model field receives the picked item; for
     * TYPE_SHOUFEIFANGSHI the picked position is also stored as the charge method value that
     * fundDTRequest sends.
     */
    public static final int TYPE_SHOUFEIFANGSHI = 0;
    public static final int TYPE_DATAFULLTYPE = 1;
    public static final int TYPE_KOUKUANZHOUQI = 3;
    public static final int TYPE_KOUKUANRIQI = 4;
    public static final int TYPE_PINZHONGDAIMA = 5;

    /**
     * For a text reply with this id, showDialog sends the OK button to the account-opening frame
     * and clears the whole form, fund code included, whenever the dialog is dismissed.
     */
    public static final int MSGID_KH = 3117;  // 开户提示的id

    /**
     * 开放基金信息查询
     */
    public static final int JJDT_JJHQ_XXCX = 20466;

    /**
     * 基金定投页面交易id
     */
    public static final int JJDT_FRAME_ID = 3119;

    /**
     * 基金定投页面弹框id
     */
    public static final int JJDT_DIALOG_ID = 20467;

    /**
     * 确认请求id
     */
    public static final int JJDT_CONFRIM_ID = 20468;

    /**
     * 判断是否已经收到data
     */
    public boolean mHasReceiveParm;

    /**
     * Created lazily on the first confirm tap that fails the risk-level check, then reused on
     * later taps.
     */
    @Nullable
    public RiskLevelNetWork mLevelNetWork;

    /**
     * Placeholder that handleTableStruct replaces with one "code\t\tname" entry per returned row.
     */
    public String[] strFundPzdm = {"请选择品种代码"};
    /**
     * Default charge-method labels; handleCtrlStruct can replace the whole array with a
     * newline-separated list from the reply, and initSffsData always selects index 0 of whichever
     * array is current.
     */
    public String[] strSffs = {"前端收费", "后端收费", "平行收费"};
    public String[] strDateFullType = {"日期区间"};
    /**
     * Deduction periods in resource order, built by initKKzqWithKKrq; setKkzData falls back to
     * element 0 when no period is given, so the resource array needs at least one entry.
     */
    public String[] mKouKuanZhouqiArray;
    /**
     * Maps each period to its selectable deduction dates; handleTableStruct may overwrite the
     * entry for the current period with dates from the server.
     */
    public Map<String, String[]> mKkzqMapKzrq;
    /**
     * Filled only when usesSffsDictionary is on, from resource lines of the form label:value;
     * fundDTRequest uses it to turn the chosen label into the value sent under 36684.
     */
    public Map<String, String> sffsMap = new HashMap<>();


    /**
     * Created on the first getBinding call, so code should go through getBinding rather than read
     * this field directly.
     */
    public PageWeituoOpenfundDtQxBinding mDTBinding;
    /**
     * Created in initDataModelAndView; the receive handlers, parseRuntimeParam and clearData all
     * dereference it, so they depend on onPageFinishInflate having run first.
     */
    public OpenFundDTDataModel mDTDataModel;
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    public OpenFundDTQX(Context context) {
        super(context);
    }

    public OpenFundDTQX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundDTQX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onForeground() {
        // After this, a runtime parameter is ignored until a tap on the fund code or name sets the
        // flag again.
        mHasReceiveParm = false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only FundDTParam values are copied, and only while mHasReceiveParm is still true, which
        // onClick sets just before it opens frame 3824.
        if (param != null && param.getValue() instanceof FundDTParam) {
            if (mHasReceiveParm) {
                FundDTParam runtimeParam = (FundDTParam) param.getValue();
                mDTDataModel.setFundCode(runtimeParam.fundCode);
                mDTDataModel.setStartDate(runtimeParam.startDate);
                mDTDataModel.setEndDate(runtimeParam.endDate);
                mDTDataModel.setPzdm(runtimeParam.pzdm);
                mDTDataModel.setSqbh(runtimeParam.sqbh);
                mDTDataModel.setDtje(runtimeParam.dtje);
                // Goes through setKkzData, so an empty period falls back to the first configured
                // one and the deduction date is resolved against that period's list, possibly as a
                // 1-based position.
                setKkzData(runtimeParam.kkzq, runtimeParam.kkrq);

                // An empty charge method keeps the current one instead of blanking it.
                if (!TextUtils.isEmpty(runtimeParam.sffs)) {
                    mDTDataModel.setSffs(runtimeParam.sffs);
                }

                mDTDataModel.setHtbh(runtimeParam.htbh);
                mDTDataModel.setFundCompanyCode(runtimeParam.fundCompanyCode);
                mDTDataModel.setJjzh(runtimeParam.jjzh);

                // Cleared after one use, so each tap on the fund fields lets exactly one parameter
                // through.
                mHasReceiveParm = false;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Replies of any other type are ignored.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) stuffBaseStruct);
        }
    }

    //fundCode=36676
    //fundDtJe=36677;
    //minDtJe=36678;
    //sffs=36684;
    //fundName=36686;
    // 风险等级=65328
    private void handleCtrlStruct(StuffCtrlStruct stuffCtrlStruct) {
        // Each field below is trimmed and written only when non-empty, so a key absent from the
        // reply leaves the model's current value in place.
        String fundCode = stuffCtrlStruct.getCtrlContent(36676);
        if (!TextUtils.isEmpty(fundCode)) {
            fundCode = fundCode.trim();
        }
        String fundDtJe = stuffCtrlStruct.getCtrlContent(36677);
        if (!TextUtils.isEmpty(fundDtJe)) {
            fundDtJe = fundDtJe.trim();
            // The literal text "null" is stored as an empty amount instead of being shown.
            if ("null".equals(fundDtJe)) {
                mDTDataModel.setDtje("");
            } else {
                mDTDataModel.setDtje(fundDtJe);
            }
        }

        String brokerId = stuffCtrlStruct.getCtrlContent(36680);
        if (!TextUtils.isEmpty(brokerId)) {
            mDTDataModel.setFundJz(brokerId.trim());
        }

        String riskLevel = stuffCtrlStruct.getCtrlContent(65328);
        if (!TextUtils.isEmpty(riskLevel)) {
            // A risk level in the reply reveals the risk views even when showsRiskLevelData left
            // them hidden during setup.
            showRiskLevelView();
            mDTDataModel.setRiskLevel(riskLevel.trim());
        }

        String sffs = stuffCtrlStruct.getCtrlContent(36684);
        if (!TextUtils.isEmpty(sffs)) {
            sffs = sffs.trim();
            // Example: content "A\nB" gives strSffs {"A","B"}, charge method value "0" and
            // displayed method "A"; resetting the index to 0 keeps it inside the new list.
            strSffs = sffs.split("\n");
            mDTDataModel.setChargeMethodValue("0");
            mDTDataModel.setSffs(strSffs[Integer.valueOf(mDTDataModel.getChargeMethodValue())]);
        }

        String fundCompanyCode = stuffCtrlStruct.getCtrlContent(36685);
        if (!TextUtils.isEmpty(fundCompanyCode)) {
            mDTDataModel.setFundCompanyCode(fundCompanyCode.trim());
        }

        String fundName = stuffCtrlStruct.getCtrlContent(36686);
        if (!TextUtils.isEmpty(fundName)) {
            mDTDataModel.setFundName(fundName.trim());
        }

        String minDtje = stuffCtrlStruct.getCtrlContent(36678);
        // The three minimum-amount views are shown only when the reply carries a value and are
        // hidden otherwise, though the model keeps any earlier minimum.
        if (!TextUtils.isEmpty(minDtje)) {
            getBinding().line8.setVisibility(VISIBLE);
            getBinding().minDtJeText.setVisibility(VISIBLE);
            getBinding().minDtJeValue.setVisibility(VISIBLE);
            mDTDataModel.setMinDTJE(minDtje.trim());
        } else {
            getBinding().line8.setVisibility(GONE);
            getBinding().minDtJeText.setVisibility(GONE);
            getBinding().minDtJeValue.setVisibility(GONE);
        }

        // && binds tighter than ||, so the query runs whenever shouldRequestPzdm is true, even
        // with an empty fund code; otherwise it needs isPzdmShown and a non-empty code.
        if (FundConfigChecker.shouldRequestPzdm(getContext())
                || FundConfigChecker.isPzdmShown(getContext()) && !TextUtils.isEmpty(fundCode)) {
            requestJjPzDm(fundCode);
        }
    }

    private void handleTableStruct(StuffTableStruct stuffTableStruct) {
        int rows = stuffTableStruct.getRow();
        // An empty table returns early and keeps the earlier variety codes and dates.
        if (rows <= 0) {
            return;
        }
        String[] fundDM = stuffTableStruct.getData(3711);
        String[] fundMC = stuffTableStruct.getData(3717);
        String[] kkrqs = stuffTableStruct.getData(3684);

        // Both columns are read for rows entries. Example: code "000001" and name "N" give
        // "000001\t\tN", and fundDTRequest later cuts at the two tabs to send only "000001".
        if (fundDM != null && fundMC != null) {
            strFundPzdm = new String[rows];
            for (int i = 0; i < rows; ++i) {
                strFundPzdm[i] = fundDM[i] + "\t\t" + fundMC[i];
            }
            // The first row becomes the selected variety code.
            mDTDataModel.setPzdm(strFundPzdm[0]); // 品种代码
            if (kkrqs != null && kkrqs.length > 0) {
                // When the resource flag is on, the returned dates replace the list stored for the
                // current period, so later setKkzData calls for that period offer these dates; in
                // both cases the first date becomes current.
                if (getResources().getBoolean(R.bool.jjdt_dt_is_use_default_date)) {
                    mKkzqMapKzrq.put(mDTDataModel.getKkzq(), kkrqs);
                }
                mDTDataModel.setKkrq(kkrqs[0]);
            }
        }
    }

    private void handleTextStruct(StuffTextStruct stuffTextStruct) {
        // post runs the dialog work on the UI thread through the view's message queue; msgid is
        // final so the Runnable can read it.
        final int msgid = stuffTextStruct.getId();
        post(new Runnable() {
            @Override
            public void run() {
                // 3117 with the open-account config gives two buttons with OK labelled for account
                // opening; 3016 gives two default buttons; any other id gives one button. 3117
                // without the config takes the one-button branch, but showDialog still routes OK
                // and dismissal by msgid alone.
                if (MSGID_KH == msgid && FundConfigChecker.shouldJumpToOpenAccount(getContext())) {
                    showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent(), msgid, false, null, "去开户");
                } else if (3016 == msgid) {
                    showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent(), msgid, false, null, null);
                } else {
                    showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent(), msgid, true, null, null);
                }
                // For 3004 the form is cleared, fund code included, right after the dialog is
                // shown, without waiting for it to be closed.
                if (3004 == msgid) {
                    clearData(true);
                }
            }
        });
    }

    @Override
    public void request() {
        // Only the login state is checked here; the fund query starts from the code field's text
        // watcher.
        if (!MiddlewareProxy.ptLoginState()) {
            EventDispatcher.gotoLoginPage();
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_qx_title));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (v == getBinding().btnConfirm) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // The purchase is sent when the risk check is not configured, when there is no runtime
            // data manager, or when isRiskLevelRight holds; otherwise this tap only starts the
            // risk-level request and sends no purchase.
            if (!FundConfigChecker.isRiskLevelPassed(getContext()) || runtimeDataManager == null || runtimeDataManager.isRiskLevelRight()) {
                fundDTRequest();
            } else {
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
            }
        } else if (v == getBinding().fundCodeValue || v == getBinding().fundName) {
            // Set before navigating so that parseRuntimeParam accepts the next FundDTParam it
            // receives.
            mHasReceiveParm = true;
            EQGotoFrameAction action = new EQGotoFrameAction(7501, 3824);
            EQGotoParam param = new EQGotoParam(5, "jjdtbyqx");
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        initDataModelAndView();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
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

    private void gotoKHPage() {
        // Reached from the OK button of a MSGID_KH dialog.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 3008);
        EQGotoParam gotoParam = new EQGotoParam(5, 3008);
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 初始化界面和数据模型
     */
    private void initDataModelAndView() {
        // The model is created and bound first because every later step in this method writes into
        // it.
        mDTDataModel = new OpenFundDTDataModel();
        getBinding().setDTDataMode(mDTDataModel);

        // Must run before any setKkzData call, including those from clearData, parseRuntimeParam
        // and handleTableStruct, because setKkzData reads mKouKuanZhouqiArray and mKkzqMapKzrq.
        initKKzqWithKKrq();

        getBinding().fundCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters triggers the fund query, and requestFundInfo reads the
                // code from the model, not from s. Any other length clears the fund data while
                // keeping the typed code, but only if a fund name was loaded; for example,
                // deleting one digit of a loaded six-digit code clears it.
                if (s.toString().length() == 6) {
                    requestFundInfo();
                } else if (!TextUtils.isEmpty(mDTDataModel.getFundName())) { // 如果清空基金代码，则清除跟基金相关的数据
                    clearData(false);
                }
            }
        });

        getBinding().fundCodeValue.setOnClickListener(this);
        getBinding().fundName.setOnClickListener(this);
        getBinding().btnConfirm.setOnClickListener(this);
        // 日期区间
        updateDefaultDate();

        if (FundConfigChecker.showsRiskLevelData(getContext())) { // 是否显示风险等级
            showRiskLevelView();
        }
        // With variety codes configured, the variety-code row is shown and the deduction-date view
        // is disabled.
        if (FundConfigChecker.isPzdmShown(getContext())) {
            getBinding().pzdmText.setVisibility(VISIBLE);
            getBinding().pzdmValue.setVisibility(VISIBLE);
            getBinding().kkrqValue.setEnabled(false);
        }
        if (FundConfigChecker.shouldHideSffsAndQmlx(getContext())) {
            // 隐藏收费方式和期满类型
            getBinding().sffsText.setVisibility(GONE);
            getBinding().sffsValue.setVisibility(GONE);
            getBinding().line4.setVisibility(GONE);
            getBinding().qmlxText.setVisibility(GONE);
            getBinding().qmlxValue.setVisibility(GONE);
            getBinding().line3.setVisibility(GONE);
        }
        initQMLX();
        String[] sffs;
        // Example: a resource line "X:1" maps label X to value 1; each line needs a colon, since
        // value[1] is read without a check.
        if (FundConfigChecker.usesSffsDictionary(getContext())) {
            sffs = getResources().getStringArray(R.array.kfsjj_dt_sffs);
            for (String sff : sffs) {
                String[] value = sff.split(":");
                sffsMap.put(value[0], value[1]);
            }
        }
        // Runs after initQMLX and selects the first charge method of the current strSffs.
        initSffsData();
    }

    /**
     * 初始化扣款周期和扣款日期数据
     */
    private void initKKzqWithKKrq() {
        // Each entry is "period:resourceName"; the name after the colon is looked up with
        // HexinUtils.getResourceStringArray to get that period's date list.
        String[] kkzqMapKkrq = getResources().getStringArray(R.array.jjdt_kkzq_mapping_kkrq);
        mKouKuanZhouqiArray = new String[kkzqMapKkrq.length];
        mKkzqMapKzrq = new HashMap<>();
        for (int i = 0; i < kkzqMapKkrq.length; i++) {
            String[] splits = kkzqMapKkrq[i].split(":");
            mKouKuanZhouqiArray[i] = splits[0]; // 扣款周期
            mKkzqMapKzrq.put(splits[0], HexinUtils.getResourceStringArray(getContext(), splits[1])); // 扣款周期对应扣款日期
        }
        // Empty arguments select the first period and the first date in its list.
        setKkzData("", "");
    }

    /**
     * 期满类型初始化
     */
    private void initQMLX() {
        mDTDataModel.setQmlx(strDateFullType[0]);
    }

    private void initSffsData() {
        mDTDataModel.setChargeMethodValue("0"); // 默认选择第一个收费方式
        // Integer.valueOf("0") yields index 0, so the displayed method is the first label.
        mDTDataModel.setSffs(strSffs[Integer.valueOf(mDTDataModel.getChargeMethodValue())]);
    }

    private void updateDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The start date is today; the end date is today moved forward by the kfsjj_dt_dif_year
        // resource, so a value of N puts it N years later. Both are stored as yyyyMMdd strings.
        mDTDataModel.setStartDate(parseDateToString(year, month, day));

        // 默认结束日期是开始日期加上配置的年数
        calendar.add(Calendar.YEAR, getResources().getInteger(R.integer.kfsjj_dt_dif_year));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        mDTDataModel.setEndDate(parseDateToString(year, month, day));
    }

    /**
     * day must be DIALOG_STARTTIME or DIALOG_ENDTIME; the chosen listener writes the picked date
     * back into the model as a yyyyMMdd string.
     */
    private void showDatePickerDialog(final int day, View view) {
        DatePickerDialog datePickerDialog = null;
        if (day == DIALOG_STARTTIME) {
            datePickerDialog = getPickDateDialog(mDTDataModel.getStartDate(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int month, int dayOfMonth) {
                            mDTDataModel.setStartDate(parseDateToString(year, month, dayOfMonth));
                        }
                    });
        } else if (day == DIALOG_ENDTIME) {
            datePickerDialog = getPickDateDialog(mDTDataModel.getEndDate(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int month, int dayOfMonth) {
                            mDTDataModel.setEndDate(parseDateToString(year, month, dayOfMonth));
                        }
                    });
        }
        // The context is cast to Activity, and the view's tag must be non-null because it becomes
        // the dialog title.
        if (!((Activity) getContext()).isFinishing() && datePickerDialog != null) {
            datePickerDialog.setTitle(view.getTag().toString());
            datePickerDialog.show();
        }

    }

    /**
     * Shows array in a bottom sheet; the picked item is written to the model field chosen by type,
     * and the sheet then closes.
     */
    private void showSelectDialog(final int type, final String[] array) {
        DialogPlusBuilder dialogPluswrapper = DialogPlus
                .newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, array) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                        // A row is inflated only when no recycled view is passed in, but its text
                        // and theme colours are set on every call, so reused rows always show the
                        // current item and colours.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = convertView.findViewById(R.id.textview);
                        String item = getItem(position);
                        textView.setText(item);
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
                        if (type == TYPE_SHOUFEIFANGSHI) {  // 收费方式
                            mDTDataModel.setSffs(array[position]);
                            mDTDataModel.setChargeMethodValue(String.valueOf(position));
                        } else if (type == TYPE_DATAFULLTYPE){ // 期满类型
                            mDTDataModel.setQmlx(array[position]);
                        } else if (type == TYPE_KOUKUANZHOUQI) { // 扣款周期
                            mDTDataModel.setKkzq(array[position]);
                        } else if (type == TYPE_KOUKUANRIQI) { // 扣款日期
                            mDTDataModel.setKkrq(array[position]);
                        } else if (type == TYPE_PINZHONGDAIMA) { // 品种代码
                            mDTDataModel.setPzdm(array[position]);
                        }
                        dialog.dismissWithAnimation();
                    }
                });
        // Lists longer than FundConstants.columnCount are capped at half the screen height.
        if (array.length > FundConstants.columnCount) {
            dialogPluswrapper.setContentHeight(ScreenUtils.getScreenHeight() / 2);
        }
        dialogPluswrapper.create()
                .show();
    }

    private void fundDTRequest() {
        // When the dates fail validation, nothing is sent; a toast appears only for the two range
        // errors.
        if(isDTDateCorrect()) {
            RequestParams params = RequestParamFactory.create();
            params.put(36676, mDTDataModel.getFundCode()); // 基金代码
            params.put(34070, mDTDataModel.getKkrq()); // 扣款日期
            params.put(34072, mDTDataModel.getDtje()); // 定投金额
            params.put(34073, FUND_DT_TAG);
            if (TextUtils.isEmpty(mDTDataModel.getPzdm())) {
                params.put(34074, "");
            } else {
                // Example: "000001\t\tN" is cut at the index of "\t\t" and sends "000001".
                params.put(34074, StringUtils2.substring(mDTDataModel.getPzdm(), 0, mDTDataModel.getPzdm().indexOf("\t\t"))); // 品种代码
            }
            params.put(34075, mDTDataModel.getSqbh()); // 申请编号
            params.put(36633, mDTDataModel.getStartDate()); // 起始日期
            params.put(36634, mDTDataModel.getEndDate()); // 终止日期
            // The charge-method position, for example "0", is sent first and is replaced below
            // when the dictionary config is on.
            params.put(36684, mDTDataModel.getChargeMethodValue()); // 收费方式
            if (FundConfigChecker.usesSffsDictionary(getContext()) && sffsMap != null) {
                String sxfvalue = sffsMap.get(mDTDataModel.getSffs());
                if (TextUtils.isEmpty(sxfvalue)) {
                    // HashMap iteration order is unspecified, so the fallback is whichever
                    // non-empty value the map yields first, not necessarily the first resource
                    // line.
                    for (Map.Entry<String, String> entry : sffsMap.entrySet()) {
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            sxfvalue = value;
                            break;
                        }
                    }
                }
                params.put(36684, sxfvalue); // 收费方式按配置映射，找不到时取第一个非空值
            }

            params.put(34071, mDTDataModel.getKkzq()); // 扣款周期

            // Key 36685 carries the fund company code when needsFunCode is on, and otherwise
            // carries the start date again.
            if (FundConfigChecker.needsFunCode(getContext())) {
                params.put(36685, mDTDataModel.getFundCompanyCode()); // 基金公司代码
            } else {
                params.put(36685, mDTDataModel.getStartDate()); // 起始日期
            }
            // The application number goes out under both 34075 and 36724.
            params.put(36724, mDTDataModel.getSqbh()); // 申请编号
            params.put(2135, mDTDataModel.getHtbh());
            params.put(36833, mDTDataModel.getJjzh()); // 基金账号
            // Sent to JJDT_FRAME_ID on page JJDT_DIALOG_ID, tagged with the id from getInstanceId.
            MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_DIALOG_ID, getInstanceId(), params.parseString());
        }
    }

    private void requestFundInfo() {
        RequestParams params = RequestParamFactory.create();
        params.put(36676, mDTDataModel.getFundCode());
        // Same frame as the purchase, but on the fund-information page, carrying only the model's
        // fund code.
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_JJHQ_XXCX, getInstanceId(), params.parseString());
    }

    private void requestJjPzDm(String fundCode) {
        RequestParams parmams = RequestParamFactory.create();
        parmams.put(36676, fundCode);
        // The page id for the variety-code query comes from a resource instead of a constant.
        MiddlewareProxy.request(JJDT_FRAME_ID,
                getResources().getInteger(R.integer.kfsjj_jjdtdj_pzdm_pageid),
                getInstanceId(),
                parmams.parseString());
    }

    private void showDialog(String title, String content, final int msgid, boolean oneButton, String cancelName, String okName) {
        // Empty content shows nothing, whatever the title or msgid.
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(
                        com.evtanix.qrcodelib.R.string.revise_notice);
            }
            HexinDialog dialog = null;
            if (TextUtils.isEmpty(okName)) {
                okName = getResources().getString(R.string.button_ok);
            }
            if (oneButton) {
                dialog = DialogFactory.createPromptDialog(getContext(), title,
                        content, okName);
            } else {
                if (TextUtils.isEmpty(cancelName)) {
                    cancelName = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(), title,
                        (CharSequence) content, cancelName, okName);
            }
            // A final copy so the button listeners can dismiss the dialog.
            final HexinDialog hexinDialog = dialog;
            // OK acts on msgid alone, whichever button layout was chosen: 3117 opens the account
            // frame, 3016 sends the confirmation request with empty parameters, and both then
            // dismiss.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MSGID_KH == msgid) {
                                gotoKHPage();
                            }else if (3016 == msgid) {
                                MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), "");
                            }
                            hexinDialog.dismiss();
                        }
                    });
            // Only the two-button dialog has a cancel button, and it just dismisses.
            if (!oneButton) {
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hexinDialog.dismiss();
                            }
                        });
            }

            // The listener runs on any dismissal, whether by OK, cancel or otherwise, so a 3117
            // dialog always clears the whole form when it closes.
            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (MSGID_KH == msgid) {
                                clearData(true);
                            }
                        }
                    });
            dialog.show();

        }
    }

    /**
     * 清空多余的数据
     *
     * @param clearFundCode 表示是否清空基金代码
     */
    private void clearData(boolean clearFundCode) {
        mDTDataModel.clearData(clearFundCode, true);

        // After the model is cleared, the defaults are reapplied: dates from today, the first
        // period and its first date, the first charge method and the first expiry type.
        updateDefaultDate();

        setKkzData("", "");

        initSffsData();

        initQMLX();
    }

    private void showRiskLevelView() {
        getBinding().fundRisk.setVisibility(VISIBLE);
        getBinding().fundRiskLevel.setVisibility(VISIBLE);
        getBinding().line1.setVisibility(VISIBLE);
    }

    private String parseDateToString(int year,int month,int day) {
        // Calendar months start at 0, so one is added. Example: year Y, month 0 and day 7 give Y
        // followed by "0107".
        return year + pad(month + 1) + pad(day);
    }

    private String parseToDisplayDateString(int year,int month,int day) {
        return year + "/" + pad(month + 1) + "/" + pad(day);
    }

    public static String pad(int c) {
        // Example: 7 becomes "07" and 12 stays "12", keeping month and day at two digits.
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    private PageWeituoOpenfundDtQxBinding getBinding() {
        if (mDTBinding == null) {
            // Binds the layout already inflated into this view; setVariable(64, null) runs only at
            // this first bind.
            mDTBinding = DataBindingUtil.bind(this);
            mDTBinding.setVariable(64, null);
        }
        return mDTBinding;
    }

    /**
     * 设置扣款周期和扣款日期
     */
    private void setKkzData(String kkzq, String kkrq) {
        // 扣款周期为空时取第一个
        if(!TextUtils.isEmpty(kkzq)) {
            // A non-empty period is stored as given even if mKkzqMapKzrq has no list for it, in
            // which case the date views are hidden below.
            mDTDataModel.setKkzq(kkzq);
        } else {
            mDTDataModel.setKkzq(mKouKuanZhouqiArray[0]);
        }
        // 扣款日期由扣款周期的设置而更新
        String[] kkrqs = mKkzqMapKzrq.get(mDTDataModel.getKkzq());
        // Example: with dates {"a","b"} for the period, an empty kkrq selects "a", "2" selects
        // "b", and a non-numeric value such as "x" is stored as given.
        if (kkrqs != null && kkrqs.length > 0) {
            getBinding().kkrqText.setVisibility(VISIBLE);
            getBinding().kkrqValue.setVisibility(VISIBLE);
            if(TextUtils.isEmpty(kkrq)) { // 扣款日期为空，则用第一个
                mDTDataModel.setKkrq(kkrqs[0]);
            } else if(StringUtils4.isNumeric(kkrq)){  // 可能是索引
                int index = Integer.parseInt(kkrq);
                if(index > 0 && index <= kkrqs.length) {
                    // The numeric value is read as a 1-based position, so "1" selects kkrqs[0] and
                    // "3" selects kkrqs[2]; a number outside 1 to the list length leaves the current
                    // deduction date unchanged.
                    mDTDataModel.setKkrq(kkrqs[--index]);
                }
            } else {
                mDTDataModel.setKkrq(kkrq);
            }

            // Visibility is decided again from the resulting date, so an out-of-range index that
            // leaves an empty earlier date hides the row.
            if (TextUtils.isEmpty(mDTDataModel.getKkrq())) {
                getBinding().kkrqText.setVisibility(GONE);
                getBinding().kkrqValue.setVisibility(GONE);
            } else {
                getBinding().kkrqText.setVisibility(VISIBLE);
                getBinding().kkrqValue.setVisibility(VISIBLE);
            }

        } else {  // 找不到对应的扣款日期，则隐藏扣款日期
            getBinding().kkrqText.setVisibility(GONE);
            getBinding().kkrqValue.setVisibility(GONE);
        }
    }

    private DatePickerDialog getPickDateDialog(String dateString, DatePickerDialog.OnDateSetListener dateSetListener) {
        int year = 0;
        int month = 0;
        int dayOfMonth = 0;
        // dateString is expected as yyyyMMdd, such as the values parseDateToString produces.
        if (!TextUtils.isEmpty(dateString)) {
            try {
                year = Integer.parseInt(dateString.substring(0,4));
                month = Integer.parseInt(dateString.substring(4,6)) - 1; // because month start from 0
                dayOfMonth = Integer.parseInt(dateString.substring(6,8));
            } catch (Exception e) {
                // A string shorter than eight characters or one with non-digits throws here, and
                // the picker opens on today instead.
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }

        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Panel, dateSetListener, year, month, dayOfMonth);
    }

    private boolean isDTDateCorrect() {
        // If either date fails StringUtils4.isNumeric, the method returns false with no message.
        if (StringUtils4.isNumeric(mDTDataModel.getStartDate()) &&
                StringUtils4.isNumeric(mDTDataModel.getEndDate())) {
            // Only an end date strictly before today is rejected, so an end date of today passes.
            if(isForWardToToday(mDTDataModel.getEndDate())) {
                Toast.makeText(getContext(), "截止日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Comparing the numbers works because fixed-width yyyyMMdd puts year, month and day
            // from most to least significant, so a later day always gives a larger number.
            if(Integer.parseInt(mDTDataModel.getStartDate()) > Integer.parseInt(mDTDataModel.getEndDate())) {
                Toast.makeText(getContext(), "起始日期不能大于终止日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isForWardToToday(String date) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today is built in the same yyyyMMdd form, so the comparison matches the one in
        // isDTDateCorrect.
        int dateNow = Integer.parseInt(parseDateToString(year, month, day));
        return Integer.parseInt(date) < dateNow;
    }

    private int getInstanceId() {
        // InstanceRegistry.register is called each time an id is needed, and -1 is returned when
        // the registry reports a full queue; onRemove calls unregister.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(OpenFundDTQX.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
}
