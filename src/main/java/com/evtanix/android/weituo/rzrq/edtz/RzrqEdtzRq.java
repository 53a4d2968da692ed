/*
 * Screen for changing one quota value: it queries the current figures, takes a new amount,
 * validates it, asks for confirmation and submits it. request() sends a query to FRAME_ID and
 * PAGE_ID. The reply arrives in receive(): control data fills the current and maximum labels and
 * stores the 6211 value in mRzedValue, while text data opens a notice. The confirm button
 * validates the entry, then opens a confirm dialog whose OK sends the typed amount together with
 * mRzedValue. A notice whose text id is not -1 clears the entry and queries again when its OK is
 * pressed.
 */
package com.evtanix.android.weituo.rzrq.edtz;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

/**
 * 融资融券额度调整
 */
public class RzrqEdtzRq extends ConstraintLayout implements Component, DataReceiver,
        View.OnClickListener, ComponentContainer {
    /**
     * This is the frame argument of every MiddlewareProxy.request in this class, for the query and
     * the submit alike.
     */
    public static final int FRAME_ID = 0xa8b; // 2699 帧号
    public static final int PAGE_CX_ID = 20034; // 查询页面ID
    /**
     * The submit reuses the query page id: onClick passes PAGE_ID to showDialog as pageId.
     */
    public static final int PAGE_ID = PAGE_CX_ID;

    /**
     * Key 2019 goes into both the query and the submit with the value "rqedtz"; RzrqEdtzRz sends
     * the same key with "rzedtz".
     */
    public static final int REQ_OLDVERSION_KEY = 2019;
    public static final String REQ_OLDVERSION_VALUE = "rqedtz";

    /**
     * Marks notices raised by local validation; showMsgDialog skips the reload for this id.
     */
    public static final int DEFAULT_TEXT_ID = -1;
    public static final String NEWLINE = "\n";

    /**
     * 融资余上限
     */
    public static final int DATAID_RZED_YSX = 6211;
    // 可申请额度上限
    public static final int DATAID_RZED_TOP_KSQ = 6212;
    /**
     * 融券余上限
     */
    public static final int DATAID_RQED_YSX = 6215;

    /**
     * Both labels are set only from control data in handleCtrlStruct; mTvEdNowValue's text is also
     * quoted in the confirm message.
     */
    public TextView mTvEdNowValue;
    public TextView mTvEdMaxValue;

    public EditText mEtEdModifyValue;

    /**
     * Created in initSoftKeyBoard and set to null in onRemove, which is why hideSoftKeyboard
     * checks it for null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Declared as TextView but assigned the btn_confirm view cast to Button, which is a TextView
     * subclass.
     */
    public TextView mBtnConfirm;
    /**
     * 融资余上限
     */
    public String mRzedValue;

    public RzrqEdtzRq(Context context) {
        super(context);
    }

    public RzrqEdtzRq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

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
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        // Going to the background only hides the soft keyboard; the typed amount and the labels
        // are kept.
        hideSoftKeyboard();
    }

    @Override
    public void onRemove() {
        // Frees this view's entry in InstanceRegistry, the same registry getInstanceId draws
        // request ids from. After mSoftKeyboard is set to null, any later hideSoftKeyboard call
        // does nothing.
        InstanceRegistry.removeInstance(this);
        mSoftKeyboard = null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), "融券额度调整"));
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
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

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated children, so it runs after super.onFinishInflate.
        init();
    }

    private void init() {
        mTvEdNowValue = (TextView) findViewById(R.id.tv_ed_now_value);
        mTvEdMaxValue = (TextView) findViewById(R.id.tv_ed_max_value);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        mEtEdModifyValue = (EditText) findViewById(R.id.et_ed_modify_value);
        // The entry is limited by a DecimalInputFilter whose digit setting comes from the
        // xy_edtz_xs_num integer resource; RzrqEdtzRz reads the same resource.
        mEtEdModifyValue.setFilters(new InputFilter[]{new DecimalInputFilter()
                .setDigits(getResources().getInteger(R.integer.xy_edtz_xs_num))});
        // initTheme uses the fields assigned above, so it must come after the findViewById calls.
        initTheme();

        // The keyboard is bound to mEtEdModifyValue, so this call must also come after that field
        // is set.
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEtEdModifyValue, 2);
        mSoftKeyboard.registerEditState(editState);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.new_gray_3);
        int textHightLightColor = ThemeManager.getColor(getContext(), R.color.new_yellow);

        // Both value labels use the highlight colour, while the three caption labels at the end
        // use the dark text colour.
        mTvEdNowValue.setTextColor(textHightLightColor);
        mTvEdMaxValue.setTextColor(textHightLightColor);

        mEtEdModifyValue.setHintTextColor(textLightColor);
        mEtEdModifyValue.setTextColor(textDarkColor);

        mBtnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        findViewById(R.id.vw_line1).setBackgroundColor(lineColor);

        findViewById(R.id.vw_line2).setBackgroundColor(lineColor);

        ((TextView) findViewById(R.id.tv_ed_now)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_modify)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.tv_ed_max)).setTextColor(textDarkColor);
    }

    @Override
    public void request() {
        // Queries the current quota figures, and the reply comes back through receive(). If
        // getInstanceId fails, the query is still sent, with -1 as the instance id.
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getEdCXRequestText());
    }


    @Override
    public void receive(final StuffBaseStruct stuffBaseStruct) {
        // A null input, or any type other than a text or control struct, is ignored.
        if (stuffBaseStruct != null) {
            if (stuffBaseStruct instanceof StuffTextStruct) {
                handleTextStruct((StuffTextStruct) stuffBaseStruct);
            } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id check.
        hideSoftKeyboard();
        if (v.getId() == R.id.btn_confirm) {
            // checkCreditAvailability returns null when the entry passes, and TextUtils.isEmpty
            // treats null as empty, so that case opens the confirm dialog.
            String errorMsg = checkCreditAvailability(mEtEdModifyValue.getText().toString());
            if (TextUtils.isEmpty(errorMsg)) {
                showDialog(getResources().getString(R.string.rzrq_edtz_edtz_confirm), getContent(), PAGE_ID);
            } else {
                // Validation errors use DEFAULT_TEXT_ID, so dismissing them neither clears the
                // entry nor queries again.
                showMsgDialog("", errorMsg, DEFAULT_TEXT_ID);
            }
        }
    }


    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    private String checkCreditAvailability(String rqedyzs) {
        // Rejects entries that StringUtils4.isNumber refuses or that parse below zero. For
        // example, an accepted entry parsing to -5 returns the rq error text, while one parsing to
        // 0 returns null, so zero is allowed.
        if (!StringUtils4.isNumber(rqedyzs) || Float.valueOf(rqedyzs) < 0) {
            return getResources().getString(R.string.rzrq_edtz_rq_error);
        }
        return null;
    }

    private void handleCtrlStruct(final StuffCtrlStruct ctrlStruct) {
        // The label updates and the stored value are set inside a Runnable handed to
        // UiThreadHelper2.runOnUiThread.
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // The current label shows data id 6215 and the maximum label shows 6212, each
                // passed through FormatUtil.formatValue.
                mTvEdNowValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RQED_YSX)));
                mTvEdMaxValue.setText(FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_TOP_KSQ)));
                // The 6211 value is never displayed; it is kept only so it can be sent under key
                // 6213 when the user confirms.
                mRzedValue = FormatUtil.formatValue(ctrlStruct.getCtrlContent(DATAID_RZED_YSX));
            }
        });
    }

    private void handleTextStruct(final StuffTextStruct textStruct) {
        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // The struct's id becomes textID, so any id other than -1 makes the notice's OK
                // button clear the entry and query again.
                showMsgDialog(textStruct.getCaption(), textStruct.getContent(), textStruct.getId());
            }
        });
    }

    /**
     * Combines the displayed current value with the raw typed text. For example, a label showing
     * 500 and an entry of 800 give the lines 当前额度：500 and 新的额度：800, between the operation line and
     * the closing question.
     */
    private String getContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("操\t作 ： ");
        sb.append("融券额度调整");
        sb.append(NEWLINE);
        sb.append("当前额度：");
        sb.append(mTvEdNowValue.getText().toString());
        sb.append(NEWLINE);
        sb.append("新的额度：");
        sb.append(mEtEdModifyValue.getText().toString());
        sb.append(NEWLINE);
        sb.append("您是否确认以上融券额度调整？");
        return sb.toString();
    }

    private String getEdCXRequestText() {
        // The query is a Reqtype parameter with value 0x40000 plus key 2019; it carries no user
        // input.
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 0x40000);
        params.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);
        return params.parseString();
    }

    private String getEdRequestText() {
        // The submit has no Reqtype; it carries key 2019, the typed amount under 6214 and
        // mRzedValue under 6213.
        RequestParams params = RequestParamFactory.create();
        params.put(REQ_OLDVERSION_KEY, REQ_OLDVERSION_VALUE);
        // The amount is sent exactly as typed; it is not formatted like the displayed values.
        params.put(6214, mEtEdModifyValue.getText().toString());
        // mRzedValue is set only by handleCtrlStruct, so this sends whatever the latest control
        // reply carried under 6211.
        params.put(6213, mRzedValue);
        return params.parseString();
    }

    private int getInstanceId() {
        // -1 is returned when InstanceRegistry throws QueueFullException; the exception is only
        // printed.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void showDialog(final String title, final String content, final int pageId) {
        UiThreadHelper2.runOnUiThread(this, new Runnable() {

            @Override
            public void run() {
                // If DialogFactory returns null, nothing is shown and no request can be sent.
                HexinDialog builder = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) content,
                        getResources().getString(R.string.cacel), getResources().getString(R.string.ok_str));
                if (builder == null) {
                    return;
                }

                // Kept as a final Dialog so both anonymous listeners can dismiss it.
                final Dialog dialog = builder;
                builder.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submit text is built when OK is pressed, so it reads the edit field
                        // and mRzedValue as they are at that moment, not as they were when the
                        // dialog opened.
                        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), getEdRequestText());
                        dialog.dismiss();
                    }
                });
                builder.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    public void showMsgDialog(String title, String content, final int textID) {
        String titleTmp = title;
        if (TextUtils.isEmpty(titleTmp)) {
            // An empty title, as validation errors pass, is replaced by the revise_notice string
            // from the qrcodelib resources.
            titleTmp = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        HexinDialog builder = DialogFactory.createNoticeDialog(getContext(), titleTmp, content,
                getResources().getString(R.string.button_ok));
        if (builder == null) {
            return;
        }
        final HexinDialog dialog = builder;
        builder.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notices with a text id other than -1 reload; DEFAULT_TEXT_ID notices just
                // close.
                if (textID != DEFAULT_TEXT_ID) {
                    refreshData();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void refreshData() {
        // The typed amount is cleared first; the labels keep their old values until the next
        // control reply replaces them.
        clearData();
        request();
    }

    private void clearData() {
        mEtEdModifyValue.setText("");
    }
}
