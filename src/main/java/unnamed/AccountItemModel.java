package unnamed;

/**
 * New items start hidden, unpinned, enabled and auto-refreshing, with mode 1 and config null.
 */
public class AccountItemModel {
    public boolean visible = false;
    public String name;
    public String code;
    public int mode = 1;
    public boolean autoRefresh = true;
    public boolean pinned = false;
    /** 用于显示是否可以交易的变灰显示 */
    public boolean enabled = true;
    public StockAccountEntity config;
}
