/*
 * Filters technical indicators through a lazily created singleton. It says whether a tech is free,
 * whether the logged-in user from MiddlewareProxy may use it, and which charged techs a stock's
 * market can show.
 */
package unnamed;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

/**
 * 曲线技术指标的收费过滤：哪些指标免费、用户是否已获授权、某只股票可用哪些收费指标
 */
public class CurveTechManager {

    public static final int TECH_MACD_CLOUD = 7136;
    public static final int TECH_KDJ_CLOUD = 7137;
    public static final int TECH_WR_CLOUD = 7138;
    public static final int TECH_RSI_CLOUD = 7139;

    public static CurveTechManager sInstance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized CurveTechManager getInstance() {
        if (sInstance == null) {
            sInstance = new CurveTechManager();
        }
        return sInstance;
    }

    /**
     * 既不是收费指标，也没有对应权限的指标为免费指标
     */
    public boolean isFreeTech(int techId) {
        // Both tests must pass, so a tech that is uncharged but has a permission key is not free.
        return !HexinUtils.isChargeTech(techId) && StatUtils.getTechPermissionKey(techId) == null;
    }

    /**
     * 云指标按用户购买标志判断，其他收费指标需要 VIP 权限
     */
    public boolean isAuthorized(int techId) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // With no user, every tech is unauthorized, free ones included.
        if (userInfo == null) {
            return false;
        }
        switch (techId) {
            case TECH_MACD_CLOUD:
                return userInfo.isMacdAuth();
            case TECH_KDJ_CLOUD:
                return userInfo.isKdjAuth();
            case TECH_WR_CLOUD:
                return userInfo.isWrAuth();
            case TECH_RSI_CLOUD:
                return userInfo.isRsiAuth();
            // Every id other than the four cloud constants falls back to the VIP check.
            default:
                return HexinUtils.isUserVIP();
        }
    }

    /**
     * 该股票所在市场可以显示的收费指标，沪深股票和场内基金之外返回 null（不显示收费指标）
     */
    public int[] getTechIds(String stockCode, int marketId) {
        if (stockCode == null) {
            return null;
        }
        if (HexinUtils.contains(HexinUtils.HS_STOCK_MARKETS, marketId)
                || HexinUtils.contains(HexinUtils.HS_FUND_MARKETS, marketId)) {
            return HexinUtils.CHARGE_TECH_IDS;
        }
        return null;
    }

    public boolean contains(int[] techIds, int techId) {
        // Null-safe, so the null that getTechIds returns for other markets contains nothing.
        return techIds != null && HexinUtils.contains(techIds, techId);
    }
}
