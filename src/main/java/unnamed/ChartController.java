/*
 * Contract for a chart that requests data through a PacketBuilder, reports results and clicks to
 * listeners, and carries an index.
 */
package unnamed;

public interface ChartController {

    void refresh();

    void request(PacketBuilder pb);

    boolean isLoading();

    void reset();

    void setOnResultListener(OnResultListener onResultListener);

    void setOnChartClickListener(OnChartClickListener onChartClickListener);

    void setPacketBuilder(PacketBuilder pb);

    void setIndex(int index);

    int getIndex();
}
