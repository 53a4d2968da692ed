/*
 * Callback passing a type and a unit; OnUnitChangedListener extends it.
 */
package unnamed;

/**
 * 资金流向单位变化的监听
 */
public interface OnFundFlowUnitChangeListener {

    void onUnitChanged(int type, int unit);
}
