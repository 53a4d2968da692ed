/*
 * Shows whether the user meets the conditions to open a trading permission and lets them start
 * opening it. request() sends a query under this view's instance id. The reply arrives in
 * receive() and is handed to MyUIHandler as a Message. On the handler's thread, updateView fills
 * the texts and transImageByFlag turns the reply's flag string into check icons and one pass/fail
 * result, which enables or disables the open button. init() must run first, from
 * onPageFinishInflate, because it binds the views, reads the function-manager switches that steer
 * layout, checks and navigation, and creates the handler; onRemove drops the handler so later
 * replies are ignored.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.T5ReqNetworkClient;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ParamHolder;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class HkStockPermissionOpen extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer {
    /**
     * Keys passed to getCtrlContent to read fields of the query reply; updateView shows ASSETS_ID,
     * RISK_LEVEL_ID and KNOWLEDGE_GRADE_ID as text and keeps GDZH_ID and IS_OPEN for state.
     */
    public static final int ASSETS_ID = 36764;

    public static final int GDZH_ID = 36768;

    public static final int IS_OPEN = 36766;

    /**
     * Key of the per-condition flag string that transImageByFlag reads character by character.
     */
    public static final int IS_REACH = 36767;

    /**
     * Only the length of this value (3) is used, as the minimum length a flag string must have
     * before any condition is evaluated.
     */
    public static final String IS_RIGHT_FLAG = "111";

    public static final String IS_RIGHT_FLAG2 = "11";

    public static final int IS_SIGNED = 36765;

    public static final int KHXXZT_ID = 36772;

    public static final int KNOWLEDGE_GRADE_ID = 36763;

    /**
     * Sent together with 2602 in request(), with this view's instance id as the receiver.
     */
    public static final int PERMISSION_QUERY_REQ = 21625;

    public static final int RISK_LEVEL_ID = 36762;

    /**
     * Message codes for MyUIHandler: UPDATE_VIEW carries a StuffCtrlStruct, SHOW_DIALOG carries
     * the text of a StuffTextStruct.
     */
    public static final int SHOW_DIALOG = 1;

    public static final int UPDATE_VIEW = 0;

    public Button btnOpen;

    /**
     * Set from GDZH_ID by updateView; handleClick refuses to navigate while it is null or empty.
     */
    public String gdzh;

    public ImageView iAssetsState;

    public ImageView iContract;

    public ImageView iContractState;

    public ImageView iKhState;

    public ImageView iKnowledgeState;

    public ImageView iRiskState;

    /**
     * When true, an institution user gets the condition list and tips hidden instead of shown.
     */
    public boolean isInstitutionHideCondition;

    /**
     * Reset to false only in init; transImageByFlag sets it to true and never back, so once set it
     * stays true until the page is inflated again.
     */
    public boolean isInstitutionUser;

    public boolean isNeedCheckKhxxzt;

    /**
     * When true, handleClick sends "EmptyValue" instead of the risk level and the final check
     * requires a signed contract; when false, the final check requires a known risk level instead.
     */
    public boolean isRiskLevelMatter;

    public boolean isRiskTestFromFund;

    public boolean isSgtZscpSameAsHgt;

    public LinearLayout llCondition;

    public MyUIHandler mHandler;

    /**
     * Set by updateView before transImageByFlag runs, because the final check there compares it
     * with "未知".
     */
    public String riskLevel;

    public RelativeLayout rlContract;

    public RelativeLayout rlKhxxzt;

    public RelativeLayout rlKnowledgeLay;

    public RelativeLayout rlRiskLay;

    public TextView tvAssets;

    public TextView tvAssetsLeft;

    public TextView tvContract;

    public TextView tvContractState;

    public TextView tvKhxx;

    public TextView tvKhxxzt;

    public TextView tvKnowledgeGrade;

    public TextView tvOpenState;

    public TextView tvPermisionSutable;

    public TextView tvRiskLevel;

    public HkStockPermissionOpen(Context context) {
        super(context);
    }

    public HkStockPermissionOpen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before initTheme and before any data arrives, since both the theming and the
     * handler depend on the views and fields assigned here.
     */
    private void init() {
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlKhxxzt = (RelativeLayout) findViewById(R.id.rlKhxxzt);
        tvKhxx = (TextView) findViewById(R.id.khzt_text);
        tvKhxxzt = (TextView) findViewById(R.id.tvKhztxx);
        iKhState = (ImageView) findViewById(R.id.iKhState);
        tvAssets = (TextView) findViewById(R.id.tvAssets);
        iAssetsState = (ImageView) findViewById(R.id.iAssetsState);
        tvAssetsLeft = (TextView) findViewById(R.id.assets_text);
        tvKnowledgeGrade = (TextView) findViewById(R.id.tvKnowledge);
        iKnowledgeState = (ImageView) findViewById(R.id.iKnowledgeState);
        rlKnowledgeLay = (RelativeLayout) findViewById(R.id.knowledgeLay);
        tvRiskLevel = (TextView) findViewById(R.id.tvRisk);
        iRiskState = (ImageView) findViewById(R.id.iRiskState);
        rlRiskLay = (RelativeLayout) findViewById(R.id.riskLay);
        tvContractState = (TextView) findViewById(R.id.tvContractState);
        tvContract = (TextView) findViewById(R.id.tvContract);
        iContractState = (ImageView) findViewById(R.id.iContractState);
        iContract = (ImageView) findViewById(R.id.iContract);
        rlContract = (RelativeLayout) findViewById(R.id.contract);
        tvOpenState = (TextView) findViewById(R.id.tvOpenState);
        tvPermisionSutable = (TextView) findViewById(R.id.tvPermissionTip);
        btnOpen = (Button) findViewById(R.id.btnPermissionOpen);
        btnOpen.setOnClickListener(this);
        rlKnowledgeLay.setOnClickListener(this);
        rlRiskLay.setOnClickListener(this);
        // A switch value of 0, which is also the default, selects the fund risk-test target; any
        // other value makes onClick send the risk row to frame 3422.
        int riskTestType = MiddlewareProxy.getFunctionManager().getInt("ggt_open_risk_test_is_special", 0);
        if (riskTestType == 0) {
            isRiskTestFromFund = true;
        } else {
            isRiskTestFromFund = false;
        }
        // The default of 0 makes the risk level matter; any other value turns it off.
        int riskLevelType = MiddlewareProxy.getFunctionManager().getInt("ggt_open_risk_level_is_matter", 0);
        if (riskLevelType == 0) {
            isRiskLevelMatter = true;
        } else {
            isRiskLevelMatter = false;
        }
        isInstitutionUser = false;
        int needContract = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_elc", 0);
        // A value of 0 passed to setVisibility is View.VISIBLE, so the contract row appears only
        // when this switch is 10000.
        if (needContract == 10000) {
            rlContract.setVisibility(0);
        }
        int enable = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_jg_hide_condition", 0);
        if (enable == 10000) {
            isInstitutionHideCondition = true;
        } else {
            isInstitutionHideCondition = false;
        }
        int hideRiskRest = MiddlewareProxy.getFunctionManager().getInt("risk_test_or_contract_sign", 0);
        if (hideRiskRest == 10000) {
            rlRiskLay.setVisibility(GONE);
        }
        int sgtZscpIsSameAsHgt = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_sgt_zscp_is_same_as_ght", 0);
        if (sgtZscpIsSameAsHgt == 10000) {
            isSgtZscpSameAsHgt = true;
        } else {
            isSgtZscpSameAsHgt = false;
        }
        // The contract text is the only row that opens the contract frame from onClick, so it gets
        // a listener only if the view exists.
        tvContract = (TextView) findViewById(R.id.tvContract);
        if (tvContract != null) {
            tvContract.setOnClickListener(this);
        }
        int needKhxxzt = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_khxxzt", 0);
        // Both shows the account-information row and makes transImageByFlag require its flag;
        // otherwise that condition counts as met.
        if (needKhxxzt == 10000) {
            rlKhxxzt.setVisibility(0);
            isNeedCheckKhxxzt = true;
        } else {
            isNeedCheckKhxxzt = false;
        }
        // Created on the thread running init, so messages posted from receive() are handled on
        // that thread's looper.
        mHandler = new MyUIHandler();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bd_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bg_color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        tvAssets.setTextColor(dark_color);
        tvKnowledgeGrade.setTextColor(dark_color);
        tvRiskLevel.setTextColor(dark_color);
        tvContractState.setTextColor(dark_color);
        tvContract.setTextColor(dark_color);
        tvAssetsLeft.setTextColor(dark_color);
        tvKhxx.setTextColor(dark_color);
        tvKhxxzt.setTextColor(dark_color);
        tvOpenState.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        btnOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        findViewById(R.id.ggt_open_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
        findViewById(R.id.tips_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
        findViewById(R.id.layout_1).setBackgroundColor(bg_color);
        rlKnowledgeLay.setBackgroundColor(bg_color);
        rlRiskLay.setBackgroundColor(bg_color);
        rlContract.setBackgroundColor(bg_color);
        rlKhxxzt.setBackgroundColor(bg_color);
        ((TextView) findViewById(R.id.ggt_permision_open_text)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.tips)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.knowledge_text)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.risk_text)).setTextColor(dark_color);
        findViewById(R.id.line).setBackgroundColor(bd_color);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(bd_color);
    }

    /**
     * Prompt for institution users; its OK button navigates to frame 3322 and then dismisses, and
     * nothing happens if the factory returns no dialog.
     */
    private void showJGnoPermissionKhTips() {
        String title = getContext().getResources().getString(R.string.notice);
        String content = getContext().getResources().getString(R.string.institutionUser_kh_tips);
        String okStr = getContext().getResources().getString(R.string.label_ok_key);
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, okStr);
        if (dialog == null) {
            return;
        }
        View view = dialog.findViewById(R.id.ok_btn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EQGotoFrameAction action = new EQGotoFrameAction(0, 3322);
                EQGotoParam eqParam = new EQGotoParam(5, 3322);
                action.setParam(eqParam);
                MiddlewareProxy.executorAction(action);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true whenever the contract switch is not 10000, without touching the views. With the
     * switch on, "1" shows the check icon and "已签署" and returns true. Any other value, including
     * null, shows the error icon and returns false. The second switch then decides whether the
     * contract text becomes a tappable "未签署" or a fixed message.
     */
    public boolean contractOrNot(String str) {
        boolean result = false;
        int needContract = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_elc", 0);
        if (needContract == 10000) {
            if (!"1".equals(str)) {
                if (tvContract != null) {
                    iContractState.setImageResource(R.drawable.check_error);
                    int isSignTwoJump = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_contract_2jump", 0);
                    if (isSignTwoJump == 10000) {
                        iContract.setVisibility(View.VISIBLE);
                        tvContract.setText("未签署");
                        tvContract.setVisibility(View.VISIBLE);
                        tvContract.setClickable(true);
                    } else {
                        tvContractState.setText("您尚未签署电子签名约定书，请前往开户网点签署");
                        iContract.setVisibility(View.INVISIBLE);
                        tvContract.setVisibility(View.INVISIBLE);
                        tvContract.setClickable(false);
                    }
                }
                return result;
            } else {
                iContractState.setImageResource(R.drawable.check_right);
                iContract.setVisibility(View.INVISIBLE);
                tvContract.setText("已签署");
                tvContract.setVisibility(View.VISIBLE);
                tvContract.setClickable(false);
            }
        }
        return true;
    }

    /**
     * Without the 10000 switch the raw value only gets "元" appended. With it, the value is parsed
     * as a double. Example: "123456.789" divided by 10000 is 12.3456789, rounded by mode 4
     * (BigDecimal.ROUND_HALF_UP) to 12.35, giving "12.35万元". "5000" gives "5000.0元", because the
     * Double's own text form is used.
     */
    public String getAssetsStr(String assetsValue) {
        String moneyStr = assetsValue + "元";
        int showStorerIncomFlag = MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_assets_information", 0);
        if (showStorerIncomFlag == 10000) {
            // Throws NumberFormatException when the text is not a number.
            Double moneyDouble = Double.parseDouble(assetsValue);
            if (moneyDouble >= 10000) {
                BigDecimal moneyWanBigdecimal = new BigDecimal(moneyDouble / 10000);
                moneyWanBigdecimal = moneyWanBigdecimal.setScale(2, 4);
                moneyStr = moneyWanBigdecimal.doubleValue() + "万元";
            } else {
                moneyStr = moneyDouble + "元";
            }
        }
        return moneyStr;
    }

    @Override
    public int OnNotifyProcess(String code) {
        return 0;
    }

    /**
     * Falls back to 0 when the registry throws QueueFullException, so the request is still sent,
     * under id 0.
     */
    public int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title = getResources().getString(R.string.ggt_kh_page_title);
        titleStruct.setTitle(title);
        return titleStruct;
    }

    /**
     * Navigates to frame 3321 with "account:risk". Example: account "A1" with isRiskLevelMatter
     * true gives "A1:EmptyValue"; with it false, the stored risk level follows the colon.
     */
    public void handleClick() {
        if (gdzh != null && !"".equals(gdzh)) {
            String showRiskStr = isRiskLevelMatter ? "EmptyValue" : riskLevel;
            String value = gdzh + ":" + showRiskStr;
            EQGotoFrameAction action = new EQGotoFrameAction(0, 3321);
            EQGotoParam eqParam = new EQGotoParam(26, value);
            action.setParam(eqParam);
            MiddlewareProxy.executorAction(action);
        } else {
            showDialog(getResources().getString(R.string.hgt_permission_open_no_ghzh_tip));
        }
    }

    /**
     * Hands the reply to the handler rather than touching views directly; a null reply, or a
     * handler already cleared by onRemove, is dropped.
     */
    public void handleCtrlData(StuffCtrlStruct struce) {
        MyUIHandler handler = mHandler;
        if (struce == null || handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = UPDATE_VIEW;
        msg.obj = struce;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below leave this frame-0 action unchanged and still execute it.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 0);
        int id = v.getId();
        if (id == R.id.btnPermissionOpen) {
            handleClick();
            return;
        } else if (id == R.id.riskLay) {
            // Default risk-test target: the frame from resources with param (8, 1).
            action.setGotoFrameId(getResources().getInteger(R.integer.hgt_permission_open_fxcp));
            EQGotoParam riskTestPage = new EQGotoParam(8, 1);
            int needToFrame = MiddlewareProxy.getFunctionManager().getInt("ggt_jump_to_kfsjj_with_frameid", 0);
            // This switch keeps the resource frame but replaces the param. The param is (5, 2642),
            // or (5, n) when the string resource is all digits.
            if (needToFrame == 10000) {
                riskTestPage = new EQGotoParam(5, 2642);
                String frameid = getContext().getString(R.string.ggt_permision_risk_test_frameid);
                if (StringUtils4.isNumeric(frameid)) {
                    riskTestPage = new EQGotoParam(5, Integer.parseInt(frameid));
                }
            } else if (!isRiskTestFromFund) {
                action.setGotoFrameId(3422);
            }
            action.setParam(riskTestPage);
            int riskTestNewPage = MiddlewareProxy.getFunctionManager().getInt("ggt_risk_test_new_page", 0);
            // Checked last, so when on it discards every choice made above and targets the
            // risk_test_page frame with a ParamHolder for frame 3320.
            if (riskTestNewPage == 10000) {
                int frameid = getResources().getInteger(R.integer.risk_test_page);
                action = new EQGotoFrameAction(0, frameid);
                ParamHolder ph = new ParamHolder();
                ph.setFlag(true);
                ph.setFrameId(3320);
                action.setParam(new EQGotoParam(71, ph));
            }
        } else if (id == R.id.knowledgeLay) {
            // Both knowledge-test targets use frame 3422 and differ only in the param.
            if (isSgtZscpSameAsHgt) {
                action.setParam(new EQGotoParam(8, Integer.valueOf(2)));
            } else {
                action.setParam(new EQGotoParam(19, "hgt_zhishi"));
            }
            action.setGotoFrameId(3422);
        } else if (id == R.id.tvContract) {
            action.setParam(new EQGotoParam(5, 3052));
            action.setGotoFrameId(3040);
        }
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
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

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController control) {
        // Theming relies on the fields bound by init, so the two calls must stay in this order.
        init();
        initTheme();
    }

    @Override
    public void onRemove() {
        // Clearing pending messages and nulling the handler makes any later receive() or
        // handleCtrlData() return early, so no view update runs after removal.
        InstanceRegistry.unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam params) {
        // Only a value of type 18 equal to "1" starts the T5 network request; other params are
        // ignored.
        if (params != null && 18 == params.getValueType()) {
            Object pushdata = params.getValue();
            if ("1".equals(pushdata)) {
                T5ReqNetworkClient reqNetClient = new T5ReqNetworkClient(getContext());
                reqNetClient.request();
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Control data goes through handleCtrlData, text data is shown as a prompt dialog, and any
     * other struct type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffCtrlStruct) {
            handleCtrlData((StuffCtrlStruct) arg0);
        } else if (arg0 instanceof StuffTextStruct) {
            MyUIHandler handler = mHandler;
            // The null test on arg0 can never be true here, because instanceof already failed for
            // null; only the handler check matters.
            if (arg0 == null || handler == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = SHOW_DIALOG;
            msg.obj = ((StuffTextStruct) arg0).getContent();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2602, PERMISSION_QUERY_REQ, getInstanceId(), null);
    }

    /**
     * Single-button prompt whose OK only dismisses it; returns silently if the factory gives no
     * dialog.
     */
    public void showDialog(String message) {
        String okString = getContext().getResources().getString(R.string.label_ok_key);
        String title = getContext().getResources().getString(R.string.notice);
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, okString);
        if (dialog == null) {
            return;
        }
        View view = dialog.findViewById(R.id.ok_btn);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 根据条件标志位刷新风险测评、知识测评、资产、开户信息及签约状态
     *
     * @param ctrl 查询返回的数据
     * @return true:符合开通条件，false:不符合
     */
    public boolean transImageByFlag(StuffCtrlStruct ctrl) {
        // Starts false, so a missing or too-short flag string makes the whole result false after
        // the icons are left untouched.
        boolean status = false;

        String is_institution = ctrl.getCtrlContent(36771);
        // Only "1" marks an institution user; any other value leaves isInstitutionUser as it was.
        if (is_institution != null && is_institution.equals("1")) {
            isInstitutionUser = true;
            if (isInstitutionHideCondition) {
                llCondition.setVisibility(GONE);
                findViewById(R.id.tips_layout).setVisibility(GONE);
            } else {
                llCondition.setVisibility(VISIBLE);
                findViewById(R.id.tips_layout).setVisibility(VISIBLE);
            }
        }

        String flageStr = ctrl.getCtrlContent(IS_REACH);
        // Needs at least three characters: risk, knowledge, assets.
        if (!(flageStr == null || flageStr.length() < IS_RIGHT_FLAG.length())) {
            boolean flage01 = false;//风险测评
            boolean flage02 = false;//知识测评
            // Starts true, so an assets character other than '1', '0' or a valid '#' form leaves
            // the icon unchanged and does not block.
            boolean flage03 = true;//资产
            boolean flage05 = false;//个人开户信息状态
            // Example: "110" marks risk and knowledge as met and assets as not met, so status
            // becomes false.
            if (flageStr.charAt(0) == '1') {
                iRiskState.setImageResource(R.drawable.check_right);
                flage01 = true;
            } else {
                iRiskState.setImageResource(R.drawable.check_error);
            }
            if (flageStr.charAt(1) == '1') {
                iKnowledgeState.setImageResource(R.drawable.check_right);
                flage02 = true;
            } else {
                iKnowledgeState.setImageResource(R.drawable.check_error);
            }
            if (flageStr.charAt(2) == '1') {
                iAssetsState.setImageResource(R.drawable.check_right);
                flage03 = true;
            } else if (flageStr.charAt(2) == '0') {
                iAssetsState.setImageResource(R.drawable.check_error);
                flage03 = false;
            } else if (flageStr.charAt(2) == '#' && flageStr.length() > 3) {
                // '#' 之后为资产数值，仅展示不作为判断条件
                iAssetsState.setVisibility(View.INVISIBLE);
                // Example: "11#25000" hides the assets icon and shows the amount from the fourth
                // character on, while status still depends only on risk and knowledge.
                String assetsStr = flageStr.substring(3);
                tvAssets.setText(getAssetsStr(assetsStr));
                tvAssetsLeft.setText("您的资产");
            }
            status = flage01 && flage02 && flage03;
            if (isNeedCheckKhxxzt) {
                // This reads a fourth character. A three-character flag string, or the '#' form
                // where this position is the first digit of the asset amount, counts as not met.
                if (flageStr.length() > 3 && flageStr.charAt(2) != '#' && flageStr.charAt(3) == '1') {
                    //满足
                    flage05 = true;
                    iKhState.setImageResource(R.drawable.check_right);
                } else {
                    iKhState.setImageResource(R.drawable.check_error);
                }
                // The account-information text is refreshed whether the flag passed or not.
                tvKhxxzt.setText(ctrl.getCtrlContent(KHXXZT_ID));
            } else {
                flage05 = true;
            }

            String signFlag = ctrl.getCtrlContent(IS_SIGNED);
            // Evaluated for every user, so the contract row is refreshed even when the result
            // below does not use it.
            boolean signed = contractOrNot(signFlag);

            // Account information must pass in every case. Institution users then need nothing
            // else. Otherwise, the three flags must pass, plus the contract when the risk level
            // matters, or a risk level other than "未知" when it does not.
            if (flage05 && (isInstitutionUser
                    || (isRiskLevelMatter && status && signed)
                    || (!isRiskLevelMatter && status && !riskLevel.equals("未知"))))
                status = true;
            else
                status = false;
        }
        return status;
    }

    /**
     * Runs on the looper of the thread that created it in init, which serialises all view updates.
     */
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    updateView((StuffCtrlStruct) msg.obj);
                    // The institution prompt is shown after the page is updated and only when this
                    // switch is 10000, using the flag that transImageByFlag has just set.
                    int institutionCanOpenGgtQX = MiddlewareProxy.getFunctionManager().getInt("jgyh_can_open_ggt_permission", 0);
                    if (institutionCanOpenGgtQX == 10000 && isInstitutionUser) {
                        showJGnoPermissionKhTips();
                    }
                    break;
                case SHOW_DIALOG:
                    showDialog(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * 更新页面
     *
     * @param ctrl
     */
    public void updateView(StuffCtrlStruct ctrl) {
        // Stored before transImageByFlag runs, since its final check reads this field.
        riskLevel = ctrl.getCtrlContent(RISK_LEVEL_ID);
        tvRiskLevel.setText(riskLevel);
        String assetsStr = ctrl.getCtrlContent(ASSETS_ID);
        // May be replaced inside transImageByFlag when the flag string carries a '#' amount.
        tvAssets.setText(getAssetsStr(assetsStr));
        tvKnowledgeGrade.setText(ctrl.getCtrlContent(KNOWLEDGE_GRADE_ID));
        gdzh = ctrl.getCtrlContent(GDZH_ID);

        // Computed before the open state is read, so the icons are current whichever branch runs.
        boolean hasFlag = transImageByFlag(ctrl);
        rlKnowledgeLay.setClickable(true);
        rlRiskLay.setClickable(true);
        // Already open: the button stays disabled either way, and only the tip text and colour
        // reflect whether the conditions are still met.
        if ("1".equals(ctrl.getCtrlContent(IS_OPEN))) {//已开通
            btnOpen.setEnabled(false);
            btnOpen.setTextColor(getResources().getColor(R.color.lightblack));
            tvOpenState.setText(getResources().getString(R.string.ggt_permision_opened));
            if (hasFlag) {//符合
                tvPermisionSutable.setText(getResources().getString(R.string.ggt_permision_open_fit_tip));
                tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
            } else {
                tvPermisionSutable.setText(getResources().getString(R.string.ggt_permision_open_not_fit_tip));
                tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            }
        } else {//未开通
            rlKnowledgeLay.setClickable(true);
            rlRiskLay.setClickable(true);
            tvOpenState.setText(getResources().getString(R.string.ggt_permision_not_open));
            // Not open yet: the button is enabled only when every condition passed.
            if (hasFlag) {//符合
                btnOpen.setEnabled(true);
                btnOpen.setTextColor(Color.WHITE);
                tvPermisionSutable.setText(getResources().getString(R.string.ggt_permision_open_fit_tip));
                tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
            } else {
                btnOpen.setEnabled(false);
                btnOpen.setTextColor(getResources().getColor(R.color.lightblack));
                tvPermisionSutable.setText(getResources().getString(R.string.ggt_permision_open_not_fit_tip));
                tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            }
        }
    }
}
