/*
 * Mutable holder for one tab's configuration. Several setters are named differently from their
 * getters: setName feeds getTabName, setType feeds getBackgroundType, setSelectedBackground and
 * setUnselectedBackground feed getSelectBackName and getDefaultBackName, and setCbasKey feeds
 * getCbasId. All values are stored as given, with no checks.
 */
package unnamed;

/**
 * 一个页签的配置：名称、背景（类型与选中/未选中的资源名）、统计id、内容布局及其请求参数。
 */
public class TabInfo {

    private String name;
    /** 背景资源类型，如 "drawable"；为空时不用背景资源 */
    private String backgroundType;
    private String selectBackName;
    private String defaultBackName;
    private String cbasId;
    private int layoutId;
    private int layoutKey;
    private int tabType;
    private boolean needRequest;
    /**
     * Never assigned within this class, so isShowRedTip always returns false.
     */
    private boolean showRedTip;
    private String paramFormat;
    /** 显示条件标志串，每位 '0'/'1'，见 StockLogoState */
    private String permission;

    public String getTabName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    /**
     * Sets the background resource type read by getBackgroundType; the tab type has its own
     * setter, setTabType.
     */
    public void setType(String type) {
        this.backgroundType = type;
    }

    public String getSelectBackName() {
        return selectBackName;
    }

    /**
     * Stores the resource name of the selected background, which is read back through
     * getSelectBackName.
     */
    public void setSelectedBackground(String name) {
        this.selectBackName = name;
    }

    public String getDefaultBackName() {
        return defaultBackName;
    }

    public void setUnselectedBackground(String name) {
        this.defaultBackName = name;
    }

    public String getCbasId() {
        return cbasId;
    }

    /**
     * The parameter is stored as cbasId and read back through getCbasId.
     */
    public void setCbasKey(String cbasId) {
        this.cbasId = cbasId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutKey() {
        return layoutKey;
    }

    public void setLayoutKey(int layoutKey) {
        this.layoutKey = layoutKey;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    public boolean isShowRedTip() {
        return showRedTip;
    }

    public String getParamFormat() {
        return paramFormat;
    }

    public void setParamFormat(String paramFormat) {
        this.paramFormat = paramFormat;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

}
