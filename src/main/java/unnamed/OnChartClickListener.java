package unnamed;

/**
 * 图表点击的监听(ChartController.setOnChartClickListener)
 */
public interface OnChartClickListener {
}
