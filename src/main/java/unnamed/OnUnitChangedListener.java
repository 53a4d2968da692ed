package unnamed;

/**
 * 单位变化的监听
 */
public interface OnUnitChangedListener extends OnFundFlowUnitChangeListener, FundFlowUnitChangeListener {
}
