package unnamed;

/**
 * 基金分红方式设置列表中的一项：基金名称、代码、分红方式（状态）及当前设置
 */
public class FenhongItem {

    private String name;
    private String code;
    private String status;
    private String currentSetting;

    /**
     * @param owner 列表所在的页面
     */
    public FenhongItem(Object owner) {
    }

    public static String nameOf(FenhongItem item) {
        return item == null ? null : item.name;
    }

    public static String codeOf(FenhongItem item) {
        return item == null ? null : item.code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentSetting() {
        return currentSetting;
    }

    public void setCurrentSetting(String currentSetting) {
        this.currentSetting = currentSetting;
    }

    // 理财产品分红页面使用的名称

    public String getFundName() {
        return name;
    }

    public void setFundName(String fundName) {
        this.name = fundName;
    }

    public String getFundCode() {
        return code;
    }

    public void setFundCode(String fundCode) {
        this.code = fundCode;
    }

    public void setDividendMethod(String dividendMethod) {
        this.status = dividendMethod;
    }

    public String getSetting() {
        return currentSetting;
    }

    public void setSetting(String setting) {
        this.currentSetting = setting;
    }
}
