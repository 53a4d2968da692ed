package unnamed;

/**
 * 资金流数据单位变化的回调
 *
 * @see #onUnitChanged(int, int)
 */
public interface FundFlowUnitChangeListener {

    /**
     * @param type 数据类型
     * @param unit 单位，10000为万，100000000为亿
     */
    void onUnitChanged(int type, int unit);
}
