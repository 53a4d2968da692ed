/*
 * A lazily created shared object that holds login state, user and product identity, and the
 * current dynamic menu page's visibility, title, cache file and cache key. Its setters return the
 * same object so calls can be chained. It also defines string tags and keys that its own methods
 * never read, and it looks up the menu config URL from application resources.
 */
package unnamed;

public class AppConfig {

    public static AppConfig instance;

    public boolean isLogin = false;
    public String userName;
    public String userId;
    public String productCode;


    /**
     * These tags and keys are constants only; no method in this class uses them.
     */
    public static final String STOCK_TO_BANK_TAG = "StockToBank";

    public static final String USER_CENTER_TAG = "UserCenter";

    public static final String TITLE_KEY = "title";

    public static final String SECOND_TITLE_KEY = "secondtitle";

    public static final String TITLE_URL_KEY = "titleurl";

    public static final String JUMP_URL_KEY = "jumpurl";

    public static final String IMAGE_URL_KEY = "imgurl";

    public static final String NIGHT_SERVER_URL_KEY = "night_server_url";

    public static final String VERSION_CODE_KEY = "versioncode";

    public static final String VERSION_TIP_KEY = "versiontip";

    public static final String PORTFOLIO_PRICE_MONTH_KEY = "portfolio_price_month";
    public static final String INVEST_IMAGE_KEY = "invest_image";
    public static final String USER_NAME_KEY = "user_name";
    public static final String USER_ID_KEY = "user_id";
    public static final String PORTFOLIO_NAME_KEY = "portfolio_name";
    public static final String INTRODUCTION_KEY = "introdution";
    public static final String PORTFOLIO_DETAIL_URL_KEY = "portfolio_detail_url";
    public static final String PORTFOLIO_STYLE_KEY = "portfolio_style";
    public static final String PORTFOLIO_LABEL_KEY = "portfolio_label";
    public static final String TOTAL_YIELD_KEY = "total_yield";
    public static final String PRODUCT_NAME_KEY = "product_name";
    public static final String YIELD_RATE_1Y_KEY = "yieldrate1y";
    public static final String PRODUCT_CODE_KEY = "product_code";

    public static final String PRODUCT_SUB_TYPE_KEY = "product_sub_type";


    /**
     * Creates the object on the first call, and later calls return that same object. Because
     * instance is public, it can also be replaced directly.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }


    /**
     * Every setter returns this, for example
     * getInstance().setLogin(true).setUserName(name).setUserId(id).
     */
    public AppConfig setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public AppConfig setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public AppConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AppConfig setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 当前显示的动态菜单页：是否可见、标题，以及它的节点配置所在的缓存文件和节点缓存的键
     */
    public boolean pageVisible;
    public String pageTitle;
    public String cacheFile;
    public String cacheKey;

    public AppConfig setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
        return this;
    }

    public AppConfig setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public AppConfig setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
        return this;
    }

    public AppConfig setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /**
     * Returns the value stored by setCacheKey, even though the method and field names differ.
     */
    public String getNodeKey() {
        return cacheKey;
    }

    /**
     * Returns the value stored by setCacheFile, not any loaded configuration content.
     */
    public String getCachedConfig() {
        return cacheFile;
    }

    /**
     * 动态菜单节点配置的请求地址
     */
    public String getRequestUrl() {
        // The string resource is read on every call, so the application object must already exist.
        return com.evtanix.plat.android.HexinApplication.getHxApplication()
                .getString(com.evtanix.plat.android.R.string.dynamic_page_menu_config_url);
    }
}
