/*
 * Shows the short-selling credit quota page and lets the user submit a new quota. Inflation binds
 * the views, applies theme colours, and attaches a decimal input filter and the custom soft
 * keyboard to the amount field. request() sends a query through MiddlewareProxy. Replies come back
 * through receive: control structs fill the quota fields and store one value for later, and text
 * structs pop up a prompt dialog. Confirm validates the amount and asks for confirmation; its OK
 * sends the adjustment with the stored value. Dismissing a server prompt whose id is not -1 clears
 * the field and queries again.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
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

import unnamed.TextWidthUtil;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.UiThreadHelper2;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * RzrqAdjustmentRqed
 * 融资融券融券额度调整页面
 */

public class RzrqAdjustmentRqed extends ConstraintLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    /**
     * Separates the lines of the confirmation text built in getContent.
     */
    public static final String NEWLINE = "\n";
    /**
     * Sent as the value of field 2019 in both the query and the adjustment request.
     */
    public static final String REQ_OLDVERSION_VALUE = "rqedtz";
    /**
     * Page id of the query request; onClick also passes it as textId, so the adjustment request
     * goes out under the same page.
     */
    public static final int PAGE_ID = 20034;
    public static final int REQ_OLDVERSION_KEY = 2019;
    /**
     * Frame id used by both middleware requests.
     */
    public static final int FRAME_ID = 2699;
    /**
     * This and the next three views are filled only from a control reply in handleCtrlStruct.
     */
    public TextView mTvEdNowValue;
    public TextView mTvEdMaxValue;
    public TextView mTvEdUsedValue;
    public TextView mTvEdAvaiValue;
    /**
     * Its text is read by validation, by the confirmation message and by the adjustment request.
     */
    public EditText mEtEdModifyValue;
    public TextView mBtnConfirm;

    /**
     * Set from field 7211 of each control reply and sent back as field 6213 of the adjustment
     * request; it stays null until the first control reply arrives.
     */
    public String mNowRzSXED;
    /**
     * Created in init and set to null in onRemove, which is why hideSoftKeyboard checks for null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public static final int PAGE_CX_ID = 20034;

    /**
     * Read into mNowRzSXED rather than displayed.
     */
    public static final int DATAID_RZED_YSX = 7211;
    /**
     * Shown as the current quota in mTvEdNowValue.
     */
    public static final int DATAID_RQED_YSX = 7212;
    //融资融券额度上限
    public static final int DATAID_RZRQ_ED_YSX = 7213;
    //融券额度最大可提交申请
    public static final int DATAID_RQED_TOP_KSQ = 7215;
    //融资融券额度可提交申请
    public static final int DATAID_RZRQ_ED_KSQ = 7216;
    //融券额度已用
    public static final int DATAID_RQED_YY = 7218;
    //融券额度可用
    public static final int DATAID_RQED_KY = 7220;

    /**
     * Marks a dialog whose OK only dismisses without refreshing; local validation errors use it.
     */
    public static final int DEFAULT_TEXT_ID = -1;

    public RzrqAdjustmentRqed(Context context) {
        super(context);
    }

    public RzrqAdjustmentRqed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated children, so it runs here; a view built by a constructor without
        // inflation keeps its view fields null.
        init();
    }

    @Override
    public void onPageFinishInflate(HXUIController windowConfigrationManager) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onBackground() {
        // Hides the custom keyboard when the page goes to the background.
        hideSoftKeyboard();
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onRemove() {
        // Removes this view from the registry that getInstanceId registers it in before each
        // request.
        InstanceRegistry.unregister(this);
        // Later hideSoftKeyboard calls then do nothing.
        mSoftKeyboard = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        // Runs for every click, before the id check.
        hideSoftKeyboard();
        if (v.getId() == R.id.btn_confirm) {
            // checkCreditAvailability returns null for valid input, and TextUtils.isEmpty treats
            // null as empty.
            String msg = checkCreditAvailability(mEtEdModifyValue.getText().toString());
            if (TextUtils.isEmpty(msg)) {
                // PAGE_ID becomes textId, so the dialog's OK sends the adjustment under page
                // 20034.
                showDialog(getResources().getString(R.string.rzrq_edtz_edtz_confirm), getContent(), PAGE_ID);
            } else {
                // The empty title makes showMsgDialog use the revise_notice string, and
                // DEFAULT_TEXT_ID keeps the typed amount when the user presses OK.
                showMsgDialog("", msg, DEFAULT_TEXT_ID);
            }

        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        // Notifications are not processed; 0 is always returned.
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView topTextView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "融券额度管理");
        titleStruct.setMiddleView(topTextView);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 收到返回数据
     */
    @Override
    public void receive(final StuffBaseStruct baseStruct) {
        // Null is dropped, and struct types other than the two below are ignored too.
        if (baseStruct == null) {
            return;
        }
        if (baseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) baseStruct;
            handleTextStruct(textStruct);
        } else if (baseStruct instanceof StuffCtrlStruct) {
            final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) baseStruct;
            handleCtrlStruct(ctrlStruct);
        }
    }

    @Override
    public void request() {
        // getInstanceId registers the view again for this request; if the queue is full, -1 is
        // passed as the instance id.
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getEdCXRequestText());
    }

    /**
     * init
     */
    private void init() {

        mTvEdNowValue = findViewById(R.id.tv_ed_now_value);
        mTvEdMaxValue = findViewById(R.id.tv_ed_max_value);
        mTvEdUsedValue = findViewById(R.id.tv_ed_used_value);
        mTvEdAvaiValue = findViewById(R.id.tv_ed_available_value);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mEtEdModifyValue = findViewById(R.id.tv_ed_modify_value);

        // Limits the number of fractional digits to the xy_edtz_xs_num integer resource.
        mEtEdModifyValue.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(getResources().getInteger(R.integer.xy_edtz_xs_num))});

        initTheme();
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Registers the amount field with the custom keyboard so it serves that field.
        HexinCommonSoftKeyboard.EditState intEditState = new HexinCommonSoftKeyboard.EditState(mEtEdModifyValue, 2);
        mSoftKeyboard.registerEditState(intEditState);
    }

    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    private void initTheme() {
        // color4 is used for the quota values, color1 for labels and typed text, color2 for the
        // hint and color3 for the divider lines.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        int color1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color3 = ThemeManager.getColor(getContext(), R.color.new_gray_3);
        int color4 = ThemeManager.getColor(getContext(), R.color.new_yellow);

        mTvEdNowValue.setTextColor(color4);
        mTvEdMaxValue.setTextColor(color4);
        mTvEdUsedValue.setTextColor(color4);
        mTvEdAvaiValue.setTextColor(color4);
        mEtEdModifyValue.setHintTextColor(color2);
        mEtEdModifyValue.setTextColor(color1);
        mBtnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        findViewById(R.id.vw_line1).setBackgroundColor(color3);
        findViewById(R.id.vw_line2).setBackgroundColor(color3);

        ((TextView) findViewById(R.id.tv_ed_now)).setTextColor(color1);
        ((TextView) findViewById(R.id.tv_ed_modify)).setTextColor(color1);
        ((TextView) findViewById(R.id.tv_ed_max)).setTextColor(color1);
        ((TextView) findViewById(R.id.tv_ed_used)).setTextColor(color1);
        ((TextView) findViewById(R.id.tv_ed_available)).setTextColor(color1);


    }

    /**
     * 获取实例id，失败时返回-1
     */
    private int getInstanceId() {
        // Falls back to -1 when the registry throws QueueFullException; the exception is only
        // printed.
        int mInstanceId = -1;
        try {
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstanceId;
    }


    /**
     * 在ui线程弹出返回的文本信息
     */
    private void handleTextStruct(final StuffTextStruct textStruct) {
        // Posts the dialog through UiThreadHelper2 so it is shown on the UI thread.
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // The reply id becomes textId, so any id other than -1 makes the dialog's OK
                // refresh the page.
                showMsgDialog(textStruct.getCaption(), textStruct.getContent(), textStruct.getId());
            }
        });
    }

    /**
     * @description 通知ui线程更改UI的values
     */
    private void handleCtrlStruct(final StuffCtrlStruct ctrlStruct) {
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // Each field is formatted by TextWidthUtil.formatText before display.
                mTvEdNowValue.setText(TextWidthUtil.formatText(ctrlStruct.getCtrlContent(DATAID_RQED_YSX)));
                mTvEdUsedValue.setText(TextWidthUtil.formatText(ctrlStruct.getCtrlContent(DATAID_RQED_YY)));
                mTvEdMaxValue.setText(TextWidthUtil.formatText(ctrlStruct.getCtrlContent(DATAID_RQED_TOP_KSQ)));
                mTvEdAvaiValue.setText(TextWidthUtil.formatText(ctrlStruct.getCtrlContent(DATAID_RQED_KY)));
                // Kept only as a string so getEdRequestText can send it back unchanged.
                mNowRzSXED = TextWidthUtil.formatText(ctrlStruct.getCtrlContent(DATAID_RZED_YSX));
            }
        });
    }

    /**
     * @description 获取CX request text
     * @return String
     */
    private String getEdCXRequestText() {
        // The query carries request type 262144 plus the 2019 field and nothing else.
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
        requestParams.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);

        return requestParams.parseString();
    }

    /**
     * @description 获取ED调整的 request text
     * @return String
     */
    private String getEdRequestText() {
        // The adjustment has no request type; 6214 carries the raw text of the amount field and
        // 6213 carries mNowRzSXED.
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);
        requestParams.put(6214, mEtEdModifyValue.getText().toString());
        requestParams.put(6213, mNowRzSXED);
        return requestParams.parseString();
    }

    public void showMsgDialog(final String title, final String message, final int textId) {
        // A null or empty title falls back to the revise_notice string.
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
                TextUtils.isEmpty(title) ? getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice) : title,
                message, getResources().getString(R.string.button_ok));

        final Dialog hxDialog = dialog;
        // If the factory returns null, nothing is shown and no listener is set.
        if (hxDialog == null) {
            return;
        }
        View okButton = hxDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A server message with id 7 clears the field and queries again on OK, while a
                // validation error with id -1 only closes.
                if (textId != DEFAULT_TEXT_ID) {
                    refreshData();
                }
                hxDialog.dismiss();
            }
        });
        hxDialog.show();
    }

    /**
     * showconfirmdialog
     */
    public void showDialog(final String title, final String message, final int textId) {
        // The dialog is built and shown inside a runnable posted to the UI thread.
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title, message,
                        getResources().getString(R.string.cacel), getResources().getString(R.string.ok_str));
                final Dialog dialog = hexinDialog;
                if (dialog == null) {
                    return;
                }
                View okButton = dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each confirmation registers a fresh instance id and sends the adjustment
                        // with frame 2699; the server's answer arrives through receive.
                        MiddlewareProxy.request(FRAME_ID, textId, getInstanceId(), getEdRequestText());
                        dialog.dismiss();
                    }
                });
                View cancelButton = dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends nothing and leaves the typed amount in place.
                        dialog.dismiss();
                    }
                });
                hexinDialog.show();

            }
        });
    }

    /**
     * @description 刷新数据
     * 刷新数据
     */
    private void refreshData() {
        // The field is emptied before the new query, so the submitted amount does not stay on
        // screen.
        clearData();
        request();
    }

    /**
     * clearData
     */
    private void clearData() {
        mEtEdModifyValue.setText("");
    }

    /**
     * @param text
     * @return
     * @description 校验融券额度调整额度输入框的值是否合法
     */
    private String checkCreditAvailability(String text) {
        // The text must pass StringUtils2.isNumber; only then is Float.valueOf evaluated, because
        // of short-circuiting, and the value must be above zero. For example, "0" yields the error
        // string either way, and a valid amount yields null.
        return !StringUtils2.isNumber(text) || Float.valueOf(text) <= 0 ? getResources().getString(R.string.rzrq_edtz_rq_error) : null;
    }


    /**
     * @return
     * @description 获取确认dialog提示框信息
     */
    private String getContent() {
        // Builds three labelled lines (operation, current quota as shown on screen, new amount as
        // typed) followed by the confirmation question.
        StringBuilder stringBuilder = new StringBuilder();
        String stringname = "操\t作 ： 融券额度调整";
        stringBuilder.append(stringname)
                .append(NEWLINE)
                .append("当前额度：")
                .append(mTvEdNowValue.getText().toString())
                .append(NEWLINE)
                .append("新的额度：")
                .append(mEtEdModifyValue.getText().toString())
                .append(NEWLINE)
                .append("您是否确认以上融券额度调整？");
        return stringBuilder.toString();
    }

}
