/*
 * Interface for the holdings group header of the watchlist: it reads holdings from cache, syncs
 * holdings for a trading account, lists the accounts and saves table replies to cache.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.List;

/**
 * 自选股持仓分组表头的数据：持仓账户、同步持仓和持仓缓存
 */
public interface CcgHeaderPresenter {

    void readCCGFromCache();

    void syncChiCang(WeituoAccount2 account);

    List<WeituoAccount2> getAccounts();

    WeituoAccount2 getLastAccount();

    void saveDataToCache(StuffTableStruct struct);

    /**移除等待中的查询消息*/
    void removeSearchMessage();
}
