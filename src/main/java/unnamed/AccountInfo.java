/*
 * Holds one AccountInfo per user id, created on first request and never removed by this class;
 * available funds and market value strings are written into it.
 */
package unnamed;

import java.util.HashMap;

/**
 * 按用户保存的交易账户资金信息：持仓页收到资金数据后记下可用金额与市值
 */
public class AccountInfo {

    private static final HashMap<String, AccountInfo> INSTANCES = new HashMap<String, AccountInfo>();

    private String availableFunds;
    private String marketValue;

    /**
     * Synchronized so that two threads asking for the same new user id get the same object.
     */
    public static synchronized AccountInfo getInstance(String userId) {
        AccountInfo info = INSTANCES.get(userId);
        if (info == null) {
            info = new AccountInfo();
            INSTANCES.put(userId, info);
        }
        return info;
    }

    public void setAvailableFunds(String availableFunds) {
        this.availableFunds = availableFunds;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }
}
