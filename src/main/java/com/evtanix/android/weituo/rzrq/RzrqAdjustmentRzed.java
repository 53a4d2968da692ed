/*
 * A credit-limit adjustment screen titled "融资额度管理" that first queries the current figures and then
 * submits a new value. request() sends a query with Reqtype 262144 plus the 2019/"rzedtz" pair,
 * and receive() handles the reply. A control struct fills the four display fields and stores one
 * extra value in mNowRqSXED, while a text struct opens a message dialog. The confirm button checks
 * that the entered text is a positive number, then shows a confirmation dialog. That dialog's OK
 * sends the entered value and mNowRqSXED to the same frame, and a server message dialog with a
 * real id clears the input and queries again.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.FormatUtil;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.UiThreadHelper2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class RzrqAdjustmentRzed extends ConstraintLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    public static final String NEWLINE = "\n";
    /**
     * Sentinel id for message dialogs raised locally; with this id the OK button only dismisses,
     * while any other id also triggers refreshData().
     */
    public static final int DEFAULT_TEXT_ID = -1;

    /**
     * This key/value pair is added to both the query request and the submit request.
     */
    public static final int REQ_OLDVERSION_KEY = 2019;
    public static final String REQ_OLDVERSION_VALUE = "rzedtz"; //融资额度调整

    public static final int FRAME_ID = 2699;

    /**
     * PAGE_ID and PAGE_CX_ID hold the same number, so the query and the submit go to the same page
     * id under FRAME_ID.
     */
    public static final int PAGE_ID = 20034;
    public static final int PAGE_CX_ID = 20034;

    public static final int DATAID_RZED_TOP_KSQ = 7214;    // 融资额度可申请上限
    public static final int DATAID_RQED_YSX = 7212;        // 融券额度已授信
    public static final int DATAID_RZED_YSX = 7211;        // 融资额度已授信
    public static final int DATAID_RZRQ_ED_YSX = 7213;     // 融资融券额度已授信
    public static final int DATAID_RZRQ_ED_KSQ = 7216;     // 融资融券额度可申请
    public static final int DATAID_RZED_YY = 7217;         // 融资已用
    public static final int DATAID_RZED_KY = 7219;         // 融资可用

    public TextView mTvEdNowValue;
    public TextView mTvEdAvaiValue;
    public TextView mTvEdUsedValue;
    public TextView mTvEdMaxValue;

    public EditText mEtEdModifyValue;

    public TextView mBtnConfirm;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Formatted value of DATAID_RQED_YSX from the latest control struct; it is never displayed and
     * is sent under key 6214 on submit, so it stays null until the first reply arrives.
     */
    public String mNowRqSXED;

    public RzrqAdjustmentRzed(Context context) {
        super(context);
    }

    public RzrqAdjustmentRzed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init() runs only here, because findViewById needs the inflated children.
        init();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), "融资额度管理"));
        return titleStruct;
    }

    private void init() {
        mTvEdNowValue = findViewById(R.id.tv_ed_now_value);
        mTvEdMaxValue = findViewById(R.id.tv_ed_max_value);
        mTvEdUsedValue = findViewById(R.id.tv_ed_used_value);
        mTvEdAvaiValue = findViewById(R.id.tv_ed_available_value);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mEtEdModifyValue = findViewById(R.id.tv_ed_modify_value);

        // Restricts typing through a DecimalInputFilter whose digit setting comes from a resource
        // integer, so the allowed precision is set in resources rather than in code.
        mEtEdModifyValue.setFilters(new InputFilter[]{new DecimalInputFilter()
                .setDigits(getResources().getInteger(R.integer.xy_edtz_xs_num))});

        initTheme();

        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Binds the input field to the custom soft keyboard; the 2 is passed through as given.
        final HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEtEdModifyValue, 2);
        mSoftKeyboard.registerEditState(editState);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.new_gray_3);
        int ykTextColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        mTvEdNowValue.setTextColor(ykTextColor);
        mTvEdMaxValue.setTextColor(ykTextColor);
        mTvEdUsedValue.setTextColor(ykTextColor);
        mTvEdAvaiValue.setTextColor(ykTextColor);
        mEtEdModifyValue.setHintTextColor(textLightColor);
        mEtEdModifyValue.setTextColor(textDarkColor);
        mBtnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        findViewById(R.id.vw_line1).setBackgroundColor(lineColor);
        findViewById(R.id.vw_line2).setBackgroundColor(lineColor);

        ((TextView) findViewById(R.id.tv_ed_now)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_modify)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_max)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_used)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_available)).setTextColor(textDarkColor);
    }

    /**
     * Only the input is emptied; the displayed figures keep their old text until the next control
     * struct replaces them.
     */
    private void clearData() {
        mEtEdModifyValue.setText("");
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Unregisters this instance; nulling the keyboard afterwards is why hideSoftKeyboard()
        // checks for null.
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
    }

    @Override
    public void onBackground() {
        hideSoftKeyboard();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Structs of any other type are ignored, so no view changes.
        if (struct != null) {
            if (struct instanceof StuffTextStruct) {
                handleTextStruct((StuffTextStruct) struct);
            } else if (struct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) struct);
            }
        }
    }

    private void handleTextStruct(final StuffTextStruct textStruct) {
        // Dialog creation is handed to UiThreadHelper2 so it runs on the UI thread, whichever
        // thread delivered the struct.
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                showMsgDialog(textStruct.getCaption(), textStruct.getContent(), textStruct.getId());
            }
        });
    }

    private void handleCtrlStruct(final StuffCtrlStruct ctrlStruct) {
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // Every figure goes through FormatUtil.formatValue before display.
                mTvEdNowValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_YSX)));
                mTvEdUsedValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_YY)));
                mTvEdMaxValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_TOP_KSQ)));
                mTvEdAvaiValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_KY)));
                // Kept for getEdRequestText(), so a submit sends the value from the most recent
                // reply.
                mNowRqSXED = FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RQED_YSX));
            }
        });

    }

    @Override
    public void request() {
        // Each call registers this object again through getInstanceId(); if the registry is full,
        // the id sent is -1.
        MiddlewareProxy.request(FRAME_ID, PAGE_CX_ID, getInstanceId(), getEdCXRequestText());
    }

    private int getInstanceId() {
        // Stays -1 when register throws QueueFullException; the exception is only printed.
        int mInstanceId = -1;
        try {
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstanceId;
    }

    private String getEdCXRequestText() {
        // The query is distinguished from the submit by the Reqtype parameter, which
        // getEdRequestText() omits.
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
        requestParams.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);
        return requestParams.parseString();
    }

    private String getEdRequestText() {
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);
        // The raw input text is sent as typed; it already passed checkCreditAvailability() on the
        // confirm click.
        requestParams.put(6213, mEtEdModifyValue.getText().toString());
        requestParams.put(6214, mNowRqSXED);
        return requestParams.parseString();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any dialog opens, for every click.
        hideSoftKeyboard();
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // A null or empty result means the input is valid.
            String toastErrorMsg = checkCreditAvailability(mEtEdModifyValue.getText().toString());
            if (TextUtils.isEmpty(toastErrorMsg)) {
                showDialog(getResources().getString(R.string.rzrq_edtz_edtz_confirm), getContent(), PAGE_ID);
            } else {
                showMsgDialog("", toastErrorMsg, DEFAULT_TEXT_ID);
            }
        }
    }

    private String checkCreditAvailability(String creditString) {
        String toastErrorMsg = null;
        // Valid only when isNumber accepts the text and its float value is above zero; "12.5"
        // yields null, while "0", "-3" or "" yield the error string.
        if (StringUtils4.isNumber(creditString) && !(Float.valueOf(creditString) <= 0)) {

        } else {
            toastErrorMsg = getResources().getString(R.string.rzrq_edtz_rz_error);
        }
        return toastErrorMsg;
    }

    private String getContent() {
        StringBuilder builder = new StringBuilder();
        // Uses the currently displayed limit and the typed value, so the dialog shows exactly what
        // will be sent under key 6213.
        builder.append("操\t作 ： 融资额度调整").append(NEWLINE)
                .append("当前额度：").append(mTvEdNowValue.getText().toString()).append(NEWLINE)
                .append("新的额度：").append(mEtEdModifyValue.getText().toString()).append(NEWLINE)
                .append("您是否确认以上融资额度调整？");
        return builder.toString();
    }

    public void showDialog(String title, String message, final int pageId) {

        UiThreadHelper2.runOnUiThread(this, new Runnable() {

            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) message, getResources().getString(R.string.cacel), getResources().getString(R.string.ok_str));
                // If the factory returns no dialog, nothing is shown and no request is sent.
                if (dialog == null) {
                    return;
                }

                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply to this submit comes back through receive(), usually as a text
                        // struct that opens showMsgDialog().
                        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), getEdRequestText());
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void showMsgDialog(String caption, String message, final int textId) {

        // An empty or null caption falls back to a string from another package's resources.
        caption = TextUtils.isEmpty(caption) ? getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice) : caption;
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), caption, message, getResources().getString(R.string.button_ok));
        if (dialog == null) {
            return;
        }

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server messages pass the struct id and trigger a refresh, while local validation
                // errors pass DEFAULT_TEXT_ID and do not.
                if (textId != DEFAULT_TEXT_ID) {
                    refreshData();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshData() {
        // The input is cleared first, then the query is reissued to reload the displayed figures.
        clearData();
        request();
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

    private void hideSoftKeyboard() {
        // mSoftKeyboard is null after onRemove().
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }
}
