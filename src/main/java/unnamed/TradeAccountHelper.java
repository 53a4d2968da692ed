/*
 * Static lookups of a logged-in trade account through the WeituoAccountManager singleton, or
 * through AccountManager for a search by fund number, broker and flag. getAccountByType maps 0 and
 * 1 to their dedicated last-login getters.
 */
package unnamed;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;

/**
 * 按交易类型取登录账号：0 普通(沪深)账号，1 融资融券账号，其他为最近登录的账号
 */
public final class TradeAccountHelper {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RZRQ = 1;

    private TradeAccountHelper() {
    }

    public static WeituoAccount2 getAccountByType(int type) {
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        if (type == TYPE_NORMAL) {
            return manager.getLastLoginPTAccount();
        }
        if (type == TYPE_RZRQ) {
            return manager.getLastLoginRZRQAccount();
        }
        // Every other type, for example 2 or -1, falls through to getLastLoginAccount.
        return manager.getLastLoginAccount();
    }

    /** 按资金账号、券商和账号类型标记找账号，见 {@link AccountManager#findAccount(String, String, int)} */
    public static WeituoAccount2 findAccount(String fundNo, String qsId, int flag) {
        return AccountManager.findAccount(fundNo, qsId, flag);
    }
}
