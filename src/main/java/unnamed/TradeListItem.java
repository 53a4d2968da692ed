/*
 * Mutable record for one entry of a trade function list. Most fields are written through setters,
 * and only title, name, code, action, price and count can be read back from this class. Each
 * setter stores its value as given, with no checks or conversion.
 */
package unnamed;

/**
 * 交易功能列表中的一项：标题、跳转页面或地址、显示与可用标记等，按各列表的配置数组逐项填入。
 */
public class TradeListItem {

    /**
     * id and pageId are separate fields, so setId never changes pageId and setPageId never changes
     * id.
     */
    private int id;
    private String name;
    private String title;
    private int code;
    private int action;
    private String price;
    private String count;
    private String stockId;
    private String pid;
    private int pageId;
    private String pageUrl;
    private String payUrl;
    private String url;
    private String jumpUrl;
    private String queryUrl;
    private String payProductId;
    private int flag;
    private int type;
    private int mainFlag;
    private int typeFlag;
    private int modelCode;
    /**
     * showFlag, enableFlag, enabledFlag and visibleFlag are four independent fields; setEnableFlag
     * and setEnabledFlag write different fields, so one never updates the other.
     */
    private int showFlag;
    private int enableFlag;
    private int enabledFlag;
    private int visibleFlag;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts the int to text on every call. An item whose code was never set returns "0", never
     * null, and negative codes keep their sign, so -3 gives "-3".
     */
    public String getCode() {
        return String.valueOf(code);
    }

    public int getAction() {
        return action;
    }

    public String getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public void setPayProductId(String payProductId) {
        this.payProductId = payProductId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMainFlag(int mainFlag) {
        this.mainFlag = mainFlag;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public void setEnableFlag(int enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setEnabledFlag(int enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
