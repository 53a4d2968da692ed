/*
 * Answers per-broker feature questions by looking up comma-separated broker-id lists in
 * FunctionManager.properties. The broker id is taken either from the caller or from the last
 * logged-in account. refresh reloads that configuration. canRefresh throttles manual refreshes by
 * time alone. Several public methods are aliases of one another.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 委托标识管理：按券商开放的委托功能。
 * 每个标识是功能配置（FunctionManager 读入的配置表）中的一项，值为支持该功能的券商编号，以逗号分隔。
 * 另外负责手动刷新的节流。
 */
public class WtFlagManager {

    /** 支持账户分析（盈亏同步）的券商 */
    public static final String FLAG_ZHFX = "zhfx_support_qs_list";
    /** 美港股券商标识 A、B、C */
    public static final String FLAG_A = "wt_flag_a_qs_list";
    public static final String FLAG_B = "wt_flag_b_qs_list";
    public static final String FLAG_C = "wt_flag_c_qs_list";
    /** 开启委托数据（资产、持仓）内存缓存的券商 */
    public static final String FLAG_WT_CACHE = "wt_cache_qs_list";
    /** 按行情实时重算资产的券商 */
    public static final String FLAG_CALCULATE_CAPITAL = "wt_calculate_capital_qs_list";
    /** 持仓盈亏直接使用本地新算法结果的券商 */
    public static final String FLAG_DIRECT_USE_NEW_CAL = "wt_direct_use_new_cal_qs_list";
    /** 资产页不显示同步时间的券商 */
    public static final String FLAG_HIDE_SYNC_TIME = "wt_hide_sync_time_qs_list";
    /** 科创板参考价的上下限比例（百分数，逗号分隔，如 102,98） */
    public static final String FLAG_PRICE_LIMIT_RATIOS = "kcb_price_limit_ratios";

    /** 两次手动刷新之间的最短间隔 */
    public static final long REFRESH_INTERVAL = 3000L;

    private static final String QS_SEPARATOR = ",";
    /**
     * A function counts as on only when its configured value equals this; a missing entry reads as
     * 0, which is off.
     */
    private static final int FUNCTION_ON = 10000;

    /**
     * 重新读入功能配置，使标识取到最新的值
     */
    public void refresh() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            functionManager.reload();
        }
    }

    public void requestWtFlag() {
        refresh();
    }

    public void requestFlagInfo() {
        refresh();
    }

    /**
     * 距上次请求已超过最短间隔时才允许再次刷新；时钟被调回时也允许
     */
    public boolean canRefresh(long now, long lastRequestTime) {
        // With a last request at 10000 ms: 12999 gives 2999 < 3000, so false; 13000 gives true;
        // 9000 lies before the last request, so it is allowed.
        return now < lastRequestTime || now - lastRequestTime >= REFRESH_INTERVAL;
    }

    public boolean isRequestAllowed(long now, long lastRequestTime) {
        return canRefresh(now, lastRequestTime);
    }

    public boolean isRefreshAllowed(long now, long lastRequestTime) {
        return canRefresh(now, lastRequestTime);
    }

    /**
     * 持仓页是否实时刷新（功能配置 chicang_page_realtime_refresh）
     */
    public boolean isChiCangRealTimeRefresh() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // No FunctionManager means the feature is treated as off.
        return functionManager != null
                && functionManager.getFunctionValue(FunctionManager.chicangPageRealtimeRefresh, 0) == FUNCTION_ON;
    }

    /**
     * 当前券商是否开启委托数据缓存
     */
    public boolean isWTCacheEnabled() {
        return hasFlag(FLAG_WT_CACHE, getCurrentQsId());
    }

    /**
     * 当前券商是否按行情实时重算资产
     */
    public boolean isNeedCalculateCapital() {
        return hasFlag(FLAG_CALCULATE_CAPITAL, getCurrentQsId());
    }

    public boolean isDirectUseNewCal() {
        return hasFlag(FLAG_DIRECT_USE_NEW_CAL, getCurrentQsId());
    }

    public boolean isHideSyncTime() {
        return hasFlag(FLAG_HIDE_SYNC_TIME, getCurrentQsId());
    }

    /**
     * 科创板参考价的上下限比例，未配置时为 null
     */
    public String[] getPriceLimitRatios() {
        String ratios = FunctionManager.properties == null ? null : FunctionManager.properties.getProperty(FLAG_PRICE_LIMIT_RATIOS);
        // "102,98" gives {"102","98"}. Unlike hasFlag, pieces are not trimmed, so "102, 98" yields
        // " 98".
        return TextUtils.isEmpty(ratios) ? null : ratios.split(QS_SEPARATOR);
    }

    public boolean isSyncTimeHidden() {
        return isHideSyncTime();
    }

    public boolean isSupportYKFX(String qsId) {
        return isFlagged(qsId);
    }

    /**
     * 券商登录后是否自动同步账户（即开通账户分析）
     */
    public boolean isAutoSync(String qsId) {
        return isFlagged(qsId);
    }

    /**
     * 当前登录账号所属的券商是否列在配置项 flag 中
     */
    public static boolean isFlagEnabled(String flag) {
        return hasFlag(flag, getCurrentQsId());
    }

    private static String getCurrentQsId() {
        // With no logged-in account the id is null, and hasFlag then returns false for every flag.
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        return account != null ? account.getQsId() : null;
    }

    /**
     * 券商是否开通账户分析
     */
    public boolean isFlagged(String qsId) {
        // isSupportYKFX and isAutoSync both come here, so both read the same FLAG_ZHFX list.
        return hasFlag(FLAG_ZHFX, qsId);
    }

    public boolean hasWtFlagA(String qsId) {
        return hasFlag(FLAG_A, qsId);
    }

    public boolean hasWtFlagB(String qsId) {
        return hasFlag(FLAG_B, qsId);
    }

    public boolean hasWtFlagC(String qsId) {
        return hasFlag(FLAG_C, qsId);
    }

    /**
     * 配置项 flag 列出的券商中是否有 qsId
     */
    public static boolean hasFlag(String flag, String qsId) {
        // An empty id, or configuration not loaded yet, counts as unsupported rather than failing.
        if (TextUtils.isEmpty(qsId) || FunctionManager.properties == null) {
            return false;
        }
        String qsList = FunctionManager.properties.getProperty(flag);
        if (TextUtils.isEmpty(qsList)) {
            return false;
        }
        // For list "123, 456" and qsId "456", the pieces "123" and " 456" are trimmed before
        // comparing, so it matches; qsId itself is not trimmed.
        for (String id : qsList.split(QS_SEPARATOR)) {
            if (qsId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
