/*
 * Keeps one trading account's per-session state in plain mutable fields: the login, relogin and
 * risk-check flags, the current account, the stock codes and info carried into trading pages, the
 * buy direction and the margin market map. Each setter writes only its own field and checks
 * nothing. The one exception is setAccount, which also copies any non-null value into
 * savedAccount, so the last real account outlives a session reset.
 */
package unnamed;

import java.util.HashMap;

/**
 * 当前交易账户在运行中的参数：登录标志、重登录标志、风险测评标志、登录的资金账号，
 * 行情下买入卖出的股票代码、带入交易页的股票、买卖方向，以及两融的市场信息。
 * 由 UserAccount 持有，AccountManager.getRuntimeParamHolder() 取当前账户的这一份。
 */
public class RuntimeParamHolder {

    /** 新会话的重登录标志：新建的会话不是重登录 */
    private final boolean defaultReloginFlag = false;

    private boolean loggedIn = false;
    private boolean reloginFlag = defaultReloginFlag;
    private boolean riskCheckFlag = false;
    private String account;
    /** 最近一次设置的非空账号，会话重置（账号置空）后仍保留 */
    private String savedAccount;
    private String buyStockCode;
    private String sellStockCode;
    private StockInfo stockInfo;
    private boolean buyMode = false;
    private HashMap marketInfo;

    /**
     * Has the same effect as setLoginState; both write the single loggedIn flag.
     */
    public void setLoginFlag(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setReloginFlag(boolean reloginFlag) {
        this.reloginFlag = reloginFlag;
    }

    public boolean isRelogin() { return reloginFlag; }

    /**
     * Returns the constant starting value of reloginFlag, which is false, so callers can reset the
     * flag to it.
     */
    public boolean getDefaultReloginFlag() {
        return defaultReloginFlag;
    }

    public void setRiskCheckFlag(boolean riskCheckFlag) {
        this.riskCheckFlag = riskCheckFlag;
    }

    /**
     * Null clears only the current account, e.g. setAccount("123") then setAccount(null) still
     * leaves getSavedAccount() returning "123".
     */
    public void setAccount(String account) {
        this.account = account;
        if (account != null) {
            savedAccount = account;
        }
    }

    public String getSavedAccount() {
        return savedAccount;
    }

    public void setBuyStockCode(String code) {
        buyStockCode = code;
    }

    public void setSellStockCode(String code) {
        sellStockCode = code;
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public StockInfo getCurrentStockInfo() {
        return stockInfo;
    }

    public void setBuyMode(boolean buyMode) {
        this.buyMode = buyMode;
    }

    /** 买入方向（带入买入页 2682），否则卖出页 2604 */
    public boolean isSecondaryPage() {
        return buyMode;
    }

    public void setMarketInfo(HashMap marketInfo) {
        this.marketInfo = marketInfo;
    }
}
