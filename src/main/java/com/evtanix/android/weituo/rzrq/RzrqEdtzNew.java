/*
 * Lets the user view the two limits held in rzedStr and rqedStr plus the suggested maximum, enter
 * new values and submit them. onFinishInflate binds the views, the text watchers, the confirm
 * button and the soft keyboard. Each time the page comes to the foreground, the inner
 * Questionnaire asks whether a questionnaire is due and, if so, jumps to frame 2896 with the
 * edtz_zhishi parameter. Server replies reach receive(): control data fills the views through
 * parseData, and a text reply opens a message dialog whose OK button clears the inputs and calls
 * request() again. The single dialog field holds whichever dialog was opened last.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 线上调额（新）
 */
public class RzrqEdtzNew extends HXUILinearLayout implements Component, DataReceiver {

    public static final int PAGEID = 20034;
    public static final int FRAMEID = 2898;
    public static final int REQTYPE = 262144;

    public static final int RESULT_SUCCESS = 3004;
    public static final int RESULT_FAILD = 3005;

    /**
     * These control ids serve two purposes: parseData reads fields from StuffCtrlStruct with them,
     * and requestAdjust uses them as keys in the adjustment request. Ids 6222 and 6223 are read as
     * flags that count as true only when equal to "1".
     */
    public static final int CTRL_RZED = 6211;
    public static final int CTRL_MAX_RZRQED = 6212;
    public static final int CTRL_RQED = 6215;
    public static final int CTRL_ADJUST_RZED = 6220;
    public static final int CTRL_ADJUST_RQED = 6221;
    public static final int CTRL_RZED_KEYONG = 6222;
    public static final int CTRL_RQED_KEYONG = 6223;

    public View rlRzrqRzedAdjust; //融资融券：融资额度调整
    public View rlRzrqRqedAdjust; //融资融券：融券额度调整
    public View tvRzrqRzedNonsupport; //融资融券：不支持融资额度调整
    public View tvRzrqRqedNonsupport; //融资融券：不支持融券额度调整
    public TextView tvRzrqRzedValue; //融资额度
    public TextView tvRzrqRqedValue; //融券额度
    public TextView tvRzrqEd; //融资融券(建议)限额
    public EditText etRzrqRzedAdjustValue; //融资额度调整
    public EditText etRzrqRqedAdjustValue; //融券额度调整
    public View tvRzrqEdtzComfirm; //融资融券调额确定

    /**
     * These hold the last values parsed by parseData. They are never empty after a parse, because
     * an empty value becomes "0", but they are null until the first reply. requestAdjust sends
     * them back as the old values.
     */
    public String rzedStr;
    public String rqedStr;
    public String maxRzrqed;

    /**
     * Both requestAdjust and showMsgDialog assign this field, so it refers only to the most
     * recently created dialog; onBackground and onRemove dismiss that one.
     */
    public Dialog dialog;

    public Questionnaire questionnaire;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public RzrqEdtzNew(Context context) {
        super(context);
    }

    public RzrqEdtzNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBackground() {
        // Leaving the page dismisses the current dialog, closes the keyboard and empties both
        // inputs, so no half-typed adjustment remains when the page is shown again.
        if (dialog != null) {
            dialog.dismiss();
        }
        mSoftKeyboard.dismissKeyboard();

        clearData();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        questionnaire = new Questionnaire();
        rlRzrqRzedAdjust = findViewById(R.id.rl_rzrq_rzed_adjust);
        rlRzrqRqedAdjust = findViewById(R.id.rl_rzrq_rqed_adjust);
        tvRzrqRzedNonsupport = findViewById(R.id.tv_rzrq_rzed_nonsupport);
        tvRzrqRqedNonsupport = findViewById(R.id.tv_rzrq_rqed_nonsupport);
        tvRzrqRzedValue = (TextView) findViewById(R.id.tv_rzrq_rzed_value);
        tvRzrqRqedValue = (TextView) findViewById(R.id.tv_rzrq_rqed_value);
        tvRzrqEd = (TextView) findViewById(R.id.tv_rzrq_ed);
        etRzrqRzedAdjustValue = (EditText) findViewById(R.id.et_rzrq_rzed_adjust_value);
        etRzrqRqedAdjustValue = (EditText) findViewById(R.id.et_rzrq_rqed_adjust_value);
        tvRzrqEdtzComfirm = findViewById(R.id.tv_rzrq_edtz_comfirm);

        etRzrqRzedAdjustValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field uses dp_14 text and any content switches it to dp_28. The watcher
                // below applies the same rule to the rqed field.
                if (etRzrqRzedAdjustValue.getText().toString().length() == 0) {
                    etRzrqRzedAdjustValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.Companion.getDimensionPixel(getContext(), R.dimen.dp_14));
                } else {
                    etRzrqRzedAdjustValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.Companion.getDimensionPixel(getContext(), R.dimen.dp_28));
                }
            }
        });
        etRzrqRqedAdjustValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etRzrqRqedAdjustValue.getText().toString().length() == 0) {
                    etRzrqRqedAdjustValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.Companion.getDimensionPixel(getContext(), R.dimen.dp_14));
                } else {
                    etRzrqRqedAdjustValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.Companion.getDimensionPixel(getContext(), R.dimen.dp_28));
                }
            }
        });

        // Only rows that parseData made visible require input, and the rzed row is checked first,
        // so if both are empty only the rzed prompt appears. A hidden row may stay empty: with
        // rzed unsupported and rqed "10", the check passes and requestAdjust sends an empty rzed
        // adjustment.
        tvRzrqEdtzComfirm.setOnClickListener(v -> {
            if (rlRzrqRzedAdjust.getVisibility() == VISIBLE &&
                    TextUtils.isEmpty(etRzrqRzedAdjustValue.getText().toString())) {
                showMsgDialog(getResources().getString(R.string.xtts), "请先输入融资额度");
            } else if (rlRzrqRqedAdjust.getVisibility() == VISIBLE &&
                    TextUtils.isEmpty(etRzrqRqedAdjustValue.getText().toString())) {
                showMsgDialog(getResources().getString(R.string.xtts), "请先输入融券额度");
            } else {
                requestAdjust();
            }
        });
        // The keyboard has to be created after the EditText fields are found, because it registers
        // both of them.
        initSoftKeyBoard();
    }

    @Override
    public void onForeground() {
        // Only the questionnaire check is sent on each return to the foreground; the limits
        // themselves are not requested here.
        if (questionnaire != null) {
            questionnaire.request();
        }
    }

    private void clearData() {
        etRzrqRzedAdjustValue.setText("");
        etRzrqRqedAdjustValue.setText("");
    }

    @Override
    public void onRemove() {
        // This view and the inner Questionnaire were each registered by their own getInstanceId
        // calls, so both are unregistered.
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(questionnaire);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Registers this receiver and returns its id, or -1 when the registry throws
     * QueueFullException. Each request calls it again.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Both inputs share one HexinCommonSoftKeyboard; each EditState binds one EditText with the
     * same argument 3.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState curState =
                new HexinCommonSoftKeyboard.EditState(etRzrqRzedAdjustValue, 3);
        mSoftKeyboard.registerEditState(curState);
        curState =
                new HexinCommonSoftKeyboard.EditState(etRzrqRqedAdjustValue, 3);
        mSoftKeyboard.registerEditState(curState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this layout hides an open soft keyboard and is then handled as
        // usual.
        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
            mSoftKeyboard.hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public int OnNotifyProcess(String type) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // The handling runs inside post so the view updates happen on the UI thread. Struct types
        // other than control and text are ignored.
        post(() -> {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                parseData((StuffCtrlStruct) stuffBaseStruct);
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct struct = (StuffTextStruct) stuffBaseStruct;
                showMsgDialog(struct.getCaption(), struct.getContent());
            }
        });
    }

    private void parseData(StuffCtrlStruct ctrlStruct) {
        /**融资额度调整是否支持*/
        if ("1".equals(ctrlStruct.getCtrlContent(CTRL_RZED_KEYONG))) {
            rlRzrqRzedAdjust.setVisibility(VISIBLE);
            tvRzrqRzedNonsupport.setVisibility(GONE);
        } else {
            rlRzrqRzedAdjust.setVisibility(GONE);
            tvRzrqRzedNonsupport.setVisibility(VISIBLE);
        }
        /**融券额度调整是否支持*/
        if ("1".equals(ctrlStruct.getCtrlContent(CTRL_RQED_KEYONG))) {
            rlRzrqRqedAdjust.setVisibility(VISIBLE);
            tvRzrqRqedNonsupport.setVisibility(GONE);
        } else {
            rlRzrqRqedAdjust.setVisibility(GONE);
            tvRzrqRqedNonsupport.setVisibility(VISIBLE);
        }
        /**融资额度*/
        rzedStr = ctrlStruct.getCtrlContent(CTRL_RZED);
        if (TextUtils.isEmpty(rzedStr)) rzedStr = "0";
        // The amount digits get dp_28 and the "万元" suffix gets dp_16. For "50", characters 0–2 are
        // large and 2–4 are small; because an empty value was turned into "0", the first span
        // always covers at least one character.
        String rzrz = rzedStr + "万元";
        SpannableString spannableStringRZ = new SpannableString(rzrz);
        spannableStringRZ.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_28)),
                0, rzedStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringRZ.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_16)),
                rzedStr.length(), rzrz.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRzrqRzedValue.setText(spannableStringRZ);
        /**融券额度*/
        rqedStr = ctrlStruct.getCtrlContent(CTRL_RQED);
        if (TextUtils.isEmpty(rqedStr)) rqedStr = "0";
        String rqrz = rqedStr + "万元";
        SpannableString spannableStringRQ = new SpannableString(rqrz);
        spannableStringRQ.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_28)),
                0, rqedStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringRQ.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_16)),
                rqedStr.length(), rqrz.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRzrqRqedValue.setText(spannableStringRQ);
        /**融资融券(建议)限额*/
        maxRzrqed = ctrlStruct.getCtrlContent(CTRL_MAX_RZRQED);
        if (TextUtils.isEmpty(maxRzrqed)) maxRzrqed = "0";
        tvRzrqEd.setText(maxRzrqed + "万元");
    }

    @Override
    public void request() {
        // This queries the current limits, using the same type value as REQTYPE.
        RequestParams requestParams = RequestParamFactory.createWith(ParamEnum.Reqtype, 262144);
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), requestParams.parseString());
    }

    /**
     * 发送调额请求
     */
    private void requestAdjust() {
        // Confirmation rows for an empty input are hidden (rows one and two for rzed, three and
        // four for rqed), so the dialog lists old and new values only for the limits being
        // changed.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_rzrq_edtz_comfile_dialog, null);
        String oldRzrz = rzedStr;
        String newRzrz = etRzrqRzedAdjustValue.getText().toString();
        if (TextUtils.isEmpty(newRzrz)) {
            customView.findViewById(R.id.ll_rzrq_edtz_comfirm_one).setVisibility(GONE);
            customView.findViewById(R.id.ll_rzrq_edtz_comfirm_two).setVisibility(GONE);
        } else {
            ((TextView) customView.findViewById(R.id.tv_rzrq_edtz_comfirm_rzed)).setText(oldRzrz + "万元");
            ((TextView) customView.findViewById(R.id.tv_rzrq_edtz_comfirm_rzed_adjust)).setText(newRzrz + "万元");
        }
        String oldRqrz = rqedStr;
        String newRqrz = etRzrqRqedAdjustValue.getText().toString();
        if (TextUtils.isEmpty(newRqrz)) {
            customView.findViewById(R.id.ll_rzrq_edtz_comfirm_three).setVisibility(GONE);
            customView.findViewById(R.id.ll_rzrq_edtz_comfirm_four).setVisibility(GONE);
        } else {
            ((TextView) customView.findViewById(R.id.tv_rzrq_edtz_comfirm_rqed)).setText(oldRqrz + "万元");
            ((TextView) customView.findViewById(R.id.tv_rzrq_edtz_comfirm_rqed_adjust)).setText(newRqrz + "万元");
        }
        // The dialog is stored in the field so onBackground and onRemove can close it while it is
        // open.
        dialog = DialogFactory.createViewDialog(getContext(), "两融额度调整",
                customView, getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok), true);

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
        });

        // OK sends the old values from the last parse, the new inputs, which may be empty, and the
        // maximum, each keyed by its CTRL id. The inputs were read when the dialog was built, so
        // edits made after that are not sent. The reply arrives in receive().
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            RequestParams requestParams = RequestParamFactory.create();
            requestParams.put(CTRL_RZED, rzedStr)
                    .put(CTRL_ADJUST_RZED, newRzrz)
                    .put(CTRL_RQED, rqedStr)
                    .put(CTRL_ADJUST_RQED, newRqrz)
                    .put(CTRL_MAX_RZRQED, maxRzrqed);
            MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), requestParams.parseString());
        });
        dialog.show();
    }

    /**
     * 提示弹框
     */
    private void showMsgDialog(String title, String msg) {
        // This is used both for the input prompts and for server text replies.
        dialog = DialogFactory.createMessageDialog(getContext(), title, msg,
                getResources().getString(R.string.button_ok));
        // OK dismisses the dialog, clears both inputs and requests the limits again, so after an
        // adjustment reply the page shows fresh values; a validation prompt reloads the same way.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
                clearData();
                request();
            }
        });
        dialog.show();
    }

    /**
     * A separate receiver for the questionnaire check, with its own registry id apart from the
     * outer view's.
     */
    public class Questionnaire implements DataReceiver {

        private static final int REQID = 21970;

        private int getInstanceId() {
            int id = -1;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
                // When control 36701 equals "1", this opens frame 2896 with value type 18 and
                // edtz_zhishi, the pair that RzrqEdtzHtmlTest.parseRuntimeParam matches to load
                // wjdc_appraisal.html. Any other value leaves this page as it is, and text replies
                // are ignored.
                if ("1".equals(ctrlStruct.getCtrlContent(36701))) {
                    EQAction action = new EQGotoFrameAction(0, 2896);
                    action.setParam(new EQGotoParam(18, RzrqEdtzHtmlTest.EDTZ_KNOWLEDGE_PARAM));
                    MiddlewareProxy.executorAction(action);
                }
            }
        }

        @Override
        public void request() {
            // Sent with null parameters, using the outer FRAMEID and REQID.
            MiddlewareProxy.request(FRAMEID, REQID, getInstanceId(), null);
        }
    }

}
