/*
 * Callback that receives the header line data for the fenshi chart.
 */
package unnamed;

/**
 * 分时头部数据到达的回调
 */
public interface FenShiHeadDataArriveListener {

    void onArrive(FenShiHeadLineData data);
}
