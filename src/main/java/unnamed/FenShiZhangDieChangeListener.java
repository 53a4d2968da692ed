/*
 * Callbacks for header rise and fall values and for the latest price.
 */
package unnamed;

/**
 * 分时头部涨跌数据、最新价变化的回调
 */
public interface FenShiZhangDieChangeListener {

    void notifyZhangDieChanged(String[] zhangDie);

    void notifyZuiXinJiaChaned(String zuiXinJia);
}
