/*
 * Shows a credit-line adjustment screen: it loads the current and maximum credit lines, takes a
 * requested new line, checks it, asks for confirmation and submits it. Setup runs in a fixed
 * order: onFinishInflate binds the views and reads feature flags, then onForeground applies theme
 * colors, may fetch a prompt text and attaches the soft keyboard. request() sends the query, and
 * replies come back through receive(), which hands them to MyHandler. MyHandler then fills the
 * labels or shows a dialog. The apply button runs checkCreditAvailability, and only a zero result
 * leads to showDialog, whose OK button sends the new value.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.xgsgnew.BaseNetWorkClient;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

import unnamed.FormatUtil;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.NumberUtil;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券额度调整
 */
public class RzrqEdtz extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    /**
     * The query and the submit both use 20034 as their page id, because PAGE_CX_ID holds the same
     * value.
     */
    public static final int PAGE_ID = 20034;
    public static final int FRAME_ID = 2699;

    public TextView tvLineOfCredit;
    public TextView tvRzLineOfCredit;
    public TextView tvRqLineOfCredit;
    public TextView tvKyrzLineOfCredit;
    public TextView tvKyrqLineOfCredit;
    public TextView tvMaxLineOfCredit;
    public TextView tvRzrqEdtz;
    public TextView tvMaxRzrqEd;
    public Button btnApply;
    public EditText etApplyLineOfCredit;
    public RelativeLayout layout0;
    public RelativeLayout layout1;
    public RelativeLayout layout2;
    public RelativeLayout layout3;
    public RelativeLayout layout4;
    public String title;
    public String content;

    /**
     * LINEOFCREDIT and MAXLINEOFCREDIT are the control ids read from the reply. LINEOFCREDITKEY is
     * the parameter key that carries the requested value in the submit request.
     */
    public static final int LINEOFCREDIT = 6211;
    public static final int MAXLINEOFCREDIT = 6212;
    public static final int LINEOFCREDITKEY = 6213;

    public static final int HANDLER_CTRL_UPDATE = 1;
    public static final int HANDLER_TEXT_UPDATE = 2;
    public static final int HANDLER_LOGIN_FIRST = 4;

    /**
     * The feature flag is stored as read. Only the value 10000 switches to the alternate layout in
     * init().
     */
    public int isJZedtz = 0;

    public static final int PAGE_CX_ID = 20034;

    public int is_modify;//自动填入最大额度后是否禁止修改的开关参数

    public boolean auto_fill;//是否打开自动填入最大额度

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public RzrqEdtz(Context context) {
        super(context);
    }

    public RzrqEdtz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init() runs before super.onFinishInflate(). The children are already inflated at this point,
     * so every findViewById lookup in init() can find its view.
     */
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Replies can arrive through receive() on any thread. This handler is built with no Looper
     * argument in init(), so it runs on the thread that inflated the view. Message types it does
     * not handle are dropped.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    handleCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    handleTextStruct((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }

    public MyHandler mhandler;


    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    private void init() {
        // This must be created before any reply or login check, because receive() and
        // gotoWeituoLoginFirst() both post to it.
        mhandler = new MyHandler();

        tvLineOfCredit = (TextView) findViewById(R.id.line_of_credit);
        tvMaxLineOfCredit = (TextView) findViewById(R.id.max_line_of_credit);
        etApplyLineOfCredit = (EditText) findViewById(R.id.et_apply_line_of_credit);
        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        layout0 = (RelativeLayout) findViewById(R.id.layout_0);
        layout1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout3 = (RelativeLayout) findViewById(R.id.layout_3);
        layout4 = (RelativeLayout) findViewById(R.id.layout_4);
        tvRzLineOfCredit = (TextView) findViewById(R.id.rz_line_of_credit);
        tvRqLineOfCredit = (TextView) findViewById(R.id.rq_line_of_credit);
        tvKyrzLineOfCredit = (TextView) findViewById(R.id.kyrz_line_of_credit);
        tvKyrqLineOfCredit = (TextView) findViewById(R.id.kyrq_line_of_credit);
        tvMaxRzrqEd = (TextView) findViewById(R.id.max_rzrq_ed);
        tvRzrqEdtz = (TextView) findViewById(R.id.rzrq_ed_tz);
        isJZedtz = MiddlewareProxy.getFunctionManager().getFunctionValue("jz_rz_rq_ed_tz", 0);
        // Each flag counts as on only when its value equals 10000. A missing flag defaults to 0,
        // which counts as off.
        int autoFillFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_rzrq_edtz_auto_fill_maximum_credit_value", 0);
        //自动填入最大额度后是否允许修改的配置
        is_modify = MiddlewareProxy.getFunctionManager().getFunctionValue("is_rzrq_edtz_auto_fill_maximum_credit_value_no_modify", 0);
        int index = 10000;
        auto_fill = index == autoFillFlag ? true : false;
        if (isJZedtz == 10000) {
            layout0.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            tvMaxRzrqEd.setText("申请授信额度上限");
            tvRzrqEdtz.setText("变更后新额度");
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_edtz_show_rz_rq_ed", 0) == 10000) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when the existing keyboard still has all its listeners. Otherwise it builds a
     * new keyboard bound only to the amount field and registers it with the current page. onRemove
     * nulls the field, so the next foreground pass always builds a fresh keyboard.
     */
    private void initSoftKeyboard() {
        HexinCommonSoftKeyboard mSoftKeyboard = this.mSoftKeyboard;
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        this.mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etApplyLineOfCredit, 2);
        this.mSoftKeyboard.addEditState(editState);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.mSoftKeyboard);
    }

    /**
     * Colors are read from ThemeManager on every foreground pass, so a theme change takes effect
     * when the page comes back.
     */
    private void initTheme() {
        final int keyBoardtxt = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
        layout0.setBackgroundColor(bgColor);
        layout1.setBackgroundColor(bgColor);
        layout2.setBackgroundColor(bgColor);
        layout3.setBackgroundColor(bgColor);
        layout4.setBackgroundColor(bgColor);

        ((TextView) findViewById(R.id.line_of_credit_text)).setTextColor(keyBoardtxt);
        tvLineOfCredit.setTextColor(keyBoardtxt);
        ((TextView) findViewById(R.id.rz_line_of_credit_text)).setTextColor(keyBoardtxt);
        tvRzLineOfCredit.setTextColor(keyBoardtxt);
        ((TextView) findViewById(R.id.rq_line_of_credit_text)).setTextColor(keyBoardtxt);
        tvRqLineOfCredit.setTextColor(keyBoardtxt);
        ((TextView) findViewById(R.id.kyrz_line_of_credit_text)).setTextColor(keyBoardtxt);
        tvKyrzLineOfCredit.setTextColor(keyBoardtxt);
        ((TextView) findViewById(R.id.kyrq_line_of_credit_text)).setTextColor(keyBoardtxt);
        tvKyrqLineOfCredit.setTextColor(keyBoardtxt);
        tvMaxRzrqEd.setTextColor(keyBoardtxt);
        tvMaxLineOfCredit.setTextColor(keyBoardtxt);
        tvRzrqEdtz.setTextColor(keyBoardtxt);
        ((TextView) findViewById(R.id.tv_edtz_tips)).setTextColor(keyBoardtxt);
        etApplyLineOfCredit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        etApplyLineOfCredit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        etApplyLineOfCredit.setTextColor(keyBoardtxt);
        btnApply.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    @Override
    public void onForeground() {
        initTheme();

        // 开启提示信息配置时，请求融资融券额度调整说明
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_rzrq_edtz_prompt_information", 0) == 10000) {
            // The prompt client sends its own request and shows the decoded reply in a dialog. It
            // is separate from the credit query made by request().
            mPromptInfo.request();
        }
        initSoftKeyboard();
    }

    @Override
    public void onRemove() {
        // Releases the instance id that getInstanceId() registered for outgoing requests.
        InstanceRegistry.unregister(this);
        HexinCommonSoftKeyboard mSoftKeyboard = this.mSoftKeyboard;
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            this.mSoftKeyboard = null;
        }
    }

    @Override
    public void onBackground() {
        HexinCommonSoftKeyboard mSoftKeyboard = this.mSoftKeyboard;
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hide();
        }
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl != null) {
            if (wl instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) wl;
                Message msg = mhandler.obtainMessage();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = textStruct;
                mhandler.sendMessage(msg);
            } else if (wl instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) wl;
                Message msg = mhandler.obtainMessage();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = ctrl;
                mhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fills the labels from the reply and always re-enables the input first. When auto fill is on,
     * it copies the maximum into the input and locks the field only if is_modify is 10000. If that
     * fill throws, the field is cleared and left editable.
     */
    private void handleCtrlStruct(final StuffCtrlStruct struct) {
        if (struct == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Control 6211 is also LINEOFCREDIT, so this label and tvLineOfCredit show the
                // same value.
                tvRzLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(6211)));
                tvRqLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(6215)));
                tvKyrzLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(6217)));
                tvKyrqLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(6218)));


                tvLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(LINEOFCREDIT)));
                tvMaxLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(MAXLINEOFCREDIT)));
                etApplyLineOfCredit.setEnabled(true);
                if (auto_fill) {
                    try {
                        // The formatted maximum is placed in the field. On submit,
                        // checkCreditAvailability compares it with the maximum label, so an
                        // unchanged auto-filled value passes the upper-bound check unless it
                        // equals the current line.
                        etApplyLineOfCredit.setText(FormatUtil.formatValue(struct.getCtrlContent(MAXLINEOFCREDIT)));
                        if (is_modify == 10000) {
                            etApplyLineOfCredit.setEnabled(false);//设置为不可编辑状态
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        etApplyLineOfCredit.setText("");
                        etApplyLineOfCredit.setEnabled(true);//设置为可编辑状态
                    }
                }
            }
        });
    }

    /**
     * Fetches an explanatory text under its own instance id. The reply is expected as Base64 text
     * whose bytes are GB2312, and any reply that is not text is ignored.
     */
    public DataReceiver mPromptInfo = new BaseNetWorkClient() {

        @Override
        public void request() {
            MiddlewareProxy.request(3846, 20047, getInstanceid(), "");
        }

        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTextStruct) {
                String text = ((StuffTextStruct) wl).getContent();
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // replace() swaps every "%3d" in the string, not only the trailing one,
                        // and this happens before decoding.
                        if (text.endsWith("%3d")) {
                            text = text.replace("%3d", "=");
                        }
                        byte[] data = Base64Weituo.decode(text, 0);
                        text = new String(data, "gb2312");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String t = text;
                RzrqEdtz.this.post(new Runnable() {
                    @Override
                    public void run() {
                        RzrqEdtz.this.showMsgDialog(0, t);
                    }
                });
            }
        }

    };

    /**
     * Id 0 is shown as a plain notice. Any id other than 0 and 3006 opens a tip dialog whose OK
     * button calls request() again to reload the figures. The caption and content are kept in the
     * title and content fields.
     */
    private void handleTextStruct(StuffTextStruct struct) {
        final int id = struct.getId();
        switch (id) {
            case 0: {
                content = struct.getContent();
                showMsgDialog(id, content);
                break;
            }
            case 3006: {
                // 3006 不弹出提示
                break;
            }
            default: {
                title = struct.getCaption();
                content = struct.getContent();
                showTipDialog(title, content);
                break;
            }
        }
    }

    /**
     * A null title or content becomes an empty string, so the dialog never gets null text.
     */
    private void showTipDialog(String title, String content) {
        final String n = getResources().getString(R.string.button_ok);
        if (title == null) {
            title = "";
        } else {
            title = title.toString();
        }
        if (content == null) {
            content = "";
        } else {
            content = content.toString();
        }
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, n);
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    request();// 申请融资融券信息
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The title is always the shared notice string, whatever dialogType is passed. OK only closes
     * the dialog.
     */
    public void showMsgDialog(int dialogType, String content) {
        final String n = getResources().getString(R.string.button_ok);
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice); //统一title
        if (content == null) {
            content = "";
        } else {
            content = content.toString();
        }
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, n);

        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {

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
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The right button appears only when its flag is 10000. Its resource string is split on
        // ":", and a value shaped like label:frameId gives the button text and the frame to open.
        // Integer.parseInt needs a number after the colon.
        titleStruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), getResources().getString(R.string.rzrq_edtz)));
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_edtz_title_right_btn", 0) == 10000) {
            final String nameWithId = getResources().getString(R.string.rzrq_edtz_title_right_btn);
            String[] split = nameWithId.split(":");
            View v = TitleBarViewBuilder.buildMiddleTextView(getContext(), split[0]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, Integer.parseInt(nameWithId.split(":")[1])));
                }
            });
            v.setPadding(0,0,getResources().getDimensionPixelSize(R.dimen.dp_16),0);
            titleStruct.setRightView(v);
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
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

    /**
     * When the user is not logged in, this shows a toast and opens the login frame instead of
     * sending anything. Otherwise it sends the query and then clears the input field.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {// 未登录
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getEdCXRequestText());
            clearData();
        }
    }

    /**
     * Every call registers this view again. The result is -1 when the registry queue is full, and
     * that -1 is passed on to the request unchanged.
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
     * The toast goes through mhandler so it shows on the handler's thread. The frame change is set
     * not to run on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The query carries only the request-type parameter.
     */
    private String getEdCXRequestText() {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
        return params.parseString();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * The clear is posted, so it runs on the UI thread after the current work. A later control
     * reply with auto fill on can fill the field again.
     */
    private void clearData() {
        post(new Runnable() {

            @Override
            public void run() {
                etApplyLineOfCredit.setText("");
            }
        });

    }

    /**
     * Does nothing only when both the title and content are null. The dialog is built inside
     * post() so it is created on the UI thread. The OK button sends the submit with the given tag
     * as the page id, and the amount is read from the field at click time, not when the dialog was
     * built.
     */
    public void showDialog(final String title, final String content, final int tag) {
        if (title == null && content == null) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createTwoButtonDialog(RzrqEdtz.this.getContext(), title, (CharSequence) content, "取消", "确定");
                Button ok = (Button) dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MiddlewareProxy.request(FRAME_ID, tag, getInstanceId(), getEdRequestText());
                        dialog.dismiss();
                    }
                });

                Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                String lineOfCredit = tvLineOfCredit.getText().toString();
                String maxLineOfCredit = tvMaxLineOfCredit.getText().toString();
                String applyLineOfCredit = etApplyLineOfCredit.getText().toString();
                // The three values are read from the screen as displayed. A non-zero result is an
                // error string id shown as a notice. Zero goes on to the confirmation dialog.
                int msgResId = checkCreditAvailability(lineOfCredit, maxLineOfCredit, applyLineOfCredit);
                if (msgResId != 0) {
                    showMsgDialog(0, getContext().getResources().getString(msgResId));
                } else {
                    String s = getConfirmTitle();
                    String c = getContent(lineOfCredit, applyLineOfCredit);
                    showDialog(s, c, PAGE_CX_ID);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends the field text as it is, untrimmed, under LINEOFCREDITKEY.
     */
    private String getEdRequestText() {
        RequestParams params = RequestParamFactory.create();
        params.put(LINEOFCREDITKEY, etApplyLineOfCredit.getText().toString());
        return params.parseString();
    }

    /**
     * Returns 0 when the request may go ahead, or else the error string id to show. An empty,
     * non-numeric or non-positive input, or one equal to the current line, gives error2, and so
     * does a current or maximum label that does not parse. An input above the maximum gives
     * error1. Example: with current 50000 and maximum 100000, 150000 gives error1, 50000 gives
     * error2 and 80000 gives 0.
     */
    private int checkCreditAvailability(String lineOfCredit, String maxLineOfCredit, String applyLineOfCredit) {
        int msgResId = 0;
        if (applyLineOfCredit == null || "".equals(applyLineOfCredit)) {
            msgResId = R.string.rzrq_edtz_error2;
        } else {
            try {
                if (NumberUtil.isNumeric(applyLineOfCredit)) {
                    double applyCredit = Double.parseDouble(applyLineOfCredit);
                    if (applyCredit <= 0) {
                        msgResId = R.string.rzrq_edtz_error2;
                    } else {
                        // These label parses come after the input checks, so a bad input is
                        // reported before an unfilled label. The catch below covers both parses.
                        double currentCredit = Double.parseDouble(lineOfCredit);
                        double maxCredit = Double.parseDouble(maxLineOfCredit);
                        if (applyCredit == currentCredit) {
                            msgResId = R.string.rzrq_edtz_error2;
                        } else if (applyCredit > maxCredit) {
                            msgResId = R.string.rzrq_edtz_error1;
                        }
                    }
                } else {
                    msgResId = R.string.rzrq_edtz_error2;
                }

            } catch (NumberFormatException ex) {
                // 当前额度或最大额度尚未获取到时不允许提交
                msgResId = R.string.rzrq_edtz_error2;
            }
        }
        return msgResId;
    }

    /**
     * Builds the confirmation text, and the caller reaches it only after checkCreditAvailability
     * returned 0. BigDecimal avoids double rounding in the difference.
     */
    private String getContent(String lineOfCredit, String applyLineOfCredit) {
        StringBuilder sb = new StringBuilder();
        sb.append("操\t作 ： 融资融券额度调整").append("\n");
        sb.append("当前额度 ：").append(lineOfCredit.trim()).append("\n");
        sb.append("新的额度 ：").append(applyLineOfCredit.trim()).append("\n");
        sb.append("您是否确认将融资融券额度");
        BigDecimal current = new BigDecimal(lineOfCredit.toString().trim());
        BigDecimal applyCredit = new BigDecimal(applyLineOfCredit.toString().trim());
        // Example: a current line of 50000 and a request of 80000 give 30000 and the text
        // "增加30000元". A request of 20000 gives -30000, which is shown as "减少30000元" through abs().
        BigDecimal result = applyCredit.subtract(current);
        if (result.toString().startsWith("-")) {
            sb.append("减少");
        } else {
            sb.append("增加");
        }
        // toPlainString prints the amount without exponent notation.
        sb.append(result.abs().toPlainString()).append("元？").append("\n");
        return sb.toString();
    }

    private String getConfirmTitle() {
        String title = getResources().getString(R.string.rzrq_edtz_edtz_confirm);
        return title;
    }
}
