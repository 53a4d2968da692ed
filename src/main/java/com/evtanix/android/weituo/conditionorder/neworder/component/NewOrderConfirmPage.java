/*
 * Shows a confirmation screen for a condition order passed in as an OrderInfoHolder, lets the user
 * pick a validity period and a trigger mode, and submits the order. parseRuntimeParam stores the
 * bean and setValueToView fills the views. The validity picker and the trigger-mode radio group
 * then write back into shared fields (mSelectStr, mCurrentEntrustMode) and into the bean's expire
 * date. Submitting checks notification permission, shows a waiting dialog and sends the serialised
 * bean through a ConfirmClient, while a delayed handler message acts as a timeout. The reply is
 * parsed on the UI thread: success schedules navigation after a delay, and failure or timeout
 * re-enables the submit button. onFinishInflate must run before anything else, because it looks up
 * the views and creates the handler that later steps use.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evtanix.android.component.BaseRelativeComponent;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HXProgressDialogWithoutCloseBtn;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonDivider;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ConditionOrderUtil;
import unnamed.ConditionOrderUtils;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.OrderInfoHolder;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.Toast2;
import unnamed.ThemeChangeListener;
import unnamed.ThemeChangeListener3;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;

/**
 * 新条件单确认页
 */
public class NewOrderConfirmPage extends BaseRelativeComponent implements View.OnClickListener, ThemeChangeListener, Runnable, ThemeChangeListener3 {

    public static final int FAIL_TYPE_DEFAULT = 0;
    public static final int FAIL_TYPE_REQUEST = 1;

    /**
     * Delay in milliseconds before the MESSAGE_NETWORK_ERROR message fires. A reply of type 4 or 5
     * removes that message first; otherwise the handler treats the submission as timed out.
     */
    public static final int REQUEST_OVERTIME = 10000;

    /**
     * Handler what-code for the timeout. ConfirmClient.receive removes it by the literal 0, which
     * equals this value.
     */
    public static final int MESSAGE_NETWORK_ERROR = 0;             //网络请求失败

    /**
     * Milliseconds between the success toast and the call to gotoNextPage through run().
     */
    public static final int SUCCESS_DAELAY_TIME = 1000;
    /**
     * Top-level key whose presence alone marks a successful reply in parseConditionResult; its
     * value is never read.
     */
    public static final String RESULT_SUCCESS = "result";
    /**
     * Key of the nested error object in a failed reply; that object's "message" entry is shown as
     * a toast.
     */
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_ERROR_CODE = "code";
    public static final String RESULT_MESSAGE = "message";

    public static final int SUCCESS_TYPE_DEFAULT = 0;
    public static final int SUCCESS_TYPE_REQUEST = 1;

    /**
     * Argument values for changeSubmitStatus: IN disables the submit button and REPEAT re-enables
     * it.
     */
    public static final int TYPE_SUBMIT_IN = 0;        //提交中
    public static final int TYPE_SUBMIT_REPEAT = 1;    //重新提交

    /**
     * Bottom dialog listing the validity periods; createValidityTimeDialog builds it once and
     * reuses it afterwards.
     */
    public Dialog mValidityTimeDialog;
    /**
     * Row text view currently drawn in red in the validity list, kept so the next tap can return
     * it to the normal colour.
     */
    public TextView mLastSelectTV;
    /**
     * Validity text the user has chosen. getEndTime also overwrites it with the label's text, and
     * setValueToView only picks a default when it is empty.
     */
    public String mSelectStr;

    public DigitalTextView mStockCodeTV;
    public TextView mStockNameTV;
    public TextView mPromptTV;
    public TextView mPushPromptTV;
    public TextView mWTTV;
    public TextView mWTStatusTV;
    public TextView mWTStockNameTV;
    public DigitalTextView mWTStockCodeTV;
    public TextView mWTPriceTV;
    public TextView mValidityTimeInfoTV;
    public TextView mWTNumberTV;
    public TextView mValidityTimeTV;
    public TextView mValidityTimeEndTV;
    public TextView mSubmitTV;
    public TextView mValidityTimeChangeTV;
    public ImageView mQSLogoIV;

    public TextView mConditionInfoTV;
    public TextView mQSNameTV;
    public TextView mQSNumberTV;
    public TextView mStockTV;
    public TextView mConditionTV;
    public TextView mTriggerModeTV;
    public RadioGroup mTriggerModeRg;
    public RadioButton mAutomaticBtn;
    public RadioButton mHalfAutoBtn;
    public RelativeLayout mTriggerModeRL;
    public ImageView mInfoIV;


    public LinearLayout mSetAuthorityLayout;
    public TextView mSetAuthorityContentTv;
    public TextView mSetAuthorityBtn;

    public View mSplite1;
    public View mSplite2;
    public View mSplite3;
    public View mSplite4;

    /**
     * Order bean from the runtime parameter. setValueToView, getEndTime and the request all read
     * or change it, so most methods assume it is non-null.
     */
    public OrderInfoHolder mUploadDataBean;

    /**
     * True for entrust type 1 and false for type 2. It starts true in initData and selects the red
     * or blue status colour in setValueToView and initTheme.
     */
    public boolean mIsMaiRuOrMAiChu;
    /**
     * True between TYPE_SUBMIT_IN and TYPE_SUBMIT_REPEAT. initTheme uses it to keep the button
     * colours in step, and the waiting dialog uses it to decide what the back key does.
     */
    public boolean mIsSubmit;

    public String mConditionType;      //条件单类型

    public HexinDialog mPushPermissionDialog;


    /**
     * Trigger mode sent with the order: "1" for the semi-auto button and "2" for the automatic
     * one. It stays empty until onForeground or a radio change sets it.
     */
    public String mCurrentEntrustMode = "";

    /**
     * Created in initData; it carries only the submission timeout message.
     */
    public Handler mHandler;
    public Dialog mWaitingDialog;          //提交请求条件单，进度条对话框

    /**
     * Client for the pending submission. It is null when no request is outstanding, and it is
     * cleared after the client's first reply.
     */
    public ConfirmClient mClient;

    public NewOrderConfirmPage(Context context) {
        super(context);
    }

    public NewOrderConfirmPage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public int getCurFrameid() {
        // Same value passed as the first argument of MiddlewareProxy.request when the order is
        // submitted.
        return 3786;
    }

    /**
     * 初始化组件view
     */
    private void initView() {
        // Every field is used later without a null check, so each of these ids must exist in the
        // inflated layout.
        mQSLogoIV = findViewById(R.id.iv_confirm_qs_logo);
        mQSNameTV = findViewById(R.id.tv_confirm_qs_name);
        mQSNumberTV = findViewById(R.id.tv_confirm_qs_id);
        mSplite1 = findViewById(R.id.confirm_splite1);
        mStockTV = findViewById(R.id.tv_confirm_stock);
        mStockNameTV = findViewById(R.id.tv_confirm_stock_name);
        mStockCodeTV = findViewById(R.id.tv_confirm_stock_code);
        mConditionTV = findViewById(R.id.tv_confirm_condition);
        mConditionInfoTV = findViewById(R.id.tv_confirm_condition_info);
        mSplite2 = findViewById(R.id.confirm_splite2);
        mWTTV = findViewById(R.id.tv_confirm_wt);
        mWTStatusTV = findViewById(R.id.tv_confirm_wt_status);
        mWTStockNameTV = findViewById(R.id.tv_confirm_wt_stock_name);
        mWTStockCodeTV = findViewById(R.id.tv_confirm_wt_stock_code);
        mWTPriceTV = findViewById(R.id.tv_confirm_wt_price);
        mWTNumberTV = findViewById(R.id.tv_confirm_wt_number);
        mSplite3 = findViewById(R.id.confirm_splite3);
        mValidityTimeTV = findViewById(R.id.tv_confirm_validity_time);
        mValidityTimeInfoTV = findViewById(R.id.tv_confirm_validity_time_info);
        mValidityTimeEndTV = findViewById(R.id.tv_confirm_validity_time_end);
        mValidityTimeChangeTV = findViewById(R.id.tv_confirm_validity_time_change);
        mSplite4 = findViewById(R.id.confirm_splite4);
        mPromptTV = findViewById(R.id.tv_confirm_prompt);
        mPushPromptTV = findViewById(R.id.tv_confirm_push_prompt);
        mSubmitTV = findViewById(R.id.tv_confirm_submit);


        mTriggerModeTV = findViewById(R.id.tv_confirm_trigger_mode);
        mTriggerModeRg = findViewById(R.id.tv_confirm_rg);
        mHalfAutoBtn = findViewById(R.id.tv_confirm_rg_btn_half);
        mAutomaticBtn = findViewById(R.id.tv_confirm_rg_btn_auto);
        mInfoIV = findViewById(R.id.iv_confirm_i);
        mTriggerModeRL = findViewById(R.id.layout_trigger_mode);

        mSetAuthorityLayout = findViewById(R.id.auto_order_authority_layout);
        mSetAuthorityContentTv = findViewById(R.id.set_content_tv);
        mSetAuthorityBtn = findViewById(R.id.set_btn);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Defaults to buy colouring and an enabled submit state until an order or a submission
        // changes them.
        mIsMaiRuOrMAiChu = true;
        mIsSubmit = false;
        setQSInfo();
        // Only MESSAGE_NETWORK_ERROR is acted on: the waiting dialog closes, the button switches
        // to resubmit and a network-error toast appears.
        mHandler = new Handler(msg -> {
            if (msg.what == MESSAGE_NETWORK_ERROR) {
                // This runs only for the timeout message. The waiting dialog may not exist if it
                // could not be created when submission started.
                if (mWaitingDialog != null) {
                    mWaitingDialog.dismiss();
                }
                changeSubmitStatus(TYPE_SUBMIT_REPEAT);
                String tip = getResources().getString(R.string.conditionorder_new_network_error);
                showToast(tip);
            }
            return false;
        });



    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Registered here and removed in removeEvent, which onRemove calls.
        ThemeManager.addThemeChangeListener(this);
        mValidityTimeChangeTV.setOnClickListener(this);
        mSubmitTV.setOnClickListener(this);
        mInfoIV.setOnClickListener(this);

        // Switching the radio button changes the prompt text, saves the mode to shared preferences
        // and re-measures the push prompt. onForeground triggers this listener by calling
        // setChecked.
        mTriggerModeRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.tv_confirm_rg_btn_auto: {
                    checkedAutomaticTriggerMode();
                    break;
                }
                case R.id.tv_confirm_rg_btn_half: {
                    checkedSemiTriggerMode();
                    break;
                }
                default:
                    break;
            }
        });
        mSetAuthorityBtn.setOnClickListener(v -> onClickSetAuthority());
    }

    /**
     * 设置券商信息
     */
    private void setQSInfo() {
        // Reads the account at index 0, the same one ConfirmClient.request checks. Without an
        // account, the logo, name and number views keep their layout defaults.
        WeituoAccount2 account = AccountManager.getAccount(0);
        if (account == null) {
            return;
        }
        int logoId = HexinUtils.getQSLogoResourceId(getContext(), account.getQsId());
        Bitmap logoBitmap = ThemeManager.getTransformedBitmap(getContext(), logoId);
        mQSLogoIV.setImageBitmap(logoBitmap);
        String qsName = getResources().getString(com.evtanix.R.string.app_name);
        String qsNumber = account.getAccount();
        // The two texts are set together, and only when both strings exist. The name comes from
        // the app_name resource, not from the account.
        if (qsName != null && qsNumber != null) {
            mQSNameTV.setText(qsName);
            mQSNumberTV.setText(qsNumber);
        }

    }

    /**
     * 点击设置授权按钮
     */
    @SuppressWarnings("unchecked")
    private void onClickSetAuthority() {
        EQAction action = new EQGotoFrameAction(1, 3795);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 初始化请求
     */
    private void initNetClient() {
        // Drops any previous client first, so at most one client is held and a newer submission
        // replaces the older one.
        if (mClient != null) {
            removeNetClient();
        }
        mClient = new ConfirmClient();
        Logger2.logInfo("TJD", "initNetClient: request confirm conditionorder");
        // request() schedules the timeout before it checks anything, so even an early return ends
        // in the timeout path.
        mClient.request();
    }

    /**
     * Stores the chosen list position under parameter key 9. setValueToView reads it back to pick
     * the default validity text next time.
     */
    private void setSelectToSP(int position) {
        ConditionOrderUtils.saveConditionParam(9, position);
    }

    /**
     * 绑定有效期选项
     */
    private void bindItem(CommonViewHolder holder, final String data) {
        // Rows are highlighted by text equality with mSelectStr, so the first bind after opening
        // marks the current choice and records it in mLastSelectTV.
        if (data == null) {
            return;
        }
        TextView tv = holder.getView(R.id.tv_condition_quality);
        tv.setText(data);
        if (data.equals(mSelectStr)) {
            tv.setTextColor(getColor(R.color.red_E93030));
            //设置最新一项为选中状态
            mLastSelectTV = tv;
        } else {
            tv.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.condition_new_setting_quality_text));
        }
        holder.setClick(R.id.tv_condition_quality, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved as the new default. The order of the following steps
                // matters. The old row is reset before mLastSelectTV is replaced. The label text
                // is set before getEndTime, which reads that label to compute the end date and the
                // bean's expire date.
                setSelectToSP(holder.getAdapterPosition());
                mLastSelectTV.setTextColor(ThemeManager.getColorStateList(getContext(),
                        R.color.condition_new_setting_quality_text));
                mSelectStr = data;
                mLastSelectTV = holder.getView(R.id.tv_condition_quality);
                mLastSelectTV.setTextColor(getColor(R.color.red_E93030));
                mValidityTimeDialog.dismiss();
                mValidityTimeInfoTV.setText(data);
                String time = formatOtherEndTime(getEndTime());
                mValidityTimeEndTV.setText(time);
            }
        });
    }


    /**
     * 显示正在请求对话框
     */
    private void showStandardTipsDialog() {
        // The dialog is created once and reused; later calls only show it. With no live activity,
        // or when createDialog returns null, nothing is shown and the submit button keeps its
        // current state.
        if (mWaitingDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            final HXProgressDialogWithoutCloseBtn processDialogWithoutCloseBtn =
                    (HXProgressDialogWithoutCloseBtn) inflater.inflate(R.layout.dialog_view_without_close, this, false);
            processDialogWithoutCloseBtn.setDialogContent(getResources().getString(R.string.new_order_confirm_submit_wait));
            mWaitingDialog = HXProgressDialogWithoutCloseBtn.createDialog(processDialogWithoutCloseBtn);
            if (mWaitingDialog == null) {
                return;
            }
            // The button switches to its in-progress state only when the dialog actually appears,
            // through this listener.
            mWaitingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    changeSubmitStatus(TYPE_SUBMIT_IN);
                    processDialogWithoutCloseBtn.showWaitingView();
                }
            });
            mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    processDialogWithoutCloseBtn.hideDialogView();
                }
            });
            // While a submission is in progress, Back leaves the page instead of closing the
            // dialog. Otherwise the key is left to the dialog's normal handling.
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mIsSubmit) {
                        goback();
                        return true;
                    }
                    return false;
                }
            });
            // Turning off canceled-on-touch-outside keeps a stray touch from closing the dialog
            // during submission.
            mWaitingDialog.show();
            mWaitingDialog.setCanceledOnTouchOutside(false);
        } else {
            mWaitingDialog.show();
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        // Only a type-78 value that is an OrderInfoHolder replaces the bean and refreshes the
        // views. Any other parameter leaves the previous order on screen.
        if (runtimeParam.getValueType() == 78) {
            if (runtimeParam.getValue() instanceof OrderInfoHolder) {
                mUploadDataBean = (OrderInfoHolder) runtimeParam.getValue();
                setValueToView();
            }
        }

        // Read on every call, even when the order itself was not replaced.
        mConditionType = (String) runtimeParam.getExtraValue("condition_type");
    }

    private boolean isCurrentTimeType() {
        // Type 100101 is the one the validity switch in setValueToView handles as the current-time
        // condition; needShowAuthoritySet excludes it.
        return mUploadDataBean != null
                && mUploadDataBean.getConditionType() == 100101;
    }

    /**
     * 显示设置授权提示布局
     */
    private void showAuthoritySetLayout() {
    }

    /**
     * 将条件单数据显示到界面
     */
    private void setValueToView() {
        // Without a bean nothing is drawn, so the views keep whatever they showed before.
        if (mUploadDataBean == null) {
            return;
        }
        // The default validity text is chosen only once. The isZhangTingBuy type (100901) uses its
        // own array and other types use condition_confirm_time. The index comes from the position
        // saved under key 9, with the array length passed along.
        if (TextUtils.isEmpty(mSelectStr)) {
            boolean isZhangTingBuy = mUploadDataBean.getConditionType() == 100901;
            String[] strings = getResources().getStringArray(
                    isZhangTingBuy ? R.array.condition_confirm_zhangting_buy_time : R.array.condition_confirm_time);
            int index = ConditionOrderUtils.getConditionParam(9, strings.length);
            mSelectStr = strings[index];
        }
        String selectStr = mSelectStr;
        mValidityTimeInfoTV.setText(selectStr);

        mCurrentEntrustMode = mUploadDataBean.getEntrustMode();
        String jsonStr = mUploadDataBean.getExtend();
        String stockName = "";
        String stockCode = "";
        try {
            // Extend is parsed as JSON to get the stock name. The stock code is assigned only
            // after parsing succeeds, so an invalid or null extend leaves both name and code
            // empty, in the entrust rows as well.
            JSONObject jsonObject = new JSONObject(jsonStr);
            stockName = jsonObject.optString("stockname", "");
            stockCode = mUploadDataBean.getStockCode();
            mStockNameTV.setText(stockName);
            mStockCodeTV.setText(stockCode);
        } catch (Exception e) {
            Logger2.logError(e);
        }


        //条件
        if (mUploadDataBean.getConditionType() == 100101) {
            mConditionInfoTV.setText(mUploadDataBean.getConditionInfo());
        } else {
            mConditionInfoTV.setText(mUploadDataBean.getConditionInfo());
        }

        //交易方式（买入、卖出）
        int direction = mUploadDataBean.getEntrustType();
        String status;
        // Entrust type 1 shows the wt_menu_mairu text and type 2 the wt_menu_maichu text. Any
        // other value leaves both the status text and the colour flag unchanged.
        if (direction == 1) {
            mIsMaiRuOrMAiChu = true;
            status = getResources().getString(R.string.wt_menu_mairu);
            mWTStatusTV.setText(status);
        } else if (direction == 2) {
            mIsMaiRuOrMAiChu = false;
            status = getResources().getString(R.string.wt_menu_maichu);
            mWTStatusTV.setText(status);
        }

        mWTStockNameTV.setText(stockName);
        mWTStockCodeTV.setText(stockCode);
        // The price row shows a type name derived from the market code, not a numeric price.
        mWTPriceTV.setText(ConditionOrderUtil.getPriceTypeName(mUploadDataBean.getMarketCode()));

        //委托数量
        String amountType = mUploadDataBean.getExecAmountType();
        // Amount type "3" shows a money amount with the 元 suffix and "2" a share count with 股.
        // intValue truncates, so 1500.9 is shown as "1500元". Any other type leaves the row
        // unchanged.
        if ("3".equals(amountType)) {
            String number = String.valueOf(mUploadDataBean.getExecMoney().intValue()) + "元";
            mWTNumberTV.setText(number);
        } else if ("2".equals(amountType)) {
            String number = String.valueOf(mUploadDataBean.getExecAmount().intValue()) + "股";
            mWTNumberTV.setText(number);
        }

        //有效期
        String imeEndTime;

        // The validity row depends on the condition type. 100101 shows the condition text and
        // hides both the end date and the change link. 100404 shows a fixed string, forces
        // expireDate to 0 and hides both. 100901 hides only the change link, and every other type
        // keeps it. For 100901 and the default case, getEndTime also writes the expire date into
        // the bean.
        switch (mUploadDataBean.getConditionType()) {
            //当前时刻类型条件
            case 100101:
                imeEndTime = mUploadDataBean.getConditionInfo();
                mValidityTimeInfoTV.setText(imeEndTime);
                mValidityTimeEndTV.setVisibility(GONE);
                mValidityTimeChangeTV.setVisibility(GONE);
                break;
            case 100404:
                imeEndTime = getResources().getString(R.string.new_order_confirm_zhiyingzhisun);
                mUploadDataBean.setExpireDate(0);
                mValidityTimeInfoTV.setText(imeEndTime);
                mValidityTimeEndTV.setVisibility(GONE);
                mValidityTimeChangeTV.setVisibility(GONE);
                break;
            case 100901:
                mValidityTimeChangeTV.setVisibility(GONE);
                imeEndTime = formatOtherEndTime(getEndTime());
                mValidityTimeEndTV.setText(imeEndTime);
                break;
            default:
                imeEndTime = formatOtherEndTime(getEndTime());
                mValidityTimeEndTV.setText(imeEndTime);
                break;
        }

        //设置颜色
        if (mIsMaiRuOrMAiChu) {
            mWTStatusTV.setTextColor(getColor(R.color.red_E93030));
        } else {
            mWTStatusTV.setTextColor(getColor(R.color.blue_4691EE));
        }
        mSubmitTV.setBackgroundColor(getColor(R.color.red_E93030));

    }

    private int getColor(int colorId) {
        return ThemeManager.getColor(getContext(), colorId);
    }


    /**
     * Inserts the end date string into the new_order_confirm_other format.
     */
    private String formatOtherEndTime(String endTime) {
        return String.format(getResources().getString(R.string.new_order_confirm_other),
                endTime);
    }

    /**
     * 获取结束时间
     */
    private String getEndTime() {
        // Starting trade date as yyyyMMdd text, which DateUtil.addDays then offsets by the day
        // count.
        String channelTime = ConditionOrderUtils.getTradeDate(true, "yyyyMMdd");

        int addTime;
        // Inside the range WeituoDateTimeManager reports for these arguments, one day fewer is
        // added: a 30-day label adds 29 there and 30 otherwise.
        if (WeituoDateTimeManager.getInstance().isWithinTimeRange(true, 0, 0, 0, 15, 0, 0)) {
            addTime = getAddTime(mValidityTimeInfoTV.getText().toString()) - 1;
        } else {
            addTime = getAddTime(mValidityTimeInfoTV.getText().toString());
        }


        // Side effect: mSelectStr follows the label, so callers must set the label text before
        // calling this.
        mSelectStr = mValidityTimeInfoTV.getText().toString();

        // addDays returns a millisecond value, which both formatters render with the default
        // locale and time zone.
        Long endTime = DateUtil.addDays(channelTime, addTime);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(endTime);
        String endDateStr = formatter.format(date);
        // The compact form goes into the bean as an eight-digit integer, and the dashed form is
        // returned for display.
        if (StringUtils4.isDigits(endDateStr)) {
            mUploadDataBean.setExpireDate(Integer.valueOf(endDateStr));
        }
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 从有效期文本中取出天数
     */
    private int getAddTime(String time) {
        // Drops the last character of a two- or three-character label, leaving the leading digits:
        // "30" plus one unit character gives 30, and "7" plus one gives 7. Any other length is
        // parsed whole. A result that is not all digits yields 0, which getEndTime can turn into
        // -1.
        if (time.length() == 3) {
            time = time.substring(0, time.length() - 1);
        } else if (time.length() == 2) {
            time = time.substring(0, time.length() - 1);
        }
        return StringUtils4.isDigits(time) ? Integer.valueOf(time) : 0;
    }


    /**
     * 点击提交按钮
     */

    private void onConfirmSubmit() {
        // Both checks must pass, and judgePushPermission shows the settings dialog when the first
        // fails. The request is sent even when the waiting dialog could not be shown.
        if (judgePushPermission() && judeKeepLoginState()) {
            //显示请求条件弹窗
            showStandardTipsDialog();
            initNetClient();
        }
    }

    @SuppressWarnings("unchecked")
    private void goback() {
        EQAction action = new EQBackAction(1);
        MiddlewareProxy.executorAction(action);
    }


    /**
     * 网络请求
     */
    public class ConfirmClient implements DataReceiver {

        /**
         * The constructor is private, so only initNetClient creates clients.
         */
        private ConfirmClient() {
        }

        @Override
        public void receive(StuffBaseStruct msg) {
            // The client is dropped on its first reply, whatever that reply holds. A reply that is
            // not a StuffResourceStruct, or that has no buffer, ends here and leaves the timeout
            // to reset the button.
            removeNetClient();
            if (msg instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) msg;

                if (resourceStruct.getBuffer() == null) {
                    return;
                }
                String conditionResult = "";
                try {
                    conditionResult = new String(resourceStruct.getBuffer(), "GBK").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int type = resourceStruct.getType();
                // Only types 4 and 5 count as a result: the timeout is cancelled and parsing moves
                // to the UI thread. Other types leave the timeout pending.
                if (type == 4 || type == 5) {
                    if (mHandler != null) {
                        mHandler.removeMessages(0);
                    }
                    handleMainStationData(resourceStruct);
                }
            }
        }


        @Override
        public void request() {
            // Scheduled first, so every path out of this method ends either with a reply that
            // cancels it or with the timeout resetting the button after REQUEST_OVERTIME.
            sendMessageDelay(MESSAGE_NETWORK_ERROR, null, REQUEST_OVERTIME);

            WeituoAccount2 accountInfo = AccountManager.getAccount(0);
            if (!WeiTuoUtil.allNotNull(accountInfo)) {
                return;
            }
            // The selected trigger mode is copied into the bean just before it is serialised.
            mUploadDataBean.setEntrustMode(mCurrentEntrustMode);
            String request = getRequestText(false, false);
            // An empty text means serialisation failed in getRequestText, so nothing is sent.
            if (TextUtils.isEmpty(request)) {
                return;
            }
            // Sends the request text under the same 3786 that getCurFrameid returns, together with
            // the id InstanceRegistry gives for this client.
            MiddlewareProxy.request(3786, 23500,
                    InstanceRegistry.getInstanceIdQuietly(this), request);
        }
    }

    /**
     * 获取请求内容
     */
    private String getRequestText(boolean isOPTION, boolean isHalf) {

        // The market id from extend is passed separately from the serialised bean. It is empty
        // when extend is empty, invalid or has no marketid.
        String json = getMarket(mUploadDataBean.getExtend());
        try {
            // Gson serialises the whole bean, including the expireDate and entrustMode set
            // earlier, and the text is reparsed into a JSONObject for the request builder. A
            // JSONException yields an empty string.
            Gson gson = new Gson();
            String jsonText = gson.toJson(mUploadDataBean, OrderInfoHolder.class);
            JSONObject json1 = new JSONObject(jsonText);
            return ConditionOrderUtils.buildConditionOrderRequest(json1, isOPTION, isHalf, json);
        } catch (JSONException e) {
            Logger2.logError(e);
            return "";
        }
    }

    /**
     * Returns "" for null or empty input, for JSON without marketid and for text that fails to
     * parse.
     */
    private String getMarket(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        String market = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            market = jsonObject.optString("marketid");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return market;
    }

    /**
     * Clears the field after unregistering, so later calls do nothing until a new client exists.
     */
    private void removeNetClient() {
        if (mClient != null) {
            InstanceRegistry.unregister(mClient);
            mClient = null;
        }
    }


    /**
     * 解析提交条件单结果
     */
    private void parseConditionResult(StuffResourceStruct resourceStruct) {
        // Runs on the UI thread, called from handleMainStationData. An empty body returns without
        // changing the button.
        String conditionResult;
        try {
            conditionResult = new String(resourceStruct.getBuffer(), "GBK").trim();
            if (TextUtils.isEmpty(conditionResult)) {
                return;
            }
            Logger2.logInfo("TJD", "parseConditionResult: conditionResult " + conditionResult);

            JSONObject jsonObject = new JSONObject(conditionResult);

            // Success keeps the button disabled, shows a toast and schedules run() after
            // SUCCESS_DAELAY_TIME; run() opens the next page.
            if (jsonObject.has(RESULT_SUCCESS)) {
                changeSubmitStatus(TYPE_SUBMIT_IN);
                showToast(getResources().getString(R.string.new_order_confirm_submit_success));
                UiThreadHelper.postDelayed(this, SUCCESS_DAELAY_TIME);
            } else {
                // Any other reply re-enables the button. A toast appears only when an error object
                // is present, using its message or an empty string.
                changeSubmitStatus(TYPE_SUBMIT_REPEAT);
                if (jsonObject.has(RESULT_ERROR)) {
                    JSONObject error = jsonObject.optJSONObject(RESULT_ERROR);
                    if (error == null) {
                        return;
                    }
                    String code = error.getString(RESULT_ERROR_CODE);
                    String message = error.optString(RESULT_MESSAGE, "");
                    showToast(message);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON and a failed GBK decode both re-enable the button and show the
            // generic failure toast. A nested error without a "code" entry also lands here,
            // because getString throws when the key is missing.
            Logger2.logError(e);
            changeSubmitStatus(TYPE_SUBMIT_REPEAT);
            showToast(getResources().getString(R.string.new_order_confirm_submit_failed));
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e);
            changeSubmitStatus(TYPE_SUBMIT_REPEAT);
            showToast(getResources().getString(R.string.new_order_confirm_submit_failed));
        }

    }

    /**
     * 改变当前的提交按钮状态
     *
     * @param type 0：提交中；1：重新提交
     */
    private void changeSubmitStatus(int type) {
        // IN removes the click listener so repeated taps cannot resend. REPEAT restores this page
        // as the listener and shows the resubmit text. Any other value does nothing.
        switch (type) {
            case TYPE_SUBMIT_IN:
                mSubmitTV.setOnClickListener(null);
                mIsSubmit = true;
                mSubmitTV.setText(getResources().getString(R.string.new_order_confirm_submit_in));
                mSubmitTV.setTextColor(getResources().getColor(R.color.condition_new_order_confirm_submit_textcolor_submit));
                mSubmitTV.setBackgroundColor(getColor(R.color.login_split_color));
                break;

            case TYPE_SUBMIT_REPEAT:
                mSubmitTV.setOnClickListener(this);
                mIsSubmit = false;
                mSubmitTV.setText(getResources().getString(R.string.new_order_confirm_submit_repeat));
                mSubmitTV.setTextColor(getColor(R.color.condition_new_order_confirm_submit_textcolor));
                mSubmitTV.setBackgroundColor(getColor(R.color.red_E93030));
                break;
            default:
                break;
        }
    }


    /**
     * 发送延时消息
     *
     * @param what        标志
     * @param time        延时时间
     * @param overage_obj obj
     */
    private void sendMessageDelay(int what, Object overage_obj, long time) {
        // Needs the mHandler created in initData; the optional object travels in msg.obj.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = overage_obj;
        mHandler.sendMessageDelayed(message, time);
    }


    /**
     * 吐司
     */
    private void showToast(String content) {
        // Each toast is created fresh and centred on screen.
        Toast2 toast = ToastUtil.makeText(getContext(), content, 1000, 0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }


    /**
     * 新建选择有效期弹窗
     */
    private void createValidityTimeDialog() {
        // Created once, and later calls only show the stored dialog. With no live activity nothing
        // is shown and the field stays null, so the next tap tries again.
        if (mValidityTimeDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            //加载弹窗布局
            final LinearLayout linearLayout = (LinearLayout)
                    inflater.inflate(R.layout.layout_conditionorder_new_setting_quality, this, false);
            linearLayout.setBackgroundColor(getColor(R.color.white_FFFFFF));
            mValidityTimeDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
            mValidityTimeDialog.setContentView(linearLayout);
            Window window = mValidityTimeDialog.getWindow();
            if (window == null) {
                return;
            }
            // Aligned to the bottom of the screen, full width, with a height that wraps the list.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.conditionorder_new_setting_quality_dialog);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            RecyclerView rv = linearLayout.findViewById(R.id.condition_quality);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setHasFixedSize(true);

            //分割线，设置高度和颜色
            CommonDivider mDecoration = new CommonDivider(
                    getResources().getDimensionPixelSize(R.dimen.line_height_1px),
                    getColor(R.color.qjbj_page_listitem_selected_bg));
            mDecoration.setIsNeedLast(false);
            rv.addItemDecoration(mDecoration);

            // For each condition type, this list and the default in setValueToView come from the
            // same array, so a position saved by setSelectToSP points at the same label.
            int index = mUploadDataBean.getConditionType() == 100901 ? 1 : 0;
            String[] strings = getResources().getStringArray(
                    index == 0 ? R.array.condition_confirm_time : R.array.condition_confirm_zhangting_buy_time);
            final List<String> list = Arrays.asList(strings);

            // Each row is bound through bindItem, which handles highlighting and selection.
            rv.setAdapter(new CommonAdapter<String>(getContext(), list, R.layout.item_new_order_setting_quality) {
                @Override
                public void bind(CommonViewHolder holder, String s) {
                    bindItem(holder, s);
                }
            });
            linearLayout.findViewById(R.id.splite).setBackgroundColor(getColor(R.color.gray_F5F5F5));
            TextView cancel = linearLayout.findViewById(R.id.condition_cancel);
            cancel.setTextColor(getColor(R.color.gray_323232));
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mValidityTimeDialog.dismiss();
                }
            });

            mValidityTimeDialog.show();

        } else {
            mValidityTimeDialog.show();
        }

    }

    /**
     * 初始化布局
     */
    @Override
    public void onFinishInflate() {
        // The order matters: views must exist before initData fills in the broker info and before
        // initEvent attaches listeners.
        super.onFinishInflate();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initTheme() {
        // Reapplies every colour through ThemeManager. The status and submit colours follow
        // mIsMaiRuOrMAiChu and mIsSubmit, so a theme change keeps the current state.
        setBackgroundColor(getColor(R.color.white_FFFFFF));

        mQSNameTV.setTextColor(getColor(R.color.gray_323232));
        mQSNumberTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        mSplite1.setBackgroundColor(getColor(R.color.divide_bg));
        mStockTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        mStockNameTV.setTextColor(getColor(R.color.gray_323232));
        mStockCodeTV.setTextColor(getColor(R.color.gray_323232));
        mConditionTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));

        mConditionInfoTV.setTextColor(getColor(R.color.gray_323232));

        mSplite2.setBackgroundColor(getColor(R.color.divide_bg));
        mWTTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        if (mIsMaiRuOrMAiChu) {
            mWTStatusTV.setTextColor(getColor(R.color.red_E93030));
        } else {
            mWTStatusTV.setTextColor(getColor(R.color.blue_4691EE));
        }

        mWTStockNameTV.setTextColor(getColor(R.color.gray_323232));
        mWTStockCodeTV.setTextColor(getColor(R.color.gray_323232));
        mWTPriceTV.setTextColor(getColor(R.color.gray_323232));
        mWTNumberTV.setTextColor(getColor(R.color.gray_323232));

        mSplite3.setBackgroundColor(getColor(R.color.divide_bg));
        mValidityTimeTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        mValidityTimeInfoTV.setTextColor(getColor(R.color.gray_323232));
        mValidityTimeEndTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));

        mValidityTimeChangeTV.setTextColor(getColor(R.color.first_page_new_entry_text_color));

        mSplite4.setBackgroundColor(getColor(R.color.divide_bg));
        mPromptTV.setTextColor(getColor(R.color.gray_323232));
        mPushPromptTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        mPushPromptTV.setBackgroundColor(getColor(R.color.wt_firstpage_bg_color));
        if (mIsSubmit) {
            mSubmitTV.setTextColor(getResources().getColor(R.color.condition_new_order_confirm_submit_textcolor_submit));
            mSubmitTV.setBackgroundColor(getColor(R.color.login_split_color));
        } else {
            mSubmitTV.setTextColor(getColor(R.color.condition_new_order_confirm_submit_textcolor));
            mSubmitTV.setBackgroundColor(getColor(R.color.red_E93030));
        }

        mTriggerModeTV.setTextColor(getColor(R.color.weituo_textyunying_subtitle));
        mInfoIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_icon_info));

        mHalfAutoBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_condition_trigger_mode));
        mAutomaticBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_condition_trigger_mode));
        mSetAuthorityLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        mSetAuthorityContentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mSetAuthorityBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    /**
     * 清理事件，防止内存泄漏
     */
    private void removeEvent() {
        // Removes the theme listener, the click listeners, the pending timeout and the delayed
        // navigation, so nothing further runs for this page after removal.
        ThemeManager.removeThemeChangeListener(this);
        mValidityTimeChangeTV.setOnClickListener(null);
        mSubmitTV.setOnClickListener(null);
        mHandler.removeCallbacksAndMessages(null);
        UiThreadHelper.removeCallbacks(this);
    }


    @SuppressWarnings("unchecked")
    private void gotoNextPage() {
        EQAction action;
        // isSupportTiaojiandanShare returns false, so the else branch runs and opens frame 3780
        // with parameter 3782 under type 78. The first branch would pass the condition title and
        // stock code instead.
        if (isSupportTiaojiandanShare()) {
            action = new EQGotoFrameAction(1, 3791);
            NewOrderCommitSuccessPage.ConditionInfo info = new NewOrderCommitSuccessPage.ConditionInfo();
            info.conditionTitle = mUploadDataBean.getConditionInfo();
            info.stockCode = mUploadDataBean.getStockCode();
            action.setParam(new EQGotoParam(78, info));
        } else {
            action = new EQGotoFrameAction(1, 3780);
            action.setParam(new EQGotoParam(78, 3782));
        }

        MiddlewareProxy.executorAction(action);
    }


    private boolean isSupportTiaojiandanShare() {
        return false;
    }

    /**
     * Returns false, and shows a dialog leading to the app settings, when notifications appear
     * blocked.
     */
    private boolean judgePushPermission() {
        if (!checkPushPermission(getContext())) {
            showPushPermissionDialog();
            return false;
        }
        return true;
    }


    /**
     * Always returns true.
     */
    private boolean judeKeepLoginState() {
        return true;
    }

    /**
     * 显示无通知权限警告弹框
     */
    private void showPushPermissionDialog() {
        // A new dialog is built on every call and replaces the stored reference, which
        // onBackground dismisses.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = getResources().getString(R.string.new_order_confirm_push_title);
        // The dialog text is formatted with the app name.
        String content = String.format(getContext().getString(R.string.new_order_confirm_push_content),
                getContext().getString(com.evtanix.R.string.app_name));

        String cancel = getResources().getString(com.mylibrary.R.string.cancel);
        String toSet = getResources().getString(R.string.new_order_confirm_push_right);
        mPushPermissionDialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancel, toSet);
        Button ok = mPushPermissionDialog.findViewById(R.id.ok_btn);
        ok.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        // Opens this app's system details screen, where notifications can be switched on, then
        // closes the dialog.
        ok.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            mPushPermissionDialog.dismiss();
        });

        Button cancelBtn = (Button) mPushPermissionDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        cancelBtn.setOnClickListener(v -> mPushPermissionDialog.dismiss());
        mPushPermissionDialog.show();
    }

    @TargetApi(19)
    public static boolean checkPushPermission(Context context) {
        // Two checks run in turn. On Android O and later, an overall importance of IMPORTANCE_NONE
        // means blocked. Then, from API 19, the hidden AppOpsManager.checkOpNoThrow is called by
        // reflection with the OP_POST_NOTIFICATION op, this app's uid and its package name. Only a
        // result of 0 (MODE_ALLOWED) counts as allowed. Below API 19 the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int level = manager.getImportance();
            if (level == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0);
            } catch (Exception e) {
                // Any reflection failure counts as no permission, which stops the submission at
                // judgePushPermission.
                Logger2.logError(e);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 在主线程处理条件单提交结果
     */
    private void handleMainStationData(final StuffResourceStruct result) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is parsed on the UI thread because it updates views and shows toasts.
                // The waiting dialog may be missing here as well.
                if (mWaitingDialog != null) {
                    mWaitingDialog.dismiss();
                }
                parseConditionResult(result);
            }
        });

    }

    private void checkedAutomaticTriggerMode() {
        // The automatic text turns white and the other grey. Characters 7 to 13 of the formatted
        // prompt are coloured orange, so the prompt must be at least 13 characters long or setSpan
        // throws. Mode "2" is saved to preferences so that onForeground can restore it.
        mAutomaticBtn.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        mHalfAutoBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        String prompt = String.format(getContext().getString(R.string.new_order_confirm_prompt_auto),
                getContext().getString(R.string.new_order_confirm_prompt_format_auto));
        SpannableString spannableString = new SpannableString(prompt);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.orange_FF801A)),
                7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mPromptTV.setText(spannableString);
        mCurrentEntrustMode = "2";

        SharedPrefUtils.saveDefaultString("sp_name_condition_config",
                "sp_name_condition_trigger_mode", mCurrentEntrustMode);
        showAuthoritySetLayout();
        setPushPromptTV();
    }

    private void checkedSemiTriggerMode() {
        // Mirrors the automatic case, with mode "1" and the orange span over characters 13 to 19.
        mHalfAutoBtn.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        mAutomaticBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        String prompt = String.format(getContext().getString(R.string.new_order_confirm_prompt),
                getContext().getString(R.string.new_order_confirm_prompt_format_half));
        SpannableString spannableString = new SpannableString(prompt);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.orange_FF801A)),
                13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mPromptTV.setText(spannableString);
        mCurrentEntrustMode = "1";
        SharedPrefUtils.saveDefaultString("sp_name_condition_config",
                "sp_name_condition_trigger_mode", mCurrentEntrustMode);
        showAuthoritySetLayout();
        setPushPromptTV();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // When condition orders are not available now and the logged account is not valid, the
        // selector is hidden and the mode is forced to "1". Otherwise the mode in memory wins,
        // then the saved preference. Anything other than "1", including no saved value, selects
        // automatic.
        boolean isLoggedAccountValid = ConditionOrderUtil.isLoggedAccountValid();
        if (!ConditionOrderUtil.isAvailableNow() && !isLoggedAccountValid) {
            mCurrentEntrustMode = "1";
            mTriggerModeRL.setVisibility(GONE);
            mPromptTV.setText(R.string.new_order_confirm_prompt_old);
        } else {
            mTriggerModeRL.setVisibility(VISIBLE);
            String entrustMode = mCurrentEntrustMode;
            if (TextUtils.isEmpty(mCurrentEntrustMode)) {
                entrustMode =
                        SharedPrefUtils.getString(getContext(),
                                "sp_name_condition_config", "sp_name_condition_trigger_mode");
            }
            if ("1".equals(entrustMode)) {
                // setChecked fires the radio group listener only when the checked button actually
                // changes. If the right button is already checked, the prompt and the saved mode
                // are not refreshed here.
                mHalfAutoBtn.setChecked(true);
                mAutomaticBtn.setChecked(false);
            } else {
                mAutomaticBtn.setChecked(true);
                mHalfAutoBtn.setChecked(false);
            }
        }
        showAuthoritySetLayout();
        // Re-measures after the selector and prompt may have changed size.
        setPushPromptTV();
    }

    private void setPushPromptTV() {
        // Decided once, before layout: needShowAuthoritySet chooses which view the push prompt is
        // measured against, and the callback does not re-evaluate it.
        final boolean showAuthoritySet = needShowAuthoritySet();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int layoutBottom = showAuthoritySet ? mSetAuthorityLayout.getBottom() : mPromptTV.getBottom();
                int submitBottom = mSubmitTV.getTop();
                // Zero means the views are not laid out yet; the listener stays registered and
                // retries on the next layout pass.
                if (layoutBottom == 0 || submitBottom == 0) {
                    return;
                }
                int pushPromptHeight = getResources().getDimensionPixelOffset(R.dimen.dp_44);
                // Example: a reference bottom of 900 px, a prompt height of 132 px and a submit
                // top of 1000 px give 1032 >= 1000. The push prompt then gets the dp_44 height and
                // is placed directly below the reference view. Otherwise its layout params stay as
                // they were.
                if (layoutBottom + pushPromptHeight >= submitBottom) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, pushPromptHeight);
                    layoutParams.addRule(RelativeLayout.BELOW, showAuthoritySet ? mSetAuthorityLayout.getId() : mPromptTV.getId());
                    mPushPromptTV.setLayoutParams(layoutParams);
                }
                // Removed after the first pass with real positions, so the check runs once per
                // call.
                mSubmitTV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        if (showAuthoritySet) {
            mSetAuthorityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            mPromptTV.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * 是否需要显示交易授权设置
     */
    private boolean needShowAuthoritySet() {
        // True only for an unsupported account that is logged in and valid, with a condition type
        // other than 100101 and automatic mode "2".
        return !ConditionOrderUtil.isSupportedAccount()
                && ConditionOrderUtil.isLoggedAccountValid()   // 已登录
                && !isCurrentTimeType()
                && TextUtils.equals(mCurrentEntrustMode, "2"); // 全自动委托
    }


    private void showInfoDialog() {
        // Single-button dialog explaining the trigger modes, with the app name inserted; the
        // button only closes it.
        final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
                getContext().getString(R.string.condition_trigger_mode),
                String.format(getContext().getString(R.string.new_order_confirm_prompt_info),
                        getContext().getString(com.evtanix.R.string.app_name)),
                getContext().getString(R.string.i_know));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // The submit case is reachable only while changeSubmitStatus has this page attached as the
        // listener.
        switch (v.getId()) {
            case R.id.tv_confirm_submit:
                onConfirmSubmit();
                break;
            case R.id.tv_confirm_validity_time_change:
                createValidityTimeDialog();
                break;
            case R.id.iv_confirm_i:
                showInfoDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // UiThreadHelper calls this after SUCCESS_DAELAY_TIME following a successful reply.
        gotoNextPage();
    }

    /**
     * 进入后台时关闭所有弹窗
     */
    @Override
    public void onBackground() {
        // Dismisses whichever of the three dialogs is showing. A submission in progress still ends
        // with its reply or its timeout, because the handler is not cleared here.
        if (mValidityTimeDialog != null && mValidityTimeDialog.isShowing()) {
            mValidityTimeDialog.dismiss();
        }
        if (mPushPermissionDialog != null && mPushPermissionDialog.isShowing()) {
            mPushPermissionDialog.dismiss();
        }
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onRemove() {
        // Cancels the listeners and pending messages, then drops the outstanding client.
        removeEvent();
        removeNetClient();

    }
}
