/*
 * Shows a margin-trading credit quota adjustment screen, lets the user request new financing and
 * short-selling quotas, and submits them to the middleware. After inflation, init looks up the
 * views and reads two function switches, and initTheme colours them. request() queries the current
 * quotas, and receive() passes each reply through MyHandler to handleCtrlStruct, which fills the
 * labels, or to handleTextStruct, which shows a tip whose OK button queries again. The apply
 * button runs checkCreditAvailability, then getContent builds the confirm text and sets the
 * noNewRzed/noNewRqed flags that getEdRequestText reads when the confirm button sends the
 * adjustment.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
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
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils4;

/**
 *两融额度调整
 */
public class RzrqEdtzForAboss extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer {
    /**
     * Frame id passed to MiddlewareProxy.request for both the quota query and the adjustment
     * submission.
     */
    public static final int FRAME_ID = 2699;
    /**
     * The adjustment page id; it equals PAGE_CX_ID, so a query and an adjustment differ only in
     * the request text built by getEdCXRequestText or getEdRequestText.
     */
    public static final int PAGE_ID = 20034;
    public static final int PAGE_CX_ID = 20034;
    /**
     * Control ids read from a StuffCtrlStruct reply in handleCtrlStruct; the two KEY ids below are
     * instead used as field keys in the outgoing adjustment request.
     */
    public static final int LINEOFCREDIT = 6211;//当前融资额度
    public static final int MAXLINEOFCREDIT = 6212;//融资额度上限
    /**
     * Request key for the financing quota; in combined mode it carries the single combined quota
     * and the short-selling key is not sent.
     */
    public static final int LINEOFCREDITKEY = 6213;//申请融资额度
    public static final int LINEOFCREDITRQKEY = 6214;//申请融券额度
    /**
     * Message.what codes used by receive and gotoWeituoLoginFirst and dispatched in
     * MyHandler.handleMessage.
     */
    public static final int HANDLER_CTRL_UPDATE = 1;//控件stuff数据
    public static final int HANDLER_TEXT_UPDATE = 2;//文本stuff数据
    public static final int HANDLER_LOGIN_FIRST = 4;//请先登录

    public TextView creditAccountFundTextView; // 信用账户资产标题
    public TextView lineOfCreditTextView; // 当前融资额度标题
    public TextView creditLevelTextView; // 信用等级标题
    public TextView currentRqedTextView; // 当前融券额度标题
    public TextView creditPointTextView; // 信用点数标题
    public TextView usedRzedTextView; // 已用融资额度
    public TextView maxLineOfCreditTextView; // 融资额度上限标题
    public TextView usedRqedTextView; // 已用融券额度
    public TextView applyLineOfCreditTextView; // 申请融资额度
    public TextView applyLineOfCreditRqTextView; // 申请融券额度标题
    public TextView tvCreditAccountFund; // 信用帐户资产
    public TextView tvCreditAccountFundRzRq; // 信用帐户总资
    public TextView tvCurrentRzRqEd; // 当前融资融卷额度
    public TextView tvCurrentRqed;// 当前融券额度
    public TextView tvUpperLimitRzRqEd;// 融资融券额度上限
    public TextView tvLowerLimitRzRqEd;// 融资融券下限
    public TextView tvLineOfCredit; // 当前融资额度
    public TextView tvCreditLevel; // 信用等级
    public TextView tvCreditPoint; // 信用点数
    public TextView tvUsedRzed; // 已用融资额度
    public TextView tvMaxLineOfCredit; // 融资额度上限
    public TextView tvUsedRqed; // 已用融券额度
    public EditText etApplyLineOfCredit; // 申请融资额度
    public EditText edApplyLineOfCreditRzRq;// 申请融资融券额度
    public Button btnApply; // 申请按钮
    public EditText edApplyLineOfCreditRq; // 申请融券额度
    /**
     * Value of the "db_rz_rq_ed_tz" function switch, read in init with default 0; every branch
     * compares it only against 10000, which selects the combined single-quota layout, validation,
     * confirm text and request.
     */
    public int isDbedtz = 0;
    /**
     * Value of the "hf_rzrq_edtz_sin" function switch; only the value 10000 changes behaviour, by
     * letting checkCreditAvailability accept a submission with one quota input left empty.
     */
    public int isHFedtzSin = 0;
    /**
     * Created in init, so it is bound to the looper of the thread that runs onFinishInflate.
     */
    public MyHandler mhandler;// 接收信息handler
    public String title; // 弹出框标题
    public String content; // 弹出框的内容
    /**
     * Set by getContent when an input is empty, read by getEdRequestText to send the displayed
     * current quota instead, and reset by the dialog buttons in showDialog.
     */
    public boolean noNewRzed = false; // 是否不修改融资额度标志
    public boolean noNewRqed = false; // 是否不修改融券额度标志

    public RzrqEdtzForAboss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqEdtzForAboss(Context context) {
        super(context);
    }

    /**
     * Must run before initTheme and before any request, because it creates mhandler and binds
     * every view that later methods dereference. The combined-mode views are only looked up when
     * isDbedtz is 10000, so those fields stay null otherwise.
     */
    private void init() {
        mhandler = new MyHandler();
        creditAccountFundTextView = (TextView) findViewById(R.id.credit_account_fund_tv);
        lineOfCreditTextView = (TextView) findViewById(R.id.line_of_credit_tv);
        creditLevelTextView = (TextView) findViewById(R.id.credit_level_tv);
        currentRqedTextView = (TextView) findViewById(R.id.current_rqed_tv);
        creditPointTextView = (TextView) findViewById(R.id.credit_point_tv);
        usedRzedTextView = (TextView) findViewById(R.id.used_rzed_tv);
        maxLineOfCreditTextView = (TextView) findViewById(R.id.max_line_of_credit_tv);
        usedRqedTextView = (TextView) findViewById(R.id.used_rqed_tv);
        applyLineOfCreditTextView = (TextView) findViewById(R.id.apply_line_of_credit_tv);
        applyLineOfCreditRqTextView = (TextView) findViewById(R.id.apply_line_of_credit_rq_tv);

        tvCreditAccountFund = (TextView) findViewById(R.id.credit_account_fund);
        tvLineOfCredit = (TextView) findViewById(R.id.line_of_credit);
        tvCreditLevel = (TextView) findViewById(R.id.credit_level);
        tvCurrentRqed = (TextView) findViewById(R.id.current_rqed);
        tvCreditPoint = (TextView) findViewById(R.id.credit_point);
        tvUsedRzed = (TextView) findViewById(R.id.used_rzed);
        tvMaxLineOfCredit = (TextView) findViewById(R.id.max_line_of_credit);
        tvUsedRqed = (TextView) findViewById(R.id.used_rqed);
        etApplyLineOfCredit = (EditText) findViewById(R.id.et_apply_line_of_credit);
        edApplyLineOfCreditRq = (EditText) findViewById(R.id.et_apply_line_of_credit_rq);
        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        // Both switches default to 0 when unset, which keeps the two-input layout and strict
        // validation.
        isHFedtzSin = MiddlewareProxy.getFunctionManager().getFunctionValue("hf_rzrq_edtz_sin", 0);
        isDbedtz = MiddlewareProxy.getFunctionManager().getFunctionValue("db_rz_rq_ed_tz", 0);
        // Combined mode hides the four separate rows and the two separate input layouts and shows
        // the combined layout with its single input.
        if (isDbedtz == 10000) {
            tvCreditAccountFundRzRq = (TextView) findViewById(R.id.rzrq_current_total_fund);
            tvCurrentRzRqEd = (TextView) findViewById(R.id.current_rzrq_ed);
            edApplyLineOfCreditRzRq = (EditText) findViewById(R.id.et_apply_line_of_credit_rzrq);
            tvUpperLimitRzRqEd = (TextView) findViewById(R.id.rzrq_ed_sx);
            tvLowerLimitRzRqEd = (TextView) findViewById(R.id.rzrq_ed_xx);
            findViewById(com.evtanix.R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
            findViewById(com.evtanix.R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.line4).setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_init_apply).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_apply_line_of_credit).setVisibility(View.GONE);
            findViewById(R.id.layout_apply_line_of_credit_rq).setVisibility(View.GONE);
            findViewById(R.id.layout_apply_line_of_credit_rzrq).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads isDbedtz, which init sets, so it has to be called after init, as onFinishInflate does.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int text_dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int light_text_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int light_diver_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        creditAccountFundTextView.setTextColor(text_dark_color);
        lineOfCreditTextView.setTextColor(text_dark_color);
        creditLevelTextView.setTextColor(text_dark_color);
        currentRqedTextView.setTextColor(text_dark_color);
        creditPointTextView.setTextColor(text_dark_color);
        usedRzedTextView.setTextColor(text_dark_color);
        maxLineOfCreditTextView.setTextColor(text_dark_color);
        usedRqedTextView.setTextColor(text_dark_color);
        applyLineOfCreditTextView.setTextColor(text_dark_color);
        applyLineOfCreditRqTextView.setTextColor(text_dark_color);
        tvCreditAccountFund.setTextColor(text_dark_color);
        tvLineOfCredit.setTextColor(text_dark_color);
        tvCreditLevel.setTextColor(text_dark_color);
        tvCurrentRqed.setTextColor(text_dark_color);
        tvCreditPoint.setTextColor(text_dark_color);
        tvUsedRzed.setTextColor(text_dark_color);
        tvMaxLineOfCredit.setTextColor(text_dark_color);
        tvUsedRqed.setTextColor(text_dark_color);
        etApplyLineOfCredit.setTextColor(text_dark_color);
        etApplyLineOfCredit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
        etApplyLineOfCredit.setHintTextColor(light_text_color);
        edApplyLineOfCreditRq.setTextColor(text_dark_color);
        edApplyLineOfCreditRq.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
        edApplyLineOfCreditRq.setHintTextColor(light_text_color);
        findViewById(R.id.line).setBackgroundColor(light_diver_color);
        // These views exist only in the combined layout and are themed only when it is active,
        // because the combined fields are null otherwise.
        if (isDbedtz == 10000) {
            ((TextView) findViewById(R.id.tvleft1)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvleft2)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvleft3)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvleft4)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvright1)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvright2)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvright3)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tvright4)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.db_ed_tip)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.apply_line_of_credit_rzrq_start)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.apply_line_of_credit_rzrq_end)).setTextColor(text_dark_color);
            ((TextView) findViewById(R.id.tv_init_apply)).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            tvCreditAccountFundRzRq.setTextColor(text_dark_color);
            tvCurrentRzRqEd.setTextColor(text_dark_color);
            tvUpperLimitRzRqEd.setTextColor(text_dark_color);
            tvLowerLimitRzRqEd.setTextColor(text_dark_color);
            edApplyLineOfCreditRzRq.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_round_rectangle_bg));
            edApplyLineOfCreditRzRq.setTextColor(text_dark_color);
            edApplyLineOfCreditRzRq.setHintTextColor(light_text_color);
        }
    }

    /**
     * Collects the current and requested quotas as on-screen text, validates them, and either
     * shows an error dialog with the returned string resource or the two-button confirm dialog;
     * nothing is sent until the confirm button is pressed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            String lineOfRegis = tvLineOfCredit.getText().toString(); // 原来的融资额度
            String maxLineOfRegis = tvMaxLineOfCredit.getText().toString(); // 最大的融资额度
            String newLineOfRegis = etApplyLineOfCredit.getText().toString(); // 新的融资额度
            String newLineOfRegisRq = edApplyLineOfCreditRq.getText().toString(); // 新的融券额度
            String creditedAccountDebt = tvCurrentRqed.getText().toString(); // 原来的融券额度
            // In combined mode the single combined input is used as both the new financing and new
            // short quota, and the combined current quota as both old values, so the shared
            // validation and confirm code still receive five values.
            if (isDbedtz == 10000) {
                lineOfRegis = tvCurrentRzRqEd.getText().toString();// 原来的融资额度
                newLineOfRegisRq = newLineOfRegis = edApplyLineOfCreditRzRq.getText().toString(); // 新的融资额度和融券额度
                creditedAccountDebt = tvCurrentRzRqEd.getText().toString(); // 原来的融券额度
            }
            // Returns 0 when the input is acceptable, otherwise a string resource id that is
            // resolved into the error message.
            int errorInfo = checkCreditAvailability(lineOfRegis, creditedAccountDebt, maxLineOfRegis, newLineOfRegis,
                    newLineOfRegisRq);
            if (errorInfo != 0) {
                showMsgDialog(0, getContext().getResources().getString(errorInfo));
            } else {
                showDialog(getConfirmTitle(), getContent(lineOfRegis, creditedAccountDebt, newLineOfRegis,
                        newLineOfRegisRq), PAGE_ID);
            }
        }
    }

    /**
     * 检查额度调整的的正确性
     *
     * @param lineOfRegis      原来融资额度
     * @param creditedAccount  原来融券额度
     * @param maxLineOfRegis   最大融资额度
     * @param newLineOfRegis   新融资额度
     * @param newLineOfRegisRq 新融券额度
     * @return 错误的id
     */
    private int checkCreditAvailability(String lineOfRegis, String creditedAccount, String maxLineOfRegis,
                                        String newLineOfRegis, String newLineOfRegisRq) {
        // Two result variables are used: result only in the combined branch, which returns early,
        // and edzert for every other path, whose initial value makes an empty or non-numeric input
        // an error unless the single-adjust override below applies.
        int result = 0;
        int edzert = R.string.rzrq_edtz_rz_error;
        double newRegis = 0;
        double newRegisRq = 0;
        // An invalid financing input is checked first, so when both inputs are empty the financing
        // error is reported rather than the short-selling one.
        if (newLineOfRegis == null || "".equals(newLineOfRegis) || !StringUtils4.isNumber(newLineOfRegis)) {
            edzert = R.string.rzrq_edtz_rz_error;
        } else if (newLineOfRegisRq == null || "".equals(newLineOfRegisRq) || !StringUtils4.isNumber(newLineOfRegisRq)) {
            edzert = R.string.rzrq_edtz_rq_error;
        } else {
            // Combined mode requires the quota to be strictly positive and not above the limit
            // shown in tvMaxLineOfCredit; for example with a limit of 500000, 0 gives the
            // financing error and 600000 gives error1. It returns before the single-adjust check,
            // so hf_rzrq_edtz_sin has no effect here.
            if (isDbedtz == 10000) {
                try {
                    newRegis = Double.parseDouble(newLineOfRegis);
                    if (newRegis <= 0) {
                        result = R.string.rzrq_edtz_rz_error;
                    } else if (newRegis > Double.parseDouble(maxLineOfRegis)) {
                        result = R.string.rzrq_edtz_error1;
                    }
                } catch (final NumberFormatException e) {
                    result = R.string.rzrq_edtz_error1;
                }
                return result;
            }
            // Both quotas may be zero but not negative, and each one and their sum must stay
            // within the same financing limit; for example with a limit of 100000, 60000 plus
            // 50000 is 110000 and gives error1, while 60000 plus 40000 passes with 0.
            try {
                newRegis = Double.parseDouble(newLineOfRegis);
                newRegisRq = Double.parseDouble(newLineOfRegisRq);
                if (newRegis < 0 || newRegisRq < 0) {
                    edzert = R.string.rzrq_edtz_rz_error;
                } else if (newRegis > Double.parseDouble(maxLineOfRegis)
                        || newRegisRq > Double.parseDouble(maxLineOfRegis)
                        || newRegis + newRegisRq > Double.parseDouble(maxLineOfRegis)) {
                    edzert = R.string.rzrq_edtz_error1;
                } else {
                    edzert = 0;
                }
            } catch (final NumberFormatException e) {
                edzert = R.string.rzrq_edtz_error1;
            }
        }
        // 开启单独调整时，只要填写了任一额度即可提交
        if (isHFedtzSin == 10000 && !((newLineOfRegis == null || "".equals(newLineOfRegis) || !StringUtils4
                .isNumber(newLineOfRegis)) && (newLineOfRegisRq == null || "".equals(newLineOfRegisRq) || !StringUtils4
                .isNumber(newLineOfRegisRq)))) {
            // Reached only when single adjustment is enabled and at least one input is numeric;
            // its result replaces edzert, so with one empty input, for example financing empty and
            // short 30000 against a limit of 100000, the call returns 0 instead of the financing
            // error. Unlike the default path, the sum of both quotas is not checked here.
            int singleError = checkSingleAmount(newLineOfRegis, maxLineOfRegis);
            if (singleError == 0) {
                singleError = checkSingleAmount(newLineOfRegisRq, maxLineOfRegis);
            }
            return singleError;
        }
        return edzert;
    }

    /**
     * Checks one quota on its own: an empty or non-numeric value counts as not changed and passes
     * with 0, a negative value gives the financing error, and a value above the limit or an
     * unparseable limit gives error1.
     */
    private int checkSingleAmount(String amount, String maxLineOfRegis) {
        if (amount == null || "".equals(amount) || !StringUtils4.isNumber(amount)) {
            return 0;
        }
        try {
            double value = Double.parseDouble(amount);
            if (value < 0) {
                return R.string.rzrq_edtz_rz_error;
            } else if (value > Double.parseDouble(maxLineOfRegis)) {
                return R.string.rzrq_edtz_error1;
            }
        } catch (final NumberFormatException e) {
            return R.string.rzrq_edtz_error1;
        }
        return 0;
    }

    /**
     * 清空申请额度输入框
     */
    private void clearData() {
        // Posted to the view's message queue so the inputs are cleared on the UI thread; only the
        // two separate inputs are cleared, not the combined one.
        post(new Runnable() {
            @Override
            public void run() {
                etApplyLineOfCredit.setText("");
                edApplyLineOfCreditRq.setText("");
            }
        });
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // Releases the id that getInstanceId registered for this view on each request.
        InstanceRegistry.unregister(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The right-hand title text opens frame 2691, the day's credit record list named in its
        // comment.
        TitleStruct titlestruct = new TitleStruct();
        titlestruct
                .setMiddleView(TitleBarViewBuilder.createTextView(getContext(), getResources().getString(R.string.rzrq_edtz)));
        View heView = TitleBarViewBuilder.createTextView(getContext(), "授信流水");
        heView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQGotoFrameAction eqfra = new EQGotoFrameAction(0, 2691);//融资融券当日授信流水
                MiddlewareProxy.executorAction(eqfra);
            }
        });
        titlestruct.setRightView(heView);
        return titlestruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onBackground() {
    }


    @Override
    public void receive(StuffBaseStruct stuffstruct) {
        // Turns each reply into a handler message so it is handled on mhandler's thread; null
        // replies and other struct types are ignored.
        if (stuffstruct != null) {
            if (stuffstruct instanceof StuffTextStruct) {
                StuffTextStruct textstruct = (StuffTextStruct) stuffstruct;
                Message mess = mhandler.obtainMessage();
                mess.what = HANDLER_TEXT_UPDATE;
                mess.obj = textstruct;
                mhandler.sendMessage(mess);
            } else if (stuffstruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlstruct = (StuffCtrlStruct) stuffstruct;
                Message mess = mhandler.obtainMessage();
                mess.what = HANDLER_CTRL_UPDATE;
                mess.obj = ctrlstruct;
                mhandler.sendMessage(mess);
            }
        }
    }

    /**
     * 得到融资融券当前额度的请求数据
     */
    private String getEdCXRequestText() {
        // Query request containing only the request type parameter; the reply is a StuffCtrlStruct
        // handled by handleCtrlStruct.
        RequestParams req = RequestParamFactory.createWithParam(
                ParamEnum.Reqtype,
                "262144");
        return req.parseString();
    }


    /**
     * 得到额度调整的请求数据
     */
    private String getEdRequestText() {
        // Builds the adjustment fields from the current inputs, so it has to run at confirm time,
        // after getContent has set the noNew flags.
        RequestParams req = RequestParamFactory.create();
        if (isDbedtz == 10000) {
            req.put(LINEOFCREDITKEY, edApplyLineOfCreditRzRq.getText().toString());
            return req.parseString();
        }
        // When noNewRzed is set the displayed current quota is sent as the new quota, so an empty
        // input keeps the existing value instead of sending an empty field.
        req.put(LINEOFCREDITKEY, noNewRzed ? tvLineOfCredit.getText().toString().trim() : etApplyLineOfCredit.getText().toString());
        req.put(LINEOFCREDITRQKEY, noNewRqed ? tvCurrentRqed.getText().toString().trim() : edApplyLineOfCreditRq.getText().toString());
        return req.parseString();
    }

    @Override
    public void request() {
        // Without a login, no query is sent: a toast is queued and the app moves to frame 2602
        // instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_CX_ID, getInstanceId(), getEdCXRequestText());
            // Clears the inputs after every query, including the re-query started by the tip
            // dialog after a submission.
            clearData();
        }
    }

    /**
     * Registers this view with InstanceRegistry on every call and returns the new id, or -1 when
     * the registry queue is full; onRemove unregisters it.
     */
    private int getInstanceId() {
        int insId = -1;
        try {
            insId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return insId;
    }

    /**
     * 跳转到登陆界面
     */
    private void gotoWeituoLoginFirst() {
        // The toast is sent through mhandler so it is shown on the handler's thread, while the
        // frame change is started right away.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction eqGotoAction = new EQGotoFrameAction(0, 2602);
        eqGotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoAction);
    }

    /**
     * 处理返回的控件数据
     *
     * @param ctrlstruct
     */
    private void handleCtrlStruct(final StuffCtrlStruct ctrlstruct) {
        // The reply may be delivered off the UI thread, so all view updates are posted as one
        // Runnable. In combined mode the combined labels are filled first, and the separate labels
        // are still filled as well, because onClick and checkCreditAvailability read the limit
        // from tvMaxLineOfCredit in both modes.
        if (ctrlstruct == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The combined current and upper values come from the same LINEOFCREDIT and
                // MAXLINEOFCREDIT controls as the separate labels, with two further control ids
                // for the total assets and the lower limit.
                if (isDbedtz == 10000) {
                    String tempAssets = ctrlstruct.getCtrlContent(6214);
                    tvCreditAccountFundRzRq.setText(FormatUtil.formatValue(tempAssets));
                    String tempLineOfCredit = ctrlstruct.getCtrlContent(LINEOFCREDIT);
                    tvCurrentRzRqEd.setText(FormatUtil.formatValue(tempLineOfCredit));
                    String tempMaxLineOfCredit = ctrlstruct.getCtrlContent(MAXLINEOFCREDIT);
                    tvUpperLimitRzRqEd.setText(FormatUtil.formatValue(tempMaxLineOfCredit));
                    String tempLowerLimit = ctrlstruct.getCtrlContent(6223);
                    tvLowerLimitRzRqEd.setText(FormatUtil.formatValue(tempLowerLimit));
                }
                // 当前融资额度
                String tempLineOfCredit = ctrlstruct.getCtrlContent(LINEOFCREDIT);
                // This formatted text is later read back by onClick as the old quota and parsed
                // with BigDecimal in getContent.
                tvLineOfCredit.setText(FormatUtil.formatValue(tempLineOfCredit));
                // 融资额度上限
                String tempMaxLineOfCredit = ctrlstruct.getCtrlContent(MAXLINEOFCREDIT);
                tvMaxLineOfCredit.setText(FormatUtil.formatValue(tempMaxLineOfCredit));
                String tempAssets = ctrlstruct.getCtrlContent(6214);//信用账户资产
                tvCreditAccountFund.setText(FormatUtil.formatValue(tempAssets));
                String tempreditLevel = ctrlstruct.getCtrlContent(6216);//信用等级
                tvCreditLevel.setText(FormatUtil.formatValue(tempreditLevel));
                String tempCurrentRqed = ctrlstruct.getCtrlContent(6215);//当前融券额度
                tvCurrentRqed.setText(FormatUtil.formatValue(tempCurrentRqed));
                String tempCreditPoint = ctrlstruct.getCtrlContent(6219);//信用点数
                tvCreditPoint.setText(FormatUtil.formatValue(tempCreditPoint));
                String tempUsedRzed = ctrlstruct.getCtrlContent(6217);//已用融资额度
                tvUsedRzed.setText(FormatUtil.formatValue(tempUsedRzed));
                String tempUsedRqed = ctrlstruct.getCtrlContent(6218);//已用融券额度
                tvUsedRqed.setText(FormatUtil.formatValue(tempUsedRqed));
            }
        });
    }

    /**
     * 处理返回的文本数据
     *
     * @param textstruct
     */
    private void handleTextStruct(final StuffTextStruct textstruct) {
        // Replies with id 3006 are dropped without any dialog.
        if (textstruct.getId() == 3006) {
            return;
        }
        // Stored in fields because showTipDialog reads the title from the title field rather than
        // from its parameter.
        title = textstruct.getCaption();//可以从textstruct 获取标题
        content = textstruct.getContent();//textstruct获取
        showTipDialog(title, content);
    }

    /**
     * Inner class, so it can call this view's handlers directly; messages with any other what
     * value are ignored.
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
                    // Shows the login-first string as a toast with the given duration and flag
                    // values.
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(
                            R.string.login_first), 4000, 1).show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 弹出提示框，确认后重新请求额度数据
     *
     * @param dialogTitle
     * @param dialogContent
     */
    private void showTipDialog(String dialogTitle, String dialogContent) {
        // Shows a one-button dialog with the reply's caption and content, null shown as empty
        // text; confirming it queries the quotas again so the labels show values after the
        // adjustment.
        String btn_ok = getResources().getString(R.string.button_ok);
        final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                title == null ? "" : title.toString(),
                dialogContent == null ? "" : dialogContent.toString(), btn_ok);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {//点击确认发送请求
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    // request() also clears the inputs, so the typed values are gone once the user
                    // confirms the tip.
                    request();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * 显示确认额度调整界面弹出框
     *
     * @param title
     * @param content
     * @param requestPageId
     */
    public void showDialog(final String title, final String content, final int requestPageId) {
        // Returns only when both title and content are null; otherwise the two-button dialog is
        // built and shown in a posted Runnable on the UI thread.
        if (null == title && null == content) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog fundParamSetDialog = DialogFactory.createTwoButtonDialog(
                        getContext(), title,
                        (CharSequence) content, "取消", "确定");
                //弹出框确定按钮
                Button okBtn = (Button) fundParamSetDialog
                        .findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {//点击确认发送请求
                    @Override
                    public void onClick(View view) {
                        // Called with PAGE_ID from onClick, so this sends the adjustment built by
                        // getEdRequestText with a freshly registered instance id.
                        MiddlewareProxy.request(FRAME_ID, requestPageId,
                                getInstanceId(), getEdRequestText());
                        // The flags are cleared only after getEdRequestText has read them, so the
                        // request still sees the values set by getContent.
                        fundParamSetDialog.dismiss();
                        // 清除是否不修改额度的标志
                        noNewRqed = false;
                        noNewRzed = false;
                    }
                });
                //弹出框取消按钮
                Button cancelBtn = (Button) fundParamSetDialog
                        .findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends nothing and resets both flags, so a later confirm starts
                        // from the values getContent sets again.
                        fundParamSetDialog.dismiss();
                        noNewRqed = false;
                        noNewRzed = false;
                    }
                });
                fundParamSetDialog.show();
            }
        });
    }

    /**
     * 获取确认框标题
     */
    private String getConfirmTitle() {
        // Title string resource for the adjustment confirm dialog.
        String title = getResources().getString(R.string.rzrq_edtz_edtz_confirm);
        return title;
    }

    /**
     * 拼接确认框内容
     */
    private String getContent(String lineOfRegis, String currentRqed, String newLineOfRegis, String newLineOfRegisRq) {
        // Combined mode shows only the requested combined quota with the amount unit and an effect
        // notice, and sets no noNew flags; getEdRequestText ignores those flags in this mode.
        if (isDbedtz == 10000) {
            return "申请的融资融券额度 ：" + newLineOfRegis.trim() + "万元\n您确认要提交该授信变更请求吗？\n\n(申请提交后将在三个工作日内生效)";
        }
        StringBuilder contentSb = new StringBuilder();
        // Both flags are reset before the inputs are checked, so values left from an earlier
        // confirm text cannot leak into this request.
        noNewRzed = false;
        noNewRqed = false;
        contentSb.append("操\t作" + " ： " + "融资融券额度调整");
        contentSb.append("\n");
        // The current quotas come from the on-screen labels passed in from onClick, not from a new
        // query.
        contentSb.append("当前融资额度 ：").append(lineOfRegis.trim()).append("\n");
        //当前额度
        if (newLineOfRegis == null || "".equals(newLineOfRegis) || !StringUtils4.isNumber(newLineOfRegis)) {
            // 如果此处输入的为空 则视为用户未修改该融资额度
            contentSb.append("新的融资额度 ：").append(lineOfRegis.trim()).append("（当前额度）").append("\n");
            // This flag and noNewRqed carry state into getEdRequestText. Once set, the request
            // sends the currently displayed quota instead of the empty input. Both flags are
            // reset at the start of this method and cleared by the confirm and cancel buttons in
            // showDialog.
            noNewRzed = true;
        } else {
            // In the default mode checkCreditAvailability already rejects an empty input, so the
            // empty branch above is only reached when hf_rzrq_edtz_sin is 10000.
            contentSb.append("新的融资额度 ：").append(newLineOfRegis.trim()).append("\n");
        }
        contentSb.append("当前融券额度 ：").append(currentRqed.trim()).append("\n");
        if (newLineOfRegisRq == null || "".equals(newLineOfRegisRq) || !StringUtils4.isNumber(newLineOfRegisRq)) {
            // 如果此处输入的为空 则视为用户未修改该融券额度
            contentSb.append("新的融券额度 ：").append(currentRqed.trim()).append("（当前额度）").append("\n");
            // Same rule as for financing: an empty short-selling input is shown as the current
            // quota, and the request keeps it unchanged.
            noNewRqed = true;
        } else {
            contentSb.append("新的融券额度 ：").append(newLineOfRegisRq.trim()).append("\n");
        }
        // When a quota is unchanged no difference is calculated, so the BigDecimal parsing below
        // only runs on inputs that passed the number check.
        if (noNewRzed) {
            contentSb.append("您是否不修改融资额度").append("\n");
        } else {
            contentSb.append("您是否确认将融资额度");
            // The old value comes from the on-screen text, which is formatted through
            // FormatUtil.formatValue.
            BigDecimal b1 = new BigDecimal(lineOfRegis.toString().trim());
            // The change is new minus old, for example an old 50000 and a new 30000 give -20000,
            // which is shown as a decrease of 20000, while a new 80000 gives 30000 and an
            // increase.
            BigDecimal b2 = new BigDecimal(newLineOfRegis.toString().trim());
            BigDecimal b3 = b2.subtract(b1);
            // A negative BigDecimal's string form starts with "-", so this prefix test picks the
            // decrease wording; a difference of zero is shown as an increase of 0.
            if (b3.toString().startsWith("-")) {
                contentSb.append("减少");
            } else {
                contentSb.append("增加");
            }
            // toPlainString prints the difference without exponent notation, for example 20000
            // rather than a scaled form such as 2E+4.
            contentSb.append(b3.abs().toPlainString());
            contentSb.append("元,").append("\n");
        }

        if (noNewRqed) {
            contentSb.append("不修改融券额度").append("\n");
        } else {
            contentSb.append("融券额度");
            // Same calculation for the short-selling quota; this sentence ends with a question
            // mark because it closes the confirm question started for financing.
            BigDecimal b1 = new BigDecimal(currentRqed.toString().trim());
            BigDecimal b2 = new BigDecimal(newLineOfRegisRq.toString().trim());
            BigDecimal b3 = b2.subtract(b1);
            if (b3.toString().startsWith("-")) {
                contentSb.append("减少");
            } else {
                contentSb.append("增加");
            }
            contentSb.append(b3.abs().toPlainString());
            contentSb.append("元？").append("\n");
        }
        return contentSb.toString();
    }

    /**
     * 显示提示框
     *
     * @param message 提示信息
     */
    public void showMsgDialog(int resId, String message) {
        // Shows a one-button notice with the given message, null shown as empty text; OK only
        // closes it.
        String btn_ok = getResources().getString(R.string.button_ok);

        final HexinDialog userRiskDialog = DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                message == null ? "" : message.toString(), btn_ok);

        Button okButton = (Button) userRiskDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userRiskDialog.dismiss();
            }
        });
        userRiskDialog.show();
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        // init has to run before initTheme, because theming uses the views and the isDbedtz value
        // that init sets.
        init();
        initTheme();
        super.onFinishInflate();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Always returns 0 and has no other effect.
        return 0;
    }
}
