/*
 * Gathers string constants naming navigation entries in an interface, so classes that implement or
 * import it get them as static fields. Most values are lowercase romanized forms of the Chinese
 * labels noted beside them.
 */
package unnamed;

public interface NavKeys {
    public static final String PERSONAL_CENTER = "gerenzhongxin"; // 个人中心
    public static final String HOME_SELF = "sy_myself"; // 首页自选
    public static final String ENTRUST_TRADE = "weituojiaoyi"; // 委托交易
    public static final String MY_HOLDINGS = "mychicang"; // 我的持仓
    public static final String MARKET_TREND = "dapanzoushi"; // 大盘走势
    public static final String CATEGORY_RANKING = "fenleipaiming"; // 分类排名
    public static final String STOCK_ISSUANCE = "xingufaxing"; // 新股发行
    public static final String SECTOR_ANALYSIS = "bankuaifenxi"; // 板块分析
    public static final String OTHER_MARKETS = "qitashichang"; // 其它市场
    public static final String INFO_CENTER = "zixunzhongxin"; // 资讯中心
    public static final String DECISION_PASSWORD = "juecemima"; // 决策密码
    /**
     * Like BUSINESS_OTC, this value is a plain English word rather than a romanized label.
     */
    public static final String LEVEL = "level";
    public static final String STOCK_MODEL_SELECT = "xuangumoxing"; // 选股模型
    public static final String SYSTEM_SETTINGS = "xitongshezhi"; // 系统设置
    /**
     * Constants without a label comment still use the same lowercase romanized form as the other
     * keys.
     */
    public static final String BROKER_NEWS = "shenwanzixun";
    public static final String MOBILE_BROKER = "zhangshangshenwan";
    public static final String FUND_ANALYSIS = "fenxidashi";//分析大师
    public static final String FUND_MARKET="jijinhangqing";//基金行情
    public static final String FUND_FINANCE="jijinlicai";//基金理财
    public static final String SMALL_CHANGE_FUND="xiaorongtong";//小荣通
    public static final String SPLIT_FUND="fenjijijin";//分级基金
    public static final String WANT_FINANCING="woyaorongzi";
    public static final String BUSINESS_OTC="business_otc";
    public static final String STOCK_RIGHTS="geguqiquan";


    /**
     * These two values are Chinese text, not romanized keys, so any comparison against them must
     * use the exact characters.
     */
    public static final String BROKER_SEARCH = "中原搜搜";

    public static final String TODAY_MICROBLOG = "今日微闻";
}
