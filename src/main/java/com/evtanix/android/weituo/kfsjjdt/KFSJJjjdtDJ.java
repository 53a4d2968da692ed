/*
 * Builds the form for creating, changing or cancelling a recurring fund deduction plan; pageType,
 * read from the layout attribute, picks which of the three it is, and the form talks to the
 * middleware through key/value control requests. Inflation runs init() and then initTheme(), which
 * find the views, load the spinner lists from resources and apply feature switches read from the
 * function manager, where a value of 10000 turns a switch on. Typing a six-character code, or
 * receiving a plan through parseRuntimeParam, sends a fund info request; handleCtrlData fills its
 * control reply into the form, and a table reply fills the variety-code list. The confirm click
 * validates the input and sends a preview request, and the dialog opened by the text reply sends
 * the final confirm request from its OK button. Replies reach the views through MyHandler or post,
 * and clear(), onBackground and the date listeners reset or overwrite the shared form fields.
 */
package com.evtanix.android.weituo.kfsjjdt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.OkActionHandler;
import unnamed.AppContext;
import unnamed.BasePage;
import unnamed.DataReceiver;
import unnamed.FundDTParam;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Each request registers this view with InstanceRegistry again through getInstanceId, so replies
 * come back through receive(); onRemove drops the registration.
 */
public class KFSJJjjdtDJ extends LinearLayout implements View.OnClickListener, Component, ComponentContainer,
        DataReceiver, View.OnFocusChangeListener, HexinSpinnerExpandView.SpinnerItemListener, BasePage, OkActionHandler {

    /**
     * Fragments of a newline-separated request body: a ctrlcount=15 header, then
     * ctrlid_N/ctrlvalue_N pairs for N from 0 to 14. Each fragment ends with its value key, so the
     * caller appends the value straight after it. The confirm click appends them in the order 0,
     * 6, 7, 2, 4, 5, 8, 3, 1, 9, 10, 11, 12, 13, 14, which gives the 15 pairs the header declares.
     */
    public final static String JJDT_BUTTON_REQUEST_JJDM = "ctrlcount=15\nctrlid_0=36676\nctrlvalue_0=";

    public final static String JJDT_BUTTON_REQUEST_KKRQ = "\nctrlid_1=34070\nctrlvalue_1=";

    public final static String JJDT_BUTTON_REQUEST_WTJE = "\nctrlid_2=34072\nctrlvalue_2=";

    public final static String JJDT_BUTTON_REQUEST_WTLX = "\nctrlid_3=34073\nctrlvalue_3=";

    public final static String JJDT_BUTTON_REQUEST_PZDM = "\nctrlid_4=34074\nctrlvalue_4=";

    public final static String JJDT_BUTTON_REQUEST_SQBH = "\nctrlid_5=34075\nctrlvalue_5=";

    public final static String JJDT_BUTTON_REQUEST_QSRQ = "\nctrlid_6=36633\nctrlvalue_6=";

    public final static String JJDT_BUTTON_REQUEST_JZRQ = "\nctrlid_7=36634\nctrlvalue_7=";

    public final static String JJDT_BUTTON_REQUEST_SFFS = "\nctrlid_8=36684\nctrlvalue_8=";

    public final static String JJDT_BUTTON_REQUEST_KKZQ = "\nctrlid_9=34071\nctrlvalue_9=";

    public final static String JJDT_BUTTON_REQUEST_CSRQ = "\nctrlid_10=36685\nctrlvalue_10=";

    public final static String JJDT_BUTTON_REQUEST_HTBH = "\nctrlid_11=36724\nctrlvalue_11=";
    
    public final static String JJDT_BUTTON_REQUEST_HTBH1 = "\nctrlid_12=2135\nctrlvalue_12=";
    
    public final static String JJDT_BUTTON_REQUEST_JJZH = "\nctrlid_13=36833\nctrlvalue_13=";

    /**
     * Unlike the other fragments, this one already carries its value, 1, so it is appended last
     * with nothing after it.
     */
    public final static String FUND_INFO_EXTRA_DATA = "\nctrlid_14=2200\nctrlvalue_14=1";
    
    /**
     * Selector passed to showDatePickerDialog; it picks the start-date listener and stored start
     * date, and DIALOG_ENDTIME picks the end-date pair.
     */
    public final static int DIALOG_STARTTIME = 8;

    public final static int DIALOG_ENDTIME = 9;

    /**
     * Frame id used by every MiddlewareProxy.request in this class; the next three ids select the
     * final confirm request, the preview request sent by the confirm click, and the fund info
     * query.
     */
    public final static int JJDT_FRAME_ID = 3119;
    
    public static final int JJDT_CONFRIM_ID = 20468;
    
    public static final int JJDT_DIALOG_ID = 20467;
    
    public static final int JJDT_JJHQ_XXCX = 20466;

    /**
     * Request id for the variety-code list. It is not final because init(Context, AttributeSet)
     * replaces this default with the kfsjj_jjdtdj_pzdm_pageid integer resource.
     */
    public int JJDT_JJHQ_PZDM = 20475;
    
    /**
     * One-pair request body shared by requestJjHqXx and requestJjPzDm; the caller appends the fund
     * code as the value.
     */
    public final static String CODEREQUEST = "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
    
    /**
     * Spinner types passed to updateSpinner and handed back to onItemClick, and also used by
     * updateDefaultSpText to tell the lists apart; the value 2 is not among them.
     */
    public static final int TYPE_SHOUFEIFANGSHI = 0;

    public static final int TYPE_DATAFULLTYPE = 1;

    public static final int TYPE_KOUKUANZHOUQI = 3;

    public static final int TYPE_KOUKUANRIQI = 4;

    public static final int TYPE_PINZHONGDAIMA = 5;

    /**
     * Message codes switched on in MyHandler. UPDATE_CTRL_DATA and UPDATE_TEXT_DATA share the
     * values 4 and 5 with spinner types, but the two sets are switched on in different methods.
     */
    public static final int UPDATE_CTRL_DATA = 4;

    public static final int UPDATE_TEXT_DATA = 5;

    public static final int HANDLER_LOGIN_FIRST = 6;

    public static final int UPDATE_TABLE_DATA = 7;

    public static final int SHOW_CONFIRM_DIALOG = 10;

    public static final int SHOW_ERROR_DIALOG = 11;

    public static final int RUNTIME_XCODE = 12;

    public static final int UPDATE_DJ_START_DATE = 13;

    /**
     * Hand-typed code field, shown only on the create page; the watcher added in init() sends the
     * info request once six characters are entered.
     */
    public EditText fundCode;

    public TextView fundName;

    /**
     * Button that shows the code and name as CODE_LINK_NAME on the change and cancel pages. The
     * confirm click and myTextWatcher read its text back and take the first six characters as the
     * fund code.
     */
    public Button btnFundCodeTv;

    public EditText fundValue;

    public EditText dingTouMoneyAmount;
    
    /**
     * Placeholder from kfsjj_dt_pick_fund. clear(true) puts it on btnFundCodeTv, and the confirm
     * click shows it as the error when no code is picked outside the create page.
     */
    public String pickTipString;

    /**
     * Created in init() on the thread running onFinishInflate, so messages from receive() or
     * StartDateFetcher update the views on that thread.
     */
    public MyHandler handler;

    public Button mBtcx;

    public static final int PAGE_TYPE_DJ = 1;// 定投定期构造

    public static final int PAGE_TYPE_BY = 2;// 定投变更构造
    
    public static final int PAGE_TYPE_QX = 3;// 定投取消构造

    /**
     * Read once from the layout attribute. It decides which code field is visible, which editable
     * flags and dialogs apply, and it is also sent as the value of pair 3.
     */
    public int pageType = PAGE_TYPE_DJ;

    public Button back;

    public Button confrim;

    public HexinSpinnerView spShouFeiFangShi;

    public HexinSpinnerView spDataFullType;

    public HexinSpinnerView spKouKuanRiqi;

    public HexinSpinnerView spKouKuanZhouqi;
    
    public HexinSpinnerView spPinZhongDaiMa;

    public ImageView startImage;

    public ImageView endImage;
    
    public TextView startDateEt;

    public TextView endDateEt;

    /**
     * Start and end dates in the compact yyyyMMdd form that is sent to the server and compared as
     * integers; the display fields hold the yyyy-MM-dd form shown on screen. They stay null until
     * updateDefaultDate, a picker, the start-date fetch or a received plan sets them.
     */
    public String mStartTimeStr = null;
    
    public String mEndTimeStr = null;

    public String displayStartDate = null;

    public String displayEndDate = null;

    public DatePickerDialog.OnDateSetListener mStartDateSetListener;

    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Set when a received plan supplies its own charge type, so that the next control reply does
     * not overwrite that spinner with the server list; handleCtrlData resets it after one reply.
     */
    public boolean is_quxiao_list_sffs_value = false;

    /**
     * Arms the code watcher on the create page. It is set while the code is shorter than six
     * characters and consumed when the code reaches exactly six, so each completed code sends one
     * info request.
     */
    public boolean enlager = false;

    /**
     * Fund code from the last runtime parameter; handleCtrlData reuses its first six characters
     * when it relabels btnFundCodeTv.
     */
    public String runTimeCode = "";

    public TextView startDateText;

    public TextView endDateText;

    /**
     * Default charge-type labels, shown until a control reply supplies the server's list.
     */
    public String[] strSffs = { "前端收费", "后端收费","平行收费" };

    /**
     * Maps a charge-type label to the value sent in the request. It is filled from kfsjj_dt_sffs
     * entries of the form label:value and read only by the confirm click when the dictionary
     * switch is on.
     */
    public HashMap<String, String> sffsMap = new HashMap<String, String>();
    
    public String[] strDateFullType = { "日期区间" };

    /**
     * Placeholder entry for the variety-code spinner until a table reply arrives.
     */
    public String[] strFundPzdm = { "请选择品种代码" };
    
    public boolean isShowPzdm = false;

    /**
     * Index of the chosen charge type. It is sent as the charge-type value unless the dictionary
     * switch replaces it with a mapped value.
     */
    public int mShouFeiFangShiPos;

    public String mShouFeiFangShiText;

    public String[] mShouFeiFangShiArray;

    public String[] mDataFullTypeArray;

    public String[] mPinZhongDaiMaArray;

    public String[] mKouKuanRiqiArray;

    public String[] mKouKuanZhouqiArray;

    public HXUIController mhxuiController;

    /**
     * Plan values carried between a received plan, the server replies and the confirm request.
     * clear() empties strPzdm, strSqbh and strDtje but keeps strHtbh, codeJJCompany and strJjzh.
     */
    public String strPzdm = "";

    public String strSqbh = "";

    public String strDtje = "";

    public String strHtbh = "";
    // 交易所
    public String codeJJCompany = "";
    
    public String strJjzh = "";

    /**
     * Years added to the start date to get the default end date, read from the kfsjj_dt_dif_year
     * integer resource.
     */
    public int difYear;

    public LinearLayout llKkrq;

    public RelativeLayout minDtLayout;

    public TextView minDtValue;

    /**
     * Set when btnFundCodeTv opens the plan list, so parseRuntimeParam fills the form only from a
     * plan the user asked for. It is reset when that plan is used and on every onForeground.
     */
    public boolean hasReceiveParm = false;

    /**
     * True when jjdt_by_is_only_dtje_editable equals 10000. On the change and cancel pages it
     * locks every control except the amount.
     */
    public boolean isOnlyModifyDtje;

    /**
     * True on the create page when jjdt_dj_is_start_date_editable equals 10000. The user's
     * start-date controls are then disconnected, and the start date comes from StartDateFetcher
     * instead of the device clock.
     */
    public boolean isDtStartDateEditable;

    // 是否点击了基金信息按钮
    public static boolean hasClickMbtcx = false;
    
    /**
     * Risk level row. It is shown when fund_is_show_risk_level_data is switched on, or when a
     * control reply carries a risk level.
     */
    public RelativeLayout riskLevelLL;
    
    public TextView riskLevelValue;
    
    /**首先从风险等级判断*/
    public RiskLevelNetWork mLevelNetWork;
    
    /**
     * Cycle label for which dealDayKkzq hides the deduction-day row.
     */
    public static final String EVERY_DAY = "每天";
    
    /**
     * Any cycle label containing this character is treated as weekly, and its deduction-day index
     * is turned into a weekday label through mWeekIndexMap.
     */
    public static final String WEEK_KEY = "周";
    
    /**
     * Code, three spaces, then name. Keeping the code at the start lets myTextWatcher and the
     * confirm click cut it back out with substring(0, 6).
     */
    public static final String CODE_LINK_NAME = "%1$s   %2$s";
    /** 处理计划的星期数与星期列表的映射*/
    public Map<String,String> mWeekIndexMap;
    
    /** 扣款周期与扣款日期的映射*/
    public Map<String, String[]> mKkzqMapKzrq;

    /**
     * Requests fund info whenever btnFundCodeTv's text changes and is at least six characters
     * long, using the first six characters as the code. handleCtrlData detaches this watcher while
     * it relabels the button; otherwise the relabel would send another request whose reply
     * relabels the button again.
     */
    public TextWatcher myTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if(btnFundCodeTv.getText()!=null){
                String codeName = btnFundCodeTv.getText().toString();
                if(codeName.length()>5){
                    requestJjHqXx(codeName.substring(0, 6));
                }
            }
        }
    };

    /**
     * Inflation constructor. It is the only constructor that runs init(Context, AttributeSet), so
     * only views built from a layout get pageType, sffsMap and the variety-code request id set.
     */
    public KFSJJjjdtDJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Because init(Context, AttributeSet) is not called, pageType stays PAGE_TYPE_DJ, sffsMap
     * stays empty and JJDT_JJHQ_PZDM keeps its default.
     */
    public KFSJJjjdtDJ(Context context) {
        super(context);
    }

    /**
     * Looks up a string-array by resource name in the app's package. An unknown name gives id 0,
     * and getStringArray then throws Resources.NotFoundException.
     */
    private String[] getResourceStringArray(String resName) {
        return getResources().getStringArray(
                getResources().getIdentifier(resName,
                        "array", HexinApplication.getHxApplication().getPackageName()));
    }
    
    /**
     * Reads the page type from attribute index 0 of KFSJJTransaction, defaulting to PAGE_TYPE_DJ,
     * and recycles the TypedArray after use. Each kfsjj_dt_sffs entry must contain a colon, and a
     * later entry with the same label replaces an earlier one in sffsMap.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.KFSJJTransaction);
        pageType = a.getInt(0, PAGE_TYPE_DJ);
        a.recycle();
        String[] sffsStr = getResources().getStringArray(R.array.kfsjj_dt_sffs);
        for(String s : sffsStr){
            String[] strKey = s.split(":");
            sffsMap.put(strKey[0], strKey[1]);
        }
        JJDT_JJHQ_PZDM = getResources().getInteger(R.integer.kfsjj_jjdtdj_pzdm_pageid);
    }

    /**
     * Runs from onFinishInflate, so every findViewById here finds an inflated child, and initTheme
     * relies on the fields set here. Feature switches from the function manager are applied only
     * after the views they touch have been looked up.
     */
    private void init() {
        // 监听返回和取消按钮
        handler = new MyHandler();
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        confrim = (Button) findViewById(R.id.btn_confrim);
        confrim.setOnClickListener(this);
        mBtcx = (Button) findViewById(R.id.jjxxBtn);
        mBtcx.setOnClickListener(this);
        fundName = (TextView) findViewById(R.id.found_code_tv_show);//基金名称
        dingTouMoneyAmount = (EditText) findViewById(R.id.dingtou_jine_et);
        fundCode = (EditText) findViewById(R.id.found_code_et);
        fundValue = (EditText) findViewById(R.id.jingzhi_jine_et);
        // Only the create page takes a hand-typed code; the change and cancel pages pick a plan
        // through btnFundCodeTv instead.
        if(pageType == PAGE_TYPE_DJ){
            fundCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String tempFundCode = s.toString();
                    // Shortening the code below six characters arms the next request. clear(false)
                    // also wipes the fund data of the old code while keeping the typed characters,
                    // because it leaves the code field alone.
                    if (tempFundCode.length() < 6) {//基金代码长度不足六位
                        enlager = true;
                        if(!TextUtils.isEmpty(fundName.getText().toString())){
                            clear(false);
                        }
                    } else {
                        // Example: typing five digits leaves the flag set; the sixth digit sends
                        // one request and clears the flag, so edits at six characters send nothing
                        // more until the code is shortened again.
                        if (enlager && tempFundCode.length() == 6) {//缓冲器检测
                            enlager = false;
                            requestJjHqXx(tempFundCode);
                        }
                    }
                }
            });
        }
        btnFundCodeTv = (Button) findViewById(R.id.fund_name_content_tv);
        btnFundCodeTv.setOnClickListener(this);
        btnFundCodeTv.addTextChangedListener(myTextWatcher);
        spShouFeiFangShi = (HexinSpinnerView) findViewById(R.id.shoufei_fangshi_sp);
        spShouFeiFangShi.setOnClickListener(this);
        updateDefaultSpText(spShouFeiFangShi, strSffs, TYPE_SHOUFEIFANGSHI);
        spDataFullType = (HexinSpinnerView) findViewById(R.id.date_full_sp);
        spDataFullType.setOnClickListener(this);
        updateDefaultSpText(spDataFullType, strDateFullType, TYPE_DATAFULLTYPE);
        spPinZhongDaiMa=(HexinSpinnerView) findViewById(R.id.found_pzdm_sp);
        spPinZhongDaiMa.setOnClickListener(this);
        updateDefaultSpText(spPinZhongDaiMa, strFundPzdm, TYPE_PINZHONGDAIMA);
        // Assigns spKouKuanZhouqi and spKouKuanRiqi. clear() and the variety-code switch further
        // down both use them.
        initKKzqWithKKrq();

        startImage = (ImageView) findViewById(R.id.start_date_iv);
        startImage.setOnClickListener(this);
        endImage = (ImageView) findViewById(R.id.end_date_iv);
        endImage.setOnClickListener(this);
        startDateEt = (TextView) findViewById(R.id.start_date_et);
        startDateEt.setOnClickListener(this);
        startDateEt.setOnFocusChangeListener(this);
        endDateEt = (TextView) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);
        // difYear must be read before updateDefaultDate, which adds it to the current year.
        difYear = getResources().getInteger(R.integer.kfsjj_dt_dif_year);
        // The start-date flag below is still false at this point, so today's dates are filled here
        // even when the start date will later come from the network.
        updateDefaultDate();
        // A picker result overwrites both the compact form and the display form of the chosen
        // date, so the confirm click validates and sends the date that is shown.
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                startDateEt.setText(displayStartDate);
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                endDateEt.setText(displayEndDate);
            }
        };
        minDtLayout = (RelativeLayout) findViewById(R.id.min_dt_je_lay);
        minDtValue = (TextView) findViewById(R.id.min_dt_je_tv);
        int modifyDtje = MiddlewareProxy.getFunctionManager().getFunctionValue("jjdt_by_is_only_dtje_editable", 0);
        // Only a function value of exactly 10000 switches a feature on; any other value, including
        // the default 0, leaves it off.
        if(modifyDtje == 10000){
            isOnlyModifyDtje = true;
        }else{
            isOnlyModifyDtje = false;
        }
        // Locks every date and spinner control on the change and cancel pages, leaving only the
        // amount editable.
        if(isOnlyModifyDtje && (pageType==PAGE_TYPE_BY || pageType==PAGE_TYPE_QX)){
            disableControls();
        }
        int isHideControls = MiddlewareProxy.getFunctionManager().getFunctionValue("jjdt_hide_sffs_and_qmlx", 0);
        if(isHideControls == 10000){
            findViewById(R.id.sffs_lay).setVisibility(View.GONE);
            findViewById(R.id.date_full_lay).setVisibility(View.GONE);
        }
        int isDtStartDateFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("jjdt_dj_is_start_date_editable", 0);
        // The start date comes from the network: the user's start controls are disconnected and
        // StartDateFetcher runs on its own thread, reporting back through handler. Later
        // updateDefaultDate calls from clear() leave the dates alone, so after a clear the start
        // date keeps the value fetched earlier, or today's date if the fetch never succeeded.
        if((isDtStartDateFlag == 10000) && (pageType==PAGE_TYPE_DJ)){
            isDtStartDateEditable = true;
            startImage.setClickable(false);
            startDateEt.setOnClickListener(null);
            startDateEt.setOnFocusChangeListener(null);
            new Thread(new StartDateFetcher()).start();
        }else{
            isDtStartDateEditable = false;
        }
        pickTipString = getResources().getString(R.string.kfsjj_dt_pick_fund);
        initSoftKeyBoard();
        // Variety-code mode hides the date-range and cycle rows, shows the variety-code row, and
        // locks the net value field and the deduction-day spinner, whose list then comes from the
        // table reply.
        if(10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_jjdt_pzdm_show", 0)){
            isShowPzdm = true;
        }
        if(isShowPzdm){
            findViewById(R.id.date_full_lay).setVisibility(View.GONE);
            findViewById(R.id.kkzq_layout).setVisibility(View.GONE);
            findViewById(R.id.found_pzdm_layout).setVisibility(View.VISIBLE);
            fundValue.setEnabled(false);
            spKouKuanRiqi.setEnabled(false);
        }
        riskLevelLL = (RelativeLayout)findViewById(R.id.risk_level_ll);
        riskLevelValue = (TextView)findViewById(R.id.risk_level_value);
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("fund_is_show_risk_level_data", 0) == 10000){
            riskLevelLL.setVisibility(View.VISIBLE);
        }
        llKkrq = (LinearLayout) findViewById(R.id.ll_kkrq);
    }

    /** 读取星期序号与星期描述的映射 */
    private void kkrqIndexToWeek() {
        // Each jjdt_kkrq_week_index entry has the form index:label; parseRuntimeParam uses the map
        // to show a received weekly deduction day as a label.
        mWeekIndexMap = new HashMap<String,String>();
        String[] weekthArray = getResources().getStringArray(R.array.jjdt_kkrq_week_index);
        for(int i = 0; i < weekthArray.length; ++i){
            String[] split = weekthArray[i].split(":");
            mWeekIndexMap.put(split[0], split[1]);
        }
    }

    /** 读取扣款周期及其对应的扣款日期列表 */
    private void initKKzqWithKKrq() {
        spKouKuanZhouqi = (HexinSpinnerView) findViewById(R.id.kkzq_sp);
        spKouKuanZhouqi.setOnClickListener(this);
        spKouKuanRiqi = (HexinSpinnerView) findViewById(R.id.kurq_sp);
        spKouKuanRiqi.setOnClickListener(this);
        // Each jjdt_kkzq_mapping_kkrq entry has the form cycle:arrayName. The cycle label goes
        // into the cycle list in resource order, and the named string-array becomes that cycle's
        // deduction-day list.
        String[] kkzqArray = getResources().getStringArray(R.array.jjdt_kkzq_mapping_kkrq);
        mKouKuanZhouqiArray = new String[kkzqArray.length];
        mKkzqMapKzrq = new HashMap<String,String[]>();
        for(int i = 0; i < kkzqArray.length; ++i){
            String[] split = kkzqArray[i].split(":");
            mKouKuanZhouqiArray[i] = split[0];//扣款周期
            mKkzqMapKzrq.put(split[0], getResourceStringArray(split[1]));//扣款周期与扣款日期的映射
        }
        kkrqIndexToWeek();//处理计划的星期数与星期列表的映射
        // The cycle spinner starts on the first cycle, and the deduction-day spinner on the first
        // day of that cycle's list.
        updateDefaultSpText(spKouKuanZhouqi, mKouKuanZhouqiArray, TYPE_KOUKUANZHOUQI);
        updateDefaultSpText(spKouKuanRiqi,mKkzqMapKzrq.get(spKouKuanZhouqi.getSpinnerText()),TYPE_KOUKUANRIQI);
    }

    /**
     * The code field is registered in every case; the amount field is registered only off the
     * cancel page, with keyboard mode 2 when kfsjj_jjdt_keyboard_use_dot is true and mode 3
     * otherwise.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState fundCodeState = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
        mSoftKeyboard.addEditState(fundCodeState);
        if(pageType != PAGE_TYPE_QX){
            HexinCommonSoftKeyboard.EditState dtMoneyAmountState;
            if(getResources().getBoolean(R.bool.kfsjj_jjdt_keyboard_use_dot)){
                dtMoneyAmountState = new HexinCommonSoftKeyboard.EditState(dingTouMoneyAmount, 2);
            }else{
                dtMoneyAmountState = new HexinCommonSoftKeyboard.EditState(dingTouMoneyAmount, 3);
            }
            mSoftKeyboard.addEditState(dtMoneyAmountState);
        }
    }
    /**
     * Resets the form to its defaults. istrue also blanks the typed code and puts the placeholder
     * back on btnFundCodeTv. On the create page, blanking the code fires the code watcher, which
     * runs clear(false) first, because the fund name is still set at that moment.
     */
    private void clear(boolean istrue) {
        if(istrue){
            fundCode.setText("");
            btnFundCodeTv.setText(pickTipString);
        }
        updateDefaultSpText(spDataFullType, strDateFullType, TYPE_DATAFULLTYPE);

        updateDefaultSpText(spKouKuanZhouqi, mKouKuanZhouqiArray, TYPE_KOUKUANZHOUQI);
        
        // Reloads the day list of the cycle that was just reset, so the day spinner matches the
        // cycle spinner.
        updateDefaultSpText(spKouKuanRiqi, mKkzqMapKzrq.get(spKouKuanZhouqi.getSpinnerText()), TYPE_KOUKUANRIQI);

        updateDefaultSpText(spShouFeiFangShi, strSffs, TYPE_SHOUFEIFANGSHI);
        llKkrq.setVisibility(VISIBLE);

        fundName.setText("");
        fundValue.setText("");
        dingTouMoneyAmount.setText("");
        minDtValue.setText("");
        strPzdm = "";
        strSqbh = "";
        strDtje = "";
        updateDefaultDate();
    }

    /** 起始日期取当天，截止日期在此基础上加 difYear 年；起始日期由服务器下发时不处理 */
    private void updateDefaultDate() {
        // On the create page with a network start date, the fetched dates are kept.
        if (isDtStartDateEditable && pageType == PAGE_TYPE_DJ) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        mStartTimeStr = parseDateToString(year, month, day);
        displayStartDate = parseToDisplayDateString(year, month, day);
        startDateEt.setText(displayStartDate);
        // Calendar.add keeps the month and clamps the day when the target month is shorter, so the
        // end date is always a valid date.
        cal.add(Calendar.YEAR, difYear);
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        mEndTimeStr = parseDateToString(year2, month2, day2);
        displayEndDate = parseToDisplayDateString(year2, month2, day2);
        endDateEt.setText(displayEndDate);
    }

    /** 更新扣款日期文字与扣款日期列表*/
    private void updateKKZQText(int position) {
        // position indexes mKouKuanZhouqiArray, whose order is the resource order shown in the
        // popup.
        String spinnerText = mKouKuanZhouqiArray[position];
        spKouKuanZhouqi.updateSpinnerText(spinnerText); //更新扣款周期文字
        dealDayKkzq(spinnerText);
        updateDefaultSpText(spKouKuanRiqi,mKkzqMapKzrq.get(spKouKuanZhouqi.getSpinnerText()), TYPE_KOUKUANRIQI);//根据扣款周起 更新扣款日期
    }
    
    /**
     * INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
     * cycle changes.
     */
    private void dealDayKkzq(String kkzqText) {
        llKkrq.setVisibility(EVERY_DAY.equals(kkzqText)?INVISIBLE:VISIBLE);
    }

    /**
     * Zero-pads to two digits: 7 gives "07" and 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Builds the compact form sent to the server. monthOfYear is Calendar's zero-based month,
     * hence the +1: monthOfYear 8 and dayOfMonth 3 give the year followed by "09" and "03".
     */
    private String parseDateToString(int year, int monthOfYear, int dayOfMonth) {
        String strDate = year + pad(monthOfYear + 1) + pad(dayOfMonth);
        return strDate;
    }

    /**
     * Same digits as parseDateToString, with dashes after the year and the month, for display.
     */
    private String parseToDisplayDateString(int year, int monthOfYear, int dayOfMonth) {
        String strDate = year + "-" + pad(monthOfYear + 1) + "-"
                + pad(dayOfMonth);
        return strDate;
    } 
    
    /**
     * Turns a stored date into the display form. An 8-character value gets dashes after the year
     * and the month; any other value, including an already dashed 10-character one, is returned
     * unchanged; null or empty gives an empty string.
     */
    private String parseToDisplayDateString(String temp) {
        if (TextUtils.isEmpty(temp)) {
            return "";
        }
        String strDate = "";
        if (temp.length() == 10) {
            strDate = temp;
        } else if (temp.length() == 8) {
            strDate = temp.substring(0, 4) + "-" + temp.substring(4, 6) + "-"
                    + temp.substring(6, 8);
        } else {
            strDate = temp;
        }
        return strDate;
    } 
    
    /**
     * Hides the keyboard and asks for the variety-code list of the given code; handleTableData
     * receives the table reply.
     */
    private void requestJjPzDm(String data){
        hideSoftKeyboard();
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_JJHQ_PZDM,getInstanceId(), CODEREQUEST + data);
    }

    /**
     * Asks for the fund info of the given code; the control reply goes to handleCtrlData through
     * handler.
     */
    private void requestJjHqXx(String data){
        hideSoftKeyboard();
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_JJHQ_XXCX,getInstanceId(), CODEREQUEST + data);
    }

    /**
     * Calls InstanceRegistry.register on every request and returns its id. When the registry
     * throws QueueFullException, the exception is printed and -1 is returned, and the request goes
     * out with -1.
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

    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID,getInstanceId(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type) {
        switch (type) {
            case TYPE_SHOUFEIFANGSHI:
                mShouFeiFangShiPos = position;
                mShouFeiFangShiText = mShouFeiFangShiArray[position];
                spShouFeiFangShi.updateSpinnerText(mShouFeiFangShiArray[position]);
                spShouFeiFangShi.dismissPop();
                break;
            case TYPE_PINZHONGDAIMA:
                spPinZhongDaiMa.updateSpinnerText(strFundPzdm[position]);
                spPinZhongDaiMa.dismissPop();
                break;
            case TYPE_DATAFULLTYPE:
                spDataFullType.updateSpinnerText(strDateFullType[position]);
                spDataFullType.dismissPop();
                break;
            case TYPE_KOUKUANRIQI:
                spKouKuanRiqi.updateSpinnerText(mKouKuanRiqiArray[position]);
                spKouKuanRiqi.dismissPop();
                break;
            case TYPE_KOUKUANZHOUQI:
                updateKKZQText(position);
                spKouKuanZhouqi.dismissPop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The custom keyboard is hidden on every click before the click is handled.
        hideSoftKeyboard();

        switch (v.getId()) {
            // 返回
            case R.id.btnFh:
                EQBackAction backAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backAction);
                break;
            // 查询按钮
            case R.id.btnCx:
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2644));
                break;
            // 基金详情
            case R.id.jjxxBtn:
                // This static flag tells parseRuntimeParam that the next runtime parameter is a
                // fund picked on the info page, to be put into the code field.
                hasClickMbtcx = true;
                EQAction myAction = new EQGotoFrameAction(7501, 3824);
                EQGotoParam param = new EQGotoParam(5, "jjdtdj");
                myAction.setParam(param);
                MiddlewareProxy.executorAction(myAction);
                break;
            // 确认和取消拼组的功能
            case R.id.btn_confrim:
                // When pass_judge_risk_level is switched on and the stored risk level is not
                // right, a RiskLevelNetWork request is sent instead and nothing else happens on
                // this click.
                int riskFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("pass_judge_risk_level", 0);
                RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
                /* 1.首先判断风险等级 */
                if (riskFlag == 10000 && !runtimeDataManager.isRiskLevelRight()) {
                    mLevelNetWork = new RiskLevelNetWork();
                    mLevelNetWork.request();
                    return;
                }
                String fundCodeStr;//基金代码
                // The create page reads the typed code. Other pages take the first six characters
                // of the CODE_LINK_NAME label, or an empty code when the label is shorter.
                if(pageType == PAGE_TYPE_DJ){
                    fundCodeStr = fundCode.getText().toString();
                }else{
                    String codeNameStr = btnFundCodeTv.getText().toString();
                    if(codeNameStr.length()>=6){
                        fundCodeStr = codeNameStr.substring(0, 6);
                    }else{
                        fundCodeStr ="";
                    }
                }
                String amount = dingTouMoneyAmount.getText().toString();//定投金额
                String typeSff = mShouFeiFangShiPos + "";//收费方式
                // With the dictionary switch on, the request carries the mapped value of the shown
                // label instead of its index. When the label is missing or unmapped, the loop
                // takes the first non-empty value in the HashMap's iteration order, which need not
                // match the resource order.
                int fangshi= MiddlewareProxy.getFunctionManager().getFunctionValue("ksfjj_jjdtdj_sffs_use_dictionary", 0);
                if( fangshi==10000){
                    mShouFeiFangShiText=spShouFeiFangShi.getSpinnerText();
                    if(mShouFeiFangShiText!=null)
                    {
                        typeSff=sffsMap.get(mShouFeiFangShiText.trim());
                    } else {
                        typeSff="";
                    }
                    for(Map.Entry<String, String> item:sffsMap.entrySet())
                    {
                        if(TextUtils.isEmpty(typeSff))
                        {
                            if(!TextUtils.isEmpty(item.getValue()))
                            {
                                typeSff=item.getValue();
                            }
                        }
                    }
                }
                // In variety-code mode the code is the part of the spinner text before the first
                // double tab that handleTableData puts between code and name; for "A1\t\tX" that
                // is "A1".
                if(isShowPzdm){
                    if(spPinZhongDaiMa!=null){
                        String tmpstr = spPinZhongDaiMa.getSpinnerText();
                        strPzdm=tmpstr.substring(0, tmpstr.indexOf("\t\t"));
                    }
                }
                // Validation runs in this order: a six-character code, a non-empty and non-zero
                // amount, the amount format, then the dates. The first failure shows a toast and
                // ends the click without a request.
                if (TextUtils.isEmpty(fundCodeStr) || !(fundCodeStr.length() == 6)) {//基金代码6位
                    String temp = (pageType==PAGE_TYPE_DJ)?getResources().getString(R.string.kfsjj_text_input_code):pickTipString;
                    Toast.makeText(
                            getContext(),
                            temp,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the exact strings "" and "0" are caught here; any other text goes on to the
                // format check.
                if ("".equals(amount) || "0".equals(amount)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_dingtou_money), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Rejects an amount that starts with a dot or holds a second dot. Example: for
                // "1.5.2", dotCount reaches 2 at index 3 and notice2 is shown; ".5" fails at index
                // 0 with notice1.
                boolean isBadChar = false;
                int dotCount = 0;
                StringBuffer bf = new StringBuffer();
                for (int i = 0; i < amount.length(); i++) {
                    if (amount.charAt(i) == '.') {
                        if (0 == i) {//金额不能以点开始
                            isBadChar = true;
                            bf.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotCount++;
                    }
                    if (dotCount > 1) {//金额只能有一个点
                        isBadChar = true;
                        bf.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }

                if (isBadChar) {
                    Toast.makeText(getContext(), bf.toString(), Toast.LENGTH_SHORT)
                    .show();
                    return;
                }
                
                // A null or non-numeric date makes parseInt throw, and the catch turns that into a
                // generic date error toast.
                try {
                    int startDateInt = Integer.parseInt(mStartTimeStr);
                    int endtDateInt = Integer.parseInt(mEndTimeStr);

                    // The end-before-today check runs before the start-after-end check. Both
                    // compare fixed-width yyyyMMdd integers, which sort in the same order as the
                    // dates they hold.
                    if (isForWardToToday(mEndTimeStr)) {
                        Toast.makeText(
                                getContext(),
                                "截止日期不能小于当前日期",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (startDateInt > endtDateInt) {
                        Toast.makeText(
                                getContext(),
                                "起始日期不能大于终止日期" ,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "定投时间出错！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Pair 10 carries the exchange code from the last reply or plan when
                // jjdt_dj_is_need_fun_code is switched on, and the start date otherwise.
                String fundDigCode = (10000==MiddlewareProxy.getFunctionManager().getFunctionValue("jjdt_dj_is_need_fun_code", 0))?codeJJCompany:mStartTimeStr;
                StringBuffer reqData = new StringBuffer();
                reqData.append(JJDT_BUTTON_REQUEST_JJDM).append(fundCodeStr)//基金代码
                .append(JJDT_BUTTON_REQUEST_QSRQ).append(mStartTimeStr)//定投起始日期
                .append(JJDT_BUTTON_REQUEST_JZRQ).append(mEndTimeStr)//定投截至日期
                .append(JJDT_BUTTON_REQUEST_WTJE).append(amount)//定投金额
                .append(JJDT_BUTTON_REQUEST_PZDM).append(strPzdm)//品种代码
                .append(JJDT_BUTTON_REQUEST_SQBH).append(strSqbh)//授权序号
                .append(JJDT_BUTTON_REQUEST_SFFS).append(typeSff)//收费方式
                .append(JJDT_BUTTON_REQUEST_WTLX).append(pageType)//委托类型
                .append(JJDT_BUTTON_REQUEST_KKRQ).append(spKouKuanRiqi.getSpinnerText())//原始扣款日期
                .append(JJDT_BUTTON_REQUEST_KKZQ).append(spKouKuanZhouqi.getSpinnerText())//原始扣款周期
                .append(JJDT_BUTTON_REQUEST_CSRQ).append(fundDigCode)//基金公司
                .append(JJDT_BUTTON_REQUEST_HTBH).append(strSqbh)//合同序号
                .append(JJDT_BUTTON_REQUEST_HTBH1).append(strHtbh)//合同原始数据
                .append(JJDT_BUTTON_REQUEST_JJZH).append(strJjzh)//所购交易基金，账号，交易所代码
                .append(FUND_INFO_EXTRA_DATA);//基金代码加上交易类别
                // Sends the preview request. Its text reply with id 3016 leads to the dialog whose
                // OK sends JJDT_CONFRIM_ID.
                MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_DIALOG_ID,
                        getInstanceId(), reqData.toString());
                break;
            case R.id.start_date_iv:
            case R.id.start_date_et:
                // Cancel pages show the dates but never open a picker.
                if (pageType != PAGE_TYPE_QX) {
                    showDatePickerDialog(DIALOG_STARTTIME,v);
                }
                break;
            case R.id.end_date_iv:
            case R.id.end_date_et:
                if (pageType != PAGE_TYPE_QX) {
                    showDatePickerDialog(DIALOG_ENDTIME,v);
                }
                break;
            case R.id.fund_name_content_tv:
                // Opens the plan list page; the flag lets parseRuntimeParam accept the plan that
                // page hands back.
                hasReceiveParm = true;
                EQAction myActionBYCX = new EQGotoFrameAction(7501, 3824);
                EQGotoParam params = new EQGotoParam(5, "jjdtbyqx");
                myActionBYCX.setParam(params);
                MiddlewareProxy.executorAction(myActionBYCX);
                break;
            case R.id.shoufei_fangshi_sp:
                // Each spinner opens its popup on the array last stored by updateDefaultSpText or
                // parseRuntimeParam, with this view as the item listener.
                upDateSpinner(spShouFeiFangShi, mShouFeiFangShiArray, TYPE_SHOUFEIFANGSHI);
                break;
            case R.id.date_full_sp:
                upDateSpinner(spDataFullType, mDataFullTypeArray, TYPE_DATAFULLTYPE);
                break;
            case R.id.kurq_sp:
                upDateSpinner(spKouKuanRiqi, mKouKuanRiqiArray, TYPE_KOUKUANRIQI);
                break;
            case R.id.found_pzdm_sp:
                upDateSpinner(spPinZhongDaiMa, mPinZhongDaiMaArray, TYPE_PINZHONGDAIMA);
                break;
            case R.id.kkzq_sp:
                upDateSpinner(spKouKuanZhouqi, mKouKuanZhouqiArray, TYPE_KOUKUANZHOUQI);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the given yyyyMMdd date is earlier than today's date built the same way. A
     * non-numeric value throws NumberFormatException, which the confirm click catches.
     */
    private boolean isForWardToToday(String mEndTimeStr2) {
        Calendar cal = Calendar.getInstance();
        int today = Integer.parseInt(parseDateToString(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)));
        int compareDate = Integer.parseInt(mEndTimeStr2);
        return (compareDate<today);
    }

    /**
     * The null check is needed because onRemove sets mSoftKeyboard to null.
     */
    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    private void upDateSpinner(HexinSpinnerView view, String[] contentStrings, int spinnerType) {
        view.updateSpinner(contentStrings, spinnerType, this);
    }

    /**
     * Shows the first entry of contentStrings, or an empty label when the list is null or empty,
     * and stores a copy as the list for that spinner type. The charge type also resets the chosen
     * index to 0 and the stored text to the first default label, whichever list was given. The
     * cycle type stores nothing, because its list already lives in mKouKuanZhouqiArray.
     */
    private void updateDefaultSpText(HexinSpinnerView view, String[] contentStrings, int index) {
        if (contentStrings != null && contentStrings.length >= 1) {
            view.updateSpinnerText(contentStrings[0]);
        } else {
            view.updateSpinnerText("");
        }
        switch (index) {
            case TYPE_SHOUFEIFANGSHI:
                mShouFeiFangShiPos = 0;
                mShouFeiFangShiText = "前端收费";
                mShouFeiFangShiArray = contentStrings.clone();
                break;
            case TYPE_DATAFULLTYPE:
                mDataFullTypeArray = contentStrings.clone();
                break;
            case TYPE_PINZHONGDAIMA:
                mPinZhongDaiMaArray = contentStrings.clone();
                break;
            case TYPE_KOUKUANRIQI:
                mKouKuanRiqiArray = contentStrings.clone();
                break;
            case TYPE_KOUKUANZHOUQI:
                break;
            default:
                break;
        }
    }

    @Override
    public int OnNotifyProcess(String step) {
        return 0;
    }

    @Override
    public void onForeground() {
        // Each time the page comes to the front, the plan-list flag is dropped, the code field or
        // the plan button is shown by page type, and the editable flags are applied again. The
        // create page also hides the minimum-amount row until a reply supplies a value.
        hasReceiveParm= false;
        if (pageType == PAGE_TYPE_BY || pageType == PAGE_TYPE_QX) {//基金定投变更、取消区分界面
            setVisible(false, true);//设置按钮界面的内部样式
        } else {//基金定投定期构造界面
            minDtLayout.setVisibility(GONE);
            minDtValue.setText("");
            setVisible(true, false);
        }
        initViewEditable();
    }

    private void initViewEditable() {

        // Reads a six-character flag string for the page type; a '0' at position i disables
        // control i, and any other character leaves it as it is. Example: "110011" keeps both date
        // pickers, the cycle and the day, but disables charge type and date range. A string of any
        // other length takes the all-true path.
        boolean[] mEditableSwitch = {true,true,true,true,true,true};//runtime独立控件的控制flag判断
        String allEditableFlag = "111111";
        if(pageType==PAGE_TYPE_DJ){
            allEditableFlag = getResources().getString(R.string.kfjjdt_view_editable_flag_dt);
        }
        if(pageType==PAGE_TYPE_QX){
            allEditableFlag = getResources().getString(R.string.kfjjdt_view_editable_flag_qx);
        }
        if(pageType==PAGE_TYPE_BY){
            allEditableFlag = getResources().getString(R.string.kfjjdt_view_editable_flag_by);
        }
        if(allEditableFlag.length()==mEditableSwitch.length){
            for(int i=0;i<allEditableFlag.length();i++){
                if((""+allEditableFlag.charAt(i)).equals("0")){
                    mEditableSwitch[i] = false;
                }else{
                    mEditableSwitch[i] = true;
                }
            }
            setControls(mEditableSwitch[0], mEditableSwitch[1], mEditableSwitch[2], mEditableSwitch[3],
                    mEditableSwitch[4], mEditableSwitch[5]);
        }else{
            setControls(true,true,true,true,true,true);
        }
    }

    /**
     * 按标志禁用对应的控件*/
    private void setControls(boolean showstartdateselect, boolean showenddateselect,
            boolean usesffmsselect, boolean usedatafullselect, boolean useraiqiselect,
            boolean suppliedamoguntselect) {
        // The arguments stand for start date, end date, charge type, date range, cycle and
        // deduction day, in that order. false disables a control, and true leaves it as it is
        // rather than enabling it, so a control disabled earlier stays off.
        if(!showstartdateselect){
            startImage.setClickable(false);
            startDateEt.setOnClickListener(null);
            startDateEt.setOnFocusChangeListener(null);
        }
        if(!showenddateselect){
            endImage.setClickable(false);
            endDateEt.setOnClickListener(null);
            endDateEt.setOnFocusChangeListener(null);
        }
        if(!usesffmsselect){
            spShouFeiFangShi.setEnabled(false);
        }
        if(!usedatafullselect){
            spDataFullType.setEnabled(false);
        }
        if(!useraiqiselect){
            spKouKuanZhouqi.setEnabled(false);
        }
        if(!suppliedamoguntselect){
            spKouKuanRiqi.setEnabled(false);
        }
    }

    /**
     * Used when only the amount may change: both date entries lose their click and focus handlers,
     * and all four spinners are disabled.
     */
    private void disableControls() {
        startImage.setClickable(false);
        endImage.setClickable(false);
        startDateEt.setOnClickListener(null);
        startDateEt.setOnFocusChangeListener(null);
        endDateEt.setOnClickListener(null);
        endDateEt.setOnFocusChangeListener(null);
        spShouFeiFangShi.setEnabled(false);
        spDataFullType.setEnabled(false);
        spKouKuanRiqi.setEnabled(false);
        spKouKuanZhouqi.setEnabled(false);
    }

    /**
     * The first flag shows the typed code and name and makes the plan button INVISIBLE, which
     * keeps its space; the second hides them with GONE and shows the button. If both are true, the
     * second wins.
     */
    private void setVisible(boolean visibility1, boolean visibilit2) {
        if (visibility1) {
            fundCode.setVisibility(View.VISIBLE);
            fundName.setVisibility(View.VISIBLE);
            btnFundCodeTv.setVisibility(View.INVISIBLE);
        }
        if (visibilit2) {
            fundCode.setVisibility(View.GONE);
            fundName.setVisibility(View.GONE);
            btnFundCodeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts a FundDTParam in two cases. On the create page after the info button, it copies only
     * the code and arms the code watcher. Otherwise, when the plan list was opened, the whole plan
     * is copied into fields and spinners, and the final label change fires myTextWatcher, which
     * requests fund info for the plan's code.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null)
            return;
        Object value = param.getValue();
        if (value instanceof FundDTParam) {
            FundDTParam fundDTParam = (FundDTParam) value;
            // hasClickMbtcx is static, so every instance of this page sees the same flag.
            if (pageType == PAGE_TYPE_DJ && hasClickMbtcx) {
                runTimeCode = fundDTParam.fundCode;//基金代码
                // Armed before setText so the watcher sends the request even when the previous
                // code already had six characters.
                enlager = true;
                fundCode.setText(runTimeCode);
                hasClickMbtcx = false;
            } else if(hasReceiveParm){
                runTimeCode = fundDTParam.fundCode;//基金代码
                mStartTimeStr = fundDTParam.startDate;//起始日期
                mEndTimeStr = fundDTParam.endDate;//截止日期
                strPzdm = fundDTParam.varietyCode;//品种代码
                strSqbh = fundDTParam.authNo;//授权编号
                strDtje = fundDTParam.amount;//定投金额
                String kkzqStr = fundDTParam.deductCycle;//扣款周期
                String kkrqStr = fundDTParam.deductDay;//扣款日期
                // A cycle that is not in the resource map leaves the cycle spinner and the day
                // list unchanged; the day label below is still set.
                if(mKkzqMapKzrq.get(kkzqStr) != null){
                    spKouKuanZhouqi.updateSpinnerText(kkzqStr); //更新扣款周期文字
                    mKouKuanRiqiArray = mKkzqMapKzrq.get(kkzqStr);
                }
                String kkrqTmp = kkrqStr;
                // Example: for a weekly cycle with deduction day "2", the spinner shows the label
                // mapped to "2" in jjdt_kkrq_week_index; an index missing from the map gives a
                // null label.
                if(!TextUtils.isEmpty(kkzqStr) && kkzqStr.contains(WEEK_KEY)){/** 以周为周期的扣款，扣款日期转为具体的星期描述*/
                    if(!TextUtils.isEmpty(kkrqStr)){
                        kkrqTmp = mWeekIndexMap.get(kkrqStr);
                    }
                }
                dealDayKkzq(kkzqStr);
                spKouKuanRiqi.updateSpinnerText(kkrqTmp);//扣款日期
                // A plan with a charge type sets the flag, so the coming control reply keeps this
                // label.
                if (!TextUtils.isEmpty(fundDTParam.chargeType)) {
                    spShouFeiFangShi.updateSpinnerText(fundDTParam.chargeType);//收费方式
                    is_quxiao_list_sffs_value = true;
                }
                strHtbh =  fundDTParam.contractNo;//合同编号
                codeJJCompany = fundDTParam.exchangeCode;// 交易所代码
                strJjzh = fundDTParam.fundAccount;//基金帐户
                // This label change fires myTextWatcher, whose first six characters are the plan's
                // code.
                btnFundCodeTv.setText(String.format(CODE_LINK_NAME, runTimeCode, fundDTParam.fundName));
                hasReceiveParm = false;
            }
        }
    }

    /**
     * Runs messages on the thread that created it, so view updates from receive and
     * StartDateFetcher happen there. Unknown codes and payloads of the wrong type are ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) msg.obj);
                    }
                    break;
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Uses the server time as the start date and adds difYear years for the end date.
                // These are the same steps as updateDefaultDate, with the fetched time in place of
                // the device clock.
                case UPDATE_DJ_START_DATE:
                    if(msg.obj instanceof Date){
                        Calendar cal = Calendar.getInstance();
                        cal.setTime((Date)msg.obj);
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);

                        mStartTimeStr = parseDateToString(year,month,day);
                        displayStartDate = parseToDisplayDateString(year,month,day);
                        startDateEt.setText(displayStartDate);

                        cal.add(Calendar.YEAR, difYear);
                        int year2 = cal.get(Calendar.YEAR);
                        int month2 = cal.get(Calendar.MONTH);
                        int day2 = cal.get(Calendar.DAY_OF_MONTH);
                        mEndTimeStr = parseDateToString(year2,month2,day2);
                        displayEndDate = parseToDisplayDateString(year2,month2,day2);
                        endDateEt.setText(displayEndDate);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleTableData(StuffTableStruct stuffTableStruct) {
        // Returns early for a null or empty table. Each row becomes code, two tabs, then name; the
        // variety-code spinner shows the first row, and the deduction-day spinner gets the third
        // column as its list. strPzdm holds the first row's code until the confirm click reads the
        // spinner.
        if (stuffTableStruct == null)
            return;
        int rowNum = stuffTableStruct.getRow();
        if (rowNum <= 0)
            return;
        // 用户获取基金代码列表
        String[] pzdmStrings = stuffTableStruct.getData(3711);
        strPzdm = pzdmStrings[0];
        String[] jjmcStrings = stuffTableStruct.getData(3717);
        String[] kkrqDjStrings = stuffTableStruct.getData(3684);
        // 整理展示列表数据
        if (pzdmStrings != null && jjmcStrings != null) {
            String[] displayContentStrings = new String[rowNum];
            for (int i = 0; i < rowNum; i++) {
                displayContentStrings[i] = pzdmStrings[i] + "\t\t" + jjmcStrings[i];
            }
            updateDefaultSpText(spPinZhongDaiMa, displayContentStrings, TYPE_PINZHONGDAIMA);
            updateDefaultSpText(spKouKuanRiqi, kkrqDjStrings, TYPE_KOUKUANRIQI);
        }
    }
    //后台返回结果以后的处理口
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        // Applies a fund info reply: trimmed values fill the amount, net value, risk level,
        // charge-type list, exchange code, fund name and minimum amount. Most of them are skipped
        // when missing or empty, but the minimum-amount row is shown for any non-null value.
        if (ctrlStruct == null) {
            return;
        }

        String jjdm = ctrlStruct.getCtrlContent(36676);//基金代码
        if (jjdm != null && !jjdm.equals("")) {
            jjdm = jjdm.trim();
        }
        String tzje = ctrlStruct.getCtrlContent(36677);//投资金额
        if (tzje != null && !tzje.equals("")) {
            tzje = tzje.trim();
            // The literal text "null" from the server clears the amount field instead of being
            // shown.
            if("null".equals(tzje)){
                dingTouMoneyAmount.setText("");
            }else{
                dingTouMoneyAmount.setText(tzje);
            }
        }
        String jjjz = ctrlStruct.getCtrlContent(36680);//基金最新净值
        if (jjjz != null && !jjjz.equals("")) {
            jjjz = jjjz.trim();
            fundValue.setText(jjjz);
            // Only a reply with a net value refreshes the date fields from the stored compact
            // dates. On the change and cancel pages it also puts the plan's amount over the amount
            // just taken from the reply.
            getJjjzFromTable();
        }
        String strFxjb = ctrlStruct.getCtrlContent(65328);
        if (!TextUtils.isEmpty(strFxjb)) {
            riskLevelLL.setVisibility(View.VISIBLE);
            strFxjb = strFxjb.trim();
            riskLevelValue.setText(strFxjb);
        }
        String sffs = ctrlStruct.getCtrlContent(36684);//收费方式
        // The server's charge types arrive as newline-separated labels. They replace the spinner
        // list only when a net value came with them and no plan-supplied charge type is pending,
        // and the pending flag is cleared after this one reply either way.
        if (!is_quxiao_list_sffs_value && jjjz!=null&& !"".equals(jjjz)) {
            String[] temp = sffs.trim().split("\n");
            updateDefaultSpText(spShouFeiFangShi, temp, TYPE_SHOUFEIFANGSHI);
        }
        is_quxiao_list_sffs_value = false;
        String apruncode = ctrlStruct.getCtrlContent(36685);//基金交易所的 代码 
        if (apruncode != null && !apruncode.equals("")) {
            apruncode = apruncode.trim();
            codeJJCompany = apruncode;
        }
        String jjmc = ctrlStruct.getCtrlContent(36686);//基金代码的基金详细信息的 名称 
        if (jjmc != null && !"".equals(jjmc)) {
            jjmc = jjmc.trim();
            fundName.setText(jjmc);
            if(pageType==PAGE_TYPE_BY || pageType==PAGE_TYPE_QX){
                // The watcher is detached while the label changes; otherwise the new label would
                // send another info request, and its reply would come back here. runTimeCode must
                // have at least six characters at this point.
                btnFundCodeTv.removeTextChangedListener(myTextWatcher);
                btnFundCodeTv.setText(runTimeCode.subSequence(0, 6)+"   "+jjmc);
                btnFundCodeTv.addTextChangedListener(myTextWatcher);
            }
        }
        String minJe = ctrlStruct.getCtrlContent(36678);
        if (minJe != null && minDtValue != null) {
            minDtLayout.setVisibility(View.VISIBLE);
            minDtValue.setVisibility(View.VISIBLE);
            minDtValue.setText(minJe);
        }
        // After the info reply, the variety-code list is requested for the returned code when
        // variety-code mode or kfsjj_jjdtdi_request_pzdm is switched on.
        int pzdmflag = MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_jjdtdi_request_pzdm", 0);//检测是否还请求品种代码
        if (jjdm != null && !"".equals(jjdm)) {
            if (isShowPzdm || pzdmflag == 10000) {
                requestJjPzDm(jjdm);
            }
        }
    }

    private void getJjjzFromTable() {
        // A null stored date shows as empty text.
        displayStartDate = parseToDisplayDateString(mStartTimeStr);
        startDateEt.setText(displayStartDate);
        displayEndDate = parseToDisplayDateString(mEndTimeStr);
        endDateEt.setText(displayEndDate);
        if (pageType == PAGE_TYPE_QX || pageType==PAGE_TYPE_BY) {
            dingTouMoneyAmount.setText(strDtje);
        }
    }

    // 提示框
    public void showDialog(final String headerStr, final String contentStr,final Context context) {
        // Builds the dialog inside post, so it is created on the view's UI thread. OK sends
        // JJDT_CONFRIM_ID with no body and closes the dialog; cancel only closes it.
        post(new Runnable() {
            @Override
            public void run() {
                String okstr = getResources().getString(R.string.ok_str);
                String cancelstr = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(),headerStr, (CharSequence) contentStr, cancelstr, okstr);
                Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
                btn_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(JJDT_FRAME_ID, JJDT_CONFRIM_ID, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                btn_cancel.setOnClickListener(new OnClickListener() {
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

    public void showRetMsgDialog(int frameId, String content) {
        // Shows a reply message under a notice title in a one-button dialog.
        DialogFactory.createOneBtnDialog(getContext(), getResources().getString(
                com.evtanix.qrcodelib.R.string.revise_notice), content, "确定").show();
    }

    public int getDatePickerTheme(){
        // Returns the Holo panel theme on API 11 and later; on older versions it returns 0, which
        // leaves DatePickerDialog on its default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return android.R.style.Theme_Holo_Panel;
        }
        return 0;
    }

    private DatePickerDialog getPickDateDialog(String timeString, DatePickerDialog.OnDateSetListener pickerListener) {
        int year;
        int month;
        int day;
        // Opens the picker on the stored yyyyMMdd date, turning its month into Calendar's
        // zero-based index. A null, empty or unparsable value opens on today instead.
        if (!TextUtils.isEmpty(timeString)) {
            try {
                year = Integer.parseInt(timeString.substring(0, 4));
                month = Integer.parseInt(timeString.substring(4, 6));
                month = month - 1;
                day = Integer.parseInt(timeString.substring(6, 8));
            } catch (Exception ex) {
                Calendar mCal = Calendar.getInstance();
                year = mCal.get(Calendar.YEAR);
                month = mCal.get(Calendar.MONTH);
                day = mCal.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar mCal = Calendar.getInstance();
            year = mCal.get(Calendar.YEAR);
            month = mCal.get(Calendar.MONTH);
            day = mCal.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),getDatePickerTheme(),
                pickerListener, year, month, day);
        return datePickerDialog;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    /**
     * 手动加载时间
     * @param id    时间对话框
     * */
    private void showDatePickerDialog(int id,View view) {
        DatePickerDialog dialog = null;
        switch (id) {
            case DIALOG_STARTTIME://开始日期
                dialog = getPickDateDialog(mStartTimeStr, mStartDateSetListener);
                break;
            case DIALOG_ENDTIME:
                dialog = getPickDateDialog(mEndTimeStr, mEndDateSetListener);
                break;
            default:
                break;
        }
        // No dialog is shown once the hosting Activity is finishing, and the cast requires the
        // context to be an Activity. The title is the tag set in initTheme from the matching date
        // label, so initTheme must run before any date click.
        if (!((Activity) getContext()).isFinishing() && dialog != null) {
            dialog.setTitle(view.getTag().toString());
            dialog.show();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // mBtcx is detached from its layout parent first, because a view can have only one parent;
        // only the create page puts it into the title bar.
        if (mBtcx.getParent() != null) {
            ((ViewGroup) mBtcx.getParent()).removeView(mBtcx);
        }
        if (pageType == PAGE_TYPE_DJ) {
            titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_dj_title));
            titleStruct.setRightView(mBtcx);
        } else if (pageType == PAGE_TYPE_BY) {
            titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_by_ttile));
        } else if (pageType == PAGE_TYPE_QX){
            titleStruct.setTitle(getResources().getString(R.string.kfsjj_dt_qx_title));
        }
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on a date field opens the same picker as a click, except on the cancel page.
        if(hasFocus){
            switch (v.getId()) {
                case R.id.start_date_et:
                    if (pageType != PAGE_TYPE_QX) {
                        showDatePickerDialog(DIALOG_STARTTIME,v);
                    }
                    break;
                case R.id.end_date_et:
                    if (pageType != PAGE_TYPE_QX) {
                        showDatePickerDialog(DIALOG_ENDTIME,v);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // Kept for the FundInfoUtil calls in receive.
        mhxuiController = controller;
    }

    @Override
    public void request() {
        // When the user is not logged in, shows a login notice through the handler and goes to
        // frame 2602.
        if(!MiddlewareProxy.ptLoginState()){
            gotoWeituoLoginFirst();
        }
    }

    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }
    
    private void showKHdialog(final String headerStr, final String contentStr,Context context) {
        final int R_ID_OK = R.id.ok_btn;
        final int R_ID_CANCEL = R.id.cancel_btn;
        String cancelstr = getResources().getString(R.string.button_cancel);
        // The dismiss listener clears the whole form on any dismissal, whether by OK, cancel or
        // another route. OK then opens frame 3008 with a matching parameter.
        final Dialog dialog = DialogFactory.createTwoBtnDialog(context, headerStr, (CharSequence) contentStr,cancelstr,"去开户");
        Button btn_ok = (Button) dialog.findViewById(R_ID_OK);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {     
            @Override
            public void onDismiss(DialogInterface dialog) {         
                clear(true);
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EQAction dengjAction = new EQGotoFrameAction(0,3008);
                dengjAction.setParam(new EQGotoParam(5,3008));
                MiddlewareProxy.executorAction(dengjAction);
            }
        });
        Button btn_cancel = (Button) dialog.findViewById(R_ID_CANCEL);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } 
        });
        dialog.show();
        
    }

    @Override
    public void receive(StuffBaseStruct obj) {
        // Routes replies by type. A text reply with caption and content opens a dialog: id 3117
        // with jj_wkh_jump_to_kh_page on opens the account dialog and stops, id 3016 shows the
        // preview, and any other id shows a message dialog. Control and table replies go through
        // handler, and a resource reply is shown only when FundInfoUtil recognises it as a
        // disclosure tip.
        if (obj instanceof StuffTextStruct) {//文本返回
            StuffTextStruct struct = (StuffTextStruct) obj;
            final String content = struct.getContent();//定投的提示返回结果
            final String caption = struct.getCaption();//定投的 标题头：
            final int id = struct.getId();
            if (content != null && caption != null) {
                //跳转开户页面
                final int jumpSwitch = MiddlewareProxy.getFunctionManager().getFunctionValue("jj_wkh_jump_to_kh_page", 0);
                // Both the id and the switch must match; otherwise the reply falls through to the
                // checks below.
                if (3117 == struct.getId() && 10000==jumpSwitch) {
                    post(new Runnable() {
                        
                        @Override
                        public void run() {
                            showKHdialog(caption,content,getContext());
                        }
                    });
                    return;
                }
                // 基金代码的详细提示、委托返回 的 提示： 警告，风险，确认三部分的 信息获取
                if (3016 == struct.getId()) {
                    // The fund info display is used when is_need_fund_info_show_in_dialog is true
                    // and the page is not the cancel page; otherwise the confirm dialog is used.
                    if(getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog) && (pageType!=PAGE_TYPE_QX)){
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(),
                                struct, fundCode.getText().toString(), this,mhxuiController);
                    }else{
                        showDialog(caption, content,getContext());
                    }
                } else {
                    post(new Runnable() {                     
                        @Override
                        public void run() {
                            showRetMsgDialog(id, content);
                        }
                    });
                }
            }
            // This check sits outside the content test, so a 3004 reply clears the form even
            // without caption or content.
            if (3004 == struct.getId()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        clear(true);
                    }
                });
            }
        } else if (obj instanceof StuffCtrlStruct) {//控件返回类型
            Message message = Message.obtain();
            message.what = UPDATE_CTRL_DATA;
            message.obj = obj;
            handler.sendMessage(message);
        } else if (obj instanceof StuffTableStruct) {//表格返回类型
            Message message = Message.obtain();
            message.what = UPDATE_TABLE_DATA;
            message.obj = obj;
            handler.sendMessage(message);
        } else if (obj instanceof StuffResourceStruct) {//资源返回类型
            if(FundInfoUtil.getInstance().isDisclosureTip((StuffResourceStruct)obj)){
                FundInfoUtil.getInstance().showFundInfoFromResource(getContext(),
                        (StuffResourceStruct)obj, this,mhxuiController);
            }
        }
    }

    @Override
    public void lock() {}

    @Override
    public void unlock() {}

    @Override
    public void onRemove() {
        // Unregisters this view from InstanceRegistry, releases the keyboard and resets
        // FundInfoUtil; mSoftKeyboard is null afterwards.
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        FundInfoUtil.getInstance().reset();
    }

    @Override
    public void onBackground() {
        // Closes any open fund info dialog and resets the whole form before the page leaves the
        // front.
        HexinDialog dialog =  FundInfoUtil.getInstance().getDialog();
        if(dialog != null){
            dialog.dismiss();
        }
        clear(true);
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init must run before initTheme, which styles and tags the views that init looked up.
        init();

        initTheme();
        super.onFinishInflate();
    }

    private void initTheme() {
        // Colours the views from the current theme and gives each date view its label text as a
        // tag, which showDatePickerDialog uses as the picker title. The date, charge-type,
        // date-range, cycle and day labels are dark on the create page and light on the others.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jjdt_global_bg));
        int dark_txt_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int light_txt_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int kh_txt_color = ThemeManager.getColor(getContext(), R.color.new_black);
        startDateText = (TextView)findViewById(R.id.start_date_tv);
        endDateText = (TextView)findViewById(R.id.end_date_tv);
        mBtcx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        mBtcx.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        confrim.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        btnFundCodeTv.setTextColor(kh_txt_color);
        fundCode.setTextColor(dark_txt_color);
        fundCode.setHintTextColor(light_txt_color);
        fundValue.setTextColor(dark_txt_color);
        fundValue.setHintTextColor(light_txt_color);
        dingTouMoneyAmount.setTextColor(dark_txt_color);
        dingTouMoneyAmount.setHintTextColor(light_txt_color);
        startDateEt.setTextColor(dark_txt_color);
        startDateEt.setHintTextColor(light_txt_color);
        startDateEt.setTag(startDateText.getText().toString());
        endDateEt.setTextColor(dark_txt_color);
        endDateEt.setHintTextColor(light_txt_color);
        endDateEt.setTag(endDateText.getText().toString());
        startImage.setTag(startDateText.getText().toString());
        endImage.setTag(endDateText.getText().toString());
        fundName.setTextColor(dark_txt_color);
        riskLevelValue.setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.found_code_tv)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.found_code_tv)).setTextColor(dark_txt_color);
        
        ((TextView)findViewById(R.id.jingzhi_jine_tv)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.jingzhi2)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.found_pzdm_tv)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.min_dt_je_lable)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.min_dt_je_tv)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.dingtou_jine_tv)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.dingtou2)).setTextColor(dark_txt_color);
        ((TextView)findViewById(R.id.risk_level_title)).setTextColor(dark_txt_color);
        if(pageType == PAGE_TYPE_DJ){
            startDateText.setTextColor(dark_txt_color);
            endDateText.setTextColor(dark_txt_color);
            ((TextView)findViewById(R.id.sffs_tv)).setTextColor(dark_txt_color);
            ((TextView)findViewById(R.id.date_full_tv)).setTextColor(dark_txt_color);
            ((TextView)findViewById(R.id.kkzq_title)).setTextColor(dark_txt_color);
            ((TextView)findViewById(R.id.kurq_tv)).setTextColor(dark_txt_color);
        }else{
            startDateText.setTextColor(light_txt_color);
            endDateText.setTextColor(light_txt_color);
            ((TextView)findViewById(R.id.sffs_tv)).setTextColor(light_txt_color);
            ((TextView)findViewById(R.id.date_full_tv)).setTextColor(light_txt_color);
            ((TextView)findViewById(R.id.kkzq_title)).setTextColor(light_txt_color);
            ((TextView)findViewById(R.id.kurq_tv)).setTextColor(light_txt_color);
        }
    }
    
    /**
     * Reads the server time from the Date header of a GET to the kfsjj_dt_startdate_url resource,
     * with an 8 s connect timeout and a 4 s read timeout. Only a 200 response sends
     * UPDATE_DJ_START_DATE to handler; errors are printed and leave the dates as they were. The
     * connection is closed in finally on every path.
     */
    public class StartDateFetcher implements Runnable {

        @Override
        public void run() {

            HttpURLConnection connect = null;
            try {
                URL url1 = new URL(getResources().getString(R.string.kfsjj_dt_startdate_url));
                connect = (HttpURLConnection) url1.openConnection();
                connect.setConnectTimeout(8000);// 设置连接超时时间
                connect.setReadTimeout(4000);// 设置读取超时时间
                connect.connect();

                int code = connect.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK){
                    Date httpDate = new Date(connect.getDate());

                    Message message = Message.obtain();
                    message.what = UPDATE_DJ_START_DATE;
                    message.obj = httpDate;

                    handler.sendMessage(message);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connect != null) {
                    connect.disconnect();
                }
            }
        }
    }

}
