package unnamed;

/**
 * 图表载入结果的监听(ChartController.setOnResultListener)
 */
public interface OnResultListener {
}
