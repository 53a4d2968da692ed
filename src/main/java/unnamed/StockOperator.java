package unnamed;

import android.content.Context;

/**
 * Opens per-stock screens; each call takes a stock code plus a display name or title.
 */
public interface StockOperator {
    void init(Context context);

    // 显示股票的筹码分布
    void showChipDistributionActivity(String stockCode, String stockName);

    // 显示历史走势查找
    void showHistoryCheckActivity(String stockCode, String stockTitle);

    // 显示相似K线
    void showSimilarKActivity(String stockCode, String stockName);
}
