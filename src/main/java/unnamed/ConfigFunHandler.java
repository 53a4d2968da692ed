package unnamed;

/**
 * 横竖屏相关的功能配置
 */
public interface ConfigFunHandler {

    /**
     * 该股票的页面在此方向下是否强制竖屏
     * @param direction 页面方向或页面id
     */
    boolean isForcePortrait(StockInfo stockInfo, int direction);

    /**是否使用新版横屏样式*/
    boolean isNewLandStyle();
}
