/*
 * Exposes app-level feature switches as static booleans, each read from a bool resource of the
 * application object once, when the class is first initialised. Most getters take a Context but
 * ignore it and return the matching field. Callers therefore see the value captured at load time,
 * unless other code assigns the field, which is public and not final. Two getters do more: the
 * handshake check prefers a value from QsConfigManager and falls back to a resource read through
 * the given Context, and the notification-callback check combines a RomUtils ROM check with its
 * flag.
 */
package unnamed;

import android.content.Context;

import com.evtanix.app.QsConfigManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DeviceUtil2 {

    /**
     * Every initialiser calls HexinApplication.getHxApplication() while the class loads, so no
     * member of this class may be touched before that application object exists. A missing bool
     * resource makes getBoolean throw Resources.NotFoundException here, which fails class
     * initialisation.
     */
    public static boolean zixunTitleShowBottonHide = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.zixun_title_show_botton_hide);
    public static boolean selfcodeHqTitlebar = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.selfcode_hq_titlebar);
    public static boolean dxjlStyleSyhy = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.dxjl_style_syhy);
    public static boolean wtSupportQuickLogin = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.wt_support_quick_login);
    public static boolean wtSupportSwitchAccount = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.wt_support_switch_account);
    public static boolean wtLoginSupportFinger = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.wt_login_support_finger);
    /**
     * wtHideFingerItem and wtShowFingerItemWithoutLogin are read independently, and nothing here
     * stops both being true, so callers decide which one wins.
     */
    public static boolean wtHideFingerItem = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.wt_hide_finger_item);
    public static boolean wtShowFingerItemWithoutLogin = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.wt_show_finger_item_without_login);
    /**
     * Consulted only when RomUtils.isHuaweiRom() is true, through
     * isHwNotificationCallbackSupported; otherwise its value has no effect on that getter.
     */
    public static boolean supportHwNotificationCallback = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_support_hw_notification_callback);
    public static boolean xgsgShowFloatingBtn = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.xgsg_is_show_floating_btn);
    public static boolean rqmcHideBzjyeLayout = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.rqmc_is_hide_bzjye_layout);
    public static boolean showIconWtList = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_show_icon_wt_list);
    public static boolean sanbanDetailShowAllTab = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_sanban_detail_show_all_tab);
    public static boolean hqShowQuickSettings = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.hq_show_quick_settings);
    public static boolean needWtKeepOnline = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_need_wt_keep_online);
    public static boolean flashorderShowHolding = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.flashorder_show_holding);
    public static boolean firstpageNodeTitleBold = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_firstpage_node_title_bold);
    public static boolean firstpageShowTitlebarDivider = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_firstpage_show_titlebar_divider);
    /**
     * The resource name is spelled refreshtiem and has to match the generated R field exactly, or
     * this line won't compile.
     */
    public static boolean pullToRefreshShowRefreshtime = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.pull_to_refresh_show_refreshtiem);
    public static boolean firstpageShowFloatingNode = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.firstpage_show_floating_node);
    public static boolean statusBarLightModeFollowTheme = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_status_bar_light_mode_follow_theme);
    public static boolean rzrqSupportHiddenAssets = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_rzrq_support_hidden_assets);
    public static boolean wtFirstPageListShowNewStockOrBoundOrBoth = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_wt_first_page_list_show_new_stock_or_bound_or_both);
    public static boolean enableRzrqYzzzChaxunHistory = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_enable_rzrq_yzzz_chaxun_history);
    public static boolean limitWtAccountNumber = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_limit_wt_account_number);
    public static boolean needRequestCacheYybInfo = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_need_request_cache_yyb_info);
    public static boolean selfcodeEditTitleShowGroupName = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.selfcode_edit_title_show_group_name);
    public static boolean ggPageAddRemoveSelfStockShowEdit = HexinApplication.getHxApplication()
            .getResources().getBoolean(R.bool.is_gg_page_add_remove_self_stock_show_edit);

    /**
     * The Context is unused here and in every getter below except isHandshakeNeeded, so passing
     * null to those getters causes no dereference.
     */
    public static boolean isWtAccountNumberLimited(Context context) {
        return limitWtAccountNumber;
    }

    public static boolean isRzrqHiddenAssetsSupported(Context context) {
        return rzrqSupportHiddenAssets;
    }

    public static boolean isFirstpageTitlebarDividerShown(Context context) {
        return firstpageShowTitlebarDivider;
    }

    public static boolean isFirstpageFloatingNodeShown(Context context) {
        return firstpageShowFloatingNode;
    }

    public static boolean isFirstpageNodeTitleBold(Context context) {
        return firstpageNodeTitleBold;
    }

    public static boolean isHqQuickSettingsShown(Context context) {
        return hqShowQuickSettings;
    }

    public static boolean isSanbanDetailAllTabShown(Context context) {
        return sanbanDetailShowAllTab;
    }

    public static boolean isPullToRefreshTimeShown(Context context) {
        return pullToRefreshShowRefreshtime;
    }

    public static boolean isXgsgFloatingBtnShown(Context context) {
        return xgsgShowFloatingBtn;
    }

    /**
     * Returns the QsConfigManager value when it is set. A null there means no override, and the
     * answer then comes from the session_handleshake_support resource of the given Context, so a
     * null Context fails only in that fallback case.
     */
    public static boolean isHandshakeNeeded(Context context) {
        Boolean val = QsConfigManager.getInstance().getIsNeedHandShake();
        // The null test must come first, because unboxing a null Boolean would throw
        // NullPointerException.
        return val == null ? context.getResources().getBoolean(R.bool.session_handleshake_support) : val;
    }

    public static boolean isDxjlStyleSyhy(Context context) {
        return dxjlStyleSyhy;
    }

    public static boolean isWtQuickLoginSupported(Context context) {
        return wtSupportQuickLogin;
    }

    public static boolean isSwitchAccountEnabled(Context context) {
        return wtSupportSwitchAccount;
    }

    public static boolean isWtLoginFingerSupported(Context context) {
        return wtLoginSupportFinger;
    }

    public static boolean isWtFingerItemHidden(Context context) {
        return wtHideFingerItem;
    }

    public static boolean isWtFingerItemShownWithoutLogin(Context context) {
        return wtShowFingerItemWithoutLogin;
    }

    public static boolean isZixunTitleBottonHide(Context context) {
        return zixunTitleShowBottonHide;
    }

    /**
     * When RomUtils.isHuaweiRom() is false the result is always true; otherwise it is the
     * is_support_hw_notification_callback flag. For example, with the flag false, the result is
     * false only when that ROM check is true.
     */
    public static boolean isHwNotificationCallbackSupported(Context context) {
        return !RomUtils.isHuaweiRom() || supportHwNotificationCallback;
    }

    public static boolean isSelfcodeHqTitlebarShown(Context context) {
        return selfcodeHqTitlebar;
    }

    public static boolean isRqmcBzjyeLayoutHidden(Context context) {
        return rqmcHideBzjyeLayout;
    }

    public static boolean isWtListIconShown(Context context) {
        return showIconWtList;
    }

    public static boolean isWtKeepOnlineNeeded(Context context) {
        return needWtKeepOnline;
    }

    public static boolean isFlashorderHoldingShown(Context context) {
        return flashorderShowHolding;
    }

    public static boolean isWtNewStockOrBoundListShown(Context context) {
        return wtFirstPageListShowNewStockOrBoundOrBoth;
    }

    public static boolean isStatusBarLightModeFollowTheme(Context context) {
        return statusBarLightModeFollowTheme;
    }

    public static boolean isRzrqYzzzHistoryEnabled(Context context) {
        return enableRzrqYzzzChaxunHistory;
    }

    public static boolean isSelfcodeEditGroupNameShown(Context context) {
        return selfcodeEditTitleShowGroupName;
    }

    public static boolean isYybInfoCacheRequested(Context context) {
        return needRequestCacheYybInfo;
    }

    public static boolean isGgPageSelfStockEditShown(Context context) {
        return ggPageAddRemoveSelfStockShowEdit;
    }
}
