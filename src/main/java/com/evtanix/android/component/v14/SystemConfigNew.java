/*
 * Builds and runs a settings screen. When the page finishes inflating, a string array resource is
 * parsed into CurveItem rows, and each row's order value picks extra setup, such as reading a
 * switch state from shared preferences or system settings, before the list goes to a RecyclerView
 * adapter. Row taps come back through onItemClick and switch toggles through onChangedListener,
 * and both branch on that same order value to open dialogs, write preferences or system settings,
 * or run navigation actions through MiddlewareProxy. onPageFinishInflate must run before any
 * handler, because the handlers use the recycler view, adapter and login-length list that initView
 * creates.
 */
package com.evtanix.android.component.v14;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.SystemConfigRecyclerViewAdapter;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.AppInstallUtil;
import unnamed.CurveItem;
import unnamed.FunctionSwitchManager;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

/**
 * 系统设置页面
 *
 */
public class SystemConfigNew extends FrameLayout implements Component, SystemConfigRecyclerViewAdapter.OnItemClickListener, SystemConfigRecyclerViewAdapter.OnSwitchBtnChangedListener {


    /**
     * Row identifiers, matched against each item's order field in initView, onItemClick and
     * onChangedListener. TAG22_SYSTEM_CONFIG_FINGERLOGIN holds 23, so it does not collide with
     * TAG22_SYSTEM_CONFIG_CHICANG_REFRESH.
     */
    public static final int TAG1_SYSTEM_CONFIG_SERVER = 1;//系统版本切换
    public static final int TAG2_SYSTEM_CONFIG_KLINE = 2;//k线设置
    public static final int TAG3_ACCOUNT_LOGIN_LENGTH_LAYOUT = 3;//账户登录时长
    public static final int TAG4_TRANS_AUTO_KEEP_ALIVE = 4;//交易程序后台保活
    public static final int TAG5_SCREEN_STANDBY_LAYOUT = 5;//屏幕待机时间
    public static final int TAG6_SYSTEM_CONFIG_POWER_SAVING_SETTING = 6;//省电设置入口
    public static final int TAG7_SYSTEM_CONFIG_PUSH_SETTING = 7;//消息设置入口
    public static final int TAG8_SYSTEM_CONFIG_SWITCH_ACCOUNT = 8;//切换至普通账户
    public static final int TAG9_SYSTEM_CONFIG_READ_POST = 9;//通知公告
    public static final int TAG10_SYSTEM_CONFIG_FEEDBACK = 10;//意见反馈
    public static final int TAG11_SYSTEM_CONFIG_ABOUT_US = 11;//关于我们
    public static final int TAG12_SYSTEM_CONFIG_CHECK_UPDATE = 12;//检查更新
    public static final int TAG13_SYSTEM_CONFIG_SOFTWARE_SHARE = 13;//分享
    public static final int TAG14_SYSTEM_CONFIG_AUTO_ADDSELFCODE = 14;//交易成功后加自选
    public static final int TAG15_SYSTEM_CONFIG_SHOW_VERSION = 15;//展示当前版本号
    public static final int TAG16_SYSTEM_CONFIG_CONTACT_US = 16;//联系我们
    public static final int TAG17_SYSTEM_CONFIG_DXJL = 17;//定向奖励
    public static final int TAG18_SYSTEM_CONFIG_YIDONG = 18;//易东入口
    public static final int TAG19_SYSTEM_CONFIG_AUTO_ROTATE = 19;//屏幕自动旋转
    public static final int TAG20_SYSTEM_PUSH_SETING = 20;//通知授权
    public static final int TAG21_SYSTEM_CLEAR_DATA = 21;//清除数据
    public static final int TAG22_SYSTEM_CONFIG_CHICANG_REFRESH = 22;//持仓实时刷新
    public static final int TAG22_SYSTEM_CONFIG_FINGERLOGIN = 23;//指纹登录
    public static final int TAG24_SYSTEM_CONFIG_UNREGIST = 24;//注销账号
    public static final int TAG25_SYSTEM_CONFIG_THEME = 25;//主题模式
    public static final int TAG26_SYSTEM_CONFIG_FIRST_ENTER_PAGE = 26;//首屏设置
    public static final int TAG27_SYSTEM_CONFIG_PRIVACY = 27;//隐私政策
    public static final int TAG28_SYSTEM_CONFIG_FONT_SIZE = 28;//字体大小
    /**
     * Created in initView. Every handler that touches the list or adapter assumes
     * onPageFinishInflate has already run.
     */
    public RecyclerView mRecyclerView;
    public SystemConfigRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Overwritten from the system SCREEN_OFF_TIMEOUT value each time the timeout dialog opens. The
     * initial 12000 survives only if that read throws, and it is not one of the six offered
     * values, so no choice is pre-checked in that case.
     */
    public int mScreenTimeOut = 12000;
    /**
     * Index into the six timeout values. indexOf yields -1 when the current timeout is not among
     * them, and onDismiss writes nothing while it is -1.
     */
    public int mScreenChoice;
    /**
     * Holds 15, 30, 180 and -1, matched by index to the options of the login-length view. It is
     * created only when the TAG3 row appears in the resource array, which is also the only row
     * whose tap reads it.
     */
    public ArrayList<Integer> mTradeLoginList;

    /**
     * Stores the raw array index i, not an adapter position. The two match only while no earlier
     * entry was skipped or removed; -1 means the notification row was never seen.
     */
    public int mPushNotificationModelPosition = -1;
    /**
     * One-shot gate for the rows whose switch needs write permission (orders 5, 14 and 19). While
     * it is true, the next toggle event clears it and returns without acting. Each deny callback
     * sets it back to true.
     */
    public boolean notShowPermissionDialog = true;

    public SystemConfigNew(Context context) {
        super(context);
    }

    public SystemConfigNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemConfigNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return 如果用户手机设置的是自动旋转，返回true,否则返回false
     */
    private boolean getSystemRotateState() {
        // Starts at 1, so if the setting cannot be found the method reports auto-rotate as on.
        int rotation = 1;
        try {
            rotation = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Only the stored value 1 counts as enabled; any other number gives false.
        return rotation == 1 ? true : false;

    }

    private boolean getChiCangRefreshState() {

        // Defaults to true when nothing has been saved yet. The same file and key are written by
        // the TAG22 branch of onChangedListener.
        return SharedPrefUtils.getBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", true);
    }

    private boolean getThemeNightModeState() {
        // Theme id 1 is treated as night mode. The theme toggle flips the saved theme between 0
        // and 1.
        return ThemeManager.getCurrentTheme() == 1;
    }

    /**
     * 获取显示的版本信息
     *
     * @return 显示的版本信息
     */
    private String getVersionInfo() {
        // Without a FunctionManager the version rule stays 0, so only the qsId checks below can
        // select the custom version text.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int setOrderVersionState = 0;
        if (functionManager != null) {
            setOrderVersionState = functionManager.getIntConfig("system_config_version_rule", 0);
        }
        String qsId = QsInfoManager.getQsConfig().qsId;
        // qsId "113" or "13", or a rule value of 10000, shows orderVersionQs and falls back to the
        // package version name when that text is empty.
        if ("113".equals(qsId)
                || "13".equals(qsId)
                || setOrderVersionState == 10000) {
            String orderVersionQs = QsInfoManager.getVersionConfig().orderVersionQs;
            if (TextUtils.isEmpty(orderVersionQs)) {
                //如果他设置了qs返回了空就让他显示APK版本
                return getVersionName();
            }
            return orderVersionQs;
        } else if ("333".equals(qsId)) {//优先显示order_version_qs
            // This branch has no empty check, so an empty orderVersionQs yields just "V".
            return "V" + QsInfoManager.getVersionConfig().orderVersionQs;
        } else {
            //默认显示安装包版本
            return getVersionName();
        }
    }

    private String getVersionName() {
        // Prefers the runtime manager's version name. Without that manager it reads the installed
        // package's versionName and returns "" when the package lookup fails.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            return runtimeDataManager.getVersionName();
        } else {
            try {
                return String.valueOf(getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 跳转到普通登录界面
     */
    private void goHQLoginPage() {
        // With change_login_type at 0, which is also the default when FunctionManager is absent,
        // this opens the login activity and returns early.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int changeLoginType = 0;
        if (functionManager != null) {
            changeLoginType = functionManager.getIntConfig("change_login_type", 0);
        }
        if (changeLoginType == 0) {
            //跳转到登录界面
            EQGotoActivityAction action = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(action);
            return;
        }
        //普通用户登录页面
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
        AppFrame appFrame = AppContext.getInstance();
        boolean isLogin = false;
        if (appFrame != null) {
            RuntimeDataManager runtimeDataManager = appFrame.getRuntimeDataManager();
            if (runtimeDataManager != null) {
                isLogin = runtimeDataManager.isLoginState();
            }
        }
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        if (isLogin) {
            EQGotoParam param = new EQGotoParam(0, 2021);
            action.setParam(param);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 初始化主题颜色
     */
    private void initTheme() {
        // The container and the list both get the themed background. This runs again after a theme
        // toggle so the new colors take effect.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.setting_background_color));
        mRecyclerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.setting_background_color));
    }

    /**
     * 根据xml里的配置，初始化recyclerview item 数据
     */
    private void initView() {
        // Both feature switches are read once per build and decide whether the DXJL and Yidong
        // rows, and the spacer entry before them, stay in the list.
        boolean isOpenDxjl = FunctionSwitchManager.getInstance().containsTid(28);
        boolean isOpenYidong = FunctionSwitchManager.getInstance().containsTid(10008);
        mRecyclerView = (RecyclerView) findViewById(R.id.system_config_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each entry is colon-separated. Field 0 is the sort index, then name, code, type, width,
        // height, hasText, label and order follow. Entries with sort index 3 carry only the first
        // field and are added as-is. Every other entry needs at least nine fields, or the indexing
        // below throws.
        String[] dataArray = getResources().getStringArray(R.array.system_config_data);
        List<CurveItem> dataList = new ArrayList();
        for (int i = 0; i < dataArray.length; i++) {
            String[] entry = dataArray[i].split(":");
            CurveItem dataModel1 = new CurveItem();
            dataModel1.setSortIndex(entry[0]);
            if (dataModel1.sortIndex == 3) {
                dataList.add(dataModel1);
                continue;
            }
            dataModel1.setName(entry[1]);
            dataModel1.setCode(entry[2]);
            dataModel1.setType(entry[3]);
            dataModel1.setWidth(entry[4]);
            dataModel1.setHeight(entry[5]);
            dataModel1.setHasText(entry[6]);
            dataModel1.setLabel(entry[7]);
            dataModel1.setOrder(entry[8]);
            int order = dataModel1.order;
            //保活
            if (TAG4_TRANS_AUTO_KEEP_ALIVE == order) {
                boolean ischecable = SharedPrefUtils.getBoolean(
                        getContext(),
                        "_sp_config_transaction",
                        "is_trans_auto_keep_alive",
                        true);
                dataModel1.setVisible(ischecable);
            } else if (TAG14_SYSTEM_CONFIG_AUTO_ADDSELFCODE == order) {

                // Besides setting the row, the saved add-on-buy preference is pushed to the
                // runtime manager so it matches the preference at startup.
                boolean isChecked = SharedPrefUtils.getBoolean(getContext(), "sp_key_add_selfStock", "sp_add_selfstock_when_buy", true);
                dataModel1.setVisible(isChecked);
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setaddselfcode(dataModel1.visible);
                }
            } else if (TAG15_SYSTEM_CONFIG_SHOW_VERSION == order) {
                // The version text is shown in the row's code field. The About row below uses the
                // same text.
                String versionCode = getVersionInfo();
                dataModel1.setCode(versionCode);
            } else if (order == TAG17_SYSTEM_CONFIG_DXJL) {
                // When DXJL is on, nothing special happens and the row is added through
                // isNeedToAdd below.
                if (isOpenDxjl) {

                } else {
                    // When DXJL is off, the row is skipped. If the preceding list entry is a
                    // sort-index-3 entry and Yidong is also off, that entry is removed too. The
                    // lookup uses dataList at i - 1 with the raw array index, so for i = 5 it
                    // reads dataList[4], which is the entry just before only while nothing earlier
                    // was dropped.
                    if (i > 0 && (i - 1 < dataList.size()) && (dataList.get(i - 1).sortIndex) == 3) {
                        if (!isOpenYidong) {
                            dataList.remove(i - 1);
                        }
                    }
                    continue;
                }
            } else if (order == TAG11_SYSTEM_CONFIG_ABOUT_US) {
                String versionCode = getVersionInfo();
                dataModel1.setCode(versionCode);

            } else if (order == TAG16_SYSTEM_CONFIG_CONTACT_US) {
                String phoneNumber = getResources().getString(R.string.phone_customer_service_qs);
                dataModel1.setCode(phoneNumber);
            } else if (order == TAG18_SYSTEM_CONFIG_YIDONG) {
                // Yidong mirrors the DXJL rule. When enabled, its switch state comes from
                // preferences, defaulting to on; when disabled, the row and a lone preceding
                // sort-index-3 entry are dropped.
                if (isOpenYidong) {
                    boolean ischecable = SharedPrefUtils.getBoolean(getContext(), "_sp_show_yidong_state", "sp_key_yidong", true);
                    dataModel1.setVisible(ischecable);
                } else {
                    if (i > 0 && (i - 1 < dataList.size()) && (dataList.get(i - 1).sortIndex) == 3) {
                        if (!isOpenDxjl) {
                            dataList.remove(i - 1);
                        }
                    }
                    continue;
                }
            } else if (order == TAG19_SYSTEM_CONFIG_AUTO_ROTATE) {
                // The switch reflects the current system auto-rotate setting, not a stored
                // preference.
                dataModel1.setVisible(getSystemRotateState());
            } else if (order == TAG20_SYSTEM_PUSH_SETING) {
                // The index is recorded so onForeground can refresh the enabled or disabled text
                // after the user returns from the app's settings.
                mPushNotificationModelPosition = i;
                setPushNotificationState(dataModel1);
            } else if (order == TAG3_ACCOUNT_LOGIN_LENGTH_LAYOUT) {
                // The list is built with an instance-initializer subclass. Its order must match
                // the option order of the login-length view.
                mTradeLoginList = new ArrayList<Integer>() {
                    {
                        add(15);
                        add(30);
                        add(180);
                        add(-1);
                    }
                };
            } else if (order == TAG22_SYSTEM_CONFIG_CHICANG_REFRESH) {
                dataModel1.setVisible(getChiCangRefreshState());
            } else if (order == TAG25_SYSTEM_CONFIG_THEME) {
                dataModel1.setVisible(getThemeNightModeState());
            }


            // Only the fingerprint row is filtered here; every other row that reaches this point
            // is appended.
            if (isNeedToAdd(order)) {
                dataList.add(dataModel1);
            }
        }
        // The adapter receives the finished list. This component listens for both row taps and
        // switch changes.
        mRecyclerViewAdapter = new SystemConfigRecyclerViewAdapter(dataList, getContext());
        mRecyclerViewAdapter.setOnItemClickListener(this);
        mRecyclerViewAdapter.setOnSwitchBtnChangedListener(this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
    }

    /**
     * True when the account manager holds at least one PT account.
     */
    private boolean isHasPTAccount() {
        return WeituoAccountManager.getInstance().getPTAccounts().size() > 0;
    }

    /**
     * 是否需要加在list中去
     */
    private boolean isNeedToAdd(int order) {
        // The fingerprint row (order 23) is shown only when a PT account exists. Every other order
        // returns true.
        if (TAG22_SYSTEM_CONFIG_FINGERLOGIN == order) {
            if (isHasPTAccount()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void putIntToSystemSettings(String name, int value) {
        // Null or empty names are ignored. Any exception, such as a denied write, is logged and
        // swallowed, so callers never learn whether the value was stored.
        if (name != null && !"".equals(name)) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), name, value);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

    }

    /**
     * 屏幕待机时间dialog
     */
    private void screenTimeOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.screen_timeout_title));
        final ContentResolver cr = getContext().getContentResolver();
        try {
            // The dialog pre-checks the current system timeout. If the setting is missing, the
            // previous mScreenTimeOut value is kept.
            mScreenTimeOut = android.provider.Settings.System.getInt(cr,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        final ArrayList<Integer> screenTimeOutList = new ArrayList<>();
        screenTimeOutList.add(15000);
        screenTimeOutList.add(30000);
        screenTimeOutList.add(60000);
        screenTimeOutList.add(120000);
        screenTimeOutList.add(600000);
        screenTimeOutList.add(1800000);
        // For example, a current value of 60000 gives index 2 and checks the third label, while
        // 45000 gives -1 and checks nothing. The labels in R.array.screen_time_out must line up
        // with these six values.
        mScreenChoice = screenTimeOutList.indexOf(mScreenTimeOut);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.screen_time_out),
                mScreenChoice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item stores its index and closes the dialog, and the dismiss
                        // listener then applies that index.
                        mScreenChoice = which;
                        dialog.dismiss();
                    }
                });
        // The positive button, labelled cancel, has no listener and only dismisses. onDismiss
        // still runs and writes back the pre-checked value whenever it was in range.
        builder.setPositiveButton(getContext().getResources().getString(R.string.button_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // The range check skips -1, so closing without a matching or chosen value leaves
                // the system setting untouched.
                if (-1 < mScreenChoice && mScreenChoice < screenTimeOutList.size()) {
                    mScreenTimeOut = screenTimeOutList.get(mScreenChoice);
                    try {
                        putIntToSystemSettings(Settings.System.SCREEN_OFF_TIMEOUT, mScreenTimeOut);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 交易组件登录时长
     */
    private void selectAccountLoginLength() {

        // The stored timeout defaults to 180. A stored value outside the list makes indexOf return
        // -1, which is passed straight to changeImageState.
        int timeout = SharedPrefUtils.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180);
        final int currentPosition = mTradeLoginList.indexOf(timeout);
        final SystemSettingLoginLength contentView = (SystemSettingLoginLength) LayoutInflater.from(getContext())
                .inflate(R.layout.component_login_length, null);
        contentView.changeImageState(currentPosition);
        // The dialog factory supplies the title, custom content and buttons. The ok_btn and
        // cancel_btn lookups below rely on that dialog layout containing those ids.
        HexinDialog menuDialog = DialogFactory.createContentViewDialog(getContext(), "选择时长", contentView, "取消", "确定", true);
        final Dialog loginLengthDialog = menuDialog;
        // Confirming saves the list value at the view's current position, then restarts the trade
        // timer so the new length applies immediately.
        loginLengthDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存数据
                SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", mTradeLoginList.get(contentView.getCurrentPisiont()));
                /*重置交易组件登录时长*/
                HexinApplication.getHxApplication().startWTTimer();
                loginLengthDialog.dismiss();
            }
        });
        loginLengthDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLengthDialog.dismiss();
            }
        });
        // The dialog is shown only while the host activity is still alive. The listeners are
        // already attached either way.
        if (!HexinUtils.isHexinActivityFinished()) {
            menuDialog.show();
        }

    }

    private void setPushNotificationState(CurveItem dataModel) {
        // The row text depends on HexinUtils.checkOp with op 11. It is recomputed in onForeground
        // because the user can change it in system settings.
        if (HexinUtils.checkOp(getContext(), 11)) {
            dataModel.setCode("已开启");
        } else {
            dataModel.setCode("未开启");
        }
    }

    /**
     * 打开通知公告界面
     */
    private void showNotice() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String user_id = "";
        if (userInfo != null) {
            user_id = userInfo.getUserId();
        }

        // The notice is stored per user in a shared preferences file named from the user id. With
        // no user info, the file without an id prefix is read. Mode 0 is private mode.
        SharedPreferences mShareDatas = getContext().getSharedPreferences(user_id + "_wxts_text", 0);
        // When nothing is stored, a fixed placeholder notice is shown.
        String content = mShareDatas.getString("wxts_content", "暂无公告");
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.dialog_alert_title), content, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示写入权限提示框
     */
    private void showSettingsPermissionDialog(PermissionRequestHelper.PermissionCallback callback) {
        // The helper asks for the write-settings permission using the given denial text. The
        // callback's granted or deny runs with the outcome.
        PermissionRequestHelper.requestWriteSettings(getContext(), getContext().getString(R.string.permission_system_write_denied_notic), callback);
    }

    @Override
    public void onChangedListener(final CurveItem dataModel, final int position, final boolean checkState) {
        // Switch changes branch on the row's order. Rows not listed here, and the fingerprint row,
        // cause no action.
        int order = dataModel.order;
        if (TAG4_TRANS_AUTO_KEEP_ALIVE == order) {
            // The keep-alive choice is saved and mirrored into the row so a rebind shows the same
            // state.
            SharedPrefUtils.saveBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", checkState);
            dataModel.setVisible(checkState);
        } else if (TAG5_SCREEN_STANDBY_LAYOUT == order) {
            // The first toggle after construction, and the first after a deny, is absorbed by the
            // gate. Otherwise write permission is requested and, on grant, the timeout dialog
            // opens.
            if (notShowPermissionDialog) {
                notShowPermissionDialog = false;
                return;
            }
            showSettingsPermissionDialog(new PermissionRequestHelper.PermissionCallback() {
                @Override
                public void deny() {
                    notShowPermissionDialog = true;
                }

                @Override
                public void granted() {
                    screenTimeOut();
                }
            });
        } else if (TAG14_SYSTEM_CONFIG_AUTO_ADDSELFCODE == order) {
            if (notShowPermissionDialog) {
                notShowPermissionDialog = false;
                return;
            }
            // The preference is written before the permission request. deny only restores the
            // row's previous state and redraws that one position.
            SharedPrefUtils.saveBoolean(getContext(), "sp_key_add_selfStock", "sp_add_selfstock_when_buy", checkState);
            showSettingsPermissionDialog(new PermissionRequestHelper.PermissionCallback() {
                @Override
                public void deny() {
                    notShowPermissionDialog = true;
                    dataModel.setVisible(!checkState);
                    mRecyclerViewAdapter.notifyItemChanged(position);
                }

                @Override
                public void granted() {
                    // On grant, the row and the runtime manager's add-on-buy flag take the new
                    // state.
                    AppFrame appFrame = AppContext.getInstance();
                    RuntimeDataManager runtimeDataManager = appFrame.getRuntimeDataManager();
                    dataModel.setVisible(checkState);
                    putIntToSystemSettings(Settings.System.ACCELEROMETER_ROTATION, checkState ? 1 : 0);
                    runtimeDataManager.setaddselfcode(checkState);
                }
            });
        } else if (order == TAG18_SYSTEM_CONFIG_YIDONG) {
            // Yidong needs no permission: the choice is saved and mirrored into the row.
            SharedPrefUtils.saveBoolean(getContext(), "_sp_show_yidong_state", "sp_key_yidong", checkState);
            dataModel.setVisible(checkState);
        } else if (order == TAG19_SYSTEM_CONFIG_AUTO_ROTATE) {
            // Auto-rotate is gated the same way. On grant it writes 1 or 0 to the system rotation
            // setting; on deny it restores the switch and redraws the row.
            if (notShowPermissionDialog) {
                notShowPermissionDialog = false;
                return;
            }
            showSettingsPermissionDialog(new PermissionRequestHelper.PermissionCallback() {
                @Override
                public void deny() {
                    notShowPermissionDialog = true;
                    dataModel.setVisible(!checkState);
                    mRecyclerViewAdapter.notifyItemChanged(position);
                }

                @Override
                public void granted() {
                    dataModel.setVisible(checkState);
                    putIntToSystemSettings(Settings.System.ACCELEROMETER_ROTATION, checkState ? 1 : 0);
                }
            });
        } else if (order == TAG22_SYSTEM_CONFIG_CHICANG_REFRESH) {
            // Only saved here. The row's visible flag is not updated, unlike the other toggles.
            SharedPrefUtils.saveBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", checkState);
        } else if (order == TAG22_SYSTEM_CONFIG_FINGERLOGIN) {
        } else if (order == TAG25_SYSTEM_CONFIG_THEME) {
            // Toggles that arrive during a layout pass are ignored, because RecyclerView throws
            // IllegalStateException when notifyDataSetChanged is called mid-layout.
            if (mRecyclerView.isComputingLayout()) {
                return;
            }
            // The flipped theme is saved first: a current theme of 0 stores 1, any other value
            // stores 0. The mode is then switched, the row re-reads night mode, backgrounds are
            // recolored and every row is redrawn.
            SharedPrefUtils.saveInt(getContext(), "_sp_system_theme", "system_theme", ThemeManager.getCurrentTheme() == 0 ? 1 : 0);
            ThemeManagerProxy.getInstance().changeMode();
            dataModel.setVisible(getThemeNightModeState());
            initTheme();
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // initView must run first, because initTheme colors mRecyclerView, which initView assigns.
        initView();
        initTheme();
    }

    @Override
    public void onItemClick(final CurveItem dataModel, int position) {
        // Rows with dedicated behavior are matched first. The screen-standby row ignores taps
        // since its switch handles the change.
        int order = dataModel.order;
        if (TAG3_ACCOUNT_LOGIN_LENGTH_LAYOUT == order) {
            selectAccountLoginLength();
        } else if (TAG5_SCREEN_STANDBY_LAYOUT == order) {
        } else if (TAG9_SYSTEM_CONFIG_READ_POST == order) {
            showNotice();
        } else if (TAG12_SYSTEM_CONFIG_CHECK_UPDATE == order) {
            AutoUpdateManager manager = AutoUpdateManager.getAutoUpdateManagerInstance();
            // Starts an update check with false passed to checkAutoUpdate.
            manager.checkAutoUpdate(false);
        } else if (order == TAG16_SYSTEM_CONFIG_CONTACT_US) {
            // Dials the service number from resources. NEW_TASK is set because the context here is
            // not guaranteed to be an activity.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getResources().getString(R.string.phone_customer_service_qs)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent starts only if some app can handle dialing, which avoids
            // ActivityNotFoundException on devices without a dialer.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        } else if (order == TAG20_SYSTEM_PUSH_SETING) {
            // The push-authorization row and the clear-data row both open the same app settings
            // page.
            AppInstallUtil.openAppSettings("com.evtanix.plat.android.JianghaiSecurity");
        } else if (order == TAG21_SYSTEM_CLEAR_DATA) {
            AppInstallUtil.openAppSettings("com.evtanix.plat.android.JianghaiSecurity");
        } else if (order == TAG17_SYSTEM_CONFIG_DXJL) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2942));
        } else if (order == TAG8_SYSTEM_CONFIG_SWITCH_ACCOUNT) {
            goHQLoginPage();
        } else {
            // Generic rows navigate by their parsed fields. type is the target id and height, when
            // non-zero, switches to a page-navi action. For example, type 2000 with height 0 and
            // width 0 runs EQGotoFrameAction(1, 2000); a non-zero width is attached as a
            // RuntimeParam of kind 5.
            int dataValue = dataModel.type;
            if (dataValue != 0) {
                EQAction action = null;

                if (dataModel.height != 0) {
                    action = new EQGotoPageNaviAction(1, dataModel.height, dataValue);
                } else {
                    action = new EQGotoFrameAction(1, dataValue);
                }

                if (dataModel.width != 0) {
                    action.setParam(new RuntimeParam(5, Integer.valueOf(dataModel.width)));
                }
                MiddlewareProxy.executorAction(action);
            } else {
                // Rows with type 0 act only for unregister, which shows a dialog unless it is
                // already showing, and privacy, which opens the protocol page. Any other type-0
                // row does nothing.
                if (TAG24_SYSTEM_CONFIG_UNREGIST == order) {
                    Dialog dialog = DialogFactory.createContentDialog(getContext(),
                            getContext().getString(R.string.system_config_unregist_content),
                            getContext().getString(R.string.confirm_button));
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                } else if (TAG27_SYSTEM_CONFIG_PRIVACY == order) {
                    MiddlewareProxy.goToProtocolActvity(getContext(), getContext().getResources().getString(R.string.drivewealth_outgiving_title_5),
                            getContext().getResources().getString(R.string.privacypolicy), true);
                }
            }


        }
    }

    @Override
    public void onForeground() {
        // Runs each time the page returns to the front, so the notification row reflects any
        // change made in system settings. A null model for the stored position is skipped.
        if (mPushNotificationModelPosition != -1) {
            CurveItem dataModel = mRecyclerViewAdapter.getDataModel(mPushNotificationModelPosition);
            if (dataModel != null) {
                setPushNotificationState(dataModel);
                mRecyclerViewAdapter.notifyItemChanged(mPushNotificationModelPosition);
            }

        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Notifications are not handled; the method returns 0 for any input.
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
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

}
