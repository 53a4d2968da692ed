/*
 * A screen component that queries the account's permission status and shows the result as
 * conditions, check icons and an open button. request() registers this instance and sends a query.
 * receive() gets the reply, possibly on another thread, and posts it to mHandler. The handler then
 * runs updateView, or shows the reply's text in a prompt dialog. updateView fills the texts, calls
 * transImageByFlag and contractOrNot to set the icons and decide eligibility, and enables the
 * button from the result. Function-manager switches, read in init with 0 as their default, control
 * which rows show and where clicks lead. onPageFinishInflate must run before any reply arrives,
 * because replies are dropped while mHandler is null.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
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
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.ParamHolder;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class SgtPermissionOpen extends LinearLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer {
    public static final int ASSETS_ID = 36764;
    public static final int GDZH_ID = 36768;
    public static final int IS_OPEN = 36766;
    public static final int IS_REACH = 36767;
    public static final String IS_RIGHT_FLAG = "111";
    public static final String IS_RIGHT_FLAG2 = "11";
    public static final int IS_SIGNED = 36765;
    public static final int KHXXZT_ID = 36772;
    public static final int KNOWLEDGE_GRADE_ID = 36763;
    public static final int PERMISSION_QUERY_REQ = 21625;
    public static final int RISK_LEVEL_ID = 36762;
    /**
     * Message codes for MyUIHandler: SHOW_DIALOG carries reply text for a prompt, and UPDATE_VIEW
     * carries a StuffCtrlStruct.
     */
    public static final int SHOW_DIALOG = 1;
    public static final int UPDATE_VIEW = 0;
    public Button btnOpen;
    /**
     * Account value filled by updateView from control 36768, the same value as GDZH_ID;
     * handleClick refuses to continue while it is null or empty.
     */
    public String gdzh;
    public ImageView iAssetsState;
    public ImageView iContract;
    public ImageView iContractState;
    public ImageView iKhState;
    public ImageView iKnowledgeState;
    public ImageView iRiskState;
    /**
     * When true, transImageByFlag hides the condition list and tips for users it marks as
     * institution users.
     */
    public boolean isInstitutionHideCondition;
    /**
     * Reset only in init and set only in transImageByFlag, so once a reply marks the user it stays
     * true for later replies too.
     */
    public boolean isInstitutionUser;
    public boolean isNeedCheckKhxxzt;
    /**
     * True when the "ggt_open_risk_level_is_matter" switch is 0 or absent. It picks both the
     * eligibility rule in transImageByFlag and the risk part sent by handleClick.
     */
    public boolean isRiskLevelMatter;
    public boolean isRiskTestFromFund;
    public boolean isSgtZscpSameAsHgt;
    public LinearLayout llCondition;
    /**
     * Created in init and cleared in onRemove; every delivery path checks it for null before
     * posting.
     */
    public MyUIHandler mHandler;
    /**
     * Last risk level shown; transImageByFlag compares it with "未知" when the risk level does not
     * matter.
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

    /**
     * Moves reply handling onto the looper of the thread that ran init, since Handler() binds to
     * the current thread's looper.
     */
    public class MyUIHandler extends Handler {
        public MyUIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                SgtPermissionOpen.this.updateView((StuffCtrlStruct) msg.obj);
                // Runs after updateView because transImageByFlag, called from there, is what sets
                // isInstitutionUser for this reply.
                if (MiddlewareProxy.getFunctionManager().getInt("jgyh_can_open_ggt_permission", 0) == 10000 && SgtPermissionOpen.this.isInstitutionUser) {
                    SgtPermissionOpen.this.showJGnoPermissionKhTips();
                }
            } else if (what == 1) {
                SgtPermissionOpen.this.showDialog(msg.obj.toString());
            }
        }
    }

    public SgtPermissionOpen(Context context) {
        super(context);
    }

    public SgtPermissionOpen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Shows a prompt titled with the notice string whose OK button only dismisses it. Nothing is
     * shown if DialogFactory returns null.
     */
    public void showDialog(String str) {
        String title = getContext().getResources().getString(R.string.notice);
        String okText = getContext().getResources().getString(R.string.label_ok_key);
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, str, okText);
        if (dialog != null) {
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Reads the views that init stored in fields, so it must run after init or these calls hit
     * null fields.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bgColor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        this.tvAssets.setTextColor(color);
        this.tvKnowledgeGrade.setTextColor(color);
        this.tvRiskLevel.setTextColor(color);
        this.tvContractState.setTextColor(color);
        this.tvContract.setTextColor(color);
        this.tvAssetsLeft.setTextColor(color);
        this.tvKhxx.setTextColor(color);
        this.tvKhxxzt.setTextColor(color);
        this.tvOpenState.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        this.tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        this.btnOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        findViewById(R.id.ggt_open_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
        findViewById(R.id.tips_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
        findViewById(R.id.layout_1).setBackgroundColor(bgColor);
        this.rlKnowledgeLay.setBackgroundColor(bgColor);
        this.rlRiskLay.setBackgroundColor(bgColor);
        this.rlContract.setBackgroundColor(bgColor);
        this.rlKhxxzt.setBackgroundColor(bgColor);
        ((TextView) findViewById(R.id.ggt_permision_open_text)).setTextColor(color);
        ((TextView) findViewById(R.id.tips)).setTextColor(color);
        ((TextView) findViewById(R.id.knowledge_text)).setTextColor(color);
        ((TextView) findViewById(R.id.risk_text)).setTextColor(color);
        findViewById(R.id.line).setBackgroundColor(dividerColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
    }

    /**
     * Prompt for institution users; OK jumps to frame 3322 with parameter (5, 3322) before
     * dismissing.
     */
    private void showJGnoPermissionKhTips() {
        String content = getContext().getResources().getString(R.string.institutionUser_kh_tips);
        String title = getContext().getResources().getString(R.string.notice);
        String okText = getContext().getResources().getString(R.string.label_ok_key);
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, okText);
        if (dialog != null) {
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(0, 3322);
                    eQGotoFrameAction.setParam(new EQGotoParam(5, 3322));
                    MiddlewareProxy.executorAction(eQGotoFrameAction);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Finds the views, attaches this as click listener, and reads the function-manager switches
     * once per inflate. A switch is on when its value is 10000; the risk-test and risk-level
     * switches instead turn their flags on when the value is 0, which is also the value when the
     * key is absent.
     */
    private void init() {
        this.llCondition = (LinearLayout) findViewById(R.id.llCondition);
        this.tvAssets = (TextView) findViewById(R.id.tvAssets);
        this.iAssetsState = (ImageView) findViewById(R.id.iAssetsState);
        this.tvAssetsLeft = (TextView) findViewById(R.id.assets_text);
        this.tvKnowledgeGrade = (TextView) findViewById(R.id.tvKnowledge);
        this.iKnowledgeState = (ImageView) findViewById(R.id.iKnowledgeState);
        this.rlKnowledgeLay = (RelativeLayout) findViewById(R.id.knowledgeLay);
        this.tvRiskLevel = (TextView) findViewById(R.id.tvRisk);
        this.iRiskState = (ImageView) findViewById(R.id.iRiskState);
        this.rlRiskLay = (RelativeLayout) findViewById(R.id.riskLay);
        this.tvContractState = (TextView) findViewById(R.id.tvContractState);
        this.tvContract = (TextView) findViewById(R.id.tvContract);
        this.iContractState = (ImageView) findViewById(R.id.iContractState);
        this.iContract = (ImageView) findViewById(R.id.iContract);
        this.rlContract = (RelativeLayout) findViewById(R.id.contract);
        this.tvOpenState = (TextView) findViewById(R.id.tvOpenState);
        this.tvPermisionSutable = (TextView) findViewById(R.id.tvPermissionTip);
        this.btnOpen = (Button) findViewById(R.id.btnPermissionOpen);
        this.rlKhxxzt = (RelativeLayout) findViewById(R.id.rlKhxxzt);
        this.tvKhxx = (TextView) findViewById(R.id.khzt_text);
        this.tvKhxxzt = (TextView) findViewById(R.id.tvKhztxx);
        this.iKhState = (ImageView) findViewById(R.id.iKhState);
        this.btnOpen.setOnClickListener(this);
        this.rlKnowledgeLay.setOnClickListener(this);
        this.rlRiskLay.setOnClickListener(this);
        // Only set to true here; with any other value the field keeps its default of false.
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_open_risk_test_is_special", 0) == 0) {
            this.isRiskTestFromFund = true;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_open_risk_level_is_matter", 0) == 0) {
            this.isRiskLevelMatter = true;
        }
        this.isInstitutionUser = false;
        // Visibility 0 is View.VISIBLE; without this switch the contract row keeps the layout's
        // own visibility.
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_elc", 0) == 10000) {
            this.rlContract.setVisibility(0);
        }
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_sgt_zscp_is_same_as_ght", 0) == 10000) {
            this.isSgtZscpSameAsHgt = true;
        } else {
            this.isSgtZscpSameAsHgt = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_jg_hide_condition", 0) == 10000) {
            this.isInstitutionHideCondition = true;
        } else {
            this.isInstitutionHideCondition = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("risk_test_or_contract_sign", 0) == 10000) {
            // 8 is View.GONE, hiding the risk row entirely.
            this.rlRiskLay.setVisibility(8);
        }
        this.tvContract = (TextView) findViewById(R.id.tvContract);
        TextView textView = this.tvContract;
        // A layout without tvContract simply gets no contract click handling.
        if (textView != null) {
            textView.setOnClickListener(this);
        }
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_khxxzt", 0) == 10000) {
            this.rlKhxxzt.setVisibility(0);
            this.isNeedCheckKhxxzt = true;
        } else {
            this.isNeedCheckKhxxzt = false;
        }
        // Created last, so replies can only be posted once every view field above is set.
        this.mHandler = new MyUIHandler();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.sgt_kh_page_title));
        return titleStruct;
    }

    @Override
    public void lock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Unregisters this instance and drops pending messages, so updateView cannot run on a removed
     * view. Nulling the handler makes handleCtrlData and receive discard any later reply.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only a value of type 18 equal to "1" triggers the extra request; any other parameter, or
        // null, is ignored.
        if (runtimeParam != null && 18 == runtimeParam.getValueType() && "1".equals(runtimeParam.getValue())) {
            new T5ReqNetworkClient(getContext()).request();
        }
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
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * init before initTheme, since initTheme colours the views that init looks up.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller) {
        init();
        initTheme();
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Builds one goto action for the risk row, the knowledge row and the contract text, then
     * executes it at the end. The open button goes to handleClick and returns early, so no action
     * is executed from here.
     */
    @Override
    public void onClick(View view) {
        EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(0, 0);
        int id = view.getId();
        if (id != R.id.btnPermissionOpen) {
            if (id == R.id.riskLay) {
                EQGotoParam eQGotoParam = null;
                // With this switch the frame id comes from a resource, and parameter (5, 2642) is
                // used unless the risk-test resource string is numeric. For example "2700" gives
                // (5, 2700).
                if (MiddlewareProxy.getFunctionManager().getInt("ggt_jump_to_kfsjj_with_frameid", 0) == 10000) {
                    eQGotoFrameAction.setGotoFrameId(getResources().getInteger(R.integer.hgt_permission_open_fxcp));
                    eQGotoParam = new EQGotoParam(5, 2642);
                    String string = getContext().getString(R.string.ggt_permision_risk_test_frameid);
                    if (StringUtils4.isNumeric(string)) {
                        eQGotoParam = new EQGotoParam(5, Integer.parseInt(string));
                    }
                } else {
                    eQGotoFrameAction.setGotoFrameId(3336);
                    eQGotoParam = new EQGotoParam(8, 1);
                    // Frame 3336 with parameter (8, 1) is the default path; when the risk-test
                    // switch was non-zero the frame becomes 3422 and keeps that parameter.
                    if (!this.isRiskTestFromFund) {
                        eQGotoFrameAction.setGotoFrameId(3422);
                    }
                }
                eQGotoFrameAction.setParam(eQGotoParam);
                // Replaces the whole action built above, so with this switch the earlier frame and
                // parameter choices have no effect.
                if (MiddlewareProxy.getFunctionManager().getInt("ggt_risk_test_new_page", 0) == 10000) {
                    eQGotoFrameAction = new EQGotoFrameAction(0, getResources().getInteger(R.integer.risk_test_page));
                    ParamHolder paramHolder = new ParamHolder();
                    paramHolder.setFlag(true);
                    paramHolder.setPageId(3334);
                    eQGotoFrameAction.setParam(new EQGotoParam(71, paramHolder));
                }
            } else if (id == R.id.knowledgeLay) {
                // Frame 3422 either way; only the parameter depends on the switch read in init.
                eQGotoFrameAction.setParam(this.isSgtZscpSameAsHgt ? new EQGotoParam(8, Integer.valueOf(2)) : new EQGotoParam(19, "sgt_zhishi"));
                eQGotoFrameAction.setGotoFrameId(3422);
            } else if (id == R.id.tvContract) {
                eQGotoFrameAction.setParam(new EQGotoParam(5, 3052));
                eQGotoFrameAction.setGotoFrameId(3040);
            }
        } else {
            handleClick();
            return;
        }
        MiddlewareProxy.executorAction(eQGotoFrameAction);
    }

    /**
     * Sends the open request to frame 3321 as one "account:risk:SGT" string. For example gdzh
     * "A123" with isRiskLevelMatter true gives "A123:EmptyValue:SGT". Without an account it shows
     * a tip instead, which is also the case before any reply has arrived.
     */
    public void handleClick() {
        String riskParam;
        String account = this.gdzh;
        if (account == null || "".equals(account)) {
            showDialog(getResources().getString(R.string.sgt_permission_open_no_ghzh_tip));
            return;
        }
        if (this.isRiskLevelMatter) {
            riskParam = "EmptyValue";
        } else {
            riskParam = this.riskLevel;
        }
        String param = this.gdzh + ":" + riskParam + ":SGT";
        EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(0, 3321);
        eQGotoFrameAction.setParam(new EQGotoParam(26, param));
        MiddlewareProxy.executorAction(eQGotoFrameAction);
    }

    /**
     * Formats an amount with a currency suffix. With the assets switch on, values of 10000 or more
     * are divided by 10000 and rounded to two places with HALF_UP; setScale's 4 is
     * BigDecimal.ROUND_HALF_UP. For example "123456.789" gives "12.35万元", while "9999.5" gives
     * "9999.5元". With the switch off the text is only suffixed, so "52000" gives "52000元". In the
     * switched branch a null or non-numeric string makes Double.parseDouble throw.
     */
    public String getAssetsStr(String str) {
        String result;
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_assets_information", 0) == 10000) {
            double value = Double.parseDouble(str);
            if (value >= 10000.0d) {
                result = (new BigDecimal(value / 10000.0d).setScale(2, 4).doubleValue() + "万元") + "";
            } else {
                result = value + "";
                result = result + "元";
            }
        } else {
            result = str + "";
            result = result + "元";
        }
        return result;
    }

    /**
     * Refreshes the whole screen from one reply. riskLevel and the asset text are set before
     * transImageByFlag because it reads riskLevel and may overwrite the asset text in its '#'
     * form. Opened, meaning control 36766 is "1", always disables the button, and the tip only
     * reports eligibility. Not opened enables the button only when transImageByFlag returns true.
     */
    public void updateView(StuffCtrlStruct stuffCtrlStruct) {
        this.riskLevel = stuffCtrlStruct.getCtrlContent(36762);
        this.tvRiskLevel.setText(this.riskLevel);
        String ctrlContent = stuffCtrlStruct.getCtrlContent(36764);
        this.tvAssets.setText(getAssetsStr(ctrlContent));
        this.tvKnowledgeGrade.setText(stuffCtrlStruct.getCtrlContent(36763));
        this.gdzh = stuffCtrlStruct.getCtrlContent(36768);
        boolean transImageByFlag = transImageByFlag(stuffCtrlStruct);
        this.rlKnowledgeLay.setClickable(true);
        this.rlRiskLay.setClickable(true);
        if ("1".equals(stuffCtrlStruct.getCtrlContent(36766))) {
            this.btnOpen.setEnabled(false);
            this.btnOpen.setTextColor(getResources().getColor(R.color.lightblack));
            this.tvOpenState.setText(getResources().getString(R.string.ggt_permision_opened));
            if (transImageByFlag) {
                this.tvPermisionSutable.setText(getResources().getString(R.string.sgt_permision_open_fit_tip));
                this.tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
                return;
            }
            this.tvPermisionSutable.setText(getResources().getString(R.string.sgt_permision_open_not_fit_tip));
            this.tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            return;
        }
        this.rlKnowledgeLay.setClickable(true);
        this.rlRiskLay.setClickable(true);
        this.tvOpenState.setText(getResources().getString(R.string.ggt_permision_not_open));
        if (transImageByFlag) {
            this.btnOpen.setEnabled(true);
            // -1 is the ARGB int for opaque white.
            this.btnOpen.setTextColor(-1);
            this.tvPermisionSutable.setText(getResources().getString(R.string.sgt_permision_open_fit_tip));
            this.tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
            return;
        }
        this.btnOpen.setEnabled(false);
        this.btnOpen.setTextColor(getResources().getColor(R.color.lightblack));
        this.tvPermisionSutable.setText(getResources().getString(R.string.sgt_permision_open_not_fit_tip));
        this.tvPermisionSutable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
    }

    /**
     * Returns true without touching any view when the contract switch is off. With the switch on,
     * only "1" counts as signed and shows the right icon and the signed text. Any other value,
     * null included, returns false, and the second switch then decides between a clickable
     * unsigned label and an inline notice with the label hidden.
     */
    public boolean contractOrNot(String str) {
        if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_need_elc", 0) == 10000) {
            if (!"1".equals(str)) {
                TextView textView = this.tvContract;
                if (textView != null) {
                    this.iContractState.setImageResource(R.drawable.check_error);
                    if (MiddlewareProxy.getFunctionManager().getInt("ggt_permission_open_contract_2jump", 0) == 10000) {
                        this.iContract.setVisibility(0);
                        this.tvContract.setText("未签署");
                        this.tvContract.setVisibility(0);
                        this.tvContract.setClickable(true);
                    } else {
                        this.tvContractState.setText("您尚未签署电子签名约定书，请前往开户网点签署");
                        // 4 is View.INVISIBLE, which keeps the space in the row unlike GONE.
                        this.iContract.setVisibility(4);
                        this.tvContract.setVisibility(4);
                        this.tvContract.setClickable(false);
                    }
                }
                return false;
            }
            this.iContractState.setImageResource(R.drawable.check_right);
            this.iContract.setVisibility(4);
            this.tvContract.setText("已签署");
            this.tvContract.setVisibility(0);
            this.tvContract.setClickable(false);
            return true;
        }
        return true;
    }

    /**
     * Sets the condition icons from the flag control and returns whether opening is allowed. A
     * flag shorter than 3 returns false before the account-status and contract checks run, so
     * those icons keep their previous state. For example with "111", not an institution user,
     * isRiskLevelMatter true and a signed contract, the result is true.
     */
    public boolean transImageByFlag(StuffCtrlStruct stuffCtrlStruct) {
        String ctrlContent = stuffCtrlStruct.getCtrlContent(36771);
        // Only sets the institution flag and never clears it; a later reply without "1" leaves the
        // earlier value.
        if (ctrlContent != null && ctrlContent.equals("1")) {
            this.isInstitutionUser = true;
            if (this.isInstitutionHideCondition) {
                this.llCondition.setVisibility(8);
                findViewById(R.id.tips_layout).setVisibility(8);
            } else {
                this.llCondition.setVisibility(0);
                findViewById(R.id.tips_layout).setVisibility(0);
            }
        }
        // Flag characters: [0] risk, [1] knowledge, [2] assets ('#' followed by the amount), [3] account status
        String flagContent = stuffCtrlStruct.getCtrlContent(36767);
        boolean conditionsMet = true;
        if (flagContent == null || flagContent.length() < 3) {
            return false;
        }
        // Only '1' passes; every other character fails the check and shows the error icon.
        if (flagContent.charAt(0) == '1') {
            this.iRiskState.setImageResource(R.drawable.check_right);
        } else {
            this.iRiskState.setImageResource(R.drawable.check_error);
            conditionsMet = false;
        }
        if (flagContent.charAt(1) == '1') {
            this.iKnowledgeState.setImageResource(R.drawable.check_right);
        } else {
            this.iKnowledgeState.setImageResource(R.drawable.check_error);
            conditionsMet = false;
        }
        // A third character other than '1', '0' or '#' leaves the asset icon unchanged and does
        // not fail the conditions. For example "10#52000" passes risk, fails knowledge, hides the
        // asset icon and shows the amount through getAssetsStr.
        if (flagContent.charAt(2) == '1') {
            this.iAssetsState.setImageResource(R.drawable.check_right);
        } else if (flagContent.charAt(2) == '0') {
            this.iAssetsState.setImageResource(R.drawable.check_error);
            conditionsMet = false;
        } else if (flagContent.charAt(2) == '#' && flagContent.length() > 3) {
            this.iAssetsState.setVisibility(4);
            String substring = flagContent.substring(3);
            this.tvAssets.setText(getAssetsStr(substring));
            this.tvAssetsLeft.setText("您的资产");
        }
        boolean khStateOk = true;
        if (this.isNeedCheckKhxxzt) {
            // Index 3 may be absent, since only a length of 3 is ensured above, and in the '#'
            // form it is the first digit of the asset amount. Either counts as not passed.
            if (flagContent.length() > 3 && flagContent.charAt(2) != '#' && flagContent.charAt(3) == '1') {
                this.iKhState.setImageResource(R.drawable.check_right);
            } else {
                this.iKhState.setImageResource(R.drawable.check_error);
                khStateOk = false;
            }
            this.tvKhxxzt.setText(stuffCtrlStruct.getCtrlContent(36772));
        }
        // Called even for institution users and when the risk level does not matter, so the
        // contract row is always refreshed even when its result is not used.
        boolean contractOrNot = contractOrNot(stuffCtrlStruct.getCtrlContent(36765));
        // The account-status check applies to everyone when enabled. Institution users pass on it
        // alone. Otherwise, when the risk level matters, the conditions and contract decide. When
        // it does not, the conditions and a risk level other than "未知" decide and the contract is
        // ignored. For example, a non-institution user with "111", risk level "未知" and that flag
        // false gets false.
        if (khStateOk && (this.isInstitutionUser || ((this.isRiskLevelMatter && conditionsMet && contractOrNot) || (!this.isRiskLevelMatter && conditionsMet && !this.riskLevel.equals("未知"))))) {
            return true;
        }
        return false;
    }

    /**
     * Registers this component so the reply can be routed back to it; a full registry is logged
     * and yields id 0.
     */
    public int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each call registers this instance again through getInstanceId. It then sends the query for
     * page 3334 with key 2167 set to "sgt".
     */
    @Override
    public void request() {
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(2167, "sgt");
        MiddlewareProxy.request(3334, PERMISSION_QUERY_REQ, getInstanceId(), requestParams.parseString());
    }

    /**
     * Drops the reply when it is null or the component has been removed; otherwise updateView runs
     * later on the handler's thread, not inside this call.
     */
    public void handleCtrlData(StuffCtrlStruct stuffCtrlStruct) {
        MyUIHandler handler = this.mHandler;
        if (stuffCtrlStruct != null && handler != null) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = stuffCtrlStruct;
            handler.sendMessage(message);
        }
    }

    /**
     * Control replies update the screen and text replies appear in a prompt dialog; any other
     * reply type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlData((StuffCtrlStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            MyUIHandler handler = this.mHandler;
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = ((StuffTextStruct) stuffBaseStruct).getContent();
                handler.sendMessage(message);
            }
        }
    }
}
