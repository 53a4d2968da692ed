/*
 * Converts the accountType string of a pushed MDataModel into the account-type flag used when
 * looking up an account.
 */
package unnamed;

import com.evtanix.android.component.model.MDataModel;

/**
 * 推送交易数据的辅助方法
 */
public class TradeModelUtils {

    /** 不限账号类型 */
    public static final int MARKET_TYPE_ANY = 0;
    /** 沪深普通账号 */
    public static final int MARKET_TYPE_HS = 1;
    /** 融资融券账号 */
    public static final int MARKET_TYPE_RZRQ = 2;

    /**
     * 推送数据里的账号类型（accountType）转成查找账号用的类型标记，见 {@link AccountManager#findAccount}；
     * 缺失或不认识时不限类型
     */
    public static int getTradeMarketType(MDataModel model) {
        // Example: "2" gives MARKET_TYPE_RZRQ, and " 1 " is trimmed to MARKET_TYPE_HS. "5" and "0"
        // fall through to MARKET_TYPE_ANY, and "x" is logged and also yields MARKET_TYPE_ANY.
        if (model == null || model.accountType == null) {
            return MARKET_TYPE_ANY;
        }
        try {
            int type = Integer.parseInt(model.accountType.trim());
            if (type == MARKET_TYPE_HS || type == MARKET_TYPE_RZRQ) {
                return type;
            }
        } catch (NumberFormatException e) {
            Logger2.printStackTrace(e);
        }
        return MARKET_TYPE_ANY;
    }
}
