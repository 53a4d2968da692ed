/*
 * Drives a scrolling form page in which the user picks a fund, an amount, a date range and several
 * option lists, and then submits a recurring-fund request through MiddlewareProxy.
 * onPageFinishInflate builds an OpenFundDTDataModel, binds it to the layout and sets defaults.
 * Typing a six-character fund code, or returning from the fund picker with a FundDTParam, fills
 * the model. Server replies come back through receive(), which sends text messages to dialogs,
 * control fields and table rows into the model, and resource data to FundInfoUtil. The confirm
 * button first passes an optional risk-level check, then date validation, and then fundDTRequest,
 * which copies the model into numbered request parameters.
 */
package com.evtanix.android.weituo.openfund;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtByBinding;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.FundConfigChecker;
import unnamed.FundConstants;
import unnamed.FundDTParam;
import unnamed.InstanceRegistry;
import unnamed.ItemClickListener2;
import unnamed.DialogPlusBuilder;
import unnamed.OkActionHandler;
import unnamed.ResponseParser;
import unnamed.RequestParams;
import unnamed.RequestParamFactory;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StuffBaseStruct;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * The page and its callbacks depend on onPageFinishInflate having run first, because mDTDataModel,
 * the binding listeners and mSoftKeyboard are all created there. Every request this page sends
 * carries an id from getInstanceId, and that id is how the replies are routed back to receive().
 */
public class OpenFundDTBY extends HXUIScrollView implements Component, DataReceiver, View.OnClickListener, ComponentContainer, OkActionHandler {
    /**
     * Charge method value meaning nothing is chosen yet. While the model holds it, tapping the
     * sffs row does nothing, so that list opens only after handleCtrlStruct has stored "0" from
     * server options. If no choice is made, fundDTRequest sends this value as it is.
     */
    public static final String DEFAULT_SFFS_INDEX = "-1";
    /**
     * Text message id for which handleTextStruct may offer the open-account button. The OK button
     * then calls gotoKHPage, and any dismissal of that dialog clears the whole form, fund code
     * included.
     */
    public static final int MSGID_KH = 3117;
    /**
     * The TYPE_ values are passed to showSelectDialog, and the item-click handler uses them to
     * decide which model field the chosen row is written to.
     */
    public static final int TYPE_SHOUFEIFANGSHI = 0;
    public static final int TYPE_DATAFULLTYPE = 1;
    public static final int TYPE_KOUKUANZHOUQI = 3;
    public static final int TYPE_KOUKUANRIQI = 4;
    public static final int TYPE_PINZHONGDAIMA = 5;
    public static final String FUND_DT_TAG = "2";
    /**
     * Frame id shared by every MiddlewareProxy.request on this page. The page ids below it pick
     * the operation: fund info lookup, submit, and confirm.
     */
    public static final int JJDT_FRAME_ID = 3119;
    public static final int JJDT_JJHQ_XXCX = 20466;
    public static final int JJDT_CONFRIM_ID = 20468;
    public static final int JJDT_DIALOG_ID = 20467;

    /**
     * 开始日期选择对话框
     */
    public static final int DIALOG_STARTTIME = 6;

    /**
     * 结束日期选择对话框
     */
    public static final int DIALOG_ENDTIME = 7;
    /**
     * UI控制器
     */
    public HXUIController mhxuiController;

    /**
     * Created by initSoftKeyBoard. onForeground recreates it when it has no current edit view, and
     * onRemove releases it.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * One placeholder entry until handleTableStruct replaces it with one "pzdm\t\tqtpzdm" string
     * per table row.
     */
    public String[] strFundPzdm = {"请选择品种代码"};

    /**
     * Default labels, which handleCtrlStruct replaces with the newline-split server list. The
     * position of a label in this array becomes the charge method value when it is chosen.
     */
    public String[] strSffs = {"前端收费", "后端收费", "平行收费",};
    /**
     * kkzq labels in resource order, built by initKKzqWithKKrq. Element 0 is the default that
     * setKkzData uses for an empty kkzq.
     */
    public String[] mKouKuanZhouqiArray;

    /**
     * Maps sffs labels to the values sent on submit. It is filled only when
     * FundConfigChecker.usesSffsDictionary is true, and it stays empty otherwise.
     */
    public Map<String, String> sffsMap = new HashMap<String, String>();
    public String[] strDateFullType = new String[]{"日期区间"};

    /**
     * kkrq options for each kkzq label. handleTableStruct can replace the entry for the current
     * kkzq with server-supplied days.
     */
    public Map<String, String[]> mKkzqMapKzrq;

    public OpenFundDTDataModel mDTDataModel;
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;
    public RiskLevelNetWork mLevelNetWork;
    /**
     * Set to true just before jumping to the fund picker. parseRuntimeParam copies a FundDTParam
     * into the model only while it is true, and both parseRuntimeParam and onForeground reset it.
     */
    public boolean mHasReceiveParm;

    /**
     * Bound lazily by getBinding on first use, so every caller goes through getBinding rather than
     * this field.
     */
    public PageWeituoOpenfundDtByBinding mDTBinding;

    public OpenFundDTBY(Context context) {
        super(context);
    }

    public OpenFundDTBY(Context context, AttributeSet set) {
        super(context, set);
    }

    public OpenFundDTBY(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }

    /**
     * Each call registers this page again and returns a new id. When the registry queue is full,
     * the id returned is -1. onRemove undoes the registration.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * The first call binds the already-inflated view hierarchy and sets one binding variable to
     * null. Later calls return the cached binding.
     */
    private PageWeituoOpenfundDtByBinding getBinding() {
        if (mDTBinding == null) {
            mDTBinding = DataBindingUtil.bind(this);
            mDTBinding.setVariable(64, null);
        }
        return mDTBinding;
    }

    /**
     * Each resource entry has the form "label:arrayName". The label goes into mKouKuanZhouqiArray,
     * and the string array named after the colon becomes its kkrq list. An entry without a colon
     * makes item[1] throw.
     */
    private void initKKzqWithKKrq() {
        String[] mapStrings = getResources().getStringArray(R.array.jjdt_kkzq_mapping_kkrq);
        mKouKuanZhouqiArray = new String[mapStrings.length];
        mKkzqMapKzrq = new HashMap<String, String[]>();
        for (int i = 0; i < mapStrings.length; i++) {
            String[] item = mapStrings[i].split(":");
            mKouKuanZhouqiArray[i] = item[0];
            mKkzqMapKzrq.put(item[0], HexinUtils.getResourceStringArray(getContext(), item[1]));
        }
        // Selects the first kkzq and its first kkrq as the initial values.
        setKkzData("", "");
    }

    /**
     * Only the amount field moves the layout when the keyboard opens or closes.
     */
    private boolean isChangeLayout(View v) {
        return v == getBinding().dtJeValue;
    }

    /**
     * Registers only the amount field with the custom keyboard. It also attaches an IME-action
     * handler and a visibility listener that scrolls the form so the amount field and the confirm
     * button stay visible.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState dtJeState = new HexinCommonSoftKeyboard.EditState(getBinding().dtJeValue, 2);
        mSoftKeyboard.registerEditState(dtJeState);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mHexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int primaryCode, View currentEtc) {
                handleOnImeActionEvent(primaryCode, currentEtc);
            }
        };
        mSoftKeyboard.setHexinListener(mHexinListener);
        SoftKeyboard.KeyboardVisibilityListener mKeyboardVisibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
            // Kept between show and dismiss so that dismiss reverses exactly the scroll and bottom
            // padding that show applied.
            private int scrollY = 0;
            private int tempBottom = 0;

            @Override
            public void onKeyBoardDismiss(int keyboardId, View currentView) {
                if (isChangeLayout(currentView)) {
                    // Scrolls back by the stored amount and removes the extra bottom space added
                    // in onKeyBoardShow.
                    scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustBottom(getChildAt(0), tempBottom, false);
                }
            }

            @Override
            public void onKeyBoardShow(int keyboardId, View currentView) {
                if (isChangeLayout(currentView)) {

                    // This is how far the confirm button would sit under the keyboard. Negative
                    // offsets, where the button is already visible, are clamped to 0 so the form
                    // never scrolls downward.
                    int childTop = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, currentView);
                    scrollY = (childTop < 0 ? 0 : childTop);
                    tempBottom = ResponseParser.adjustBottom(getChildAt(0), scrollY, true);
                    scrollBy(getLeft(), scrollY);
                }

            }
        };
        mSoftKeyboard.setKeyBoardStateListener(mKeyboardVisibilityListener);
    }

    /**
     * 处理到下一行和完成事件
     */
    public boolean handleOnImeActionEvent(int primaryCode, View currentEtc) {
        if (currentEtc == getBinding().fundCodeValue) {
            getBinding().dtJeValue.requestFocus();
            return true;
        }
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_by_ttile));
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String value) {
        return 0;
    }

    /**
     * Runs once from onPageFinishInflate. The order matters: click listeners are set first, then
     * the model is created and bound before initKKzqWithKKrq writes kkzq and kkrq into it, and the
     * keyboard is set up last.
     */
    private void initDataModelAndView() {
        initCanEdittable();
        mDTDataModel = new OpenFundDTDataModel();
        getBinding().setDTDataMode(mDTDataModel);
        initKKzqWithKKrq();
        getBinding().fundCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters start a fund-info query. Any other length clears the form
                // only when a fund name had already been loaded. For example, deleting one digit
                // from a loaded six-digit code leaves five characters, so clearData(false) runs
                // and the typed code is kept.
                if (editable.toString().length() == 6) {
                    hideSoftKeyBoard();
                    requestFundInfo();
                } else if (!TextUtils.isEmpty(mDTDataModel.getFundName())) {
                    clearData(false);
                }
            }
        });
        getBinding().fundCodeValue.setOnClickListener(this);
        getBinding().fundName.setOnClickListener(this);
        getBinding().btnConfirm.setOnClickListener(this);
        // Start date is today, and the end date is offset by the resource year count.
        updateDefaultDate();

        if (FundConfigChecker.showsRiskLevelData(getContext())) {
            showRiskLevelView();
        }

        if (FundConfigChecker.isPzdmShown(getContext())) {
            getBinding().pzdmText.setVisibility(VISIBLE);
            getBinding().pzdmValue.setVisibility(VISIBLE);
            // When the pzdm row is shown, the kkrq field is disabled.
            getBinding().kkrqValue.setEnabled(false);
        }

        // Both this block and the next check the same flag, so the sffs and qmlx rows are hidden
        // together.
        if (FundConfigChecker.shouldHideSffsAndQmlx(getContext())) {
            getBinding().sffsText.setVisibility(GONE);
            getBinding().sffsValue.setVisibility(GONE);
            getBinding().line4.setVisibility(GONE);
        }

        if (FundConfigChecker.shouldHideSffsAndQmlx(getContext())) {
            getBinding().qmlxText.setVisibility(GONE);
            getBinding().qmlxValue.setVisibility(GONE);
            getBinding().line3.setVisibility(GONE);
        }

        initQMLX();

        // Each resource entry is "label:value", and it fills sffsMap for the dictionary lookup in
        // fundDTRequest.
        if (FundConfigChecker.usesSffsDictionary(getContext())) {
            String[] strArray = getResources().getStringArray(R.array.kfsjj_dt_sffs);
            for (String sffs : strArray) {
                String[] keyValue = sffs.split(":");
                sffsMap.put(keyValue[0], keyValue[1]);
            }
        }

        initSffsData();

        limitEditTextInputData();
        initSoftKeyBoard();

    }

    /**
     * Restores the "-1" value and the placeholder label, which disables the sffs selection dialog
     * again until new options arrive.
     */
    private void initSffsData() {
        mDTDataModel.setChargeMethodValue(DEFAULT_SFFS_INDEX);
        mDTDataModel.setSffs("请选择");
    }

    /**
     * Left-pads to two digits: 7 gives "07" and 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Calendar and DatePicker months count from 0, so 1 is added. For example, month index 0 and
     * day 5 give the year followed by "0105", an eight-digit yyyyMMdd string.
     */
    private String parseDateToString(int year, int month, int dayOfMonth) {
        return year + pad(month + 1) + pad(dayOfMonth);
    }

    /**
     * Calendar.add moves the end date by whole years and keeps month and day where they exist. A
     * resource value of 1 gives the same day one year later.
     */
    private void updateDefaultDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        mDTDataModel.setStartDate(parseDateToString(year, month, day));
        c.add(Calendar.YEAR, getResources().getInteger(R.integer.kfsjj_dt_dif_year));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        mDTDataModel.setEndDate(parseDateToString(year, month, day));
    }

    private void limitEditTextInputData() {
        // Replaces any filters already set on the amount field with a single DecimalInputFilter.
        getBinding().dtJeValue.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(6)});
    }

    private void initQMLX() {
        mDTDataModel.setQmlx(strDateFullType[0]);
    }

    @Override
    public void doOkButtonAction() {
        // Sends the confirm request with an empty parameter string. The 3016 dialog's OK button
        // sends the same request.
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), "");
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Closes any open fund-info dialog and hides the keyboard so that neither stays on screen
        // while the page is in the background.
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onForeground() {
        // mSoftKeyboard must already exist here. It is recreated only when it has lost its current
        // edit view.
        if (mSoftKeyboard.getCurrentEditView() == null) {
            initSoftKeyBoard();
        }
        mHasReceiveParm = false;
    }

    @Override
    public void onRemove() {
        // Cleans up in this order: releases the instance id registration, resets the FundInfoUtil
        // singleton, then frees the keyboard.
        InstanceRegistry.unregister(this);
        FundInfoUtil.getInstance().reset();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    @Override
    public void request() {
        // Only redirects to login. No data request is sent from here.
        if (!MiddlewareProxy.ptLoginState()) {
            EventDispatcher.gotoLoginPage();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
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

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // The controller is stored after initialisation, so mhxuiController is null during
        // initDataModelAndView. It is later passed to FundInfoUtil from the reply handlers.
        initDataModelAndView();
        mhxuiController = hxuiController;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Dispatches on the runtime type of the reply. Types not listed here are ignored.
        if (data instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) data);
        } else if (data instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) data);
        } else if (data instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) data);
        } else if (data instanceof StuffResourceStruct) {
            handlerResourceStruct((StuffResourceStruct) data);
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the double-click window is dropped before the keyboard is hidden or
        // any action runs.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        hideSoftKeyBoard();
        if (v == getBinding().btnConfirm) {
            RuntimeDataManager instance = MiddlewareProxy.getmRuntimeDataManager();
            // When the config asks for a risk check and the runtime data says the risk level is
            // not right, a RiskLevelNetWork request is sent instead of the submit. That object is
            // created once and reused.
            if (FundConfigChecker.isRiskLevelPassed(getContext()) && instance != null && !instance.isRiskLevelRight()) {
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
            } else {
                fundDTRequest();
            }
            return;
        }

        if (v == getBinding().startDateValue) {
            showDatePickerDialog(DIALOG_STARTTIME, v);
            return;
        } else if (v == getBinding().endDateValue) {
            showDatePickerDialog(DIALOG_ENDTIME, v);
            return;
        } else if (v == getBinding().pzdmValue) {
            showSelectDialog(TYPE_PINZHONGDAIMA, strFundPzdm);
        } else if (v == getBinding().qmlxValue) {
            showSelectDialog(TYPE_DATAFULLTYPE, strDateFullType);
        } else if (v == getBinding().sffsValue) {
            // While the charge method value is "-1", the list is not opened.
            if (TextUtils.equals(DEFAULT_SFFS_INDEX, mDTDataModel.getChargeMethodValue())) {
                return;
            }
            showSelectDialog(TYPE_SHOUFEIFANGSHI, strSffs);
        } else if (v == getBinding().kkzqValue) {
            showSelectDialog(TYPE_KOUKUANZHOUQI, this.mKouKuanZhouqiArray);
        } else if (v == getBinding().kkrqValue) {
            // Offers the kkrq list that belongs to the kkzq currently in the model.
            showSelectDialog(TYPE_KOUKUANRIQI, mKkzqMapKzrq.get(mDTDataModel.getKkzq()));
        } else if (v == getBinding().fundCodeValue || v == getBinding().fundName) {
            // The flag is raised before the frame jump, so the FundDTParam that comes back from
            // the picker is accepted by parseRuntimeParam.
            mHasReceiveParm = true;
            EQAction action = new EQGotoFrameAction(7501, 3824);
            action.setParam(new EQGotoParam(5, "jjdtbyqx"));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Sets kkzq, where an empty value means the first label, and then chooses kkrq from that
     * period's list. A numeric defaultKkrq is read as a 1-based position: "3" picks the third
     * entry, and "0" is raised to 1. A number larger than the list leaves kkrq unchanged.
     * Non-numeric text is stored as it is. When the period has no list, the kkrq row is hidden.
     */
    private void setKkzData(String kkzq, String defaultKkrq) {
        if (!TextUtils.isEmpty(kkzq)) {
            mDTDataModel.setKkzq(kkzq);
        } else {
            mDTDataModel.setKkzq(this.mKouKuanZhouqiArray[0]);
        }

        String[] kkrqs = mKkzqMapKzrq.get(mDTDataModel.getKkzq());

        if (kkrqs != null && kkrqs.length > 0) {
            getBinding().kkrqText.setVisibility(VISIBLE);
            getBinding().kkrqValue.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(defaultKkrq)) {
                mDTDataModel.setKkrq(kkrqs[0]);
            } else {
                if (StringUtils4.isNumeric(defaultKkrq)) {
                    // Stays 1 if the numeric text does not fit in an int and parseInt throws.
                    int index = 1;
                    try {
                        index = Integer.parseInt(defaultKkrq);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    index = index < 1 ? 1 : index;
                    if (index <= kkrqs.length) {
                        mDTDataModel.setKkrq(kkrqs[index - 1]);
                    }
                } else {
                    mDTDataModel.setKkrq(defaultKkrq);
                }
            }

            // The row is hidden again if kkrq is still empty, for example when the chosen entry is
            // empty or an out-of-range index left an empty value in place.
            if (TextUtils.isEmpty(mDTDataModel.getKkrq())) {
                getBinding().kkrqText.setVisibility(GONE);
                getBinding().kkrqValue.setVisibility(GONE);
            } else {
                getBinding().kkrqText.setVisibility(VISIBLE);
                getBinding().kkrqValue.setVisibility(VISIBLE);
            }

        } else {
            getBinding().kkrqText.setVisibility(GONE);
            getBinding().kkrqValue.setVisibility(GONE);
        }

    }

    private void hideSoftKeyBoard() {
        mSoftKeyboard.hideKeyboard();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        // Acts only on FundDTParam values. The model is filled only when the user came from the
        // fund picker, and the flag is cleared in either case.
        if (paramEntity != null && paramEntity.getValue() instanceof FundDTParam) {
            if (mHasReceiveParm) {
                FundDTParam dtParam = (FundDTParam) paramEntity.getValue();
                mDTDataModel.setFundCode(dtParam.fundCode);
                mDTDataModel.setStartDate(dtParam.startDate);
                mDTDataModel.setEndDate(dtParam.endDate);
                mDTDataModel.setPzdm(dtParam.pzdm);
                mDTDataModel.setSqbh(dtParam.sqbh);
                mDTDataModel.setDtje(dtParam.dtje);
                // setKkzData runs after the other fields because it selects kkrq against the
                // incoming kkzq. sffs is overwritten only by a non-empty value, so otherwise the
                // current label stays.
                setKkzData(dtParam.kkzq, dtParam.kkrq);
                if (!TextUtils.isEmpty(dtParam.sffs)) {
                    mDTDataModel.setSffs(dtParam.sffs);
                }
                mDTDataModel.setHtbh(dtParam.htbh);
                mDTDataModel.setFundCompanyCode(dtParam.fundCompanyCode);
                mDTDataModel.setJjzh(dtParam.jjzh);
                mDTDataModel.setTzms(dtParam.tzms);
                mDTDataModel.setFxrCode(dtParam.fxrCode);
            }
            mHasReceiveParm = false;
        }

    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePickerDialog(final int type, View v) {
        // The type picks which model date seeds the picker and which one the listener writes back.
        // The dialog title comes from the view tag that setEdittable sets when the field is
        // editable.
        DatePickerDialog mDialog = null;
        if (type == DIALOG_STARTTIME) {
            mDialog = getPickDateDialog(mDTDataModel.getStartDate(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    mDTDataModel.setStartDate(parseDateToString(i, i1, i2));
                }
            });
        } else if (type == DIALOG_ENDTIME) {
            mDialog = getPickDateDialog(mDTDataModel.getEndDate(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    mDTDataModel.setEndDate(parseDateToString(i, i1, i2));
                }
            });
        }
        // getContext() must be an Activity. No dialog is shown while that activity is finishing.
        if (!((Activity) getContext()).isFinishing() && mDialog != null) {
            mDialog.setTitle(v.getTag().toString());
            mDialog.show();
        }
    }

    /**
     * Reads currentDate as yyyyMMdd. Empty text, text shorter than eight characters, or non-digits
     * fall back to today's date through the catch branch.
     */
    private DatePickerDialog getPickDateDialog(String currentDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
        int year;
        int month;
        int day;
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                year = Integer.parseInt(currentDate.substring(0, 4));
                // Converted back to a 0-based month for DatePickerDialog.
                month = Integer.parseInt(currentDate.substring(4, 6)) - 1;
                day = Integer.parseInt(currentDate.substring(6, 8));
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        return new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Panel, onDateSetListener, year, month, day);
    }

    @SuppressWarnings("unchecked")
    private void showSelectDialog(final int type, final String[] array) {
        DialogPlusBuilder builder = DialogPlus.newBuilder(getContext()).setContentHolder
                (new ListHolder()).setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, array) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Rows are recycled, and the text and theme colours are applied again on every
                // bind.
                View convert = convertView;
                if (convert == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convert = inflater.inflate(R.layout.item_single_text, parent, false);
                }
                TextView textview = (TextView) convert.findViewById(R.id.textview);
                textview.setText(getItem(position));
                textview.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                convert.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                return convert;
            }
        }).setCancelable(true).setGravity(Gravity.BOTTOM).setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                if (type == TYPE_SHOUFEIFANGSHI) {
                    mDTDataModel.setSffs(array[position]);
                    mDTDataModel.setChargeMethodValue(String.valueOf(position));
                }
                if (type == TYPE_DATAFULLTYPE) {
                    mDTDataModel.setQmlx(array[position]);
                }
                if (type == TYPE_KOUKUANZHOUQI) {
                    // Picking a new kkzq also resets kkrq to the first entry of that period's
                    // list.
                    setKkzData(array[position], "");
                }
                if (type == TYPE_KOUKUANRIQI) {
                    mDTDataModel.setKkrq(array[position]);
                }
                if (type == TYPE_PINZHONGDAIMA) {
                    mDTDataModel.setPzdm(array[position]);
                }
                dialog.dismissWithAnimation();
            }
        });
        // Lists longer than FundConstants.columnCount are limited to half the screen height.
        if (array.length > FundConstants.columnCount) {
            builder.setContentHeight(ScreenUtils.getScreenHeight() / 2);
        }
        DialogPlus dialog = builder.create();
        dialog.show();
    }

    /**
     * Each character of the resource string is a 0 or 1 flag for the field with the same index in
     * setEdittable. The loop stops one short of the string length, so the last character is not
     * read. The first non-digit character ends parsing for the rest of the string. For example,
     * "101" enables field 0, disables field 1, and does not apply the final "1".
     */
    private void initCanEdittable() {
        String editable = getResources().getString(R.string.kfsjj_dtby_edittable);

        try {
            for (int i = 0; i < editable.length() - 1; i++) {
                String editText = editable.substring(i, i + 1);
                int value = Integer.parseInt(editText);
                setEdittable(i, value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param value 0 不可填写，1 可以填写
     */
    private void setEdittable(int index, int value) {
        // A flag of 1 attaches this page as the click listener, and any other value removes it.
        // For the two date fields, the tag carries the label text that becomes the picker title.
        switch (index) {
            case 0:
                getBinding().startDateValue.setOnClickListener(value == 1 ? this : null);
                getBinding().startDateValue.setTag(value == 1 ? getBinding().startDateText.getText().toString() : null);
                break;
            case 1:
                getBinding().qmlxValue.setOnClickListener(value == 1 ? this : null);
                break;
            case 2:
                getBinding().sffsValue.setOnClickListener(value == 1 ? this : null);
                break;
            case 3:
                getBinding().endDateValue.setOnClickListener(value == 1 ? this : null);
                getBinding().endDateValue.setTag(value == 1 ? getBinding().endDateText.getText().toString() : null);
                break;
            case 4:
                getBinding().kkzqValue.setOnClickListener(value == 1 ? this : null);
                break;
            case 5:
                getBinding().kkrqValue.setOnClickListener(value == 1 ? this : null);
                break;
            case 6:
                getBinding().pzdmValue.setOnClickListener(value == 1 ? this : null);
                break;
            case 7:
                getBinding().dtJeValue.setOnClickListener(value == 1 ? this : null);
                break;
            default:
                break;
        }
    }

    /***
     * 处理CtrlStuff表格
     */
    private void handleCtrlStruct(final StuffCtrlStruct ctrlData) {
        //基金代码
        String fundCode = ctrlData.getCtrlContent(36676);
        // The trimmed code is used only to decide and send the pzdm request at the end. It is not
        // written to the model.
        if (!TextUtils.isEmpty(fundCode))
            fundCode = fundCode.trim();

        //定投金额
        String dtje = ctrlData.getCtrlContent(36677);
        if (!TextUtils.isEmpty(dtje)) {
            dtje = dtje.trim();
            // A literal "null" from the server clears the amount field instead of being shown.
            if ("null".equals(dtje))
                mDTDataModel.setDtje("");
            else
                mDTDataModel.setDtje(dtje);
        }
        //基金净值
        String jjjz = ctrlData.getCtrlContent(36680);
        if (!TextUtils.isEmpty(jjjz)) {
            mDTDataModel.setFundJz(jjjz.trim());
        }

        String riskLevelStr = ctrlData.getCtrlContent(65328);
        if (!TextUtils.isEmpty(riskLevelStr)) {
            // When a risk level arrives, its row is shown even if the config did not enable it at
            // startup.
            showRiskLevelView();
            mDTDataModel.setRiskLevel(riskLevelStr.trim());
        }

        //收费方式
        String mShouxufei = ctrlData.getCtrlContent(36684);
        if (!TextUtils.isEmpty(mShouxufei)) {
            // Server options replace the defaults, and the first is selected. Storing "0" is what
            // enables the sffs list. For example, "A\nB" gives the options A and B, with A
            // selected.
            this.strSffs = mShouxufei.trim().split("\n");
            mDTDataModel.setChargeMethodValue("0");
            mDTDataModel.setSffs(strSffs[Integer.valueOf(mDTDataModel.getChargeMethodValue())]);
        }
        //基金公司代码
        String fundCompanyCode = ctrlData.getCtrlContent(36685);
        if (!TextUtils.isEmpty(fundCompanyCode)) {
            mDTDataModel.setFundCompanyCode(fundCompanyCode.trim());
        }
        //基金名称
        String fundName = ctrlData.getCtrlContent(36686);
        if (!TextUtils.isEmpty(fundName)) {
            mDTDataModel.setFundName(fundName.trim());
        }

        //最小定投金额
        String minDTje = ctrlData.getCtrlContent(36678);
        // The minimum amount row and its divider are shown only when the server sends a value, and
        // they are hidden again otherwise.
        if (!TextUtils.isEmpty(minDTje)) {
            getBinding().line8.setVisibility(VISIBLE);
            getBinding().minDtJeText.setVisibility(VISIBLE);
            getBinding().minDtJeValue.setVisibility(VISIBLE);
            mDTDataModel.setMinDTJE(minDTje.trim());
        } else {
            getBinding().line8.setVisibility(GONE);
            getBinding().minDtJeText.setVisibility(GONE);
            getBinding().minDtJeValue.setVisibility(GONE);
        }

        // The pzdm table is requested either whenever the config asks for it, or when the pzdm row
        // is shown and a fund code came back.
        if (FundConfigChecker.shouldRequestPzdm(getContext()) ||
                (FundConfigChecker.isPzdmShown(getContext()) && !TextUtils.isEmpty(fundCode))) {
            requestJjPzDm(fundCode);
        }
    }

    /**
     * 处理表格数据
     */
    private void handleTableStruct(StuffTableStruct stuff) {
        // Empty tables are ignored. pzdm options are built only when both columns are present, and
        // each row is joined with two tabs. For example, "X" and "Y" become "X\t\tY", and
        // fundDTRequest later sends only "X".
        int rowCount = stuff.getRow();
        if (rowCount <= 0) {
            return;
        }
        String[] pzdm = stuff.getData(3711);
        String[] qtpzdm = stuff.getData(3717);
        String[] kkrqs = stuff.getData(3684);
        if (pzdm != null && qtpzdm != null) {
            strFundPzdm = new String[rowCount];
            for (int i = 0; i < rowCount; i++) {
                strFundPzdm[i] = pzdm[i] + "\t\t" + qtpzdm[i];
            }
            mDTDataModel.setPzdm(strFundPzdm[0]);
            if (kkrqs != null && kkrqs.length > 0) {
                // When the resource flag is true, the server days replace the kkrq list of the
                // current kkzq. The first day is always selected.
                if (getResources().getBoolean(R.bool.jjdt_dt_is_use_default_date)) {
                    mKkzqMapKzrq.put(mDTDataModel.getKkzq(), kkrqs);
                }
                mDTDataModel.setKkrq(kkrqs[0]);
            }
        }
    }

    /**
     * 处理文本数据
     */
    private void handleTextStruct(final StuffTextStruct stuff) {
        final int msgid = stuff.getId();
        // View.post runs the dialog work on the UI thread of this view.
        post(new Runnable() {
            public void run() {
                // The open-account prompt has two buttons and an "open account" OK label. Message
                // 3016 goes either to FundInfoUtil or to a two-button dialog. Every other message
                // gets a single OK button.
                if (MSGID_KH == msgid && FundConfigChecker.shouldJumpToOpenAccount(getContext())) {
                    showDialog(stuff.getCaption(), stuff.getContent(), msgid, false, null, "去开户");
                } else if (3016 == msgid) {
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(), stuff, getBinding().fundCodeValue.getText().toString(), OpenFundDTBY.this, mhxuiController);
                    } else
                        showDialog(stuff.getCaption(), stuff.getContent(), msgid, false, null, null);
                } else {
                    showDialog(stuff.getCaption(), stuff.getContent(), msgid, true, null, null);
                }
                // Message 3004 also clears the whole form, fund code included, right after its
                // dialog is shown.
                if (3004 == msgid) {
                    clearData(true);
                }
            }
        });

    }

    private void showRiskLevelView() {
        getBinding().fundRisk.setVisibility(VISIBLE);
        getBinding().fundRiskLevel.setVisibility(VISIBLE);
        getBinding().line1.setVisibility(VISIBLE);
    }

    /**
     * Nothing is shown when the content is empty. A missing title or button label falls back to a
     * resource string, and singBtn chooses between the one-button prompt and the two-button
     * message dialog.
     */
    private void showDialog(String title, String content, final int msgid, boolean singBtn, String btnCancel, String btnOk) {
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(btnOk)) {
                btnOk = getResources().getString(R.string.button_ok);
            }
            final HexinDialog dialog;
            if (singBtn) {
                dialog = DialogFactory.createPromptDialog(getContext(), title, content,
                        btnOk);
            } else {
                if (TextUtils.isEmpty(btnCancel)) {
                    btnCancel = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(), title,
                        (CharSequence) content, btnCancel, btnOk);
            }
            View btn;
            btn = dialog.findViewById(R.id.ok_btn);
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // OK opens the account page for the open-account message and sends the confirm
                    // request for 3016. For every other message it only closes the dialog.
                    if (msgid == MSGID_KH) {
                        gotoKHPage();
                    } else if (msgid == 3016) {
                        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), "");
                    }
                    dialog.dismiss();
                }
            });
            if (!singBtn) {
                btn = dialog.findViewById(R.id.cancel_btn);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // Clearing on dismiss covers both buttons and back-cancel, so the form is emptied
            // whichever way the open-account dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (msgid == MSGID_KH) {
                        clearData(true);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 跳转到开户页面
     */
    private void gotoKHPage() {
        EQAction action = new EQGotoFrameAction(0, 3008);
        action.setParam(new EQGotoParam(5, 3008));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 清空界面数据
     */
    private void clearData(boolean isClearFundCode) {
        // After the model is cleared, the dates, kkzq and kkrq, sffs and qmlx are set back to the
        // same defaults used at startup.
        mDTDataModel.clearData(isClearFundCode, true);
        updateDefaultDate();
        setKkzData("", "");
        initSffsData();
        initQMLX();
    }

    /**
     * 处理资源文件
     */
    private void handlerResourceStruct(final StuffResourceStruct stuffResourceStruct) {
        // The resource is handed to FundInfoUtil on the UI thread, and only when it recognises the
        // data as a disclosure tip.
        post(new Runnable() {
            @Override
            public void run() {
                FundInfoUtil fundInfoUtil = FundInfoUtil.getInstance();
                if (fundInfoUtil.isDisclosureTip(stuffResourceStruct)) {
                    fundInfoUtil.showFundInfoFromResource(getContext(), stuffResourceStruct, OpenFundDTBY.this, mhxuiController);
                }
            }
        });

    }

    /**
     * Nothing is sent unless the dates pass isDTDateCorrect. Parameters are put in order, so a
     * later put with the same key, such as 36684, replaces the earlier value.
     */
    private void fundDTRequest() {
        if (!isDTDateCorrect()) {
            return;
        }
        RequestParams params = RequestParamFactory.create();
        params.put(36676, mDTDataModel.getFundCode());
        params.put(34070, mDTDataModel.getKkrq());
        params.put(34072, mDTDataModel.getDtje());
        params.put(34073, FUND_DT_TAG);
        if (TextUtils.isEmpty(mDTDataModel.getPzdm())) {
            params.put(34074, "");
        } else {
            // Only the text before the first "\t\t" of the stored pzdm row is sent.
            params.put(34074, StringUtils2.substring(mDTDataModel.getPzdm(), 0, mDTDataModel.getPzdm().indexOf("\t\t")));
        }
        params.put(34075, mDTDataModel.getSqbh());
        params.put(36633, mDTDataModel.getStartDate());
        params.put(36634, mDTDataModel.getEndDate());
        params.put(36684, mDTDataModel.getChargeMethodValue());
        // With the dictionary enabled, the sffs label is looked up in sffsMap. When the label is
        // missing, the first non-empty value in HashMap iteration order is used, and that order is
        // not defined.
        if (FundConfigChecker.usesSffsDictionary(getContext()) && sffsMap != null) {
            String mSffs = sffsMap.get(mDTDataModel.getSffs());
            if (TextUtils.isEmpty(mSffs)) {
                for (Map.Entry<String, String> entry : sffsMap.entrySet()) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        mSffs = value;
                        break;
                    }
                }
            }
            params.put(36684, mSffs);
        }
        params.put(34071, mDTDataModel.getKkzq());
        // Key 36685 carries the fund company code or the start date, depending on the config
        // check.
        if (FundConfigChecker.needsFunCode(getContext())) {
            params.put(36685, mDTDataModel.getFundCompanyCode());
        } else {
            params.put(36685, mDTDataModel.getStartDate());
        }
        params.put(36724, mDTDataModel.getSqbh());
        params.put(2135, mDTDataModel.getHtbh());
        params.put(36833, mDTDataModel.getJjzh());
        params.put(36805, mDTDataModel.getTzms());
        params.put(36807, mDTDataModel.getFxrCode());
        params.put(2200, 1);

        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_DIALOG_ID, getInstanceId(), params.parseString());

    }

    private void requestFundInfo() {
        hideSoftKeyBoard();
        RequestParams params = RequestParamFactory.create();
        params.put(36676, mDTDataModel.getFundCode());
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_JJHQ_XXCX, getInstanceId(), params.parseString());
    }


    /**
     * Returns false without a message if either date is not numeric. Because both are fixed-width
     * yyyyMMdd strings, comparing them as integers orders them by date. The end date must not be
     * before today, and the start date must not be after the end date.
     */
    private boolean isDTDateCorrect() {
        if (StringUtils4.isNumeric(mDTDataModel.getStartDate()) && StringUtils4.isNumeric(mDTDataModel.getEndDate())) {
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
        return false;
    }

    /**
     * True only for dates strictly before today, so an end date of today passes.
     */
    private boolean isForWardToToday(String date) {
        Calendar c = Calendar.getInstance();
        int today = Integer.parseInt(parseDateToString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        int other = Integer.parseInt(date);
        return other < today;
    }

    /**
     * The page id comes from a resource integer instead of the constants above, and the fund code
     * given by handleCtrlStruct is the only parameter.
     */
    private void requestJjPzDm(String fundCode) {
        hideSoftKeyBoard();
        RequestParams params = RequestParamFactory.create();
        params.put(36676, fundCode);
        MiddlewareProxy.request(JJDT_FRAME_ID, getResources().getInteger(R.integer.kfsjj_jjdtdj_pzdm_pageid), getInstanceId(), params.parseString());
    }
}
