/*
 * Builds and drives a settings screen that is inflated from XML. onFinishInflate hides every row,
 * fills the spinners and switches from stored values, hides the divider lines, then re-shows the
 * rows and dividers named in a resource array and applies theme colours. Taps are routed by view
 * id in onClick to frame or activity navigation, dialogs, shared-preference writes, or
 * Settings.System writes, which wait for the write-settings permission callback. Two lists map
 * list positions to stored values, and screen_choice, screen_timeout and isShowPermissionDialog
 * carry state between dialogs and their callbacks. A change of session id resets the stored
 * custom-server index.
 */
package com.evtanix.android.component.v14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.HXRecommendApp;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.runtimepermission.PermissionRequestHelper.PermissionCallback;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.view.HXSwitchButton.OnChangedListener;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.PrivacyPolicyUtil;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.SwitchButton2;
import unnamed.UserInfoListener;

/**
 * 设置页面
 */
public class SystemConfig extends LinearLayout implements Component,
        View.OnClickListener, AdapterView.OnItemSelectedListener, UserInfoListener {

    /**
     * Frame ids used by the about-us branch of onClick. Function-manager switches decide whether
     * FRAMEID_ABOUT_QS, FRAMEID_MZTK_QS or the default frame is opened.
     */
    public final static int FRAMEID_MZTK_QS = 2061;
    public final static int FRAMEID_ABOUT_QS = 2060;
    /**
     * Target frame for the push (system message) row in onClick.
     */
    public final static int FRAMEID_PUSH = 2900;

    /**
     * Target frame for the power-saving row in onClick.
     */
    public final static int FRAMEID_ELECTRIC_SET = 2284; // 省电设置

    public final static int FROMNETTORADIO = 2;
    public final static int FROMRADIOTONET = 1;

    /**
     * Sentinel -1 with three uses here. It is the last entry of tradeLoginList. onItemSelected
     * saves it for an out-of-range position. getSpIntValue and clearSavedValue use it as the "no
     * custom server index stored" marker.
     */
    public static final int INVAILD = -1;

    public final static int YDSERVER = 0;// 移动服务器
    public final static int LTSERVER = 1;// 联通服务器
    public final static int DXSERVER = 2;// 电信服务器
    public final static int VIPSERVER = 3;// vip服务器
    public final static int ZDSERVER = 4;// 自定义服务器

    /**
     * onFinishInflate hides each row in this list and gives it a click listener, except the
     * auto-add-self-code row; findItemId then re-shows only the configured rows. Every id here
     * must be present in the inflated layout, because the lookup result is used without a null
     * check.
     */
    public static final int RESOURCE_SYSTEM_CONFIG [] = 
    {
        R.id.system_config_server, R.id.system_config_kline, R.id.system_config_notice, 
        R.id.account_login_length_layout, R.id.screen_standby_layout,
        R.id.system_config_read_post, R.id.system_config_auto_rotate,
        R.id.trans_auto_keep_alive, R.id.system_config_power_saving_setting,
        R.id.system_config_push_setting, R.id.system_config_switch_account,
        R.id.system_config_feedback, R.id.system_config_about_us,
        R.id.system_config_check_update, R.id.system_config_software_share,
        R.id.system_config_help, R.id.system_config_app_recommend, R.id.system_config_more, 
        R.id.chicang_real_time_refresh_layout, R.id.system_config_auto_addselfcode,
        R.id.system_config_show_version, R.id.system_config_show_privacy,
	    R.id.system_config_show_user_agreement, R.id.system_config_contact_us,
        R.id.system_config_dxjl, R.id.system_config_yidong,
        R.id.system_config_yszc, R.id.system_config_xytk
    };
    public int netServerIndex; // 网络服务器序号
    /**
     * The selected position is an index into tradeLoginList. onItemSelected saves the matching
     * value.
     */
    public Spinner accountLoginSpinner;// 交易账户登录时长
    /**
     * The selected position is an index into screenStandByList. onItemSelected writes the matching
     * value to SCREEN_OFF_TIMEOUT.
     */
    public Spinner screenStandBySpinner;// 屏幕待机
    public HXSwitchButton autoRotateCheckBox;// 自动旋转屏幕设置
    
    public HXSwitchButton autoaddselfcodeCheckBox;

    /**
     * Both switches are read from and saved to the "_sp_config_transaction" preference file, under
     * separate keys.
     */
    public HXSwitchButton transKeepAliveCheckBox;// 自动保持交易连接
    public HXSwitchButton chicangRealTimeRefreshCheckBox;// 持仓实时刷新

    /**
     * Screen-off timeouts in milliseconds, indexed by standby spinner position. They must line up
     * entry for entry with R.array.screen_time_out, since the spinner shows those strings.
     */
    public ArrayList<Integer> screenStandByList;
    /**
     * Trade-login lengths indexed by spinner or dialog position. The chosen value is stored as-is
     * under "quitweituo_timeout", and 180 is the default read back when nothing is stored.
     */
    public ArrayList<Integer> tradeLoginList;

    public RelativeLayout system_config_server;
    public RelativeLayout system_config_kline;
    public RelativeLayout system_config_notice;// 公告功能
    public RelativeLayout account_login_length_layout;
    public RelativeLayout trans_auto_keep_alive;
    public RelativeLayout system_config_auto_addselfcode;// 自动添加自选股
    public RelativeLayout screen_standby_layout;
    public RelativeLayout system_config_power_saving_setting;
    public RelativeLayout system_config_push_setting; // 系统消息
    public RelativeLayout system_config_switch_account;
    public RelativeLayout system_config_feedback;
    public RelativeLayout system_config_about_us;
    public RelativeLayout system_config_check_update;
    public RelativeLayout system_config_software_share;

    /**
     * This row becomes visible only when the configured ids contain system_config_app_recommend.
     * onForeground checks that visibility before requesting recommend data.
     */
    public RelativeLayout systemHXRecommend; // 推荐应用

    public RelativeLayout system_config_read_post;
    public RelativeLayout system_config_auto_rotate;
    public RelativeLayout chicang_real_time_refresh_layout;
    public RelativeLayout system_config_help;
    public RelativeLayout system_config_more;
    public HXRecommendApp hxRecommendApp;

    /**
     * Kept as a field so the OK and Cancel listeners created in selectAccountLoginLength can
     * dismiss it.
     */
    public Dialog loginLengthDialog;// 选择登录时长

    /**
     * Last position confirmed in the login-length dialog, written just before its value is saved.
     */
    public int tmpPosition;

    public TextView settingTextView;// 设置
    public TextView help;
    public TextView selectServier;// 网络设置
    public TextView klineTextView;// K线设置
    public TextView noticeTextView;// 公告功能
    public TextView loginLength;// 登录时长
    public TextView autoKeepAlive;// 自动保持交易连接
    public TextView readPost;// 阅读公告
    public TextView autoRotateScreen;// 自动旋转屏幕
    public TextView autoaddselfcode;// 自动添加自选股
    public TextView chicangRealTimeRefreshTv;
    public TextView screenStandby;// 屏幕待机
    public TextView powerSaving;// 省电设置
    public TextView push;// 系统消息
    public TextView switchAccount;// 切换账户
    public TextView versionCode;// 版本号
    public TextView svnCode;// svn号
    public TextView moreView;// 更多
    public TextView feedback;// 软件反馈与帮助中心--1722
    public TextView aboutUs;// 关于我们
    public TextView checkUpdate;// 检查更新
    public TextView softwareShare;// 软件分享
    public TextView selectServerName;// 服务器名称
    public TextView contactUs;// 联系我们
    public TextView contactPhone;// 联系电话
    public TextView tvYszc;//隐私政策指引
    public TextView tvXytk;

    /**
     * Created on the thread that constructs the view. onSidChanged posts work to it so that work
     * runs later on that thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * Mirrors the system ACCELEROMETER_ROTATION flag. It is set from the system value in
     * initautoRotateCheckView and flipped in the auto-rotate click branch.
     */
    public boolean isAutoRotate = true;// 是否自动旋转
    /**
     * Mirrors the stored "isaddselfcode" preference. It is loaded in initautoaddselfcodeCheckView
     * and flipped in the matching onClick branch.
     */
    public boolean isaddselfcode = true;// 自动添加自选
    public boolean isnight = true;

    /**
     * Code-only constructor. It delegates with null attributes, so the position tables are still
     * built by init.
     */
    public SystemConfig(Context context) {
        this(context, null);
    }

    /**
     * init runs here, before onFinishInflate, because onFinishInflate reads the position tables to
     * set the spinner selections.
     */
    public SystemConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Fills the two position-to-value tables used by the spinners, the standby handlers and the
     * login-length dialog.
     */
    private void init() {
        screenStandByList = new ArrayList<Integer>();
        // Position 0..5 maps to 15000, 30000, 60000, 120000, 600000 and 1800000 ms. For example,
        // position 3 gives 2 minutes.
        screenStandByList.add(15 * 1000);
        screenStandByList.add(30 * 1000);
        screenStandByList.add(60 * 1000);
        screenStandByList.add(2 * 60 * 1000);
        screenStandByList.add(10 * 60 * 1000);
        screenStandByList.add(30 * 60 * 1000);

        tradeLoginList = new ArrayList<Integer>();
        // Position 0..3 maps to 15, 30, 180 and INVAILD. For example, the stored default 180 is
        // found at position 2.
        tradeLoginList.add(15);
        tradeLoginList.add(30);
        tradeLoginList.add(60 * 3);
        tradeLoginList.add(INVAILD);
    }

    /**
     * Re-applies the theme to the auto-rotate, keep-alive and auto-add switches only.
     */
    public void changeAutoRotateCheckBox() {
        autoRotateCheckBox.initTheme();
        transKeepAliveCheckBox.initTheme();
        autoaddselfcodeCheckBox.initTheme();
    }

    /**
     * Recolours every label, divider, arrow and row background from the current theme. It reads
     * fields filled by findLines and findItemId, so onFinishInflate calls it after both. Calling
     * it earlier would dereference null fields.
     */
    public void changeBackground() {
        settingTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        help.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        selectServier.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        klineTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        noticeTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        loginLength.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        autoKeepAlive.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        autoaddselfcode.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        readPost.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        autoRotateScreen.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        chicangRealTimeRefreshTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        powerSaving.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        push.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        switchAccount.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        versionCode.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        svnCode.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        contactUs.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        // contactPhone is guarded because its view may be missing from the layout. Unlike the
        // other labels, it is coloured blue.
        if (contactPhone != null) {
            contactPhone.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.new_blue));
        }
        moreView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        feedback.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        aboutUs.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        checkUpdate.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        softwareShare.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        screenStandby.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        tvYszc.setTextColor(ThemeManager.getColor(getContext(),
                R.color.new_blue));
        tvXytk.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        // Lines entries stay null where no view carries the matching tag, hence the per-entry
        // check.
        for (int i = 0; i < Lines.length; i++) {
            if (Lines[i] != null) {
                Lines[i].setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.list_divide_color));
            }
        }

        // No null check here, so both red-line views must exist in the layout.
        for (int i = 0; i < redLines.length; i++) {
            redLines[i].setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.systemsetting_dividercolor_red));
        }
        
        // Arrow slots are null where no view has the tag, so each is checked before the arrow
        // drawable is set.
        for (int i = 0; i < arrows.length; i++) {
            if (arrows[i] != null) {
                arrows[i].setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.param_list_arrow));
            }
        }
        
        // The recommend view re-themes its own content.
        hxRecommendApp.changeBackage();
        // The themed row background is resolved once and shared by every row below.
        int background = ThemeManager.getDrawableRes(getContext(),
                R.drawable.system_config_background);
        system_config_server.setBackgroundResource(background);
        system_config_kline.setBackgroundResource(background);
        system_config_notice.setBackgroundResource(background);
        account_login_length_layout.setBackgroundResource(background);
        trans_auto_keep_alive.setBackgroundResource(background);
        system_config_auto_addselfcode.setBackgroundResource(background);
        system_config_read_post.setBackgroundResource(background);
        system_config_auto_rotate.setBackgroundResource(background);
        screen_standby_layout.setBackgroundResource(background);
        system_config_power_saving_setting.setBackgroundResource(background);
        system_config_push_setting.setBackgroundResource(background);
        system_config_switch_account.setBackgroundResource(background);
        system_config_feedback.setBackgroundResource(background);
        system_config_about_us.setBackgroundResource(background);
        system_config_check_update.setBackgroundResource(background);
        system_config_software_share.setBackgroundResource(background);
        system_config_more.setBackgroundResource(background);
        system_config_show_version.setBackgroundResource(background);
        system_config_show_privacy.setBackgroundResource(background);
        system_config_show_user_agreemen.setBackgroundResource(background);
        system_config_contact_us.setBackgroundResource(background);
        system_config_dxjl.setBackgroundResource(background);
        system_config_yidong.setBackgroundResource(background);
        system_config_yszc.setBackgroundResource(background);
        system_config_xytk.setBackgroundResource(background);
        chicang_real_time_refresh_layout.setBackgroundResource(background);

        // These labels have no fields, so they are looked up by id here and skipped when absent.
        TextView dxjl = (TextView) findViewById(R.id.item_dxjl);
        if (dxjl != null) {
            dxjl.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));
        }

        TextView yidong = (TextView) findViewById(R.id.item_yidong);
        if (yidong != null) {
            yidong.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));
        }
        TextView tvPrivacy = (TextView) findViewById(R.id.tv_item_show_privacy);
        if (tvPrivacy != null) {
            tvPrivacy.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));
        }
        TextView tv = (TextView) findViewById(R.id.tv_item_show_user_agreement);
        if (tv != null) {
            tv.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));
        }
    }

    @Override
    public void onClick(View v) {
        AppContext.getInstance().getRuntimeDataManager();
        // Handles taps on the rows registered in onFinishInflate. The keep-alive and
        // holdings-refresh rows are also registered separately in onFinishInflate and
        // initChiCangRealTimeRefresh.
        switch (v.getId()) {
        case R.id.system_config_kline:
            // Frame 1724 is opened with the same leading argument 1 used by most navigation in
            // this method.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1724, false));
            break;
        case R.id.system_config_auto_rotate:
            // The toggle runs only in granted(). On deny, the switch and the system setting stay
            // as they were.
            showSettingsPermissionDialog(new PermissionCallback() {
                @Override
                public void granted() {
                    // The new state is the inverse of what the switch shows, not of the
                    // isAutoRotate field. The value is then written to the system as 1 or 0.
                    isAutoRotate = !autoRotateCheckBox.isChecked();
                    autoRotateCheckBox.setChecked(isAutoRotate);
                    putIntToSystemSettings("accelerometer_rotation",
                            isAutoRotate ? 1 : 0);
                }

                @Override
                public void deny() {
                    
                }
            });
            break;
        case R.id.chicang_real_time_refresh_layout:
            // Flips the switch and saves the new state under the key that
            // initChiCangRealTimeRefresh reads at start-up.
            boolean isChecked = !chicangRealTimeRefreshCheckBox.isChecked();
            chicangRealTimeRefreshCheckBox.setChecked(isChecked);
            SharedPrefUtils.saveBoolean(getContext() , "_sp_config_transaction",
                    "is_chicang_real_time_refresh", isChecked);
            break;
        case R.id.system_config_auto_addselfcode:
            // After permission is granted, flips isaddselfcode, updates the switch, writes a
            // system setting and pushes the flag to the runtime data manager.
            showSettingsPermissionDialog(new PermissionCallback() {
                
                @Override
                public void granted() {
                    RuntimeDataManager run = AppContext.getInstance().getRuntimeDataManager();
    
                    isaddselfcode = !isaddselfcode;
                    autoaddselfcodeCheckBox.setChecked(isaddselfcode);
                    putIntToSystemSettings("accelerometer_rotation", isaddselfcode ? 1
                            : 0);
                    run.setaddselfcode(isaddselfcode);
                    
                }
                
                @Override
                public void deny() {}
            });
            break;
        case R.id.system_config_power_saving_setting:
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, FRAMEID_ELECTRIC_SET, false));
            break;
        case R.id.system_config_push_setting:
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, FRAMEID_PUSH, false));
            break;
        case R.id.system_config_switch_account:
            MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0);
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            // changestyle stays 0 when the function manager is null or the key is absent, which
            // selects the activity navigation below.
            int changestyle = 0;
            if (functionManager != null) {
                changestyle = functionManager.getInt("change_login_type", 0);
            }
            // With 0, an activity action is run. Any other value sends a request and then opens
            // frame 2602.
            if (changestyle == 0) {
                EQAction action = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(action);
            } else {
                MiddlewareProxy.request(2602, 20307, 10000, 1 << 20, "");
                // The login state is read through two null guards. Without a runtime data manager
                // the user is treated as logged out, and no extra param is attached.
                boolean islogin = false;
                AppFrame frame = AppContext.getInstance();
                if (frame != null) {
                    RuntimeDataManager run = frame.getRuntimeDataManager();
                    if (run != null) {
                        islogin = run.isLoginState();
                    }
                }
                EQAction action = new EQGotoFrameAction(0, 2602);
                if (islogin) {
                    // Only a logged-in user gets the EQGotoParam carrying 2021 attached to the
                    // frame action.
                    action.setParam(new EQGotoParam(0, new Integer(2021)));
                }
                MiddlewareProxy.executorAction(action);
            }
            break;
        case R.id.system_config_feedback:
            EQAction action=null;

            // When the function switch equals 10000, the feedback page opens in the common browser
            // frame with a URL from resources. Any other value opens frame 1722.
            int state=MiddlewareProxy.getFunctionManager().getInt("system_config_feedback_jump_h5", 0);
            if(state==10000){
                String blankPageUrl=getContext().getString(R.string.feedback_and_help_h5);
                action = new EQGotoFrameAction(1, 2804);
                // The browser entity is built from the feedback title string, the page URL and the
                // flags "no" and "1", wrapped in a RuntimeParam of type 19.
                action.setParam(new RuntimeParam(19,CommonBrowserLayout.createCommonBrowserEnity(getContext().getString(R.string.feedback_and_help), blankPageUrl, "no", "1")));
            }else {
                action = new EQGotoFrameAction(1,
                        1722, false);
            }
            MiddlewareProxy.executorAction(action);
            break;
        case R.id.system_config_about_us:
            String id = QsInfoManager.getQsInfo().qsId;
            if ("166".equals(id)) {
                new EQGotoFrameAction(1,
                        2808, false);
            }
            EQGotoFrameAction aboutAction = null;
            // The switches are checked in order: "direct_jumpto_gy_url" first, then
            // "direct_jumpto_mztk_url". The first one equal to 10000 chooses the frame.
            if (MiddlewareProxy.getFunctionManager().getInt("direct_jumpto_gy_url", 0) == 10000) {
                aboutAction = new EQGotoFrameAction(1,
                        FRAMEID_ABOUT_QS, false);
            } else if (MiddlewareProxy.getFunctionManager().getInt("direct_jumpto_mztk_url", 0) == 10000) {
                aboutAction = new EQGotoFrameAction(1,
                        FRAMEID_MZTK_QS, false);
            } else {
                aboutAction = new EQGotoFrameAction(
                        1, 2806, false);
                // Only the fallback about page is flagged to be added to the stack directly.
                aboutAction.setAddToStackDirect(true);

            }
          
            MiddlewareProxy.executorAction(aboutAction);

            break;
        case R.id.system_config_check_update:
            // Starts an update check through the shared update manager, passing false.
            AutoUpdateManager.getAutoUpdateManagerInstance().checkAutoUpdate(false);
            break;
        case R.id.system_config_read_post:

            // Shows the stored notice text in a one-button prompt dialog.
            String title = getResources().getString(R.string.dialog_alert_title);

            // With no user info, userId stays empty, so the preference file name becomes
            // "_wxts_text" alone.
            UserInfo info = MiddlewareProxy.getUserInfo();
            String userId = "";
            if (info != null) {
                userId = info.getUserId();
            }
            SharedPreferences preferences = getContext()
                    .getSharedPreferences(userId + "_wxts_text",
                            Context.MODE_PRIVATE);
            // The notice is stored per user. When no notice has been saved, the default
            // placeholder string is shown.
            String msg = preferences.getString("wxts_content", "暂无公告");
            final HexinDialog dialog = DialogFactory.createPromptDialog(
                    getContext(), title, msg, "确定");
            // The prompt layout must contain ok_btn, since the lookup result is used directly. Its
            // only job is to close the dialog.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            break;
        case R.id.system_config_software_share:

            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2230, false));
            break;
        case R.id.system_config_server:
            // The server selection is handled entirely by frame 2287.
            gotoChangeCerverPage();
            break;
        case R.id.account_login_length_layout:
            // Opens the custom login-length dialog, separate from the account login spinner.
            selectAccountLoginLength();
            break;
        case R.id.trans_auto_keep_alive:
            // Same toggle-and-save pattern as the holdings-refresh row, on the
            // "is_trans_auto_keep_alive" key.
            boolean isChecked2 = !transKeepAliveCheckBox.isChecked();
            transKeepAliveCheckBox.setChecked(isChecked2);
            SharedPrefUtils.saveBoolean(getContext() , "_sp_config_transaction",
                    "is_trans_auto_keep_alive", isChecked2);
            break;
        case R.id.screen_standby_layout:
            // The standby chooser opens only after the write-settings permission is granted. The
            // dialog itself then writes SCREEN_OFF_TIMEOUT.
            showSettingsPermissionDialog(new PermissionCallback() {
                
                @Override
                public void granted() {
                    ScreenTimeOut();
                }

                
                @Override
                public void deny() {
                    
                }
            });

            break;
        case R.id.system_config_more:
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2066, false));
            break;
        case R.id.system_config_contact_us:
            // The number comes from a string resource, so it can differ per build configuration.
            String phoneNum = getResources().getString(R.string.phone_customer_service_qs);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // NEW_TASK is set because the start comes from a view's context.
            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed app handles the dial intent, nothing happens instead of
            // startActivity throwing.
            if (telIntent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(telIntent);
            }
            break;
        case R.id.system_config_dxjl:
            // A temporary user info sends the user to the login activity. Otherwise frame 2942 is
            // opened.
            if(MiddlewareProxy.isUserInfoTemp()){
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1,0, false));
            }else {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2942));
            }
            break;
        case R.id.system_config_yidong:
            // The new state is the inverse of the switch. switchShowYidong applies and saves it.
            switchShowYidong(!showYidong.isChecked());
            break;
        case R.id.system_config_yszc:
            // Privacy-policy page in the common browser frame. The param type 19 carries a browser
            // entity built from the title, the URL string and "no".
            EQAction yszcAction = new EQGotoFrameAction(1, 2804);
            RuntimeParam param = new RuntimeParam(19, null);
            param.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.page_yszc_title), getResources().getString(R.string.privacypolicy), "no"));
            yszcAction.setParam(param);
            MiddlewareProxy.executorAction(yszcAction);
            break;
        case R.id.system_config_notice:
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2324, false));
            break;
        case R.id.system_config_show_privacy:
            // Delegates to the shared privacy helper with its flag set to true.
            PrivacyPolicyUtil.getInstance().showPrivacyPolicy(getContext(), true);
            break;
        case R.id.system_config_show_user_agreement:
            PrivacyPolicyUtil.getInstance().showUserAgreement(getContext());
            break;
        case R.id.system_config_xytk:
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 8100, false));
            break;
        default:
            break;
        }
    }

    /**
     * Applies the state to the switch and saves it under the key that initShowYidong reads at
     * start-up.
     */
    private void switchShowYidong(boolean isChecked) {
       showYidong.setChecked(isChecked);
       SharedPrefUtils.saveBoolean(getContext(), "_sp_show_yidong_state",
               "sp_key_yidong", isChecked);
    }

    /**
     * Shared by the server row click, so the target frame is defined in one place.
     */
    private void gotoChangeCerverPage() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2287,false));
    }

    /**
     * 屏幕待机设置
     */
    private void ScreenTimeOut() {

        // Opens a single-choice dialog of the six timeouts with the current system timeout
        // pre-checked. The choice is written to SCREEN_OFF_TIMEOUT only when the dialog is
        // dismissed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.screen_timeout_title));

        ContentResolver resolver = getContext().getContentResolver();
        try {
            // If the setting cannot be read, the exception is printed and screen_timeout keeps its
            // previous field value, which is 0 on first use.
            screen_timeout = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Same six values as screenStandByList. A local final copy is used so the dismiss listener
        // can read it.
        final ArrayList<Integer> timeout = new ArrayList<Integer>();
        timeout.add(15 * 1000);
        timeout.add(30 * 1000);
        timeout.add(60 * 1000);
        timeout.add(2 * 60 * 1000);
        timeout.add(10 * 60 * 1000);
        timeout.add(30 * 60 * 1000);

        // indexOf gives -1 when the current timeout is not one of the six, for example 300000 ms.
        // -1 leaves no item pre-checked.
        screen_choice = timeout.indexOf(screen_timeout);

        builder.setSingleChoiceItems(getContext().getResources().getStringArray(
                R.array.screen_time_out), screen_choice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Picking an item only records its index and closes the dialog. The write
                        // happens in the dismiss listener.
                        screen_choice = which;

                        dialog.dismiss();

                    }
                });

        // This button is labelled cancel and has no listener, so it just closes the dialog. The
        // dismiss listener still runs with the pre-checked index.
        builder.setPositiveButton(getContext().getResources().getString(
                R.string.button_cancel), null);

        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Writes only for an index in range. Picking item 4 writes 600000. Cancelling with
                // 60000 pre-checked (index 2) writes 60000 again. An unmatched timeout with no
                // pick stays -1 and writes nothing.
                if (-1 < screen_choice && screen_choice < timeout.size()) {
                    screen_timeout = timeout.get(screen_choice);
                    try {
                        // putIntToSystemSettings already catches and logs its own exceptions. This
                        // outer catch adds nothing to that.
                        putIntToSystemSettings(
                                Settings.System.SCREEN_OFF_TIMEOUT,
                                screen_timeout);
                    } catch (Exception e) {
                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * Shared between ScreenTimeOut and its two dialog listeners. Both are recomputed each time the
     * dialog opens.
     */
    public int screen_choice = -1;
    public int screen_timeout = 0;

    /**
     * Shows the custom login-length chooser. It pre-selects the stored length and, on OK, saves
     * the picked value and restarts the trade timer.
     */
    private void selectAccountLoginLength() {
        int loginTime = SharedPrefUtils.getInt(getContext() , "_sp_quitweituo_timeout",
                "quitweituo_timeout", 180);
        // With the default 180, position is 2. A stored value that is not in tradeLoginList gives
        // -1, which is passed on to changeImageState.
        final int position = tradeLoginList.indexOf(loginTime);
        // The cast requires this view's context to be an Activity, since its layout inflater is
        // used.
        final SystemSettingLoginLength contentView = (SystemSettingLoginLength) ((Activity) getContext())
                .getLayoutInflater().inflate(R.layout.component_login_length,
                        null);
        contentView.changeImageState(position);

        loginLengthDialog = DialogFactory.createSwitchableViewDialog(
                getContext(), "选择时长", contentView, "取消", "确定", true);
        Button oKButton = (Button) loginLengthDialog.findViewById(R.id.ok_btn);
        oKButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position from the content view indexes tradeLoginList, so it must be 0..3.
                // For example, 1 saves 30.
                tmpPosition = contentView.getCurrentPisiont();

                SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout",
                        "quitweituo_timeout", tradeLoginList
                                .get(tmpPosition));
                // The timer restarts only after the new length has been saved.
                HexinApplication.getHxApplication().startWTTimer();
                loginLengthDialog.dismiss();
            }
        });
        Button bButton = (Button) loginLengthDialog
                .findViewById(R.id.cancel_btn);
        bButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLengthDialog.dismiss();
            }
        });
        // The dialog is shown only while the host activity is not finished, because showing a
        // dialog for a finished activity fails on Android.
        if (!HexinUtils.isHexinActivityFinished()) {
            loginLengthDialog.show();
        }
    }

    /**
     * The recommend request happens only when findItemId made the recommend row visible.
     */
    @Override
    public void onForeground() {
        // 如果推荐应用的控件已经显示则请求网络
        if (systemHXRecommend.getVisibility()==VISIBLE) {
            hxRecommendApp.requestData();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * Both spinners share this listener. The adapter view's id decides which setting the position
     * belongs to.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        if (arg0.getId() == R.id.account_login_length) {
            // 交易时长
            int value = INVAILD;
            // An out-of-range position saves INVAILD. Position 2 saves 180.
            if (-1 < position && position < tradeLoginList.size()) {
                value = tradeLoginList.get(position);
            }
            SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout",
                    "quitweituo_timeout", value);
        } else if (arg0.getId() == R.id.screen_standby_spinner) {
            // 屏幕待机
            showSettingsPermissionDialog(new PermissionCallback() {

                @Override
                public void granted() {
                    // Example: position 4 writes 600000 ms. Positions outside 0..5 write nothing.
                    if (-1 < position && position < screenStandByList.size()) {
                        int screen_standby_value = screenStandByList.get(position);
                        putIntToSystemSettings(
                                Settings.System.SCREEN_OFF_TIMEOUT,
                                screen_standby_value);
                    }
                    
                }

                @Override
                public void deny() {
                    
                }
            });
            
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Undoes the listener registrations made in onFinishInflate: the recommend view's listener and
     * this object on the user info.
     */
    @Override
    public void onRemove() {
        hxRecommendApp.clearListener();
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            info.removeListener(this);
        }
    }

    public int radioIndex;

    private void initSelectedServer() {
    	
    }

    /**
     * Returns the stored custom-server index. It returns deValue when the stored value is INVAILD
     * or absent, and 0 when there is no activity. clearSavedValue writes INVAILD, so after a
     * session change this falls back to deValue.
     */
    private int getSpIntValue(int deValue) {
        Activity a = MiddlewareProxy.getActivity();
        if (a == null) {
            return 0;
        }
        SharedPreferences sp = a.getSharedPreferences("sp_diy_server",
                Context.MODE_PRIVATE);
        if (sp != null) {
            int index = sp.getInt("sp_diy_server_index", deValue);
            if (index != INVAILD) {
                return index;
            }
            return deValue;
        }
        return 0;
    }

    /**
     * Fixed license string identifying this component.
     */
    @Override
    public String getUserLicense() {
        return "systemConfig";
    }

    /**
     * Binds the standby spinner to the timeout labels and selects the entry matching the current
     * system timeout.
     */
    private void initScreenStandBy() {
        String[] items = getContext().getResources().getStringArray(
                R.array.screen_time_out);
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        screenStandBySpinner.setAdapter(adapter);
        ContentResolver resolver = getContext().getContentResolver();
        // Starts at -1 so that a missing setting finds no entry in screenStandByList.
        int timeout = -1;
        try {
            timeout = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // For example, a system timeout of 30000 ms gives index 1. An unlisted value gives -1,
        // which is passed to setSelection.
        int index = screenStandByList.indexOf(timeout);
        screenStandBySpinner.setSelection(index);
    }

    /**
     * Binds the login spinner to the trade timeout labels and selects the stored length.
     * R.array.trade_time_out must match tradeLoginList position for position.
     */
    private void initTradeLoginTime() {
        String[] items = getContext().getResources().getStringArray(
                R.array.trade_time_out);
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        accountLoginSpinner.setAdapter(adapter);

        // The default 180 selects index 2 when nothing has been saved yet.
        int timeout = SharedPrefUtils.getInt(getContext(), "_sp_quitweituo_timeout",
                "quitweituo_timeout", 180);
        int index = tradeLoginList.indexOf(timeout);
        accountLoginSpinner.setSelection(index);
    }

    /**
     * Every Settings.System write in this class goes through this request. The callback gets
     * granted() or deny(), and the denial notice string is passed along.
     */
    private void showSettingsPermissionDialog(PermissionCallback callback) {
        PermissionRequestHelper.requestWriteSettings(getContext(), getContext().getString(R.string.permission_system_write_denied_notic), callback);
    }

    /**
     * Loads the system rotation flag into the switch, then wires the switch so that each change is
     * written back after permission is granted.
     */
    private void initautoRotateCheckView() {
        if (autoRotateCheckBox != null) {
            // Defaults to 1 when the setting cannot be read, so the switch then shows rotation as
            // on.
            int autoRotateSettingValue = 1;// 开启
            try {
                autoRotateSettingValue = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION);// 0代表关闭
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // Any stored value other than 1 counts as off. The normalised 1 or 0 is written back
            // to the system immediately.
            isAutoRotate = autoRotateSettingValue == 1 ? true : false;
            putIntToSystemSettings(Settings.System.ACCELEROMETER_ROTATION,
                    isAutoRotate ? 1:0);
            autoRotateCheckBox.setChecked(isAutoRotate);

            autoRotateCheckBox.setOnChangedListener(new OnChangedListener() {
                @Override
                public void onChanged(SwitchButton2 HXSwitchButton, final boolean checkState) {
                    // If the revert in deny() below triggers this listener again, this flag makes
                    // that call skip the permission request and clears itself.
                    if (isShowPermissionDialog) {
                        isShowPermissionDialog = false;
                        return;
                    }
                    showSettingsPermissionDialog(new PermissionCallback() {
                        @Override
                        public void granted() {
                            // checkState is the switch's new state, written to the system as 1 or
                            // 0.
                            putIntToSystemSettings(Settings.System.ACCELEROMETER_ROTATION,
                                    checkState ? 1 : 0);
                        }

                        @Override
                        public void deny() {
                            // The flag is set before the revert so the listener call caused by the
                            // revert is ignored.
                            isShowPermissionDialog = true;
                            autoRotateCheckBox.setChecked(!checkState);
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the auto-add flag from preferences, defaulting to 1 (on), and saves each later switch
     * change.
     */
    private void initautoaddselfcodeCheckView() {
    
        if (autoaddselfcodeCheckBox != null) {
            int autoaddselfcodeValue = PreferenceHelper.getInt(SystemConfig.this
                    .getContext(), "isaddselfcode", "isaddselfcode", 1);
            isaddselfcode = autoaddselfcodeValue == 1 ? true : false;
            autoaddselfcodeCheckBox.setChecked(isaddselfcode);
            autoaddselfcodeCheckBox
                    .setOnChangedListener(new OnChangedListener() {
                        public void onChanged(SwitchButton2 HXSwitchButton,
                                boolean checkState) {
                            PreferenceHelper
                                    .saveInt(SystemConfig.this.getContext(),
                                            "isaddselfcode", "isaddselfcode",
                                            checkState ? 1 : 0);
                            // Keeps the runtime data manager in step with the saved preference on
                            // every switch change.
                            AppContext
                                    .getInstance()
                                    .getRuntimeDataManager()
                                    .setaddselfcode((Boolean) checkState ? true
                                            : false);

                        }
                    });
        }
    }

    /**
     * Writes one integer system setting. A null or empty key is ignored. Any exception, such as a
     * missing write-settings permission, is logged and swallowed.
     */
    private void putIntToSystemSettings(String whereItem, final int scValue) {

        if (whereItem == null || "".equals(whereItem)) {
            return;
        }
        try {
            Settings.System.putInt(getContext().getContentResolver(), whereItem, scValue);
        } catch (Exception e) {
            Logger2.printStackTrace(e);
        }
    }

    /**
     * Loads the keep-alive flag, defaulting to true, and saves each switch change under the same
     * key the click branch uses.
     */
    private void initTransKeepAliveCheckView() {
        if (transKeepAliveCheckBox != null) {
            boolean autoKeepAlive = SharedPrefUtils.getBoolean(getContext(),
                    "_sp_config_transaction",
                    "is_trans_auto_keep_alive", true);
            transKeepAliveCheckBox.setChecked(autoKeepAlive);
            transKeepAliveCheckBox.setOnChangedListener(new OnChangedListener() {
                @Override
                public void onChanged(SwitchButton2 HXSwitchButton, boolean checkState) {
                    SharedPrefUtils.saveBoolean(getContext(),
                            "_sp_config_transaction",
                            "is_trans_auto_keep_alive", checkState);
                }
            });
        }
    }

    /**
     * Registers the holdings-refresh row for clicks and loads its switch, defaulting to true.
     * Later switch changes are saved to the same key as the click branch.
     */
    private void initChiCangRealTimeRefresh() {
        RelativeLayout chicang_real_time_refresh_layout = (RelativeLayout) findViewById(R.id.chicang_real_time_refresh_layout);
        chicang_real_time_refresh_layout.setOnClickListener(this);
        chicangRealTimeRefreshCheckBox = (HXSwitchButton) findViewById(R.id.chicang_real_time_refresh_switch);
        if (chicangRealTimeRefreshCheckBox != null) {
            boolean isRealTime = SharedPrefUtils.getBoolean(getContext(),
                    "_sp_config_transaction",
                    "is_chicang_real_time_refresh", true);
            chicangRealTimeRefreshCheckBox.setChecked(isRealTime);
            chicangRealTimeRefreshCheckBox.setOnChangedListener(new OnChangedListener() {
                @Override
                public void onChanged(SwitchButton2 HXSwitchButton, boolean checkState) {
                    SharedPrefUtils.saveBoolean(getContext(),
                            "_sp_config_transaction",
                            "is_chicang_real_time_refresh", checkState);
                }
            });
        }
    }

    /**
     * Lines[i] holds the view tagged "30"+i (tags "30" to "59"). redLines holds the two red
     * separators. arrows[i] holds the view tagged "60"+i (tags "60" to "79").
     */
    public View[] Lines = new View[30];
    public View[] redLines = new View[2];
    public ImageView[] arrows = new ImageView[20];
    
    /**
     * Hides all tagged divider lines so that findItemId can re-show only the ones beside
     * configured rows. onFinishInflate calls this first for that reason.
     */
    private void findLines() {
        for (int i = 0; i < Lines.length; i++) {

            Lines[i] = findViewWithTag("" + (30 + i));
            if (Lines[i] != null) {
                Lines[i].setVisibility(View.GONE);
            }
        }

        redLines[0] = findViewById(R.id.system_setting_redline0);
        redLines[1] = findViewById(R.id.system_setting_redline1);
        // The second red line starts hidden. findItemId shows it again only when the help row is
        // configured.
        redLines[1].setVisibility(View.GONE);// 去掉红色
        
        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = (ImageView) findViewWithTag("" + (60 + i));
        }

        // For a launch from a remote app, most dividers are made INVISIBLE, keeping their space,
        // rather than being removed.
        boolean tag = HexinApplication.getHxApplication().isFromRemoteApp();
        if (tag) {
            // Skipping 0 and 2 affects Lines[1] and Lines[3..13], that is, tags "31" and "33" to
            // "43".
            for (int i = 0; i <= 13; i++) {
                if (i == 0 || i == 2) {
                    continue;
                }
                if (Lines[i] != null) {
                    Lines[i].setVisibility(View.INVISIBLE);
                }
            }
            // A view tagged "12" must exist in the layout, since its lookup is used without a
            // check.
            findViewWithTag("12").setVisibility(View.INVISIBLE);
            redLines[1].setVisibility(View.INVISIBLE);

        }
    }

    public RelativeLayout system_config_show_version;// 版本号显示
    public RelativeLayout system_config_show_privacy;
    public RelativeLayout system_config_show_user_agreemen;
    public RelativeLayout system_config_contact_us;
    public RelativeLayout system_config_dxjl;
    public RelativeLayout system_config_yidong;
    public RelativeLayout system_config_yszc;
    public RelativeLayout system_config_xytk;
    
    /**
     * Switch for the yidong row. It is toggled through onClick and initialised from preferences in
     * initShowYidong.
     */
    public HXSwitchButton showYidong;

    /**
     * Binds label and row fields. It then shows each row listed in R.array.system_config_ids,
     * together with its divider, and finally hides most rows for remote-app launches.
     */
    private void findItemId() {
        Resources resources = getResources();
        settingTextView = (TextView) findViewById(R.id.setting_text);
        help = (TextView) findViewById(R.id.item_help);
        selectServier = (TextView) findViewById(R.id.item_select_servier);
        klineTextView = (TextView) findViewById(R.id.item_kline);
        noticeTextView = (TextView) findViewById(R.id.item_notice);
        loginLength = (TextView) findViewById(R.id.item_login_length);
        autoKeepAlive = (TextView) findViewById(R.id.item_auto_keep_alive);
        readPost = (TextView) findViewById(R.id.item_read_post);
        autoRotateScreen = (TextView) findViewById(R.id.item_auto_rotate_screen);
        chicangRealTimeRefreshTv = (TextView) findViewById(R.id.chicang_real_time_refresh_tv);
        autoaddselfcode = (TextView) findViewById(R.id.item_config_auto_addselfcode);
        powerSaving = (TextView) findViewById(R.id.item_power_saving);
        push = (TextView) findViewById(R.id.item_push);
        switchAccount = (TextView) findViewById(R.id.item_switch_account);
        versionCode = (TextView) findViewById(R.id.item_show_version);// 版本号
        svnCode = (TextView) findViewById(R.id.item_show_svn);// svn号
        contactUs = (TextView) findViewById(R.id.item_contact_us);// 联系我们
        contactPhone = (TextView) findViewById(R.id.item_contact_us_phone);// 联系电话
        moreView = (TextView) findViewById(R.id.item_more_text);
        feedback = (TextView) findViewById(R.id.item_feedback);
        aboutUs = (TextView) findViewById(R.id.item_about_us);
        checkUpdate = (TextView) findViewById(R.id.item_check_update);
        softwareShare = (TextView) findViewById(R.id.item_software_share);
        screenStandby = (TextView) findViewById(R.id.item_screen_standby);     
        tvYszc = (TextView) findViewById(R.id.item_yszc);
        tvXytk = (TextView) findViewById(R.id.tv_xytk);

        system_config_server = (RelativeLayout) findViewById(R.id.system_config_server);
        system_config_kline = (RelativeLayout) findViewById(R.id.system_config_kline);
        system_config_notice = (RelativeLayout) findViewById(R.id.system_config_notice);
        system_config_help = (RelativeLayout) findViewById(R.id.system_config_help);
        system_config_more = (RelativeLayout) findViewById(R.id.system_config_more);
        account_login_length_layout = (RelativeLayout) findViewById(R.id.account_login_length_layout);
        trans_auto_keep_alive = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
        system_config_read_post = (RelativeLayout) findViewById(R.id.system_config_read_post);
        system_config_auto_rotate = (RelativeLayout) findViewById(R.id.system_config_auto_rotate);
        chicang_real_time_refresh_layout = (RelativeLayout) findViewById(R.id.chicang_real_time_refresh_layout);
        screen_standby_layout = (RelativeLayout) findViewById(R.id.screen_standby_layout);
        system_config_power_saving_setting = (RelativeLayout) findViewById(R.id.system_config_power_saving_setting);
        system_config_push_setting = (RelativeLayout) findViewById(R.id.system_config_push_setting);
        system_config_switch_account = (RelativeLayout) findViewById(R.id.system_config_switch_account);
        system_config_feedback = (RelativeLayout) findViewById(R.id.system_config_feedback);
        system_config_about_us = (RelativeLayout) findViewById(R.id.system_config_about_us);
        system_config_check_update = (RelativeLayout) findViewById(R.id.system_config_check_update);
        system_config_software_share = (RelativeLayout) findViewById(R.id.system_config_software_share);
        system_config_auto_addselfcode = (RelativeLayout) findViewById(R.id.system_config_auto_addselfcode);
        system_config_show_version = (RelativeLayout) findViewById(R.id.system_config_show_version);
        system_config_show_privacy = (RelativeLayout) findViewById(R.id.system_config_show_privacy);
	    system_config_show_user_agreemen = (RelativeLayout) findViewById(R.id.system_config_show_user_agreement);
        system_config_contact_us = (RelativeLayout) findViewById(R.id.system_config_contact_us);  
        system_config_dxjl = (RelativeLayout) findViewById(R.id.system_config_dxjl);
        system_config_yidong = (RelativeLayout) findViewById(R.id.system_config_yidong);
        // 隐私政策标题为空时隐藏隐私政策
        system_config_yszc = (RelativeLayout) findViewById(R.id.system_config_yszc);
        system_config_yszc.setVisibility(StringUtils2
                .isEmpty(getResources().getString(R.string.page_yszc_title)) ? View.INVISIBLE
                : View.VISIBLE);
        // The row stays GONE when the privacy-policy title resource is empty. A system_config_yszc
        // entry in the config loop below still makes it visible.
        system_config_yszc.setVisibility(StringUtils2
                .isEmpty(getResources().getString(R.string.page_yszc_title)) ? View.GONE
                : View.VISIBLE);
        system_config_xytk = (RelativeLayout) findViewById(R.id.system_config_xytk);
        
        // names and ids are parallel arrays. names is read only for the contact-us label, so names
        // must have at least as many entries as ids.
        String[] names = resources.getStringArray(R.array.system_config_names);
        String[] ids = resources.getStringArray(R.array.system_config_ids);
        if (ids != null && ids.length > 0) {

        // Each recognised id shows its row and the divider with a fixed tag, and every such tag
        // must exist in the layout. Unrecognised ids are ignored, and unlisted rows stay GONE from
        // onFinishInflate.
        for (int i = 0; i < ids.length; i++) {
            if(ids[i].equals("system_config_server")){
                system_config_server.setVisibility(View.VISIBLE);
                findViewWithTag("30").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_kline")) {
                system_config_kline.setVisibility(View.VISIBLE);
                findViewWithTag("31").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("account_login_length_layout")) {
                account_login_length_layout.setVisibility(View.VISIBLE);
                findViewWithTag("32").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("trans_auto_keep_alive")) {
                trans_auto_keep_alive.setVisibility(View.VISIBLE);
                findViewWithTag("33").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_read_post")) {
                system_config_read_post.setVisibility(View.VISIBLE);
                findViewWithTag("46").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_auto_rotate")) {
                system_config_auto_rotate.setVisibility(View.VISIBLE);
                findViewWithTag("35").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("chicang_real_time_refresh_layout")) {
                chicang_real_time_refresh_layout.setVisibility(View.VISIBLE);
                findViewWithTag("49").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_auto_addselfcode")) {
                system_config_auto_addselfcode.setVisibility(View.VISIBLE);
                findViewWithTag("44").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_power_saving_setting")) {
                system_config_power_saving_setting.setVisibility(View.VISIBLE);
                findViewWithTag("37").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_switch_account")) {
                system_config_switch_account.setVisibility(View.VISIBLE);
                findViewWithTag("39").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_about_us")) {
                system_config_about_us.setVisibility(View.VISIBLE);
                findViewWithTag("41").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_check_update")) {
                system_config_check_update.setVisibility(View.VISIBLE);
                findViewWithTag("42").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_feedback")) {
                system_config_feedback.setVisibility(View.VISIBLE);
                findViewWithTag("40").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_software_share")) {
                system_config_software_share.setVisibility(View.VISIBLE);
                findViewWithTag("43").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_push_setting")) {
                system_config_push_setting.setVisibility(View.VISIBLE);
                findViewWithTag("38").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_help")) {
                system_config_help.setVisibility(View.VISIBLE);
                // The help row has no tagged divider. It brings back the red line hidden in
                // findLines.
                findViewById(R.id.system_setting_redline1).setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_app_recommend")) {
                // The recommend row has no divider to show.
                systemHXRecommend.setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_more")) {
                system_config_more.setVisibility(View.VISIBLE);
                findViewWithTag("50").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("screen_standby_layout")) {
                screen_standby_layout.setVisibility(View.VISIBLE);
                findViewWithTag("36").setVisibility(View.VISIBLE);
            }
            else if (ids[i].equals("system_config_show_version")) {
                // The version row shows the package version by default. Some qsId values or the
                // "system_config_version_rule" switch choose a different version string.
                system_config_show_version.setVisibility(View.VISIBLE);
                TextView versionCodeView = (TextView) system_config_show_version
                        .findViewById(R.id.item_show_version);
                TextView svnCodeView = (TextView) system_config_show_version
                        .findViewById(R.id.item_show_svn);
                // Shown when the package info lookup fails.
                String versionName = "无数据";
                try {
                    versionName = String.valueOf(getContext().getPackageManager()
                            .getPackageInfo(getContext().getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String qsid = QsInfoManager.getQsInfo().qsId;
                int isOrderVersion = MiddlewareProxy.getFunctionManager().getInt(
                        "system_config_version_rule",
                        0);
                // When the qsId matches either value or the version-rule switch equals 10000, the
                // ordered version from QsInfoManager is shown.
                if ("113".equals(qsid) || "13".equals(qsid)
                        || isOrderVersion == 10000) {
                    String orderVersion = QsInfoManager.getVersionInfo().orderVersionQs;
                    if (TextUtils.isEmpty(orderVersion)) {
                        // An empty ordered version falls back to the runtime data manager's
                        // version name.
                        orderVersion = MiddlewareProxy.getmRuntimeDataManager().getVersionName();
                    }
                    svnCodeView.setText(orderVersion);
                } else if ("12".equals(qsid)) {

                    svnCodeView.setText(versionName);
                } else if ("333".equals(qsid)) {
                    String orderVersion = QsInfoManager.getVersionInfo().orderVersionQs;
                    // This branch prefixes "V " and has no fallback for an empty ordered version.
                    svnCodeView.setText("V " + orderVersion);
                } else{
                    svnCodeView.setText(versionName);
                }
                
                findViewWithTag("34").setVisibility(View.VISIBLE);
            }else if(ids[i].equals("system_config_show_privacy")){
               system_config_show_privacy.setVisibility(View.VISIBLE);
               findViewWithTag("48").setVisibility(View.VISIBLE);
            } else if (ids[i].equals("system_config_show_user_agreement")) {
                system_config_show_user_agreemen.setVisibility(View.VISIBLE);
                findViewWithTag("51").setVisibility(View.VISIBLE);
            }
            else if(ids[i].equals("system_config_contact_us")){
            	 system_config_contact_us.setVisibility(View.VISIBLE);
            	 findViewWithTag("45").setVisibility(View.VISIBLE);
                 // For one qsId, the contact row takes its label from names[i], shows the phone
                 // text and hides its arrow.
                 String qsId = QsInfoManager.getQsInfo().qsId;
                 if ("75".equals(qsId)) {
                     contactUs.setText(names[i]);
                     contactPhone.setVisibility(View.VISIBLE);
                     findViewById(R.id.item_contact_us_arrow).setVisibility(View.GONE);
                 }
            }
            else if(ids[i].equals("system_config_dxjl")){
                system_config_dxjl.setVisibility(View.VISIBLE);
                findViewWithTag("46").setVisibility(View.VISIBLE);
            }else if(ids[i].equals("system_config_yidong")){
                system_config_yidong.setVisibility(View.VISIBLE);
                findViewWithTag("47").setVisibility(View.VISIBLE);
            }else if (ids[i].equals("system_config_notice")) {
                system_config_notice.setVisibility(View.VISIBLE);
                findViewWithTag("51").setVisibility(View.VISIBLE);
            }else if(ids[i].equals("system_config_yszc")){
                system_config_yszc.setVisibility(View.VISIBLE);
                findViewWithTag("48").setVisibility(View.VISIBLE);
            }
            else if(ids[i].equals("system_config_xytk")){
                system_config_xytk.setVisibility(View.VISIBLE);
                findViewWithTag("59").setVisibility(View.VISIBLE);
            }
        }
        }

        // Runs after the config loop, so for remote-app launches these rows are hidden even if the
        // config listed them.
        if (HexinApplication.getHxApplication().isFromRemoteApp()) {
            system_config_kline.setVisibility(View.GONE);// K线设置
            trans_auto_keep_alive.setVisibility(View.GONE);// 自动保持交易连接
            system_config_notice.setVisibility(View.GONE);
            system_config_read_post.setVisibility(View.GONE);// 阅读公告
            system_config_auto_rotate.setVisibility(View.GONE);// 自动旋转
            screen_standby_layout.setVisibility(View.GONE);// 屏幕待机
            system_config_power_saving_setting.setVisibility(View.GONE);// 省电设置
            system_config_push_setting.setVisibility(View.GONE);// 系统消息
            system_config_switch_account.setVisibility(View.GONE);// 切换账户
            system_config_feedback.setVisibility(View.GONE);// 软件反馈与帮助中心
            system_config_about_us.setVisibility(View.GONE);// 关于我们
            system_config_check_update.setVisibility(View.GONE);// 检查更新
            system_config_software_share.setVisibility(View.GONE);// 软件分享
            system_config_auto_addselfcode.setVisibility(View.GONE);// 自动添加自选股
            system_config_contact_us.setVisibility(View.GONE);//联系我们
            system_config_dxjl.setVisibility(View.GONE);
            system_config_yidong.setVisibility(View.GONE);
            system_config_yszc.setVisibility(View.GONE);//隐私政策指引
            chicang_real_time_refresh_layout.setVisibility(View.GONE);// 持仓实时刷新
        }
    }

    /**
     * Order matters here. Rows are hidden and wired, spinners and switches are loaded from stored
     * values, findLines hides the dividers, findItemId re-shows the configured rows, and
     * changeBackground then themes fields that the earlier steps filled.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        RelativeLayout layout = null;
        for (int i = 0; i < RESOURCE_SYSTEM_CONFIG.length; i++) {
            layout = (RelativeLayout) findViewById(RESOURCE_SYSTEM_CONFIG[i]);
            layout.setVisibility(View.GONE);
            // The auto-add row gets no row click listener here. Its state changes through its
            // switch's change listener.
            if(RESOURCE_SYSTEM_CONFIG[i]!=R.id.system_config_auto_addselfcode){
                layout.setOnClickListener(this);
                }
            
            }
        hxRecommendApp = (HXRecommendApp) findViewById(R.id.recommed_view);
        systemHXRecommend=(RelativeLayout) findViewById(R.id.system_config_app_recommend);
        accountLoginSpinner = (Spinner) findViewById(R.id.account_login_length);
        selectServerName = (TextView) findViewById(R.id.select_server);

        initSelectedServer();

        // The stored selection is applied before this object is attached as the spinner's
        // selection listener.
        initTradeLoginTime();
        accountLoginSpinner.setOnItemSelectedListener(this);

        screenStandBySpinner = (Spinner) findViewById(R.id.screen_standby_spinner);
        initScreenStandBy();

        screenStandBySpinner.setOnItemSelectedListener(this);

        autoRotateCheckBox = (HXSwitchButton) findViewById(R.id.auto_rotate_screen_setting);
        // autoRotateCheckBox is assigned on the line above because initautoRotateCheckView skips
        // all work when the field is null.
        initautoRotateCheckView();
        initChiCangRealTimeRefresh();
        /* 自动添加自选股 */
        autoaddselfcodeCheckBox = (HXSwitchButton) findViewById(R.id.system_config_auto_addselfcode_check);
        initautoaddselfcodeCheckView();

        transKeepAliveCheckBox = (HXSwitchButton) findViewById(R.id.trans_auto_keep_alive_check);
        RelativeLayout transLayout = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
        transLayout.setOnClickListener(this);
        initTransKeepAliveCheckView();

        // findLines must come before findItemId. Otherwise the dividers re-shown for configured
        // rows would be hidden again.
        findLines();
        findItemId();

        changeBackground();

        // Registers for session-id and name changes. onRemove removes the registration.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            info.addListener(this);
        }
        // The yidong switch is looked up after the theming pass, so only initShowYidong and later
        // clicks touch it.
        showYidong = (HXSwitchButton) findViewById(R.id.yidong_setting);
        showYidong.setOnTouchListener(null);
        initShowYidong();
        
    }
    
    /**
     * Loads the stored yidong state, defaulting to true, only when the communication service and
     * its manager exist. Otherwise the switch keeps its layout state.
     */
    private void initShowYidong() {
        if (showYidong != null) {
            CommunicationService communication = CommunicationService
                    .getCommunicationService();
            if (communication != null
                    && communication.getCommunicationManager() != null) {
                boolean isShow = SharedPrefUtils.getBoolean(getContext(), 
                        "_sp_show_yidong_state", 
                        "sp_key_yidong",
                        true);
                showYidong.setChecked(isShow);
            }
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String classname) {
        return 0;
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    /**
     * Acts only when both session ids are present and differ. It resets the stored server index,
     * then re-runs server initialisation later through the handler.
     */
    @Override
    public void onSidChanged(String oldSid, String newSid) {
        if (newSid != null && oldSid != null && !oldSid.equals(newSid)) {
            clearSavedValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initSelectedServer();
                }
            });
        }
    }

    /**
     * Writes -1 (INVAILD) as the custom-server index, so getSpIntValue later returns its default.
     * commit() writes synchronously.
     */
    private void clearSavedValue() {
        CommunicationService service = CommunicationService.getCommunicationService();
        SharedPreferences sp = service.getSharedPreferences("sp_diy_server",
                Context.MODE_PRIVATE);
        sp.edit().putInt("sp_diy_server_index", -1).commit();
    }

    @Override
    public void onNameChanged(String oldName, String newName) {

    }

    /**
     * On each layout pass, while the first-setting-page flag is set and the
     * "system_avaible_hxCommond" switch, default 1, is not 0, calls cleanAllView. The flag is
     * cleared only after the recommend view reports that its data is set.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (runtimeDataManager != null
                && runtimeDataManager.isFirstSettingPage()
                && functionManager.getInt(
                        "system_avaible_hxCommond", 1) != 0) {

            cleanAllView();
            if (hxRecommendApp.isSetData()) {
                runtimeDataManager.setFirstSettingPage(false);
            }
        }
    }

    /**
     * Starts the parent walk in getScroll from this view.
     */
    private void cleanAllView() {
        ViewGroup localViewGroup = this;
        getScroll(localViewGroup);
    }

    /**
     * Walks up the parent chain from the given view until it reaches a ScrollView or a null
     * parent.
     */
    private void getScroll(ViewGroup view) {
        if (view != null) {
            if (!(view instanceof ScrollView)) {
                view = (ViewGroup) view.getParent();
                getScroll(view);
            }
        }
    }

    /**
     * Set in the auto-rotate deny path and consumed by the next switch change, so the switch's
     * revert does not trigger another permission request.
     */
    public boolean isShowPermissionDialog = false;

}
