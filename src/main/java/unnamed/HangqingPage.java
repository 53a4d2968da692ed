package unnamed;

/**
 * 显示行情数据的页面
 */
public interface HangqingPage {

    /**
     * @param hangqingData        行情各项的值
     * @param hangqingDataColor   各项的颜色
     * @param hasLowerOrUpperLimit 是否有涨跌停价
     */
    void setHangqingInfo(String[] hangqingData, int[] hangqingDataColor, boolean hasLowerOrUpperLimit);
}
