/*
 * Shared string constants: data keys such as row count, content and stock code, plus a nested
 * class of route paths that all begin with "/hx/".
 */
package unnamed;

public class StockDataKeys {
    public static final String rowCountKey = "rowcount";
    public static final String totalCountKey = "totalcount";
    /**
     * Starts with an underscore, unlike the other keys here, so it is joined after another string.
     */
    public static final String columnSuffix = "_col";
    public static final String contentKey = "content";
    public static final String dataIdKey = "dataid";
    public static final String pathKey = "path";
    public static final String currPosKey = "currpos";
    public static final String stockCodeKey = "stockcode";
    public static final String stockNameKey = "stockname";
    public static final String stockOrderKey = "stockorder";

    /**
     * Paths nest by prefix: the three fenshi paths extend "/hx/request/fenshi", which extends
     * requestPath.
     */
    public static class RoutePaths {
        public static final String requestPath = "/hx/request";
        public static final String selfCodePath = "/hx/request/selfcode";
        public static final String fenshiPath = "/hx/request/fenshi";
        public static final String fenshiPricePath = "/hx/request/fenshi/price";
        public static final String fenshiImagePath = "/hx/request/fenshi/image";
        /**
         * From here on the paths sit directly under "/hx" rather than under requestPath.
         */
        public static final String msgTipPath = "/hx/msgtip";
        public static final String screenOffPath = "/hx/screenoff";
        public static final String exitPath = "/hx/exit";
        public static final String selfCodeTotalCountPath = "/hx/selfcode_totalcount";
        public static final String selfCodeOrderPath = "/hx/selfcode_order";
        public static final String openStockPath = "/hx/openstock";
        public static final String notificationYujingPath = "/hx/notification/yujing";
        public static final String statisticPath = "/hx/statistic";
    }
}
